package unnamed

import androidx.lifecycle.viewModelScope
import javax.inject.Inject

class WithDrawViewModel @Inject constructor() : BaseViewModel() {
    private val withdrawResult = LiveData2<WithdrawResult>()

    fun getBankingSetting() = getRepository().getBankingSetting()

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

        viewModelScope.launchSafely({
            getRepository().postWithdraw(params)
        }, {
            hideLoading()
            withdrawResult.value = it
        }, onError = {
            withdrawResult.clear()
            clearError()
        })
    }

    fun getWithdrawResult(): LiveData2<WithdrawResult> = withdrawResult
}
