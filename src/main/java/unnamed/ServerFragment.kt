/*
 * Fills the URL fields from the view model. On save, it checks and completes the three inputs
 * before passing them to saveServer.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.ralvalix.driver.ui.launcher.LauncherActivity
import com.ydrive.driver.R
import javax.inject.Inject

// Server setting before sign-in: saved through DataRepository.saveServer, then the launcher routes again
class ServerFragment @Inject constructor() : BaseFragment<ServerViewModel>() {
    override val layoutId: Int = R.layout.server_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vm = presenter ?: return
        val edtServer: EditText = view.findViewById(R.id.edtServerUrl)
        val edtSocket: EditText = view.findViewById(R.id.edtSocketUrl)
        val edtName: EditText = view.findViewById(R.id.edtServerName)
        edtServer.setText(vm.getServerUrl())
        edtSocket.setText(vm.getSocketUrl())
        view.findViewById<Button>(R.id.btnSave).setOnClickListener {
            val server = edtServer.text.toString().trim()
            // The text is trimmed first, so an address made only of spaces also counts as empty
            // and blocks saving.
            if (server.isEmpty()) {
                edtServer.error = getString(R.string.error_server_url_empty)
                return@setOnClickListener
            }
            // A blank socket field reuses the server URL. The name field, which is never
            // prefilled, defaults to "custom" when blank.
            val socket = edtSocket.text.toString().trim().ifEmpty { server }
            vm.saveServer(server, socket, edtName.text.toString().trim().ifEmpty { "custom" })
            // CLEAR_TOP clears the activities above an existing launcher, and finishing this
            // activity keeps it off the back stack.
            startActivity(Intent(requireContext(), LauncherActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            activity?.finish()
        }
    }
}
