package unnamed

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

// Server times are ISO-8601 in UTC, e.g. 2020-05-10T08:30:00.000Z
object DateUtils {
    private fun pattern(pattern: String, timezone: String? = null) = SimpleDateFormat(pattern, Locale.US).apply {
        if (timezone != null) timeZone = TimeZone.getTimeZone(timezone)
    }

    private fun timePattern(use24h: Boolean) = if (use24h) "HH:mm" else "hh:mm a"

    fun format(date: Date): String = pattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "UTC").format(date)

    fun toDate(value: String): Date = pattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "UTC").parse(value)!!

    fun formatTime(value: String, use24h: Boolean): String = pattern(timePattern(use24h)).format(toDate(value))

    fun formatDateTime(value: String, timezone: String?, use24h: Boolean): String =
        pattern("MMM dd, yyyy " + timePattern(use24h), timezone).format(toDate(value))

    fun formatWithTimezone(value: String, use24h: Boolean, timezone: String?): String =
        pattern(timePattern(use24h) + " z", timezone).format(toDate(value))
}
