/*
 * On click, sends the trip with true to the adapter's onItemClick.
 */
package unnamed

import android.view.View

class TripActionClickListenerTwo(private val adapter: TripListAdapter, private val trip: Trip) : Function1<View, Unit> {
    override fun invoke(it: View) {
        adapter.onItemClick.invoke(Pair(trip, true))
    }
}
