/*
 * Every field is nullable, so a setting missing from the payload stays null and is not read as
 * false or zero. Arrive pairs a numeric value with an isLimited flag.
 */
package unnamed

// Socket `changeConfigDrv`: driver app settings changed by the fleet
class ChangeConfigResponse {
    var carHailing: Boolean? = null
    var licensePlate: Boolean? = null
    var standInQueue: Boolean? = null
    var hardwareMeter: Boolean? = null
    var format24Hour: Boolean? = null
    var multipleOptions: Int? = null
    var googleAddress: Int? = null
    var showEnterCard: Boolean? = null
    var arrive: Arrive? = null

    class Arrive {
        var value: Int? = null
        var isLimited: Boolean? = null
    }
}
