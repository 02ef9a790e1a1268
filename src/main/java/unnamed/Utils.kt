/*
 * Shared helpers: coroutine dispatchers, view and click extensions, toasts and snackbars, a
 * deep-link parser and request launchers. The dialog helpers share two file-level slots, one for
 * the spinner and one for a message or question. So through these helpers at most one of each is
 * open at a time, across all activities. The launchers run a suspend block on Dispatchers.IO and
 * deliver every callback on Dispatchers.Main. launchRequest and launchNetworkBoundResource both go
 * through launchWithCallbacks.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.SystemClock
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.ralvalix.driver.ui.launcher.LauncherActivity
import com.ralvalix.driver.ui.main.MainActivity
import com.ralvalix.driver.ui.signin.SignInActivity
import com.ralvalix.driver.ui.wallets.ListWalletsActivity
import com.ralvalix.driver.ui.wallets.credit_wallet.CreditWalletActivity
import com.ydrive.driver.R
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Each read returns Dispatchers.IO or Dispatchers.Main. ioDispatcher() below returns the same
 * dispatcher as a function.
 */
val ioDispatcher: CoroutineDispatcher get() = Dispatchers.IO
val mainDispatcher: CoroutineDispatcher get() = Dispatchers.Main
fun ioDispatcher(): CoroutineDispatcher = Dispatchers.IO

// A map marker icon drawn from a drawable, with [number] written in its middle when given
fun loadMarkerBitmap(context: Context, resId: Int, number: Int? = null): Bitmap {
    // The !! throws when the resource id gives no drawable.
    val drawable = ContextCompat.getDrawable(context, resId)!!
    // A drawable with no intrinsic size reports -1, as a color does. It gets a 1 by 1 bitmap
    // instead of making createBitmap fail.
    val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)
    if (number != null) {
        // The text is a third of the icon's height, so a 96 px icon gets 32 px digits.
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textAlign = Paint.Align.CENTER; textSize = canvas.height / 3f }
        // Centred horizontally. The y value is the text baseline, so the digits sit just above the
        // middle.
        canvas.drawText(number.toString(), canvas.width / 2f, canvas.height / 2f, paint)
    }
    return bitmap
}

/**
 * A null receiver does nothing; showView below behaves the same way.
 */
fun View?.hideView() {
    this?.visibility = View.GONE
}

fun View?.showView() {
    this?.visibility = View.VISIBLE
}

fun View.setViewInvisible() {
    visibility = View.INVISIBLE
}

fun View.setOnClick(listener: (View) -> Unit) {
    setOnClickListener { listener(it) }
}

// Ignores clicks that come within 300 ms of the previous accepted click
fun View.setSafeOnClickListener(listener: (View) -> Unit) {
    // last lives in this listener's closure, so each view set up this way keeps its own timer.
    // Calling this again replaces the listener and starts again from 0.
    var last = 0L
    setOnClickListener {
        // With clicks at 1000, 1200 and 1350 ms, the click at 1200 is dropped (200 < 300). The
        // click at 1350 passes, because it is measured from 1000.
        if (SystemClock.elapsedRealtime() - last >= 300) {
            last = SystemClock.elapsedRealtime()
            listener(it)
        }
    }
}

fun View.setBackgroundTintFromColor(colorRes: Int) {
    // colorRes is a resource id, which is resolved to a color through the context before tinting.
    backgroundTintList = ColorStateList.valueOf(context.getColorRes(colorRes))
}

// Logs which view the user tapped, then runs the listener
fun View.setUserClickLogger(action: ((View) -> Unit)? = null) {
    setOnClickListener {
        // A view without an id logs its class name. An id with no resource entry makes
        // getResourceEntryName throw; runCatching catches that and it falls back to the class name
        // too.
        val name = if (it.id != View.NO_ID) runCatching { it.resources.getResourceEntryName(it.id) }.getOrNull() else null
        Log.i("UserClick", name ?: it.javaClass.simpleName)
        action?.invoke(it)
    }
}

fun Context.getColorRes(id: Int): Int = ContextCompat.getColor(this, id)

fun Context.getDrawableRes(id: Int): Drawable? = ContextCompat.getDrawable(this, id)

/**
 * Two nulls compare as equal; null against any string is false.
 */
fun String?.isEqualIgnoreCase(other: String?): Boolean = this.equals(other, ignoreCase = true)

/**
 * Null both for a missing key and for an explicit JSON null.
 */
fun JsonObject.getJsonElementOrNull(key: String) = if (has(key) && !get(key).isJsonNull) get(key) else null

fun jsonToHashMap(json: JSONObject): HashMap<String, Any?> {
    val map = HashMap<String, Any?>()
    // JSONObject.NULL becomes Kotlin null, and an array becomes a List of its raw elements. Nested
    // objects, and objects or arrays inside an array, are not converted. For example,
    // {"a":null,"b":[1,2]} gives a = null and b = [1, 2].
    json.keys().forEach { map[it] = json.opt(it).takeUnless { v -> v == JSONObject.NULL }.let { v -> if (v is JSONArray) List(v.length(), v::get) else v } }
    return map
}

fun Activity.showToast(message: String?, fromTop: Boolean) {
    // Nothing is shown for null or empty text, or while the activity is finishing.
    if (isFinishing || message.isNullOrEmpty()) return
    val toast = Toast.makeText(this, message, Toast.LENGTH_LONG)
    // A top toast sits 40 px below the top edge, centred horizontally.
    if (fromTop) toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 40)
    toast.show()
}

fun Activity.showToastFromResource(res: Int, fromTop: Boolean) = showToast(getString(res), fromTop)

fun showSnackbar(activity: Activity, message: String, isError: Boolean) {
    // Anchored to the activity's content view.
    val bar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
    if (isError) bar.setBackgroundTint(activity.getColorRes(android.R.color.holo_red_dark))
    bar.show()
}

fun showSnackbarFromResource(activity: Activity, res: Int, isError: Boolean) = showSnackbar(activity, activity.getString(res), isError)

fun Context.createDialogBuilder(): AlertDialog.Builder = AlertDialog.Builder(this)

fun Context.createBottomSheetDialog(): BottomSheetDialog = BottomSheetDialog(this)

/**
 * The one open message or question dialog, which every new one dismisses and replaces.
 */
private var shownDialog: AlertDialog? = null

// The loading spinner has a slot of its own: it comes and goes while a message or question stays until the driver answers it
private var progressDialog: AlertDialog? = null

// Loading's end: closes the spinner
fun clearDialogs() {
    // runCatching, because dismissing a dialog whose window is already gone can throw. The slot is
    // cleared either way.
    runCatching { progressDialog?.dismiss() }
    progressDialog = null
}

// A new message or question closes the one before and the spinner
private fun dismissShownDialog() {
    clearDialogs()
    runCatching { shownDialog?.dismiss() }
    shownDialog = null
}

// Shows one message at a time: a new one closes the one before
fun Activity.showMessageDialog(message: String?, buttonRes: Int = R.string.ok, cancelable: Boolean = false, action: (() -> Unit)? = null) {
    // Kept in shownDialog so the next dialog can close it. The button's built-in dismissal happens
    // before action runs.
    if (isFinishing) return
    dismissShownDialog()
    shownDialog = createDialogBuilder().setMessage(message).setCancelable(cancelable)
        .setPositiveButton(buttonRes) { _, _ -> action?.invoke() }.show()
}

/**
 * Same as showMessageDialog, under another name.
 */
fun Activity.showMessage(message: String?, buttonRes: Int = R.string.ok, cancelable: Boolean = false, action: (() -> Unit)? = null) =
    showMessageDialog(message, buttonRes, cancelable, action)

/**
 * Resolves messageRes to text first, then shows it as showMessageDialog does.
 */
fun Activity.showResourceMessageDialog(messageRes: Int, buttonRes: Int = R.string.ok, cancelable: Boolean = false, action: (() -> Unit)? = null) =
    showMessageDialog(getString(messageRes), buttonRes, cancelable, action)

fun showProgressDialog(activity: Activity) {
    if (activity.isFinishing) return
    // Only the spinner slot is cleared, so an open message dialog stays beneath the new spinner.
    clearDialogs()
    // Not cancelable: only clearDialogs, or a later call that clears the spinner, closes it.
    progressDialog = activity.createDialogBuilder().setView(ProgressBar(activity)).setCancelable(false).show()
}

fun Activity.showConfirmResDialog(messageRes: Int, onConfirm: () -> Unit) {
    if (isFinishing) return
    dismissShownDialog()
    // Cancel has no listener and only closes the dialog; OK runs onConfirm.
    shownDialog = createDialogBuilder().setMessage(messageRes).setCancelable(false)
        .setNegativeButton(R.string.cancel, null)
        .setPositiveButton(R.string.ok) { _, _ -> onConfirm() }.show()
}

// Explains why the app needs the location: confirm asks again, cancel leaves
fun showLocationRationale(activity: Activity, message: String, title: String?, onCancel: () -> Unit, onConfirm: () -> Unit) {
    if (activity.isFinishing) return
    dismissShownDialog()
    // Back cannot close it. Both buttons close the dialog before their callbacks run.
    shownDialog = activity.createDialogBuilder().setTitle(title).setMessage(message).setCancelable(false)
        .setNegativeButton(R.string.cancel) { _, _ -> onCancel() }
        .setPositiveButton(R.string.ok) { _, _ -> onConfirm() }.show()
}

fun FragmentActivity.addFragment(fragment: Fragment, frameId: Int) {
    // commitAllowingStateLoss lets the call go through after onSaveInstanceState, at the cost of
    // the change being lost if the state is restored.
    supportFragmentManager.beginTransaction().add(frameId, fragment).commitAllowingStateLoss()
}

fun FragmentActivity.replaceFragment(fragment: Fragment, frameId: Int) {
    // replace removes the fragments already in frameId before adding this one.
    supportFragmentManager.beginTransaction().replace(frameId, fragment).commitAllowingStateLoss()
}

// A link in the app's own scheme opens the screen that declares it; a web address opens in the browser; other links give null
// demo-taxid://wallet(?type=credit), ://providersignup, ://signin, else the main screen; the query (actionInMain=bookIn|bookOff|report|job|map|completeProfile...) goes along as extras
fun String?.parseDeepLinkIntent(context: Context): Intent? {
    // A null link returns null before any parsing.
    val uri = Uri.parse(this ?: return null)
    if (uri.scheme == "http" || uri.scheme == "https") return Intent(Intent.ACTION_VIEW, uri)
    if (uri.scheme != "demo-taxid") return null
    // The host is matched in lowercase. A missing host, or any host not listed, opens the main
    // screen.
    val intent = when (uri.host?.lowercase()) {
        "wallet" -> if (uri.getQueryParameter("type") == "credit") CreditWalletActivity.createIntent(context, null) else ListWalletsActivity.createIntent(context, null)
        "providersignup" -> Intent(context, LauncherActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        "signin" -> SignInActivity.createIntent(context, null).setData(uri) // ?uid=<country>,device=<phone>, which SignInActivity reads
        else -> MainActivity.newIntent(context)
    }
    // Each query parameter becomes a String extra under its own name, so ?actionInMain=map gives
    // actionInMain = "map". For a repeated name, only the first value is kept.
    return intent.apply { uri.queryParameterNames.forEach { putExtra(it, uri.getQueryParameter(it)) } }
}

/**
 * launchWithCallbacks without onFinally; by default both outcomes are ignored.
 */
fun <T> launchRequest(scope: CoroutineScope, block: suspend () -> T, onSuccess: (T) -> Unit = {}, onError: (Throwable) -> Unit = {}): Job =
    launchWithCallbacks(scope, block, onSuccess, null, onError)

// Runs [block] off the main thread, then [onSuccess] with its result or [onError] with what it threw, then [onFinally], on the main thread
fun <T> launchWithCallbacks(scope: CoroutineScope, block: suspend () -> T, onSuccess: (T) -> Unit = {},
                            onFinally: (() -> Unit)? = null, onError: (Throwable) -> Unit = {}): Job = scope.launch {
    try {
        // Only block runs on IO; the scope's own dispatcher only starts the coroutine.
        val result = withContext(Dispatchers.IO) { block() }
        withContext(Dispatchers.Main) { onSuccess(result) }
    } catch (e: Throwable) {
        // onSuccess runs inside the try, so an exception it throws also lands in onError.
        withContext(Dispatchers.Main) { onError(e) }
    } finally {
        // Runs after whichever callback ran, success or error.
        onFinally?.let { withContext(Dispatchers.Main) { it() } }
    }
}

// [onResult] handles the result off the main thread (saving it) before [onSuccess]
fun <T> launchNetworkBoundResource(scope: CoroutineScope, block: suspend () -> T, onSuccess: (T) -> Unit = {},
                                   onResult: (T) -> Unit = {}, onError: (Throwable) -> Unit = {}): Job =
    launchWithCallbacks(scope, { block().also(onResult) }, onSuccess, null, onError)

/**
 * Logs and returns null on any Throwable. A caller cannot tell a failure from a block that
 * returned null.
 */
suspend fun <T> fetchWithErrorLogging(block: suspend () -> T): T? = try {
    block()
} catch (e: Throwable) {
    Log.e("fetchWithErrorLogging", "request failed", e)
    null
}

// trips: a titled message (ShowNoteAction shows a booking's note with it)
fun Activity.showErrorDialog(titleRes: Int, message: String) {
    if (isFinishing) return
    dismissShownDialog()
    // Unlike showMessageDialog, back can close it, because cancelable stays at the builder's
    // default.
    shownDialog = createDialogBuilder().setTitle(titleRes).setMessage(message).setPositiveButton(R.string.ok, null).show()
}
