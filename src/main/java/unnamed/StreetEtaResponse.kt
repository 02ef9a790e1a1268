package unnamed

// The server's ETA of a street booking (callStreetETA / callChauffeurEta): metres and seconds from the driver
class StreetEtaResponse {
    /**
     * Both fields stay null when the server leaves them out. Check them before use.
     */
    var distance: Double? = null
    var duration: Long? = null
}
