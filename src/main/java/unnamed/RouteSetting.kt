/*
 * Holds a distance, seat prices each tagged with a currency code, and weekday schedules of times.
 */
package unnamed

class RouteSetting {
    var distance: Double? = null
    var pricePerSeat: List<Price>? = null
    var schedules: List<Schedule>? = null

    class Price {
        var currencyISO: String? = null
        var value: Double = 0.0
    }

    class Schedule {
        var dayOfWeek: Int = 0
        var times: List<ScheduleTime>? = null
    }
}
