/*
 * Binds a fixed list to rows shown as ISO codes and hands the tapped Currency2 to the callback.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

// The fleet's currencies by ISO code; a tap gives the chosen currency
class CurrencyAdapter(private val currencies: List<Currency2>, private val onClick: (Currency2) -> Unit) :
    RecyclerView.Adapter<CurrencyAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * simple_list_item_1 has a TextView as its root, so the holder keeps that view directly.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val currency = currencies[position]
        holder.text.text = currency.iso
        /**
         * The listener is set again on each bind, so a recycled row reports the currency now at
         * its position.
         */
        holder.text.setUserClickLogger { onClick(currency) }
    }

    override fun getItemCount() = currencies.size
}
