/*
 * Keeps the wallet balance and the last withdraw result as LiveData2, filling both through
 * repository calls run by launchRequest in viewModelScope. A withdraw shows loading, posts amount,
 * currency and destination, and on success stores the result and reloads the balance; on failure
 * it hides loading and clears the result and error.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import javax.inject.Inject

class WithDrawViewModel @Inject constructor() : BaseViewModel() {
    private val withdrawResult = LiveData2<WithdrawResult>()

    val balance = LiveData2<WalletBalance>()

    fun getBankingSetting() = repository.getTrip()

    fun loadBalance() {
        // Null fleet or user ids go out as empty strings rather than as omitted keys.
        val params = hashMapOf<String, Any>("fleetId" to (getFleetId() ?: ""), "userId" to (getUserId() ?: ""))
        launchRequest(viewModelScope, { repository.getWalletBalance(params) }, { balance.value = it }, { balance.clear() })
    }

    /**
     * Requests withdraw.
     */
    fun withdraw(amount: Double, iso: String, destination: String) {
        showLoading()
        val params = HashMap<String, Any>().apply {
            put("amount", amount)
            put("currencyISO", iso)
            put("destination", destination)
        }

        launchRequest(viewModelScope, {
            repository.postWithdraw(params)
        }, {
            hideLoading()
            withdrawResult.value = it
            loadBalance()
        }, onError = {
            hideLoading()
            withdrawResult.clear()
            clearError()
        })
    }

    fun getWithdrawResult(): LiveData2<WithdrawResult> = withdrawResult
}
