/*
 * Builds one report row per RidePaymentBreakdown, showing each ride's amounts in that ride's own
 * currency. A row is inflated only when no recycled view is offered, and its TextViews are cached
 * in a ViewHolder kept as the view tag, so reused rows skip the lookups. Optional columns are
 * filled only when the matching ReportTotal flag is set and, for most of them, a presenter setting
 * also matches. The context must be an Activity, because inflation goes through its
 * layoutInflater.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.ydrive.driver.R

/**
 * Rows come from the ArrayAdapter's item list; resource 0 is never used, because getView inflates
 * its own layout.
 */
class ReportDetailAdapter2(mContext: Context, private var presenter: ReportFareDetailViewModel, val reportTotal: ReportTotal) :
    ArrayAdapter<RidePaymentBreakdown>(mContext, 0) {
    private var mContext: Context = mContext

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        var rowView = convertView
        if (rowView == null) {
            holder = ViewHolder()
            // The cast throws if mContext is not an Activity; parent supplies layout params, and
            // attachToRoot false leaves adding the row to the list.
            rowView = (mContext as Activity).layoutInflater.inflate(R.layout.report_detail_item_2, parent, false)!!
            holder.date = rowView.findViewById<View>(R.id.tvItemDate) as TextView
            holder.bookId = rowView.findViewById<View>(R.id.tvItemNoReceipt) as TextView
            holder.tip = rowView.findViewById<View>(R.id.tvItemTip) as TextView

            holder.airportFee = rowView.findViewById<View>(R.id.tvItemAFee) as TextView
            holder.meetDriverFee = rowView.findViewById<View>(R.id.tvItemMeetDriver) as TextView
            holder.ridePay = rowView.findViewById<View>(R.id.tvItemRidePay) as TextView
            holder.grossEarning = rowView.findViewById<View>(R.id.tvItemGrossEarning) as TextView

            holder.tollFee = rowView.findViewById<View>(R.id.tvItemTollFee) as TextView
            holder.serviceFee = rowView.findViewById<View>(R.id.tvItemAddlFees) as TextView
            holder.tipAfterRide = rowView.findViewById<View>(R.id.tvItemTipAfterRide) as TextView
            holder.totalEarning = rowView.findViewById<View>(R.id.tvItemTotalEarning) as TextView

            // The holder rides on the view, so the branch below can recover it when this row
            // returns as convertView.
            rowView.tag = holder
        } else {
            holder = rowView.tag as ViewHolder
        }

        // Alternate row backgrounds
        if (position % 2 == 0) {
            rowView.setBackgroundColor(context.getColorRes(R.color.windowBackground))
        } else {
            rowView.setBackgroundColor(context.getColorRes(R.color.bgButtonMore))
        }

        // These assertions throw if the item, its currencyISO or its completedTime is null.
        val m = getItem(position)!!
        val currency = m.currencyISO!!
        // The presenter decides between 12- and 24-hour time.
        holder.date!!.text = DateUtils.formatDateTime(m.completedTime!!, null, presenter.is24HourFormat())
        holder.bookId!!.text = m.bookId
        holder.ridePay!!.text = CurrencyFormatter.formatCurrencyNoSymbol(currency, m.ridePayment)
        holder.grossEarning!!.text = CurrencyFormatter.formatCurrencyNoSymbol(currency, m.grossEarning)
        holder.tipAfterRide!!.text = CurrencyFormatter.formatCurrencyNoSymbol(currency, m.tipAfterCompleted)

        // A null flag in reportTotal throws here instead of counting as off; the same holds for
        // each flag below.
        if (reportTotal.airportActive!! && presenter.airportPayTo == 0) {
            holder.airportFee!!.text = CurrencyFormatter.formatCurrencyNoSymbol(currency, m.airportSurcharge)
        } else {
            holder.airportFee!!.hideView()
        }

        if (reportTotal.meetDriverActive!! && presenter.getMeetDriverPayTo() == 0) {
            holder.meetDriverFee!!.text = CurrencyFormatter.formatCurrencyNoSymbol(currency, m.meetDriverFee)
        } else {
            holder.meetDriverFee!!.hideView()
        }

        // Tip depends only on the report flag, with no presenter setting.
        if (reportTotal.tipActive!!) {
            holder.tip!!.text = CurrencyFormatter.formatCurrencyNoSymbol(currency, m.tip)
        } else {
            holder.tip!!.hideView()
        }

        if (reportTotal.tollFeeActive!! && presenter.getTollFeeMode() == 0) {
            holder.tollFee!!.text = CurrencyFormatter.formatCurrencyNoSymbol(currency, m.tollFee)
        } else {
            holder.tollFee!!.hideView()
        }

        // This is the only optional column that is shown again before it is filled.
        if (reportTotal.serviceActive!! && presenter.isAdditionalFeesEnabled()) {
            holder.serviceFee!!.showView()
            holder.serviceFee!!.text = CurrencyFormatter.formatCurrencyNoSymbol(currency, m.driverCommissionFromServiceFee)
        } else {
            holder.serviceFee!!.hideView()
        }

        // The total is always filled, whatever the optional columns show.
        holder.totalEarning!!.text = CurrencyFormatter.formatCurrencyNoSymbol(currency, m.totalEarning)
        return rowView
    }

    /**
     * Fields stay null until the inflation branch fills them once per new row.
     */
    inner class ViewHolder {
        var date: TextView? = null
        var bookId: TextView? = null
        var tip: TextView? = null

        var airportFee: TextView? = null
        var meetDriverFee: TextView? = null
        var ridePay: TextView? = null
        var grossEarning: TextView? = null

        var tollFee: TextView? = null
        var serviceFee: TextView? = null
        var tipAfterRide: TextView? = null
        var totalEarning: TextView? = null
    }
}
