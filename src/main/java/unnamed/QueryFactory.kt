/*
 * A null token leaves the key out, since JSONObject.put removes it for null.
 */
package unnamed

import org.json.JSONObject

// Socket request bodies
object QueryFactory {
    fun buildMapTokenQuery(token: String?): JSONObject = JSONObject().put("token", token)
}
