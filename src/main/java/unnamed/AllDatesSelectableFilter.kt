/*
 * Lets every date in the calendar be selected, whatever its position or value.
 */
package unnamed

import com.mivitra.lib.ui.single_row_calendar.calendar.CalendarSelectionManager
import java.util.Date

class AllDatesSelectableFilter : CalendarSelectionManager {
    override fun isDateSelectable(
        position: Int,
        date: Date,
    ): Boolean = true
}
