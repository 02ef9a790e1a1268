/*
 * Holds a user's profile as deserialized by Gson reflection from a JSON string, and builds the
 * JSON body of a login request. getUserLogin passes this object's phone, username, password, fleet
 * and device values to buildUserLoginJson, which chooses phone or username identification and adds
 * fixed app and device fields. phoneFormat falls back to a Phone assembled from the separate phone
 * fields when none was set.
 */
package unnamed

import android.content.Context
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable
import java.util.Locale

class UserInfo : Serializable
{
    var userId: String? = null
    var driver_signup: String? = null
    var driverInfo: DriverInfo? = null
    var statusReview: String? = null
    var firstName: String? = null
    var countryCode: String? = null
    // Gson runs the no-argument constructor, so gender stays -1 and isComplete false when the JSON
    // lacks those keys.
    var gender: Int? = -1
    var password: String? = null
    var providerComplete: String? = null
    var lastName: String? = null
    var providerSignUp: String? = null
    var isComplete: Boolean? = false
    var agreement = false

    var isActive: Boolean? = false
    // Gson writes fields by reflection, so the private setter does not stop deserialization from
    // filling this.
    var serverMenu: String? = null
        private set
    var otpMode: String? = null
    var dispatch: String? = null
        private set
    var dispatchv2: String? = null
    var report: String? = null
    var map: String? = null
        private set
    var phoneFormat: Phone? = null
        get()
        {
            // The fallback is not stored, so each read while the field is null builds a new Phone.
            return if (field == null) Phone(countryCode, phoneNumber, phone) else field
        }

    var imei: String? = null
    var deviceToken: String? = null
    var fleetId: String? = null
    var email: String? = null
    var locationMode: Int? = null
    var phone: String? = null
    var language: String? = null
    var phoneNumber: String? = null
    var avatar: String? = null
    var userName: String? = null
    var voipAccount: VoipAccount? = null
    var partialPayment: PartialPayment? = null

    @Throws(JSONException::class)
    fun getUserLogin(useUserName: Boolean, context: Context): JSONObject = buildUserLoginJson(
            context = context,
            useUserName = useUserName,
            number = phoneFormat?.number,
            country = phoneFormat?.country,
            username = userName,
            password = password,
            fleetId = fleetId,
            deviceToken = deviceToken,
            imei = imei
    )

    class VoipAccount : Serializable
    {
        var username: String? = null
        var password: String? = null
        var domain: String? = null
    }

    data class PartialPayment(
            val allowPaxCreateBookingEstimateGtBalance: Boolean? = null,
            val returnChangeInCash: Boolean? = null,
            val returnChangeToWallet: Boolean? = null,
            val enable: Boolean? = null
    ) : Serializable
    {
        // Example: enable true, cash true, wallet null gives true here; with both cash and wallet
        // true, both this and returnWalletOnly give false.
        fun returnCashOnly(): Boolean = enable == true && returnChangeInCash == true && returnChangeToWallet != true
        fun returnWalletOnly(): Boolean = enable == true && returnChangeInCash != true && returnChangeToWallet == true
    }

    companion object
    {
        const val STATUS_INCOMPLETE = "inComplete"
        const val STATUS_IN_PROGRESS = "inProgress"
        const val STATUS_COMPLETED = "completed"

        fun parse(data: String): UserInfo = Gson().fromJson(data, UserInfo::class.java)

        @Throws(JSONException::class)
        fun buildUserLoginJson(
                context: Context,
                useUserName: Boolean,
                number: String?,
                country: String?,
                username: String?,
                password: String?,
                fleetId: String?,
                deviceToken: String?,
                imei: String?): JSONObject
        {
            val base = JSONObject()
            // Phone login nests country and number under "phone"; username login puts "username"
            // at the top level instead.
            if (!useUserName)
            {
                val phoneObj = JSONObject()
                phoneObj.put("country", country)
                phoneObj.put("number", number)
                base.put("phone", phoneObj)
            }
            else
            {
                base.put("username", username)
            }
            // On Android's org.json, putting a null value removes the key, so a null password,
            // fleetId or deviceToken is left out of the body.
            base.put("password", password)
            base.put("fleetId", fleetId)
            base.put("deviceToken", deviceToken)
            base.put("appType", "driver")
            base.put("platform", "android")
            base.put("rv", "4.6.6100")
            base.put("appName", "example-app_d")
            base.put("os", DeviceInfo.getDevice().osName())
            base.put("manufacturer", DeviceInfo.getDevice().manufacturer())
            base.put("packageId", "com.example.app")
            // Sends only the language code of the device's default locale, such as "en", not the
            // region.
            base.put("language", Locale.getDefault().language)
            // A null, empty or case-insensitive "unknown" imei, such as "UNKNOWN", is replaced by
            // DeviceUtils.getDeviceId(context); any other value is sent as given.
            base.put("ime", if (imei.isNullOrEmpty() || imei.equals("unknown", true)) DeviceUtils.getDeviceId(context) else imei)
            return base
        }
    }
}
