/*
 * Serializable amount in a currency. parse reads a JSON array of these with Gson and returns null
 * for null input.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Serializable

class CurrencyLimit : Serializable {
    var currencyISO: String? = null
    var value = 0.0

    companion object {
        fun parse(data: String?): List<CurrencyLimit>? =
            Gson().fromJson(data, object : TypeToken<List<CurrencyLimit>>() {}.type)
    }
}
