package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ydrive.driver.R

// Street-sharing passengers of a book, one row each: walk-ins carry no name or phone, so a row shows the passenger's number
// in the list and their fare in the book's currency
class StreetSharingPassengerAdapter(private val currencyISO: String?) :
    RecyclerView.Adapter<StreetSharingPassengerAdapter.Holder>() {
    /**
     * The adapter keeps its own list, and setPassengers refills it, so later changes to the
     * caller's list don't touch the rows.
     */
    private val passengers = ArrayList<LocationChange>()
    private var canRemove = false
    /**
     * Both callbacks do nothing until attachTo sets them.
     */
    private var onItemClick: (LocationChange) -> Unit = {}
    private var onRemoveClick: (LocationChange) -> Unit = {}

    // A tap opens the passenger; a long press removes them while the trip allows it
    fun attachTo(recyclerView: RecyclerView, canRemove: Boolean, onItemClick: (LocationChange) -> Unit, onRemoveClick: (LocationChange) -> Unit) {
        this.canRemove = canRemove
        this.onItemClick = onItemClick
        this.onRemoveClick = onRemoveClick
        recyclerView.adapter = this
    }

    fun setPassengers(list: List<LocationChange>?) {
        passengers.clear()
        list?.let { passengers.addAll(it) }
        // Refreshes the whole list. A null list clears every row.
        notifyDataSetChanged()
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val number: TextView = view.findViewById(android.R.id.text1)
        val fare: TextView = view.findViewById(android.R.id.text2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val passenger = passengers[position]
        // Numbers are 1-based, so position 0 shows as passenger 1.
        holder.number.text = holder.itemView.context.getString(R.string.passenger_x, position + 1)
        // The fare line is blank when totalFare is null.
        holder.fare.text = passenger.totalFare?.let { CurrencyFormatter.format(currencyISO, it) }
        holder.itemView.setOnClickListener { onItemClick(passenger) }
        // The long press is consumed only when removal is allowed. Otherwise it returns false and
        // removes nothing.
        holder.itemView.setOnLongClickListener { canRemove.also { if (it) onRemoveClick(passenger) } }
    }

    override fun getItemCount() = passengers.size
}
