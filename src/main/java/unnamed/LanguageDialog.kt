package unnamed

import android.content.Context
import androidx.appcompat.app.AlertDialog
import java.util.Locale

// Lets the driver pick the app language (English or the device's); a new choice is stored and passed to [onChanged]
object LanguageDialog {
    fun show(context: Context, current: String, onChanged: (String) -> Unit) {
        val languages = listOf("en", Locale.getDefault().language).distinct()
        val names = languages.map { Locale.forLanguageTag(it).let { l -> l.getDisplayLanguage(l) } }.toTypedArray()
        AlertDialog.Builder(context)
            .setSingleChoiceItems(names, languages.indexOf(current)) { dialog, which ->
                dialog.dismiss()
                if (languages[which] != current) {
                    LanguageHelper.setLanguage(context, "ydrivedriver", languages[which])
                    onChanged(languages[which])
                }
            }.show()
    }
}
