/*
 * Checks the new password locally before calling changePassword: an empty entry or a mismatched
 * confirmation shows an error in tvMessage and sends nothing. The current password is sent without
 * any local check. The state LiveData reports the outcome: null calls hideLoading and shows the
 * incorrect-password error, while any other value shows a success toast and finishes the activity.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.ydrive.driver.R
import javax.inject.Inject

// Current password, new password twice; the server's answer closes the screen or shows the failure
class ChangePasswordFragment @Inject constructor() : BaseFragment<ChangePasswordViewModel>() {
    override val layoutId: Int = R.layout.change_password_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When presenter is null the method returns here, so no observer or click listener is
        // attached and Save does nothing.
        val vm = presenter ?: return
        val edtCurrent: EditText = view.findViewById(R.id.edtCurrentPassword)
        val edtNew: EditText = view.findViewById(R.id.edtNewPassword)
        val edtConfirm: EditText = view.findViewById(R.id.edtConfirmPassword)
        val tvMessage: TextView = view.findViewById(R.id.tvMessage)
        vm.state.observe(viewLifecycleOwner) {
            if (it == null) {
                vm.hideLoading()
                tvMessage.setText(R.string.error_incorrect_password)
            } else {
                activity?.showToastFromResource(R.string.password_changed, false)
                activity?.finish()
            }
        }
        view.findViewById<Button>(R.id.btnSave).setOnClickListener {
            val newPassword = edtNew.text.toString()
            when {
                newPassword.isEmpty() -> tvMessage.setText(R.string.error_password_empty)
                newPassword != edtConfirm.text.toString() -> tvMessage.setText(R.string.error_password_not_match)
                else -> vm.changePassword(edtCurrent.text.toString(), newPassword)
            }
        }
    }
}
