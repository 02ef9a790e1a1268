package unnamed

import androidx.lifecycle.viewModelScope
import javax.inject.Inject

open class CreditWalletViewModel @Inject constructor() : BaseViewModel() {
    val balance = LiveData2<WalletBalance>()

    fun loadBalance() {
        showLoading()
        val params = hashMapOf<String, Any>("fleetId" to (getFleetId() ?: ""), "userId" to (getUserId() ?: ""))
        launchWithCallbacks(viewModelScope, { repository.getWalletBalance(params) },
            { hideLoading(); balance.value = it }, onError = { hideLoading(); postError(it) })
    }
}
