/*
 * Lets a driver adjust the fees on the cached receipt of one booking and then pass it on through
 * showReceipt. On view creation the receipt returned by DeviceUtils.deepCopy of the cached one
 * becomes the fragment's receipt, and bindFeeViews hides or fills each fee row from that receipt's
 * edit flags and wires the click handlers. The fee and services dialogs, the heavy-traffic switch
 * and the fee-note field write into receipt, enable the save button and rerun updateTotals. Saving
 * checks the payment limit, sends any confirmed services to the view model and hands the receipt
 * to showReceipt.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvalix.driver.Header
import com.ydrive.driver.R
import javax.inject.Inject

class SubTotalFragment @Inject constructor(): BaseFragment<BooksViewModel>() {
    /**
     * Must be assigned before the view is created, because onViewCreated reads it to fetch the
     * cached receipt; reading it unassigned throws.
     */
    lateinit var bookId: String
    /**
     * Assigned in onViewCreated; every other method reads it, so none may run before that
     * assignment.
     */
    lateinit var receipt: Receipt
    /**
     * Stays null until the add-services dialog is confirmed; while null, the book's own services
     * are used for display and nothing is sent on save.
     */
    var services: ArrayList<AddServiceFee>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null copy ends setup here, leaving receipt unassigned, the header unset and no
        // handlers or views bound.
        val instance = DeviceUtils.deepCopy(viewModel!!.getCachedReceipt(bookId)) ?: return
        receipt = instance
        val header = view.findViewById<Header>(ViewIds.header)
        setHeader(header)
        setScreenTitle(getString(R.string.adjust_fees))
        bindFeeViews()
        view.findViewById<AppCompatButton>(ViewIds.btn_save).setUserClickLogger {
            submitChanges()
        }
        // Save starts disabled; only enableSave, called after an edit, turns it on.
        view.findViewById<AppCompatButton>(ViewIds.btn_save).isEnabled = false
    }

    fun isPaymentReady(): Boolean {
        return viewModel!!.consumeReceiptPending()
    }

    fun validateLimit(): Boolean {
        // The total is computed with the view model's currency limit and compared with the payment
        // limit only when that limit check is enabled.
        val surCharged = receipt.getTotal(viewModel!!.getCurrencyLimit(receipt.currencyISO))
        var valid = true
        if (viewModel!!.isPaymentLimitEnabled()) {
            val maxLimit = viewModel!!.getPaymentLimit(receipt.currencyISO)
            // Example: a total of 120 against a limit of 100 fails and shows the formatted limit;
            // a total exactly equal to the limit passes.
            if (surCharged > maxLimit) {
                valid = false
                // With no attached activity the toast is skipped, but the method still returns
                // false.
                activity?.let {
                    it.showToast(
                        getString(R.string.payment_over_limit, CurrencyFormatter.format(receipt.currencyISO, maxLimit)), false)
                }
            }
        }
        return valid
    }

    internal fun enableSave() {
        requireView().findViewById<AppCompatButton>(ViewIds.btn_save).isEnabled = true
    }

    /**
     * A failed limit check stops everything: neither services nor the receipt are passed on.
     */
    internal fun submitChanges() {
        if (validateLimit()) {
            services?.let {
                viewModel!!.updateBookServices(receipt.bookId, it)
            }
            viewModel!!.showReceipt(receipt)
        }
    }

    /**
     * Runs after every edit and at the end of bindFeeViews, writing the displayed subtotal and
     * surcharge back into receipt.
     */
    internal fun updateTotals() {
        val cf = receipt.currencyISO
        val surcharge = receipt.getSurchargeValue()
        // The switch state is copied into receipt before getSubTotalValue is called, and only when
        // heavy traffic is editable.
        if (receipt.isEditHeavyTrafficEnable()) {
            receipt.isHeavyTraffic = requireView().findViewById<SwitchCompat>(ViewIds.scHeavyTraffic).isChecked
        }
        var subTotal = receipt.getSubTotalValue()
        // Example with minimum 5: a subtotal of 4.5 or exactly 5 becomes 5 with isMinimum 1, while
        // 6 stays 6 with isMinimum 0; if isNotEditFare is false the minimum is never applied.
        if(subTotal <= receipt.minimum && receipt.isNotEditFare()){
            //applying minimum fare
            subTotal = receipt.minimum.toDouble()
            receipt.isMinimum = 1
        } else {
            receipt.isMinimum = 0
        }
        (requireView().findViewById<TextView>(ViewIds.tvSurcharge)).text = CurrencyFormatter.format(cf, surcharge)
        (requireView().findViewById<TextView>(ViewIds.tvSubTotal)).text = CurrencyFormatter.format(cf, subTotal)
        // Stored back into receipt so that showReceipt on save gets the recomputed values.
        receipt.subTotal = subTotal
        receipt.rushHour = surcharge
    }

    @SuppressLint("InflateParams")
    internal fun showAddServicesDialog(){
        // Returns silently when the book is missing or no non-empty service list exists.
        val book = viewModel!!.getBook(receipt.bookId!!) ?: return
        // Previously confirmed services take precedence over the book's, so reopening shows the
        // last confirmed list.
        val svcs = services ?: book.services ?: return
        if (svcs.isEmpty()) return
        val builder = createDialogBuilder(requireActivity())
        val dialogView = this.layoutInflater.inflate(R.layout.add_services_dialog, null, false)
        val rvAddService = dialogView.findViewById<RecyclerView>(R.id.rvAddService)
        val btnOk = dialogView.findViewById<Button>(R.id.btnOk)
        val btnCancel = dialogView.findViewById<Button>(R.id.btnCancel)
        builder.setView(dialogView)
        rvAddService?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = ServicesAdapter(svcs, receipt.currencyISO, false)
        }
        val dialog = builder.create()
        btnOk.setUserClickLogger {
            // The fee is calculated from the same list the adapter was given; only OK stores the
            // list and fee, and Cancel leaves both unchanged.
            val fee = AddServiceFee.calculateFee(svcs, receipt.currencyISO)
            services = svcs
            receipt.serviceFee = fee
            requireView().findViewById<TextView>(ViewIds.tvAddServices).text =
                CurrencyFormatter.format(receipt.currencyISO, receipt.serviceFee)
            enableSave()
            updateTotals()
            dialog.cancel()
        }
        btnCancel.setUserClickLogger(AlterDialogCancelListener(dialog))
        dialog.show()
    }

    @SuppressLint("InflateParams")
    internal fun showFeeDialog(amount: Double, type :  PaymentFragment.FeeType, tv: TextView) {
        val dialogView = this.layoutInflater.inflate(R.layout.payment_edit_dialog, null)
        val lblTitle = dialogView.findViewById<TextView>(R.id.tvTitle)
        // Prefill rule: zero or a negative amount gives an empty field, and 12.0 is shown as 12.
        var fare = if(amount > 0) amount.toString() else ""
        if(fare.endsWith(".0")) fare = fare.replace(".0", "")
        // A cap applies only to other fees and only when the receipt activates it; the basic fare
        // has no cap.
        val fareLimitActive = if(type == PaymentFragment.FeeType.OTHER) receipt.otherFeeLimitDriverInputActive else false
        val fareLimit = receipt.otherFeeDriverCanInput
        val edtFare = dialogView.findViewById<EditText>(R.id.edtOtherFee)
        val btnEdit = dialogView.findViewById<View>(R.id.btnEdit)
        val btnCancel = dialogView.findViewById<View>(R.id.btnCancel)
        val imgClean = dialogView.findViewById<View>(R.id.imvClean)
        imgClean.setUserClickLogger {
            edtFare.setText(null)
        }
        val titleDialog: String = when(type) {
            PaymentFragment.FeeType.BASIC -> {
                getString(R.string.basic_fare)
            }
            else -> {
                getString(R.string.other_fees)
            }
        }
        lblTitle.text = titleDialog
        edtFare.addTextChangeListener {
            // An empty field or a lone dot disables the button; with a cap of 50, 49.5 enables it
            // and 50.01 disables it.
            btnEdit.isEnabled = when {
                it.isEmpty() || it == "." -> false
                fareLimitActive -> it.toDouble() <= fareLimit
                else -> true
            }
        }
        // The text is set after the listener is attached, so the button state already matches the
        // prefilled value, disabled when empty.
        edtFare.setText(fare)
        edtFare.setSelection(fare.length)
        // Without an activity the method returns before the dialog is shown and before the
        // keyboard is requested.
        val builder = activity?.let {
            createDialogBuilder(it)
        } ?: return
        builder.setView(dialogView)
        val dialog = builder.show()
        btnEdit.setUserClickLogger {
            // The entered value goes to fare or otherFees by type, and the passed view is updated
            // to match.
            val newFare =  edtFare.text.toString().toDouble()
            when(type) {
                PaymentFragment.FeeType.BASIC -> {
                    receipt.fare = newFare
                }
                else -> {
                    receipt.otherFees = newFare
                }
            }
            tv.text = CurrencyFormatter.format(receipt.currencyISO, newFare)
            enableSave()
            updateTotals()
            dialog.cancel()
        }
        btnCancel.setUserClickLogger {
            dialog.cancel()
            hideKeyboard()
        }
        showKeyboard(edtFare)
    }

    /**
     * Builds the row layout from the receipt's edit flags, then wires the click, switch and text
     * handlers and finishes with updateTotals.
     */
    fun bindFeeViews() {
        val cf = receipt.currencyISO
        val basicFeeView = requireView().findViewById<TextView>(ViewIds.tvBasicFee)
        basicFeeView.text = CurrencyFormatter.format(cf, receipt.getBasicFare())
        if(!receipt.isEditBasicFareEnable()){
            requireView().findViewById<TextView>(ViewIds.tvBasicFee).hideView()
            requireView().findViewById<TextView>(ViewIds.tvBasicFeeTitle).hideView()
            requireView().findViewById<View>(ViewIds.viewBasicFee).hideView()
        }
        requireView().findViewById<TextView>(ViewIds.tvBasicFee).isEnabled = receipt.isEditBasicFareEnable()
        // The surcharge, toll, total, tax and minimum-fare rows are hidden whatever the receipt
        // holds.
        requireView().findViewById<TextView>(ViewIds.tvSurcharge).hideView()
        requireView().findViewById<TextView>(ViewIds.tvSurchargeTitle).hideView()
        requireView().findViewById<View>(ViewIds.viewSurcharge).hideView()
        requireView().findViewById<TextView>(ViewIds.gv_tvTollFee).hideView()
        requireView().findViewById<TextView>(ViewIds.gv_label_toll_fee).hideView()
        requireView().findViewById<View>(ViewIds.gv_v_toll_fee).hideView()
        requireView().findViewById<TextView>(ViewIds.gv_tvTotal).hideView()
        requireView().findViewById<TextView>(ViewIds.gv_label_total).hideView()
        requireView().findViewById<View>(ViewIds.gv_v_total).hideView()
        requireView().findViewById<TextView>(ViewIds.gv_label_tax).hideView()
        requireView().findViewById<TextView>(ViewIds.gv_tvMinimumFare).hideView()
        if(receipt.isEditHeavyTrafficEnable()) {
            // The switch is set before its listener is attached, so binding does not enable save.
            requireView().findViewById<SwitchCompat>(ViewIds.scHeavyTraffic).isChecked = receipt.isHeavyTraffic
        } else {
            requireView().findViewById<TextView>(ViewIds.tvHeavyTrafficTitle).hideView()
            requireView().findViewById<SwitchCompat>(ViewIds.scHeavyTraffic).hideView()
            requireView().findViewById<View>(ViewIds.viewHeavyTraffic).hideView()
        }
        // A missing book is tolerated here; the services row then depends only on the services
        // field.
        val book = viewModel!!.getBook(receipt.bookId!!)
        val svcs = services ?: book?.services
        val showService = svcs?.isNotEmpty() == true
        // The services row shows only with a non-empty list, service editing allowed and the fleet
        // service inactive.
        if(showService && receipt.editAdditionalService() && !receipt.getFleetServiceActive()) {
            requireView().findViewById<TextView>(ViewIds.tvAddServices).text = CurrencyFormatter.format(cf, receipt.getServiceFeeValue())
        } else {
            requireView().findViewById<TextView>(ViewIds.tvAddServicesTitle).hideView()
            requireView().findViewById<TextView>(ViewIds.tvAddServices).hideView()
            requireView().findViewById<ImageView>(ViewIds.imgAddService).hideView()
            requireView().findViewById<View>(ViewIds.viewAddService).hideView()
        }
        if(receipt.otherFeeActive && receipt.isEditOtherFeesEnable()) {
            requireView().findViewById<TextView>(ViewIds.tvOtherFee).text = CurrencyFormatter.format(cf, receipt.getOtherFeesValue())
        } else {
            requireView().findViewById<TextView>(ViewIds.tvOtherFeeTitle).hideView()
            requireView().findViewById<TextView>(ViewIds.tvOtherFee).hideView()
            requireView().findViewById<EditText>(ViewIds.edtOtherFee).hideView()
        }
        // Runs after the block above, so the note flag alone decides whether edtOtherFee is
        // visible.
        if(receipt.isEditOtherFeesNote()){
            // The note is filled before its listener is attached, so binding does not enable save.
            requireView().findViewById<EditText>(ViewIds.edtOtherFee).setText(receipt.otherFeeDetail)
            requireView().findViewById<EditText>(ViewIds.edtOtherFee).showView()
        } else {
            requireView().findViewById<EditText>(ViewIds.edtOtherFee).hideView()
        }
        // Each text change stores the note in receipt and enables save.
        requireView().findViewById<EditText>(ViewIds.edtOtherFee).addTextChangeListener {
            enableSave()
            receipt.otherFeeDetail = it
        }
        requireView().findViewById<TextView>(ViewIds.tvOtherFee).isEnabled = receipt.isEditOtherFeesEnable()
        basicFeeView.setUserClickLogger {
            showFeeDialog(receipt.fare, PaymentFragment.FeeType.BASIC, requireView().findViewById(
                ViewIds.tvBasicFee))
        }

        requireView().findViewById<TextView>(ViewIds.tvOtherFee).setUserClickLogger {
            showFeeDialog(receipt.otherFees, PaymentFragment.FeeType.OTHER, requireView().findViewById(
                ViewIds.tvOtherFee))
        }

        requireView().findViewById<ImageView>(ViewIds.imgAddService).setUserClickLogger {
            showAddServicesDialog()
        }
        // Toggling stores the flag, enables save and recomputes totals, which reads the switch
        // again when heavy traffic is editable.
        requireView().findViewById<SwitchCompat>(ViewIds.scHeavyTraffic).setOnCheckedChangeListener { buttonView, isChecked ->
            receipt.isHeavyTraffic = isChecked
            enableSave()
            updateTotals()
        }

        // The subtotal row is hidden, though updateTotals still writes its text.
        requireView().findViewById<View>(ViewIds.tvSubTotal).hideView()
        requireView().findViewById<View>(ViewIds.tvSubTotalTitle).hideView()
        updateTotals()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override val layoutId: Int
        get() = R.layout.payment_sub_total_frag
}
