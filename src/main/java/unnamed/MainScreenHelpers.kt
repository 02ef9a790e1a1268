package unnamed

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.ydrive.driver.R

fun WebView.configureWebView() = UiHelperKt.configureWebView(this)

fun configureWebView(webView: WebView) = webView.configureWebView()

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
