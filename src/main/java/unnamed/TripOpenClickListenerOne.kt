/*
 * On click, passes the trip paired with true to the adapter's onDeleteClick.
 */
package unnamed

import android.view.View

class TripOpenClickListenerOne(private val adapter: TripListAdapter, private val trip: Trip) : Function1<View, Unit> {
    override fun invoke(it: View) {
        adapter.onDeleteClick.invoke(Pair(trip, true))
    }
}
