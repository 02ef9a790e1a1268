package unnamed

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.google.firebase.messaging.FirebaseMessaging
import org.json.JSONObject
import javax.inject.Inject

class ProfileViewModel @Inject constructor() : BaseViewModel() {

    private val logoutResult = SingleLive<Any?>()
    private val avatarUpdateStatus = SingleLive<Int?>()
    private val pendingState = SingleLive<Int?>()

    val options get() = repository.options()
    val phone get() = repository.phone()
    val userId get() = repository.userId()
    fun getPendingState(): SingleLive<Int?> { return pendingState }
    fun getLogoutResult(): SingleLive<Any?> { return logoutResult }

    fun getRatingText(): String {
        val job = repository.currentJob() ?: return ""
        val rating = job.rating ?: return ""
        val avg = if(rating.stars > 0 && rating.times > 0)
            CurrencyFormatter.roundDecimal(rating.stars.toDouble() / rating.times, 1).toString()
        else "5.0"
        return avg
    }
    val driverInfo get(): FleetInfo.SocialSettings { return repository.socialSettings() }
    val account get() = repository.userInfo()
    val registered get() = repository.registered()
    val paymentEnabled get() = repository.paymentEnabled()
    val autoAccept get() = repository.autoAccept()

    fun logout(context: Context) {
        showLoading()
        val queries = JSONObject()
        launchNetworkBoundResource(viewModelScope, {
            repository.logoutRequest(queries)
        }, {
            hideLoading()
            repository.clearSession()
            logoutResult.value = it
        }, {
            val fleetId = repository.fleetId()
            FirebaseMessaging.getInstance().unsubscribeFromTopic("${fleetId}_inbox_d")
                .addOnCompleteListener {  }.addOnFailureListener {  }
            repository.setContext(context)
        }, {
            clearError()
        })
    }

    fun getAvatarUpdateStatus(): SingleLive<Int?> { return avatarUpdateStatus }

    fun updateAvatar(queries: JSONObject) {
        showLoading()
        launchNetworkBoundResource(viewModelScope, {
            repository.uploadAvatar(queries)
        }, {
            hideLoading()
            if(it.returnCode == 200)
                avatarUpdateStatus.value = 1
        }, {
            if(it.returnCode == 200)
                repository.saveAvatar(it.response!!.avatar!!)
        }, {
            hideLoading()
            avatarUpdateStatus.clear()
        })
    }

    override fun onContextReady(context: Context) {
        super.onContextReady(context)
        if(isActive()) {
            setActive(false)
            pendingState.clear()
        }
    }
}
