/*
 * Shows the summary screen of a finished delivery. It restores the booking id, tab count and
 * recipient from saved state or from the arguments set by newInstance, then looks the booking up
 * through vm. It fills in the header, the recipient name, a payment tag and a fare breakdown. Food
 * or mart bookings go through bindFoodOrMartTotals, while other bookings get COD/COP tags and
 * subtotal, tech fee, tax and promo rows. Both paths append rows through addFareRow, and every
 * booking lookup goes through getDelivery.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvalix.driver.ui.main.MainActivity
import com.ydrive.driver.R
import javax.inject.Inject
import unnamed.DeliveryOrder.DeliveryParty

/**
 * The three fields below are set in onViewCreated before any lookup, and onSaveInstanceState
 * writes them back under the same keys newInstance uses.
 */
class DeliveryCompletedFragment @Inject constructor() : BaseFragment<BooksViewModel>() {

    /**
     * Key passed to vm.getBook; it must be present in whichever bundle is read, or the !! in
     * onViewCreated throws.
     */
    lateinit var bookId: String
    /**
     * A value above 1 keeps the id in the body, while 0 or 1 moves it into the header.
     */
    var tabSize: Int = 0
    /**
     * May be null; then the name text is set to null and no COD tag is shown.
     */
    private var recipient: DeliveryParty? = null

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("bookId", bookId)
        outState.putInt("tabSize", tabSize)
        // putSerializable only accepts Serializable values, so DeliveryParty must implement it for
        // this to compile.
        outState.putSerializable("recipient", recipient)
        super.onSaveInstanceState(outState)
    }

    override val layoutId: Int get() {
        return R.layout.delivery_completed_fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Saved state is preferred over the arguments, so values restored after recreation are
        // used instead of the originals.
        if (savedInstanceState != null) {
            bookId = savedInstanceState.getString("bookId")!!
            tabSize = savedInstanceState.getInt("tabSize")
            recipient = savedInstanceState.getSerializable("recipient") as DeliveryParty?
        } else {
            val args = requireArguments()
            bookId = args.getString("bookId")!!
            tabSize = args.getInt("tabSize")
            recipient = args.getSerializable("recipient") as DeliveryParty?
        }
        // When the booking is missing, getDelivery has already started leaving the screen, so
        // nothing is bound.
        val book = getDelivery() ?: return
        val fare = book.etaFare
        requireView().findViewById<TextView>(ViewIds.tvBookId).text = "#%s".format(bookId)
        // With a single tab the booking id moves into the header
        if (tabSize > 1) {
            hideView(requireView().findViewById<TextView>(ViewIds.tvBookIdInHeader))
        } else {
            showView(requireView().findViewById<TextView>(ViewIds.tvBookIdInHeader))
            hideView(requireView().findViewById<TextView>(ViewIds.tvBookId))
            requireView().findViewById<TextView>(ViewIds.tvBookIdInHeader).text = "#%s".format(bookId)
        }
        requireView().findViewById<TextView>(ViewIds.tvName).text = recipient?.name

        // Only food or mart bookings force the name visible; for others it keeps the visibility
        // set by the layout.
        if (book.isFoodOrMart) {
            showView(requireView().findViewById<TextView>(ViewIds.tvName))
        }

        val paymentDisplay = book.getPaymentText(requireContext())
        // A null payment text hides the top tag; otherwise its background is offline or online,
        // and becomes null if the fragment has no activity.
        if (paymentDisplay == null) {
            hideView(requireView().findViewById<com.mivitra.lib.ui.TextView>(ViewIds.tvPaymentMethodOnTop))
        } else {
            val tvOnTop = requireView().findViewById<com.mivitra.lib.ui.TextView>(ViewIds.tvPaymentMethodOnTop)
            showView(tvOnTop)
            tvOnTop.background = if (book.isOfflinePayment()) {
                activity?.run {
                    this.getDrawableRes(R.drawable.bg_tag_offline)
                }
            } else {
                activity?.run {
                    this.getDrawableRes(R.drawable.bg_tag_online)
                }
            }
            tvOnTop.text = paymentDisplay
        }

        if (book.isFoodOrMart) {
            bindFoodOrMartTotals()
        } else {
            // Both checks style the same view, so when a recipient is COD and the booking is cash
            // on pickup, the COP text and background are applied last and win.
            if (recipient?.isCOD() == true) {
                requireView().findViewById<TextView>(ViewIds.tv_delivery_type).run {
                    showView(this)
                    text = this.context.getString(R.string.cod)
                    background = this.context.getDrawableRes(R.drawable.bg_tag_cod)
                }
            }
            if (book.deliveryInfo?.cashOnPickUp == true) {
                requireView().findViewById<TextView>(ViewIds.tv_delivery_type).run {
                    showView(this)
                    text = this.context.getString(R.string.cop)
                    background = this.context.getDrawableRes(R.drawable.bg_tag_cop)
                }
            }

            // The breakdown needs a fare and gross earning turned off; otherwise the total title
            // and amount are hidden.
            if (fare != null && book.isShowGrossEarning().not()) {
                if (fare.subTotal > 0) {
                    // For founder-fund bookings the promo is taken out of the subtotal, e.g.
                    // subTotal 50.0 and promoAmount 10.0 give a subtotal row of 40.0.
                    val amount = if (book.isFounderFund) {
                        fare.subTotal - (book.etaFare?.promoAmount ?: 0.0)
                    } else {
                        fare.subTotal
                    }
                    addFareRow(getString(R.string.subtotal), amount, book.currencyISO)
                }
                if (fare.techFee > 0) addFareRow(getString(R.string.tech_fee), fare.techFee, book.currencyISO)
                if (fare.tax > 0) addFareRow(getString(R.string.tax), fare.tax, book.currencyISO)
                // With a founder-fund promo the tag only shows the founder fund label and no promo
                // row is added, matching the subtotal row that already subtracted it; otherwise a
                // negative promo row is appended.
                book.etaFare?.promoAmount?.let { promoAmount ->
                    if (promoAmount > 0) {
                        requireView().findViewById<com.mivitra.lib.ui.TextView>(ViewIds.tv_promo_on_top).run {
                            showView(this)
                            if (book.isFounderFund) {
                                text = getString(R.string.founder_fund)
                            } else {
                                addFareRow(
                                    getString(R.string.promo),
                                    book.etaFare!!.promoAmount,
                                    book.currencyISO,
                                    true
                                )
                            }
                        }
                    }
                }
                // The total comes from fare.etaFare directly, not from summing the rows added
                // above.
                requireView().findViewById<TextView>(ViewIds.tvTotalFare).text =
                    CurrencyFormatter.format(book.currencyISO, fare.etaFare)
            } else {
                hideView(requireView().findViewById<TextView>(ViewIds.tvTitleTotal))
                hideView(requireView().findViewById<TextView>(ViewIds.tvTotalFare))
            }
        }
    }

    /**
     * Inflates a row with no parent and appends it to ll_fare_break in call order, so each call
     * adds another row. isNegative puts a minus before the formatted amount. A tap on any row's
     * title, not only the applicable fees row, opens the fees dialog.
     */
    @SuppressLint("InflateParams")
    fun addFareRow(title: String, amount: Double, currencyISO: String?, isNegative: Boolean = false, drawableEnd: Int = 0) {
        layoutInflater.inflate(R.layout.item_fare, null, false).apply {
            findViewById<TextView>(ViewIds.tv_title).text = title
            findViewById<TextView>(ViewIds.tv_title).setCompoundDrawables(0, 0, drawableEnd, 0)
            findViewById<TextView>(ViewIds.tv_value).text = CurrencyFormatter.format(currencyISO, amount).run {
                if (isNegative) "-%s".format(this) else this
            }
            // requireView throws if this runs while the fragment has no view.
            requireView().findViewById<LinearLayout>(ViewIds.ll_fare_break).addView(this)
            findViewById<TextView>(ViewIds.tv_title).setUserClickLogger {
                showApplicableFeesDialog()
            }
        }
    }

    // Goes back to the main screen when the booking can no longer be found
    private fun getDelivery(): Book? {
        // apply is called on the nullable result, so a null vm also counts as a missing booking
        // and triggers the return.
        return vm?.getBook(bookId).apply {
            if (this == null) {
                returnToMainScreen()
            }
        }
    }

    private fun bindFoodOrMartTotals() {
        // Fetches the booking again, so a booking removed in the meantime also leads back to the
        // main screen.
        val book = getDelivery() ?: return
        // Payment type 1 changes the total title to the collect-total text.
        if (book.paymentType != null && book.paymentType == 1) {
            requireView().findViewById<TextView>(ViewIds.tvTitleTotal).text = getString(R.string.collect_total)
        }
        val totalOrder = book.etaFare

        // The promo tag is hidden when the promo is zero or missing; for non-founder-fund promos
        // it keeps its layout text.
        requireView().findViewById<com.mivitra.lib.ui.TextView>(ViewIds.tv_promo_on_top).run {
            val promoAmount = totalOrder?.promoAmount ?: 0.0
            if (promoAmount > 0) {
                showView(this)
                if (book.isFounderFund) {
                    text = getString(R.string.founder_fund)
                }
            } else {
                hideView(this)
            }
        }
        // The total uses totalOrder, or 0.0 without a fare; it is set before the check below,
        // which may then hide it.
        requireView().findViewById<TextView>(ViewIds.tvTotalFare).text =
            CurrencyFormatter.format(book.currencyISO, book.etaFare?.totalOrder ?: 0.0)
        if (totalOrder != null && book.isShowGrossEarning().not()) {
            // The applicable fees row shows etaFare, only when subTotal is positive, and carries a
            // detail icon.
            if (totalOrder.subTotal > 0) {
                addFareRow(
                    getString(R.string.applicable_fees),
                    book.etaFare?.etaFare ?: 0.0,
                    book.currencyISO,
                    drawableEnd = R.drawable.ic_detail
                )
            }
            if (totalOrder.itemValue > 0) {
                addFareRow(getString(R.string.item_values), totalOrder.itemValue, book.currencyISO)
            }
        } else {
            hideView(requireView().findViewById<TextView>(ViewIds.tvTitleTotal))
            hideView(requireView().findViewById<TextView>(ViewIds.tvTotalFare))
        }
    }

    @SuppressLint("InflateParams")
    private fun showApplicableFeesDialog() {
        val book = getDelivery() ?: return
        val dialogBuilder = activity?.createDialogBuilder()
        val view = layoutInflater.inflate(R.layout.applicable_fees_dialog, null, false)
        val btnClose = view.findViewById<Button>(R.id.btnClose)
        val tvDeliveryFee = view.findViewById<TextView>(R.id.tvDeliveryFee)
        val tvTechFee = view.findViewById<TextView>(R.id.tvTechFee)
        val tvTitleTechFee = view.findViewById<TextView>(R.id.tvTitleTechFee)
        val tvTitlePromo = view.findViewById<TextView>(R.id.tvTitlePromo)
        val tvTax = view.findViewById<TextView>(R.id.tvTax)
        val tvTitleTax = view.findViewById<TextView>(R.id.tvTitleTax)
        val tvPromo = view.findViewById<TextView>(R.id.tvPromo)
        val tvApplicableFee = view.findViewById<TextView>(R.id.tvApplicableFee)

        val promoAmount = book.etaFare?.promoAmount ?: 0.0
        // Referral promos stay hidden even when the amount is positive.
        if (promoAmount <= 0.0 || "referral" == book.promoCustomerType) {
            hideView(tvTitlePromo)
            hideView(tvPromo)
        } else {
            tvPromo.text = "-%s".format(CurrencyFormatter.format(book.currencyISO, promoAmount))
        }

        // Computed like the subtotal row: founder-fund bookings subtract the promo, e.g. 50.0
        // minus 10.0 shows a delivery fee of 40.0.
        var subTotal = book.etaFare?.subTotal ?: 0.0
        if (book.isFounderFund) {
            subTotal -= (book.etaFare?.promoAmount ?: 0.0)
        }
        val techFee = book.etaFare?.techFee ?: 0.0
        val tax = book.etaFare?.tax ?: 0.0
        // Zero or negative tech fee and tax hide both their title and value.
        if (techFee > 0) {
            tvTechFee.text = CurrencyFormatter.format(book.currencyISO, techFee)
        } else {
            hideView(tvTechFee)
            hideView(tvTitleTechFee)
        }
        if (tax > 0) {
            tvTax.text = CurrencyFormatter.format(book.currencyISO, tax)
        } else {
            hideView(tvTitleTax)
            hideView(tvTax)
        }
        tvDeliveryFee.text = CurrencyFormatter.format(book.currencyISO, subTotal)
        tvApplicableFee.text = CurrencyFormatter.format(book.currencyISO, book.etaFare?.etaFare ?: 0.0)

        // Without an activity the builder is null, so the inflated view is never shown.
        dialogBuilder?.apply {
            setView(view)
        }
        val dialog = dialogBuilder?.create()
        // Touching outside does not close the dialog; the close button cancels it.
        dialog?.setCanceledOnTouchOutside(false)
        btnClose.setUserClickLogger { dialog?.cancel() }
        dialog?.show()
    }

    private fun returnToMainScreen() {
        // A detached fragment does nothing here.
        val activity = activity ?: return
        // The event is posted before the main activity starts and this one finishes.
        bus.post(DeliveryCompletedEvent())
        activity.startActivity(
            MainActivity.newIntent(activity, false)
        )
        // Finishing removes this activity from the back stack, so back does not return to the
        // summary.
        activity.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The third argument is stored under tabSize and decides whether the booking id goes in
         * the header.
         */
        fun newInstance(bookId: String, recipient: DeliveryParty?, position: Int): DeliveryCompletedFragment {
            val f = DeliveryCompletedFragment()
            val b = Bundle()
            b.putString("bookId", bookId)
            b.putInt("tabSize", position)
            b.putSerializable("recipient", recipient)
            f.arguments = b
            return f
        }
    }

}
