/*
 * Declares a serializable route with optional from-zone and to-zone names.
 */
package unnamed

import java.io.Serializable

class IntercityInfo : Serializable {
    var routeFromZone: String? = null
    var routeToZone: String? = null
}
