package unnamed

import javax.inject.Inject

class ReferralReportViewModel @Inject constructor() : BaseViewModel() {
    fun getBooking(): ReferralSetting? = repository.getReferralSetting()

    fun isTwentyFourHour(): Boolean = repository.is24HourFormat()
}
