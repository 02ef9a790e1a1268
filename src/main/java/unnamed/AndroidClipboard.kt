/*
 * Adapts the Android system clipboard to Compose's ClipboardManager interface. setText stores the
 * string as a plain-text clip, and getText reads the first item of the primary clip back as an
 * unstyled AnnotatedString, so any styling is lost on the round trip.
 */
package unnamed

import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.text.AnnotatedString

class AndroidClipboard(context: Context) :
    androidx.compose.ui.platform.ClipboardManager {
    val clipboardManager: ClipboardManager =
        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    override fun setText(annotatedString: AnnotatedString) {
        clipboardManager.setPrimaryClip(
            ClipData.newPlainText(
                "plain text", annotatedString.toCharSequence()
            )
        )
    }

    fun AnnotatedString.toCharSequence(): CharSequence {
        return text
    }

    fun CharSequence?.toAnnotatedString(): AnnotatedString? {
        if (this == null) return null
        return AnnotatedString(this.toString())
    }

    fun hasPlainText(): Boolean {
        // Returns false when there is no primary clip, since the description is then null.
        return clipboardManager.primaryClipDescription?.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) ?: false
    }

    override fun getText(): AnnotatedString? {
        if (clipboardManager.hasPrimaryClip()) {
            // Only item 0 is read; an item with no text gives null through toAnnotatedString.
            return clipboardManager.primaryClip!!.getItemAt(0).text.toAnnotatedString()
        }

        return null
    }
}
