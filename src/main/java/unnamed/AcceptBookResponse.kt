/*
 * Holds an acceptance result: returnCode starts at 0 and the rest at null. Button describes one
 * button's text, colours and deeplink.
 */
package unnamed

class AcceptBookResponse {
    var returnCode: Int = 0
    var bookId: String? = null
    var limit: Int? = null
    var message: String? = null
    var banner: String? = null
    var buttons: ArrayList<Button>? = null

    class Button(val text: String?, val backgroundColor: String?, val textColor: String?, val deeplink: String?)
}
