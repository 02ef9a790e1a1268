package unnamed

import com.ydrive.driver.R
import android.app.Activity
import android.content.Intent
import com.mivitra.lib.ui.EditText

class SaveBankAccountAction(private val model: BankVerification, private val fragment: BankingInfoFragment) : () -> Unit {
    override fun invoke() {
        val intent = Intent()
        intent.putExtra("isBankVerified", model.response!!.isBankVerified)
        val accName = (fragment.findCachedViewById(R.id.edtAccName) as EditText).text.toString()
        val accNumber = (fragment.findCachedViewById(R.id.edtAccNumber) as android.widget.EditText).text.toString()
        intent.putExtra("accName", accName)
        intent.putExtra("accNumber", accNumber)
        fragment.activity?.setResult(Activity.RESULT_OK, intent)
        fragment.activity?.finish()
    }
}
