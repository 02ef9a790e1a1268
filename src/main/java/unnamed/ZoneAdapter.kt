/*
 * Binds each zone to a plain CheckBox, checked when the zone is the current one, and passes the
 * driver's toggles to onCheck with the holder's position at that moment.
 */
package unnamed

import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView

// The operation zones of the nearby filter, each with a check box; onCheck(position, checked)
class ZoneAdapter(private val zones: List<MarketplaceSetting.ZoneItem>, private val onCheck: (Int, Boolean) -> Unit) :
    RecyclerView.Adapter<ZoneAdapter.Holder>() {
    class Holder(val box: CheckBox) : RecyclerView.ViewHolder(box)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(CheckBox(parent.context))

    override fun getItemCount() = zones.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Clearing the listener first keeps the isChecked below from firing onCheck for a recycled
        // box's previous row.
        holder.box.setOnCheckedChangeListener(null)
        holder.box.text = zones[position].zoneName
        holder.box.isChecked = zones[position].isCurrentZone == true
        // The position is read when the box is toggled, not at bind time, so the index matches the
        // row's current place.
        holder.box.setOnCheckedChangeListener { _, checked -> onCheck(holder.bindingAdapterPosition, checked) }
    }
}
