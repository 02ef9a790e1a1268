/*
 * Holds a single nullable result code, which stays null until a response sets it.
 */
package unnamed

class CancelTripResponse {
    var code: Int? = null
}
