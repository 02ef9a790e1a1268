/*
 * Holds a vehicle type's display and dispatch flags as a serializable Kotlin data class, and turns
 * Gson-parsed JSON into new instances. The get methods read nothing from the instance they are
 * called on.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor; Gson can use
 * it, and keys absent from the JSON keep these defaults.
 */
data class VehicleType(
        var ty: String? = null,
        var travelMode: String? = null,
        var ch: Boolean = false,
        var ea: Boolean = false,
        var eb: Boolean = false,
        var hp: Boolean = false,
        var hideDesRV: Boolean = false,
        var hideDesOD: Boolean = false,
        var hpm: Boolean = false,
        var marketplace: Boolean = false,
        var intercity: Boolean = false,
        var delivery: Boolean = false,
        var food: Boolean = false,
        var mart: Boolean = false,
        var di: ArrayList<String>? = null,
        var maxPassengers: Int? = 0,
        var bNb: Boolean = false,
        var bLb: Boolean = false,
        var hideFareDuringStreetHailing: Boolean = false,
        var hideFareInSoftwareChauffeur: Boolean = false,
        var showSoftwareMeter: Boolean = false,
        var actualFare: Boolean = false,
        var viewOtherScreenWhileOnJob: Boolean = false,
        var showNavigationLineOnMap: Boolean = false,
        var streetSharing: Boolean = false,
        var hideCancelButton: Boolean = false,
        var showDestinationPIN: Boolean = false,
        var streetHailingName: String? = null,
        var streetSharingName: String? = null,
        var hideDesRVDispatchScreen: Boolean = false,
        var hideDesODDispatchScreen: Boolean = false,
        var allowDriverEnterCustomerInfoStreetHailing: String? = null,
        var allowChatWhilePob: Boolean = false) : Serializable {

    /**
     * Parses a JSON array into a list; the anonymous TypeToken subclass keeps the
     * List<VehicleType> element type, which erasure would otherwise drop.
     */
    fun get(data: JsonElement): List<VehicleType> =
            Gson().fromJson(data, object : TypeToken<List<VehicleType>>() {}.type)

    /**
     * Parses one JSON object string into a fresh VehicleType.
     */
    fun get(data: String): VehicleType = Gson().fromJson(data, VehicleType::class.java)
}
