/*
 * Runs a request/response and event channel over AWS IoT MQTT behind the MqttService interface.
 * setup loads a client certificate from a keystore in the app's files directory, builds an
 * AWSIotMqttManager and connects. handleClientStatus tracks connection state and subscribes to the
 * topic on every connect. The emit methods wrap a payload in an envelope published to the
 * "request" topic and suspend on a CompletableDeferred; handleIncoming completes it when a message
 * with the same action arrives, and a 30 s timer or exhausted retries cancel it. Messages matching
 * no pending request go to listeners registered with on, and progress is reported to the
 * SocketListener.
 */
package unnamed

import android.content.Context
import com.amazonaws.logging.LogFactory
import com.amazonaws.mobileconnectors.iot.AWSIotKeystoreHelper
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager
import com.amazonaws.mobileconnectors.iot.AWSIotMqttMessageDeliveryCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos
import com.amazonaws.mobileconnectors.iot.AWSIotMqttSubscriptionStatusCallback
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.socket.client.IO
import io.socket.emitter.Emitter
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CompletionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.lang.reflect.Type
import java.nio.charset.Charset
import java.security.KeyStore
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class MqttSession(private val context: Context, private val listener: SocketListener) : MqttService {
    /**
     * Set by handleClientStatus from client callbacks and by disconnect; publishNow reads it to
     * choose between publishing now and retrying.
     */
    private var status: ConnectionState = ConnectionState.NOT_CONNECTED
    override fun getStatus(): ConnectionState = status
    private lateinit var gson: Gson
    private var userId: String? = null
    private var mqttManager: AWSIotMqttManager? = null

    private var clientId: String? = null
    private var topic: String? = null
    private var keyStore: KeyStore? = null


    /**
     * Time of the latest Connected status; 0 means no connection has succeeded since setup, so the
     * next Connected calls onOpen rather than onReopen.
     */
    private var lastConnectAt: Long = 0
    private var connectionLostAt: Long = 0
    private var reconnectTimestamp: Long = 0
    private var reconnectAttempts: Int = 0

    /**
     * Counts publishes that ran out of retries; retryConnect uses it to escalate from doing
     * nothing, to rebuilding the session, to reporting a lost connection.
     */
    private var retryCount: Int = 0
    /**
     * Set through setActive; retryConnect does nothing while it is false.
     */
    private var autoReconnect: Boolean = false
    /**
     * Backs isAuthenticated and setAuthenticated; publishNow sends non-WOA messages only while it
     * is true, and a lost connection clears it.
     */
    private var reconnecting: Boolean = false
    /**
     * Key under which the request UUID is put into JSONObject payloads and into response data
     * before reporting.
     */
    private val requestIdKey = "x-request-id"
    private val timeKey = "rpTime"
    /**
     * Number of delayed re-publish attempts; 30 000 ms divided by it gives the 5 s gap between
     * them.
     */
    private val maxRetries = 6

    /**
     * At most one 30 s timeout per action, started by startTimeout and disposed by clearPending.
     */
    private val timers = hashMapOf<String, Disposable>()
    private val pendingPublishes = hashMapOf<String, Any>()
    /**
     * Keyed by action rather than request id, so a response is matched by its action and a newer
     * emit for the same action replaces the older entry.
     */
    private val pendingRequests = ConcurrentHashMap<String, MqttModel>()
    private val actionListeners = ConcurrentHashMap<String, OnMqttModel>()

    /**
     * The deferred the caller awaits, the type the response data is parsed into, the id put into
     * the payload and the nanoTime the emit started.
     */
    data class MqttModel(
        val deferred: CompletableDeferred<Any?>,
        val typeOfT: Type,
        val uuid: String,
        val startNs: Long
    )

    data class OnMqttModel(
        val action: String,
        val listener: Emitter.Listener,
        val typeOfT: Type
    )

    companion object {
        // Stores a certificate and private key in the keystore under the app files directory,
        // under an entry named by the value passed as password. They are written only when the
        // keystore file is missing or has no such entry.
        fun installKeystore(context: Context, certPem: String, keyPem: String, password: String?) {
            val keystorePath = context.filesDir.path
            val keystoreName = "keystoreName"
            val haveKs = AWSIotKeystoreHelper.isKeystorePresent(keystorePath, keystoreName)
            val haveCert = if (haveKs) {
                AWSIotKeystoreHelper.keystoreContainsAlias(password, keystorePath, keystoreName, "password")
            } else {
                false
            }

            if (!haveCert) {
                AWSIotKeystoreHelper.saveCertificateAndPrivateKey(password, certPem, keyPem, keystorePath, keystoreName, "password")
            }
        }
    }

    override fun setAuthenticated(flag: Boolean) { setReconnecting(flag) }
    fun setConnectionFlag(flag: Boolean) { autoReconnect = flag }

    override fun isAuthenticated(): Boolean = reconnecting
    private fun isAutoReconnect(): Boolean = autoReconnect

    override fun connected(): Boolean {
        return status == ConnectionState.CONNECTED
    }

    override fun id(): String = clientId ?: ""

    private fun logEvent(label: String, event: String, additional: Any?) {
        // Once more than ten reconnect attempts were counted, only every tenth event is reported
        if (reconnectAttempts <= 10 || reconnectAttempts % 10 == 0) {
            listener.onEventError(label, event, additional)
        }
    }

    private fun notifyEvent(bi: EventType, action: String, payload: Any?) {

        listener.onEvent(bi, action, payload)
    }

    /**
     * Every status is logged with its throwable before being mapped to ConnectionState and
     * listener calls.
     */
    private fun handleClientStatus(status: AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus?, throwable: Throwable?) {
        logEvent("MqttEvent", status.toString(), throwable)
        when (status) {
            AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connecting,
            AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Reconnecting -> {
                this.status = ConnectionState.CONNECTING
                // onReconnecting fires only when reconnectTimestamp exceeds connectionLostAt by
                // more than 25 000 ms.
                if (reconnectTimestamp - connectionLostAt > 25000) {
                    listener.onReconnecting(throwable)
                }
            }
            AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connected -> {
                this.status = ConnectionState.CONNECTED
                val recovered = System.currentTimeMillis()
                val previous = lastConnectAt
                lastConnectAt = recovered
                // Resetting reconnectAttempts also restores full reporting in logEvent.
                reconnectTimestamp = 0
                reconnectAttempts = 0
                connectionLostAt = 0

                if (previous > 0) {     // Reconnect
                    listener.onReopen()
                } else {            // First connection
                    listener.onOpen()
                }
                // The manager is built with auto-resubscribe off, so the topic must be subscribed
                // again after every successful connect, reconnects included.
                subscribeToTopic()
            }
            AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.ConnectionLost -> {
                this.status = ConnectionState.DISCONNECTED
                // Clearing the flag makes publishNow hold back everything but WOA messages until
                // setAuthenticated(true) is called again.
                setReconnecting(false)
                connectionLostAt = System.currentTimeMillis()
                listener.onConnectionLost()
            }
            else -> Unit
        }
    }

    /**
     * QoS 1 subscription; each message on the topic goes as raw bytes to handleIncoming, and the
     * subscription result is only logged.
     */
    private fun subscribeToTopic() {
        mqttManager?.subscribeToTopic(
            topic, AWSIotMqttQos.QOS1,
            object : AWSIotMqttSubscriptionStatusCallback {
                override fun onFailure(throwable: Throwable?) {
                    logEvent("MqttEvent", "subscribeToTopic", throwable)
                }

                override fun onSuccess() {
                    logEvent("MqttEvent", "subscribeToTopic", "onSuccess")
                }
            },
            { x, y ->
                handleIncoming(y)
            })
    }

    /**
     * Can be called again: an existing manager is disconnected and dropped with the keystore and
     * timestamps, so the next Connected counts as a first open. Without a keystore entry for
     * clientId no manager is created and emit calls wait in emitAsync.
     */
    override fun setup(gson: Gson, serverUri: String, clientId: String?, listener: IO.Options?, userId: String?, topic: String?) {
        this.userId = userId
        this.gson = gson
        this.clientId = clientId
        this.topic = topic


        if (mqttManager != null) {
            disconnect()
            lastConnectAt = 0
            connectionLostAt = 0
            reconnectTimestamp = 0
            reconnectAttempts = 0
            mqttManager = null
            keyStore = null
        }

        // Check for Keystore Null validation
        if (keyStore == null) {
            val keystorePath = context.filesDir.path
            val keystoreName = "keystoreName"
            val keystorePass = "password"
            val haveStore = AWSIotKeystoreHelper.isKeystorePresent(keystorePath, keystoreName)
            // The key store is loaded only when the file exists and holds an entry named by
            // clientId.
            if (haveStore && AWSIotKeystoreHelper.keystoreContainsAlias(clientId, keystorePath, keystoreName, keystorePass)) {
                keyStore = AWSIotKeystoreHelper.getIotKeystore(
                    clientId,
                    keystorePath,
                    keystoreName,
                    keystorePass
                )
            }
        }
        keyStore?.let { ks ->
            LogFactory.setLevel(LogFactory.Level.OFF)
            mqttManager = AWSIotMqttManager(clientId, userId)
            // The library reconnects by itself, but with the offline queue off it holds no
            // publishes while disconnected; publishNow retries on its own.
            mqttManager?.setAutoReconnect(true)
            mqttManager?.setOfflinePublishQueueEnabled(false)
            mqttManager?.setAutoResubscribe(false)
            mqttManager?.connect(ks) { x, y ->
                handleClientStatus(x, y)
            }
        }
    }

    /**
     * Sets DISCONNECTED before any status callback arrives, so publishNow stops sending at once.
     */
    override fun disconnect() {
        status = ConnectionState.DISCONNECTED
        mqttManager?.disconnect()
    }

    /**
     * The emit variants differ only in EmitMode and in whether a timeout or give-up cancels the
     * request: emitMessage passes false, emitWithFlag leaves it to the caller.
     */
    override suspend fun <S> emitEvent(action: String, payload: Any?, typeOfT: Type): S {
        return emitAsync(action, payload, EmitMode.ON, typeOfT, true)
    }

    override suspend fun <S> emitMessage(action: String, payload: Any?, typeOfT: Type): S {
        return emitAsync(action, payload, EmitMode.WOE, typeOfT, false)
    }

    override suspend fun <S> emitAuthorized(action: String, payload: Any?, typeOfT: Type): S {
        return emitAsync(action, payload, EmitMode.WOO, typeOfT, true)
    }

    override suspend fun <S> emitRequest(action: String, payload: Any?, typeOfT: Type): S {
        return emitAsync(action, payload, EmitMode.WOA, typeOfT, true)
    }

    override suspend fun <S> emitWithFlag(action: String, payload: Any?, typeOfT: Type, flag: Boolean): S {
        return emitAsync(action, payload, EmitMode.WOO, typeOfT, flag)
    }

    /**
     * putIfAbsent keeps the first listener registered for an action; later registrations for it
     * are ignored.
     */
    override fun <S> on(action: String, listener: Emitter.Listener, typeOfT: Type) {
        actionListeners.putIfAbsent(action, OnMqttModel(action, listener, typeOfT))
    }

    /**
     * Suspends until the response arrives or the deferred is cancelled; a cancelled deferred makes
     * await throw CancellationException.
     */
    private suspend fun <S> emitAsync(action: String, payload: Any?, emit: EmitMode, typeOfT: Type, retryOnFail: Boolean): S {
        val startedAt = System.nanoTime()
        // Polls every 100 ms for up to 30 s for setup to create a manager; if none exists by then,
        // the !! below throws.
        while (mqttManager == null) {
            delay(100)
            val elapsedNs = System.nanoTime() - startedAt
            if (TimeUnit.NANOSECONDS.toMillis(elapsedNs) >= 30_000) break
        }

        val localManager = mqttManager!!
        val deferred = CompletableDeferred<Any?>()
        val requestId = UUID.randomUUID().toString()

        (payload as? JSONObject)?.put(requestIdKey, requestId)
        deferred.invokeOnCompletion(requestCompletion(deferred, emit, this, localManager, action))

        // WOO and WOOL requests are not registered, so handleIncoming can't complete them; they
        // end only through onDelivery or cancellation.
        if (emit !in arrayOf(EmitMode.WOO, EmitMode.WOOL)) {
            pendingRequests[action] = MqttModel(deferred, typeOfT, requestId, startedAt)
        }

        val deliveryCallback = AWSIotMqttMessageDeliveryCallback { status, user ->
            onDelivery(deferred, action, this, payload, typeOfT, status, user)
        }
        val retryHandler = responseHandler(this, action, emit, deferred, payload)
        // Starting with maxRetries attempts, a message that can't be sent is tried up to seven
        // times over about 30 s: attempts 6 down to 0, with six 5 s delays.
        publishNow(action, payload, emit, retryOnFail, maxRetries, deliveryCallback, retryHandler)

        @Suppress("UNCHECKED_CAST")
        return deferred.await() as S
    }

    /**
     * Runs on any completion, but only cancellation by timeout or give-up removes the pending
     * entry and its timer.
     */
    private fun requestCompletion(
        deferred: CompletableDeferred<Any?>,
        emit: EmitMode,
        session: MqttSession,
        manager: AWSIotMqttManager,
        action: String
    ): CompletionHandler = {
        if (deferred.isCancelled) {
            session.pendingRequests.remove(action)
            session.clearPending(action)
        }
    }

    /**
     * Failure path shared by the 30 s timeout and by retryOrGiveUp once attempts run out; cancels
     * the deferred unless a result already arrived.
     */
    private fun responseHandler(
        session: MqttSession,
        action: String,
        emit: EmitMode,
        deferred: CompletableDeferred<Any?>,
        payload: Any?
    ): () -> Unit = {
        session.pendingRequests.remove(action)
        if (!deferred.isCompleted) {
            deferred.cancel()
        }
    }

    // Only "chat" requests are completed on delivery instead of waiting for a response message
    private fun onDelivery(
        deferred: CompletableDeferred<Any?>,
        action: String,
        session: MqttSession,
        any: Any?,
        clazz: Type,
        status: AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus?,
        userData: Any?
    ) {
        var result = userData
        // Any other action, a failed delivery or an already cancelled request leaves the deferred
        // to handleIncoming or the timeout.
        if (status == AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus.Success && !deferred.isCancelled && action == "chat") {
            session.clearPending(action)
            // A String payload is not parsed: the deferred then completes with the delivery user
            // data, which publishNow sets to clientId.
            if (any !is String) {
                result = session.gson.fromJson(any.toString(), clazz)
            }
            deferred.complete(result)
        }
    }


    /**
     * Expects UTF-8 JSON with action and data fields; a missing field or bad JSON throws into the
     * catch below and the message is dropped.
     */
    private fun handleIncoming(message: ByteArray) {
        try {
            val response = JSONObject(String(message, Charset.forName("UTF-8")))
            val action = response.get("action").toString()
            val data = response.get("data")
            // remove lets each pending request be answered once; a later message with the same
            // action goes to the action listeners.
            val request = pendingRequests.remove(action)
            if (request != null) {
                val deferred = request.deferred
                // Stops the 30 s timeout so it can't cancel a request that has been answered.
                clearPending(action)
                if (!deferred.isCancelled) {
                    val parsed: Any = try {
                        gson.fromJson(data.toString(), request.typeOfT)
                    } catch (e: Throwable) {
                        // A parse failure cancels the awaiting caller and rethrows, so the catch
                        // below skips the RECEIVED event.
                        deferred.cancel()
                        throw e
                    }
                    deferred.complete(parsed)
                }
                // Measured from the start of emitAsync, so it includes any wait for the manager
                // and retry delays; 1.2e9 ns becomes "1200 ms".
                val rpTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - request.startNs)
                val payload = data
                if (payload is JSONObject) {
                    payload.put(requestIdKey, request.uuid).put(timeKey, "$rpTime ms")
                }
                notifyEvent(EventType.RECEIVED, action, payload)
                return
            }
            // Messages matching neither a pending request nor a registered listener are dropped
            // silently.
            val actionListener = actionListeners[action] ?: return
            val dataObj: Any? = gson.fromJson(data.toString(), actionListener.typeOfT)
            actionListener.listener.call(dataObj)
            notifyEvent(EventType.ON, action, data)
        } catch (_: Throwable) {
            // ignore malformed messages
        }
    }

    /**
     * Disposing the action's old timer first means each publish restarts the 30 s window; both the
     * timer's value and its error call failure on an io thread.
     */
    @Synchronized
    private fun startTimeout(action: String, failure: () -> Unit) {
        clearPending(action)
        val timer: Disposable =
            Observable.timer(30_000, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .subscribe(
                    { failure() },
                    { failure() })
        timers[action] = timer
    }

    /**
     * A null key disposes and forgets every timer; an unknown key does nothing.
     */
    override fun clearPending(key: String?) {
        val timer = key?.let { timers[it] }
        if (timer == null) {
            if (key == null) {
                timers.values.forEach { it.dispose() }
                timers.clear()
            }
            return
        }
        try {
            timer.dispose()
            key?.let { timers.remove(it) }
        } catch (throwable: Throwable) {
            // ignore errors during cleanup
        }
    }

    override fun setActive(flag: Boolean) { setConnectionFlag(flag) }

    fun setReconnecting(flag: Boolean) { reconnecting = flag }

    /**
     * Iterates a copy so entries can be removed in the loop; each value goes with QoS 1 to the
     * topic named by its key and is dropped even when no manager exists.
     */
    override fun resume() {
        for ((key, value) in HashMap(pendingPublishes)) {
            mqttManager?.publishString(value.toString(), key, AWSIotMqttQos.QOS1)
            pendingPublishes.remove(key)
        }
    }

    /**
     * Give-ups 1 to 5 do nothing, 6 to 20 each tear down and rebuild the session through setup
     * with the stored ids, and the 21st resets the count and reports onConnectionLost.
     */
    private fun retryConnect() {
        if (!isAutoReconnect()) return
        retryCount++

        if (retryCount > 5) {
            if (retryCount > 20) {
                retryCount = 0
                listener.onConnectionLost()
            } else {
                mqttManager?.disconnect()
                this.setup(gson, "", clientId, null, userId, topic)
            }
        }
    }

    // Retries the publish while attempts remain, otherwise tries to reconnect and reports the failure
    private fun retryOrGiveUp(
        attemptsRemaining: Int,
        session: MqttSession,
        retryOnFail: Boolean,
        retryHandler: () -> Unit,
        action: String,
        payload: Any?,
        emit: EmitMode,
        deliveryCallback: AWSIotMqttMessageDeliveryCallback?
    ) {
        if (attemptsRemaining > 0) {
            CoroutineScope(Dispatchers.IO).launch {
                // With maxRetries 6 this waits 5000 ms before the next attempt, which has one
                // fewer remaining.
                delay(30_000L / maxRetries)
                session.publishNow(action, payload, emit, retryOnFail, attemptsRemaining - 1, deliveryCallback, retryHandler)
            }
        } else {
            // No attempts left: escalate the connection and, when requested, fail the request
            // through retryHandler.
            session.retryConnect()
            if (retryOnFail) {
                retryHandler()
            }
        }
    }

    private fun publishNow(
        action: String,
        payload: Any?,
        emit: EmitMode,
        retryOnFail: Boolean,
        attemptsRemaining: Int,
        deliveryCallback: AWSIotMqttMessageDeliveryCallback?,
        retryHandler: () -> Unit
    ) {
        // Only CONNECTED publishes; every other state, NOT_CONNECTED included, goes to the retry
        // path.
        when (status) {
            ConnectionState.CONNECTED -> {
                if (isAuthenticated() || emit == EmitMode.WOA) {
                    // The timeout starts before publishing, so a response that never arrives
                    // cancels the request after 30 s.
                    if (retryOnFail) startTimeout(action, retryHandler)
                    val message = JSONObject()
                    message.put("clientId", clientId)
                    message.put("action", action)
                    message.put("data", payload)
                    // Envelope of clientId, action and data, published with QoS 1 to the "request"
                    // topic; clientId becomes the user data seen by the delivery callback.
                    mqttManager?.publishString(message.toString(), "request", AWSIotMqttQos.QOS1, deliveryCallback, clientId)
                    notifyEvent(EventType.SENT, action, message)
                } else {
                    retryOrGiveUp(
                        attemptsRemaining, this, retryOnFail, retryHandler, action, payload, emit, deliveryCallback
                    )
                }
            }
            ConnectionState.CONNECTING,
            ConnectionState.DISCONNECTED -> {
                retryOrGiveUp(
                    attemptsRemaining, this, retryOnFail, retryHandler, action, payload, emit, deliveryCallback
                )
            }
            else -> {
                retryOrGiveUp(
                    attemptsRemaining, this, retryOnFail, retryHandler, action, payload, emit, deliveryCallback
                )
            }
        }
    }

}
