/*
 * ConnectivityReceiver posts this with type "error", leaving code at 0 and data at null.
 */
package unnamed

data class ConnectionEvent(val type: String, val code: Int = 0, val data: Any? = null)
