package unnamed

import org.json.JSONObject

// Request bodies built from screen input
object RideRequestBuilder {
    /**
     * The current password goes out as oldPassword.
     */
    fun buildChangePasswordBody(currentPassword: String, newPassword: String): JSONObject =
        JSONObject().put("oldPassword", currentPassword).put("newPassword", newPassword)

    // The nearby marketplace query: the driver's vehicle type and position, zones, pickup window and services
    fun buildBookingRequestQuery(vehicleType: String, location: android.location.Location, zones: List<String>, time: Pair<String, String>,
                                 services: List<String?>?, addl: List<String?>?): java.util.HashMap<String, Any> = hashMapOf<String, Any>(
        "vehicleType" to vehicleType, "geo" to listOf(location.longitude, location.latitude), "zoneIds" to zones,
        "fromTime" to time.first, "toTime" to time.second).apply {
        // Null lists are left out, while empty lists are still sent. "geo" above is longitude
        // first, e.g. [2.35, 48.85].
        if (services != null) put("services", services)
        if (addl != null) put("addlRequires", addl)
    }
    /**
     * pricingType is sent as a number.
     */
    fun buildVehiclePricingBody(fleetId: String, vehicleType: String, corporateId: String, pricingType: Int): JSONObject =
        JSONObject().put("fleetId", fleetId).put("vehicleType", vehicleType).put("corporateId", corporateId).put("pricingType", pricingType)
    // wallets: a page of the driver's transactions from [from], of the given types ("all" for every type)
    fun buildDriverTransactionsQuery(from: Int, size: Int, fleetId: String, userId: String, types: ArrayList<String>) =
        hashMapOf<String, Any>("from" to from, "size" to size, "fleetId" to fleetId, "userId" to userId, "types" to types)
}
