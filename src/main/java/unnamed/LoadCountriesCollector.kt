/*
 * Fills the emergency view model with the loaded countries and makes sure a country is selected.
 * The full list replaces allCountries and is published to countries. An existing selection is set
 * again as it is; otherwise one is chosen by calling code from the sparse array.
 */
package unnamed

import android.content.Context
import android.util.SparseArray
import com.ydrive.driver.R
import java.util.ArrayList

class LoadCountriesCollector(private val viewModel: EmergencyAddViewModel,private val countries: ArrayList<Country>,private val context: Context,private val map : SparseArray<ArrayList<Country>>) {
    operator fun invoke() {
        viewModel.allCountries.clear()
        viewModel.allCountries.addAll(countries)
        viewModel.countries.value = countries
        var country: Country? = viewModel.selectedCountry.value
        if (country == null){
            // Pick the priority-0 country for the stored or device region, else the app's default country
            val isoCode = viewModel.repository.getSystemLocale() ?: DeviceUtils.getCountryIso(context)
            // The calling code for the region is the index into the sparse array; countries that
            // share a code are told apart by mPriority.
            val countryCodeToFind = viewModel.phoneNumberUtil.getCountryCodeForRegion(isoCode)
            map[countryCodeToFind]?.let {  for (ac in it) {
                if (ac.mPriority == 0){
                    country = ac
                    break
                }
            } } ?: let {
                // This fallback runs only when the sparse array has no entry for the code.
                country = Country(context.getString(R.string.country_line),context.resources.getInteger(R.integer.country_num))
            }
            viewModel.selectedCountry.value = country
        } else {
            viewModel.selectedCountry.value = country
        }
    }
}
