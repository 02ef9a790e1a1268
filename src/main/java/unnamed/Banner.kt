package unnamed

import com.google.gson.annotations.SerializedName
import java.io.Serializable

// A promotion banner from getBanners: shown on the home map (HOME) or elsewhere (OTHER), paged every `duration` seconds
class Banner : Serializable {
    var apply: ApplyType? = null
    var activate: Boolean? = null
    var imageUrl: String? = null
    /**
     * Seconds each banner stays up; zero when the server omits it.
     */
    var duration: Int = 0
    var action1: ActionType? = null
    var actionContent: String? = null

    /**
     * SerializedName maps the server's lowercase names; Gson reads an unknown name as null.
     */
    enum class ApplyType {
        @SerializedName("home") HOME,
        @SerializedName("other") OTHER
    }

    enum class ActionType {
        @SerializedName("phone") PHONE,
        @SerializedName("mailTo") MAIL_TO,
        @SerializedName("website") WEB_SITE,
        @SerializedName("referral") REFERRAL
    }
}
