package unnamed

import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

// Signs a Google Maps web-service request with the client's URL-safe base64 private key (HMAC-SHA1)
class RequestSigner(privateKey: String) {
    /**
     * Throws IllegalArgumentException if the key is not valid URL-safe base64.
     */
    private val key = Base64.getUrlDecoder().decode(privateKey)

    /**
     * Signs "path?query", e.g. "/maps/api/geocode/json?address=x", and returns URL-safe base64.
     */
    fun sign(path: String, query: String): String {
        // Each call gets a fresh Mac, so sign() can run on several threads.
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(key, "HmacSHA1"))
        return Base64.getUrlEncoder().encodeToString(mac.doFinal("$path?$query".toByteArray()))
    }
}
