package unnamed

import com.google.gson.Gson
import java.io.Serializable

class StreetSharing : Serializable {
    var passengers: ArrayList<LocationChange>? = null
    var waypoints: ArrayList<StreetWaypoint>? = null

    companion object {
        /**
         * Parses data's toString() as JSON. Null data gives null instead of throwing.
         */
        fun parse(data: Any?): StreetSharing? = data?.let { Gson().fromJson(it.toString(), StreetSharing::class.java) }

        fun toJson(streetSharing: StreetSharing): String = Gson().toJson(streetSharing)
    }
}
