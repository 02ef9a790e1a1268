package unnamed

import android.text.TextUtils
import java.util.Calendar

/**
 * Month and year are read from the Calendar given here. The shared instance below builds its
 * Calendar once, so the date stays fixed from first use rather than being read on each call.
 */
class ExpiryDateValidator internal constructor(private val calendar: Calendar) {

    fun getMonth(): Int {
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
        return calendar.get(Calendar.MONTH) + 1
    }

    val yearLastTwoDigits: Int
        get() = calendar.get(Calendar.YEAR) % 100

    private fun isValidExpiry(expiry: String): Boolean {
        // Testing for missing slash
        if (!expiry.contains("/")) {
            return false
        }
        // Trailing empty tokens are dropped, so "12/" gives one token and is rejected. "/12" keeps
        // its empty month and fails the check further down.
        val tokens = expiry.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        // Splitting on the slash should yield two tokens: month and year
        if (tokens.size != 2) {
            return false
        }
        val stringMonth = tokens[0]
        val stringYear = tokens[1]

        // Both month and year should only comprise of digits
        for (c in expiry.toCharArray()) {
            if (!(c == '/' || Character.isDigit(c))) {
                return false
            }
        }

        // Ensuring that the month is not empty
        if (TextUtils.isEmpty(stringMonth)) {
            return false
        }
        // The digit check above lets this parse without letters, and "07" reads as 7.
        val month = stringMonth.toInt()

        // A month can only be between 1 and 12
        if (month < 1 || month > 12) {
            return false
        }

        // Last two digits of the current year
        val currentYear = yearLastTwoDigits

        // Checking the length of the year token
        // An empty year can "never" happen as there is at least one digit.
        val year: Int = when (stringYear.length) {
            2 -> {
                // If the user only enters two digits, use it as is
                stringYear.toInt()
            }
            // A four-digit year keeps only its last two digits, so 1234 becomes 34.
            4 -> {
                // If the user enters 4 digits, use the last two digits
                stringYear.toInt() % 100
            }
            else -> {
                // Entering one, three or more than 4 digits means a bad year
                return false
            }
        }
        // In the current year, the current month itself is still accepted.
        if (year == currentYear && month < this.getMonth()) {
            return false
        }

        // A year below the current one counts as next century and may be at most 20 years ahead
        if (year < currentYear && year + 100 - currentYear > 20) {
            return false
        }
        return true
    }

    companion object {
        private val current: ExpiryDateValidator = ExpiryDateValidator(Calendar.getInstance())

        fun isValid(dateString: String): Boolean {
            return current.isValidExpiry(dateString)
        }
    }
}
