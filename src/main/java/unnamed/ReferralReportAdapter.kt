/*
 * Binds each ReferralReport2 to a row inflated from referral_report_item. The row shows the date,
 * booking id, customer name, subtotal and referral earning, with amounts formatted in the report's
 * currency without a symbol. The note column comes from getReferralDescription. Rows reuse a
 * ViewHolder kept in the row tag, and their backgrounds alternate between two colours by position
 * parity.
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

/**
 * The context must be an Activity, because getView casts it to get a layout inflater. The resource
 * id 0 is never used.
 */
class ReferralReportAdapter(context: Context, presenter: ReferralReportDetailViewModel) : ArrayAdapter<ReferralReport2?>(context, 0) {
    private val context: Context
    private val presenter: ReferralReportDetailViewModel = presenter
    /**
     * A type of "percent" in any letter case gives a percent sentence, and the formatted maximum
     * amount is added when isReferralMaxAmount is true. Any other type, including null, gives the
     * fixed-amount string. In the percent branch, the currency ISO and the max-amount flag must
     * both be non-null, or the !! throws.
     */
    fun getReferralDescription(referral: ReferralReport2): String {
        return if ("percent".equals(referral.getReferralType(), ignoreCase = true)) {
            val referralPercent: String = CurrencyFormatter.formatCurrencyNoSymbol(referral.getCurrencyISO()!!, referral.getReferralPercent())
            if (referral.isReferralMaxAmount()!!) {
                val referralMaxAmount: String = CurrencyFormatter.formatCurrencyNoSymbol(referral.getCurrencyISO()!!, referral.getReferralMaxAmount())
                getContext().getString(R.string.referral_earning_percent_limit, referralPercent, referralMaxAmount)
            } else {
                getContext().getString(R.string.referral_earning_percent, referralPercent)
            }
        } else {
            getContext().getString(R.string.fixed_amount)
        }
    }

    /**
     * Caches the six row TextViews found right after inflation, so a recycled row is bound without
     * further lookups.
     */
    inner class ViewHolder {
        private var date: TextView? = null
        private var bookId: TextView? = null
        private var passenger: TextView? = null
        private var subtotal: TextView? = null
        private var referralEarning: TextView? = null
        private var note: TextView? = null
        fun getDate(): TextView? {
            return date
        }

        fun setDate(view: TextView) {
            date = view
        }

        fun getBookId(): TextView? {
            return bookId
        }

        fun setBookId(view: TextView) {
            bookId = view
        }

        fun getPassenger(): TextView? {
            return passenger
        }

        fun setPassenger(view: TextView) {
            passenger = view
        }

        fun getSubtotal(): TextView? {
            return subtotal
        }

        fun setSubtotal(view: TextView) {
            subtotal = view
        }

        fun getReferralEarning(): TextView? {
            return referralEarning
        }

        fun setReferralEarning(view: TextView) {
            referralEarning = view
        }

        fun getNote(): TextView? {
            return note
        }

        fun setNote(view: TextView) {
            note = view
        }
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val row: View
        if (convertView == null) {
            holder = ViewHolder()
            val inflater = (context as Activity).layoutInflater
            row = inflater.inflate(R.layout.referral_report_item, parent, false)
            holder.setDate(row.findViewById<View?>(R.id.tvItemDate) as TextView)
            holder.setBookId(row.findViewById<View?>(R.id.tvItemBookId) as TextView)
            holder.setPassenger(row.findViewById<View?>(R.id.tvItemPassenger) as TextView)
            holder.setSubtotal(row.findViewById<View?>(R.id.tvItemSubtotal) as TextView)
            holder.setReferralEarning(row.findViewById<View?>(R.id.tvItemReferralEarning) as TextView)
            holder.setNote(row.findViewById<View?>(R.id.tvItemNote) as TextView)
            row.tag = holder
        } else {
            row = convertView
            holder = row.tag as ViewHolder
        }
        // A null item at this position throws here.
        val refReport = getItem(position)!!
        holder.getDate()!!.text = DateUtils.formatDateTime(refReport.getDate().toString(), null, presenter.getDateFormat())
        holder.getBookId()!!.text = refReport.getBookingId()
        holder.getPassenger()!!.text = refReport.getCustomerName()
        // Both amounts need a non-null currency ISO. The subtotal shown is the amount after
        // promotion.
        holder.getSubtotal()!!.text = CurrencyFormatter.formatCurrencyNoSymbol(refReport.getCurrencyISO()!!, refReport.getSubTotalAfterPromotion())
        holder.getReferralEarning()!!.text = CurrencyFormatter.formatCurrencyNoSymbol(refReport.getCurrencyISO()!!, refReport.getReferralEarning())
        holder.getNote()!!.text = getReferralDescription(refReport)
        // Even positions (0, 2, 4 and so on) get windowBackground and odd positions get
        // bgButtonMore. Both branches set a colour, so a recycled row never keeps the previous
        // row's background.
        if (position % 2 == 0) {
            row.setBackgroundColor(getColorRes(getContext(), R.color.windowBackground))
        } else {
            row.setBackgroundColor(getColorRes(getContext(), R.color.bgButtonMore))
        }
        return row
    }

    init {
        this.context = context
    }
}
