/*
 * Loads pages of the driver's receipts and passes each result to the screen through receiptData,
 * or the failure through errorData. The screen also reads the stored 24-hour and gross-earning
 * flags here.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import javax.inject.Inject

class HistoryViewModel @Inject constructor() : BaseViewModel() {
    private val receiptData = LiveData2<ReceiptResult>()
    private val errorData = LiveData2<Any>()

    fun getReceiptData(): LiveData2<ReceiptResult> = receiptData
    fun getErrorData(): LiveData2<Any> = errorData
    fun getTimeFormat(): Boolean = repository.is24HourFormat()
    fun isGrossEarning(): Boolean = repository.isGrossEarningShown()

    // One page of the driver's finished bookings of [type], [size] from [offset]
    fun loadReceipts(offset: Int, size: Int, type: String) {
        // A missing fleet or user id is sent as an empty string.
        val params = hashMapOf<String, Any>("fleetId" to (getFleetId() ?: ""), "userId" to (getUserId() ?: ""),
            "from" to offset, "size" to size, "type" to type)
        // The positional second argument is the success callback.
        launchWithCallbacks(viewModelScope, { repository.getReceipt(params) },
            { receiptData.value = it }, onError = { errorData.value = it })
    }
}
