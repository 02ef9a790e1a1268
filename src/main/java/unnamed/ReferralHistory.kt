/*
 * getReferralHistory's reply; list is null when the server sends none.
 */
package unnamed

class ReferralHistory {
    var list: List<ReferralHistoryItem>? = null
}
