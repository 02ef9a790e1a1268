package unnamed

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import java.util.Locale

// Applies the driver's stored language (User.language in the local database) to a context
class CustomContextWrapper(base: Context) : ContextWrapper(base) {
    companion object {
        fun wrap(context: Context, appName: String): ContextWrapper {
            val locale = Locale.forLanguageTag(UserDao.INSTANCE.getLanguage(EncryptedDbHelper(context).openWritableDatabase()))
            Locale.setDefault(locale)
            val config = Configuration(context.resources.configuration)
            config.setLocale(locale)
            return CustomContextWrapper(context.createConfigurationContext(config))
        }
    }
}
