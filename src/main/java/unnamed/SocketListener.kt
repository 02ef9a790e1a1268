/*
 * Callbacks for a socket's lifecycle (open, reopen, reconnecting, lost, error) and its incoming
 * events and event errors.
 */
package unnamed

interface SocketListener {
    fun onOpen(vararg args: Any?)
    fun onReopen(vararg objects: Any?)
    fun onError(e: Exception?, code: Int)
    fun onReconnecting(reason: Any?)
    fun onConnectionLost()
    fun onEvent(event: EventType, action: String, dataEmitted: Any?)
    fun onEventError(event: String, errorCode: String?, data: Any?)
}
