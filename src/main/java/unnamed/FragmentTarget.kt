package unnamed

import android.os.Bundle
import android.view.View
import com.ydrive.driver.R
import javax.inject.Inject

class FragmentTarget @Inject constructor() : BaseFragment<ReferralReportDetailViewModel>() {
    override val layoutId: Int = R.layout.screens_list_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vm = viewModel ?: return
        vm.report.observe(viewLifecycleOwner) { showListItems(view, it?.let { r -> listOf(r) }) }
        vm.loadReport(activity?.intent?.getSerializableExtra("intentReferralReport") as? ReferralReportParams ?: return)
    }
}
