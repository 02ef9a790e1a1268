package unnamed

import java.io.Serializable

// An inbox message of the driver (list item, push payload and detail screen)
class Notification2 : Serializable {
    var _id: String? = null
    var subject: String? = null
    var image: String? = null
    var contentId: String? = null
    var createdDate: String? = null
    var isRead: Boolean = false
    /**
     * A read-only view of _id.
     */
    val id: String? get() = _id
}
