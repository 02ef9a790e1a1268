/*
 * Lists the fleet's documents and opens the detail screen for the one tapped.
 */
package unnamed

import android.os.Bundle
import android.view.View
import com.ralvalix.driver.ui.documents.detail.DocumentDetailActivity
import com.ydrive.driver.R
import javax.inject.Inject

class DocumentsFragment @Inject constructor() : BaseFragment<DocumentsViewModel>() {
    override val layoutId: Int = R.layout.screens_list_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a view model, nothing is observed or loaded.
        val vm = viewModel ?: return
        // Each new list rebuilds the items. A tap's index picks the document from that same list
        // for DocumentDetailActivity.
        vm.documents.observe(viewLifecycleOwner) { docs ->
            showListItems(view, docs) { startActivity(DocumentDetailActivity.createIntent(requireContext(), docs!![it])) }
        }
        vm.loadDocuments()
    }
}
