package unnamed

import java.util.Locale

object LocaleHolder {
    @JvmStatic
    fun locale(): Locale = Locale.getDefault()
}
