/*
 * Checks the pickup formatters against fixed time zones, and that parsing then formatting returns
 * the server string unchanged.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Test

class DateUtilsTest {
    private val pickUpTime = "2026-12-12T08:30:00.000Z"

    @Test
    fun pickupTimeIsShownInThePickupTimeZone() {
        // 08:30 UTC plus seven hours gives 15:30; at this instant New York is five hours behind
        // (03:30 AM) and Sydney eleven ahead (19:30).
        assertEquals("2026/12/12 15:30", DateUtils.formatPickup(pickUpTime, "Asia/Ho_Chi_Minh"))
        assertEquals("2026/12/12 03:30 AM", DateUtils.formatDateTime(pickUpTime, "America/New_York", false).uppercase())
        assertEquals("19:30", DateUtils.formatTime(pickUpTime, true, "Australia/Sydney"))
    }

    @Test
    fun serverTimeRoundTrips() {
        assertEquals(pickUpTime, DateUtils.format(DateUtils.parseDate(pickUpTime)))
    }
}
