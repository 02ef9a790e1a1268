package unnamed

import java.io.Serializable

// Earnings of one period: the total and, for a week, one entry per day from Monday
class ReportResponse : Serializable {
    var totalEarning: Float = 0f
    var statistics: List<Statistic>? = null

    class Statistic : Serializable {
        var date: String? = null
        var totalEarning: Float = 0f
    }
}
