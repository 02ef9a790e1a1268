/*
 * Renders AdditionalFeeItem rows with the platform's one-line list layout.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

// Read-only list of a receipt's add-on services: "name: fee" in the receipt's currency
class AddServiceFeeAdapter(context: Context, private val currencyISO: String) :
    ArrayAdapter<AdditionalFeeItem>(context, android.R.layout.simple_list_item_1) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // super.getView inflates or recycles simple_list_item_1, whose root is a TextView, so the
        // cast holds.
        val view = super.getView(position, convertView, parent) as TextView
        val item = getItem(position)!!
        // The item's model for the adapter's currency supplies the value, which CurrencyFormatter
        // formats in that currency.
        view.text = "${item.name}: ${CurrencyFormatter.format(currencyISO, item.filterModelByCurrencyISO(currencyISO).value)}"
        return view
    }
}
