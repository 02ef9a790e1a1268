/*
 * Supplies the row layout and bindings for a single-row calendar: a selected date gets its own
 * layout, and each item shows its day number and day name from CalendarDateFormat.
 */
package unnamed

import android.widget.TextView
import com.mivitra.lib.ui.single_row_calendar.calendar.CalendarAdapter
import com.mivitra.lib.ui.single_row_calendar.calendar.CalendarItemFactory
import com.ydrive.driver.R
import java.util.Date

class CalendarItemBinder : CalendarItemFactory {
    /**
     * The layout depends only on isSelected, so position and date do not affect it.
     */
    override fun getItemLayoutId(position: Int, date: Date, isSelected: Boolean): Int =
        if (isSelected) R.layout.selected_calendar_item else R.layout.calendar_item

    override fun bindItem(
        holder: CalendarAdapter.CalendarItemHolder,
        date: Date,
        position: Int,
        isSelected: Boolean
    ) {
        holder.itemView.findViewById<TextView>(R.id.tv_date_calendar_item).text =
            CalendarDateFormat.formatDayNumber(date)
        holder.itemView.findViewById<TextView>(R.id.tv_day_calendar_item).text =
            CalendarDateFormat.formatDayName(date)
    }
}
