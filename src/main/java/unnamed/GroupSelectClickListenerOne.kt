/*
 * On click, forwards the group booking paired with true to the adapter's onItemClick.
 */
package unnamed

import android.view.View

class GroupSelectClickListenerOne(private val adapter: TripListAdapter, private val group: GroupBooking) : Function1<View, Unit> {
    override fun invoke(v: View) {
        adapter.onItemClick.invoke(Pair(group, true))
    }
}
