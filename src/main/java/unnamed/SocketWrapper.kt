/*
 * Wraps a socket.io client so callers can send events as suspending requests that return a typed
 * reply, and turns socket lifecycle events into connection state and listener callbacks. setup
 * creates and connects the socket and routes its connect, error, disconnect and reconnect events
 * through onStatusChange, which updates status, the error counters and the listener. Every emit
 * method goes through emitAsync, which builds a CompletableDeferred that the ack or a one-shot
 * reply listener completes, then passes the send to sendOrQueue. sendOrQueue emits only when
 * conditions allow and otherwise retries every 5 seconds through scheduleTimeout. A 30-second
 * timer per action name can cancel the wait.
 */
package unnamed

import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import com.google.gson.Gson
import java.lang.reflect.Type
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Keeps one socket at a time; the mutable fields below are touched by socket event callbacks,
 * retry coroutines and timeout timers alike.
 */
@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
internal open class SocketWrapper(private val listener: SocketListener) : MqttService {

    /**
     * Starts as NOT_CONNECTED and changes only in onStatusChange and disconnect; connected() is
     * true only for CONNECTED.
     */
    private var status: ConnectionState = ConnectionState.NOT_CONNECTED
    private var socket: Socket? = null
    /**
     * Time of the last accepted connect in milliseconds; zero makes the next connect report onOpen
     * instead of onReopen.
     */
    private var lastConnection: Long = 0
    /**
     * Together with lastErrorTime, brackets the current error streak that the reconnecting branch
     * measures.
     */
    private var firstErrorTime: Long = 0
    private var lastErrorTime: Long = 0
    /**
     * Advanced only by reconnect(), which resets it to zero after it passes 20.
     */
    private var reconnectCount: Int = 0
    /**
     * Errors accepted since the last connect; it also throttles logSocket.
     */
    private var errorCount: Int = 0
    /**
     * Set by setActive; while false, reconnect() does nothing.
     */
    private var reconnent: Boolean = false
    /**
     * Holds at most one pending timeout per action name; a new timer for the same name, or a reply
     * or ack for it, disposes the earlier one.
     */
    private val timers = HashMap<String, Disposable>()
    /**
     * Backs isAuthenticated and setAuthenticated and is cleared on every disconnect event; while
     * false, sendOrQueue holds back every send except WOA mode.
     */
    private var bufferOffLine: Boolean = false
    private lateinit var gson: Gson
    private val HEADER_REQ = "x-request-id"
    private val HEADER_TIME = "rpTime"
    /**
     * Number of 5-second retries a send gets, so a send can wait about 30 seconds in total.
     */
    private val maxReties = 6
    /**
     * Event name to payload entries that resume and flushReferUser emit and then remove.
     */
    private val mMap: HashMap<String, Any> = HashMap()

    override fun setup(
        gson: Gson,
        url: String,
        idn: String?,
        options: IO.Options?,
        accessKey: String?,
        secret: String?
    ) {
        this.gson = gson
        // Replacing a socket disconnects the old one and resets the timing and error counters, so
        // the new socket's first connect counts as an open; reconnectCount and status are kept.
        socket?.let {
            it.disconnect()
            lastConnection = 0
            firstErrorTime = 0
            lastErrorTime = 0
            errorCount = 0
            socket = null
        }
        socket = IO.socket(url, options)

        // connect_error, error and reconnect_error below all go to the "error" branch, where
        // repeats within one second are dropped.
        socket!!.on("connect") { args ->
            logSocket("SocketEvent", "socket connected", args)
            onStatusChange("connect", args)
        }
        socket?.on("connecting") { args ->
            logSocket("SocketEvent", "socket connecting", args)
        }

        socket?.on("connect_error") { args ->
            logSocket("SocketEvent", "socket connect error", args)
            onStatusChange("error", args)
        }
        socket?.on("error") { args ->
            logSocket("SocketEvent", "socket error", args)
            onStatusChange("error", args)
        }
        socket?.on("disconnect") { args ->
            logSocket("SocketEvent", "socket disconnect", args)
            onStatusChange("disconnect", args)
        }

        // A successful reconnect takes the same path as connect, so it resets the error counters
        // and reports onReopen.
        socket?.on("reconnect") { args ->
            logSocket("SocketEvent", "socket reconnect", args)
            onStatusChange("connect", args)
        }
        socket?.on("reconnecting") { args ->
            logSocket("SocketEvent", "socket reconnecting", args)
            onStatusChange("reconnecting", args)
        }
        socket?.on("reconnect_error") { args ->
            logSocket("SocketEvent", "socket reconnect error", args)
            onStatusChange("error", args)
        }

        // Connects only after every handler is registered, so early events already have a handler.
        socket?.connect()
    }

    /**
     * With an action, disposes and drops only that action's timer and ignores any exception; with
     * null, disposes every timer and empties the map.
     */
    override fun clearPending(action: String?) {
        if (action != null) {
            try {
                timers[action]?.dispose()
                timers.remove(action)
            } catch (e: Throwable) {
            }
        } else {
            timers.forEach {
                it.value.dispose()
            }
            timers.clear()
        }
    }

    override fun connected(): Boolean = getStatus() == ConnectionState.CONNECTED
    override fun isAuthenticated(): Boolean = bufferOffLine

    /**
     * Status is set first, so the next send in sendOrQueue restarts the socket.
     */
    override fun disconnect() {
        status = ConnectionState.DISCONNECTED
        socket?.disconnect()
    }

    override fun getStatus(): ConnectionState = status
    override fun setActive(value: Boolean) {
        reconnent = value
    }

    /**
     * Empty string until setup has created a socket.
     */
    override fun id(): String = socket?.id() ?: ""

    /**
     * Sends only the "refer_user" entry, with an empty ack, and leaves other entries for resume;
     * it loops over a copy, so removing from mMap inside the loop is allowed.
     */
    fun flushReferUser() {
        val keys = mMap.toMap()
        keys.forEach {
            if (it.key == "refer_user") {
                socket?.emit(it.key, arrayOf(it.value), Ack { args -> })
                mMap.remove(it.key)
            }
        }
    }

    /**
     * Sends each stored entry once and removes it, iterating a snapshot of the map.
     */
    override fun resume() {
        val keys = mMap.toMap()
        keys.forEach {
            socket?.emit(it.key, arrayOf(it.value), Ack { args -> })
            mMap.remove(it.key)
        }
    }

    /**
     * Calls 1 to 5 only count; calls 6 to 20 each restart the socket; call 21 resets the count to
     * 0 and reports onConnectionLost, and the cycle starts again.
     */
    private fun reconnect() {
        if (isReconnectEnable()) {
            reconnectCount++
            if (reconnectCount > 5) {
                if (reconnectCount > 20) {
                    reconnectCount = 0 //reset reconnect
                    listener.onConnectionLost()
                } else {
                    socket?.disconnect()
                    socket?.connect()
                }
            }
        }
    }

    private fun isReconnectEnable(): Boolean = reconnent

    private fun logEvent(type: EventType, event: String, args: Any?) = listener.onEvent(type, event, args)

    /**
     * Logs the first argument, or the whole array when it is empty. Once more than 10 errors are
     * counted, only every tenth is forwarded: errorCount 11 to 19 is skipped and 20 is logged.
     */
    private fun logSocket(event: String, info: String, args: Array<out Any>) {
        val data =
            if (args.isNotEmpty()) {
                args[0]
            } else args

        if (errorCount <= 10 || (errorCount % 10) == 0) {
            listener.onEventError(event, info, data)
        }
    }

    private fun onStatusChange(change: String, args: Array<out Any>) {
        when (change) {
            "connect" -> {
                // Status becomes CONNECTED even when the event is then dropped as a repeat.
                status = ConnectionState.CONNECTED
                val currTime = System.currentTimeMillis()
                val previousConnection = lastConnection
                // A connect within 1,000 ms of the previous accepted one is ignored, so a connect
                // and a reconnect firing together are reported once.
                if ((currTime - previousConnection) < 1000) {
                    return
                }
                lastConnection = currTime
                lastErrorTime = 0
                errorCount = 0
                firstErrorTime = 0
                if (previousConnection > 0) {
                    listener.onReopen(*args)
                } else {
                    listener.onOpen(*args)
                }
                // Only the refer_user entry is sent on connect; other stored entries wait for
                // resume.
                flushReferUser()
            }
            "disconnect" -> {
                status = ConnectionState.DISCONNECTED
                // Authentication must be set again after each disconnect; until then, sends other
                // than WOA mode keep retrying.
                bufferOffLine = false
                firstErrorTime = System.currentTimeMillis()
                // onReconnecting is reported only for the server-initiated reason, compared
                // without case; onConnectionLost follows for every disconnect.
                if (args.isNotEmpty() && "io server disconnect".equals(args[0].toString(), ignoreCase = true)) {
                    listener.onReconnecting(args[0])
                }
                listener.onConnectionLost()
            }
            "error" -> {
                val currTime = System.currentTimeMillis()
                // Errors within 1,000 ms of the previous accepted one are dropped uncounted;
                // errors at 0, 400 and 1,200 ms give errorCount 2.
                if ((currTime - lastErrorTime) < 1000) {
                    return
                }
                if (firstErrorTime == 0L) {
                    firstErrorTime = currTime
                }
                lastErrorTime = currTime
                // The listener gets the first argument only if it is an Exception, otherwise null.
                errorCount++
                listener.onError(args[0] as? Exception, errorCount)
            }
            "reconnecting" -> {
                status = ConnectionState.CONNECTING
                // For example, a first error at 0 and a latest at 26,000 ms give 26,000 > 25,000,
                // so the listener gets onReconnecting with the first argument as an Int.
                val duration = lastErrorTime - firstErrorTime
                if (duration > 25000) {
                    listener.onReconnecting(args[0] as Int?)
                }
            }
            else -> {

            }
        }
    }

    /**
     * Replaces any earlier timer for the action. After 30,000 ms on the io scheduler it runs the
     * callback, and an error from the timer runs it too.
     */
    @Synchronized
    private fun startTimeout(action: String, callback: () -> Unit) {
        clearPending(action)
        val timer = Observable.timer(30000L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .subscribe({
                callback.invoke()
            }, {
                callback.invoke()
            })
        timers[action] = timer
    }

    /**
     * Emits only when CONNECTED and either authenticated or in WOA mode, starting the timer just
     * before the emit. CONNECTING or DISCONNECTED forces a socket restart before the retry; any
     * other state only retries.
     */
    private fun sendOrQueue(
        action: String,
        args: Any?,
        flag: EmitMode,
        timeout: Boolean,
        retry: Int,
        ack: Ack,
        timeoutCallback: () -> Unit
    ) {
        when (getStatus()) {
            ConnectionState.CONNECTED -> {
                if (isAuthenticated() || flag == EmitMode.WOA) {
                    if (timeout) {
                        startTimeout(action, timeoutCallback)
                    }
                    socket?.emit(action, arrayOf(args), ack)
                    logEvent(EventType.SENT, action, args)
                } else {
                    scheduleTimeout(retry, this, timeout, timeoutCallback, action, args, flag, ack)
                }
            }
            ConnectionState.CONNECTING, ConnectionState.DISCONNECTED -> {
                socket?.disconnect()
                socket?.connect()
                scheduleTimeout(retry, this, timeout, timeoutCallback, action, args, flag, ack)
            }
            else -> {
                scheduleTimeout(retry, this, timeout, timeoutCallback, action, args, flag, ack)
            }
        }
    }

    // Retries the send after 5 seconds while retries remain; otherwise reconnects and reports the timeout.
    private fun scheduleTimeout(
        retry: Int,
        obj: SocketWrapper,
        timeout: Boolean,
        timeoutCallback: () -> Unit,
        action: String,
        args: Any?,
        flag: EmitMode,
        ack: Ack
    ) {
        if (retry > 0) {
            // Each retry runs in a new scope on the IO dispatcher, not tied to the caller.
            // Starting from 6, attempts happen at 0, 5, 10 and so on up to 30 seconds; if the
            // attempt with retry 0 also fails, the else branch runs.
            CoroutineScope(Dispatchers.IO + Job()).launch {
                delay(5000L)
                obj.sendOrQueue(action, args, flag, timeout, retry - 1, ack, timeoutCallback)
            }
        } else {
            // Every exhausted send advances reconnect() by one step, and the timeout callback
            // cancels the waiting emitAsync.
            reconnect()
            if (timeout) {
                timeoutCallback.invoke()
            }
        }
    }

    override fun setAuthenticated(enable: Boolean) {
        bufferOffLine = enable
    }

    /**
     * Keeps a single listener per action: existing ones are logged as duplicates and all removed
     * first.
     */
    override fun <S> on(action: String, listener: Emitter.Listener, type: Type) {
        socket?.let { s ->
            if (s.hasListeners(action)) {
                logSocket("SocketEvent", action, arrayOf("Duplicate " + s.listeners(action).size))
                s.off(action)
            }
            s.on(action) {
                // With more than one argument, the last one is called with the action name if it
                // is an Ack.
                if (it.size > 1) {
                    (it[it.size - 1] as? Ack)?.call(action)
                }
                // A missing or null payload is parsed as an empty JSON object.
                val data = if (it.isNotEmpty() && it[0] != null) it[0] else JSONObject()
                listener.call(gson.fromJson(data.toString(), type))
                logEvent(EventType.ON, action, data)
            }
        }
    }

    /**
     * ON mode with timeout, so the ack or a same-named reply event can complete it.
     */
    override suspend fun <S> emitEvent(event: String, args: Any?, clazz: Type): S = emitAsync(event, args, EmitMode.ON, clazz, true)

    @Suppress("UNCHECKED_CAST")
    open suspend fun <S> emitAsync(
        event: String,
        args: Any?,
        style: EmitMode,
        clazz: Type,
        timeout: Boolean
    ): S {
        val time = System.nanoTime()
        // Polls every 100 ms for up to 30 seconds for setup to create a socket; if none exists by
        // then, the !! below throws NullPointerException.
        while (socket == null) {
            delay(100L)
            if (TimeUnit.NANOSECONDS.toMillis((System.nanoTime() - time)) >= 30000L) {
                break
            }
        }
        val s = socket!!
        val deferredAsyncResult = CompletableDeferred<S>()
        val rq = UUID.randomUUID().toString()
        // Only a JSONObject payload gets the request id, written into the caller's own object.
        if (args is JSONObject) {
            args.put(HEADER_REQ, rq)
        }

        // Resolves from the second argument only; an ack with fewer arguments or a null second one
        // leaves the request waiting. A String reply is returned as is; anything else is parsed by
        // gson into clazz, and a parse failure makes await throw.
        val ack = Ack {
            if (deferredAsyncResult.isCancelled) return@Ack
            if (it.size > 1 && it[1] != null) {
                clearPending(event)
                try {
                    val data = it[1]
                    if (data is String) {
                        deferredAsyncResult.complete(data as S)
                    } else {
                        deferredAsyncResult.complete(gson.fromJson<S>(data.toString(), clazz))
                    }
                } catch (ex: Throwable) {
                    deferredAsyncResult.completeExceptionally(ex)
                }
            }
        }

        // Except in WOO and WOOL modes, the first same-named event also completes the request;
        // whichever arrives first wins, since later complete calls have no effect. The reply is
        // logged with the request id and elapsed milliseconds added.
        if (!listOf(EmitMode.WOO, EmitMode.WOOL).contains(style)) {
            s.once(event) {
                clearPending(event)
                val data = if (it.isNotEmpty() && it[0] != null) it[0] else JSONObject()
                if (!deferredAsyncResult.isCancelled) {
                    try {
                        if (data is String) {
                            deferredAsyncResult.complete(data as S)
                        } else {
                            deferredAsyncResult.complete(gson.fromJson<S>(data.toString(), clazz))
                        }
                    } catch (ex: Throwable) {
                        deferredAsyncResult.completeExceptionally(ex)
                    }
                }

                val mills = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - time)
                if (data is JSONObject) {
                    data.put(HEADER_REQ, rq).put(HEADER_TIME, "$mills ms")
                    logEvent(EventType.RECEIVED, event, data)
                } else {
                    val json = JSONObject()
                    json.put(HEADER_REQ, rq).put(HEADER_TIME, "$mills ms").put("data", data)
                    logEvent(EventType.RECEIVED, event, json)
                }
            }
        }

        // On cancellation, off(event) removes every listener for this event name, including ones
        // added through on().
        deferredAsyncResult.invokeOnCompletion {
            if (deferredAsyncResult.isCancelled && !listOf(EmitMode.WOO, EmitMode.WOOL).contains(style)) {
                s.off(event)
            }
        }

        // Used as the timeout action; cancelling makes await below throw CancellationException.
        fun callback() {
            if (timeout) {
                deferredAsyncResult.cancel()
            }
        }

        // Without timeout, nothing here cancels the request, so await returns only once an ack or
        // reply arrives.
        sendOrQueue(event, args, style, timeout, maxReties, ack, ::callback)
        return deferredAsyncResult.await()
    }

    /**
     * WOE mode without timeout; it is still held back until authenticated.
     */
    override suspend fun <S> emitMessage(
        event: String,
        args: Any?,
        clazz: Type
    ): S = emitAsync(event, args, EmitMode.WOE, clazz, timeout = false)

    /**
     * WOO mode ignores same-named events, so only the ack can complete it.
     */
    override suspend fun <S> emitAuthorized(
        event: String,
        args: Any?,
        clazz: Type
    ): S = emitAsync(event, args, EmitMode.WOO, clazz, timeout = true)

    /**
     * WOA mode is sent even while not authenticated.
     */
    override suspend fun <S> emitRequest(
        event: String,
        args: Any?,
        clazz: Type
    ): S = emitAsync(event, args, EmitMode.WOA, clazz, timeout = true)

    /**
     * Like emitAuthorized, but the caller chooses whether the 30-second timeout applies.
     */
    override suspend fun <S> emitWithFlag(
        event: String,
        args: Any?,
        clazz: Type,
        timeout: Boolean
    ): S = emitAsync(event, args, EmitMode.WOO, clazz, timeout)

    companion object
}
