package unnamed

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Labels of the intercity date pickers: month and year above the row, day number and weekday in each item
object CalendarDateFormat {
    /**
     * A new formatter is made per call, so month and weekday names follow the current device
     * locale.
     */
    private fun format(pattern: String, date: Date) = SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    fun formatMonth(date: Date): String = format("MMMM", date)
    fun formatYear(date: Date): String = format("yyyy", date)
    fun formatDayNumber(date: Date): String = format("d", date)
    fun formatDayName(date: Date): String = format("EEE", date)
}
