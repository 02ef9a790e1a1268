/*
 * Loads one page of the driver's transactions into history. The loading indicator is shown first
 * and hidden on either outcome, and a failure calls notifyFailure on history instead of setting a
 * value.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import javax.inject.Inject

class TransactionHistoryViewModel @Inject constructor() : BaseViewModel() {
    val history = LiveData2<TransactionList>()

    fun loadHistory(from: Int, size: Int) {
        showLoading()
        // A missing fleet or user id is sent as an empty string, and the single "all" entry is the
        // type filter.
        val query = RideRequestBuilder.buildDriverTransactionsQuery(from, size, getFleetId() ?: "", getUserId() ?: "", arrayListOf("all"))
        launchRequest(viewModelScope, { repository.getTransactionList(query) }, { hideLoading(); history.value = it },
            { hideLoading(); history.notifyFailure() })
    }
}
