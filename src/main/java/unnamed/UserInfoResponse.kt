package unnamed

// Answer of getUserInfo after the socket login: the driver, the operation and the fleet's settings
class UserInfoResponse {
    /**
     * Every field starts null and stays null when the answer leaves it out. Readers must handle
     * each part missing.
     */
    var userInfo: UserInfo? = null
    var partialPayment: UserInfo.PartialPayment? = null
    var operation: DriverJob? = null
    var vehicleTypes: List<VehicleType>? = null
    var currenciesCompleted: List<Currency2>? = null
    var fleetInfo: FleetInfo? = null
    var founderFundUrl: String? = null
    var referral: Booking? = null
    var referralInfo: ReferralInfo? = null
    var smsMarketing: Boolean? = null
    var bankingInfo: BankingSetting? = null
    var driverCashWallet: CashWalletSetting? = null
    var keyLanguages: List<KeyValueItem>? = null
    var maxDispatchDistance: Double? = null
    var translation: TranslationSetting? = null
}
