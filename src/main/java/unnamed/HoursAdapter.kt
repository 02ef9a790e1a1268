/*
 * Each bound row asks isAvailable whether its time can be picked. isAvailable first rules out
 * times that have a positive entry in daySchedule when limits apply. It then joins the chosen day
 * with the row's HH:mm in the route timezone and enables the row only if that moment is still
 * ahead. The selected index is kept in the adapter; a tap rebinds the old and new rows and reports
 * the time.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ydrive.driver.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

// Departure times of the chosen day on an intercity route: past times (in the route's timezone) and, when the fleet
// limits apply, times the driver already offered cannot be picked; a tap picks the time to offer
class HoursAdapter(
    private val minimumPrice: Double,
    private val daySchedule: HashMap<Any, Any>?,
    private val times: List<ScheduleTime>,
    private val isUseLimits: Boolean,
    private val timezone: String?,
    private val selectedDate: Date?,
    private val onSelect: (String) -> Unit
) : RecyclerView.Adapter<HoursAdapter.HourHolder>() {
    /**
     * Holds the selected row's index; -1 means nothing has been picked yet.
     */
    private var selected = -1

    class HourHolder(val tvHour: TextView) : RecyclerView.ViewHolder(tvHour)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        HourHolder(LayoutInflater.from(parent.context).inflate(R.layout.hour_item, parent, false) as TextView)

    override fun getItemCount(): Int = times.size

    private fun isAvailable(time: String): Boolean {
        // For example, with limits on, daySchedule["08:00"] = 1.0 disables the 08:00 row; a
        // missing or non-Double entry counts as 0.
        if (isUseLimits && ((daySchedule?.get(time) as? Double) ?: 0.0) > 0) return false
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
        timezone?.let { format.timeZone = TimeZone.getTimeZone(it) }
        // The day is formatted in the same timezone as the full parse, so the date and the time
        // refer to one local calendar; a null selectedDate means today.
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = format.timeZone }.format(selectedDate ?: Date())
        // For example, "08:00" on today's date in the route timezone is enabled only while that
        // instant is still ahead of now.
        return format.parse("$day $time")!!.after(Date())
    }

    override fun onBindViewHolder(holder: HourHolder, position: Int) {
        val time = times[position].time ?: ""
        holder.tvHour.text = time
        holder.tvHour.isEnabled = isAvailable(time)
        holder.tvHour.isSelected = position == selected
        holder.tvHour.setSafeOnClickListener {
            val previous = selected
            // bindingAdapterPosition is read at tap time because the holder may have been rebound
            // since this bind.
            selected = holder.bindingAdapterPosition
            notifyItemChanged(previous)
            notifyItemChanged(selected)
            onSelect(time)
        }
    }
}
