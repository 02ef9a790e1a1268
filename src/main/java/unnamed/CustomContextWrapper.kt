package unnamed

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import java.util.Locale

// Applies the app language kept in the `appName` preferences (the device's own when none is stored) to a context
class CustomContextWrapper(base: Context) : ContextWrapper(base) {
    companion object {
        fun wrap(context: Context, appName: String): ContextWrapper {
            val language = context.getSharedPreferences(appName, Context.MODE_PRIVATE).getString("language", null)
            // An empty stored value counts as none.
            val locale = if (language.isNullOrEmpty()) Locale.getDefault() else Locale.forLanguageTag(language)
            // Also changes the process default, so later Locale.getDefault() formatting follows
            // the app language.
            Locale.setDefault(locale)
            val config = Configuration(context.resources.configuration)
            config.setLocale(locale)
            return CustomContextWrapper(context.createConfigurationContext(config))
        }
    }
}
