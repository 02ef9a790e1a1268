/*
 * Reuses the platform's single-line row as a TextView and replaces its text with the name and
 * "+code", for example "France (+33)". The flag from getResId is placed at the row's start edge,
 * and the row's other three edges get no drawable.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

// The country picker's rows: flag, name and calling code
class CountryListAdapter(context: Context) : ArrayAdapter<Country>(context, android.R.layout.simple_list_item_1) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        (super.getView(position, convertView, parent) as TextView).apply {
            val country = getItem(position)!!
            text = "${country.mName} (${country.mCountryCodeStr})"
            setCompoundDrawablesRelativeWithIntrinsicBounds(country.getResId(context), 0, 0, 0)
        }
}
