package unnamed

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

// A play length in milliseconds shown with [pattern] ("mm:ss")
object DurationFormatter {
    /**
     * UTC keeps the zone offset out: 90000 with "mm:ss" gives 01:30.
     */
    fun format(millis: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis))
}
