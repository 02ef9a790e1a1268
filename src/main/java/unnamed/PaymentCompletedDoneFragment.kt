/*
 * Shows the after-payment summary for one booking: the fare and fee breakdown, payment-method
 * badges, an optional passenger rating, a traveller signature and SOS controls. onViewCreated
 * reads a CompleteModel from saved state or arguments, then loads the receipt and book from the
 * view model, and leaves at once if there is no receipt. It then calls bindFareDetails and
 * bindFeeBreakdown, and both of them read the shared booking field. The SOS path runs from
 * requestLocation to sendSos to a dialog that reuses policePhone and the contacts list, which an
 * observer keeps filled. Done, close, back and a successful rating all leave through
 * goToMainActivity, which finishes the host activity.
 */
package unnamed

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.RatingBar
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ralvalix.driver.Header
import com.ralvalix.driver.ui.main.MainActivity
import com.ralvalix.driver.ui.signature.SignatureActivity
import com.mivitra.lib.ui.EditText
import com.mivitra.lib.ui.TextView
import com.ydrive.driver.R
import de.hdodenhof.circleimageview.CircleImageView
import java.io.Serializable
import java.util.Locale
import javax.inject.Inject

class PaymentCompletedDoneFragment @Inject constructor() : BaseFragment<BooksViewModel>() {

    /**
     * Set in onViewCreated and read later by requestLocationAndSendSos, uploadSignature and
     * onSaveInstanceState, so those paths rely on onViewCreated having run first.
     */
    private lateinit var completeModel: CompleteModel
    /**
     * Attached to the cdlTotalFee sheet in onViewCreated after the receipt check; imgTotal toggles
     * it and onBackPressed collapses it.
     */
    private lateinit var behavior: BottomSheetBehavior<*>
    /**
     * Holds the SOS dialog currently built, so callPhoneNumber and the buttons can cancel it
     * before dialling.
     */
    private var dialog: AlertDialog? = null

    /**
     * Receipt for the booking; both bind methods read it, and every fee row's value comes from it.
     */
    private var booking: Receipt? = null
    private var contactsView: RecyclerView? = null
    /**
     * Emergency number with the default number as fallback; showSosDialog uses it to label the
     * police button and as the number to dial.
     */
    private var policePhone: String? = ""
    /**
     * The observer in onViewCreated clears and refills this same list instance, which
     * showSosDialog hands to EmergencyContactAdapter.
     */
    private val contacts = ArrayList<EmergencyContact>()

    override val layoutId: Int
        get() = R.layout.payment_completed_done_frag

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Serializable so it can be stored in a Bundle under the "completeModel" key, both as fragment
     * arguments and in saved state.
     */
    class CompleteModel(
        val bookId: String,
        val msg: String
    ) : Serializable

    companion object {
        /**
         * Stores the model under "completeModel", the same key that onViewCreated reads and
         * onSaveInstanceState writes.
         */
        fun newInstance(model: CompleteModel): PaymentCompletedDoneFragment {
            return PaymentCompletedDoneFragment().apply {
                arguments = Bundle().apply { putSerializable("completeModel", model) }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Saved state takes priority over arguments, because onSaveInstanceState writes the
        // current model back under the same key; the cast throws if the key is absent.
        completeModel = if (savedInstanceState != null) {
            savedInstanceState.getSerializable("completeModel") as CompleteModel
        } else {
            requireArguments().getSerializable("completeModel") as CompleteModel
        }
        val bookId = completeModel.bookId
        val msg = completeModel.msg
        booking = viewModel?.getReceiptForBook(bookId)
        // Without a receipt nothing can be bound, so the screen leaves before any view wiring,
        // including the bottom-sheet behavior.
        if (booking == null) {
            goToMainActivity()
            return
        }

        // The book can be null; code from here on reaches it through safe calls or a null check.
        val bk = viewModel!!.getBook(bookId)

        // The value is copied only when non-empty, so a receipt's existing promoCustomerType is
        // never overwritten with null or "".
        if (bk?.promoCustomerType.isNullOrEmpty().not()) {
            booking?.promoCustomerType = bk?.promoCustomerType
        }

        // With two or more passengers, a single name would be misleading, so the name line is
        // hidden.
        if (viewModel!!.getPassengers().size > 1) {
            requireView().findViewById<TextView>(R.id.tvFullNamePsg).hide()
        }

        // The details are loaded before clearBookState is called for the same id.
        viewModel!!.loadBookDetails(bookId)
        viewModel!!.clearBookState(bookId)
        policePhone = viewModel?.emergencyNumber
        // Only an empty string falls back to the default number; a null emergencyNumber stays
        // null, because `null?.isEmpty() == true` is false.
        if (policePhone?.isEmpty() == true) policePhone = viewModel?.defaultNumber
        // Pricing type 1 bookings never show the total
        val showTotal = viewModel!!.isHideFare().not() &&
                booking?.pricingType != 1

        // Both the total text and its expand icon follow the same flag; bindFeeBreakdown may hide
        // imgTotal again later when gross earning is shown.
        if (showTotal) {
            requireView().findViewById<TextView>(R.id.tvTotalTop).show()
            requireView().findViewById<ImageView>(R.id.imgTotal).show()
        } else {
            requireView().findViewById<TextView>(R.id.tvTotalTop).hide()
            requireView().findViewById<ImageView>(R.id.imgTotal).hide()
        }

        // Order matters only in that both methods need booking set; bindFeeBreakdown also ends by
        // setting up the rating view.
        bindFareDetails(bk)
        bindFeeBreakdown(bk)

        requireView().findViewById<TextView>(R.id.tvDone).setUserClickLogger {
            goToMainActivity()
        }
        requireView().findViewById<ImageView>(R.id.imvClose).setUserClickLogger {
            goToMainActivity()
        }

        // Tapping imgTotal flips the sheet between expanded and collapsed; any other state is
        // treated as not expanded and becomes expanded.
        behavior = BottomSheetBehavior.from(requireView().findViewById<View>(R.id.cdlTotalFee))
        requireView().findViewById<ImageView>(R.id.imgTotal).setUserClickLogger {
            behavior.state = if (behavior.state == BottomSheetBehavior.STATE_EXPANDED)
                BottomSheetBehavior.STATE_COLLAPSED
            else BottomSheetBehavior.STATE_EXPANDED
        }

        // Raises the sheet above its sibling views so the expanded breakdown is drawn on top.
        requireView().findViewById<View>(R.id.cdlTotalFee).bringToFront()

        // Only the first matching branch runs. A short-trip change shows its note and skips the
        // messages. A "partial" payment status shows nothing. Otherwise a non-empty msg appears as
        // an error snackbar, and only with an empty msg does a pending booking get the pending
        // toast.
        when {
            booking?.shortTripChanged == true ->
                requireView().findViewById<TextView>(R.id.tvShortTrip).show()

            "partial" == booking?.paymentStatus -> Unit

            msg.isNotEmpty() -> activity?.let { showSnackbar(it, msg, isError = true) }
            booking?.isPending == true -> activity?.let {
                showToast(
                    it,
                    getString(R.string.book_payment_pending_driver, booking!!.bookId)
                )
            }
        }

        // Keeps contacts in step with the view model for the lifetime of the view; a null emission
        // leaves the list empty.
        viewModel!!.contactsList.observe(viewLifecycleOwner) { list ->
            contacts.clear()
            if (list != null) contacts.addAll(list)
        }

        updateSosVisibility()

        requireView().findViewById<ImageView>(R.id.imgSOS).setUserClickLogger {
            loadSosStatus()
        }
        // The signature button appears only when the receipt requires a traveller signature and
        // the book is a transport booking; request code 1323 is matched in onActivityResult.
        if (booking!!.travellerSignature && bk?.isTransport == true) {
            requireView().findViewById<Button>(R.id.tvSignature).setUserClickLogger {
                startActivityForResult(
                    SignatureActivity.createIntent(requireActivity()), 1323
                )
            }
            requireView().findViewById<Button>(R.id.tvSignature).show()
        } else {
            requireView().findViewById<Button>(R.id.tvSignature).hide()
        }
    }

    /**
     * The first back press collapses an expanded fee sheet and consumes the event; otherwise the
     * screen moves on to MainActivity and returns false.
     */
    override fun onBackPressed(): Boolean {
        if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            return true
        }
        goToMainActivity()
        return false
    }

    @SuppressLint("SetTextI18n")
    private fun bindFareDetails(book: Book?) {
        booking?.let { bk ->
            requireView().findViewById<TextView>(R.id.tvBookId).text = "#${bk.bookId}"
            // When gross earning is shown, a null grossEarning is formatted as 0.0 instead of
            // falling back to the total.
            requireView().findViewById<TextView>(R.id.tvTotalTop).text =
                if (book?.isShowGrossEarning(true) == true) {
                    CurrencyFormatter.format(
                        bk.currencyISO, bk.grossEarning ?: 0.0
                    )
                } else {
                    CurrencyFormatter.format(
                        bk.currencyISO, bk.total
                    )
                }
            requireView().findViewById<TextView>(R.id.tvFullNamePsg).text =
                if (bk.getPsgName().isNullOrEmpty()) getString(R.string.no_name)
                else bk.getPsgName()
            // A passenger name equal to "Car-hailing", ignoring case, hides both the name and the
            // avatar.
            if (isEqualIgnoreCase(
                    bk.getPsgName(),
                    "Car-hailing"
                )
            ) {
                requireView().findViewById<TextView>(R.id.tvFullNamePsg).hide()
                requireView().findViewById<CircleImageView>(R.id.imgAvatar).hide()
            }
            // An empty avatar path or the default avatar path keeps the layout's placeholder;
            // otherwise the URL is the image server prefix plus the relative path.
            if (!bk.passengerAvatar.isNullOrEmpty()
                && "images/avatar/avatarDefault.png" != bk.passengerAvatar
            ) {
                Glide.with(context)
                    .load(viewModel!!.getImageServer() + bk.passengerAvatar)
                    .asBitmap()
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap?, animation: GlideAnimation<in Bitmap>?) {
                            // The bitmap can arrive after the view is gone, so the avatar is
                            // looked up through the nullable view and the update is skipped if it
                            // is missing.
                            if (resource == null
                                || this@PaymentCompletedDoneFragment.view?.findViewById<CircleImageView>(R.id.imgAvatar) == null
                            ) return
                            this@PaymentCompletedDoneFragment.view?.findViewById<CircleImageView>(R.id.imgAvatar)
                                ?.setImageBitmap(resource)
                        }
                    })
            }
        }
    }

    /**
     * Builds the fee table from the receipt. Each optional row shows its formatted amount when it
     * applies; otherwise its value, label and divider are all hidden. It also sets payment badges
     * and hands the book to setupRatingView.
     */
    private fun bindFeeBreakdown(book: Book?) {
        booking?.let { bk ->
            val header = requireView().findViewById<Header>(R.id.header)
            setHeader(header)
            setScreenTitle(String.format("#%s", bk.bookId))
            requireView().findViewById<ImageView>(R.id.imgSubTotal).hide()
            // Founder-fund bookings show the subtotal net of promo, for example 20.0 - 5.0 = 15.0,
            // and the promo row is hidden below so the discount is not shown twice.
            requireView().findViewById<TextView>(R.id.tvSubTotal).text =
                if (bk.isFounderFund()) {
                    CurrencyFormatter.format(
                        bk.currencyISO, bk.subTotal - bk.promoAmount
                    )
                } else {
                    CurrencyFormatter.format(
                        bk.currencyISO, bk.subTotal
                    )
                }

            // The total row inside the breakdown is always hidden; the total appears only in
            // tvTotalTop.
            requireView().findViewById<TextView>(R.id.label_total).hide()
            requireView().findViewById<View>(R.id.v_total).hide()
            requireView().findViewById<TextView>(R.id.tvTotal).hide()
            requireView().findViewById<TextView>(R.id.tvMinimumFare).hide()

            if (bk.getFleetServiceActive()) {
                requireView().findViewById<TextView>(R.id.tv_addServices).text =
                    CurrencyFormatter.format(
                        bk.currencyISO, bk.fleetServiceFee
                    )
            } else {
                requireView().findViewById<TextView>(R.id.tv_addServices).hide()
                requireView().findViewById<ImageView>(R.id.img_AddService).hide()
                requireView().findViewById<TextView>(R.id.label_addServices).hide()
                requireView().findViewById<View>(R.id.v_add_fee).hide()
            }

            // The listener is attached even when the icon was hidden above; a null service list
            // opens the dialog with an empty list.
            requireView().findViewById<ImageView>(R.id.img_AddService).setUserClickLogger {
                showAddServicesDialog(bk.fleetServices ?: arrayListOf())
            }

            // Amounts of zero or less count as absent, so the row is dropped rather than showing
            // 0.
            if (bk.airportSurcharge > 0) {
                requireView().findViewById<TextView>(R.id.tvAirPortFee).text =
                    CurrencyFormatter.format(
                        bk.currencyISO, bk.airportSurcharge
                    )
            } else {
                requireView().findViewById<TextView>(R.id.tvAirPortFee).hide()
                requireView().findViewById<TextView>(R.id.label_airport_fee).hide()
                requireView().findViewById<View>(R.id.v_airport_fee).hide()
            }

            if (bk.meetDriverFee > 0) {
                requireView().findViewById<TextView>(R.id.tvMeetDriver).text =
                    CurrencyFormatter.format(
                        bk.currencyISO, bk.meetDriverFee
                    )
            } else {
                requireView().findViewById<TextView>(R.id.tvMeetDriver).hide()
                requireView().findViewById<TextView>(R.id.label_meet_driver).hide()
                requireView().findViewById<View>(R.id.v_meet_driver).hide()
            }

            // Toll fee needs both the active flag and a positive amount.
            if (bk.tollFeeActive && bk.tollFee > 0) {
                requireView().findViewById<TextView>(R.id.tvTollFee).text =
                    CurrencyFormatter.format(
                        bk.currencyISO, bk.tollFee
                    )
            } else {
                requireView().findViewById<TextView>(R.id.tvTollFee).hide()
                requireView().findViewById<TextView>(R.id.label_toll_fee).hide()
                requireView().findViewById<View>(R.id.v_toll_fee).hide()
            }

            // Runs after the toll check, so for superHelper services the label reads as shopping
            // bill whether or not the row is visible.
            if (bk.carTypeService?.contains("superHelper") == true) {
                requireView().findViewById<TextView>(R.id.label_toll_fee)
                    .text = getString(R.string.shopping_bill)
            }

            // The booking fee is shown when the fee is active or the booking came from Partner or
            // mDispatcher (ignoring case), and in every case only if the fee is above zero.
            if ((bk.isBookingFeeActive() || "Partner".equals(
                    bk.bookFrom,
                    ignoreCase = true
                ) || "mDispatcher".equals(bk.bookFrom, ignoreCase = true))
                && bk.bookingFee > 0
            ) {
                requireView().findViewById<TextView>(R.id.tvBookingFee).text =
                    CurrencyFormatter.format(
                        bk.currencyISO, bk.bookingFee
                    )
            } else {
                requireView().findViewById<TextView>(R.id.tvBookingFee).hide()
                requireView().findViewById<TextView>(R.id.label_book_fee).hide()
                requireView().findViewById<View>(R.id.v_book_fee).hide()
            }

            if (bk.techFee > 0) {
                requireView().findViewById<TextView>(R.id.tvTechFee).text =
                    CurrencyFormatter.format(
                        bk.currencyISO, bk.techFee
                    )
            } else {
                requireView().findViewById<TextView>(R.id.tvTechFee).hide()
                requireView().findViewById<TextView>(R.id.label_tech_fee).hide()
                requireView().findViewById<View>(R.id.v_tech_fee).hide()
            }

            if (bk.taxActive && bk.tax > 0) {
                requireView().findViewById<TextView>(R.id.tvTax).text =
                    CurrencyFormatter.format(
                        bk.currencyISO, bk.tax
                    )
            } else {
                requireView().findViewById<TextView>(R.id.tvTax).hide()
                requireView().findViewById<TextView>(R.id.label_tax).hide()
                requireView().findViewById<View>(R.id.v_tax).hide()
            }

            if (bk.tipActive && bk.tip > 0) {
                requireView().findViewById<TextView>(R.id.tvTip).text =
                    CurrencyFormatter.format(
                        bk.currencyISO, bk.tip
                    )
            } else {
                requireView().findViewById<TextView>(R.id.tvTip).hide()
                requireView().findViewById<TextView>(R.id.label_tip).hide()
                requireView().findViewById<View>(R.id.v_tip).hide()
            }

            // Only the exact value 1 marks a minimum-fare booking and shows the label.
            if (bk.isMinimum == 1) {
                requireView().findViewById<TextView>(R.id.label_minimum).show()
            } else {
                requireView().findViewById<TextView>(R.id.label_minimum).hide()
            }

            // Promo is shown as a deduction: 5.0 becomes "-" followed by the formatted amount.
            if (bk.promoAmount > 0) {
                requireView().findViewById<TextView>(R.id.tvPromo).text = String.format(
                    "-%s", CurrencyFormatter.format(
                        bk.currencyISO,
                        bk.promoAmount
                    )
                )
            } else {
                requireView().findViewById<TextView>(R.id.tvPromo).hide()
                requireView().findViewById<TextView>(R.id.label_promo).hide()
            }

            if (bk.isFounderFund()) {
                requireView().findViewById<TextView>(R.id.tvPromo).hide()
                requireView().findViewById<TextView>(R.id.label_promo).hide()
            }

            // In gross-earning mode the transaction fee row is hidden, the payment label is
            // replaced with the earnings text and the total icon is removed.
            val isShowGrossEarning = book?.isShowGrossEarning(true) == true
            if (bk.creditTransactionFee > 0 && !isShowGrossEarning) {
                requireView().findViewById<View>(R.id.v_transaction_fee).show()
                requireView().findViewById<TextView>(R.id.label_transaction_fee).show()
                requireView().findViewById<TextView>(R.id.tvTransactionFee).show()
                requireView().findViewById<TextView>(R.id.tvTransactionFee)
                    .text = CurrencyFormatter.format(
                    bk.currencyISO,
                    bk.creditTransactionFee
                )
            } else {
                requireView().findViewById<View>(R.id.v_transaction_fee).hide()
                requireView().findViewById<TextView>(R.id.label_transaction_fee).hide()
                requireView().findViewById<TextView>(R.id.tvTransactionFee).hide()
            }

            // These value views are disabled so they appear in their disabled style.
            requireView().findViewById<TextView>(R.id.tvTollFee).isEnabled = false
            requireView().findViewById<TextView>(R.id.tvTax).isEnabled = false
            requireView().findViewById<TextView>(R.id.tvSubTotal).isEnabled = false
            requireView().findViewById<TextView>(R.id.tvTip).isEnabled = false
            requireView().findViewById<TextView>(R.id.tvPaymentMethod).text =
                Receipt.getPaymentLabel(
                    requireContext(),
                    bk.transactionStatus,
                    bk.walletName,
                    bk.isFarmOut
                )

            if (isShowGrossEarning) {
                requireView().findViewById<TextView>(R.id.tvPaymentMethod)
                    .text = getString(R.string.your_earnings)
                requireView().findViewById<ImageView>(R.id.imgTotal).hide()
            }

            // Badge colors are chosen in priority order: street sharing first, then offline
            // payment, then the blue default.
            if (book != null) {
                if (!isShowGrossEarning) {
                    requireView().findViewById<TextView>(R.id.tvPaymentMethod)
                        .setBackgroundTintFromColor(
                            when {
                                book.isStreetSharing -> R.color.windowBackground
                                book.isOfflinePayment() -> R.color.green_30
                                else -> R.color.blue_30
                            }
                        )
                    requireView().findViewById<TextView>(R.id.tvPaymentMethod).setTextColor(
                        getColorRes(
                            requireContext(),
                            when {
                                book.isStreetSharing -> R.color.white
                                book.isOfflinePayment() -> R.color.green_2
                                else -> R.color.text_blue
                            }
                        )
                    )
                }
                //partial paid by wallet
                if (!isShowGrossEarning && book.showPrimaryPayment && bk.paidByWallet != 0.0) {
                    // The second badge appears only outside gross-earning mode, with primary
                    // payment shown and a non-zero wallet share; if getPaymentText returns null,
                    // the layout's text is kept.
                    val bgTvPaymentPartial = book.getPaymentText(
                        requireContext(),
                        book.primaryPartialMethod
                    )
                    if (bgTvPaymentPartial != null) {
                        requireView().findViewById<TextView>(R.id.tvPaymentMethod2)
                            .text = bgTvPaymentPartial
                    }
                    requireView().findViewById<TextView>(R.id.tvPaymentMethod2).show()
                    requireView().findViewById<TextView>(R.id.tvPaymentMethod2)
                        .setBackgroundTintFromColor(R.color.blue_30)
                    requireView().findViewById<TextView>(R.id.tvPaymentMethod2).setTextColor(
                        getColorRes(
                            requireContext(),
                            R.color.text_blue
                        )
                    )
                } else {
                    requireView().findViewById<TextView>(R.id.tvPaymentMethod2).hide()
                }
                setupRatingView(book)
            }
        }
    }

    /**
     * Shows the rating form in place of the Done button only for transport bookings that are not
     * car-hailing, have a passenger name and allow rating; otherwise the rating view is hidden.
     */
    private fun setupRatingView(bk: Book) {
        if (!viewModel!!.isRatingAllowed
            || bk.isTransport.not() || bk.isCarHailing || bk.psgName.isNullOrEmpty()
        ) {
            requireView().findViewById<View>(R.id.ratingView).hide()
        } else {
            requireView().findViewById<TextView>(R.id.tvDone).hide()
            requireView().findViewById<View>(R.id.ratingView).show()
            requireView().findViewById<ImageView>(R.id.imvClose).show()
            requireView().findViewById<View>(R.id.ratingView).findViewById<RatingBar>(R.id.rtbDriver)
                .setIsIndicator(false)
            requireView().findViewById<View>(R.id.ratingView).findViewById<RatingBar>(R.id.rtbDriver)
                .setRating(5f)
            requireView().findViewById<View>(R.id.ratingView).findViewById<Button>(R.id.btnSubmit)
                .setUserClickLogger {
                    // A low rating must come with a reason: 3.5 stars with an empty comment shows
                    // a toast and sends nothing.
                    if (isRatingLow() && requireView().findViewById<View>(R.id.ratingView)
                            .findViewById<EditText>(R.id.edtComment).text.isNullOrEmpty()
                    ) {
                        showToastFromResource(
                            requireActivity(),
                            R.string.input_reason_rating,
                            false
                        )
                        return@setUserClickLogger
                    }
                    sendComment(
                        booking?.bookId,
                        requireView().findViewById<View>(R.id.ratingView)
                            .findViewById<RatingBar>(R.id.rtbDriver)
                            .rating, requireView().findViewById<View>(R.id.ratingView).findViewById<EditText>(
                            R.id.edtComment
                        ).text.toString()
                    )
                }
        }
    }

    private fun isRatingLow(): Boolean {
        // The comparison is strict, so exactly 4.0 stars does not count as low.
        return 4.0f > requireView().findViewById<View>(R.id.ratingView).findViewById<RatingBar>(R.id.rtbDriver)
            .rating
    }

    @SuppressLint("InflateParams")
    private fun showAddServicesDialog(services: ArrayList<AdditionalFeeItem>) {
        val bk = booking
        val activity = activity
        if (bk == null || activity == null) return
        val builder = createDialogBuilder(activity)
        val view = layoutInflater.inflate(R.layout.add_services_fee_dialog, null)

        val lvAdditionalFee = view.findViewById<ListView>(R.id.lvAddiFees)
        val btnBack = view.findViewById<Button>(R.id.btnBack)
        val adapter: AddServiceFeeAdapter = AddServiceFeeAdapter(requireContext(), bk.currencyISO!!)
        adapter.addAll(services)
        lvAdditionalFee.adapter = adapter
        builder.setView(view)
        val additionalFeeDialog = builder.create()
        additionalFeeDialog.setCanceledOnTouchOutside(false)
        btnBack.setUserClickLogger {
            additionalFeeDialog.cancel()
        }
        additionalFeeDialog.show()
    }

    /**
     * The SOS icon is shown only when the view model reports SOS as active; null counts as
     * inactive.
     */
    private fun updateSosVisibility() {
        val isEnabled = viewModel?.isSosActive
        val imgSOS = requireView().findViewById<ImageView>(R.id.imgSOS)
        if (isEnabled == true) {
            imgSOS.show()
        } else {
            imgSOS.hide()
        }
    }

    private fun loadSosStatus() {
        // Gets the location, sends it as an SOS and opens the SOS dialog on each emission of the
        // result; the isAdded check drops callbacks that arrive after the fragment is detached.
        requestLocation { response ->
            response.let { location ->
                if (isAdded) {
                    viewModel?.sendSos(location.latitude, location.longitude)
                        ?.observe(viewLifecycleOwner) {
                            showSosDialog()
                        }
                }
            }
        }
    }

    private fun requestLocationAndSendSos() {
        // Sends the current location tagged with this booking's id; it opens no dialog and is
        // called just before each emergency call.
        requestLocation { response ->
            response.let { location ->
                if (isAdded) {
                    val bookId = completeModel.bookId
                    viewModel?.sendLocation(location.latitude, location.longitude, bookId)
                }
            }
        }
    }

    @SuppressLint("InflateParams")
    private fun showSosDialog() {
        val activity = activity ?: return
        val builder = createDialogBuilder(activity)
        val view = layoutInflater.inflate(R.layout.sos_dialog, null)

        val btnCallPolice = view.findViewById<Button>(R.id.btnCallPolice)
        val btnCancel = view.findViewById<Button>(R.id.btnCancel)
        val btnCommandCenter = view.findViewById<Button>(R.id.btnCommandCenter)

        // The command-center button stays visible if either emergency contacts exist or SOS is
        // enabled.
        val isEnableCommandCenter =
            viewModel!!.hasEmergencyContacts
                    || viewModel!!.isSosEnabled
        if (!isEnableCommandCenter) btnCommandCenter.hide()
        btnCommandCenter.setUserClickLogger {
            val commandCenterPhone = viewModel!!.getSosNumber()
            val commandCenterNumber = viewModel!!.getSosCallNumber()
            val isEnableCommand = viewModel!!.isSosEnabled
            val commandCenterName = getString(R.string.help_centre)
            showCallOption(
                commandCenterPhone, commandCenterNumber,
                commandCenterName, isEnableCommand
            )
        }

        // Refreshes policePhone at dialog time and records whether a number is available to dial.
        val hasLoadedPhone = loadPolicePhone()
        contactsView = view.findViewById(R.id.rvEmergenciesContact)

        contactsView?.let { rv ->
            rv.layoutManager = LinearLayoutManager(rv.context)
            // Tapping a contact sends the location first, then dials the contact's full number,
            // which also closes the dialog.
            rv.adapter = EmergencyContactAdapter(
                contacts = contacts,
                onClick = { info ->
                    requestLocationAndSendSos()
                    callPhoneNumber(info.phone!!.full)
                }
            )
        }

        // A non-empty police number labels the button as police; otherwise it is labelled for
        // notifying the command center.
        btnCallPolice.text = when {
            !policePhone.isNullOrEmpty() -> getString(R.string.police)
            hasLoadedPhone -> getString(R.string.notify_command_center)
            else -> getString(R.string.notify_command_center)
        }

        builder.setView(view).setCancelable(false)
        dialog = builder.create()

        // Sends the location in both cases, then dials the police number if one was loaded, or
        // else only closes the dialog.
        btnCallPolice.setUserClickLogger {
            requestLocationAndSendSos()
            if (hasLoadedPhone) {
                callPhoneNumber(policePhone)
            } else {
                dialog?.cancel()
            }
        }

        btnCancel.setUserClickLogger {
            dialog?.cancel()
        }

        dialog?.show()
    }

    /**
     * Applies the same empty-to-default fallback as onViewCreated and returns true only for a
     * non-null, non-empty result.
     */
    private fun loadPolicePhone(): Boolean {
        policePhone = viewModel?.emergencyNumber
        if (policePhone?.isEmpty() == true) policePhone = viewModel?.defaultNumber

        return policePhone?.isNotEmpty() ?: false
    }

    /**
     * Posts DeliveryCompletedEvent, tells MainActivity whether the payment was cash, and finishes
     * the host activity; "CASH" counts as cash too, because the status is lowercased with
     * Locale.US.
     */
    private fun goToMainActivity() {
        val activity = activity ?: return
        bus.post(DeliveryCompletedEvent())
        val isCashPayment = booking?.transactionStatus?.lowercase(Locale.US) == "cash"
        activity.startActivity(MainActivity.newIntent(activity, isCashPayment))
        activity.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request 1323 that carries a "base64" extra triggers an
        // upload.
        if (requestCode == 1323 && resultCode == RESULT_OK
            && data != null && data.hasExtra("base64")
        ) {
            uploadSignature(data.getStringExtra("base64")!!)
        }
    }

    private fun uploadSignature(base64: String) {
        // On a null response or any returnCode other than 200, a dialog offers to retry, which
        // calls this method again with the same base64 data.
        viewModel!!.addSignature(base64, completeModel.bookId).observe(
            viewLifecycleOwner
        ) { response: SignatureResponse? ->
            if (response == null || response.returnCode != 200) {
                activity?.showConfirmResDialog(R.string.error_server_unavailable) {
                    uploadSignature(base64)
                }
            }
        }
    }

    private fun sendComment(bookId: String?, rating: Float, comment: String) {
        // On success the rating and comment are copied into the receipt and the screen leaves; on
        // failure the user stays on the form.
        viewModel!!.sendComment(bookId, rating, comment).observe(
            viewLifecycleOwner
        ) { response: RatingResponse? ->
            if (response != null && response.success == true) {
                booking?.passengerRatingValue = rating.toDouble()
                booking?.passengerRatingComment = comment
                goToMainActivity()
            }
        }
    }

    private fun callPhoneNumber(phoneNumber: String?) {
        // The SOS dialog is closed even when the number is null or empty and no call is placed.
        dialog?.cancel()
        if (!phoneNumber.isNullOrEmpty()) {
            startCall(phoneNumber)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Writes the model back so that onViewCreated restores the same booking after recreation.
        outState.putSerializable("completeModel", completeModel)
        super.onSaveInstanceState(outState)
    }
}
