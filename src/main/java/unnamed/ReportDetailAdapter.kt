/*
 * Fills one list row per RidePaymentBreakdown in a driver's fare report, binding about thirty
 * fields from the report_detail_item layout. getView either inflates a new row and caches its
 * child views in a ViewHolder stored as the view's tag, or takes that holder back from a recycled
 * row. Each row then gets an alternating background, money values formatted with the booking's
 * currency code, and payment and status labels built by Receipt. Whether each optional column is
 * shown depends on switches from the view model and on the ReportTotal passed in at construction.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.RadioButton
import android.widget.TextView
import com.ydrive.driver.R

/**
 * Passing 0 as the resource id leaves all row inflation to getView. mContext must be an Activity
 * because getView casts it to get a layout inflater. The active flags of reportTotal are read with
 * !!, so each flag used must be non-null before the first row is drawn.
 */
class ReportDetailAdapter(
    var mContext: Context,
    var presenter: ReportFareDetailViewModel,
    val reportTotal: ReportTotal) : ArrayAdapter<RidePaymentBreakdown>(mContext, 0) {

    /**
     * Builds or reuses the row for position. findViewById runs only once per row view, not on
     * every scroll.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        val holder: ViewHolder
        // A null convertView means the list has no row to reuse, so one is inflated here and its
        // children are looked up once.
        if (view == null) {
            holder = ViewHolder()
            val minflater = (mContext as Activity).layoutInflater
            // attachToRoot is false because the list attaches the row itself. parent is passed
            // only so the row's layout params resolve against it.
            view = minflater.inflate(R.layout.report_detail_item, parent, false)!!
            holder.date = view.findViewById<View>(R.id.tvItemDate) as TextView
            holder.noReceipt = view.findViewById<View>(R.id.tvItemNoReceipt) as TextView
            holder.fare = view.findViewById<View>(R.id.tvItemFare) as TextView
            holder.promo = view.findViewById<View>(R.id.tvItemPromo) as TextView
            holder.bookFee = view.findViewById<View>(R.id.tvItemBFee) as TextView
            holder.total = view.findViewById<View>(R.id.tvItemTotal) as TextView
            holder.traffic = view.findViewById<View>(R.id.tvItemTraffic) as TextView
            holder.rushFee = view.findViewById<View>(R.id.tvItemRush) as TextView
            holder.tip = view.findViewById<View>(R.id.tvItemTip) as TextView
            holder.airportFee = view.findViewById<View>(R.id.tvItemAFee) as TextView
            holder.paidBy = view.findViewById<View>(R.id.tvItemPaidBy) as TextView
            holder.otherFees = view.findViewById<View>(R.id.tvItemOtherFees) as TextView
            holder.techFee = view.findViewById<View>(R.id.tvItemTechFee) as TextView
            holder.tax = view.findViewById<View>(R.id.tvItemTax) as TextView
            holder.subtotal = view.findViewById<View>(R.id.tvItemSubtotal) as TextView
            holder.meetDriverFee = view.findViewById<View>(R.id.tvItemMeetDriver) as TextView
            holder.netEarning = view.findViewById<View>(R.id.tvItemNetEarning) as TextView
            holder.ridePayment = view.findViewById<View>(R.id.tvItemRidePay) as TextView
            holder.grossEarning = view.findViewById<View>(R.id.tvItemGrossEarning) as TextView
            holder.transactionFee = view.findViewById<View>(R.id.tvItemTransactionFee) as TextView
            holder.tollFee = view.findViewById<View>(R.id.tvItemTollFee) as TextView
            holder.deduction = view.findViewById<View>(R.id.tvItemDeduction) as TextView
            holder.addlFees = view.findViewById<View>(R.id.tvItemAddlFees) as TextView
            holder.tipAfterRide = view.findViewById<View>(R.id.tvItemTipAfterRide) as TextView
            // The short trip marker is a RadioButton, unlike the TextViews around it. If this
            // view's type changes in the layout, the cast throws a ClassCastException.
            holder.shortTrip = view.findViewById<View>(R.id.tvItemShortTrip) as RadioButton
            holder.walletPaid = view.findViewById<View>(R.id.tvWalletPaid) as TextView
            holder.otherPaid = view.findViewById<View>(R.id.tvOtherPaid) as TextView
            holder.cashCollected = view.findViewById<View>(R.id.tvCashCollect) as TextView
            holder.returnChangeWallet = view.findViewById<View>(R.id.tvReturnChangeWallet) as TextView
            holder.returnChangeCash = view.findViewById<View>(R.id.tvReturnChangeCash) as TextView
            holder.bookStatus = view.findViewById<View>(R.id.tvItemBookStatus) as TextView
            // Storing the holder as the tag lets the else branch recover it from a recycled row.
            view.tag = holder
        } else {
            holder = view.tag as ViewHolder
        }
        // Even positions get windowBackground and odd ones get bgButtonMore, which gives striped
        // rows. For example, positions 0 and 2 share a colour and position 1 differs.
        if (position % 2 == 0) {
            view.setBackgroundColor(getColorRes(context, R.color.windowBackground))
        } else {
            view.setBackgroundColor(getColorRes(context, R.color.bgButtonMore))
        }
        // The item and its completedTime are asserted non-null, so a breakdown without a
        // completion time throws instead of drawing an empty date.
        val booking = getItem(position)!!
        val currencyISO = booking.currencyISO
        val completedTime = booking.completedTime!!
        holder.date!!.text = DateUtils.formatDateTime(completedTime, null, presenter.is24HourFormat())
        holder.noReceipt!!.text = booking.bookId
        // currencyISO is asserted non-null once here. The later format calls reuse the smart-cast
        // value.
        holder.fare!!.text = CurrencyFormatter.format(currencyISO!!, booking.fare)
        holder.bookFee!!.text = CurrencyFormatter.format(currencyISO, booking.partnerCommission)

        // For referral promos the promo column shows N/A, because that amount is taken off the
        // subtotal further down instead.
        if("referral" == booking.promoCustomerType){
            holder.promo!!.text = "N/A"
        }else{
            holder.promo!!.text = CurrencyFormatter.format(currencyISO, booking.promoAmount)
        }

        holder.total!!.text = CurrencyFormatter.format(currencyISO, booking.total)
        holder.traffic!!.text = CurrencyFormatter.format(currencyISO, booking.heavyTraffic)
        holder.airportFee!!.text = CurrencyFormatter.format(currencyISO, booking.airportSurcharge)
        // Each payment type becomes one label, and the labels are joined with ", ", so two types
        // give "A, B". A null list leaves the text empty.
        val paidBy = ArrayList<String>()
        val paymentTypes = booking.paymentTypes
        if (paymentTypes != null) {
            for (payment in paymentTypes) {
                paidBy.add(Receipt.getStatusLabel(context, payment, booking.canceller, booking.walletName))
            }
        }
        holder.paidBy!!.text = paidBy.joinToString(", ")
        val paymentMode = booking.hydraPaymentMethod
        // A non-empty hydraPaymentMethod replaces the joined list with its single label, so it
        // takes priority over paymentTypes.
        if (paymentMode != null && paymentMode.length != 0) {
            holder.paidBy!!.text = Receipt.getStatusLabel(context, booking.hydraPaymentMethod, booking.canceller, booking.walletName)
        }
        holder.bookStatus!!.text = Receipt.getStatusLabel(context, booking.bookingStatus, booking.canceller)
        holder.netEarning!!.text = CurrencyFormatter.format(currencyISO, booking.netEarning)
        holder.ridePayment!!.text = CurrencyFormatter.format(currencyISO, booking.ridePayment)
        holder.grossEarning!!.text = CurrencyFormatter.format(currencyISO, booking.grossEarning)
        holder.tax!!.text = CurrencyFormatter.format(currencyISO, booking.tax)
        // Referral promos are taken off the subtotal
        var finalTotal = booking.subTotal
        if (booking.promoCustomerType.equals("referral")) {
            // Example: a subtotal of 20.00 with a referral promo of 3.00 shows 17.00. Other promo
            // types leave the subtotal unchanged.
            finalTotal = finalTotal - booking.promoAmount
        }
        holder.subtotal!!.text = CurrencyFormatter.format(currencyISO, finalTotal)
        holder.tipAfterRide!!.text = CurrencyFormatter.format(currencyISO, booking.tipAfterCompleted)
        // Each optional column is filled only when its switch is on; otherwise hideView is called
        // on that view.
        if (presenter.isTransactionFeeEnabled()){
            holder.transactionFee!!.text = CurrencyFormatter.format(currencyISO, booking.transactionFee)
        }else{
            hideView(holder.transactionFee!!)
        }
        if (presenter.isDriverDeductionEnabled()){
            holder.deduction!!.text = CurrencyFormatter.format(currencyISO, booking.driverDeduction)
        }else{
            hideView(holder.deduction!!)
        }
        if (reportTotal.techFeeActive!!){
            holder.techFee!!.text = CurrencyFormatter.format(currencyISO, booking.techFee)
        }else{
            hideView(holder.techFee!!)
        }
        // The airport column keeps its value only while reportTotal.airportActive is true; when it
        // is false the view is hidden.
        if (reportTotal.airportActive!!){
            holder.airportFee!!.text = CurrencyFormatter.format(currencyISO, booking.airportSurcharge)
        }else{
            hideView(holder.airportFee!!)
        }
        if (reportTotal.taxActive!!){
            holder.tax!!.text = CurrencyFormatter.format(currencyISO, booking.tax)
        }else{
            hideView(holder.tax!!)
        }
        // When the view model's isEnabled check passes, five settlement amounts are shown: paid by
        // wallet, paid by other method, cash received, change sent to the wallet and change
        // returned in cash. These amounts are nullable, so a null amount makes the safe-call chain
        // yield null and the field shows empty rather than a formatted zero.
        if (presenter.isEnabled()) {
            holder.walletPaid?.text = booking.paidByWallet?.toDouble()?.let { CurrencyFormatter.format(currencyISO, it) }
            holder.otherPaid?.text = booking.paidByOtherMethod?.toDouble()?.let { CurrencyFormatter.format(currencyISO, it) }
            holder.cashCollected?.text = booking.cashReceived?.toDouble()?.let { CurrencyFormatter.format(currencyISO, it) }
            holder.returnChangeWallet?.text = booking.transferredChangeByWallet?.toDouble()?.let { CurrencyFormatter.format(currencyISO, it) }
            holder.returnChangeCash?.text = booking.returnedChangeByCash?.toDouble()?.let { CurrencyFormatter.format(currencyISO, it) }
        }else{
            hideView(holder.walletPaid!!)
            hideView(holder.otherPaid!!)
            hideView(holder.cashCollected!!)
            hideView(holder.returnChangeWallet!!)
            hideView(holder.returnChangeCash!!)
        }

        if (reportTotal.meetDriverActive!!){
            holder.meetDriverFee!!.text = CurrencyFormatter.format(currencyISO, booking.meetDriverFee)
        }else{
            hideView(holder.meetDriverFee!!)
        }

        if (reportTotal.tipActive!!){
            holder.tip!!.text = CurrencyFormatter.format(currencyISO, booking.tip)
        }else{
            hideView(holder.tip!!)
        }
        if (reportTotal.tollFeeActive!!){
            holder.tollFee!!.text = CurrencyFormatter.format(currencyISO, booking.tollFee)
        }else{
            hideView(holder.tollFee!!)
        }
        // Additional fees need both the report's service flag and the view model's switch. This is
        // the only column that is shown again explicitly, so a recycled row that had it hidden
        // gets it back.
        if (reportTotal.serviceActive!! && presenter.isAdditionalFeesEnabled()){
            showView(holder.addlFees!!)
            holder.addlFees!!.text = CurrencyFormatter.format(currencyISO, booking.fleetServiceFee)
        }else{
            hideView(holder.addlFees!!)
        }
        // shortTrip is a non-null Boolean and is set on every row, so a recycled row never keeps
        // the previous booking's check state.
        holder.shortTrip!!.isChecked = booking.shortTrip
        return view
    }

    /**
     * Holds references to one row's child views, which are found once when the row is inflated.
     * getView writes to every field except rushFee and otherFees.
     */
    inner class ViewHolder {
        var date: TextView? = null
        var noReceipt: TextView? = null
        var fare: TextView? = null
        var airportFee: TextView? = null
        var rushFee: TextView? = null
        var traffic: TextView? = null
        var tip: TextView? = null
        var paidBy: TextView? = null
        var promo: TextView? = null
        var bookFee: TextView? = null
        var otherFees: TextView? = null
        var techFee: TextView? = null
        var tax: TextView? = null
        var subtotal: TextView? = null
        var total: TextView? = null
        var meetDriverFee: TextView? = null
        var netEarning: TextView? = null
        var ridePayment: TextView? = null
        var grossEarning: TextView? = null
        var transactionFee: TextView? = null
        var tollFee: TextView? = null
        var deduction: TextView? = null
        var addlFees: TextView? = null

        var tipAfterRide: TextView? = null
        var shortTrip: RadioButton? = null

        var walletPaid: TextView? = null
        var otherPaid: TextView? = null
        var cashCollected: TextView? = null
        var returnChangeCash: TextView? = null
        var returnChangeWallet: TextView? = null

        var bookStatus: TextView? = null

    }
}
