/*
 * Each history update clears and refills the adapter and shows the empty text when no rows remain;
 * loading starts only after the observer is set.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.ListView
import com.ydrive.driver.R
import javax.inject.Inject

class ReferralHistoryFragment @Inject constructor() : BaseFragment<ReferralHistoryViewModel>() {
    override val layoutId: Int = R.layout.screens_list_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a view model nothing is shown or loaded.
        val vm = viewModel ?: return
        val adapter = ReferralHistoryAdapter(requireActivity(), vm)
        view.findViewById<ListView>(R.id.lvItems).adapter = adapter
        vm.history.observe(viewLifecycleOwner) {
            adapter.clear()
            // A null reply or list leaves the list empty and shows the empty text.
            adapter.addAll(it?.list.orEmpty())
            view.findViewById<View>(R.id.tvEmpty).visibility = if (adapter.isEmpty) View.VISIBLE else View.GONE
        }
        vm.loadHistory()
    }
}
