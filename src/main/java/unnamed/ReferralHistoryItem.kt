/*
 * A referred user's name and first booking date, both nullable.
 */
package unnamed

class ReferralHistoryItem(private val refereeName: String?, private val firstBookingDate: String?) {
    fun getRefereeName() = refereeName
    fun getFirstBookingDate() = firstBookingDate
}
