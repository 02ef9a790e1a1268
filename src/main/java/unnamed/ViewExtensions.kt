/*
 * Plain top-level functions that forward to the extensions in Utils.kt. The Context forms assert
 * non-null with !!, while the toast forms do nothing for a null activity. getCardBrandIcon maps a
 * card brand name to its round icon drawable.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

// Call forms that take the view, context or activity as their first argument

fun getIoDispatcher(): CoroutineDispatcher = Dispatchers.IO

/**
 * Returns Dispatchers.Main, the same dispatcher as mainDispatcher in Utils.kt.
 */
fun getMainDispatcher(): CoroutineDispatcher = Dispatchers.Main

fun hideView(view: View?) = view.hideView()

fun showView(view: View?) = view.showView()

/**
 * Sets the view VISIBLE through showView.
 */
fun View.makeVisible() = showView()

/**
 * The listener is wrapped, so the tap is logged before it runs.
 */
fun setUserClickLogger(view: View, listener: (View) -> Unit) = view.setUserClickLogger(listener)

/**
 * Each argument is a drawable id, and 0 leaves that side empty. Start and end follow the layout
 * direction.
 */
fun TextView.setCompoundDrawables(start: Int, top: Int = 0, end: Int = 0, bottom: Int = 0) =
    setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)

/**
 * Throws NullPointerException for a null context.
 */
fun getColorRes(context: Context?, id: Int): Int = context!!.getColorRes(id)

fun getDrawableRes(context: Context?, id: Int) = context!!.getDrawableRes(id)

fun isEqualIgnoreCase(first: String?, second: String?): Boolean = first.isEqualIgnoreCase(second)

fun createDialogBuilder(context: Context) = context.createDialogBuilder()

fun createBottomSheetDialog(context: Context) = context.createBottomSheetDialog()

/**
 * For a null activity, returns null and shows nothing.
 */
fun showToast(activity: Activity?, message: String?, fromTop: Boolean = false) = activity?.showToast(message, fromTop)

fun showToastFromResource(activity: Activity?, res: Int, fromTop: Boolean) = activity?.showToastFromResource(res, fromTop)

/**
 * Every argument must be given here, unlike the extension's defaults.
 */
fun showResourceMessageDialog(activity: Activity, messageRes: Int, buttonRes: Int, cancelable: Boolean, action: (() -> Unit)?) =
    activity.showResourceMessageDialog(messageRes, buttonRes, cancelable, action)

fun addFragment(activity: FragmentActivity, fragment: Fragment, frameId: Int) = activity.addFragment(fragment, frameId)

/**
 * The link and the context swap places compared with the extension.
 */
fun parseDeepLinkIntent(link: String?, context: Context) = link.parseDeepLinkIntent(context)

/**
 * The brand is lowercased with Locale.US, so "MasterCard" matches. Null, empty, unknown names and
 * Visa all get the Visa icon.
 */
fun getCardBrandIcon(cardType: String?): Int = when (cardType?.lowercase(java.util.Locale.US)) {
    "master", "mastercard" -> com.ydrive.driver.R.drawable.ic_master_round
    "verve" -> com.ydrive.driver.R.drawable.ic_verve_round
    "amex", "americanexpress", "american express" -> com.ydrive.driver.R.drawable.ic_amex_round
    "diners club" -> com.ydrive.driver.R.drawable.ic_dinner_club_round
    "discover" -> com.ydrive.driver.R.drawable.ic_discover_round
    "jcb" -> com.ydrive.driver.R.drawable.ic_jcb_round
    else -> com.ydrive.driver.R.drawable.ic_visa_round
}
