/*
 * Declares a data class of inbox message fields with a non-null contentType.
 */
package unnamed

class InboxContent {
    var subject: String? = null
    var createdDate: String? = null
    var contentType: String = ""
    var url: String? = null
    var inboxContent: String? = null
}
