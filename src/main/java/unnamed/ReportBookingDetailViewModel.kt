/*
 * Gives the booking report detail screen the repository's currency list and 24-hour setting, and
 * hands out its no-data and error event streams.
 */
package unnamed

import javax.inject.Inject

class ReportBookingDetailViewModel @Inject constructor() : BaseViewModel() {
    private val noDataEvent = LiveData2<Any>()
    private val errorEvent = LiveData2<Any>()

    fun getCurrencies(): List<Currency2>? = repository.getCurrencies()
    fun is24HourFormat(): Boolean = repository.is24HourFormat()
    fun getNoDataEvent(): LiveData2<Any> = noDataEvent
    fun getErrorEvent(): LiveData2<Any> = errorEvent
}
