package unnamed

/**
 * Only ZERO_RESULTS is mapped; any other key yields null from the map.
 */
object ErrorCodes {
    // Google web-service statuses the app tells apart (the rest report 2007)
    fun codes(): Map<String?, Int> = mapOf("ZERO_RESULTS" to 2001)
}
