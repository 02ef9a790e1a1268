/*
 * Formats and rounds numbers and money for display, and compares dotted version strings. Both
 * currency formatters resolve the code through resolveCurrency, then use the default locale's
 * layout with the currency's own fraction digits.
 */
package unnamed

import android.text.TextUtils
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Currency

object CurrencyFormatter {
    val suffixes = arrayListOf("", "K", "L", "M")

    // Falls back to the currency of the current locale when the code is unknown
    fun resolveCurrency(raw: String?): java.util.Currency {
        // A null or empty input defaults to US dollars, so only a non-empty code reaches
        // getInstance.
        val code = if (TextUtils.isEmpty(raw)) "USD" else raw!!
        return try {
            java.util.Currency.getInstance(code)
        } catch (ignored: Exception) {
            NumberFormat.getCurrencyInstance(java.util.Locale.getDefault()).currency!!
        }
    }

    fun isServerVersionNewer(serverVersion: String, appVersion: String): Boolean {
        val serverParts = serverVersion.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val appParts = appVersion.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // Parts are compared left to right, only as many as the server string has. A missing or
        // non-numeric app part counts as 0, so "1.2.1" against "1.2" compares 1 with 0 and returns
        // true. Equal versions return false.
        for (i in serverParts.indices) {
            var aInt = 0
            try { aInt = Integer.parseInt(appParts[i]) } catch (e: Exception) { /* ignore */ }
            val serverInt = Integer.parseInt(serverParts[i])
            if (serverInt > aInt) {
                return true
            }
            if (serverInt < aInt) {
                return false
            }
        }
        return false
    }

    fun roundToPlaces(value: Double, places: Int): Double {
        if (places < 0) return 0.0
        // Building from value.toString() rounds the printed decimal, so 2.675 becomes 2.68 under
        // HALF_UP.
        var bd = BigDecimal(value.toString())
        bd = bd.setScale(places, RoundingMode.HALF_UP)
        return bd.toDouble()
    }

    fun roundWithMode(value: Double, places: Int, raw: String?): Double {
        var bd = BigDecimal(value.toString())
        // DOWN truncates toward zero and UP moves away from it, so 1.231 at two places gives 1.23
        // or 1.24. Null or any other string rounds half up.
        val mode = when {
            raw == "roundDown" -> RoundingMode.DOWN
            raw == "roundUp" -> RoundingMode.UP
            else -> RoundingMode.HALF_UP
        }
        bd = bd.setScale(places, mode)
        return bd.toDouble()
    }

    fun formatDecimal(value: Double): String {
        return DecimalFormat("#.##").format(value)
    }

    fun formatInteger(value: Int): String {
        return DecimalFormat("##").format(value)
    }

    fun formatCurrency(currencyCode: String?, amount: Double): String {
        val c = resolveCurrency(currencyCode)
        val nf = NumberFormat.getCurrencyInstance(java.util.Locale.getDefault()).apply {
            currency = c
            // Pinning both bounds makes yen show no decimals and dollars show two, whatever the
            // locale's default.
            minimumFractionDigits = c.defaultFractionDigits
            maximumFractionDigits = c.defaultFractionDigits
        }
        return nf.format(amount)
    }

    fun format(currencyCode: String?, amount: Double): String = formatCurrency(currencyCode, amount)

    fun formatCurrencyNoSymbol(currencyCode: String?, amount: Double): String {
        val c = resolveCurrency(currencyCode)
        val nf = NumberFormat.getCurrencyInstance(java.util.Locale.getDefault()).apply {
            currency = c
            minimumFractionDigits = c.defaultFractionDigits
            maximumFractionDigits = c.defaultFractionDigits
        }
        val s = nf.format(amount)
        return s.replace(c.symbol, "")
    }
}
