/*
 * Each string in types becomes one platform list row whose TextView is the holder's own view.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

// The report's payment-type choices; a tap gives the chosen position
class PaymentTypeAdapter(private val types: Array<String>, private val onClick: (Int) -> Unit) :
    RecyclerView.Adapter<PaymentTypeAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = types[position]
        /**
         * Reads adapterPosition at tap time, not the bound position, so a moved row reports its
         * current index, or NO_POSITION while being removed.
         */
        holder.text.setUserClickLogger { onClick(holder.adapterPosition) }
    }

    override fun getItemCount() = types.size
}
