package unnamed

import android.content.Context
import android.util.Patterns
import android.widget.ArrayAdapter
import com.ydrive.driver.R

// Choices of a bank form field: a spinner's items or an auto-complete field's suggestions
class FormAdapter(context: Context, spinner: Boolean = false) : ArrayAdapter<String>(context,
    if (spinner) android.R.layout.simple_spinner_dropdown_item else android.R.layout.simple_dropdown_item_1line)

// The text for a server return code: the app's "error_<code>" string where it has one
object ReturnCodeMessages {
    /**
     * Looks up R.string.error_<code> by reflection. A code with no such string falls back to
     * bank_info_not_saved, so renaming an error_ string silently sends its code to the fallback.
     */
    fun getMessageRes(code: Int): Int =
        runCatching { R.string::class.java.getField("error_$code").getInt(null) }.getOrDefault(R.string.bank_info_not_saved)
}

object Validator {
    fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
