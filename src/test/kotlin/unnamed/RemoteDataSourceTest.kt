/*
 * Tests RemoteDataSource against a local HTTP server that stands in for the backend. The server
 * records each request as "method URI Authorization" in `requests` and answers by path:
 * refreshToken returns a fresh Bearer token, getReport returns 500, and every other path returns
 * 200 only when the header is "Bearer fresh", otherwise 401. The init block points
 * LocalDataRepository at this server and builds the client through NetworkModule. The tests then
 * check two things: a 401 leads to one token refresh and a retry, and a 500 reaches the caller as
 * an AppException.
 */
package unnamed

import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class RemoteDataSourceTest {
    private val requests = mutableListOf<String>()
    /**
     * Port 0 lets the system pick a free port, which init reads back through server.address.port
     * to build the base URL.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val auth = exchange.requestHeaders.getFirst("Authorization")
            requests += "${exchange.requestMethod} ${exchange.requestURI} $auth"
            val (code, body) = when (exchange.requestURI.path) {
                "/api/driver/refreshToken" -> 200 to """{"access_token":"fresh","token_type":"Bearer","expires_in":3600}"""
                "/api/driver/getReport" -> 500 to "{}"
                else -> (if (auth == "Bearer fresh") 200 else 401) to "{}"
            }
            val bytes = body.toByteArray()
            // The length comes from the encoded bytes rather than the string, so the
            // Content-Length header matches what is written.
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }
    private val local = LocalDataRepository(RuntimeEnvironment.getApplication())
    private val remote: RemoteDataSource

    init {
        val base = "http://127.0.0.1:${server.address.port}/"
        // The same base URL is passed in several argument positions, so any of them the client
        // reads leads to this server.
        local.saveServerInfo(base, "test", "", 0, true, base, base, "", "", "", base, base, base)
        val module = NetworkModule()
        lateinit var created: RemoteDataSource
        // The client needs the RemoteDataSource, and the RemoteDataSource needs the client. The
        // lambda reads `created` only when the client calls it, which happens after the next line
        // has set it. If it were called earlier, the lateinit would throw.
        val client = module.provideHttpClient(local) { created }
        // The socket is never needed here, so the lazy value throws if anything asks for it.
        created = RemoteDataSource(local, module.provideApiService(client, Gson()), Gson(), dagger.Lazy { error("no socket in this test") })
        remote = created
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun callsTheStoredServerAndRefreshesTheTokenWhenItAnswers401() {
        runBlocking { remote.getInboxUnread(hashMapOf("page" to 1)) }
        // First call: no token, so 401. Then the refresh, still with no token. Then the retry with
        // the new token, which gets 200.
        assertEquals(
            listOf(
                "POST /api/driver/getInboxUnread null",
                "POST /api/driver/refreshToken null",
                "POST /api/driver/getInboxUnread Bearer fresh"
            ), requests
        )
        assertEquals("fresh", local.getAuthToken())
    }

    @Test
    fun serverErrorReachesTheCallerAsAppException() {
        // runBlocking rethrows the exception from getReport, so assertThrows catches it on this
        // thread.
        val error = assertThrows(AppException::class.java) { runBlocking { remote.getReport(hashMapOf()) } }
        assertTrue(error.cause is HttpException)
    }
}
