/*
 * Holds a fleet's configuration read from JSON. parse hands the text to Gson, which creates a
 * FleetInfo through its no-argument constructor and fills each property whose name matches a JSON
 * key, descending into the nested setting classes. Properties the JSON omits keep their
 * initializers. setTransactionFee and setDriverDeposit overwrite values that Gson may already have
 * stored, so they must run after parse. FleetInfo and the nested classes declared here implement
 * Serializable, so an instance can go through Java serialization as long as the referenced types
 * declared elsewhere can too.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.Serializable

class FleetInfo : Serializable {
    var fleetId: String? = null
    var name: String? = null
    var phone: String? = null
    var website: String? = null
    /**
     * Gson only writes properties whose JSON key is present. An absent key leaves the value from
     * this initializer, such as 0.0 here or true for carHailing.
     */
    var driverAppAlert = 0.0
    var showPromo = false
    var cashExcessFlow = false
    var creditExcessFlow = false
    var publicKey: String? = null
    var publicKeyQUp: String? = null
    var licensePlate = false
    var forceOpen = false
    var forceOpenValue = 0
    var contactLessChange = false
    /**
     * The default is 1 rather than 0, so a fleet whose JSON lacks this key gets 1.
     */
    var dispatchingScreenMode = 1
    var googleApiKey: String? = null
    var googleAddress = 0
    var carHailing = true
    var driverSettlement = false
    var maskedPhoneNumber: String? = null
    var about: About? = null
    var showFare = 0
    var multipleOptions = 0
    var unitDistance: String? = null
    var intercity: Intercity? = null
    var transport: Transport? = null
    var food: Food? = null
    var mart: Mart? = null
    var delivery: Delivery? = null
    var rounding: Rounding? = null
    var accept: String? = null
    var cancelPolicyRv = false
    var cancelPolicyNow = false
    var noShow: NoShow? = null
    var standInQueue = true
    var founderFund: FounderFund? = null
    var marketplace: Marketplace? = null
    /**
     * The non-null type with an initializer means code reading countryCode on a freshly built or
     * Gson-filled object needs no null check when the key is absent.
     */
    var countryCode: String = ""
    var drvPayout: DrvPayout? = null
    /**
     * The upper-case name is also the backing field name, so Gson binds it to a JSON key spelled
     * exactly "SOS".
     */
    var SOS: SosSettings? = null
    var drvCallPaxBookConfirmReservation = false
    var voip: Voip? = null
    var switchMap = false
    var passenger: Passenger? = null
    var allowCreateBookingEstimateGtBalance = false
    var allowDrvTopupPaxViaCreditWallet = false
    var allowPaxCreateBookingEstimateGtBalance = false
    var allowDrvTopupDriverViaCreditWallet = false
    var paymentFailed: PaymentFailed? = null
    var paymentLimitation: PaymentLimitation? = null
    var referral: ReferralSetting? = null
    var referralActive = false
    var appShortcuts: ArrayList<AppShortcut>? = null
    var faceMaskAuth: FaceMaskAuth? = null
    var playbackSetting: PlaybackSetting? = null
    var heatMap: HeatMap? = null
    var additionalFees = 0
    var editAvatar = true
    var enableTransactionFee = false
    var driverDeposit = false
    var documentMenu = false
    var format24Hour = false
    var acceptAnotherTransportReservation: AcceptAnotherTransportReservation? = null
    var allowPaxCreateBookingWhenWalletIsZero = false
    var maximumBookAhead = 0
    var hardwareMeter = false
    /**
     * These three are nullable with a default of 0. An absent key gives 0, while an explicit JSON
     * null can still be stored and must be handled by readers.
     */
    var meetDriverPayTo: Int? = 0
    var tollFeePayTo: Int? = 0
    var airportPayTo: Int? = 0
    var multiGateway = false
    var showEnterCard = false
    var emailSupport: String? = null
    var logo: String? = null
    var currencies: List<Currency2>? = null
    var currenciesCompleted: List<Currency2>? = null
    var fleetCurrencies: List<Currency2>? = null
    var allowanceByCurrencies: List<CurrencyLimit>? = null
    var maxTopupDriverByCurrencies: List<CurrencyLimit>? = null
    var maxTransferByCurrencies: List<CurrencyLimit>? = null
    var minimumByCurrencies: List<CurrencyLimit>? = null
    var warningByCurrencies: List<CurrencyLimit>? = null
    var localNotifications: List<LocalNotification>? = null
    var paymentClearanceHouses: List<PaymentMethod>? = null

    class About : Serializable {
        var driver: AboutDriver? = null

        /**
         * Being inner, every AboutDriver keeps a reference to its enclosing About instance. Java
         * serialization of an AboutDriver therefore writes that About as well.
         */
        inner class AboutDriver : Serializable {
            var url: String? = null
            var site: String? = null
            var email: String? = null
            var phone: ArrayList<String>? = null
            var contentFrom: String? = null
            var termOfUse: String? = null
            var policy: String? = null
            var isDefaultContent = false
            var htmlUrl: String? = null
            var enablePhone = false
        }
    }

    class SupportSocial : Serializable {
        var intercom: String? = null
        var intercomURL: String? = null
        var email: String? = null
        var phone: String? = null
        var messenger: String? = null
        var whatsapp: String? = null
        var telegram: String? = null
    }

    class Marketplace : Serializable {
        var enable = false
        var defaultScreen: String? = null
    }

    class Delivery : Serializable {
        var enable = false
    }

    class Intercity : Serializable {
        var enable = false
    }

    class Transport : Serializable {
        var enable = false
    }

    class Food : Serializable {
        var enable = false
    }

    class Mart : Serializable {
        var enable = false
    }

    class Passenger : Serializable {
        var drvRating = 0
    }

    class PaymentLimitation : Serializable {
        var enable = false
        var limitationByCurrencies: MutableList<CurrencyLimit>? = null
    }

    class SosSettings : Serializable {
        var driver = false
        var phoneDefault: String? = null
    }

    class HeatMap : Serializable {
        var drv = false
        /**
         * Defaults to 60 when the heat map object omits the key. Because the type is nullable, an
         * explicit null in the JSON replaces it.
         */
        var intervalHeatmap: Int? = 60
    }

    class GeneralSetting : Serializable {
        var addBannerAds = false
        var hidePaxNameAvatarOnDispatchScreen = false
        var showIncomingRequest = false
        var workingTimeFrom: String? = null
        var workingTimeTo: String? = null
        var intercityTripTimeRange: Double? = null
        var voip: Voip? = null
        var isShowSignUpLink = false
        /**
         * The nullable Booleans below default to false but can still hold null, so readers compare
         * against true instead of unboxing.
         */
        var showTotalFareWithoutPromotionOnDriverApp: Boolean? = false
        var intercityShowRequestTabOnDriverApp: Boolean? = false
        var intercityShowPreferredTabOnDriverApp: Boolean? = false
        var driverStartTripBeforeSetTime: Int? = 0
        var autoTranslation: Boolean? = false
        var showCompanyInfo: Boolean? = false
    }

    class Rounding : Serializable {
        var enable = false
        var roundingByCurrencies: ArrayList<RoundingRule>? = null
    }

    class RoundingRule : Serializable {
        var currencyISO: String? = null
        /**
         * These defaults apply to each rule entry that leaves out mode or digits. For example,
         * {"currencyISO":"X"} yields mode "round" and digits 2.
         */
        var mode = "round"
        var digits = 2
    }

    class Voip : Serializable {
        var isActive = false
        var forApp = false
        /**
         * Unlike isActive and forApp, these transport flags stay null until the JSON supplies
         * them, so "not configured" differs from an explicit false.
         */
        var enableStun: Boolean? = null
        var enableTLS: Boolean? = null
        var enableTurn: Boolean? = null
        var enableIPv6: Boolean? = null
        var driver: VoipDriver? = null
        var enableICE: Boolean? = null
        var stunServer: String? = null
        var turnUser: String? = null
        var turnPassword: String? = null
        var sipCC: String? = null
        var drvCallCC = false

        class VoipDriver : Serializable {
            var callPassengerMobile = false
            var callCCMobile = false
            var callCCVoip = false
            var callPassengerVoip = false
        }
    }

    class FaceMaskAuth : Serializable {
        var enable = false
        var isForce = false
        var isTurnOnVerify = false
        var timeRangeToVerify = 0
        var needToVerify: NeedToVerify? = null
        var skipVerifyTimes = 0
        var isCustomized = false
    }

    class NeedToVerify : Serializable {
        var startReservation = false
        var openApp = false
    }

    class PlaybackSetting : Serializable {
        var enable = false
        var displayBannerAgainAfter = 0
        var displayBannerAgainAfterType: String? = null
        var stopDisplayBannerAfter = 0
    }

    class Event : Serializable {
        var urlOfDrv: String? = null
        var availableOnDrv = false
    }

    class DrvApp : Serializable {
        var allowDriverReviewCustomer = false
        var showNavigationLineOnMap = false
        var zoomCameraInterval = 0
        var useSlider = false
        var tipEnabled = false
        var tollFeeEnabled = false
        var chatEnabled = false
        var showRating = false
        var showNote = false
        var showWaypoints = false
        var showTrafficLayer = false
        var showPickupTime = false
        var showPassengerCount = false
        var showDistance = false
        var showReceipt = false
        var outgoingBooking = false
        var autoAccept = false
        var maxWaitingTime = 0
        var maxSeats = 0
        var maxLuggage = 0
        var locationInterval = 0
        var cancelTimeout = 0
        var navigationType = 0
        var cancelReasons: List<String>? = null
    }

    class DrvPayout : Serializable {
        var gateway: String? = null
        var activeConnectAccount = false

        /**
         * The const compiles to a static field of DrvPayout. It can be read as
         * FleetInfo.DrvPayout.StripeConnect without an instance, and Gson skips it because static
         * fields are excluded by default.
         */
        companion object {
            const val StripeConnect = "StripeConnect"
        }
    }

    class LimitRadius : Serializable {
        var enable = false
        var value = 0.0
    }

    class Map2 : Serializable {
        // Filled in by Gson; read-only for the app
        var mapTile: String? = null
            /**
             * The private setter only blocks assignment from Kotlin code. Gson writes the backing
             * field reflectively, so the value still comes from the JSON.
             */
            private set
    }

    /**
     * Every constructor parameter has a default, so Kotlin also generates a no-argument
     * constructor. Gson can use it, and omitted keys then keep these defaults instead of JVM zero
     * values. The same holds for the other data classes below.
     */
    data class PaymentFailed(
        val creditCard: CreditCard? = null,
        val wallet: CreditCard? = null,
        val thirdPartyWallet: CreditCard? = null
    ) : Serializable

    data class CreditCard(
        val allowDrvCollectCash: Boolean = false,
        val allowPartialPayment: Boolean = false
    ) : Serializable

    data class AcceptAnotherTransportReservation(
        val enable: Boolean = false,
        val maxOrder: Int = 0
    ) : Serializable

    data class SocialSettings(
        val showDeleteButton: ShowDeleteButton? = null,
        val deletionWeblinkPassenger: String? = null,
        val deletionWeblinkDriver: String? = null,
        val deletionWeblinkMerchant: String? = null,
        val deletionWeblinkPartner: String? = null
    ) : Serializable

    data class ShowDeleteButton(
        val iOSPassenger: Boolean = false,
        val iOSDriver: Boolean = false,
        val iOSMerchant: Boolean = false,
        val iOSPartner: Boolean = false,
        val androidPassenger: Boolean = false,
        val androidDriver: Boolean = false,
        val androidMerchant: Boolean = false,
        val androidPartner: Boolean = false
    ) : Serializable


    /**
     * These properties follow the nested classes but are bound the same way. Gson matches by name,
     * not by declaration order.
     */
    var generalSetting: GeneralSetting? = null
    var serviceTypes: ArrayList<KeyedItem>? = null
    var map: Map2? = null
    var stopDispatchCancelByDrv = false
    var socialSetting: SocialSettings? = null
    var forceCreditCardToCreateBooking = false
    var event: Event? = null
    var drvApp: DrvApp? = null
    var limitRadiusDriverCanArriveAndPickup: LimitRadius? = null
    var arrive: Arrive? = null

    var supportSocial: SupportSocial? = null

    var referralDomain: String? = null

    // Reads the "transactionFee.enable" flag from the raw fleet JSON
    fun setTransactionFee(jsonObject: JsonObject) {
        // The && short-circuits, so when "transactionFee" is absent the flag becomes false and
        // nothing else is read. When it is present, it must be an object holding a boolean
        // "enable". For example, {"transactionFee":{"enable":true}} sets the flag to true.
        enableTransactionFee = jsonObject.has("transactionFee") && jsonObject.getAsJsonObject("transactionFee").get("enable").asBoolean
    }

    /**
     * Unlike setTransactionFee, this takes the deposit sub-object itself, not the whole fleet
     * JSON. Its "enable" member must exist, because it is read directly with no has check.
     */
    fun setDriverDeposit(`object`: JsonObject) {
        driverDeposit = `object`.get("enable").asBoolean
    }


    companion object {
        /**
         * A new Gson is created per call with default settings, so no custom adapters or naming
         * policies apply. JSON keys must match property names exactly. Malformed text makes Gson
         * throw instead of returning a partial object.
         */
        fun parse(data: String): FleetInfo {
            return Gson().fromJson(data, FleetInfo::class.java)
        }
    }
}
