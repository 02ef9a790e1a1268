/*
 * Each row is a bare CheckBox bound to one AddServiceFee. Check changes write active straight into
 * the objects of the given list, so the caller's list holds the choices.
 */
package unnamed

import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView

// Add-on services of a booking, one check box each ("name  fee"); checking one turns it on unless [readOnly]
class ServicesAdapter(
    private val services: List<AddServiceFee>,
    private val currencyISO: String?,
    private val readOnly: Boolean
) : RecyclerView.Adapter<ServicesAdapter.Holder>() {

    class Holder(val checkBox: CheckBox) : RecyclerView.ViewHolder(checkBox)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(CheckBox(parent.context).apply {
        /**
         * A view built in code has no layout params, and these stretch each box to the row width.
         */
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val service = services[position]
        // Cleared before isChecked is set; otherwise a recycled row's old listener would write
        // this state into the previous service.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.text = "${service.serviceName}  ${CurrencyFormatter.format(currencyISO, service.fee)}"
        holder.checkBox.isChecked = service.active
        holder.checkBox.isEnabled = !readOnly
        holder.checkBox.setOnCheckedChangeListener { _, checked -> service.active = checked }
    }

    override fun getItemCount() = services.size
}
