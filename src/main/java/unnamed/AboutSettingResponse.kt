/*
 * Extends SignatureResponse with the fleet's About data, null until set.
 */
package unnamed

class AboutSettingResponse : SignatureResponse() {
    var response: FleetInfo.About? = null
}
