package unnamed

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import com.ralvalix.driver.AppActivity2

// Helpers of the More tab's screens (emergency contacts, location search)
fun BaseFragment<*>.setTitle(title: String) { activity?.title = title }

/**
 * Closes an expanded action view in the toolbar; without a toolbar nothing happens.
 */
fun BaseFragment<*>.resetToolbar() { toolbar?.collapseActionView() }

/**
 * Does nothing when the activity is not an AppActivity2.
 */
fun BaseFragment<*>.setBackVisible(visible: Boolean) { (activity as? AppActivity2<*>)?.setHomeButtonEnabled(visible) }

/**
 * Offsets are fractions of the view's own size: 1f starts one full width or height away, then it
 * slides into place over 250 ms.
 */
private fun View.slideIn(fromX: Float, fromY: Float) = startAnimation(TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, 0f).apply { duration = 250 })

fun View.slideInFromEnd() = slideIn(1f, 0f)

fun View.slideInFromStart() = slideIn(-1f, 0f)

fun Context.animateSlideFromBottom(view: View) = view.slideIn(0f, 1f)

/**
 * Resolves a drawable named flag_ followed by the ISO code; 0 when no such drawable exists.
 */
fun Country.getResId(context: Context): Int = context.resources.getIdentifier("flag_$mCountryISO", "drawable", context.packageName)

// A question with OK/Cancel (or the given texts); OK runs [onConfirm]
fun Activity.showOptionDialog(messageRes: Int, positive: String?, negative: String?, onConfirm: () -> Unit) {
    // The negative button only dismisses the dialog.
    createDialogBuilder().setMessage(messageRes)
        .setNegativeButton(negative ?: getString(com.ydrive.driver.R.string.cancel), null)
        .setPositiveButton(positive ?: getString(com.ydrive.driver.R.string.ok)) { _, _ -> onConfirm() }.show()
}
