package unnamed

import android.os.Bundle
import android.view.View
import com.ydrive.driver.R
import javax.inject.Inject

class DocumentsFragment @Inject constructor() : BaseFragment<DocumentsViewModel>() {
    override val layoutId: Int = R.layout.screens_list_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vm = viewModel ?: return
        vm.documents.observe(viewLifecycleOwner) { showListItems(view, it) }
        vm.loadDocuments()
    }
}
