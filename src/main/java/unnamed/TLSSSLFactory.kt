/*
 * Wraps the socket factory of a TLS SSLContext built with default key managers, trust managers and
 * randomness; every createSocket overload delegates, then limits the socket's enabled protocols.
 * Cipher suites pass through unchanged from the delegate.
 */
package unnamed

import java.net.InetAddress
import java.net.Socket
import java.security.GeneralSecurityException
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLException
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

// Enables TLS 1.2 and 1.3 on every socket it creates
class TLSSSLFactory @Throws(SSLException::class) constructor() : SSLSocketFactory() {
    private val delegate: SSLSocketFactory = try {
        SSLContext.getInstance("TLS").apply { init(null, null, null) }.socketFactory
    } catch (e: GeneralSecurityException) {
        // A failed context setup is rethrown as SSLException, the type the constructor declares.
        throw SSLException(e)
    }

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites
    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites
    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean) = enableTls(delegate.createSocket(s, host, port, autoClose))
    override fun createSocket(host: String, port: Int) = enableTls(delegate.createSocket(host, port))
    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int) =
        enableTls(delegate.createSocket(host, port, localHost, localPort))
    override fun createSocket(host: InetAddress, port: Int) = enableTls(delegate.createSocket(host, port))
    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int) =
        enableTls(delegate.createSocket(address, port, localAddress, localPort))

    private fun enableTls(socket: Socket): Socket {
        // Only protocols the socket supports are kept, so without TLS 1.3 only TLS 1.2 stays
        // enabled, and with neither the list is empty; a non-SSL socket comes back untouched.
        if (socket is SSLSocket) socket.enabledProtocols = socket.supportedProtocols.filter { it == "TLSv1.2" || it == "TLSv1.3" }.toTypedArray()
        return socket
    }
}
