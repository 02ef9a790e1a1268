/*
 * Holds the event id and the top-up's currency and changed amount.
 */
package unnamed

// Push/socket `driverTopUpForDriverByWallet`
class TopUpEvent {
    var id: String? = null
    var info: Info? = null

    class Info {
        var currencyISO: String? = null
        var changedAmount = 0.0
    }
}
