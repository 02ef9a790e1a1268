package unnamed

import java.io.Serializable

// The booking report filter: currency, period and payment type (index in the filter's list)
class ReportFareParams : Serializable {
    /**
     * SendClick sends null fields as empty strings.
     */
    var currency: String? = null
    var startDate: String? = null
    var endDate: String? = null
    var type: Int = 0
}
