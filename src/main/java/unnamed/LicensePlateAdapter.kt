/*
 * Shows Vehicle rows in a RecyclerView and tracks one selected row by vehicle id. Two filters
 * combine: a vehicle-type filter stored by filterPlates, and a plate-number search applied either
 * by filterPlates directly or through getFilter, whose publishResults reapplies the stored type
 * filter. The full list allPlates is copied from the visible list on the first filter call. Every
 * change redraws all rows with notifyDataSetChanged.
 */
package unnamed

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.recyclerview.widget.RecyclerView
import com.mivitra.lib.ui.TextView
import com.ydrive.driver.R
import java.util.Locale

class LicensePlateAdapter(
) : RecyclerView.Adapter<LicensePlateAdapter.LicensePlateViewHolder>(), Filterable {

    private var visiblePlates: MutableList<Vehicle> = mutableListOf()
    /**
     * Stays null until the first filter call, then holds every vehicle regardless of filters.
     */
    private var allPlates: MutableList<Vehicle>? = null

    override fun getItemCount(): Int = visiblePlates.size

    fun appendPlates(collection: List<Vehicle>) {
        visiblePlates.addAll(collection)
        // Before any filter this is skipped, because the later copy of visiblePlates already
        // includes these items.
        allPlates?.addAll(collection)
        notifyDataSetChanged()
    }

    fun getPlateAt(i: Int) = visiblePlates[i]

    override fun onBindViewHolder(holder: LicensePlateViewHolder, position: Int) {
        holder.bind(visiblePlates[holder.adapterPosition])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LicensePlateViewHolder {
        return LicensePlateViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.license_plate_item, parent, false)
        )
    }

    /**
     * The value "All" disables the type check; it is kept so publishResults can reapply it after a
     * search.
     */
    private var vehicleFilter = "All"
    fun filterPlates(
        filterVehicle: String,
        search: String,
    ) {
        vehicleFilter = filterVehicle

        if (allPlates == null) allPlates = ArrayList(visiblePlates)
        var newVisible = allPlates!!
            .filter {
                (filterVehicle == "All") || (it.vehicleType == filterVehicle)
            }
        if (search.isNotEmpty()) {
            // Matching is a case-insensitive substring test using Locale.US, so "ab" matches plate
            // "XAB12"; null or empty plates never match.
            newVisible = newVisible.filter { it.plateNumber?.lowercase(Locale.US)?.takeIf { it.isNotEmpty() }?.contains(search.lowercase(Locale.US)) == true }
        }
        visiblePlates = ArrayList(newVisible)
        notifyDataSetChanged()
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * An empty prefix returns a copy of the full list; the type filter is not applied here
             * but in publishResults.
             */
            public override fun performFiltering(prefix: CharSequence): FilterResults {
                val results = FilterResults()
                if (allPlates == null) allPlates = ArrayList(visiblePlates)
                val referenceValues: List<Vehicle> = allPlates!!
                if (prefix.isEmpty()) {
                    val list: MutableList<Vehicle> = ArrayList<Vehicle>(referenceValues)
                    results.values = list
                    results.count = list.size
                } else {
                    val searchStr = prefix.toString().lowercase(Locale.US)
                    val values: MutableList<Vehicle> = ArrayList<Vehicle>(referenceValues)
                    val newValues = ArrayList(values.filter {
                        it.plateNumber?.lowercase(Locale.US)?.takeIf { it.isNotEmpty() }?.contains(searchStr) == true
                    })
                    results.values = newValues
                    results.count = newValues.size
                }
                return results
            }

            @Suppress("UNCHECKED_CAST")
            public override fun publishResults(constraint: CharSequence?, results: FilterResults) {
                // Narrowing the search results by the stored type keeps both filters in effect,
                // for example "Truck" plus search "ab".
                visiblePlates = (results.values as MutableList<Vehicle>)
                    .filter {
                        (vehicleFilter == "All") || (it.vehicleType == vehicleFilter)
                    }.toMutableList()
                notifyDataSetChanged()
            }
        }
    }

    private var selectedId: String? = null

    fun getSelectedId() = selectedId

    fun setSelectedId(id: String?) {
        this.selectedId = id
    }

    inner class LicensePlateViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        @SuppressLint("SetTextI18n")
        fun bind(item: Vehicle) {
            itemView.apply {

                val carType = item.vehicleType
                findViewById<TextView>(R.id.tvCarType).text = carType

                val plateNumber = item.plateNumber
                findViewById<TextView>(R.id.tvPlate).text = plateNumber

                // The id comparison is exact and case-sensitive, and a null selectedId leaves
                // every row unchecked.
                findViewById<AppCompatRadioButton>(R.id.rbSelect).isChecked =
                    selectedId?.equals(item.vehicleId, ignoreCase = false) == true

                // When this block runs, it stores the new id and redraws all rows, so the
                // previously checked radio button is cleared.
                setUserClickLogger {
                    setSelectedId(item.vehicleId)
                    notifyDataSetChanged()
                }
            }
        }
    }
}
