/*
 * Holds one add-on service and its fee, moved as a JSON list through Gson. parseList parses a
 * value's toString text, and calculateFee sums only active services, e.g. active 2.0 and 1.5 plus
 * inactive 3.0 give 3.5.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Serializable

class AddServiceFee : Serializable {
    var serviceId: String? = null
    var serviceName: String? = null
    var fee: Double = 0.0
    var active = false

    companion object {
        fun parseList(data: Any?): ArrayList<AddServiceFee>? = data?.let { parse(it.toString()) }

        fun parse(json: String?): ArrayList<AddServiceFee>? =
            json?.let { Gson().fromJson(it, object : TypeToken<ArrayList<AddServiceFee>>() {}.type) }

        fun toJson(services: List<AddServiceFee>?): String? = services?.let { Gson().toJson(it) }

        // A service carries one fee, whatever the currency
        fun calculateFee(services: List<AddServiceFee>, currencyISO: String?): Double = services.filter { it.active }.sumOf { it.fee }
    }
}
