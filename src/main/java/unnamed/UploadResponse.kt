/*
 * SignatureResponse subtype whose nested response holds an avatar string, null when absent.
 */
package unnamed

class UploadResponse : SignatureResponse() {
    var response: Response? = null

    class Response {
        var avatar: String? = null
    }
}
