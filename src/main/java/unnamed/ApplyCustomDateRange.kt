/*
 * Handles a tap that applies the two picked dates as a single custom report range. It builds a
 * start string at 00:00:00 and an end string at 23:59:59, and rejects a start that falls after the
 * end. Otherwise it replaces the fragment's ranges and labels with that one range, selects it and
 * fetches the report.
 */
package unnamed

import android.app.Dialog
import android.view.View
import android.widget.DatePicker
import com.google.android.material.tabs.TabLayout
import com.ydrive.driver.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

internal class ApplyCustomDateRange(
    private val fromDatePicker: DatePicker,
    private val toDatePicker: DatePicker,
    private val reportFragment: ReportFragment,
    private val dateDialog: Dialog
) : (View) -> Unit {
    override operator fun invoke(it: View) {
        val calendar = Calendar.getInstance()
        val dateFormat = SimpleDateFormat("MMM dd", Locale.getDefault())
        val serverDateFormat =
            SimpleDateFormat("yyyy-MM-dd", Locale.US)
        // Calendar.set(year, month, day) keeps the current time of day, but only the date part is
        // formatted, so the time does not reach the strings.
        calendar[fromDatePicker.year, fromDatePicker.month] = fromDatePicker.dayOfMonth
        val sDate = java.lang.String.format(
            "%s 00:00:00",
            serverDateFormat.format(calendar.time)
        )
        val from = dateFormat.format(calendar.time)
        calendar[toDatePicker.year, toDatePicker.month] = toDatePicker.dayOfMonth
        val to = dateFormat.format(calendar.time)
        val eDate = java.lang.String.format(
            "%s 23:59:59",
            serverDateFormat.format(calendar.time)
        )
        // Parsing with the date-only pattern reads just the day, so equal from and to days pass
        // and give a one-day range.
        if (serverDateFormat.parse(sDate).after(serverDateFormat.parse(eDate))) {
            showSnackbarFromResource(reportFragment.requireActivity(), R.string.error_choose_end_date, true)
            return
        }
        reportFragment.period = ReportFragment.Period.CUSTOM
        reportFragment.dateRanges.clear()
        reportFragment.rangeLabels.clear()
        dateDialog.cancel()
        reportFragment.dateRanges.add(DateRange(sDate, eDate))
        reportFragment.rangeLabels.add("$from - $to")
        reportFragment.renderTabs(reportFragment.rangeLabels)
        setTabPadding(
            reportFragment.requireView().findViewById<TabLayout>(R.id.tabLayout),
            reportFragment.resources.displayMetrics.widthPixels / 2
        )
        // The lists were just cleared and one entry added, so this index is always 0.
        reportFragment.selectedIndex = reportFragment.rangeLabels.size - 1
        reportFragment.fetchReport()
    }
}
