package unnamed

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Serializable

class Trip : Serializable {
    var tripId: String? = null
    var status = 0
    var startTime: String? = null
    var routeFromZoneName: String? = null
    var routeToZoneName: String? = null
    val status_2: BookStatus? get() = BookStatus.values().firstOrNull { it.value == status }
    val isComplete: Boolean get() = status == BookStatus.COMPLETED.value

    // Trip progress, named after the status of its bookings (3 picked up next, 4 on board, 5 dropped off)
    enum class BookStatus(val value: Int) { STARTED(3), IN_TRANSIT(4), COMPLETED(5) }

    companion object {
        fun parse(any: Any): Trip = Gson().fromJson(any.toString(), Trip::class.java)

        fun parseList(any: Any): List<Trip> = Gson().fromJson(any.toString(), object : TypeToken<List<Trip>>() {}.type)
    }
}
