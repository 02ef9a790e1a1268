package unnamed

import android.app.Activity
import com.ydrive.driver.R

// A server-defined message (popup or error text by key): OK follows its deep link when it has one, otherwise closes
class ErrorDialog(
    private val activity: Activity,
    private val item: KeyValueItem,
    private val message: String?,
    private val onAction: (String) -> Unit,
    private val onClose: () -> Unit,
) {
    fun show() {
        // A finishing activity cannot show a dialog, so neither callback runs.
        if (activity.isFinishing) return
        val link = item.link
        // Not cancelable, so it only closes through a button and one callback runs.
        val builder = activity.createDialogBuilder().setTitle(item.title).setMessage(message ?: item.message).setCancelable(false)
        // An empty link counts as none.
        if (link.isNullOrEmpty()) {
            builder.setPositiveButton(R.string.ok) { _, _ -> onClose() }
        } else {
            builder.setPositiveButton(R.string.ok) { _, _ -> onAction(link) }.setNegativeButton(R.string.cancel) { _, _ -> onClose() }
        }
        builder.show()
    }
}
