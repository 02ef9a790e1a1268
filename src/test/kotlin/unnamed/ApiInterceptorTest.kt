/*
 * Runs the interceptor against a local HTTP server that records each request's headers and answers
 * 200 only to the fresh token. The tests can then see which token was sent, how often it was
 * refreshed, and whether the marker headers left the client.
 */
package unnamed

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ApiInterceptorTest {
    private val seen = mutableListOf<Map<String, String?>>()
    /**
     * Port 0 lets the system pick a free port, which call reads back from server.address. JUnit
     * builds a new instance for each test, so each test has its own server and records.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/api/driver/getListInbox") { exchange ->
            val auth = exchange.requestHeaders.getFirst("Authorization")
            seen += mapOf(
                "auth" to auth,
                "allowRetry" to exchange.requestHeaders.getFirst("allowRetry"),
                "allowAuthorization" to exchange.requestHeaders.getFirst("allowAuthorization")
            )
            val code = if (auth == "Bearer fresh") 200 else 401
            // -1 sends no body, so only the status code matters to the client.
            exchange.sendResponseHeaders(code, -1)
            exchange.close()
        }
        start()
    }
    private var token = "stale"
    private var refreshes = 0
    /**
     * The interceptor reads the token through the first lambda on each request; the second lambda
     * counts refreshes and switches the token to fresh.
     */
    private val client = OkHttpClient.Builder()
        .addInterceptor(ApiInterceptor({ token }, { refreshes++; token = "fresh" }))
        .build()

    @After
    fun stop() = server.stop(0)

    private fun call(vararg markers: Pair<String, String>): Int {
        val builder = Request.Builder().url("http://127.0.0.1:${server.address.port}/api/driver/getListInbox")
        markers.forEach { builder.header(it.first, it.second) }
        return client.newCall(builder.build()).execute().use { it.code }
    }

    @Test
    fun refreshesTheTokenOnceOn401AndRepeatsTheCall() {
        assertEquals(200, call("allowRetry" to "true"))
        assertEquals(1, refreshes)
        assertEquals(listOf("Bearer stale", "Bearer fresh"), seen.map { it["auth"] })
        // Neither marker header reaches the server on either attempt.
        assertNull(seen.firstNotNullOfOrNull { it["allowRetry"] ?: it["allowAuthorization"] })
    }

    @Test
    fun sendsNoTokenAndNoRefreshWhenAuthorizationIsNotAllowed() {
        assertEquals(401, call("allowAuthorization" to "false"))
        assertEquals(0, refreshes)
        assertEquals(1, seen.size)
        assertNull(seen[0]["auth"])
        assertNull(seen[0]["allowAuthorization"])
    }
}
