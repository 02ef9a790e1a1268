/*
 * Backs a sign-in screen: it keeps the chosen country and a searchable country list, builds login
 * JSON from phone or username input, and hands it to the repository together with a new
 * SignInResponseHandler. Country state starts in onContextReady, which calls initCountry; that
 * either keeps the current selection or restores a stored country and loads the device's country
 * list on an IO coroutine. Sign-in comes from submitSignIn or from the referral path,
 * checkReferrer then callApiGetUserInfo, and both end in submitRequest. When the stored session is
 * active, submitSignIn first fetches an MQTT certificate. Most network calls show loading first
 * and hide it or call clearError in their callbacks.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.mivitra.lib.library.QUpReferrer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Locale
import javax.inject.Inject

class SignInViewModel @Inject constructor() : BaseViewModel() {

    val phoneNumberUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()

    /**
     * Unfiltered master list that filterCountries searches; only loadCountryInfo fills it, so
     * filtering before that load finishes yields an empty list.
     */
    private val countries = ArrayList<Country>()

    // LiveData
    // 1 = initial step; 2 and 3 are reset back to 1 by resetStepIfNeeded
    val stepState = LiveData2<Int>()
    val countryList = LiveData2<List<Country>>()
    val countryObserver = LiveData2<Country?>()
    /**
     * Set only by restoreSavedCountry, with the array from getStoredCredentials.
     */
    val credentialsLiveData = LiveData2<Array<String?>>()
    val errorCodeLiveData = LiveData2<Int>()
    val fleetInfo = LiveData2<ResetPasswordResponse?>()
    private val signInState = LiveData2<Any>()

    fun saveLoginCountry(country: String, phone: String, context: Context) {
        val cont = findCountryByIso(country, context)
        repository.savePhoneNumber(phone, Gson().toJson(cont))
    }

    /**
     * Loads the whole device country list on each call and compares it with the lowercased ISO. An
     * entry whose mCountryISO is null throws because of the !!.
     */
    fun findCountryByIso(iso: String, context: Context): Country? {
        return DeviceUtils.loadCountries(context).first.firstOrNull {
            it.mCountryISO!! == iso.lowercase(Locale.US)
        }
    }

    /**
     * Requires a selected country, since countryObserver.value!! throws otherwise. The body is
     * {phone: {country, number}, fleetId, appType}, with spaces removed from the number, so "612
     * 345 678" is sent as "612345678".
     */
    fun callApiResetPassword(phone: String) {
        showLoading()
        val country = countryObserver.value!!
        val params = HashMap<String, Any>()
        val phoneMap = HashMap<String, Any>()
        phoneMap["country"] = country.mCountryISO ?: ""
        phoneMap["number"] = phone.replace(" ", "")
        params["phone"] = phoneMap
        params["fleetId"] = repository.getFleetCode() ?: ""
        params["appType"] = "driver"
        launchWithCallbacks(
            scope = viewModelScope,
            block = { repository.resetPassword(params) },
            onSuccess = {
                hideLoading()
                fleetInfo.value = it
            },
            onError = { clearError() }
        )
    }

    /**
     * The liveData block runs when the result is observed. It clears cached fleet info first and
     * falls back to the stored fleet code when fleetId is null; if both are null, the !! throws.
     * Nothing is emitted on failure; clearError is called instead.
     */
    fun checkFleetInfo(fleetId: String? = null): LiveData<FleetInfo> = liveData {
        showLoading()
        repository.clearFleetInfo()
        val fleetInfo = fetchWithErrorLogging { repository.fetchFleetInfo(fleetId ?: repository.getFleetCode()!!, repository.getCity() ?: "") }

        hideLoading()
        if (fleetInfo == null) {
            clearError()
        } else {
            emit(fleetInfo)
        }
    }

    fun getFleetList(): ArrayList<FleetItem> {
        return arrayListOf(FleetItem(repository.getFleetCode(), repository.getCompanyName()))
    }

    fun getFleetId2(): String? {
        return repository.getFleetCode()
    }

    fun isPhoneVerified(): Boolean {
        return repository.isPhoneVerified()
    }

    fun selectCountry(country: Country) {
        countryObserver.value = country
        setStepInitial()
    }

    /**
     * If a country is already selected it is written back unchanged. Otherwise the stored country
     * is restored before the async load starts, so loadCountryInfo's null check leaves the
     * restored choice in place.
     */
    fun initCountry(context: Context) {
        val storedCountry = countryObserver.value
        if (storedCountry != null) {
            countryObserver.value = storedCountry
        } else {
            restoreSavedCountry()
            loadCountryInfo(context)
        }

    }

    /**
     * Uppercases both sides, so matching is a case-insensitive substring test on name or code;
     * "ger" matches "Germany". Empty text matches every country.
     */
    fun filterCountries(newText: String) {
        val query = newText.uppercase(Locale.US)
        val filteredList = countries.filter {
            it.mName!!.uppercase(Locale.US).contains(query) || it.mCountryCodeStr!!.uppercase(Locale.US).contains(query)
        }

        countryList.value = filteredList
    }

    /**
     * Runs only when the first stored value is non-null. The second value is then parsed as a
     * Country in JSON; if parsing gives null, nothing changes.
     */
    fun restoreSavedCountry() {
        val credentials = getStoredCredentials()
        if (credentials[0] != null) {
            val country = Gson().fromJson(credentials[1], Country::class.java)
                ?: return
            // Rebuilds the country from a comma-joined string, so name "France", ISO "fr" and code
            // "33" become "France,fr,33", followed by mNum.
            countryObserver.value = Country(country.run { "$mName,$mCountryISO,$mCountryCode" }, country.mNum)
            credentialsLiveData.value = credentials
        }
    }

    fun loadCountryInfo(context: Context) {
        // Runs in a new scope on ioDispatcher, so it uses postValue. The list is applied only when
        // it is non-empty and some entry matches the device's lowercased ISO.
        CoroutineScope(ioDispatcher).launch {
            val newCountries = DeviceUtils.loadCountries(context).first
            val newSelectedCountry = newCountries.firstOrNull { it.mCountryISO == DeviceUtils.getCountryIso(context)?.lowercase(Locale.US) }

            if (newCountries.isNotEmpty() && newSelectedCountry != null) {
                countries.run {
                    clear()
                    addAll(newCountries)
                }
                countryList.postValue(newCountries)
                // Does not replace a country that was already selected or restored.
                if (countryObserver.value == null) countryObserver.postValue(newSelectedCountry)
            }
        }
    }

    fun onPermissionResult(
        context: Context,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Reads only the first grant result, and acts only when nothing is stored. Clearing the
        // country makes initCountry take the restore-and-load branch again.
        if (permissions.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED &&
            getStoredCredentials()[0] == null
        ) {
            countryObserver.value = null
            initCountry(context)
        }
    }

    /**
     * Index 0 of the referral info is a token, and index 1 and 2 are passed on as number and
     * country. Returns true once the login flow has been started.
     */
    fun checkReferrer(context: Context): Boolean {
        val referrer =
            QUpReferrer.store.getReferralInfo(context)
        if (!referrer[0].isNullOrEmpty()) {
            callApiGetUserInfo(context, referrer)
            return true
        }
        return false
    }

    fun callApiGetUserInfo(context: Context, referrer: Array<String?>) {
        showLoading()
        var fcmToken: String? = null
        val isGmsAvailable = DeviceUtils.isGmsAvailable(context)
        if (isGmsAvailable) {
            fcmToken = try {
                FirebaseInstanceId.getInstance().token
            } catch (t: Throwable) {
                t.printStackTrace()
                null
            }
        }
        // Falls back to the device ID when GMS is missing, when the token call throws, or when the
        // token is empty.
        val regId = if (fcmToken.isNullOrEmpty()) {
            DeviceUtils.getDeviceId(context)
        } else {
            fcmToken
        }
        // A fleet count of exactly 1 means username login, the same value getLoginType returns.
        val isEmail = repository.getFleetCount() == 1
        val params =
            UserInfo.buildUserLoginJson(
                context = context,
                useUserName = isEmail,
                number = referrer[1],
                country = referrer[2],
                username = null,
                password = null,
                fleetId = repository.getFleetCode(),
                deviceToken = regId,
                imei = DeviceUtils.getDeviceId(context)
            )

        // When the referrer already carries a number, the login is submitted directly and the
        // token lookup is skipped.
        if (!referrer[1].isNullOrEmpty()) {
            submitRequest(params)
            return
        }
        params.put("referralToken", referrer[0])

        launchWithCallbacks(
            scope = viewModelScope,
            block = { repository.fetchUserInfo(params) },
            onSuccess = {
                if (it.returnCode == 1) {
                    // Missing info or number counts as a failed lookup. As with a returnCode other
                    // than 1, the stored referrer is cleared so the referral path is not taken
                    // again.
                    if (it.info == null || it.number == null) {
                        hideLoading()
                        QUpReferrer.store.storeReferrer(context, null)
                    } else {
                        QUpReferrer.store.savePhoneAndCountry(context, it.number, it.country)
                        val phoneInfo = JSONObject()
                        phoneInfo.put("country", it.country)
                        phoneInfo.put("number", it.number)
                        params.put("phone", phoneInfo)
                        submitRequest(params)
                    }
                } else {
                    hideLoading()
                    QUpReferrer.store.storeReferrer(context, null)
                }
            },
            onError = { hideLoading() }
        )
    }

    /**
     * Returns without a request when the user's fleet matches the stored code, and also when both
     * are null. Otherwise it fetches in the background with no callbacks.
     */
    fun loadNewFleetInfo() {
        val fleetId = repository.getUserInfo()?.fleetId
        if (fleetId == repository.getFleetCode()) return

        launchWithCallbacks(
            scope = CoroutineScope(ioDispatcher),
            block = { repository.fetchFleetInfo(fleetId!!, getUserToken()) },
        )
    }

    /**
     * response stays null unless callApiMqttConfig obtained a server config first.
     */
    private fun submitRequest(
        params: JSONObject,
        response: ServerConfigResponse? = null
    ) {
        repository.loadServerConfig(params, response, SignInResponseHandler())
    }

    fun setStepInitial() {
        stepState.value = 1
    }

    fun setStepFailed() {
        stepState.value = 2
    }

    fun setStepCompleted() {
        stepState.value = 3
    }

    /**
     * Returns true only when the step was 2 or 3 and has been set back to 1.
     */
    fun resetStepIfNeeded(): Boolean {
        return if (stepState.value == 2 || stepState.value == 3) {
            setStepInitial()
            true
        } else {
            false
        }
    }

    fun submitSignIn(
        phone: String,
        ime: String,
        regId: String,
        verifyCode: String?,
        password: String,
        userName: String,
        context: Context,
        idToken: String?
    ) {
        val country = countryObserver.value
        val countryIso = country?.mCountryISO
        val isEmail = (repository.getFleetCount() == 1)
        // Keeps digits only, so "+1 (555) 010-2000" becomes "15550102000". The unstripped phone is
        // what gets saved below.
        val phoneValue = phone.replace(Regex("[^0-9]"), "")
        val fleetId = repository.getFleetCode()
        val passwordValue = password.ifEmpty { null }
        val params = UserInfo.buildUserLoginJson(
            context,
            isEmail,
            phoneValue,
            countryIso,
            userName.trim(),
            passwordValue,
            fleetId,
            regId,
            ime
        )
        // With org.json, putting a null value removes the key, so a missing code or token is left
        // out of the request.
        params.put("verifyCode", verifyCode)
        params.put("idToken", idToken)
        // Phone logins store the phone and country as JSON for restoreSavedCountry; username
        // logins store the trimmed username instead.
        if (!isEmail) {
            val countryGson = Gson().toJson(country)
            repository.savePhoneNumber(phone, countryGson)
        } else {
            repository.setUsername(userName.trim())
        }

        showLoading()
        val newConfig = repository.getSession()
        if (newConfig?.active == true) {
            callApiMqttConfig(context, params)
        } else {
            submitRequest(params)
        }
    }

    fun callApiMqttConfig(
        context: Context,
        params: JSONObject
    ) {
        // Saves the returned certificate even when it is null. The keystore is installed only when
        // both keys are non-empty, and the login is always submitted afterwards with the response.
        launchWithCallbacks(
            scope = viewModelScope,
            block = { repository.getServerConfig(params) },
            onSuccess = {
                val newConfig = it.mqttCertificate
                repository.saveSession(newConfig)
                if (newConfig != null && !newConfig.certificateKey.isNullOrEmpty() && !newConfig.privateKey.isNullOrEmpty()) {
                    MqttSession.installKeystore(
                        context,
                        newConfig.certificateKey!!,
                        newConfig.privateKey!!,
                        newConfig.clientId
                    )
                }
                submitRequest(params, it)
            },
            onError = { clearError() }
        )
    }

    fun isAccountLocked(): Boolean {
        return repository.isDriverBlocked()
    }

    fun isSubscribed(): Boolean {
        return repository.isSubscribed()
    }

    fun getUserToken(): String {
        return repository.getUserToken()
    }

    fun getCurrentLocation(): CurrentLocation {
        // Wraps the last location of the current flight info, or null when there is none.
        return CurrentLocation(repository.getCurrentFlightInfo()?.locations?.lastOrNull())
    }

    fun isSessionValid(): Boolean {
        return repository.getSessionToken() != null
    }

    fun getDeviceId(): String {
        return repository.getUserInfo()?.imei ?: ""
    }

    fun isFirstLaunch(): Boolean {
        return repository.isFirstRun()
    }

    fun getLoginType(): Int {
        return repository.getFleetCount()
    }

    /**
     * Index 0 is the user prefix and index 1 the system locale; restoreSavedCountry and
     * onPermissionResult read them by position.
     */
    fun getStoredCredentials(): Array<String?> {
        return arrayOf(repository.getCurrentUserPrefix(), repository.getSystemLocale())
    }

    fun setNotificationsEnabled(enabled: Boolean) {
        repository.setNotifyEnabled(enabled)
    }

    fun setTermsAccepted(accepted: Boolean) {
        repository.setTermsAccepted(accepted)
    }

    /**
     * Country setup waits for a Context because loading countries and reading the device ISO need
     * one.
     */
    override fun onContextReady(context: Context) {
        super.onContextReady(context)
        initCountry(context)
    }

    companion object
}
