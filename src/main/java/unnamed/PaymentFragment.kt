/*
 * Runs the end-of-trip payment screen for one booking. It loads the booking and its receipt from
 * the view model, shows the fare rows and totals, lets the driver edit fees, and submits
 * completion. onViewCreated fixes bookId, paymentType and recipient first. It then either hosts a
 * per-recipient child fragment or fills the summary from a cached or observed receipt. Completion
 * goes through completePayment, which may open the excess-amount and return-change dialogs, and
 * ends in submitPayment (JSON from the receipt) or submitBill (JSON from the estimated fare).
 * Server replies arrive as Otto events: onPaymentResponse either opens the completed screen or
 * hands the failure to completeWithPayment, whose bottom sheet and countdown timer drive retries.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.ralvalix.driver.ui.bookings.BooksActivity
import com.ralvalix.driver.ui.deliverypackageinfo.PackageInfoActivity
import com.ralvalix.driver.ui.main.MainActivity
import com.ralvalix.driver.ui.messages.MessagesActivity
import com.squareup.otto.Subscribe
import com.ydrive.driver.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.payment_frag.*
import org.json.JSONArray
import org.json.JSONObject

/**
 * Most methods use vm with !!, so they assume it is non-null whenever they run. The mutable
 * receipt field is shared by every render and JSON-building method, so a change written into it
 * shows up in the next render and the next submission.
 */
class PaymentFragment @Inject constructor() : BaseFragment<BooksViewModel>() {

    override val layoutId: Int = R.layout.payment_frag

    /**
     * Selects which receipt value showFeeEdit edits and which title it shows. Only TOLL and OTHER
     * can carry a driver-input limit there.
     */
    enum class FeeType {
        BASIC, TOLL, TIP, TAX, OTHER
    }

    /**
     * Group id copied from the booking in onViewCreated. When it is non-empty, a successful
     * payment reply also syncs group and trip data locally for the booking in the reply.
     */
    private var groupId: String? = null
    /**
     * Bottom sheet built by completeWithPayment for a failed or pending payment. It is cancelled
     * before a new one is built, on a payment-type change and in onDestroyView.
     */
    private var paymentFailedDialog: Dialog? = null
    /**
     * Fee-edit dialog currently open. showFeeEdit cancels a showing one before opening another,
     * and any incoming chat message closes it.
     */
    private var paymentEditDialog: Dialog? = null
    /**
     * Timer that drives the failure-sheet buttons. startTimer cancels the previous timer before
     * starting a new one, so at most one runs through this field.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * SOS dialog built by showSosDialog. callNumber cancels it before dialing.
     */
    internal var sosDialog: AlertDialog? = null
    /**
     * Dialog that asks how much cash was received. The return-change dialog's Cancel button shows
     * it again.
     */
    internal var excessDialog: AlertDialog? = null
    /**
     * Dialog that offers to return the change in cash or transfer it to the passenger.
     */
    internal var returnChangeDialog: AlertDialog? = null
    private var emergencyContactsList: RecyclerView? = null
    /**
     * Behavior of the contain_sub sub-total sheet, set in onViewCreated. openSubTotalSheet expands
     * it, and onBackPressed and a payment result collapse it.
     */
    private lateinit var behavior: BottomSheetBehavior<*>

    /**
     * Booking this screen pays for. It is lateinit, so any method that reads it before
     * onViewCreated assigns it throws.
     */
    internal lateinit var bookId: String
    /**
     * Passed through to RecipientPaymentFragment. A null value is replaced by 0 at that point.
     */
    private var tabSize: Int? = 0
    /**
     * Working receipt for the booking, null until loaded. Without it, submitPayment falls back to
     * submitBill. updateTotals writes subTotal and isMinimum back into it, and buildPaymentJson
     * sends those fields.
     */
    internal var receipt: Receipt? = null

    /**
     * Payment method code copied from the booking. It is replaced when an OtherPaymentResponse
     * arrives for this booking, and it drives labels, visible buttons, collect amounts and the
     * submitted type.
     */
    internal var paymentType: Int? = null
    /**
     * Delivery recipient when the booking is paid per drop. When it is non-null, onViewCreated
     * hosts the recipient child fragment instead of the receipt summary, and submitBill compares
     * replies to its order.
     */
    private var recipient: DeliveryOrder.DeliveryParty? = null
    private var isFoodOrMart = false

    /**
     * Service list that overrides the booking's own services when set. showAddServicesDialog,
     * getServicesJson and setupBookLayoutDetails all read it before falling back to the booking's
     * list.
     */
    var services: ArrayList<AddServiceFee>? = null

    /**
     * Number the police button dials. It is set in onViewCreated and refreshed by
     * loadEmergencyNumber each time the SOS dialog opens.
     */
    internal var emergencyNumber: String? = ""

    /**
     * Backing list for the SOS contact adapter. onContactsChanged clears and refills this same
     * list object, so the adapter built in showSosDialog reads the latest contents.
     */
    private val emergencyContacts = mutableListOf<EmergencyContact>()

    /**
     * Amount typed into the excess dialog when return change is not allowed.
     * showReturnChangeDialog stops when it is null.
     */
    internal var receivedAmount: Double? = 0.0

    companion object {
        /**
         * Stores the booking id, the recipient and the tab count in the arguments. A null tab is
         * stored as 0, and putSerializable requires DeliveryParty to be Serializable.
         */
        fun newInstance(bookId: String, recipient: DeliveryOrder.DeliveryParty? = null, tab: Int? = 0): PaymentFragment {
            val frag = PaymentFragment()
            val args = Bundle()
            args.putString("bookId", bookId)
            args.putSerializable("recipient", recipient)
            args.putInt("tabSize", tab ?: 0)
            frag.arguments = args
            return frag
        }
    }

    /**
     * Saves bookId and recipient so that, after recreation, onViewCreated restores them from the
     * saved state instead of from the arguments.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("bookId", bookId)
        outState.putSerializable("recipient", recipient)
        super.onSaveInstanceState(outState)
    }

    /**
     * Reloads the receipt only for request code 103 with RESULT_OK. Any other request code or
     * result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != 103) return
        if (resultCode != Activity.RESULT_OK) return
        observeReceipt()
    }

    /**
     * Wires the whole screen. If the booking is missing from the view model, it returns right
     * after hiding the price containers and setting the SOS icons. No receipt loading, observers
     * or click handlers are set up in that case.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Saved state takes precedence over the arguments. bookId must be present in whichever
        // bundle is used, or the !! throws.
        if (savedInstanceState != null) {
            bookId = savedInstanceState.getString("bookId")!!
            tabSize = savedInstanceState.getInt("tabSize")
            recipient = savedInstanceState.getSerializable("recipient") as DeliveryOrder.DeliveryParty?
        } else {
            val arguments = requireArguments()
            bookId = arguments.getString("bookId")!!
            tabSize = arguments.getInt("tabSize")
            recipient = arguments.getSerializable("recipient") as DeliveryOrder.DeliveryParty?
        }
        // contain_sub must carry a BottomSheetBehavior in its layout params, or
        // BottomSheetBehavior.from throws.
        behavior = BottomSheetBehavior.from(contain_sub)

        // complete buttons only work while the sub total sheet is collapsed
        behavior.setBottomSheetCallbacks(
            onStateChanged = { newState ->
                tvPaymentCompleted?.isEnabled = newState == BottomSheetBehavior.STATE_COLLAPSED
                btn_complete_cash?.isEnabled = newState == BottomSheetBehavior.STATE_COLLAPSED
                btn_complete_ex?.isEnabled = newState == BottomSheetBehavior.STATE_COLLAPSED
            }
        )

        // All three price containers start hidden. updateSummary later reveals the one that fits
        // the fare mode.
        ctlTop.gone()
        scvPrice.gone()
        ctlForHidePrice.gone()

        // The SOS icons depend only on the view model flag, so they are set before the booking
        // lookup can return early.
        updateSosButtons()

        // Returning here leaves the screen without a receipt or handlers when the booking is
        // unknown.
        val book = vm!!.getBook(bookId) ?: return
        groupId = book.groupId
        isFoodOrMart = book.isFoodOrMart
        if (book.isDelivery) {
            tvPaymentCompleted.text = getString(R.string.complete)
            // The drop-number badge is shown only when the delivery has more than one recipient.
            // With zero or one, the layout's default visibility stays.
            val recipientCount = book.deliveryInfo?.recipients?.size ?: 0
            if (recipientCount > 1) {
                tvDropNumber.text = recipient?.order?.toString()
                tvDropNumber.visible()
            }
            // Food and mart deliveries get an order-detail link that opens PackageInfoActivity for
            // this booking. Other deliveries hide the link and its divider.
            if (isFoodOrMart) {
                viewBottom.visible()
                tvOrderDetail.visible()
                tvViewOrder.visible()
                tvViewOrder.setDebouncedClick {
                    startActivity(PackageInfoActivity.createIntent(requireContext(), book, 0, true))
                }
            } else {
                viewBottom.gone()
                tvOrderDetail.gone()
                tvViewOrder.gone()
            }
        }

        // Set before the receipt is rendered below, because updateSummary and the payment label
        // read paymentType.
        paymentType = book.paymentType

        // Copied into a local so the smart cast to non-null holds for the call.
        val currentRecipient = recipient
        if (currentRecipient != null) {
            showRecipientFragment(currentRecipient)
        } else {
            // A receipt cached in the view model is used directly. Otherwise the live receipt is
            // observed, and a null emission from it sends the app to main.
            val savedReceipt = vm!!.getReceiptForBook(bookId)
            if (savedReceipt != null) {
                receipt = savedReceipt
                updateSummary()
            } else {
                observeReceipt()
            }
        }

        // Street-sharing bookings resync group and trip data and relabel the main button. This
        // runs after the delivery label is set, so for street sharing it overrides that label.
        if (book.isStreetSharing) {
            vm!!.syncGroupLocal(bookId)
            vm!!.syncTripLocal(bookId)

            tvPaymentCompleted.text = getString(R.string.done)
        }

        // Same fallback as loadEmergencyNumber: an empty number is replaced by the default, while
        // a null number stays null.
        val number = vm?.emergencyNumber
        emergencyNumber = number
        if (number != null && number.isEmpty()) emergencyNumber = vm?.defaultNumber

        // Observers are bound to the view lifecycle, so they stop when the view is destroyed and
        // are added again on the next onViewCreated.
        val owner = viewLifecycleOwner
        vm?.let { booksViewModel ->
            booksViewModel.paymentResult.observe(owner) { onPaymentCompletedChanged(it) }
            booksViewModel.contactsList.observe(owner) { onContactsChanged(it) }
        }
        // The car-hailing buttons submit the fixed types 1 and 6 through completePayment. The main
        // button delegates to a separate listener class.
        tvPaymentCompleted.setDebouncedClick(StreetSharingClickListener(book, this))
        btn_complete_cash.setDebouncedClick { completePayment(false, 1) }
        btn_complete_ex.setDebouncedClick { completePayment(false, 6) }
        imgSOS.setDebouncedClick { requestSos() }
        imgSOS2.setDebouncedClick { requestSos() }

        // Resets the view model's payment mode to cash every time the view is created.
        vm!!.setPaymentMode("cash")
    }

    /**
     * Sends the current location for this booking. The isAdded check drops a location that arrives
     * after the fragment has detached, and a null location sends nothing.
     */
    internal fun trackLocation() {
        requestLocation { location ->
            if (location != null && isAdded) {
                vm?.sendLocation(location.latitude, location.longitude, bookId)
            }
        }
    }

    /**
     * Gets a location, sends an SOS with it, and shows the SOS dialog when the returned LiveData
     * emits. Nothing is sent when the location is null or the fragment has detached.
     */
    internal fun requestSos() {
        requestLocation { location ->
            if (location != null && isAdded) {
                vm?.sendSos(location.latitude, location.longitude)?.observe(viewLifecycleOwner) {
                    showSosDialog()
                }
            }
        }
    }

    /**
     * Each call adds another observer on the view lifecycle, and onActivityResult can call it
     * again. Every emission goes through onReceiptChanged.
     */
    fun observeReceipt() {
        vm!!.getReceiptLiveData(bookId).observe(viewLifecycleOwner) {
            onReceiptChanged(it)
        }
    }

    /**
     * A receipt for another booking is ignored; the ids are compared ignoring case. A null
     * emission means the receipt is gone, so the screen leaves for main.
     */
    fun onReceiptChanged(receipt: Receipt?) {
        if (receipt != null) {
            if (bookId.equals(receipt.bookId, true)) {
                this.receipt = receipt
                updateSummary()
            }
        } else {
            navigateToMain()
        }
    }

    /**
     * Starts MainActivity and finishes the host activity. Both calls use activity?, so nothing
     * happens once the fragment has detached.
     */
    fun navigateToMain() {
        activity?.startActivity(MainActivity.newIntent(context, false))
        activity?.finish()
    }

    /**
     * Same effect as navigateToMain, but it checks for a detached fragment once up front. It is
     * the action for the book-updated message dialog.
     */
    internal fun finishToMain() {
        val activity = activity ?: return
        activity.startActivity(MainActivity.newIntent(context, false))
        activity.finish()
    }

    /**
     * Recomputes the amount to collect and overwrites the total label set by updateTotals. Example
     * with type 13: total 50 and wallet balance 20 show a wallet row of -20 and 30 to collect; a
     * balance of 60 shows -50 and 0. It returns early when no receipt or booking is loaded.
     */
    fun updateCollectTotal() {
        val book = vm!!.getBook(receipt?.bookId ?: return) ?: return
        val totalAmount = getTotal()
        updateTotalsLabel(receipt?.currencyISO, totalAmount)
        setTotalLabel(getString(R.string.total))
        label_customer_wallet.gone()
        tv_customer_wallet.gone()
        // Type 5 only renames the main button here; the when block below zeroes its amount.
        if (paymentType == 5)
            tvPaymentCompleted.text = getString(R.string.complete)
        // Street-sharing bookings, and setups with neither cash nor wallet enabled, keep the full
        // total and the plain total label.
        if (book.isStreetSharing) return
        if (!vm!!.isCashEnabled && !vm!!.isWalletEnabled) return
        // A missing wallet balance counts as 0. A negative remainder means the wallet covers the
        // whole total.
        val paxWallet = receipt?.paxWalletBalance ?: 0.0
        val totalRemainBalance = totalAmount - paxWallet
        // Bookings that are not car-hailing show the collect label. Type 21 replaces it with the
        // booking's payment text when that text exists.
        if (!book.isCarHailing) {
            setTotalLabel(getString(R.string.collect))
            if (paymentType == 21) {
                val paymentTxt = book.getPaymentText(requireContext())
                if (paymentTxt != null) setTotalLabel(paymentTxt)
            }
        }

        // Types 13 and 21 subtract the wallet. Type 5 and any method that is not offline show zero
        // to collect. Offline methods keep the full total.
        when (paymentType) {
            13, 21 -> {
                updateWalletRows(totalRemainBalance, book, paxWallet, totalAmount)
            }
            5 -> {
                updateTotalsLabel(receipt?.currencyISO, 0.0)
            }
            else -> {
                if (!book.isOfflinePayment(paymentType))
                    updateTotalsLabel(receipt?.currencyISO, 0.0)
            }
        }
        // A primary partial method always shows the wallet rows. It then zeroes the collect amount
        // for non-offline methods other than 21.
        if (book.showPrimaryPayment) {
            updateWalletRows(totalRemainBalance, book, paxWallet, totalAmount)
            if (!book.isOfflinePayment(paymentType)) {
                if (paymentType != 21)
                    updateTotalsLabel(receipt?.currencyISO, 0.0)
            }
        }
    }

    /**
     * Shows the passenger-wallet row. When the wallet covers only part of the total, the row
     * deducts the whole balance and the remainder is left to collect. When the wallet covers
     * everything, the row deducts the total and 0 is left.
     */
    fun updateWalletRows(
        totalRemainBalance: Double,
        book: Book,
        paxWallet: Double,
        totalAmount: Double
    ) {
        label_customer_wallet.visible()
        tv_customer_wallet.visible()
        if (totalRemainBalance > 0) {
            tv_customer_wallet.text = "-" + CurrencyFormatter.format(book.currencyISO, paxWallet)
            updateTotalsLabel(receipt?.currencyISO, totalRemainBalance)
        } else {
            tv_customer_wallet.text = "-" + CurrencyFormatter.format(book.currencyISO, totalAmount)
            updateTotalsLabel(receipt?.currencyISO, 0.0)
        }
    }

    /**
     * Writes the same amount to the normal and gross-view total labels so both layouts stay in
     * step.
     */
    fun updateTotalsLabel(currency: String?, amount: Double) {
        tvTotal.text = CurrencyFormatter.format(currency, amount)
        gv_tvTotal.text = CurrencyFormatter.format(currency, amount)
    }

    /**
     * Writes the same text to the normal and gross-view total captions.
     */
    fun setTotalLabel(txt: String) {
        label_total.text = txt
        gv_label_total.text = txt
    }

    /**
     * Street sharing is checked first, so a street-sharing booking gets its own colors even when
     * it is also an offline payment. Offline payments are green; everything else is blue.
     */
    fun setPaymentMethodStyle(view: TextView, book: Book) {
        view.setBackgroundTintFromColor(
            when {
                book.isStreetSharing -> R.color.windowBackground
                book.isOfflinePayment() -> R.color.green_30
                else -> R.color.blue_30
            }
        )
        view.setTextColor(
            view.context.getColorRes(
                when {
                    book.isStreetSharing -> R.color.white
                    book.isOfflinePayment() -> R.color.green_2
                    else -> R.color.text_blue
                }
            )
        )
    }

    /**
     * Sets the method name on both headers, and sets the third label for the booking's primary
     * partial method. When getPaymentMethodName returns null, it has already hidden all three
     * labels.
     */
    fun updatePaymentMethod() {
        val methodName = getPaymentMethodName()
        if (methodName != null) {
            tvPaymentMethod.text = methodName
            tvPaymentMethod2.text = methodName
        }
        // Without a primary partial method the third label is hidden; with one, it is styled blue
        // whether or not its text is found.
        val book = vm!!.getBook(bookId)
        if (book != null && book.showPrimaryPayment) {
            val paymentText = book.getPaymentText(requireContext(), book.primaryPartialMethod)
            tvPaymentMethod3.apply {
                if (paymentText != null) text = paymentText
                setBackgroundTintFromColor(R.color.blue_30)
                setTextColor(requireContext().getColorRes(R.color.text_blue))
            }
        } else {
            tvPaymentMethod3.gone()
        }
    }

    /**
     * Besides returning the label built from the type, wallet name and farm-out flag, it hides all
     * three method views when there is no label. Callers therefore get the visibility change as a
     * side effect.
     */
    fun getPaymentMethodName(): String? {
        val methodName = Book.getPaymentLabel(
            requireContext(),
            paymentType,
            receipt?.walletName,
            receipt?.isFarmOut == true
        )
        if (methodName == null) {
            tvPaymentMethod.gone()
            tvPaymentMethod2.gone()
            tvPaymentMethod3.gone()
        }
        return methodName
    }

    /**
     * Consumes the back press only to collapse an expanded sub-total sheet. Otherwise it returns
     * false so the host handles the press.
     */
    override fun onBackPressed(): Boolean {
        if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            return true
        }
        return false
    }

    /**
     * Recalculates the subtotal and total from the receipt, updates their labels and the
     * transaction-fee row, then lets updateCollectTotal adjust the shown amount. The result is
     * whether the total is within the payment limit. Without a receipt or booking it returns false
     * and changes nothing.
     */
    internal fun updateTotals(): Boolean {
        val currentReceipt = receipt ?: return false
        val book = vm!!.getBook(currentReceipt.bookId!!) ?: return false
        var subTotal = currentReceipt.getSubTotalValue()
        // The minimum fare applies only when the fare has not been edited. For example, subtotal 8
        // with minimum 10 becomes 10, sets isMinimum to 1 and shows the minimum label. A subtotal
        // equal to the minimum also takes this branch.
        if (subTotal <= currentReceipt.minimum && currentReceipt.isNotEditFare()) {
            subTotal = currentReceipt.minimum
            label_minimum.visible()
            currentReceipt.isMinimum = 1
        } else {
            label_minimum.gone()
            currentReceipt.isMinimum = 0
        }
        // Stored rounded to two places because buildPaymentJson sends this field as subTotal.
        currentReceipt.subTotal = CurrencyFormatter.roundToPlaces(subTotal, 2)
        // Founder-fund receipts show the subtotal minus the promo, and updateSummary hides their
        // separate promo row.
        tvSubTotal.text = if (currentReceipt.isFounderFund())
            CurrencyFormatter.format(currentReceipt.currencyISO, subTotal - currentReceipt.getPromoValueBaseOnSubTotal())
        else CurrencyFormatter.format(currentReceipt.currencyISO, subTotal)
        // The total uses the currency limits for the receipt's currency. It is displayed first and
        // may then be replaced by updateCollectTotal.
        val total = currentReceipt.getTotal(vm!!.getCurrencyLimit(currentReceipt.currencyISO))
        // The transaction-fee row shows only for a positive fee when the booking is not showing
        // gross earnings.
        if (currentReceipt.creditTransactionFee > 0 && !book.isShowGrossEarning(true)) {
            v_transaction_fee.visible()
            label_transaction_fee.visible()
            tvTransactionFee.visible()
            tvTransactionFee.text =
                CurrencyFormatter.format(currentReceipt.currencyISO, currentReceipt.creditTransactionFee)
        } else {
            v_transaction_fee.gone()
            label_transaction_fee.gone()
            tvTransactionFee.gone()
        }
        updateTotalsLabel(currentReceipt.currencyISO, total)
        updateCollectTotal()
        if (currentReceipt.isMinimumTotal) {
            tvMinimumFare.visible()
            gv_tvMinimumFare.visible()
        } else {
            tvMinimumFare.gone()
            gv_tvMinimumFare.gone()
        }
        // This runs on every render, so a total over the limit shows the over-limit dialog each
        // time the totals refresh.
        return isPaymentLimitValid()
    }

    /**
     * Asks whether the change goes back in cash or to the passenger's wallet. With a wallet-only
     * return setting, it submits at once with returnChange set to wallet and shows nothing.
     * transferredAmount is the amount due, so 100 received against 72 due shows 28 of change.
     */
    @SuppressLint("InflateParams")
    internal fun showReturnChangeDialog(isPartialPayment: Boolean, type: Int?, transferredAmount: Double) {
        // Stops silently when detached, or when the excess dialog recorded no received amount.
        val context = activity ?: return
        val totalReceived = receivedAmount ?: return
        val paymentInfo = vm!!.paymentInfo

        if (paymentInfo?.returnWalletOnly() == true) {
            submitPayment(isPartialPayment, type, false, totalReceived, returnChangeTo = "wallet")
            return
        }

        val builder = context.createDialogBuilder()
        val dialogView = layoutInflater.inflate(R.layout.dialog_return_change, null)

        val btnReturnCash = dialogView.findViewById<Button>(R.id.btnReturnCash)
        val btnTransferToPax = dialogView.findViewById<Button>(R.id.btnTransferToPax)
        val btnCancel = dialogView.findViewById<Button>(R.id.btnCancel)
        val tvTitle = dialogView.findViewById<TextView>(R.id.tvTitle)

        // Requires a loaded receipt. The change is the amount received beyond the amount due.
        val change = CurrencyFormatter.format(receipt!!.currencyISO, totalReceived - transferredAmount)
        tvTitle.text = HtmlCompat.fromHtml(
            getString(R.string.msg_return_change_options, change),
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )

        builder.setView(dialogView)
        builder.setCancelable(false)
        returnChangeDialog = builder.create()

        // Cancel reopens the excess dialog so the driver can enter a different amount.
        btnCancel.setDebouncedClick {
            returnChangeDialog?.cancel()
            excessDialog?.show()
        }

        // Both options carry the same received amount and are handled by separate listener
        // classes.
        btnTransferToPax.setDebouncedClick(WalletPaymentClickListener(type, this, totalReceived))

        btnReturnCash.setDebouncedClick(
            CashPaymentClickListener(type, this, isPartialPayment, totalReceived, transferredAmount)
        )

        returnChangeDialog?.show()
    }

    /**
     * Lists the services for the receipt's booking and passes the OK click to
     * AddServicesClickListener along with the shared receipt. It does nothing without a receipt, a
     * booking or a non-empty service list.
     */
    @SuppressLint("InflateParams")
    internal fun showAddServicesDialog() {
        val currentReceipt = receipt ?: return
        val book = vm!!.getBook(currentReceipt.bookId!!) ?: return
        // The fragment's own list is used before the booking's list.
        val listService = services ?: book.services ?: return
        if (listService.isEmpty()) return
        val context = requireActivity()
        val dialogBuilder = context.createDialogBuilder()
        val view = layoutInflater.inflate(R.layout.add_services_dialog, null, false)
        val rvService: RecyclerView? = view.findViewById(R.id.rvAddService)
        val btnOk = view.findViewById<Button>(R.id.btnOk)
        val btnCancel = view.findViewById<Button>(R.id.btnCancel)
        dialogBuilder.setView(view)

        rvService?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter =
                ServicesAdapter(
                    listService,
                    currentReceipt.currencyISO,
                    false
                )
        }
        val alertDialog = dialogBuilder.create()
        btnOk.setDebouncedClick(AddServicesClickListener(listService, currentReceipt, this, alertDialog))
        btnCancel.setDebouncedClick(AlterDialogCancelListener(alertDialog))
        alertDialog.show()
    }

    /**
     * Builds and shows the SOS dialog. It is not cancelable, so only its buttons close it.
     */
    @SuppressLint("InflateParams")
    internal fun showSosDialog() {
        val context = activity ?: return
        val builder = context.createDialogBuilder()
        val view = layoutInflater.inflate(R.layout.sos_dialog, null)
        val btnCall = view.findViewById<Button>(R.id.btnCallPolice)
        val btnCancel = view.findViewById<Button>(R.id.btnCancel)
        val btnCommandCenter = view.findViewById<Button>(R.id.btnCommandCenter)

        // The help-centre button is hidden only when there are no emergency contacts and SOS is
        // disabled. Its click reads the SOS numbers at click time.
        if (!vm!!.hasEmergencyContacts && !vm!!.isSosEnabled) {
            btnCommandCenter.gone()
        }

        btnCommandCenter.setDebouncedClick {
            val sosNumber = vm!!.getSosNumber()
            val sosCallNumber = vm!!.getSosCallNumber()
            val isSosEnabled = vm!!.isSosEnabled
            showCallOption(sosNumber, sosCallNumber, getString(R.string.help_centre), isSosEnabled)
        }

        // Refreshes emergencyNumber and returns true only when a non-empty number results.
        val isAllowPoliceCall = loadEmergencyNumber()

        val rvContacts = view.findViewById<RecyclerView>(R.id.rvEmergenciesContact)
        // Tapping a contact sends the current location, then dials the contact's full number,
        // which must be non-null.
        emergencyContactsList = rvContacts
        if (rvContacts != null) {
            rvContacts.layoutManager = LinearLayoutManager(rvContacts.context)
            rvContacts.adapter = EmergencyContactAdapter(emergencyContacts) { contact ->
                trackLocation()
                callNumber(contact.phone!!.full)
            }
        }

        // With a number, the button reads police and dials that number. Without one, it reads
        // notify command center and only closes the dialog after sending the location.
        btnCall.text = if (isAllowPoliceCall) {
            if (emergencyNumber.isNullOrEmpty()) getString(R.string.notify_command_center) else getString(R.string.police)
        } else {
            getString(R.string.notify_command_center)
        }

        builder.setView(view)
        builder.setCancelable(false)
        sosDialog = builder.create()
        btnCall.setDebouncedClick {
            trackLocation()
            if (isAllowPoliceCall) {
                callNumber(emergencyNumber)
            } else {
                sosDialog?.cancel()
            }
        }

        btnCancel.setDebouncedClick {
            sosDialog?.cancel()
        }
        sosDialog?.show()
    }

    /**
     * Closes the SOS dialog first. For a null or empty number nothing else happens.
     */
    internal fun callNumber(number: String?) {
        sosDialog?.cancel()
        if (!number.isNullOrEmpty()) {
            startCall(number)
        }
    }

    /**
     * Return change applies only to type 1, and only when cash or wallet return is enabled, the
     * booking source is not in the list, and the booking type is asap or reservation. A receipt
     * with a null bookFrom passes the source check, but a null typeBooking fails the type check.
     */
    fun isReturnChangeEnabled(paymentType: Int?): Boolean {
        val bookFromList = arrayListOf(
            "CC", "Partner", "mDispatcher", "Kiosk", "API", "dmc", "corp",
            "Car-hailing", "Web booking"
        )
        val bookingTypes = arrayListOf("asap", "reservation")
        val paymentInfo = vm!!.paymentInfo
        var isEnabled = false
        // Wallet return needs both the enable flag and returnChangeToWallet to be true; null
        // counts as off.
        val returnToWallet = paymentInfo?.enable == true && paymentInfo.returnChangeToWallet == true
        if ((vm!!.isCashEnabled || returnToWallet) && paymentType == 1) {
            if (!bookFromList.contains(receipt?.bookFrom)) {
                if (bookingTypes.contains(receipt?.typeBooking)) {
                    isEnabled = true
                }
            }
        }
        return isEnabled
    }

    /**
     * Handles payment replies posted on the Otto bus. Codes 200 and 425 finish the booking, 531
     * and 532 show transfer-limit messages, and any other code opens the failure sheet.
     */
    @Subscribe
    fun onPaymentResponse(response: PaymentResponse) {
        when (response.returnCode) {
            200, 425 -> {
                vm!!.hideLoading()
                val ticket = response.response?.ticket
                // A reply without a ticket or booking id only hides the loading indicator.
                val newBookId = ticket?.bookId ?: return

                // The receipt update and the group sync use the reply's booking, even when it
                // differs from this screen's booking.
                vm!!.updateReceipt(ticket)
                if (!groupId.isNullOrEmpty()) {
                    vm!!.syncGroupLocal(newBookId)
                    vm!!.syncTripLocal(newBookId)
                }
                // Only a reply for this screen's booking opens the completed screen.
                if (bookId == newBookId) {
                    val activity = activity ?: return
                    // True when the ticket has no primary partial method or that method is -1.
                    val shouldBackToMain = ticket.primaryPartialMethod?.let { it == -1 } ?: true

                    // Order matters: changed amount first, then transferred amount, then
                    // wallet-transferred change. With no partial method, changedAmount 0 and
                    // transferredAmount 5 show the excess message for 5. With a partial method
                    // set, only a positive transferredChangeByWallet shows it; anything else shows
                    // the plain completed text.
                    val txt =
                        when {
                            ticket.changedAmount > 0 && shouldBackToMain -> {
                                getString(
                                    R.string.excess_success,
                                    CurrencyFormatter.format(receipt?.currencyISO, ticket.changedAmount)
                                )
                            }
                            ticket.transferredAmount > 0 && shouldBackToMain -> {
                                getString(
                                    R.string.excess_success,
                                    CurrencyFormatter.format(receipt?.currencyISO, ticket.transferredAmount)
                                )
                            }
                            ticket.transferredChangeByWallet != null -> {
                                if (ticket.transferredChangeByWallet!! > 0 && !shouldBackToMain) {
                                    getString(
                                        R.string.excess_success,
                                        CurrencyFormatter.format(
                                            receipt?.currencyISO,
                                            ticket.transferredChangeByWallet!!
                                        )
                                    )
                                } else {
                                    getString(R.string.book_completed)
                                }
                            }
                            else -> getString(R.string.book_completed)
                        }
                    startActivity(BooksActivity.createCompleteIntent(activity, newBookId, txt, null))
                }
                // Analytics errors are swallowed so they cannot interrupt completion.
                try {
                    FirebaseAnalytics.getInstance(requireContext()).logEvent("Android - Complete booking", null)
                } catch (ignored: Throwable) {
                }
            }
            // A missing limit in the reply is shown as 0.
            531 -> {
                val value = CurrencyFormatter.format(
                    receipt?.currencyISO,
                    response.response?.maxTransfer ?: 0.0
                )
                activity?.showMessageDialog(getString(R.string.error_max_transfer, value))
            }
            532 -> {
                val value = CurrencyFormatter.format(
                    receipt?.currencyISO,
                    response.response?.topupAmount ?: 0.0
                )
                activity?.showMessageDialog(getString(R.string.error_min_transfer, value))
            }
            else -> completeWithPayment(response)
        }
    }

    /**
     * Any chat message closes an open fee-edit dialog.
     */
    @Subscribe
    fun onAppMessage(msg: ChatMessage) {
        if (paymentEditDialog?.isShowing == true)
            paymentEditDialog?.cancel()
    }

    /**
     * Applies a payment-method change for this booking, copies its transaction-fee settings into
     * the receipt, refreshes the method and totals, and closes the failure sheet. Types 1, 5 and 6
     * reopen the sheet with a synthesized code -1, which shows the new-method panel with a
     * Complete button. Any other type is resubmitted at once.
     */
    @Subscribe
    fun onPaymentTypeChanged(event: OtherPaymentResponse) {
        if (bookId == event.bookId) {
            paymentType = event.paymentType
            receipt?.let {
                it.creditTransactionFeeAmount = event.creditTransactionFeeAmount
                it.creditTransactionFeePercent = event.creditTransactionFeePercent
            }
            updatePaymentMethod()
            updateTotals()
            updateCollectTotal()
            when (event.paymentType) {
                1, 5, 6 -> {
                    paymentFailedDialog?.cancel()
                    val result = PaymentResponse()
                    result.returnCode = -1
                    completeWithPayment(result)
                }
                else -> {
                    // Passing false skips the confirmation. Type 1 never reaches this branch, so
                    // isReturnChangeEnabled is false and completePayment goes straight to
                    // submitPayment.
                    paymentFailedDialog?.cancel()
                    completePayment(false, event.paymentType, false)
                }
            }
        }
    }

    /**
     * For this booking, an updateStatus of -2 or -1 shows the booking's message with finishToMain
     * as the dialog action.
     */
    @Subscribe
    fun onBookUpdated(event: BookUpdatedEvent) {
        val book = event.book
        if (bookId == book.bookId) {
            val updateStatus = book.updateStatus
            if (updateStatus == -2 || updateStatus == -1) {
                activity?.showMessageDialog(book.msg, action = { finishToMain() })
            }
        }
    }

    /**
     * Returns the receipt total when a receipt is loaded. Otherwise it returns the booking's
     * estimated fare, or 0 when neither exists.
     */
    internal fun getTotal(): Double {
        val currentReceipt = receipt
        // This fallback lets the failure sheet show amounts for deliveries paid without a receipt.
        if (currentReceipt == null) {
            val book = vm!!.getBook(bookId) ?: return 0.0
            return book.etaFare?.etaFare ?: 0.0
        }
        return currentReceipt.getTotal(vm!!.getCurrencyLimit(currentReceipt.currencyISO))
    }

    /**
     * Returns the cash limit for the receipt's currency, or 0 when there is no list or no match.
     * The receipt must be loaded whenever the list is non-empty.
     */
    internal fun getCashCharge(): Double {
        val limits = vm!!.cashLimits ?: return 0.0
        val charge = limits.firstOrNull { it.currencyISO == receipt!!.currencyISO }
        return charge?.value ?: 0.0
    }

    /**
     * Returns the credit limit for the receipt's currency, or 0 when there is no list or no match.
     * The receipt must be loaded whenever the list is non-empty.
     */
    internal fun getCreditCharge(): Double {
        val limits = vm!!.creditLimits ?: return 0.0
        val charge = limits.firstOrNull { it.currencyISO == receipt!!.currencyISO }
        return charge?.value ?: 0.0
    }

    /**
     * Returns the wallet limit for the receipt's currency, or 0 when there is no list or no match.
     * The receipt must be loaded whenever the list is non-empty.
     */
    internal fun getWalletCharge(): Double {
        val limits = vm!!.walletLimits ?: return 0.0
        val charge = limits.firstOrNull { it.currencyISO == receipt!!.currencyISO }
        return charge?.value ?: 0.0
    }

    /**
     * Shows the non-cancelable payment-result sheet and wires its retry, change, resend, partial,
     * cash and top-up buttons to listener classes. Which buttons show depends on returnCode; some
     * codes start the countdown or request pre-authorization. When detached or when the booking is
     * missing, it returns with nothing shown, after hiding the loading indicator and closing the
     * old sheet.
     */
    @SuppressLint("InflateParams")
    fun completeWithPayment(callback: PaymentResponse) {
        vm!!.hideLoading()
        // Stops the running timer and closes the previous sheet, so only one sheet and one timer
        // are active.
        countDownTimer?.cancel()
        paymentFailedDialog?.cancel()
        val activity = activity ?: return
        val book = vm!!.getBook(bookId) ?: return
        val returnCode = callback.returnCode
        val message = callback.response?.message
        val view = layoutInflater.inflate(R.layout.payment_failed_dialog, null)
        val tvMsg = view.findViewById<TextView>(R.id.tv_content_mess)
        val tvWaiting = view.findViewById<TextView>(R.id.tv_waiting)
        val btnYes = view.findViewById<Button>(R.id.btnYes)
        val btnNo = view.findViewById<Button>(R.id.btnNo)
        val btnPartial = view.findViewById<Button>(R.id.btnPartial)
        val btnCash = view.findViewById<Button>(R.id.btnCash)
        val btnReSend = view.findViewById<Button>(R.id.btn_resend)
        val btnTopUp = view.findViewById<Button>(R.id.btn_top_up)

        // The message text comes from ErrorCode for the code and the booking kind. A non-empty
        // server message is appended in brackets, as text [reason].
        var content = getString(ErrorCode.getErrorResource(returnCode, isDelivery = book.isDelivery))
        if (!message.isNullOrEmpty()) {
            content = String.format("%s [%s]", content, message)
        }
        tvMsg.text = content

        // Shown before the buttons are configured; the changes below apply to the visible sheet.
        val bottomSheetDialog = activity.createBottomSheetDialog()
        bottomSheetDialog.setCancelable(false)
        bottomSheetDialog.setContentView(view)
        bottomSheetDialog.show()

        btnYes.setText(R.string.retry)

        // The cash amount uses the receipt total for type code 0, falling back to getTotal when no
        // receipt is loaded.
        val cashTotal = receipt?.let { it.getTotal(vm!!.getCurrencyLimit(it.currencyISO), 0) } ?: getTotal()
        btnCash.text =
            getString(
                R.string.collect_money_cash,
                CurrencyFormatter.format(book.currencyISO, cashTotal)
            )

        btnYes.setDebouncedClick(CashOptionClickListener(bottomSheetDialog, this))
        btnNo.setDebouncedClick(
            ConfirmChangeClickListener(
                btnNo, btnPartial, btnTopUp, btnCash, btnYes, tvMsg, btnReSend, this, tvWaiting, book, returnCode
            )
        )
        btnReSend.setDebouncedClick(
            PaymentResultClickListener(
                callback, this, btnYes, btnReSend, btnNo, btnPartial, btnCash, btnTopUp, book, returnCode
            )
        )
        btnPartial.setDebouncedClick(CardOptionClickListener(bottomSheetDialog, this))
        btnCash.setDebouncedClick(DeliveryOptionClickListener(bottomSheetDialog, this, book))
        btnTopUp.setDebouncedClick(BalanceClickListener(callback, this))

        // Cash and partial start hidden; only the branches below and showCashPartialButtons can
        // reveal them.
        btnCash.gone()
        btnPartial.gone()

        when (returnCode) {
            -1 -> {
                // getPaymentMethodName touches views, so an error there leaves an empty method
                // name instead of aborting the sheet.
                var methodName: String? = ""
                try {
                    methodName = getPaymentMethodName()
                } catch (ignored: Throwable) {
                }
                tvWaiting?.text = getString(R.string.new_method_x, methodName)
                btnYes.setText(R.string.complete)
                tvMsg.gone()
                tvWaiting.visible()
                btnYes.visible()
            }
            // Shows a waiting message, disables retry and change, and hands the buttons to a
            // 30-second timer.
            201 -> {
                tvMsg.setTextColor(activity.getColorRes(R.color.black))
                tvMsg.text = getString(R.string.waiting_for_payment)

                btnYes.isEnabled = false
                btnNo.isEnabled = false

                startTimer(btnYes, btnNo, btnPartial, btnCash, btnReSend, btnTopUp, 30000L)
                btnYes.visible()
                btnReSend.gone()
            }
            // Retry is hidden and only the change option remains next to the message.
            515, 519 -> {
                btnYes.gone()
                tvWaiting.gone()
                tvMsg.visible()
                btnNo.visible()
            }
            525 -> {
                val authAmount = receipt?.authAmount ?: 0.0
                // Partial payment is offered only for type 20 with a positive authorized amount.
                if (paymentType == 20 && authAmount > 0) {
                    btnPartial.visible()
                } else {
                    btnPartial.gone()
                }
                tvWaiting.gone()
                tvMsg.visible()
                btnYes.visible()
                btnNo.visible()
                btnCash.gone()
            }
            543 -> {
                btnYes.gone()
                btnReSend.visible()
                tvWaiting.gone()
                // This timer is replaced by the one updateButtonVisibility starts, because
                // startTimer cancels the previous timer.
                startTimer(btnYes, btnNo, btnPartial, btnCash, btnReSend, btnTopUp)
                tvMsg.text = getString(
                    R.string.error_543,
                    CurrencyFormatter.format(book.currencyISO, receipt?.authAmount ?: 0.0)
                )
                updateButtonVisibility(btnYes, btnReSend, btnNo, btnPartial, btnCash, btnTopUp, book, returnCode, callback)
            }
            // Same flow as the branch above, but with a waiting message instead of the authorized
            // amount.
            544, 546 -> {
                btnYes.gone()
                btnReSend.visible()
                tvWaiting.gone()
                startTimer(btnYes, btnNo, btnPartial, btnCash, btnReSend, btnTopUp)
                tvMsg.text = getString(R.string.waiting_for_payment)
                updateButtonVisibility(btnYes, btnReSend, btnNo, btnPartial, btnCash, btnTopUp, book, returnCode, callback)
            }
            // Pre-authorization is requested before Retry is hidden and Resend shown.
            113, 528 -> {
                tvMsg.text = getString(R.string.complete_wait_auth)
                updateButtonVisibility(btnYes, btnReSend, btnNo, btnPartial, btnCash, btnTopUp, book, returnCode, callback)
                btnYes.gone()
                btnReSend.visible()
            }
            else -> {
                tvWaiting.gone()
                tvMsg.visible()
                btnYes.visible()
                btnNo.visible()
                btnCash.gone()
            }
        }
        // Runs after the branches, so configuration can add the partial button on top of them.
        // allowCash stays false here, so this call never shows the cash button, though it can hide
        // it.
        showCashPartialButtons(btnCash, btnPartial)
        // Farm-out receipts and receipts with a hydra payment method never offer the change
        // option.
        if (receipt?.isFarmOut == true || !receipt?.hydraPaymentMethod.isNullOrEmpty()) {
            btnNo.gone()
        }
        // amount still to be collected after the passenger wallet balance
        if (paymentType == 13 || (receipt?.paidByOtherMethod != null && receipt?.paidByOtherMethod != 0.0)) {
            // With neither cash nor wallet enabled, the collect text and the top-up button are
            // skipped.
            if (vm!!.isCashEnabled || vm!!.isWalletEnabled) {
                // The balance comes from the reply and is 0 when absent. For example, total 45.20
                // with balance 40 leaves 5.20 before rounding up to the currency's digits, and
                // only a positive result replaces the message.
                val paxWallet = callback.response?.paxBalance ?: 0.0
                var collectAmount = getTotal() - paxWallet
                val currencyInfo = vm!!.getCurrencyLimit(receipt?.currencyISO ?: book.currencyISO)
                collectAmount = CurrencyFormatter.roundWithMode(collectAmount, currencyInfo?.digits ?: 0, "roundUp")
                if (collectAmount > 0) {
                    val text = String.format(
                        "%s<br><b><font size='40'>%s</font></b>",
                        getString(R.string.x_must_pay, receipt?.customerFirstName),
                        CurrencyFormatter.format(receipt?.currencyISO ?: book.currencyISO, collectAmount)
                    )
                    tvWaiting.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT)
                    tvMsg.gone()
                    tvWaiting.visible()
                }
                // Top-up is offered only when cash is enabled.
                if (vm!!.isCashEnabled) btnTopUp.visible()
            }
        }
        // Stored last so the next call, a payment-type change or onDestroyView can cancel it.
        paymentFailedDialog = bottomSheetDialog
    }

    /**
     * Locks every button, starts a 30-second timer, and asks the view model to pre-authorize the
     * current total. The total and the authorized amount are sent both formatted and raw, together
     * with the original reply.
     */
    internal fun updateButtonVisibility(
        btnYes: Button,
        btnResend: Button,
        btnNo: Button,
        btnPartial: Button?,
        btnCash: Button?,
        btnTopUp: Button?,
        book: Book,
        returnCode: Int,
        callback: PaymentResponse
    ) {
        btnYes.isEnabled = false
        btnResend.isEnabled = false
        btnNo.isEnabled = false
        btnPartial?.isEnabled = false
        btnCash?.isEnabled = false
        btnTopUp?.isEnabled = false
        startTimer(btnYes, btnNo, btnPartial, btnCash, btnResend, btnTopUp, 30000L)
        val total = getTotal()
        vm!!.requestPreAuth(
            bookId,
            book.psgUserId,
            returnCode,
            CurrencyFormatter.format(book.currencyISO, total),
            CurrencyFormatter.format(book.currencyISO, receipt?.authAmount ?: 0.0),
            callback.response,
            total,
            book.currencyISO
        )
    }

    /**
     * Reveals partial buttons, and cash buttons when allowCash is true, based on the config group
     * that matches paymentType: creditCard for 2, 3, 4 and 12, wallet for 13, and thirdPartyWallet
     * for 14, 20 and 21. Other types reveal nothing. The last check hides cash for pricing type 1,
     * farm-out and hydra receipts whatever the config says.
     */
    internal fun showCashPartialButtons(btnCash: Button, btnPartial: Button, allowCash: Boolean = false) {
        val paymentMethods = vm!!.getPaymentMethodsConfig()
        if (paymentMethods != null) {
            val creditCard = paymentMethods.creditCard
            if (creditCard != null && arrayListOf(3, 2, 12, 4).contains(paymentType)) {
                if (creditCard.allowDrvCollectCash && allowCash) btnCash.visible()
                if (creditCard.allowPartialPayment) btnPartial.visible()
            }
            val wallet = paymentMethods.wallet
            if (wallet != null && arrayListOf(13).contains(paymentType)) {
                if (wallet.allowDrvCollectCash && allowCash) btnCash.visible()
                if (wallet.allowPartialPayment) btnPartial.visible()
            }
            val thirdPartyWallet = paymentMethods.thirdPartyWallet
            if (thirdPartyWallet != null && arrayListOf(14, 21, 20).contains(paymentType)) {
                if (thirdPartyWallet.allowDrvCollectCash && allowCash) btnCash.visible()
                if (thirdPartyWallet.allowPartialPayment) btnPartial.visible()
            }
        }
        if (receipt?.pricingType == 1 || receipt?.isFarmOut == true || !receipt?.hydraPaymentMethod.isNullOrEmpty()) {
            btnCash.gone()
        }
    }

    /**
     * Returns false without a receipt or an activity. With limits enabled, a total above the
     * currency's limit shows a dialog and returns false, for example 520 against a limit of 500. A
     * total equal to the limit passes.
     */
    fun isPaymentLimitValid(): Boolean {
        val currentReceipt = receipt ?: return false
        val activity = activity ?: return false
        val total = currentReceipt.getTotal(vm!!.getCurrencyLimit(currentReceipt.currencyISO))
        if (vm!!.isPaymentLimitEnabled()) {
            val limit = vm!!.getPaymentLimit(currentReceipt.currencyISO)
            if (total > limit) {
                activity.showMessageDialog(
                    getString(
                        R.string.payment_over_limit,
                        CurrencyFormatter.format(currentReceipt.currencyISO, limit)
                    )
                )
                return false
            }
        }
        return true
    }

    /**
     * Completes a delivery drop from the booking's estimated fare instead of a receipt. A reply
     * for another booking is ignored. A PaymentError opens the failure sheet, and an Int equal to
     * this recipient's order opens the completed screen.
     */
    fun submitBill(isPartialPayment: Boolean, type: Int?) {
        val paymentTypeCode = toPaymentTypeCode(type)
        val book = vm!!.getBook(bookId) ?: return
        // The type is converted first, and buildDeliveryJson reads the estimated fare rather than
        // the receipt.
        val data = buildDeliveryJson(book, paymentTypeCode, isPartialPayment)
        vm!!.completeDelivery(book, data, recipient).observe(viewLifecycleOwner) { response ->
            if (bookId == response.first) {
                val second = response.second
                if (second is PaymentError) {
                    val result = PaymentResponse()
                    result.returnCode = second.returnCode
                    result.response = second.response
                    completeWithPayment(result)
                    return@observe
                }
                // When recipient is null, the comparison is against null, so only a second value
                // that is not an Int matches.
                if ((second as? Int) == recipient?.order) {
                    openBookCompleted()
                }
            }
        }
    }

    /**
     * Routes to the excess dialog when return change applies. Otherwise it goes straight to
     * submitPayment with the same wallet flag.
     */
    internal fun completePayment(partial: Boolean, paymentType: Int?, isReturnToPaxWallet: Boolean? = null) {
        if (isReturnChangeEnabled(paymentType)) {
            showExcessDialog(partial, paymentType)
        } else {
            submitPayment(partial, paymentType, isReturnToPaxWallet)
        }
    }

    /**
     * Sends the completion for the loaded receipt and delegates to submitBill when no receipt
     * exists. It stops silently after the limit dialog when the total is over the payment limit.
     */
    fun submitPayment(
        partial: Boolean,
        paymentType: Int?,
        isReturnToPaxWallet: Boolean? = null,
        receivedAmount: Double? = null,
        transferredAmount: Double? = null,
        returnChangeTo: String? = null,
    ) {
        val currentReceipt = receipt ?: run {
            submitBill(partial, paymentType)
            return
        }
        if (!isPaymentLimitValid()) return
        // Only car-hailing bookings get method-specific confirmation text, for types 1 and 6.
        val messageRes =
            if ("Car-hailing".equals(currentReceipt.bookFrom, true)) {
                when (paymentType) {
                    1 -> R.string.confirm_complete_cash
                    6 -> R.string.confirm_complete_external_card
                    else -> R.string.confirm_complete
                }
            } else R.string.confirm_complete
        // The server receives the converted code; for example, 6 becomes 3.
        val convertedPaymentType = toPaymentTypeCode(paymentType)

        // A null wallet flag asks for confirmation and builds the JSON only when the driver
        // confirms, so the JSON reflects the receipt at that moment. Any non-null value submits
        // immediately.
        if (isReturnToPaxWallet == null) {
            activity?.showConfirmResDialog(messageRes, onConfirm = {
                if (isAdded) {
                    val data = buildPaymentJson(
                        convertedPaymentType,
                        partial,
                        receivedAmount,
                        transferredAmount,
                        returnChangeTo
                    )
                    vm!!.complete(data)
                }
            })
            return
        }
        val data = buildPaymentJson(
            convertedPaymentType,
            partial,
            receivedAmount,
            transferredAmount,
            returnChangeTo
        )
        vm!!.complete(data)
    }

    /**
     * Asks for the cash received, bounded by a minimum (the amount due) and a maximum derived from
     * the driver's credit balance and the currency limits. It then submits or offers return
     * change.
     */
    @SuppressLint("InflateParams")
    fun showExcessDialog(partial: Boolean, paymentType: Int?) {
        val activity = activity ?: return
        val builder = activity.createDialogBuilder()
        val view = layoutInflater.inflate(R.layout.input_excess_dialog, null)
        val btnConfirm = view.findViewById<Button>(R.id.btnConfirm)
        val btnCancel = view.findViewById<Button>(R.id.btnCancel)
        val edtAmount = view.findViewById<EditText>(R.id.edtAmount)
        val imvClean = view.findViewById<ImageView>(R.id.imvClean)
        val valueTotal = view.findViewById<TextView>(R.id.tv_customer_pay_value)
        val tvDescription = view.findViewById<TextView>(R.id.tvDescription)
        val tvMustPay = view.findViewById<TextView>(R.id.tv_customer_pay)
        // The passenger's name fills the must-pay caption; a missing receipt leaves it null.
        tvMustPay.text = getString(R.string.x_must_pay, receipt?.customerFirstName)
        val msg =
            if (vm!!.isReturnChangeAllowed)
                getString(R.string.msg_return_change)
            else getString(R.string.msg_return_change_in_cash_or_transferred)
        tvDescription.text = msg
        val inputLayoutAmount = view.findViewById<TextInputLayout>(R.id.input_layout_amount)
        view.findViewById<ImageView>(R.id.imvClean).setDebouncedClick(AmountClearListener(edtAmount))
        // Balances missing from the receipt count as 0 in the bounds below.
        val paxWallet = receipt?.paxWalletBalance ?: 0.0
        val driverCreditBalance = receipt?.driverCreditBalance ?: 0.0
        val totalWallet = getWalletCharge()
        val creditCharge = getCreditCharge()
        val cashCharge = getCashCharge()

        val total = receipt!!.getTotal(vm!!.getCurrencyLimit(receipt!!.currencyISO), toPaymentTypeCode(paymentType))
        val minAmount: Double
        val book = vm!!.getBook(bookId)
        // For type 13 or a primary partial method, the minimum is the amount left after the
        // wallet: total 80 with balance 30 requires at least 50. When the wallet covers
        // everything, the dialog is skipped and submitPayment runs with confirmation.
        if (paymentType == 13 || book?.showPrimaryPayment == true) {
            val remainAmount = total - paxWallet
            valueTotal.text = CurrencyFormatter.format(receipt!!.currencyISO, remainAmount)
            minAmount = if (remainAmount > 0) remainAmount else 0.0
            if (remainAmount <= 0) {
                submitPayment(partial, paymentType)
                return
            }
        } else {
            valueTotal.text = CurrencyFormatter.format(receipt!!.currencyISO, total)
            minAmount = total
        }

        // Worked cap: credit balance 200 and wallet limit 50 give 150. That is not below a credit
        // limit of 100, so the cap is 100 plus the total. At 30 with a cash limit of 50, the cap
        // is the total plus 50. At 70, it is 70 plus 50.
        val walletCharge = driverCreditBalance - totalWallet
        val collectAmount = if (walletCharge < creditCharge) {
            if (walletCharge <= cashCharge) total + cashCharge else walletCharge + cashCharge
        } else {
            creditCharge + total
        }
        val currency = CurrencyFormatter.resolveCurrency(receipt!!.currencyISO)
        // When the total exceeds that cap, the maximum becomes the total plus the cash limit.
        val maxAmount = if (total > collectAmount) total + cashCharge else collectAmount
        // Both bounds use the currency's default fraction digits. The maximum is rounded down
        // unless the total equals the minimum.
        val min = CurrencyFormatter.roundWithMode(minAmount, currency.defaultFractionDigits, "")
        val max = CurrencyFormatter.roundWithMode(
            maxAmount,
            currency.defaultFractionDigits,
            if (total == min) "" else "roundDown"
        )

        inputLayoutAmount.hint = getString(
            R.string.min_max_x,
            CurrencyFormatter.format(receipt?.currencyISO, min),
            CurrencyFormatter.format(receipt!!.currencyISO, max)
        )

        edtAmount.afterTextChanged(CleanIconVisibilityListener(imvClean))

        builder.setView(view)
        builder.setCancelable(false)
        excessDialog = builder.create()
        btnCancel.setDebouncedClick {
            excessDialog?.cancel()
        }
        // Checks the bounds at click time. A rejected amount shows a toast and keeps the dialog
        // open.
        btnConfirm.setDebouncedClick {
            if (!isAdded) return@setDebouncedClick
            // Input that cannot be parsed counts as 0, so it fails the minimum check unless the
            // minimum is 0 or less.
            val amount = edtAmount.text.toString().toDoubleOrNull() ?: 0.0
            if (amount < min) {
                activity.showToast(
                    getString(
                        R.string.min_amount,
                        CurrencyFormatter.format(receipt?.currencyISO, min)
                    ), true
                )
                return@setDebouncedClick
            }
            // Type 1 shows the maximum in the error; other types show a generic message.
            if (amount > max) {
                val error =
                    if (paymentType == 1)
                        getString(R.string.max_must_be, CurrencyFormatter.format(receipt?.currencyISO, max))
                    else getString(R.string.error_change_amount_lt_max)

                activity.showToast(error, true)

                return@setDebouncedClick
            }
            // When return change is allowed, the amount is sent directly. Otherwise an amount
            // above the minimum opens the change dialog with the minimum as the amount due. Every
            // submit here passes false, so no confirmation follows.
            if (vm!!.isReturnChangeAllowed) {
                submitPayment(partial, paymentType, false, edtAmount.text.toString().toDoubleOrNull())
            } else {
                receivedAmount = edtAmount.text.toString().toDoubleOrNull()
                if (receivedAmount != null) {
                    val received = receivedAmount!!
                    if (received > min) {
                        showReturnChangeDialog(partial, paymentType, min)
                    } else {
                        submitPayment(partial, paymentType, false, edtAmount.text.toString().toDoubleOrNull())
                    }
                } else {
                    submitPayment(partial, paymentType, false, edtAmount.text.toString().toDoubleOrNull())
                }
            }
            // Closed after every accepted amount; the change dialog's Cancel button shows it
            // again.
            excessDialog?.cancel()
        }
        excessDialog?.show()
    }

    /**
     * Asks how much to transfer. The minimum is the total minus the wallet balance, rounded up to
     * the currency's digits; the maximum is the given limit. TopUpConfirmClickListener validates
     * the amount and submits it. Requires a receipt with a non-null currency.
     */
    @SuppressLint("InflateParams")
    internal fun showTransferDialog(walletBalance: Double, maxTransfer: Double, totalAmount: Double) {
        val activity = activity ?: return
        val builder = activity.createDialogBuilder()
        val view = layoutInflater.inflate(R.layout.input_excess_dialog, null)
        val btnConfirm = view.findViewById<Button>(R.id.btnConfirm)
        val btnCancel = view.findViewById<Button>(R.id.btnCancel)
        val edtAmount = view.findViewById<EditText>(R.id.edtAmount)
        val imvClean = view.findViewById<ImageView>(R.id.imvClean)
        val tvDescription = view.findViewById<TextView>(R.id.tvDescription)
        val inputLayoutAmount = view.findViewById<TextInputLayout>(R.id.input_layout_amount)
        val valueTotal = view.findViewById<TextView>(R.id.tv_customer_pay_value)
        view.findViewById<ImageView>(R.id.imvClean).setDebouncedClick(AmountClearListener(edtAmount))
        val currencyInfo = vm!!.getCurrencyLimit(receipt!!.currencyISO!!)
        // For example, total 45.20 and balance 40 give a minimum transfer of 5.20 before rounding
        // up.
        val minTransfer = CurrencyFormatter.roundWithMode(totalAmount - walletBalance, currencyInfo?.digits ?: 0, "roundUp")
        valueTotal.text = CurrencyFormatter.format(receipt!!.currencyISO, minTransfer)
        if (vm!!.isReturnChangeAllowed) {
            tvDescription.text = HtmlCompat.fromHtml(
                getString(R.string.msg_enter_amount_to_transferred),
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )
        } else {
            tvDescription.text = HtmlCompat.fromHtml(
                getString(R.string.msg_return_change_in_cash_or_transferred),
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )
        }
        inputLayoutAmount.hint = getString(
            R.string.min_max_x,
            CurrencyFormatter.format(receipt?.currencyISO, minTransfer),
            CurrencyFormatter.format(receipt?.currencyISO, maxTransfer)
        )
        edtAmount.afterTextChanged(CleanIconVisibilityListener(imvClean))
        builder.setView(view)
        builder.setCancelable(false)
        // builder.show() creates and shows the dialog in one call, so the listeners below attach
        // to the live dialog.
        val dialog = builder.show()
        btnCancel.setDebouncedClick(AlterDialogCancelListener(dialog))
        btnConfirm.setDebouncedClick(
            TopUpConfirmClickListener(edtAmount, minTransfer, activity, this, maxTransfer, dialog, totalAmount, walletBalance)
        )
    }

    /**
     * Maps app method codes to server codes. 1 and null become 0, 2 to 4 become 1, 5 becomes 6, 6
     * becomes 3, and 7 to 9 each go up by one. Every other value, including the ones listed as
     * mapping to themselves, passes through unchanged.
     */
    fun toPaymentTypeCode(paymentType: Int?): Int {
        return when (paymentType) {
            1 -> 0
            2, 3, 4 -> 1
            5 -> 6
            6 -> 3
            7 -> 8
            8 -> 9
            9 -> 10
            12 -> 12
            20 -> 20
            13 -> 13
            14 -> 14
            16 -> 16
            17 -> 17
            null -> 0
            else -> paymentType
        }
    }

    /**
     * Builds the completion body from the receipt, or returns an empty object when none is loaded.
     * Fee values come from the receipt's getters, and subTotal and isMinimum are the values
     * updateTotals stored.
     */
    internal fun buildPaymentJson(
        type: Int,
        partial: Boolean,
        receivedAmount: Double?,
        transferredAmount: Double?,
        returnChangeTo: String?
    ): JSONObject {
        val currentReceipt = receipt ?: return JSONObject()
        val json = JSONObject()
        // The total is computed for the converted type code that is passed in.
        val total = currentReceipt.getTotal(vm!!.getCurrencyLimit(currentReceipt.currencyISO), type)
        val totalAffiliate = currentReceipt.getTotalAffiliate(vm!!.getCurrencyLimit(currentReceipt.currencyISO))
        val paymentInfo = vm!!.paymentInfo
        // receivedAmount is sent only when payment info is enabled, the change goes to the wallet,
        // or return change is allowed.
        if (paymentInfo?.enable == true || returnChangeTo == "wallet" || vm!!.isReturnChangeAllowed) {
            if (receivedAmount != null) {
                json.put("receivedAmount", receivedAmount)
            }
        }
        // returnChange is sent only when payment info is enabled, even if a destination was given.
        if (!returnChangeTo.isNullOrEmpty() && paymentInfo?.enable == true) {
            json.put("returnChange", returnChangeTo)
        }
        if (transferredAmount != null) {
            json.put("transferredAmount", transferredAmount)
        }
        json.put("paymentType", type)
        json.put("total", total)
        json.put("totalAffiliate", totalAffiliate)
        json.put("addOnPrice", currentReceipt.addOnPrice)
        json.put("fare", currentReceipt.getBasicFare())
        json.put("heavyTraffic", currentReceipt.getHeavyTrafficValue())
        json.put("airportSurcharge", currentReceipt.getAirportSurchargeValue())
        json.put("promoCode", currentReceipt.promoCode)
        json.put("currencyISO", currentReceipt.currencyISO)
        json.put("promoAmount", currentReceipt.getPromoValueBaseOnSubTotal())
        json.put("tip", currentReceipt.getTipValue())
        json.put("techFee", currentReceipt.getGetTechFeeValue())
        json.put("rushHour", currentReceipt.getSurchargeValue())
        json.put("dynamicSurcharge", currentReceipt.dynamicSurcharge)
        json.put("partnerCommission", currentReceipt.getGetCommissionValue())
        json.put("tax", currentReceipt.getTaxValueBaseOnSubTotal())
        json.put("otherFees", currentReceipt.getOtherFeesValue())
        json.put("subTotal", currentReceipt.subTotal)
        json.put("isMinimum", currentReceipt.isMinimum)
        json.put("isMinimumTotal", currentReceipt.isMinimumTotal)
        json.put("otherFeesDetails", currentReceipt.otherFeeDetail)
        json.put("tollFee", currentReceipt.getTollFeeValue())
        json.put("serviceFee", currentReceipt.getServiceFeeValue())
        // Active fleet services send the fee and the list under fleet keys; otherwise the list
        // goes under services.
        if (currentReceipt.getFleetServiceActive()) {
            json.put("fleetServiceFee", currentReceipt.fleetServiceFee)
            json.put("fleetServices", getServicesJson())
        } else {
            json.put("services", getServicesJson())
        }
        json.put("pricingType", currentReceipt.pricingType)
        json.put("creditTransactionFee", currentReceipt.creditTransactionFee)
        json.put("bookId", currentReceipt.bookId)
        json.put("isPartialPayment", partial)
        json.put("driverAppVersion", "4.6.6100")
        return json
    }

    /**
     * Builds the delivery body from the booking's estimated fare, or returns an empty object when
     * there is none. The order is null when no recipient is set.
     */
    fun buildDeliveryJson(book: Book, type: Int, partial: Boolean): JSONObject {
        val json = JSONObject()
        val etaFare = book.etaFare ?: return JSONObject()
        json.put("bookId", bookId)
        json.put("order", recipient?.order)
        json.put("paymentType", type)
        json.put("driverAppVersion", "4.6.6100")
        json.put("isPartialPayment", partial)
        json.put("currencyIOS", book.currencyISO)
        json.put("vehicleType", book.vehicleType)
        json.put("promoCode", etaFare.promoCode)
        json.put("total", etaFare.etaFare)
        json.put("subTotal", etaFare.subTotal)
        json.put("techFee", etaFare.techFee)
        json.put("tax", etaFare.tax)
        json.put("promoAmount", etaFare.promoAmount)
        json.put("serviceFee", etaFare.itemsFee)
        json.put("fare", etaFare.deliveryFee)
        json.put("itemValue", etaFare.itemValue)
        json.put("creditTransactionFee", etaFare.creditTransactionFee)
        return json
    }

    /**
     * Serializes only the active services, one Gson object each. It reads the fragment's list
     * before the booking's and returns an empty array when neither exists.
     */
    fun getServicesJson(): JSONArray {
        val array = JSONArray()
        val list = services ?: vm!!.getBook(bookId)?.services ?: return array
        for (service in list) {
            if (service.active) {
                array.put(JSONObject(Gson().toJson(service)))
            }
        }
        return array
    }

    /**
     * Opens the completed screen for this booking with the plain completed message.
     */
    fun openBookCompleted() {
        val activity = activity ?: return
        startActivity(
            BooksActivity.createCompleteIntent(activity, bookId, getString(R.string.book_completed), null)
        )
    }

    /**
     * Stores the receipt in the view model under bookId, hosts SubTotalFragment in contain_sub,
     * and expands the sheet. The expanded state disables the complete buttons until the sheet
     * collapses again.
     */
    internal fun openSubTotalSheet() {
        val currentReceipt = receipt ?: return
        vm!!.storeReceipt(bookId, currentReceipt, true)
        val fragment = SubTotalFragment()
        fragment.bookId = bookId
        FragmentUtils.replaceFragment(childFragmentManager, fragment, R.id.contain_sub)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Hosts RecipientPaymentFragment for this booking and recipient in flContainer, replacing any
     * earlier child.
     */
    fun showRecipientFragment(recipient: DeliveryOrder.DeliveryParty) {
        flContainer.visible()
        val fragment = RecipientPaymentFragment.newInstance(bookId, recipient, tabSize ?: 0)
        FragmentUtils.replaceFragment(childFragmentManager, fragment, R.id.flContainer)
    }

    /**
     * Renders the receipt. It chooses the gross, normal or hidden-fare layout, fills each fee row
     * or hides it, and wires the edit handlers. Does nothing without a receipt or booking.
     */
    fun updateSummary() {
        val currentReceipt = receipt ?: return
        currentReceipt.total
        currentReceipt.remainingAmount
        val book = vm!!.getBook(currentReceipt.bookId!!) ?: return
        setPaymentMethodStyle(tvPaymentMethod, book)
        setPaymentMethodStyle(tvPaymentMethod2, book)
        val isHideFare = vm!!.isHideFare()
        // The gross view shows when fares are visible and the booking either shows gross earnings
        // or is car-hailing.
        val showGrossView = !isHideFare && (book.isShowGrossEarning(true) || book.isCarHailing)
        if (showGrossView) {
            setupBookLayoutDetails(book, currentReceipt)
        }
        val currencyISO = currentReceipt.currencyISO
        currentReceipt.promoCustomerType = book.promoCustomerType
        // Hidden fares or pricing type 1 use the reduced layout. With visible fares, markup prices
        // skip the price scroll view.
        if (!isHideFare && currentReceipt.pricingType != 1) {
            if (!showGrossView) {
                ctlTop.visible()
                if (!currentReceipt.isMarkupPrice()) {
                    scvPrice.visible()
                }
            }
        } else {
            ctlForHidePrice.visible()
            // Pricing type 1 hides the passenger. For an active, editable toll fee it shows the
            // toll row in place of the addresses.
            if (currentReceipt.pricingType == 1) {
                imgAvatar.gone()
                tvFullNamePsg.gone()
                if (currentReceipt.tollFeeActive && currentReceipt.isEditTollFeeEnable()) {
                    label_toll_fee_hydra.visible()
                    tvTollFeeHydra.visible()
                    tvDestination.gone()
                    tvPickup.gone()
                    tvTollFeeHydra.text = CurrencyFormatter.format(currencyISO, currentReceipt.getTollFeeValue())
                    tvTollFeeHydra.isEnabled = currentReceipt.isEditTollFeeEnable()
                    tvTollFeeHydra.setDebouncedClick {
                        showFeeEdit(currentReceipt.tollFee, FeeType.TOLL, tvTollFeeHydra)
                    }
                } else {
                    tvTollFeeHydra.gone()
                    label_toll_fee_hydra.gone()
                }
            }
            tvFullNamePsg.text = currentReceipt.getPsgName()
            tvDestination.text = currentReceipt.destination
            tvPickup.text = currentReceipt.pickup
            val extraDestination = currentReceipt.extraDestination
            // Only the first extra destination is shown, and the destination icon changes to
            // match.
            if (extraDestination != null && extraDestination.isNotEmpty()) {
                tvExDestination.visible()
                tvExDestination.text = extraDestination[0].address
                tvDestination.setCompoundDrawables(R.drawable.ic_des_2, 0, 0, 0)
            }
            val passengerAvatar = currentReceipt.passengerAvatar
            // The default avatar path is skipped so the placeholder stays. Other paths are loaded
            // from the image server.
            if (!passengerAvatar.isNullOrEmpty() && "images/avatar/avatarDefault.png" != passengerAvatar) {
                val request = Glide.with(context)
                    .load(vm!!.getImageServer() + currentReceipt.passengerAvatar)
                    .asBitmap()
                request.listener(AvatarLoadListener())
                request.placeholder(R.drawable.psg_avatar_default)
                request.into(imgAvatar)
            }
        }
        tvBookId.text = String.format("#%s", bookId)
        tvBookId2.text = String.format("#%s", bookId)
        // Runs after the layouts above, so labels and totals land in the views that are now
        // visible.
        updatePaymentMethod()
        updateTotals()
        // The airport and meet-driver rows show only when active and positive; otherwise label,
        // value and divider are hidden.
        if (currentReceipt.airportActive && currentReceipt.getAirportSurchargeValue() > 0) {
            tvAirPortFee.text = CurrencyFormatter.format(currencyISO, currentReceipt.getAirportSurchargeValue())
        } else {
            tvAirPortFee.gone()
            label_airport_fee.gone()
            v_airport_fee.gone()
        }
        if (currentReceipt.meetDriverActive && currentReceipt.getMeetDriverFeeValue() > 0) {
            tvMeetDriver.text = CurrencyFormatter.format(currencyISO, currentReceipt.getMeetDriverFeeValue())
        } else {
            tvMeetDriver.gone()
            label_meet_driver.gone()
            v_meet_driver.gone()
        }
        // The toll row shows whenever it is active, even at 0. Its caption changes for the
        // superHelper service.
        if (currentReceipt.tollFeeActive) {
            tvTollFee.isEnabled = currentReceipt.isEditTollFeeEnable()
            tvTollFee.text = CurrencyFormatter.format(currencyISO, currentReceipt.getTollFeeValue())
            if (currentReceipt.carTypeService.equals("superHelper")) {
                label_toll_fee.text = getString(R.string.shopping_bill)
            }
        } else {
            tvTollFee.gone()
            label_toll_fee.gone()
            v_toll_fee.gone()
        }
        if (currentReceipt.techFeeActive && currentReceipt.getGetTechFeeValue() > 0) {
            tvTechFee.text = CurrencyFormatter.format(currencyISO, currentReceipt.getGetTechFeeValue())
        } else {
            tvTechFee.gone()
            label_tech_fee.gone()
            v_tech_fee.gone()
        }
        // The booking-fee row shows when the fee is active or the source is Partner or mDispatcher
        // (compared ignoring case).
        if (!currentReceipt.isBookingFeeActive() && !"Partner".equals(currentReceipt.bookFrom, true)
            && !"mDispatcher".equals(currentReceipt.bookFrom, true)
        ) {
            tvBookingFee.gone()
            label_book_fee.gone()
            v_book_fee.gone()
        } else {
            tvBookingFee.text = CurrencyFormatter.format(currencyISO, currentReceipt.getGetCommissionValue())
        }
        tvTax.isEnabled = currentReceipt.isEditTaxEnable()
        // An editable tax shows even at 0.
        if (currentReceipt.taxActive && (currentReceipt.getTaxValueBaseOnSubTotal() > 0 || currentReceipt.isEditTaxEnable())) {
            tvTax.text = CurrencyFormatter.format(currencyISO, currentReceipt.getTaxValueBaseOnSubTotal())
        } else {
            tvTax.gone()
            label_tax.gone()
            v_tax.gone()
        }
        tvTip.isEnabled = currentReceipt.isEditTipEnable()
        // The condition groups as (active and positive) or editable, so an editable tip shows even
        // at 0.
        if (currentReceipt.tipActive && currentReceipt.getTipValue() > 0 || currentReceipt.isEditTipEnable()) {
            tvTip.text = CurrencyFormatter.format(currencyISO, currentReceipt.getTipValue())
        } else {
            tvTip.gone()
            label_tip.gone()
            v_tip.gone()
        }
        imgSubTotal.gone()
        // Founder-fund receipts keep the promo row hidden, because the next block only sets its
        // text when the promo is positive.
        if (currentReceipt.isFounderFund()) {
            tvPromo.gone()
            label_promo.gone()
        }
        if (currentReceipt.getPromoValueBaseOnSubTotal() > 0) {
            tvPromo.text = "-" + CurrencyFormatter.format(currencyISO, currentReceipt.getPromoValueBaseOnSubTotal())
        } else {
            tvPromo.gone()
            label_promo.gone()
        }
        imgSubTotal.setDebouncedClick { openSubTotalSheet() }
        tvSubTotal.setDebouncedClick { openSubTotalSheet() }
        tvSubTotal.isEnabled = currentReceipt.getSubTotalEditable()
        tvTax.setDebouncedClick {
            showFeeEdit(currentReceipt.getTaxValueBaseOnSubTotal(), FeeType.TAX, tvTax)
        }
        tvTip.setDebouncedClick {
            showFeeEdit(currentReceipt.getTipValue(), FeeType.TIP, tvTip)
        }
        tvTollFee.setDebouncedClick {
            showFeeEdit(currentReceipt.tollFee, FeeType.TOLL, tvTollFee)
        }
        // Car-hailing replaces the single complete button with one button per active method, for
        // cash and fleetCard.
        if ("Car-hailing".equals(currentReceipt.bookFrom, true)) {
            tvPaymentCompleted.gone()
            val paymentMethods = vm!!.getPaymentMethods()
            if (paymentMethods != null) {
                for (method in paymentMethods) {
                    if (method.isActive) {
                        when (method.type) {
                            "cash" -> btn_complete_cash.visible()
                            "fleetCard" -> btn_complete_ex.visible()
                        }
                    }
                }
            }
        }
        // superHelper bookings get call and message actions for the passenger.
        if (book.superHelper) {
            llAction.visible()
            btn_call.setDebouncedClick {
                startCall(book.psgPhone)
            }
            // Bookings from CC (compared case-sensitively) get no message button.
            if ("CC".equals(book.bookFrom, false)) {
                btn_message.gone()
            } else {
                btn_message.visible()
                btn_message.setDebouncedClick {
                    startActivityForResult(MessagesActivity.createIntent(requireContext(), book.bookId), 1001)
                }
            }
        } else {
            llAction.gone()
        }
        if (book.showDigitalMeter(vm!!.getCarType(book.vehicleType))) {
            showDistanceDuration(book, currentReceipt)
        }
        // Street sharing overrides the layouts chosen above and shows only the charged total plus
        // distance and duration.
        if (book.isStreetSharing) {
            scvPrice.gone()
            ctlForHidePrice.gone()
            scvGrossView.gone()
            tvTotalTop.visible()
            tvTotalTop.text = CurrencyFormatter.format(currencyISO, currentReceipt.totalCharged)
            showDistanceDuration(book, currentReceipt)
        }
        img_AddService.setDebouncedClick { showAddServicesDialog() }
        // Fleet services show their fee; otherwise the whole added-services row is hidden.
        if (currentReceipt.getFleetServiceActive()) {
            tv_addServices.text = CurrencyFormatter.format(currencyISO, currentReceipt.fleetServiceFee)
        } else {
            tv_addServices.gone()
            img_AddService.gone()
            label_addServices.gone()
            v_add_fee.gone()
        }
    }

    /**
     * Fills the gross-earnings layout. It also refreshes the method and totals, so updateSummary
     * computes them twice.
     */
    fun setupBookLayoutDetails(book: Book, receipt: Receipt) {
        val currencyISO = receipt.currencyISO
        scvGrossView.visible()
        ctlTop.visible()
        tvBookId.text = String.format("#%s", bookId)
        updatePaymentMethod()
        updateTotals()
        // For gross-earnings bookings that are not car-hailing, the gross total rows are hidden.
        if (book.isShowGrossEarning() && !book.isCarHailing) {
            gv_tvTotal.gone()
            gv_label_total.gone()
            gv_v_tax.gone()
        }
        if (receipt.isMarkupPrice()) {
            scvGrossView.gone()
        }
        tvBasicFee.text = CurrencyFormatter.format(currencyISO, receipt.getBasicFare())
        // Basic fare is shown only when it can be edited.
        if (!receipt.isEditBasicFareEnable()) {
            tvBasicFee.gone()
            tvBasicFeeTitle.gone()
            viewBasicFee.gone()
        }
        tvBasicFee.isEnabled = receipt.isEditBasicFareEnable()
        // Surcharge and save are hidden in this layout.
        tvSurcharge.gone()
        tvSurchargeTitle.gone()
        viewSurcharge.gone()
        btn_save.gone()
        // Toll shows only when active and editable; its caption changes for the superHelper
        // service.
        if (receipt.tollFeeActive && receipt.isEditTollFeeEnable()) {
            gv_tvTollFee.isEnabled = receipt.isEditTollFeeEnable()
            gv_tvTollFee.text = CurrencyFormatter.format(currencyISO, receipt.getTollFeeValue())
            if (receipt.carTypeService.equals("superHelper")) {
                gv_label_toll_fee.text = getString(R.string.shopping_bill)
            }
        } else {
            gv_tvTollFee.gone()
            gv_label_toll_fee.gone()
            gv_v_toll_fee.gone()
        }
        gv_tvTollFee.setDebouncedClick {
            showFeeEdit(receipt.tollFee, FeeType.TOLL, gv_tvTollFee)
        }
        // The heavy-traffic switch shows only when it can be edited, and starts from the receipt's
        // flag.
        if (receipt.isEditHeavyTrafficEnable()) {
            scHeavyTraffic.isChecked = receipt.isHeavyTraffic
        } else {
            tvHeavyTrafficTitle.gone()
            scHeavyTraffic.gone()
            viewHeavyTraffic.gone()
        }
        // The services row needs a non-empty list and an editable service setting.
        val serviceList = services ?: book.services
        if (!serviceList.isNullOrEmpty() && receipt.editAdditionalService()) {
            tvAddServices.text = CurrencyFormatter.format(currencyISO, receipt.getServiceFeeValue())
        } else {
            tvAddServicesTitle.gone()
            tvAddServices.gone()
            imgAddService.gone()
            viewAddService.gone()
        }
        // Fleet services reveal the service rows again, even when the check above hid them.
        if (receipt.getFleetServiceActive()) {
            tvAddServicesTitle.visible()
            tvAddServices.visible()
            imgAddService.visible()
            tvAddServices.text = CurrencyFormatter.format(currencyISO, receipt.fleetServiceFee)
        }
        if (receipt.otherFeeActive && receipt.isEditOtherFeesEnable()) {
            tvOtherFee.text = CurrencyFormatter.format(currencyISO, receipt.getOtherFeesValue())
        } else {
            tvOtherFeeTitle.gone()
            tvOtherFee.gone()
            edtOtherFee.gone()
            vEdtOtherFee.gone()
        }
        // The other-fees note is shown and prefilled only when editing it is enabled.
        if (receipt.isEditOtherFeesNote()) {
            edtOtherFee.setText(receipt.otherFeeDetail)
            edtOtherFee.visible()
        } else {
            edtOtherFee.gone()
        }
        edtOtherFee.afterTextChanged(ReceiptOtherFeeListener(receipt))
        tvOtherFee.isEnabled = receipt.isEditOtherFeesEnable()
        gv_tvTax.isEnabled = receipt.isEditTaxEnable()
        gv_tvTax.setDebouncedClick {
            showFeeEdit(receipt.getTaxValueBaseOnSubTotal(), FeeType.TAX, gv_tvTax)
        }
        if (receipt.taxActive && receipt.isEditTaxEnable()) {
            gv_tvTax.text = CurrencyFormatter.format(currencyISO, receipt.getTaxValueBaseOnSubTotal())
        } else {
            gv_tvTax.gone()
            gv_label_tax.gone()
            gv_v_tax.gone()
        }
        tvBasicFee.setDebouncedClick {
            showFeeEdit(receipt.fare, FeeType.BASIC, tvBasicFee)
        }
        tvOtherFee.setDebouncedClick {
            showFeeEdit(receipt.otherFees, FeeType.OTHER, tvOtherFee)
        }
        imgAddService.setDebouncedClick { showAddServicesDialog() }
        // Toggling writes straight into the receipt and recomputes the totals, which can show the
        // over-limit dialog.
        scHeavyTraffic.setOnCheckedChangeListener { _, isChecked ->
            receipt.isHeavyTraffic = isChecked
            updateTotals()
        }
        tvSubTotal.gone()
        tvSubTotalTitle.gone()
        if (book.isCarHailing) {
            showDistanceDuration(book, receipt)
        }
    }

    /**
     * Shows the trip duration from the created time to the drop-off time in seconds, and the tour
     * distance in the configured unit. With hidden fares, it also trims the top header down to the
     * essentials.
     */
    @SuppressLint("SetTextI18n")
    fun showDistanceDuration(book: Book, receipt: Receipt) {
        if (vm!!.isHideFare()) {
            ctlTop.visible()
            tvPaymentMethod2.gone()
            tvBookId2.gone()
            imgSOS2.gone()
        }
        cst_distance_duration.visible()
        val droppedOffDate = DateUtils.parseDate(book.droppedOffTime ?: "")
        val createdDate = DateUtils.parseDate(book.createdTime ?: "")
        // For example, created at 10:00:00 and dropped off at 10:25:30 gives 1530 seconds.
        val duration = DateUtils.formatDuration((droppedOffDate.time - createdDate.time) / 1000, 0L, requireContext())
        tv_st_duration.text = duration
        val distanceUnit = vm!!.getDistanceUnit()
        tv_label_distance.text = getString(R.string.distance) + " (" + distanceUnit + ")"
        tv_st_distance.text = UiHelperKt.formatDistance(receipt.distanceTour, distanceUnit)
    }

    /**
     * Opens the edit dialog for one fee, prefilled with the current amount. OtherFeeSaveListener
     * applies the value and CancelDialogListener closes the dialog. Does nothing without a receipt
     * or when detached.
     */
    @SuppressLint("InflateParams")
    internal fun showFeeEdit(currentAmount: Double, type: FeeType, tv: TextView) {
        if (receipt == null) return
        // Closes a fee dialog that is still showing, so only one is open.
        if (paymentEditDialog != null && paymentEditDialog!!.isShowing) paymentEditDialog!!.cancel()

        val v = layoutInflater.inflate(R.layout.payment_edit_dialog, null)
        val textInputName = v.findViewById<TextView>(R.id.tvTitle)
        // An amount of zero or less starts empty, and 12.0 becomes 12.
        var amount = if (currentAmount > 0) currentAmount.toString() else ""
        if (amount.endsWith(".0")) {
            amount = amount.replace(".0", "")
        }
        val edtOtherFee = v.findViewById<EditText>(R.id.edtOtherFee)
        val btnEdit = v.findViewById<View>(R.id.btnEdit)
        val btnCancel = v.findViewById<View>(R.id.btnCancel)
        val imvClean = v.findViewById<View>(R.id.imvClean)

        // Only toll and other fees can have an input limit. The toll-fee input flag is passed for
        // every fee type.
        val hasLimit = when (type) {
            FeeType.TOLL -> receipt!!.tollFeeLimitDriverInputActive
            FeeType.OTHER -> receipt!!.otherFeeLimitDriverInputActive
            else -> false
        }

        val isDriverCanInput = receipt!!.tollFeeDriverCanInput

        imvClean.setDebouncedClick(AmountClearListener(edtOtherFee))

        textInputName.text = when (type) {
            FeeType.TOLL ->
                if (receipt!!.carTypeService.equals("superHelper")) {
                    getString(R.string.shopping_bill)
                } else {
                    getString(R.string.toll_fee)
                }
            FeeType.OTHER -> getString(R.string.other_fees)
            FeeType.BASIC -> getString(R.string.basic_fare)
            FeeType.TIP -> getString(R.string.tip)
            FeeType.TAX -> getString(R.string.tax)
        }

        edtOtherFee.afterTextChanged(EditButtonEnableListener(btnEdit, hasLimit, isDriverCanInput))

        edtOtherFee.setText(amount)
        edtOtherFee.setSelection(amount.length)
        val builder = activity?.createDialogBuilder() ?: return
        builder.setView(v)
        val dialog = builder.show()
        btnEdit.setDebouncedClick(OtherFeeSaveListener(edtOtherFee, type, this, tv, dialog))
        btnCancel.setDebouncedClick(CancelDialogListener(dialog, this))
        // Kept so a chat message or the next edit can close it.
        paymentEditDialog = dialog
        showKeyboard(edtOtherFee)
    }

    /**
     * Replaces any running timer with a new ButtonCountDownTimer over the given buttons. The
     * default length is 30 seconds.
     */
    fun startTimer(
        btnYes: Button,
        btnNo: Button,
        btnPartial: Button?,
        btnCash: Button?,
        btnResend: Button?,
        btnTopUp: Button?,
        interval: Long = 30000L
    ) {
        countDownTimer?.cancel()
        countDownTimer = ButtonCountDownTimer(interval, this, btnYes, btnNo, btnPartial, btnCash, btnResend, btnTopUp)
        countDownTimer?.start()
    }

    /**
     * Shows both SOS icons only when SOS is active; a missing view model hides them.
     */
    fun updateSosButtons() {
        if (vm?.isSosActive == true) {
            imgSOS.visible()
            imgSOS2.visible()
        } else {
            imgSOS.gone()
            imgSOS2.gone()
        }
    }

    // falls back to the default number when no emergency number is set
    fun loadEmergencyNumber(): Boolean {
        // Returns true only when a non-empty number results. A null number is kept as null,
        // because only an empty one triggers the fallback.
        val number = vm?.emergencyNumber
        emergencyNumber = number
        if (number != null && number.isEmpty()) {
            emergencyNumber = vm?.defaultNumber
        }
        return !emergencyNumber.isNullOrEmpty()
    }

    /**
     * Stops the sheet and the timer so they do not act on views from a destroyed layout.
     */
    override fun onDestroyView() {
        paymentFailedDialog?.cancel()
        countDownTimer?.cancel()
        super.onDestroyView()
    }

    /**
     * Only the first grant is checked. Request 1221 retries the SOS, and super is called only for
     * other codes when that grant succeeded.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (permissions.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            when (requestCode) {
                1221 -> requestSos()
                else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    /**
     * Replaces the list's contents in place; a null list clears it.
     */
    private fun onContactsChanged(contacts: List<EmergencyContact>?) {
        contacts?.let {
            emergencyContacts.clear()
            emergencyContacts.addAll(it)
        } ?: run {
            emergencyContacts.clear()
        }
    }

    /**
     * A true result reloads the cached receipt, re-renders it and relabels the main button. The
     * sheet collapses on any value, which re-enables the complete buttons.
     */
    private fun onPaymentCompletedChanged(success: Boolean?) {
        if (success == true) {
            val updatedReceipt = vm!!.getCachedReceipt(bookId)
            if (updatedReceipt != null) {
                receipt = updatedReceipt
                updateSummary()
            }
            tvPaymentCompleted.setText(R.string.save_and_complete)
        }
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }
}
