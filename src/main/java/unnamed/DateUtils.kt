/*
 * Converts between the server's UTC timestamp strings and display text. Each pattern-based
 * conversion builds a new SimpleDateFormat through formatter, so no formatter is shared between
 * calls. The server pattern is pinned to UTC and Locale.US. Display patterns use the device
 * locale, plus the given zone when it is non-empty and the device default zone otherwise. Most
 * methods that take a string go through parseDate, so unreadable text shows the current time
 * instead of failing.
 */
package unnamed

import android.content.Context
import com.ydrive.driver.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

// Server times are ISO-8601 in UTC ("2026-12-12T08:30:00.000Z"); screens show them in the pickup's time zone when known
object DateUtils {

    // A duration in seconds, plus offset seconds, shown in whole minutes ("N hour M mins")
    fun formatDuration(seconds: Long, offset: Long, context: android.content.Context): String = formatMinutes(((seconds + offset) / 60).toInt(), context)

    /**
     * Millisecond precision is fixed, so a server value without the ".SSS" part fails strict
     * parsing.
     */
    private const val SERVER = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
    private const val DATE = "yyyy/MM/dd"

    /**
     * A null or empty zone leaves the default zone in place; TimeZone.getTimeZone falls back to
     * GMT for an unknown id.
     */
    private fun formatter(pattern: String, timezone: String? = null, locale: Locale = Locale.getDefault()) =
        SimpleDateFormat(pattern, locale).apply { if (!timezone.isNullOrEmpty()) timeZone = TimeZone.getTimeZone(timezone) }

    /**
     * The trailing Z is matched as a literal rather than read as an offset, so UTC must be set
     * here; Locale.US keeps parsing independent of the device language.
     */
    private fun server() = formatter(SERVER, "UTC", Locale.US)

    /**
     * Expects a BCP 47 language tag.
     */
    private fun toLocale(locale: String?) = if (locale.isNullOrEmpty()) Locale.getDefault() else Locale.forLanguageTag(locale)

    /**
     * Changes and returns the format it is given.
     */
    private fun localized(format: DateFormat, timezone: String?) =
        format.apply { if (!timezone.isNullOrEmpty()) timeZone = TimeZone.getTimeZone(timezone) }

    /**
     * "hh:mm aa" gives 12-hour time with a marker: 20:30 shows as "08:30 PM".
     */
    private fun time(use24h: Boolean) = if (use24h) "HH:mm" else "hh:mm aa"

    /**
     * Throws for null or for text that doesn't match the server pattern; parseDate wraps this with
     * a fallback.
     */
    fun parseCompletedTimeStrict(value: String?): Date = server().parse(value ?: "")!!

    // A missing or unreadable time counts as now
    fun parseDate(value: String): Date = runCatching { parseCompletedTimeStrict(value) }.getOrElse { Date() }

    fun parseDateTime(value: String) = parseDate(value)

    fun toDate(value: String) = parseDate(value)

    fun parseCompletedTime(value: String) = parseDate(value)

    /**
     * Unlike parseDate, this throws on bad input, and it reads in the device zone.
     */
    fun parse(value: String): Date = formatter("MM/dd/yyyy", locale = Locale.US).parse(value)!!

    /**
     * Inverse of parseCompletedTimeStrict; output is always in UTC.
     */
    fun format(date: Date): String = server().format(date)

    fun formatDate(date: Date) = format(date)

    /**
     * Shows the time in the device zone, not the pickup zone.
     */
    fun formatDate(value: String, showTime: Boolean): String =
        formatter(if (showTime) "$DATE HH:mm" else DATE).format(parseDate(value))

    fun formatDate(value: String) = formatDate(value, false)

    fun formatDate(value: String, locale: String?): String =
        localized(DateFormat.getDateInstance(DateFormat.MEDIUM, toLocale(locale)), null).format(parseDate(value))

    fun toDisplayDate(value: String): String = formatDate(value, false)

    /**
     * A UTC 08:30 value with zone "Asia/Tokyo" (+9) shows as 17:30 when use24h is set.
     */
    fun formatDateTime(value: String, timezone: String?, use24h: Boolean): String =
        formatter("$DATE ${time(use24h)}", timezone).format(parseDate(value))

    fun formatWithTimezone(value: String, use24h: Boolean, timezone: String?) = formatDateTime(value, timezone, use24h)

    /**
     * Always 24-hour.
     */
    fun formatPickup(value: String, timezone: String?): String = formatter("$DATE HH:mm", timezone).format(parseDate(value))

    fun formatTime(value: String, use24h: Boolean, timezone: String?): String = formatter(time(use24h), timezone).format(parseDate(value))

    /**
     * The locale's SHORT style decides 12- or 24-hour here, not a flag.
     */
    fun formatTime(value: String, timezone: String?, locale: String?): String =
        localized(DateFormat.getTimeInstance(DateFormat.SHORT, toLocale(locale)), timezone).format(parseDate(value))

    fun formatTime(value: String, timezone: String?, use24h: Boolean) = formatTime(value, use24h, timezone)

    fun formatTime(value: String, use24h: Boolean) = formatTime(value, use24h, null)

    fun formatTime(date: Date, use24h: Boolean, timezone: String?): String = formatter(time(use24h), timezone).format(date)

    fun convert(date: Date): Calendar = Calendar.getInstance().apply { time = date }

    // The same minute, seconds dropped
    fun toStart(calendar: Calendar): Date = calendar.apply { set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }.time

    /**
     * Shown in the device zone, whatever zone the calendar carries.
     */
    fun formatTimeOfDay(calendar: Calendar, use24h: Boolean): String = formatter(time(use24h)).format(calendar.time)

    fun formatKey(date: Date): String = formatter("yyyy-MM-dd").format(date)

    // "2 hour 5 mins" for a number of minutes (under an hour only the minutes)
    fun formatMinutes(minutes: Int, context: Context): String {
        // Example: 125 minutes gives "5" for the minutes and "2" for the hours; 60 gives 1 hour
        // and "0" minutes.
        val mins = context.getString(R.string.format_min, (minutes % 60).toString())
        return if (minutes < 60) mins else context.getString(R.string.format_hour, (minutes / 60).toString()) + " " + mins
    }
}
