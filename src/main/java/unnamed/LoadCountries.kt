/*
 * Loads the country data in the calling context, then switches to the main dispatcher so the
 * collector can fill the view model's lists and selection.
 */
package unnamed

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadCountries(private val context: Context,private val viewModel: EmergencyAddViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Yields a pair: the full country list, and a sparse array of countries indexed by calling
        // code.
        val countries = DeviceUtils.loadCountries(context = context)
        // LiveData values must be set on the main thread
        withContext(Dispatchers.Main) {
            LoadCountriesCollector(viewModel,countries.first, context, countries.second).invoke()
        }
    }
}
