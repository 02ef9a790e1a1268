/*
 * Declares a result holding a return code that defaults to 0.
 */
package unnamed

class LeaveQueueResult {
    var returnCode = 0
}
