package unnamed

import androidx.lifecycle.viewModelScope
import javax.inject.Inject

open class CreditWalletViewModel @Inject constructor() : BaseViewModel() {
    val balance = LiveData2<WalletBalance>()

    /** The entry of "top up a customer or driver": the fleet lets its drivers top up customers' or other drivers' wallets from the credit wallet. */
    val canTopUpOthers: Boolean get() = repository.localDataSource.database.let {
        // Either setting alone is enough to show the entry.
        SettingsStore.INSTANCE.isAllowDrvTopupPaxViaCreditWallet(it) || SettingsStore.INSTANCE.isAllowDrvTopupDriverViaCreditWallet(it)
    }

    fun loadBalance() {
        showLoading()
        // A missing fleet or user id is sent as an empty string, not left out.
        val params = hashMapOf<String, Any>("fleetId" to (getFleetId() ?: ""), "userId" to (getUserId() ?: ""))
        // Loading is hidden on success and on error alike.
        launchWithCallbacks(viewModelScope, { repository.getWalletBalance(params) },
            { hideLoading(); balance.value = it }, onError = { hideLoading(); postError(it) })
    }
}
