package unnamed

import javax.inject.Inject

class CashWalletHistoryViewModel @Inject constructor() : BaseViewModel(){

    val history = LiveData2<TransactionHistoryResponse>()

    fun loadHistory(page: Int, pageSize: Int, type: ArrayList<String>) {
        showLoading()
        val account = repository.sessionParams()
        if(type.isEmpty()){
            type.add("all")
        }
        val query = RideRequestBuilder.buildDriverTransactionsQuery(
            page, pageSize, account["fleetId"] ?: "",account["userId"] ?: "" , type)


        val req: suspend () -> TransactionHistoryResponse = { repository.fetchTransactionHistory(query) }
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
