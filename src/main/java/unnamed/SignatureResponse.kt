/*
 * Open base type holding only an answer's numeric returnCode.
 */
package unnamed

open class SignatureResponse {
    var returnCode: Int = 0
}
