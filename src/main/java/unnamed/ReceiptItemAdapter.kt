/*
 * Binds each Receipt in the list to a row view, filling in the booking id, completion time,
 * amount, status label, pickup and destination. A row is inflated only when no convertView is
 * passed in, and its TextViews are cached in a ViewHolder stored as the view's tag, so a reused
 * row only has its text rebound. The time format and the choice between gross and net amount are
 * read from the HistoryViewModel on every bind.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.ydrive.driver.R

class ReceiptItemAdapter(var mContext: Context, val presenter: HistoryViewModel): ArrayAdapter<Receipt>(mContext, 0) {

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val view: View
        if (convertView == null) {
            holder = ViewHolder()
            // Inflating goes through the Activity's layoutInflater, so mContext must be an
            // Activity or this cast throws.
            view = (mContext as Activity).layoutInflater.inflate(R.layout.receipt_item, parent, false)!!
            holder.bookIdView = view.findViewById<View>(R.id.tvBookID) as TextView
            holder.timeView = view.findViewById<View>(R.id.tvTime) as TextView
            holder.totalView = view.findViewById<View>(R.id.tvTotal) as TextView
            holder.statusView = view.findViewById<View>(R.id.tvStatus) as TextView
            holder.pickupView = view.findViewById<View>(R.id.tvPickup) as TextView
            holder.destinationView = view.findViewById<View>(R.id.tvDestination) as TextView
            holder.extraDestinationView = view.findViewById<View>(R.id.tvExtraDestination) as TextView
            view.tag = holder
        } else {
            // This depends on the tag set when the row was first inflated; a convertView from
            // another layout would fail the cast.
            holder = convertView.tag as ViewHolder
            view = convertView
        }
        val item = getItem(position)!!
        holder.bookIdView!!.text = "#" + item.bookId!!
        holder.timeView!!.text = DateUtils.formatTime(item.completedTime!!, item.getTimeZoneDestination(), presenter.getTimeFormat())
        // When isGrossEarning() is true, grossEarning is shown, otherwise total; a null amount
        // gives empty text instead of a formatted currency.
        val total = if (presenter.isGrossEarning()) item.grossEarning else item.total
        holder.totalView?.text = if (total != null) CurrencyFormatter.formatCurrency(item.currencyISO, total) else ""
        holder.statusView!!.text = Receipt.getStatusLabel(context, item.transactionStatus, item.canceller, item.walletName)
        holder.pickupView!!.text = item.pickup
        // Visibility is set in both branches because a reused row keeps its last state; a null or
        // empty destination hides the field.
        if (item.destination.isNullOrEmpty()) {
            holder.destinationView!!.hideView()
        } else {
            holder.destinationView!!.showView()
            holder.destinationView!!.text = item.destination
        }
        return view
    }

    inner class ViewHolder {
        var bookIdView: TextView? = null
        var timeView: TextView? = null
        var totalView: TextView? = null
        var statusView: TextView? = null
        var pickupView: TextView? = null
        var destinationView: TextView? = null
        var extraDestinationView: TextView? = null
    }
}
