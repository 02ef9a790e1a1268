package unnamed

// getReferralReport's answer: one page of the referred passengers' bookings in the period
class ReferralReport {
    /**
     * returnCode and total read 0 when the answer omits them; list may be null.
     */
    var returnCode: Int = 0
    var list: List<ReferralReport2>? = null
    var total: Int = 0
}
