package unnamed

import androidx.core.text.HtmlCompat

// Titles may come from the server with HTML entities or tags: shown as plain text
object TextSanitizer {
    /**
     * "Tom &amp; Jerry" becomes "Tom & Jerry". trim removes the surrounding whitespace the HTML
     * parse can leave.
     */
    fun sanitize(text: String): String = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()
}
