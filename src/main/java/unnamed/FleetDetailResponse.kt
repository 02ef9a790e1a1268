/*
 * Wraps a single FleetInfo, which stays null until set.
 */
package unnamed

class FleetDetailResponse {
    var fleetInfo: FleetInfo? = null
}
