/*
 * Only status, translated and translatedMessage are mutable. They can change after the message is
 * built, while every other field stays fixed.
 */
package unnamed

import java.io.Serializable

class ChatMessage(
    val bookId: String?,
    val id: String,
    val isSender: Boolean,
    val message: String?,
    val time: String?,
    var status: Int,
    val firstName: String?,
    val lastName: String?,
    val senderAppType: String?
) : Serializable {
    var translated = false
    var translatedMessage: TranslatedMessage? = null
}
