/*
 * Compile-time constant flag; SOCKET_V2 is fixed at true.
 */
package unnamed

object SocketConfig {
    const val SOCKET_V2 = true
}
