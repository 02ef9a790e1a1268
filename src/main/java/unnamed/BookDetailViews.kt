package unnamed

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.ydrive.driver.R

// Runs action once, after the next layout, with the view's laid-out height
fun View.onceOnLayoutWidth(action: (Int) -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removed before action runs, so action runs once even if it causes another layout.
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            action(height)
        }
    })
}

/**
 * True when any line is cut short; false before the first layout, while layout is null.
 */
private fun TextView.isEllipsized() = layout?.let { l -> (0 until l.lineCount).any { l.getEllipsisCount(it) > 0 } } == true

// When the text is cut off, a tap on it calls onEllipsized (to show the full text)
fun TextView.checkEllipsisAndNotify(onEllipsized: () -> Unit) = onceOnLayoutWidth {
    // The listener is cleared when the text fits, so a reused view does not keep an old tap.
    if (isEllipsized()) setOnClickListener { onEllipsized() } else setOnClickListener(null)
}

// Same as checkEllipsisAndNotify, with iconRes shown at the end of the cut-off text
fun TextView.addLayoutListener(iconRes: Int, onEllipsized: () -> Unit) = onceOnLayoutWidth {
    // When the text fits, nothing is changed: an icon or listener set earlier stays.
    if (isEllipsized()) {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0)
        setOnClickListener { onEllipsized() }
    }
}

fun Activity.showInformDialog(titleRes: Int, message: String) {
    // A finishing activity gets no dialog, since the dialog could not be attached to its window.
    if (isFinishing) return
    createDialogBuilder().setTitle(titleRes).setMessage(message).setPositiveButton(R.string.ok, null).show()
}

// Puts the loaded passenger avatar into the card's imv_card_avatar
class AvatarTarget(private val rootView: View) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
        // A null bitmap clears the avatar.
        rootView.findViewById<ImageView>(R.id.imv_card_avatar).setImageBitmap(resource)
    }
}

fun Fragment.copyText(text: String?, showToast: Boolean) {
    val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // The clip has no label.
    clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
    if (showToast) Toast.makeText(requireContext(), R.string.copied, Toast.LENGTH_SHORT).show()
}
