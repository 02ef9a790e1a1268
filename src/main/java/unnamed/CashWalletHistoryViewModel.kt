/*
 * Fetches one page of cash-wallet transaction history through the repository and publishes it on
 * history, showing a loading indicator until the request succeeds or fails; failures are signalled
 * through notifyFailure rather than a value.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import javax.inject.Inject

class CashWalletHistoryViewModel @Inject constructor() : BaseViewModel(){

    val history = LiveData2<TransactionHistoryResponse>()

    fun loadHistory(page: Int, pageSize: Int, type: ArrayList<String>) {
        showLoading()
        val account = mapOf("fleetId" to getFleetId(), "userId" to getUserId())
        // An empty filter becomes the single type "all"; this mutates the caller's list.
        if(type.isEmpty()){
            type.add("all")
        }
        val query = RideRequestBuilder.buildDriverTransactionsQuery(
            page, pageSize, account["fleetId"] ?: "",account["userId"] ?: "" , type)


        val req: suspend () -> TransactionHistoryResponse = { repository.getCashWalletHistory(query) }
        launchRequest(viewModelScope, req, {
            hideLoading()
            history.value = it
        }, onError = {
            hideLoading()
            history.notifyFailure()
        })
    }

    fun getIsAvailable(): Boolean{
        return repository.isOnline()
    }
}
