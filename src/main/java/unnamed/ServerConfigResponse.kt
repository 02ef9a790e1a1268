/*
 * Holds the fields of a server configuration reply, including the status message, URLs, user info
 * and MQTT connection settings. Most properties have private setters, so other code can only read
 * them; operation and MQTTConfig.active are the exceptions. The driver flag is read from a nested
 * Login object under the JSON key "driver", and isDriver reports false when that object is absent.
 * The companion object defines named integer result codes.
 */
package unnamed

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ServerConfigResponse : SignatureResponse() {
    var rvsSetting: RVSSetting? = null
        private set

    var whatIsNew: ArrayList<String>? = null
        private set

    var currentRev: String? = null
        private set

    /**
     * This property is private and is read only through isDriver.
     */
    private var loginPw: Login? = null

    var imagesUrl: String? = null
        private set

    var operation: DriverJob? = null

    var packageId: String? = null
        private set

    var info: UserInfo? = null
        private set

    var mapUrl: String? = null
        private set

    var tokenMapProvider: String? = null
        private set

    var msg: String? = null
        private set

    var mqttCertificate: MQTTConfig? = null
        private set

    val isDriver: Boolean
        get() = loginPw?.isDriver ?: false

    inner class Login : Serializable {
        @SerializedName("driver")
        var isDriver = false
            private set
    }

    interface Listener

    /**
     * Each constant is a distinct code; 13 and 15 are not defined.
     */
    companion object {
        const val SERVER_UNAVAILABLE = 0
        const val SUCCESSFUL = 1
        const val VERIFY_CODE = 2
        const val INVALID_VERIFY_CODE = 3
        const val NOT_OPERATION = 4
        const val INVALID_PHONE_NUMBER = 5
        const val SERVER_MAINTENANCE = 6
        const val NEW_APP_RELEASE = 7
        const val USER_INACTIVATED = 8
        const val AUTO_VERIFY_CODE = 9
        const val MS_SERVER = 10
        const val INPUT_PASSWORD = 11
        const val FLEET_INACTIVE = 12
        const val CHANGE_SERVER = 14
        const val RELOAD_USER = 16
        const val ACCOUNT_DELETED = 17
        const val NO_PASSWORD_IN_PARAMS = 18
    }

    /**
     * Because every parameter has a default, an instance can be created with no arguments.
     */
    data class MQTTConfig(
        val id: String? = null,
        val fleetId: String? = null,
        val privateKey: String? = null,
        val certificateKey: String? = null,
        val publicKey: String? = null,
        val caKey: String? = null,
        val host: String? = null,
        val p12: String? = null,
        var active: Boolean? = null,
        val note: String? = null,
        val clientId: String? = null,
        val topic: String? = null,
    ) : Serializable
}
