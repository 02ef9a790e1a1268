/*
 * A serializable driver profile with identity, bank, company and flags for a forced meter and
 * topping up other drivers.
 */
package unnamed

import java.io.Serializable

data class DriverInfo(
    val bankAddress: String?,
    val driverType: String?,
    val driverLicenseNumber: String?,
    val stripeConnectStatus: String?,
    val company: Company?,
    val forceMeter: Boolean,
    val drvId: String?,
    val dateOfBirth: String?,
    val bankCity: String?,
    val bankState: String?,
    val bankZip: String?,
    val idType: String?,
    val idTypeLang: String?,
    val hasTopUpOtherDriver: Boolean
) : Serializable {
    /**
     * This is not a constructor property, so equals, hashCode and copy ignore it.
     */
    var zoneId: List<String>? = null
}
