/*
 * Error variant of RouteResponse carrying a numeric code and message.
 */
package unnamed

data class MapError(
    val code: Int,
    val error: String,
) : RouteResponse()
