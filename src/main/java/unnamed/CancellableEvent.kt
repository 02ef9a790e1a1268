/*
 * Holds one nullable cancellable flag, so an unset value reads as null and not as false.
 */
package unnamed

class CancellableEvent {
    var cancellable: Boolean? = null
}
