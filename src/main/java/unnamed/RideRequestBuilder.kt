package unnamed

import org.json.JSONObject

// Request bodies built from screen input
object RideRequestBuilder {
    fun buildChangePasswordBody(currentPassword: String, newPassword: String): JSONObject =
        JSONObject().put("oldPassword", currentPassword).put("newPassword", newPassword)

    // wallets: a page of the driver's transactions from [from], of the given types ("all" for every type)
    fun buildDriverTransactionsQuery(from: Int, size: Int, fleetId: String, userId: String, types: ArrayList<String>) =
        hashMapOf<String, Any>("from" to from, "size" to size, "fleetId" to fleetId, "userId" to userId, "types" to types)
}
