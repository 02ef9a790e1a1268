/*
 * Loads the terms URL into the web view when there is one; accepting stores the acceptance, then
 * starts the launcher with clear-top and finishes this screen.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.Button
import com.ralvalix.driver.ui.launcher.LauncherActivity
import com.ydrive.driver.R
import javax.inject.Inject

// Shows the fleet's terms; accepting them lets the launcher go on
class TermFragment @Inject constructor() : BaseFragment<TermViewModel>() {
    override val layoutId: Int = R.layout.term_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vm = presenter ?: return
        vm.getTermsUrl()?.let { view.findViewById<WebView>(R.id.webView).loadUrl(it) }
        view.findViewById<Button>(R.id.btnAccept).setOnClickListener {
            vm.accept()
            // FLAG_ACTIVITY_CLEAR_TOP reuses a launcher already on the stack and removes the
            // screens above it.
            startActivity(Intent(requireContext(), LauncherActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            activity?.finish()
        }
    }
}
