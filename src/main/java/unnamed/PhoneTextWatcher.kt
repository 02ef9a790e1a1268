package unnamed

import android.text.Editable
import android.text.TextWatcher
import com.google.i18n.phonenumbers.PhoneNumberUtil

// Formats a phone number as it is typed, in the style of the chosen country's calling code, and reports each change
class PhoneTextWatcher(private val onChanged: () -> Unit) : TextWatcher {
    /**
     * ZZ is libphonenumber's unknown region, used until a country code is set.
     */
    private var region = "ZZ"
    private var formatting = false

    fun setCountryCode(code: String?) {
        // A code that is not a number becomes 0, which maps to ZZ.
        region = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(code?.trim('+')?.toIntOrNull() ?: 0)
    }

    override fun afterTextChanged(s: Editable) {
        // Skips the change made by this method's own replace below, which would otherwise re-enter
        // it.
        if (formatting) return
        val formatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(region)
        var out = ""
        // Earlier formatting is dropped and only digits are fed in; the last inputDigit result is
        // the whole formatted text.
        s.filter { it.isDigit() }.forEach { out = formatter.inputDigit(it) }
        if (out != s.toString()) {
            formatting = true
            s.replace(0, s.length, out)
            formatting = false
        }
        onChanged()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
