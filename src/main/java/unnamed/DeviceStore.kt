/*
 * Reads and writes single columns through three private helpers. set writes any mix of columns,
 * string reads one value as text, and int and flag build on string. Each public method takes the
 * open SQLCipher database, so the caller owns it and its threading. Composite values, namely MQTT
 * config, remote config and global zones, are stored as Gson JSON text. Server URL groups are read
 * as arrays led by a required main column.
 */
package unnamed

import android.content.ContentValues
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import net.sqlcipher.database.SQLiteDatabase
import java.net.URI

// The one-row `device` table: server addresses, tokens, fleet code and device-wide flags
object DeviceStore {
    /**
     * Writes all given pairs in one statement. A Boolean becomes 1 or 0, an Int or Long stays
     * numeric, anything else is stored by toString, and null clears the column.
     */
    private fun set(db: SQLiteDatabase, vararg pairs: Pair<String, Any?>) {
        val values = ContentValues()
        for ((key, value) in pairs) when (value) {
            null -> values.putNull(key)
            is Boolean -> values.put(key, if (value) 1 else 0)
            is Int -> values.put(key, value)
            is Long -> values.put(key, value)
            else -> values.put(key, value.toString())
        }
        // Updates every existing row. Only an empty table gets an insert, which is how the single
        // row first appears. Columns not named keep their values on update and take the table's
        // defaults on insert.
        if (db.update("device", values, null, null) == 0) db.insert("device", null, values)
    }

    /**
     * Column names come from this object's own calls and are placed straight into the SQL. No row
     * or a NULL value gives null.
     */
    private fun string(db: SQLiteDatabase, column: String): String? =
        db.rawQuery("SELECT $column FROM device", null).use { if (it.moveToFirst() && !it.isNull(0)) it.getString(0) else null }

    /**
     * A missing, NULL or non-numeric value gives the default. For example, a stored 1 gives 1, and
     * abc gives 0 under the usual default.
     */
    private fun int(db: SQLiteDatabase, column: String, default: Int = 0): Int = string(db, column)?.toIntOrNull() ?: default

    /**
     * True only for a stored 1. NULL, 0 and any other number are false.
     */
    private fun flag(db: SQLiteDatabase, column: String) = int(db, column) == 1

    // Null when the first (main) address is not stored
    private fun urls(db: SQLiteDatabase, vararg columns: String): Array<String>? =
        string(db, columns[0])?.let { main -> arrayOf(main) + columns.drop(1).map { string(db, it).orEmpty() } }

    /**
     * The four URL getters differ only in column order. The first column decides whether any array
     * is returned, so getSocketUrls is null without urlDispatch even when server is stored.
     */
    fun getServerUrls(db: SQLiteDatabase) = urls(db, "server", "urlDispatch")
    fun getSocketUrls(db: SQLiteDatabase) = urls(db, "urlDispatch", "server")
    fun getDispatchUrls(db: SQLiteDatabase) = urls(db, "urlDispatch", "server_location")
    fun getReportUrls(db: SQLiteDatabase) = urls(db, "server_report", "server_menu_api")
    fun getServerName(db: SQLiteDatabase) = string(db, "server_name")
    fun getLocationServerUrl(db: SQLiteDatabase) = string(db, "server_location")
    fun getReportServerUrl(db: SQLiteDatabase) = string(db, "server_report")
    fun getMenuApiUrl(db: SQLiteDatabase) = string(db, "server_menu_api")
    fun getSignUpUrl(db: SQLiteDatabase) = string(db, "server_sign_up")
    fun getSignUpServerUrl(db: SQLiteDatabase) = string(db, "server_sign_up_new")
    fun getSignUpCompletedUrl(db: SQLiteDatabase) = string(db, "server_sign_up_completed")
    fun setSignUpCompletedUrl(db: SQLiteDatabase, url: String) = set(db, "server_sign_up_completed" to url)
    fun getImagesUrl(db: SQLiteDatabase) = string(db, "server_image")
    fun getMapUrl(db: SQLiteDatabase) = string(db, "mapUrl")
    /**
     * Parses the stored server address as a URI. The result is -1 when no server is stored or the
     * address has no explicit port. A malformed address makes URI throw.
     */
    fun getServerPort(db: SQLiteDatabase) = string(db, "server")?.let { URI(it).port } ?: -1
    fun getClientId(db: SQLiteDatabase) = string(db, "client_id")
    fun getClientSecret(db: SQLiteDatabase) = string(db, "client_secret")

    // Order of SocketManager's CHANGE_SERVER answer: dispatch (socket), map, report, sign-up, menu, sign-up completed, sign-up new
    fun saveServerUrls(db: SQLiteDatabase, dispatch: String?, location: String?, report: String?, signUp: String?, menu: String?,
                       signUpCompleted: String?, signUpNew: String?) =
        set(db, "urlDispatch" to dispatch, "server_location" to location, "server_report" to report, "server_sign_up" to signUp,
            "server_menu_api" to menu, "server_sign_up_completed" to signUpCompleted, "server_sign_up_new" to signUpNew)

    /**
     * Writes the registration set in one update. It leaves the menu, sign-up completed, sign-up
     * new and images columns as they were.
     */
    fun saveServerInfo(db: SQLiteDatabase, server: String, serverName: String, fleetId: String, location: String, report: String,
                       clientId: String, clientSecret: String, signUp: String, socketUrl: String?) =
        set(db, "server" to server, "server_name" to serverName, "fleetId" to fleetId, "server_location" to location,
            "server_report" to report, "client_id" to clientId, "client_secret" to clientSecret, "server_sign_up" to signUp,
            "urlDispatch" to socketUrl)

    fun saveServerResponse(db: SQLiteDatabase, fleetId: String?, server: String, response: ServerConfigResponse) {
        // The URL group is written only when the response has info. The later columns are written
        // in any case, even as null.
        response.info?.let {
            // SocketConfig.SOCKET_V2 decides which dispatch address is stored as urlDispatch.
            saveServerUrls(db, if (SocketConfig.SOCKET_V2) it.dispatchv2 else it.dispatch, it.map, it.report, it.driver_signup,
                it.serverMenu, it.providerComplete, it.providerSignUp)
        }
        set(db, "fleetId" to fleetId, "server" to server, "server_image" to response.imagesUrl,
            "tokenMapProvider" to response.tokenMapProvider)
        // Three separate writes, so a failure part-way leaves the earlier columns already changed.
        saveDeviceConfig(db, response.mqttCertificate)
    }

    /**
     * Clears the server addresses and client credentials but keeps fleetId, tokens, mapUrl, the
     * map provider token and the MQTT config.
     */
    fun clearServerInfo(db: SQLiteDatabase) = set(db, "server" to null, "server_name" to null, "urlDispatch" to null,
        "server_location" to null, "server_report" to null, "server_menu_api" to null, "server_sign_up" to null,
        "server_sign_up_completed" to null, "server_sign_up_new" to null, "server_image" to null, "client_id" to null,
        "client_secret" to null)

    // What SocketManager stores after a login: images server, map provider token and map server
    fun saveImagesConfig(db: SQLiteDatabase, imagesUrl: String, tokenMapProvider: String?, mapUrl: String?) =
        set(db, "server_image" to imagesUrl, "tokenMapProvider" to tokenMapProvider, "mapUrl" to mapUrl)

    fun clearImagesUrl(db: SQLiteDatabase) = set(db, "server_image" to null)

    // The access token of the last token response; ApiInterceptor sends it as the Bearer token
    fun saveToken(db: SQLiteDatabase, token: String?) = set(db, "tokenResponse" to token)
    fun getToken(db: SQLiteDatabase) = string(db, "tokenResponse")

    /**
     * Clears the access token and three more token columns together. This object has getters for
     * none of those three.
     */
    fun clearTokens(db: SQLiteDatabase) =
        set(db, "tokenResponse" to null, "expiredAccessToken" to null, "expiredToken" to null, "fleetToken" to null)

    fun getFleetId(db: SQLiteDatabase) = string(db, "fleetId")
    fun setFleetId(db: SQLiteDatabase, fleetId: String?) = set(db, "fleetId" to fleetId)
    /**
     * Registered whenever fleetId is stored and not empty; clearServerInfo does not change this.
     */
    fun isRegistered(db: SQLiteDatabase) = !getFleetId(db).isNullOrEmpty()
    fun isDeviceActivated(db: SQLiteDatabase) = flag(db, "isActive")
    fun setDeviceActivated(db: SQLiteDatabase, active: Boolean) = set(db, "isActive" to active)
    fun saveDeviceId(db: SQLiteDatabase, id: String) = set(db, "deviceId" to id)

    /**
     * Also sets p_reg_by to 1, while setPhoneAndCountry sets it to 0, so the last of the two calls
     * decides getLoginType.
     */
    fun setUsername(db: SQLiteDatabase, username: String) = set(db, "userName" to username, "p_reg_by" to 1)
    fun setPhoneAndCountry(db: SQLiteDatabase, phone: String, country: String) =
        set(db, "phone_number" to phone, "country" to country, "p_reg_by" to 0)

    // 1 = signs in with a user name, 0 = with a phone number
    fun getLoginType(db: SQLiteDatabase) = int(db, "p_reg_by")
    fun getPhoneNumber(db: SQLiteDatabase) = string(db, "phone_number")
    fun getCountryIso(db: SQLiteDatabase) = string(db, "country")
    /**
     * FCountryCode and FCountry are only read here; no method in this object writes them.
     */
    fun getCountryCode(db: SQLiteDatabase) = string(db, "FCountryCode")
    fun getCountryName(db: SQLiteDatabase) = string(db, "FCountry")

    /**
     * Null when nothing is stored. Malformed JSON makes Gson throw.
     */
    fun getDeviceConfig(db: SQLiteDatabase): ServerConfigResponse.MQTTConfig? =
        string(db, "mqttConfig")?.let { Gson().fromJson(it, ServerConfigResponse.MQTTConfig::class.java) }
    /**
     * A null config clears the column instead of storing JSON null; saveServerConfig and
     * setGlobalZones do the same.
     */
    fun saveDeviceConfig(db: SQLiteDatabase, config: ServerConfigResponse.MQTTConfig?) = set(db, "mqttConfig" to config?.let { Gson().toJson(it) })
    fun saveServerConfig(db: SQLiteDatabase, config: ConfigRemote?) = set(db, "configRemote" to config?.let { Gson().toJson(it) })

    fun getMapMode(db: SQLiteDatabase) = string(db, "mapMode")
    fun saveMapMode(db: SQLiteDatabase, mode: String?) = set(db, "mapMode" to mode)
    fun saveMapProviderToken(db: SQLiteDatabase, token: String) = set(db, "tokenMapProvider" to token)
    fun getMapProviderToken(db: SQLiteDatabase) = string(db, "tokenMapProvider")

    /**
     * The TypeToken keeps the list's element type, which would otherwise be lost at runtime, so
     * Gson builds JsonObject elements.
     */
    fun getGlobalZones(db: SQLiteDatabase): ArrayList<JsonObject>? =
        string(db, "globalZones")?.let { Gson().fromJson(it, object : TypeToken<ArrayList<JsonObject>>() {}.type) }
    fun setGlobalZones(db: SQLiteDatabase, zones: ArrayList<JsonObject>?) = set(db, "globalZones" to zones?.let { Gson().toJson(it) })

    /**
     * 0 when never stored; no method in this object writes versionCode.
     */
    fun getVersionCode(db: SQLiteDatabase) = int(db, "versionCode")
    fun isAutoRegister(db: SQLiteDatabase) = flag(db, "autoRegister")
    fun setAutoRegister(db: SQLiteDatabase, enabled: Boolean) = set(db, "autoRegister" to enabled)
    fun isNotifyMarket(db: SQLiteDatabase) = flag(db, "notifyMarket")
    fun setNotifyMarket(db: SQLiteDatabase, enabled: Boolean) = set(db, "notifyMarket" to enabled)
    /**
     * Defaults to true. A missing or NULL value counts as a first launch until
     * setFirstLaunch(false) stores 0.
     */
    fun isFirstLaunch(db: SQLiteDatabase) = int(db, "firstLaunch", 1) == 1
    fun setFirstLaunch(db: SQLiteDatabase, firstLaunch: Boolean) = set(db, "firstLaunch" to firstLaunch)
    /**
     * The PIN flags are only read here; no method in this object writes p_setting or p_verify.
     */
    fun isPinEnabled(db: SQLiteDatabase) = flag(db, "p_setting")
    fun isPinVerified(db: SQLiteDatabase) = flag(db, "p_verify")
    fun setSyncEnabled(db: SQLiteDatabase, enabled: Boolean) = set(db, "swStatus" to enabled)
    fun isSyncEnabled(db: SQLiteDatabase) = flag(db, "swStatus")
    fun setGuideNum(db: SQLiteDatabase, number: Int) = set(db, "guideNum" to number)
    /**
     * 1 is both the reset value and the default when no ringtone is stored.
     */
    fun resetRingtone(db: SQLiteDatabase) = set(db, "ringtone" to 1)
    fun getRingtone(db: SQLiteDatabase) = int(db, "ringtone", 1)
    fun setRingtone(db: SQLiteDatabase, ringtone: Int) = set(db, "ringtone" to ringtone)
    /**
     * The locked state is stored in toggle_password as 1 or 0.
     */
    fun setLocked(db: SQLiteDatabase, locked: Boolean) = set(db, "toggle_password" to locked)
    fun clearCardId(db: SQLiteDatabase) = set(db, "card_ID" to null)
    fun saveCardId(db: SQLiteDatabase, cardId: String) = set(db, "card_ID" to cardId)
    fun getCardId(db: SQLiteDatabase) = string(db, "card_ID")
    fun getSosNumber(db: SQLiteDatabase) = string(db, "SOSNumber")
    fun saveSosNumber(db: SQLiteDatabase, number: String) = set(db, "SOSNumber" to number)
    fun getQueueIndex(db: SQLiteDatabase) = int(db, "Queue_index")
    fun saveQueueIndex(db: SQLiteDatabase, index: Int) = set(db, "Queue_index" to index)
    fun getLastTabIndex(db: SQLiteDatabase) = int(db, "lastTab")
    fun saveLastTabIndex(db: SQLiteDatabase, index: Int) = set(db, "lastTab" to index)
    fun getInboxUnread(db: SQLiteDatabase) = int(db, "inboxUnread")
    fun setInboxUnread(db: SQLiteDatabase, count: Int) = set(db, "inboxUnread" to count)
    fun saveAddition(db: SQLiteDatabase, addition: String) = set(db, "addition" to addition)
    fun setNotifyStatus(db: SQLiteDatabase, enabled: Boolean) = set(db, "notifyStatus" to enabled)
    /**
     * Unlike the numeric flags, this is stored as the text true or false and compared as text, so
     * a stored 1 reads as false.
     */
    fun isRvsReminder(db: SQLiteDatabase) = string(db, "app_rv_rm") == "true"
    fun setRvsReminder(db: SQLiteDatabase, enabled: Boolean) = set(db, "app_rv_rm" to enabled.toString())
    /**
     * The reminder count lives in the remided column and is 0 when unset.
     */
    fun getRvsCount(db: SQLiteDatabase) = int(db, "remided")
    fun setRvsCount(db: SQLiteDatabase, count: Int) = set(db, "remided" to count)
}
