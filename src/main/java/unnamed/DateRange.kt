package unnamed

// A report period: server date-times of its first and last second
data class DateRange(val start: String, val end: String)
