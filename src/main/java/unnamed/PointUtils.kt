/*
 * Booking point lists to and from JSON; an anonymous TypeToken keeps BookingPoint as the element
 * type for Gson.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

fun parsePoints(element: JsonElement): ArrayList<BookingPoint>? = PointUtils.parse(element.toString())

object PointUtils {
    // Null JSON gives null without parsing.
    @JvmStatic
    fun parse(json: String?): ArrayList<BookingPoint>? =
        json?.let { Gson().fromJson(it, object : TypeToken<ArrayList<BookingPoint>>() {}.type) }

    @JvmStatic
    fun toJson(points: List<BookingPoint>): String = Gson().toJson(points)
}
