/*
 * Asks the Custom Tabs library for a browser package that supports Custom Tabs, or null.
 */
package unnamed

import android.content.Context
import androidx.browser.customtabs.CustomTabsClient

object CustomTabPackageResolver {
    fun resolveCustomTabPackage(context: Context): String? = CustomTabsClient.getPackageName(context, null)
}
