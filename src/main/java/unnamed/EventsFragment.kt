/*
 * Shows incentives as a list; the observer is attached before loading starts, so the loaded
 * response reaches the list.
 */
package unnamed

import android.os.Bundle
import android.view.View
import com.ydrive.driver.R
import javax.inject.Inject

class EventsFragment @Inject constructor() : BaseFragment<EventsViewModel>() {
    override val layoutId: Int = R.layout.screens_list_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a view model nothing is observed or loaded.
        val vm = viewModel ?: return
        vm.incentives.observe(viewLifecycleOwner) { showListItems(view, it?.list) }
        vm.loadIncentives()
    }
}
