package unnamed

// Push `incomingCall`: a VoIP call from the passenger
class VoipCallEvent {
    /**
     * All three fields start null, so readers must handle a value the push did not fill in.
     */
    var timestamp: String? = null
    var name: String? = null
    var callId: String? = null
}
