/*
 * Binds a fixed list of contacts to a RecyclerView, building each row in code as a padded TextView
 * instead of inflating a layout.
 */
package unnamed

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

// Emergency contacts of the SOS dialog: one row per contact (name and phone); a tap calls [onClick]
class EmergencyContactAdapter(
    private val contacts: List<EmergencyContact>,
    private val onClick: (EmergencyContact) -> Unit
) : RecyclerView.Adapter<EmergencyContactAdapter.Holder>() {

    class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context).apply {
        /**
         * 12 dp converted to pixels; at density 2.0 this gives 24 px on each side.
         */
        val pad = (12 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val contact = contacts[position]
        // A null name or phone is left out, so a contact with only a name shows a single line with
        // no trailing newline.
        holder.textView.text = listOfNotNull(contact.name, contact.phone?.full).joinToString("\n")
        holder.textView.setSafeOnClickListener { onClick(contact) }
    }

    override fun getItemCount() = contacts.size
}
