/*
 * Checks ExpiryDateValidator around the current month, building the cases from the clock so the
 * test holds whenever it runs.
 */
package unnamed

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar

class ExpiryDateValidatorTest {
    private val now = Calendar.getInstance()
    /**
     * Calendar months count from 0, so one is added to get 1 to 12.
     */
    private val month = now.get(Calendar.MONTH) + 1
    private val year = now.get(Calendar.YEAR) % 100

    /**
     * Two digits each, with the year cut to its last two digits.
     */
    private fun mmYY(m: Int, y: Int) = "%02d/%02d".format(m, y % 100)

    @Test
    fun acceptsThisMonthAndLaterInTwoOrFourDigits() {
        assertTrue(ExpiryDateValidator.isValid(mmYY(month, year)))
        assertTrue(ExpiryDateValidator.isValid("%02d/%d".format(month, now.get(Calendar.YEAR) + 1)))
    }

    @Test
    fun rejectsPastMonthsBadMonthsAndMalformedInput() {
        assertFalse(ExpiryDateValidator.isValid(mmYY(month, year - 1)))
        // Skipped in January, where the previous month would be 00, a case checked separately
        // below.
        if (month > 1) assertFalse(ExpiryDateValidator.isValid(mmYY(month - 1, year)))
        assertFalse(ExpiryDateValidator.isValid(mmYY(13, year + 1)))
        assertFalse(ExpiryDateValidator.isValid("00/%02d".format(year + 1)))
        // These cases cover a missing slash, a non-digit month and a one-digit year.
        assertFalse(ExpiryDateValidator.isValid("12%02d".format(year + 1)))
        assertFalse(ExpiryDateValidator.isValid("1a/%02d".format(year + 1)))
        assertFalse(ExpiryDateValidator.isValid("12/2"))
    }
}
