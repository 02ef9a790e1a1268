// Stand-in for linphone-sdk's Call, CallParams and CoreListenerStub: call state machine without media; the peer call (if any) lives on another core of this process.
package org.linphone.core

import java.util.UUID

class Call internal constructor(internal val core: Core, private val incoming: Boolean, val params: CallParams) {
    enum class State { Idle, IncomingReceived, IncomingEarlyMedia, OutgoingInit, OutgoingProgress, OutgoingRinging, Connected, StreamsRunning, Pausing, Paused, PausedByRemote, Error, End, Released }
    enum class Status { Success, Aborted, Missed, Declined }
    class CallLog internal constructor() {
        /**
         * A random UUID; in liblinphone this is the call's SIP Call-ID.
         */
        val callId = UUID.randomUUID().toString()
        var status = Status.Success
            internal set
    }

    val callLog = CallLog()
    var state = State.Idle
        private set
    internal var peer: Call? = null
    internal val ended get() = state >= State.Error
    private val answered get() = state in State.Connected..State.PausedByRemote

    internal fun change(state: State, message: String) { this.state = state; core.notifyCall(this, state, message) }

    /**
     * params is ignored; liblinphone answers the call with these parameters.
     */
    fun acceptWithParams(params: CallParams?): Int {
        if (!incoming || answered || ended) return -1
        connect()
        remote { if (!it.ended) it.connect() }
        return 0
    }

    fun decline(reason: Reason): Int = if (!incoming || answered || ended) -1 else hangUp(Status.Declined, "Call declined ($reason)")
    fun terminate(): Int = if (ended) -1 else hangUp(if (answered) Status.Success else if (incoming) Status.Declined else Status.Aborted, "Call terminated")

    internal fun pause() {
        change(State.Pausing, "Pausing call")
        // Reaches Paused at once; liblinphone enters Paused only after the remote side answers the
        // pause request.
        change(State.Paused, "Call paused")
        remote { if (!it.ended) it.change(State.PausedByRemote, "Call paused by remote") }
    }

    internal fun finish(last: State, status: Status, message: String) {
        callLog.status = status
        change(last, message)
        change(State.Released, "Call released")
    }

    private fun connect() {
        change(State.Connected, "Connected")
        change(State.StreamsRunning, "Streams running")
    }

    private fun hangUp(status: Status, message: String): Int {
        val wasAnswered = answered
        finish(State.End, status, message)
        remote { if (!it.ended) it.finish(State.End, if (wasAnswered) Status.Success else if (it.incoming) Status.Missed else Status.Declined, "Call ended by remote") }
        return 0
    }

    private fun remote(event: (Call) -> Unit) { val peer = peer ?: return; peer.core.post { event(peer) } }
}

class CallParams internal constructor(from: CallParams?) {
    private val headers: HashMap<String, String?> = HashMap(from?.headers ?: emptyMap())
    private var video = false
    private var videoMulticast = false
    private var lowBandwidth = false
    var audioBandwidthLimit = 0
    fun addCustomHeader(name: String, value: String?) { headers[name] = value }
    fun getCustomHeader(name: String): String? = headers[name]
    fun enableVideo(enable: Boolean) { video = enable }
    fun enableVideoMulticast(enable: Boolean) { videoMulticast = enable }
    fun enableLowBandwidth(enable: Boolean) { lowBandwidth = enable }
}

open class CoreListenerStub {
    open fun onRegistrationStateChanged(core: Core?, proxyConfig: ProxyConfig?, state: RegistrationState?, message: String?) {}
    open fun onCallStateChanged(core: Core?, call: Call, state: Call.State, message: String?) {}
    open fun onEcCalibrationResult(core: Core?, status: EcCalibratorStatus?, delayMs: Int) {}
}
