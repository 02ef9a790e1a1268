/*
 * Backs a driver profile screen. It reads rating, operation fields, phone and account data from
 * the repository and runs logout and avatar upload through launchNetworkBoundResource. Each call
 * passes a request, a result handler, a further response callback and an error handler. Results go
 * to LiveData2 holders the screen observes.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.google.firebase.messaging.FirebaseMessaging
import org.json.JSONObject
import okhttp3.MultipartBody
import javax.inject.Inject

class ProfileViewModel @Inject constructor() : BaseViewModel() {

    private val logoutResult = LiveData2<Any?>()
    private val avatarUpdateStatus = LiveData2<Int?>()
    val pendingState = LiveData2<Int?>()

    /**
     * Pairs evpNumber with evpExpiryDate, or returns two nulls when no operation is stored.
     */
    fun getOptions() = repository.getOperation()?.let { it.evpNumber to it.evpExpiryDate } ?: (null to null)
    fun getPhone() = repository.getDriverPhone()
    val avatarBaseUrl get() = repository.getImagesUrl()
    val isEditable get() = repository.localDataSource.isEditAvatar()
    fun getLogoutResult(): LiveData2<Any?> { return logoutResult }

    fun getRatingText(): String {
        val job = repository.getOperation() ?: return ""
        val rating = job.rating ?: return ""
        // Average stars per rating rounded to one place, e.g. 47 stars over 10 times gives "4.7".
        // "5.0" is used when either count is not positive, and "" when there is no operation or
        // rating.
        val avg = if(rating.stars > 0 && rating.times > 0)
            CurrencyFormatter.roundToPlaces(rating.stars.toDouble() / rating.times, 1).toString()
        else "5.0"
        return avg
    }
    fun getDriverInfo(): FleetInfo.SocialSettings? { return SettingsStore.INSTANCE.getSocialSetting(repository.localDataSource.database) }
    fun getAccount() = repository.getUserInfo()
    val isReadOnly get() = !isEditable
    /**
     * Password change is allowed for every login type except 1.
     */
    val canChangePassword get() = repository.localDataSource.getLoginType() != 1

    fun logout(context: Context) {
        showLoading()
        val queries = JSONObject()
        launchNetworkBoundResource(viewModelScope, {
            repository.logout(queries)
        }, {
            hideLoading()
            // Local data is cleared before logoutResult is set.
            repository.localDataSource.clearAll(context)
            logoutResult.value = it
        }, {
            val fleetId = repository.getFleetCode()
            // Unsubscribes from the fleet inbox topic named from the fleet code plus "_inbox_d";
            // completion and failure are ignored.
            FirebaseMessaging.getInstance().unsubscribeFromTopic("${fleetId}_inbox_d")
                .addOnCompleteListener {  }.addOnFailureListener {  }
            repository.setContext(context)
        }, {
            hideLoading()
            clearError()
        })
    }

    fun getAvatarUpdateStatus(): LiveData2<Int?> { return avatarUpdateStatus }

    fun updateAvatar(avatar: String) {
        showLoading()
        launchNetworkBoundResource(viewModelScope, {
            repository.uploadAvatar(MultipartBody.Part.createFormData("avatar", avatar))
        }, {
            hideLoading()
            if(it.returnCode == 200)
                avatarUpdateStatus.value = 1
        }, {
            if(it.returnCode == 200)
                // The avatar is stored locally only for a 200 reply; this assumes such a reply
                // carries an avatar.
                repository.setAvatar(it.response!!.avatar!!)
        }, {
            hideLoading()
            // On error the status is cleared, so no earlier success value stays visible.
            avatarUpdateStatus.clear()
        })
    }

    override fun onContextReady(context: Context) {
        super.onContextReady(context)
        if(active) {
            active = false
            // The first context callback resets pendingState; later ones skip it.
            pendingState.clear()
        }
    }
}
