package unnamed

import java.io.Serializable

// Earnings of one period: the total and, for a week, one entry per day from Monday; a booking report: its bookings and their totals
class ReportResponse : Serializable {
    /**
     * Defaults to zero when nothing sets it.
     */
    var totalEarning: Float = 0f
    var statistics: List<Statistic>? = null
    var ticket: List<RidePaymentBreakdown>? = null
    /**
     * Totals of the bookings in [ticket].
     */
    var total: ReportTotal? = null

    class Statistic : Serializable {
        var date: String? = null
        var totalEarning: Float = 0f
    }
}
