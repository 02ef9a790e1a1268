/*
 * Gives a screen the current booking and the 24-hour clock setting.
 */
package unnamed

import javax.inject.Inject

class ReferralReportViewModel @Inject constructor() : BaseViewModel() {
    fun getBooking(): Booking? = repository.getCurrentBooking()

    fun isTwentyFourHour(): Boolean = repository.is24HourFormat()
}
