/*
 * Fixes the CalendarView's selectable range before anything else: minDate is the current moment
 * and maxDate is getDaysCount() days later. A date passed in by the opening activity is
 * preselected, and tapping any day returns it with RESULT_OK and closes the activity.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CalendarView
import com.ydrive.driver.R
import java.util.Calendar
import java.util.Date
import javax.inject.Inject

// CalendarActivity's date picker: days from today to the last day offers may be made for; the picked day goes back as "selectedDate"
class CalendarFragment @Inject constructor() : BaseFragment<OfferViewModel>() {
    override val layoutId: Int get() = R.layout.calendar_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val calendarView = view.findViewById<CalendarView>(R.id.calendarView)
        val day = Calendar.getInstance()
        calendarView.minDate = day.timeInMillis
        // The same Calendar is moved forward after minDate is read, so with getDaysCount() at 30
        // the range ends 30 days from now.
        day.add(Calendar.DATE, viewModel!!.getDaysCount())
        calendarView.maxDate = day.timeInMillis
        (requireActivity().intent.getSerializableExtra("selectDate") as Date?)?.let { calendarView.date = it.time }
        calendarView.setOnDateChangeListener { _, year, month, dayOfMonth ->
            val picked = Calendar.getInstance().apply { set(year, month, dayOfMonth) }.time
            requireActivity().setResult(Activity.RESULT_OK, Intent().putExtra("selectedDate", picked))
            requireActivity().finish()
        }
    }
}
