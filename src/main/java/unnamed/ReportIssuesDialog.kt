/*
 * Builds a support dialog with one entry for each contact channel that the fleet's SupportSocial
 * fills in. Each entry is paired with a Uri, and tapping it starts an activity for that Uri.
 * Callers set the public fields before showing the dialog, because channels() reads them when the
 * dialog is created.
 */
package unnamed

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.ydrive.driver.R

// The fleet's support channels (phone, e-mail, Telegram, WhatsApp, Messenger, Intercom chat); a tap opens that app
class ReportIssuesDialog : DialogFragment() {
    var subject: String? = null
    var token: String? = null
    var isLoggedIn: Boolean = false
    var supportSocial: FleetInfo.SupportSocial? = null
    var userId: String? = null
    var hostFragment: Fragment? = null
    var fleetId: String? = null
    var userInfo: UserInfo? = null
    var fleetInfo: FleetInfo? = null
    var isFromMenu: Boolean = false

    /**
     * Returns label and Uri pairs in a fixed order. A null or empty field drops its channel, and a
     * missing supportSocial gives an empty list.
     */
    private fun channels(): List<Pair<Int, Uri>> {
        val s = supportSocial ?: return emptyList()
        // Joins whichever of first name, last name and phone exist, e.g. "Ann 555" when lastName
        // is null.
        val body = listOfNotNull(userInfo?.firstName, userInfo?.lastName, userInfo?.phone).joinToString(" ")
        // Live chat needs both intercomURL and a non-empty intercom value. Logged-in users get
        // userId, fleetId and token appended as query parameters.
        val chat = s.intercomURL?.takeIf { !s.intercom.isNullOrEmpty() }?.let {
            Uri.parse(it).buildUpon().apply {
                if (isLoggedIn) appendQueryParameter("userId", userId).appendQueryParameter("fleetId", fleetId).appendQueryParameter("token", token)
            }.build()
        }
        return listOfNotNull(
            s.phone?.takeIf { it.isNotEmpty() }?.let { R.string.call to Uri.parse("tel:$it") },
            s.email?.takeIf { it.isNotEmpty() }?.let {
                R.string.email to Uri.parse("mailto:$it?subject=${Uri.encode(subject ?: "")}&body=${Uri.encode(body)}")
            },
            s.telegram?.takeIf { it.isNotEmpty() }?.let { R.string.screens_telegram to Uri.parse("https://t.me/$it") },
            s.whatsapp?.takeIf { it.isNotEmpty() }?.let { R.string.screens_whatsapp to Uri.parse("https://wa.me/${it.filter(Char::isDigit)}") },
            s.messenger?.takeIf { it.isNotEmpty() }?.let { R.string.screens_messenger to Uri.parse("https://m.me/$it") },
            chat?.let { R.string.screens_live_chat to it }
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val options = channels()
        return AlertDialog.Builder(requireContext())
            .setTitle(fleetInfo?.name ?: getString(R.string.screens_support))
            .setItems(options.map { getString(it.first) }.toTypedArray()) { _, which ->
                val uri = options[which].second
                // Dial and sendto open the dialer or mail app prefilled, without calling or
                // sending. Other schemes open as links.
                val action = when (uri.scheme) { "tel" -> Intent.ACTION_DIAL; "mailto" -> Intent.ACTION_SENDTO; else -> Intent.ACTION_VIEW }
                // runCatching swallows failures such as no app handling the Uri. The host fragment
                // starts the activity when it is set.
                runCatching { (hostFragment ?: this).startActivity(Intent(action, uri)) }
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }
}
