package unnamed

import android.os.Bundle
import android.view.View
import com.ralvalix.driver.ui.fleetinfo.FleetActivity
import com.ralvalix.driver.ui.main.MainActivity
import com.ralvalix.driver.ui.server.ServerActivity
import com.ralvalix.driver.ui.signin.SignInActivity
import com.ralvalix.driver.ui.term.TermActivity
import com.ralvalix.driver.ui.update.UpdateActivity
import com.squareup.otto.Subscribe
import com.ydrive.driver.R
import javax.inject.Inject

// Decides the first screen: server setting, fleet code, sign-in or, for a stored driver signed in again, the main screen.
// A link the app was opened with goes on to the main screen, which opens it (into the running app with no new sign-in); a signed-out
// driver's sign-in link fills the sign-in screen
class LauncherFragment @Inject constructor() : BaseFragment<LauncherViewModel>() {
    override val layoutId: Int = R.layout.launcher_frag
    private var routed = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshState()
    }

    fun refreshState() {
        val vm = presenter ?: return
        if (routed || !isAdded) return
        if (vm.repository.getServerUrl().isNullOrEmpty()) return open(ServerActivity::class.java)
        // A link into the running app (a start not at its task's root) of a signed-in driver goes to the main screen, which opens it:
        // no new sign-in, whose answer books the driver in
        val link = activity?.intent?.data
        if (link != null && activity?.isTaskRoot == false && vm.getUserInfo() != null) return route(MainActivity.newIntent(requireContext()).setData(link))
        vm.checkFleetCode(requireContext(), null).observe(viewLifecycleOwner) { result ->
            when (result) {
                -2, -4 -> open(FleetActivity::class.java)
                -1, -3 -> signIn()
                else -> vm.login(requireContext()).observe(viewLifecycleOwner) { if (it == 3 || it == -1) signIn() }
            }
        }
    }

    @Subscribe
    fun onLoginResult(response: ServerConfigResponse) {
        when (response.returnCode) {
            ServerConfigResponse.SUCCESSFUL -> {
                presenter?.loadNewFleetInfo()
                route(MainActivity.newIntent(requireContext()).setData(activity?.intent?.data))
            }
            ServerConfigResponse.NEW_APP_RELEASE -> route(UpdateActivity.createIntent(requireContext(), 0, response.packageId, response.whatIsNew))
            else -> signIn()
        }
    }

    // The fleet's terms come first when the driver has not accepted them yet
    private fun signIn() {
        val repository = presenter?.repository ?: return
        if (!repository.isTermsAccepted && !repository.getStatusText(true).isNullOrEmpty()) open(TermActivity::class.java)
        else route(activity?.intent?.dataString.parseDeepLinkIntent(requireContext())?.takeIf { it.component?.className == SignInActivity::class.java.name }
            ?: SignInActivity.createIntent(requireContext(), null))
    }

    private fun open(screen: Class<*>) = route(android.content.Intent(requireContext(), screen))

    private fun route(intent: android.content.Intent) {
        if (routed || !isAdded) return
        routed = true
        startActivity(intent)
        activity?.finish()
    }
}
