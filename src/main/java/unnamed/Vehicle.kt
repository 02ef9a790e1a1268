package unnamed

import java.io.Serializable

/**
 * Serializable, so it can travel as an Intent extra.
 */
class Vehicle : Serializable {
    var vehicleId: String? = null
    var vehicleType: String? = null
    var plateNumber: String? = null
    var vhcId: String? = null
    var isHwMetered = false
}
