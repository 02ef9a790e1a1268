/*
 * setViewModel and setCode must be called before the dialog is shown: onCreateDialog reads both to
 * build the message and the OK action.
 */
package unnamed

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.ydrive.driver.R

// Asks the driver to confirm the new referral code, then saves it through the view model
class ReferralEditDialog : DialogFragment() {
    /**
     * When null, OK just closes without saving.
     */
    private var viewModel: ReferralViewModel? = null
    private var code: String = ""

    fun setViewModel(viewModel: ReferralViewModel?) {
        this.viewModel = viewModel
    }

    fun setCode(code: String) {
        this.code = code
    }

    /**
     * OK passes the trimmed code, e.g. ' AB12 ' as 'AB12', though the message shows it untrimmed.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
        .setMessage(getString(R.string.screens_confirm_edit_referral, code))
        .setNegativeButton(R.string.cancel, null)
        .setPositiveButton(R.string.ok) { _, _ -> viewModel?.editReferralCode(code.trim()) }
        .create()
}
