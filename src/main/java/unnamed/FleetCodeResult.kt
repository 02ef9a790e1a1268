/*
 * A return code, 0 by default, with optional fleet info.
 */
package unnamed

class FleetCodeResult {
    var returnCode = 0
    var fleetInfo: FleetInfo? = null
}
