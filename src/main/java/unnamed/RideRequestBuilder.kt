package unnamed

import org.json.JSONObject

// Request bodies built from screen input
object RideRequestBuilder {
    fun buildChangePasswordBody(currentPassword: String, newPassword: String): JSONObject =
        JSONObject().put("oldPassword", currentPassword).put("newPassword", newPassword)

    fun buildVehiclePricingBody(fleetId: String, vehicleType: String, corporateId: String, pricingType: Int): JSONObject =
        JSONObject().put("fleetId", fleetId).put("vehicleType", vehicleType).put("corporateId", corporateId).put("pricingType", pricingType)
}
