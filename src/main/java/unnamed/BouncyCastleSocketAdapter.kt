/*
 * Lets OkHttp's Android platform drive TLS sockets created by the Bouncy Castle JSSE provider,
 * reading and setting ALPN protocols through BCSSLSocket parameters. DeferredSocketAdapter uses
 * FACTORY to decide, per socket, whether to build this adapter. An adapter is created only for
 * BCSSLSocket instances when the Bouncy Castle platform is supported.
 */
package unnamed

import okhttp3.Protocol
import okhttp3.internal.platform.BouncyCastlePlatform
import okhttp3.internal.platform.Platform
import okhttp3.internal.platform.android.DeferredSocketAdapter
import okhttp3.internal.platform.android.SocketAdapter
import org.bouncycastle.jsse.BCSSLSocket
import javax.net.ssl.SSLSocket

internal class BouncyCastleSocketAdapter : SocketAdapter {

  override fun matchesSocket(sslSocket: SSLSocket): Boolean {
    return sslSocket is BCSSLSocket
  }

  override fun isSupported(): Boolean = BouncyCastlePlatform.isSupported

  override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
    val applicationProtocol = (sslSocket as BCSSLSocket).applicationProtocol

    // An empty negotiated protocol is reported the same as none, as null.
    return if (applicationProtocol == null || applicationProtocol.isEmpty()) {
      null
    } else {
      applicationProtocol
    }
  }

  override fun configureTlsExtensions(
    sslSocket: SSLSocket,
    hostname: String?,
    protocols: List<Protocol>
  ) {
    if (matchesSocket(sslSocket)) {

      val socket = sslSocket as BCSSLSocket
      val parameters = socket.parameters
      // The OkHttp protocol list becomes ALPN names here; the hostname argument is not used.
      parameters.applicationProtocols = Platform.alpnProtocolNames(protocols).toTypedArray()

      // The edited parameters are set back on the socket so the new ALPN list applies to it.
      socket.parameters = parameters
    }
  }

  companion object {
    val FACTORY: DeferredSocketAdapter.Factory = object : DeferredSocketAdapter.Factory {
      override fun matchesSocket(sslSocket: SSLSocket): Boolean =
        BouncyCastlePlatform.isSupported && sslSocket is BCSSLSocket

      override fun create(sslSocket: SSLSocket): SocketAdapter = BouncyCastleSocketAdapter()
    }
  }

}
