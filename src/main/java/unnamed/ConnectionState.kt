/*
 * The four states keep their declaration order, which their ordinal values and compareTo follow.
 */
package unnamed

enum class ConnectionState { NOT_CONNECTED, CONNECTING, CONNECTED, DISCONNECTED }
