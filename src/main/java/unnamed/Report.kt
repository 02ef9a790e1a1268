/*
 * Wraps a ReportResponse as the nullable payload of a SignatureResponse.
 */
package unnamed

class Report : SignatureResponse() {
    var response: ReportResponse? = null
}
