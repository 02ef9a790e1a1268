/*
 * On click, forwards the trip paired with true to the adapter's onItemClick.
 */
package unnamed

import android.view.View

class TripActionClickListenerOne(private val adapter: TripListAdapter, private val trip: Trip) : Function1<View, Unit> {
    override fun invoke(v: View) {
        adapter.onItemClick.invoke(Pair(trip, true))
    }
}
