package unnamed

import android.content.Context
import java.util.Locale

// The app language kept in the `appName` preferences (read by CustomContextWrapper); the device's when none is chosen
object LanguageHelper {
    fun getLanguage(context: Context, appName: String): String =
        context.getSharedPreferences(appName, Context.MODE_PRIVATE).getString("language", null) ?: Locale.getDefault().language

    fun setLanguage(context: Context, appName: String, language: String) =
        context.getSharedPreferences(appName, Context.MODE_PRIVATE).edit().putString("language", language).apply()
}
