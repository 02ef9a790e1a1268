package unnamed

import org.json.JSONObject

// Request bodies built from screen input
object RideRequestBuilder {
    fun buildChangePasswordBody(currentPassword: String, newPassword: String): JSONObject =
        JSONObject().put("oldPassword", currentPassword).put("newPassword", newPassword)
}
