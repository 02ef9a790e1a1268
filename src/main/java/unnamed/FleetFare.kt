/*
 * Serializable: an optional fleet id plus six integers defaulting to 0.
 */
package unnamed

import java.io.Serializable

class FleetFare : Serializable {
    var fleetId: String? = null
    var fleetInfo = 0
    var fareFlat = 0
    var fareLocation = 0
    var fareNormal = 0
    var fleetFare = 0
    var vehicleType = 0
}
