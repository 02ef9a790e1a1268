/*
 * Splits the line on commas and reads each field by position. Missing fields give a null ISO, a
 * code of 0 and a priority of 0, so "France,FR" yields the ISO "fr" and the code string "+0".
 */
package unnamed

import java.io.Serializable

// One line of assets/countries.dat: "name,iso,code"
class Country(line: String, val mNum: Int) : Serializable {
    private val parts = line.split(",")
    val mName: String? = parts[0]
    val mCountryISO: String? = parts.getOrNull(1)?.lowercase()
    val mCountryCode: Int = parts.getOrNull(2)?.trim()?.toIntOrNull() ?: 0
    val mCountryCodeStr: String? = "+$mCountryCode"
    val mPriority: Int = parts.getOrNull(3)?.trim()?.toIntOrNull() ?: 0
}
