/*
 * Shows a referral report as a list: it reads report parameters from the host activity's intent,
 * asks the view model to load them, and rebuilds the list on each report emission.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.ListView
import com.ydrive.driver.R
import javax.inject.Inject

class FragmentTarget @Inject constructor() : BaseFragment<ReferralReportDetailViewModel>() {
    override val layoutId: Int = R.layout.screens_list_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vm = viewModel ?: return
        vm.report.observe(viewLifecycleOwner) {
            // Each emission gets a fresh adapter, and a null list is shown as empty.
            view.findViewById<ListView>(R.id.lvItems).adapter = ReferralReportAdapter(requireActivity(), vm).apply { addAll(it.list.orEmpty()) }
            view.findViewById<View>(R.id.tvEmpty).visibility = if (it.list.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
        // A missing or wrongly typed extra returns without loading, leaving the observer
        // registered but idle.
        vm.loadReport(activity?.intent?.getSerializableExtra("intentReferralReport") as? ReferralReportParams ?: return)
    }
}
