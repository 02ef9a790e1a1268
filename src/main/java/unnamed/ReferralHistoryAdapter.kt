/*
 * Binds each ReferralHistoryItem to a row inflated from referral_history_item, and reuses rows
 * through a ViewHolder kept in the row's tag. The referee name is always set. When the item has a
 * first booking date, the date is formatted with the view model's date format and the money view
 * shows the active label. Otherwise both of those views are passed to hideView.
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
 * The resource id 0 is never used, because getView inflates its own layout. The context must be an
 * Activity, since getView casts it to one to reach its layout inflater.
 */
class ReferralHistoryAdapter(context: Context, presenter: ReferralHistoryViewModel) : ArrayAdapter<ReferralHistoryItem?>(context, 0) {

    private val context: Context

    init {
        this.context = context
    }

    /**
     * Holds the three TextViews found once per inflated row, so a recycled row skips findViewById.
     * Each getter returns null only until its setter runs, and getView calls the setters right
     * after inflating.
     */
    inner class ViewHolder {
        private var refereeName: TextView? = null
        private var firstCompletedDate: TextView? = null
        private var money: TextView? = null

        fun getFirstCompletedDate(): TextView? {
            return firstCompletedDate
        }

        fun setFirstCompletedDate(view: TextView) {
            firstCompletedDate = view
        }

        fun getMoney(): TextView? {
            return money
        }

        fun setMoney(view: TextView) {
            money = view
        }

        fun getRefereeName(): TextView? {
            return refereeName
        }

        fun setRefereeName(view: TextView) {
            refereeName = view
        }


    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val row: View
        if (convertView == null) {
            holder = ViewHolder()
            val inflater = (context as Activity).layoutInflater
            row = inflater.inflate(R.layout.referral_history_item, parent, false)
            holder.setRefereeName(row.findViewById<View?>(R.id.tvItemRefereeName) as TextView)
            holder.setFirstCompletedDate(row.findViewById<View?>(R.id.tvItemFirstCompletedDate) as TextView)
            holder.setMoney(row.findViewById<View?>(R.id.tvMoney) as TextView)
            row.tag = holder
        } else {
            row = convertView
            holder = row.tag as ViewHolder
        }
        // Every entry in the adapter must be non-null, or this dereference throws.
        val item = getItem(position)!!
        holder.getRefereeName()!!.text = item.getRefereeName()
        if (item.getFirstBookingDate() != null) {
            holder.getFirstCompletedDate()!!.text = DateUtils.formatDate(item.getFirstBookingDate()!!, presenter.getDateFormat())
        } else {
            holder.getFirstCompletedDate()!!.text = ""
        }
        // The date text is set a second time here, alongside showing both views, so the visible
        // date always matches the active label.
        if (item.getFirstBookingDate() != null) {
            holder.getMoney()?.let { showView(it) }
            holder.getMoney()?.text = getContext().getString(R.string.active)
            holder.getFirstCompletedDate()?.let { showView(it) }
            holder.getFirstCompletedDate()!!.text = DateUtils.formatDate(item.getFirstBookingDate()!!, presenter.getDateFormat())
        } else {
            // Without a first booking date, the date text was already cleared above.
            holder.getMoney()?.let { hideView(it) }
            holder.getFirstCompletedDate()?.let { hideView(it) }
        }
        return row
    }


    private val presenter: ReferralHistoryViewModel = presenter
}
