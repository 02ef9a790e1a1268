package unnamed

// Socket `getTokenMapProvider`: a new token for the map provider
class TokenMapResponse {
    /**
     * 0 when the server leaves the code out. tokenMapProvider is then null.
     */
    var returnCode = 0
    var tokenMapProvider: String? = null
}
