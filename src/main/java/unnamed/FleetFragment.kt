/*
 * On the client side the only check is that the trimmed code is not empty. The code and the
 * trimmed email then go to the view model, and the fragment reacts to the single Boolean its
 * LiveData emits. A false result marks the code field as invalid; that covers a rejected code and
 * a failed request, because FleetViewModel treats a null result as false.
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

// Fleet code entry: a verified code sends the driver back to the launcher, which goes on to sign-in
class FleetFragment @Inject constructor() : BaseFragment<FleetViewModel>() {
    override val layoutId: Int = R.layout.fleet_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model comes from presenter; without one no click handler is set.
        val vm = presenter ?: return
        val edtCode: EditText = view.findViewById(R.id.edtFleetCode)
        val edtEmail: EditText = view.findViewById(R.id.edtEmail)
        view.findViewById<Button>(R.id.btnNext).setOnClickListener {
            val code = edtCode.text.toString().trim()
            if (code.isEmpty()) {
                edtCode.error = getString(R.string.error_fleet_code_empty)
                return@setOnClickListener
            }
            // Each tap starts a new verification with its own observer.
            vm.verify(code, edtEmail.text.toString().trim()).observe(viewLifecycleOwner) { ok ->
                if (ok) {
                    // CLEAR_TOP brings back an existing launcher instance above which the stack is
                    // cleared, and this activity is finished as well.
                    startActivity(Intent(requireContext(), LauncherActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                    activity?.finish()
                } else {
                    edtCode.error = getString(R.string.error_fleet_code_invalid)
                }
            }
        }
    }
}
