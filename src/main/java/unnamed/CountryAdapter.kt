/*
 * CountryList turns every ISO country code into its display name in the default locale, sorted by
 * plain string order. The adapter starts with no items.
 */
package unnamed

import android.content.Context
import android.widget.ArrayAdapter
import java.util.Locale

// Country names for the card's billing address
class CountryAdapter(context: Context) : ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line)

object CountryList {
    fun countries(): List<String> = Locale.getISOCountries().map { Locale("", it).displayCountry }.sorted()
}
