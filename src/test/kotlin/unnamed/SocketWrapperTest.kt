/*
 * Connects a real SocketWrapper to a BackendStandIn that is started before each test and stopped
 * after it. The listener opens a latch on onOpen and queues only RECEIVED events as (action, data)
 * pairs; every other callback is ignored. register builds a login payload with
 * UserInfo.buildUserLoginJson and emits "register", waiting for a Gson JsonObject reply. Each test
 * checks the returnCode twice: once in that reply and once in the copy delivered to the listener.
 * The right password gives 1 and the wrong one gives 11.
 */
package unnamed

import backend.BackendStandIn
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.socket.client.IO
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = android.app.Application::class)
class SocketWrapperTest {
    private val backend = BackendStandIn()
    private val opened = CountDownLatch(1)
    /**
     * Filled on the socket's thread and drained by the test thread, which is why it is a blocking
     * queue.
     */
    private val received = LinkedBlockingQueue<Pair<String, Any?>>()
    private val socket = SocketWrapper(object : SocketListener {
        override fun onOpen(vararg args: Any?) = opened.countDown()
        override fun onReopen(vararg objects: Any?) {}
        override fun onError(e: Exception?, code: Int) {}
        override fun onReconnecting(reason: Any?) {}
        override fun onConnectionLost() {}
        override fun onEvent(event: EventType, action: String, dataEmitted: Any?) {
            if (event == EventType.RECEIVED) received.add(action to dataEmitted)
        }
        override fun onEventError(event: String, errorCode: String?, data: Any?) {}
    })

    @Before
    fun connect() {
        backend.start(0)
        socket.setup(Gson(), backend.url, null, IO.Options(), null, null)
        // Fails the test if onOpen has not fired within 15 seconds, so no emit runs before the
        // connection is up.
        assertTrue("socket connected", opened.await(15, TimeUnit.SECONDS))
    }

    @After
    fun close() {
        socket.disconnect()
        backend.stop()
    }

    /**
     * runBlocking lets this plain test function wait for emitRequest's reply.
     */
    private fun register(password: String): JsonObject? = runBlocking {
        val login = UserInfo.buildUserLoginJson(RuntimeEnvironment.getApplication(), false, "4155550142", "US",
            null, password, "ydrive", "fcm-token", "358240051111110")
        socket.emitRequest<JsonObject>("register", login, JsonObject::class.java)
    }

    @Test
    fun registerWithSeededDriverIsAcceptedAndReplyReachesListener() {
        val response = register("secret123")!!
        assertEquals(1, response["returnCode"].asInt)
        // The listener receives the same reply as an org.json JSONObject, not the Gson JsonObject
        // that emitRequest returned.
        val (event, data) = received.poll(5, TimeUnit.SECONDS)!!
        assertEquals("register", event)
        assertEquals(1, (data as JSONObject).getInt("returnCode"))
    }

    @Test
    fun registerWithWrongPasswordAnswersLocked() {
        assertEquals(11, register("wrong-password")!!["returnCode"].asInt)
        assertEquals(11, (received.poll(5, TimeUnit.SECONDS)!!.second as JSONObject).getInt("returnCode"))
    }
}
