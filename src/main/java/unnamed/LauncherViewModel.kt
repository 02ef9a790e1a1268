/*
 * Drives launcher startup: fetching remote and version config, refreshing fleet info, checking the
 * stored fleet code and logging in. Background work goes through launchRequest on a new
 * IO-dispatcher scope, while checkFleetCode and login return LiveData that emit status codes or
 * results to an observer. All state is read from and written to repository, and the view model
 * holds no fields of its own.
 */
package unnamed

import android.content.Context
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.liveData
import com.google.android.gms.maps.model.LatLng
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope

class LauncherViewModel @Inject constructor() : BaseViewModel() {

    /**
     * Both requests are handed to launchRequest in turn, and neither waits on the other's result
     * here.
     */
    fun loadData() {
        fetchConfigRemote()
        loadConfig()
    }

    fun fetchConfigRemote() {
        launchRequest(
            scope = CoroutineScope(ioDispatcher),
            block = { repository.getConfigRemote("y-drive_d") },
            onSuccess = { response ->
                if (response.reset) {
                    applyConfigRemote(null)
                } else {
                    applyConfigRemote(response.domain)
                }
            }
        )
    }

    private fun applyConfigRemote(configRemote: ConfigRemote?) {
        repository.saveNotification(configRemote)
    }

    fun loadConfig() {
        // The fleet code is read before launching, and a missing code is sent as an empty string.
        val fleetId = repository.getFleetCode()
        launchRequest(
            scope = CoroutineScope(ioDispatcher),
            block = { repository.fetchVersionConfig(fleetId ?: "") },
            onSuccess = { config ->
                Logger.configure(config.level, false)
            }
        )
    }

    fun loadNewFleetInfo() {
        val userInfo = getUserInfo()
        // No request is made when there is no user or fleet id, or when the user's fleetId already
        // equals the stored fleet code, e.g. both "A1".
        val fleetId = userInfo?.fleetId ?: return
        if (fleetId == repository.getFleetCode()) {
            return
        }

        launchRequest(
            scope = CoroutineScope(ioDispatcher),
            block = { repository.fetchFleetInfo(fleetId, getCountryRegion()) }
        )
    }

    private fun applyRegionSettings(location: Location?, context: Context) {
        if (location != null && "y-drive_d" == "gojosg_d") {
            RegionSettings.saveCountry(RegionSettings.readCountry(context))

            val madaInner = GeoPolygonChecker.isInsideChina(
                context,
                LatLng(location.latitude, location.longitude),
                "jordan_polygon.txt"
            )
            val region = if (madaInner) "jordan" else repository.getCity() ?: ""
            val details = RegionSettings.getRegionMap()[region.lowercase()] ?: return
            repository.saveAddress(
                details[0], details[1], details[2], details[3], details[4], details[6], details[5]
            )
        }
    }

    // Failures are reported as negative status codes; otherwise the response itself is emitted.
    private suspend fun LiveDataScope<Any?>.emitResponse(response: FleetCodeResult?) {
        // Observers get Any?, so they must tell an Int status apart from a FleetCodeResult, and
        // any other return code, such as 500, is passed on as the response itself.
        when {
            response == null -> emit(-1)
            response.returnCode == 404 -> emit(-4)
            response.returnCode == 304 -> emit(-3)
            else -> emit(response)
        }
    }

    fun checkFleetCode(context: Context, location: Location?): LiveData<Any?> = liveData {
        val fleetId = repository.getFleetCode()
        // A null or empty fleet code both emit -2 before any region or network work happens.
        if (fleetId.isNullOrEmpty()) {
            emit(-2)
            return@liveData
        }

        applyRegionSettings(location, context)
        // A missing country ISO is sent as an empty string.
        val countryRegion = DeviceUtils.getCountryIso(context) ?: ""

        val response = fetchWithErrorLogging {
            repository.checkFleetCode(
                fleetId, "", "y-drive_d", location, countryRegion
            )
        }
        emitResponse(response)
    }

    fun login(context: Context): LiveData<Int> = liveData {
        val userInfo = repository.getUserInfo()
        if (userInfo == null) {
            // Status 3 means no stored user, and nothing else runs.
            emit(3)
            return@liveData
        }

        val jsonObject = userInfo.getUserLogin(repository.getFleetCount() == 1, context)
        jsonObject.put("verifyCode", "1")

        val cached = repository.getSession()
        var response: ServerConfigResponse? = null

        // Server config is fetched only for an active cached session, and a null active flag
        // counts as inactive, so response stays null when passed to loadServerConfig.
        if (cached != null && cached.active == true) {
            response = fetchWithErrorLogging { repository.getServerConfig(jsonObject) }
            val certificate = response?.mqttCertificate
            // The certificate is saved before the failure check, so a failed fetch stores null.
            repository.saveSession(certificate)

            // The keystore is installed only when both keys are non-empty.
            if (certificate != null && !certificate.certificateKey.isNullOrEmpty() && !certificate.privateKey.isNullOrEmpty()) {
                MqttSession.installKeystore(
                    context,
                    certificate.certificateKey!!,
                    certificate.privateKey!!,
                    certificate.clientId,
                )
            }

            if (response == null) {
                emit(-1)
                return@liveData
            }
        }

        repository.loadServerConfig(jsonObject, response, SignInResponseHandler())
    }

    fun getCountryRegion(): String = repository.getCity() ?: ""

    fun getUserInfo(): UserInfo? = repository.getUserInfo()

    fun hasSession(): Boolean = repository.getSessionToken() != null
}
