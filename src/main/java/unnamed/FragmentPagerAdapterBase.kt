package unnamed

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

// Pager adapter that remembers the fragment instantiated at each position. A new adapter on the same pager (TripsFragment's
// setupTabs) makes new pages from getItem and removes the old ones, which leave the event bus with onDestroy
abstract class FragmentPagerAdapterBase<F : Fragment>(manager: FragmentManager) : FragmentStatePagerAdapter(manager) {
    /**
     * Holds only pages that are alive. destroyItem drops a page once it leaves the offscreen
     * window.
     */
    private val fragments = SparseArray<F>()

    /**
     * The cast is unchecked because F is erased, so getItem must return an F.
     */
    @Suppress("UNCHECKED_CAST")
    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        super.instantiateItem(container, position).also { fragments.put(position, it as F) }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        fragments.remove(position)
        super.destroyItem(container, position, obj)
    }

    /**
     * Null for a position not yet instantiated or already destroyed.
     */
    fun getFragment(position: Int): F? = fragments[position]
}
