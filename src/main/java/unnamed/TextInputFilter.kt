package unnamed

import android.text.InputFilter
import android.text.Spanned

/** Keeps letters, digits, spaces and the punctuation of names and addresses; drops emoji and other symbols. */
class TextInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val kept = source.subSequence(start, end).filter { it.isLetterOrDigit() || it.isWhitespace() || it in ".,-'/#&()" }
        // Returning null keeps the input as typed. Otherwise the filtered text replaces it, so
        // "Ab😀" becomes "Ab".
        return if (kept.length == end - start) null else kept
    }
}
