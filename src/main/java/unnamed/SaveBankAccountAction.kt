/*
 * Returns the bank verification flag and the entered account name and number to the calling
 * activity as an OK result, then finishes that activity.
 */
package unnamed

import com.ydrive.driver.R
import android.app.Activity
import android.content.Intent
import com.mivitra.lib.ui.EditText
import kotlinx.android.synthetic.main.banking_info_frag.*

class SaveBankAccountAction(private val model: BankVerification, private val fragment: BankingInfoFragment) : () -> Unit {
    override fun invoke() {
        val intent = Intent()
        // Throws if the verification response is null, before any result is set.
        intent.putExtra("isBankVerified", model.response!!.isBankVerified)
        val accName = (fragment.edtAccName as EditText).text.toString()
        val accNumber = (fragment.edtAccNumber as android.widget.EditText).text.toString()
        intent.putExtra("accName", accName)
        intent.putExtra("accNumber", accNumber)
        fragment.activity?.setResult(Activity.RESULT_OK, intent)
        fragment.activity?.finish()
    }
}
