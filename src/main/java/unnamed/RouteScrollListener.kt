/*
 * Requests the next page of routes when the list has been scrolled to its end. It works by writing
 * the fragment's `pageInit` and `loadMore` and calling its `getList`.
 */
package unnamed

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ydrive.driver.R

class RouteScrollListener(
    private val routes: ArrayList<RouteModel>,
    private val fragment: IntercityScheduleFragment
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Skips the check before the first page arrives, when an empty list would otherwise count
        // as the bottom.
        if (routes.isEmpty()) {
            return
        }
        val visibleItemCount = fragment.requireView().findViewById<RecyclerView>(R.id.rvRoute).layoutManager!!.childCount
        val totalItemCount = fragment.requireView().findViewById<RecyclerView>(R.id.rvRoute).layoutManager!!.itemCount
        val pastVisibleItems = (fragment.requireView().findViewById<RecyclerView>(R.id.rvRoute).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        // Example: 5 children shown with the first at position 15 gives 20, and with 20 items the
        // condition holds, so page 2 is requested.
        if (!fragment.loadMore && visibleItemCount + pastVisibleItems >= totalItemCount) {
            fragment.pageInit += 1
            fragment.loadMore = true
            fragment.getList(fragment.pageInit)
        }
    }
}
