/*
 * Holds two nullable flags, checkScheduled and checkRequested, each null until it is set.
 */
package unnamed

class CheckStatus {
    var checkScheduled: Boolean? = null
    var checkRequested: Boolean? = null
}
