package unnamed

import javax.inject.Inject

// Points the app at a server: REST URL (also location/report), socket URL and the server name
class ServerViewModel @Inject constructor() : BaseViewModel() {
    fun getServerUrl(): String? = repository.getServerUrl()

    fun getSocketUrl(): String? = repository.getServerAddress()

    fun saveServer(serverUrl: String, socketUrl: String, serverName: String) {
        // The stored fleet code is kept, or "" when there is none; the other arguments are fixed
        // values.
        val fleetId = repository.getFleetCode() ?: ""
        repository.saveServer(serverUrl, serverName, fleetId, 0, false, serverUrl, serverUrl, "", "", "", socketUrl, serverUrl, socketUrl)
    }
}
