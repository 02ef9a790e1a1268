package unnamed

import com.google.gson.JsonObject

// The server's answer to a new card: the card, or a 3-D Secure page to verify it first
class CreditTokenResponse {
    /**
     * Stays 0 unless the server's answer sets a return code.
     */
    var returnCode = 0
    var response: JsonObject? = null
}
