package unnamed

import android.app.Activity
import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.ydrive.driver.R
import java.text.SimpleDateFormat
import java.util.Locale

// Turns the view to the given angle (the centre button spins when the driver books in or off)
fun View.rotateView(degrees: Float) {
    animate().cancel()
    animate().rotation(degrees).setDuration(300).start()
}

// Downloads the image into Glide's cache, then runs onLoaded on the main thread
fun Activity.loadImageAndNotify(url: String, onLoaded: () -> Unit) {
    Glide.with(this).load(url).asBitmap().into(object : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) = onLoaded()
    })
}

fun Activity.showConfirmAction(messageRes: Int, buttonRes: Int, action: () -> Unit) {
    if (isFinishing) return
    createDialogBuilder().setMessage(messageRes).setCancelable(false)
        .setNegativeButton(R.string.cancel, null)
        .setPositiveButton(buttonRes) { _, _ -> action() }.show()
}

fun showToastMessage(activity: Activity, res: Int, duration: Int, fromTop: Boolean, onShown: (() -> Unit)?) {
    Toast.makeText(activity, res, duration).apply { if (fromTop) setGravity(Gravity.TOP, 0, 0) }.show()
    onShown?.invoke()
}

// Two buttons: negativeRes just closes, positiveRes runs onPositive
fun showDialogWithConfig(activity: Activity, messageRes: Int, negativeRes: Int, positiveRes: Int, onPositive: () -> Unit) {
    if (activity.isFinishing) return
    activity.createDialogBuilder().setMessage(messageRes).setCancelable(false)
        .setNegativeButton(negativeRes, null)
        .setPositiveButton(positiveRes) { _, _ -> onPositive() }.show()
}

fun showConfirmation(activity: Activity, message: String, onConfirm: () -> Unit) {
    if (activity.isFinishing) return
    activity.createDialogBuilder().setMessage(message).setCancelable(false)
        .setNegativeButton(R.string.cancel, null)
        .setPositiveButton(R.string.ok) { _, _ -> onConfirm() }.show()
}

// Header of a day in the trip lists, e.g. "Fri, Dec 11"
fun formatTitle(value: String): String = SimpleDateFormat("EEE, MMM dd", Locale.getDefault()).format(DateUtils.parseDate(value))

// Draws the eye to a notice: it fades in
fun animateView(view: View?) {
    view ?: return
    view.alpha = 0f
    view.animate().alpha(1f).setDuration(600).start()
}
