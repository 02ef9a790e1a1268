/*
 * View callbacks for the report mail dialog, each holding the views it acts on. Send and cancel
 * both close the dialog first. EmailTextWatcher enables the send button only while the given text
 * is non-empty, and clearing the address also disables it.
 */
package unnamed

import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog

// The booking report's "send by e-mail" dialog (ReportDetailFragment.showMailDialog)
class SendClick(private val edtEmail: EditText, private val fragment: ReportDetailFragment, private val dialog: AlertDialog?) : (View) -> Unit {
    override fun invoke(v: View) {
        dialog?.cancel()
        // With no filter nothing is sent, although the dialog is already closed. Missing dates or
        // currency go out as empty strings.
        val filter = fragment.filter ?: return
        fragment.viewModel?.sendMailReport(edtEmail.text.toString(), filter.startDate ?: "", filter.endDate ?: "", filter.type, filter.currency ?: "")
    }
}

class CancelClick(private val dialog: AlertDialog?) : (View) -> Unit {
    override fun invoke(v: View) {
        dialog?.cancel()
    }
}

class CleanClick(private val edtEmail: EditText, private val btnSend: Button) : (View) -> Unit {
    override fun invoke(v: View) {
        edtEmail.setText("")
        btnSend.isEnabled = false
    }
}

class EmailTextWatcher(private val btnSend: Button) : (String) -> Unit {
    override fun invoke(text: String) {
        btnSend.isEnabled = text.isNotEmpty()
    }
}
