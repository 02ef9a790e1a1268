/*
 * Checks that ReportManager keeps a reported event in LogStore as pending until the server accepts
 * the upload. The local server queues each request body sent under /report/ and answers 200 with
 * no body. The test first checks that reporting an event only stores it. After checkAndSendLog, it
 * waits for the body to arrive and then for the pending list to empty.
 */
package unnamed

import org.robolectric.RuntimeEnvironment
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReportManagerTest {
    private val received = LinkedBlockingQueue<String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/report/") { exchange ->
            received += exchange.requestBody.readBytes().decodeToString()
            // A length of -1 tells HttpServer that the response has no body.
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        start()
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun reportedEventIsPendingUntilTheServerAcceptsIt() {
        val context = RuntimeEnvironment.getApplication()
        val store = LogStore.create(context)
        ReportManager.initialize(context, "http://127.0.0.1:${server.address.port}/report", "release")
        ReportManager.reportEvent("onResume", "driver back on the main screen")
        // At this point the event is only stored; nothing has been sent.
        assertEquals(1, store.pending.size)
        ReportManager.checkAndSendLog()

        // Waits up to 20 seconds for the upload. If nothing arrives, poll returns null and the
        // `!!` fails the test.
        assertTrue(received.poll(20, TimeUnit.SECONDS)!!.contains("driver back on the main screen"))
        val deadline = System.currentTimeMillis() + 5000
        // The pending entry is removed asynchronously once the reply comes back, so the loop polls
        // for up to 5 seconds instead of asserting at once.
        while (store.pending.isNotEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertTrue(store.pending.isEmpty())
    }
}
