/*
 * A phone number's country, number, full form and optional calling code, Serializable.
 */
package unnamed

import java.io.Serializable

data class Phone(
    val country: String?,
    val number: String?,
    val full: String?,
    val countryCode: String? = null
) : Serializable
