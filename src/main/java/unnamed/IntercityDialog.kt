/*
 * The caller sets the status, the id and the listener before showing, and onCreateDialog reads
 * them to build a confirm layout. The yes button passes 1 to the listener for an incomplete
 * profile and 0 when the profile is in review. If the listener returns false, the dialog stays
 * open; with no listener set, it closes.
 */
package unnamed

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.ydrive.driver.R

// Warns a driver whose profile is not approved yet: under review, or incomplete with a button to complete it (result 1)
class IntercityDialog : DialogFragment() {
    /**
     * Compared with "completed" in onCreateDialog to choose between the in-review and incomplete
     * variants.
     */
    private var profileStatus: String? = null
    private var profileId: String? = null
    private var listener: ((Int) -> Boolean)? = null

    fun setProfileName(status: String?) {
        profileStatus = status
    }

    fun setProfileId(id: String?) {
        profileId = id
    }

    fun onConfirm(listener: (Int) -> Boolean) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = layoutInflater.inflate(R.layout.dialog_confirm, null)
        // Only the exact text "completed" counts as in review; null or any other value is treated
        // as incomplete.
        val inReview = profileStatus == "completed"
        val message = getString(if (inReview) R.string.account_in_review else R.string.profile_incomplete)
        // A non-empty id is appended on its own line below the message.
        view.findViewById<TextView>(R.id.tv_content_mess).text = if (profileId.isNullOrEmpty()) message else "$message\n$profileId"
        view.findViewById<View>(R.id.image).hideView()
        view.findViewById<View>(R.id.progress).hideView()
        view.findViewById<Button>(R.id.btnYes).apply {
            setText(if (inReview) R.string.ok else R.string.txt_continue)
            setOnClickListener { if (listener?.invoke(if (inReview) 0 else 1) != false) dismiss() }
        }
        view.findViewById<Button>(R.id.btnNo).apply {
            // In review, only the OK button is offered.
            if (inReview) hideView()
            setOnClickListener { if (listener?.invoke(0) != false) dismiss() }
        }
        return requireContext().createDialogBuilder().setView(view).create()
    }
}
