/*
 * Base class for responses that share a nullable status string.
 */
package unnamed

abstract class RouteResponse {
    var status: String? = null
}
