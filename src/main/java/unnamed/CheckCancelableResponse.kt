/*
 * Wraps one nullable cancellable flag, so a missing value reads as null and not as false.
 */
package unnamed

class CheckCancelableResponse {
    var cancellable: Boolean? = null
}
