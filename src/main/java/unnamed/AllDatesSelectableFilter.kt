package unnamed

import java.util.Date

class AllDatesSelectableFilter : CalendarSelectionManager {
    override fun isDateEnabled(
        position: Int,
        date: Date,
    ): Boolean = true
}
