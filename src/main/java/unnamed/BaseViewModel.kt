/*
 * Base class for view models that exposes loading and error LiveData, reads user, fleet and config
 * values from the injected repository, and starts repository calls through launchWithCallbacks.
 * Some calls run in viewModelScope and are cancelled when the view model is cleared. Others start
 * in a new CoroutineScope on ioDispatcher and are not cancelled. Sharing starts in shareContent,
 * which builds a URL and passes it either to shareShortLink, which asks the repository for a short
 * link, or straight to shareText, which opens the system chooser. getSessionTracker creates a
 * MapProvider on first use, caches it in sessionTracker, and onCleared releases it.
 */
package unnamed

import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ydrive.driver.R
import kotlinx.coroutines.CoroutineScope
import org.json.JSONException
import org.json.JSONObject
import java.net.URLDecoder
import javax.inject.Inject

abstract class BaseViewModel : ViewModel() {

    /**
     * Must be injected before any method here runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var repository: DataRepository
    /**
     * Both LiveData fields are written with value =, so showLoading, hideLoading, clearError and
     * postError must be called on the main thread.
     */
    val loadingState: MutableLiveData<Boolean> = LiveData2()
    val errorState: MutableLiveData<Throwable?> = LiveData2()
    var sessionTracker: MapProvider? = null

    // Hook for subclasses; does nothing by default
    open fun onContextReady(context: Context) {
    }
    /**
     * Null or empty text returns without opening anything; otherwise the text is sent as a
     * plain-text ACTION_SEND through the system chooser.
     */
    fun shareText(text: String?, context: Context) {
        if (text == null || text.isEmpty()) {
            return
        }

        val share = Intent()
        share.action = Intent.ACTION_SEND
        share.putExtra(Intent.EXTRA_SUBJECT, "")
        share.putExtra(Intent.EXTRA_TEXT, text)
        share.type = "text/plain"

        context.startActivity(
            Intent.createChooser(
                share,
                context.getString(R.string.share_via)
            )
        )
    }


    fun showLoading() {
        loadingState.value = true
    }

    fun hideLoading() {
        loadingState.value = false
    }

    fun clearError() {
        errorState.value = null
    }

    fun postError(e: Throwable) {
        errorState.value = e
    }

    /**
     * Runs in a new scope on ioDispatcher rather than viewModelScope, so the request is not
     * cancelled when the view model is cleared.
     */
    open fun updateDeviceToken(token: String, isHuawei: Boolean = false) {
        val json = HashMap<String, Any>()
        json.put("deviceToken", token)
        json.put("isHuawei", isHuawei)
        launchWithCallbacks(
            CoroutineScope(ioDispatcher),
            block = {
               repository.updateDeviceToken(json)
            }
        )
    }
    fun trackNotify(id: String) {
      val userMap= repository.getUserInfo()
        val userId = userMap!!.userId!!
        val fleetId = userMap.fleetId!!
        val json = HashMap<String, Any>()
        try {
            json.put("campaignId", id)
            json.put("userId", userId)
            json.put("fleetId", fleetId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        launchWithCallbacks(
            viewModelScope,
            block = {
                repository.trackNotify(json)
            },
            onSuccess = {

            }
        )
    }
    /**
     * Drops shortcuts whose available value is exactly "pax"; returns null when the repository has
     * no shortcut list.
     */
    fun getNonPaxItems(): List<AppShortcut>? {
        return repository.getShortcuts()?.filterNot {
            it.available == "pax"
        }
    }
    /**
     * Releases the MapProvider cached by getSessionTracker, if one was created.
     */
    public override fun onCleared() {
        super.onCleared()
        active = true

        // Release sessionTracker
        sessionTracker?.release()
    }
    fun getAuthToken(): String? = repository.getSessionToken()
     /**
      * Example: first name Ann with no last name gives "Ann null", since a missing part is
      * formatted as the text null.
      */
     fun getFullName(): String {
        return java.lang.String.format(
            "%s %s",
            repository.getUserInfo()?.firstName,
            repository.getUserInfo()?.lastName

        )
    }
    fun getFleetId(): String? {
        return repository.getFleetCode()
    }
    fun getRegion(): String? {
        return repository.getCountryCode()
    }

    /**
     * Both key lookups return the first type whose keyName matches, or null when none does.
     */
    fun getIconForKey(type: String): String? {
        return repository.getTypeList().find { it.keyName == type }?.icon
    }
    fun getNameForKey(type: String): String? {
        return repository.getTypeList().find { it.keyName == type }?.name
    }
    fun getPendingCount(): Int {
        return repository.getBookCount()
    }
    fun findByKey(key: String): KeyValueItem? {
        return repository.getMessagesList()?.find { it.key == key }
    }

    /**
     * Builds the MapProvider only on the first call and returns the cached instance after that;
     * the first argument is true when the current user key is non-empty.
     */
    fun getSessionTracker(context: Context): MapProvider {
        var ntrack = sessionTracker
        if (ntrack == null) {
            ntrack = MapProvider(
                !repository.getCurrentUserKey().isNullOrEmpty(),
                repository.getCurrentUserKey() ?: "",
                repository.getFleetCode() ?: "",
                repository.getTrackingUser(),
                "YOUR_APP_SOURCE_ID",
               repository.getTrackingKey() ?: ""

            )
        }
        sessionTracker = ntrack
        return sessionTracker!!

    }
    fun getMapToken() {
        val json = QueryFactory.buildMapTokenQuery(repository.getSessionToken())
        launchWithCallbacks(
            CoroutineScope(ioDispatcher),
            block = {
                repository.getMapToken(json)
            }
        )
    }
    var active: Boolean = true
    fun getUserId(): String? {
        return repository.getUserInfo()?.userId
    }
    fun getReferralCode(): String? {
        return repository.getCountryInfo()?.code
    }
    fun isFeatureEnabled(): Boolean {
        return repository.isLoggedIn()
    }
    /**
     * A null or empty type becomes "event", and a null originUrl or eventId becomes an empty
     * string. On success the short_url is shared, or originUrl when short_url is null or empty;
     * both success and error call hideLoading.
     */
    fun shareShortLink(
        originUrl: String?,
        eventId: String?,
        type: String? = null,
        context: Context
    ) {
        val json = HashMap<String, Any>()
        json["origin_url"] = originUrl ?: ""
        if (type.isNullOrEmpty()) {
            json["type"] = "event"
        } else {
            json["type"] = type
        }
        json["eventId"] = eventId ?: ""
        json["referral_code"] = getReferralCode() ?: ""
        launchWithCallbacks(
            viewModelScope,
            block = {
                repository.getShortLink(json)
            },
            onSuccess = {
                hideLoading()
                val shareLink =
                    if (it.short_url.isNullOrEmpty()) originUrl else it.short_url.toString()
                shareText(shareLink, context)
            },
            onError = {
                hideLoading()
            }
        )
    }
    /**
     * Example: constVar "USER_TYPE,APP_TYPE" appends "&userType=driver&appType=driver" to the
     * decoded URL. Tokens are matched exactly with no trimming, so a token with a leading space or
     * an unknown token adds nothing.
     */
    fun shareContent(
        shareModel: ShareModel,
        context: Context
    ) {
        val shareUrl = shareModel.urlShare
        val constVar = shareModel.constVar
        val const = constVar?.split(",")
        // Only the exact string "true" sends the URL through shareShortLink; any other value
        // shares it directly.
        val isShortLink = shareModel.isShortLink == "true"
        var url = URLDecoder.decode(shareUrl, "UTF-8").toString()
        const?.forEach {
            when (it) {
                "USER_TYPE" -> {
                    url += "&userType=driver"
                }
                "APP_NAME" -> {
                    url += "&appName=${context.getString(R.string.app_name)}"
                }
                "APP_ID" -> {
                    url += "&appId=YOUR_APP_ID"
                }
                "USER_ID" -> {
                    // A null user id, referral code or fleet id is written into the URL as the
                    // text null.
                    url += "&userId=${getUserId()}"
                }
                "REFERRAL_CODE" -> {
                    url += "&referralCode=${getReferralCode()}"
                }
                "FLEET_ID" -> {
                    url += "&fleetId=${getFleetId()}"
                }
                "APP_TYPE" -> {
                    url += "&appType=driver"
                }
            }
        }
        if (isShortLink) {
            shareShortLink(url, null, context = context)
        } else {
            shareText(url, context)
        }
    }
    /**
     * The language request runs in the background, and the code below continues at once without
     * waiting for it.
     */
    fun pushLanguage(context: Context, language: String) {
        val json = HashMap<String, Any>()
        try {
            json.put("language", language)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        launchWithCallbacks(
            CoroutineScope(ioDispatcher),
            block = {
                repository.pushLanguage(json)
            },
            onSuccess = {
            }
        )
        val me = repository.getUserInfo()
        if (me != null) {
            // The login payload is built from user info read before clearUserData runs, then
            // passed to loadServerConfig with verifyCode set to "1"; with no stored user, only the
            // language request is made.
            val json = me.getUserLogin(repository.getFleetCount() == 1, context)
            json.put("verifyCode", "1")
            repository.clearUserData()
            repository.loadServerConfig(json, null, null)
        }
    }



}
