/*
 * Finds the calendar item under a touch so the RecyclerView selection library can tell which cell
 * a gesture hits.
 */
package unnamed

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.RecyclerView
import com.mivitra.lib.ui.single_row_calendar.calendar.CalendarAdapter

class CalendarItemDetailsLookup(
    private val recyclerView: RecyclerView
) : ItemDetailsLookup<Long>() {

    override fun getItemDetails(event: MotionEvent): ItemDetailsLookup.ItemDetails<Long>? {
        // If no child is under the touch point, this returns null and the touch counts as hitting
        // no item.
        val child = recyclerView.findChildViewUnder(event.x, event.y)
        return child?.let { view: View ->
            (recyclerView.getChildViewHolder(view) as CalendarAdapter.CalendarItemHolder).getItemDetails()
        }
    }

}
