/*
 * Shows the detail screen for one booking over a map with a bottom sheet, and lets the driver
 * start the trip, cancel, call or chat, open navigation apps and view flight, service and payment
 * details. The booking is looked up from the view model by bookId on each refresh. bindBookHeader
 * and bindBookDetails then fill the views, with separate paths for shuttle and chauffeur bookings.
 * Observed view-model results (job result, flight info, notes, cancellability) and Otto events
 * lead to re-binding, dialogs or closing the screen. The map is set up only after location
 * permission is granted, and route fitting waits until onMapReady sets autoFitMap. The marker
 * fields, map padding values, passengerPhone and cancellable are shared state that these callbacks
 * read and overwrite.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.mivitra.mapprovider.map.QUpMap
import com.ralvalix.driver.AppActivity2
import com.ncorti.slidetoact.SlideToActView
import com.ralvalix.driver.ui.bookings.BooksActivity
import com.ralvalix.driver.ui.bookings.location.BookLocationActivity
import com.ralvalix.driver.ui.documents.DocumentsActivity
import com.ralvalix.driver.ui.facemask.FaceMaskActivity
import com.ralvalix.driver.ui.main.MainActivity
import com.ralvalix.driver.ui.messages.MessagesActivity
import com.squareup.otto.Subscribe
import com.ydrive.driver.R
import kotlinx.android.synthetic.main.book_detail_street_frag.view.*
import kotlinx.android.synthetic.main.book_reservation_detail_frag.*
import java.util.Date
import java.util.Locale
import javax.inject.Inject

class BookDetailFragment @Inject constructor(

) : BaseFragment<TripDetailViewModel>() {

    /**
     * Stays false until the map reports ready in showDriverMap. From then on, every bindBookHeader
     * call also re-runs moveMapToRoute, so a booking refresh re-fits the camera.
     */
    var autoFitMap = false
    /**
     * Kept between calls so moveMapToRoute and showShuttleRoute move the existing marker instead
     * of adding another. In the shuttle path it marks the device location, not the booking's
     * pickup.
     */
    var pickupMarker: Marker2<*>? = null
    /**
     * Removed and rebuilt on every non-chauffeur, non-shuttle route draw, because its icon changes
     * between plain and numbered depending on whether an extra destination exists.
     */
    var destinationMarker: Marker2<*>? = null
    var extraDestinationMarker: Marker2<*>? = null
    /**
     * The number that callPassenger dials or passes to the call options. It is set from the
     * booking in updatePassengerPhone, or from getDriverId, and stays null until one of those
     * runs.
     */
    private var passengerPhone: String? = null
    /**
     * Chooses between totalWithoutPromo and fare wherever a fare is shown, and is also passed to
     * the chauffeur card builder. It is set once from the view model in onViewCreated.
     */
    var useTotalWithoutPromo: Boolean = false
    private var peekHeight: Int = 0
    /**
     * Bottom sheet peek height plus the arrived bar height. updateMapPadding falls back to this
     * when it is called with no argument.
     */
    private var mapPaddingBottom: Int = 0
    private var viewArrivedHeight: Int = 0

    /**
     * Supplied by field injection. When the fragment is recreated, onViewCreated replaces it with
     * the value saved in onSaveInstanceState.
     */
    @Inject
    @JvmField
    var bookId: String = ""
    /**
     * Starts as true until the cancel-check result arrives. getCurrentBook copies it onto each
     * booking it returns, so whatever the book views decide from cancellable follows the latest
     * check.
     */
    private var cancellable: Boolean = true
    /**
     * Holds the inflated street/shuttle layout so bindShuttleDetails can reuse it instead of
     * adding a second copy to fl_street_hailing each time it binds.
     */
    private var shuttleView: View? = null

    override val layoutId: Int get() {
        return R.layout.book_reservation_detail_frag
    }

    /**
     * Opens the main screen before the default back handling runs, so leaving this screen goes to
     * main rather than only popping back.
     */
    override fun onBackPressed(): Boolean {
        navigateToMain()
        return super.onBackPressed()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read once here. Later changes in the view model are not picked up until the view is
        // created again.
        useTotalWithoutPromo = viewModel!!.isVerified()

        // A restored bookId takes priority over the injected one, so a recreated fragment shows
        // the same booking.
        savedInstanceState?.let {
            bookId = it.getString("bookId")!!
        }
        // The map is only initialised inside the permission callback, so without permission the
        // map stays uninitialised and onMapReady never enables auto-fitting.
        requestLocationPermission {
            showDriverMap()
        }
        setToolbarTitle("#$bookId")
        // Not hideable, so the sheet can collapse only down to its peek height, which the padding
        // below relies on.
        val sheetBehavior = BottomSheetBehavior.from(ctlAdditionInfo)
        sheetBehavior.isHideable = false

        // Uses the measured value passed in as the sheet's peek height and as the bottom margin of
        // viewOrderFood, so the sheet sits just above that view.
        ll_book_info
            .onceOnLayoutWidth {

                peekHeight = it
                sheetBehavior.peekHeight = it
                (viewOrderFood.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(
                    0,0,0, it
                )

                // The map padding must clear both the collapsed sheet and the arrived bar. For
                // example, a peek of 300 px and an arrived bar of 120 px give 420 px of bottom
                // padding.
                mapPaddingBottom = sheetBehavior.peekHeight + viewArrivedHeight

                updateMapPadding(mapPaddingBottom)

            }

        // The two layout callbacks can fire in either order. Each one recomputes the sum from the
        // current peek height and arrived height, so the padding ends up correct after whichever
        // fires last.
        viewArrived
            .onceOnLayoutWidth {

                viewArrivedHeight = viewArrived.height
                mapPaddingBottom = sheetBehavior.peekHeight + viewArrivedHeight
                updateMapPadding(mapPaddingBottom)

            }

        // On every sheet state change the padding is reset to the collapsed value (peek plus
        // arrived bar), not to where the sheet actually is.
        sheetBehavior.setBottomSheetCallbacks(onStateChanged = {
            updateMapPadding(sheetBehavior.peekHeight + viewArrivedHeight)
        })

        // Only one of the two start controls is visible at a time (see updateArrivedButtons). Both
        // lead to the same confirmStartTrip flow.
        btn_arrived2.setUserClickLogger {
            confirmStartTrip()
        }
        btn_arrived.onSlideCompleteListener =
            object : SlideToActView.OnSlideCompleteListener {
                override fun onSlideComplete(view: SlideToActView) {
                    confirmStartTrip()
                    // The slider is reset right away, so it can be slid again if the confirm
                    // dialog is dismissed or the start request fails.
                    btn_arrived.resetSlider()
                }
            }
        btn_call_operator.setUserClickLogger {

            callPassenger()

        }
        btn_chat_operator.setUserClickLogger {

            // Uses request code 1001. This fragment's onActivityResult acts only on 105, so
            // nothing here handles the chat screen's result.
            startActivityForResult(
                MessagesActivity.createIntent(requireContext(), bookId),
                1001
            )

        }

        btn_cancel.setUserClickLogger {
            requestCancelBook()
        }
        btn_location.setUserClickLogger {
            moveMapToRoute()
        }

        imv_navigation.setUserClickLogger {

            showNavigationDialog()

        }

        // Maps the start-job result code to the next step: 1 opens the bookings list and closes, 2
        // to 6 show specific errors (only 6 passes a minimum start time), and any other code shows
        // the cancel-job error, which also finishes the activity.
        viewModel!!.jobResult.observe(viewLifecycleOwner) { state ->

            when (state.returnCode) {
                1 -> openBooksAndFinish()
                2 -> showOtherJobError()
                3 -> showDriverBookOffError()
                5 -> showStartTripError(null)
                6 -> showStartTripError(state.minStartReservation)
                else -> showCancelJobError()
            }

        }

        // Shows the dialog only while the booking can still be found. fetchFlightInfo starts the
        // request that fills this.
        viewModel!!.flightInfo.observe(viewLifecycleOwner) { flightInfo ->
            val book = viewModel?.findBook(bookId) ?: return@observe
            FlightInfoDialog(requireActivity(), flightInfo, viewModel!!.is24HourFormat(), book).show()
        }

        // Notes arrive after bindBookHeader calls loadNotes during an active trip. A null value
        // leaves passengerPhone unchanged.
        viewModel!!.notes.observe(this.viewLifecycleOwner) { notes ->
            notes?.let { updatePassengerPhone(it) }
        }

        val book = getCurrentBook()

        // The tooltip is only considered for transport bookings that are not shuttles, and is
        // shown only when isMuted returns true.
        if (book != null && book.isTransport && !book.isShuttle) {

            if (viewModel!!.isMuted()) {
                val builder = TooltipBuilder(requireContext())
                builder.anchor(imvUp)
                builder.text(getString(R.string.show_more))
                builder.layout(R.layout.tooltip)
                builder.gravity(48)
                builder.backgroundColor(Color.parseColor("#5891D8"))
                builder.arrow(true)
                builder.radius(0f)
                builder.dismissOnTouch(true)

                val tooltip = builder.build()
                tooltip.show()
            }

        }

        // The street-layout document button is reached with ?. and is untouched when that view is
        // not present, for example before bindShuttleDetails has added the street layout.
        if (viewModel!!.isNavigating()) {

            btn_document.visible()
            fl_street_hailing.btn_st_document?.visible()
            btn_document.setUserClickLogger {
                startActivity(Intent(context, DocumentsActivity::class.java))
            }

            fl_street_hailing.btn_st_document?.setUserClickLogger {
                startActivity(Intent(context, DocumentsActivity::class.java))
            }

        } else {
            btn_document.gone()
            fl_street_hailing.btn_st_document?.gone()
        }
        // Called last, so the first header bind from the cancel check happens after all listeners
        // and observers above are in place.
        observeCancellable()
    }

    private fun observeCancellable() {
        // A missing result or missing flag counts as cancellable. Only an explicit false sets it
        // to false. For example, result null gives true, and cancellable=false gives false. The
        // header is then re-bound so getCurrentBook copies the new value onto the booking.
        viewModel!!.callCheckCancelable().observe(viewLifecycleOwner) { result ->
            cancellable = result?.cancellable != false
            val book = getCurrentBook()
            if (book != null) {
                bindBookHeader(book)
            }
        }
    }

    /**
     * Top padding follows the current height of cst_top, and the sides are fixed at 8. Any
     * exception, for example from a map that is not ready yet, is swallowed and the previous
     * padding stays.
     */
    private fun updateMapPadding(mapPaddingBottom: Int? = null) {

        try {
            map.setMapPadding(
                8,
                cst_top.height,
                8,
                mapPaddingBottom ?: this.mapPaddingBottom
            )
        } catch (e: Throwable) {
        }

    }

    /**
     * Built as non-cancelable with only the inflated layout. Any way of closing it has to come
     * from that layout, since no buttons are added here.
     */
    private fun showCancelWarning() {

        val activity = activity ?: return
        val view =
            layoutInflater.inflate(R.layout.dialog_cancel_warning, null)
        val dialogBuilder =
            activity.createDialogBuilder()
        dialogBuilder.setCancelable(false)
        dialogBuilder.setView(view)
        dialogBuilder.show()
    }

    @SuppressLint("InflateParams")
    private fun showServicesDialogList(list: ArrayList<AddServiceFee>?, currency: String) {
        if (list != null && list.isNotEmpty()) {

            val serviceList = list

            val builder = requireActivity().createDialogBuilder()
            val dialogView = layoutInflater.inflate(R.layout.add_services_dialog, null, false)
            builder.setView(dialogView)

            val rvServices = dialogView.findViewById<RecyclerView>(R.id.rvAddService)
            val btnOk = dialogView.findViewById<Button>(R.id.btnOk)
            val btnCancel = dialogView.findViewById<Button>(R.id.btnCancel)
            btnCancel.gone()

            rvServices?.layoutManager = LinearLayoutManager(rvServices.context)
            rvServices?.adapter = ServicesAdapter(serviceList, currency, true)

            val alertDialog = builder.create()

            btnOk.setUserClickLogger {
                alertDialog.dismiss()
            }

            alertDialog.show()
        }
    }

    /**
     * Returns true only when the view model has an error entry for the key and the
     * server-configured dialog was shown. Callers show their own local string or toast when it
     * returns false. Placeholders in the message are filled with the region, "#" plus bookId, the
     * full name, and the optional duration and destination. A deep link from the dialog is opened
     * as an activity.
     */
    fun showErrorDialog(
        key: String,
        destination: String? = null,
        duration: String? = null
    ): Boolean {

        val errorData = viewModel!!.findByKey(key)

        if (errorData != null) {

            val invalidMsg = UiHelperKt.replacePlaceholders(
                errorData.message, null,
                viewModel!!.getRegion(),
                "#$bookId", null,
                viewModel!!.getFullName(), null, null,
                duration, null, null,
                destination, null, null, null
            )

            ErrorDialog(requireActivity(),
                errorData,
                invalidMsg,
                { s -> startActivity(parseDeepLinkIntent(s, requireActivity())) },
                {}).show()
            return true
        }
        return false

    }

    /**
     * Toggles the travellers list and turns the arrow to match: 180 degrees when expanded, 0 when
     * collapsed. bindShuttleDetails starts it expanded at 180.
     */
    private fun toggleTravellers() {
        val streetView = fl_street_hailing

        if (streetView.ll_travellers.visibility == View.VISIBLE) {

            val imvMore = streetView.imv_travellers

            imvMore.rotateView(0f)
            streetView.ll_travellers.gone()

        } else {

            val imvMore = streetView.imv_travellers
            imvMore.rotateView(180f)
            streetView.ll_travellers.visible()

        }
    }

    @Subscribe
    fun onBookIdChanged(modelEvent: ModelEvent) {
        modelEvent.bookId?.let { id ->
            bookId = id
            val book = getCurrentBook() ?: return
            updateBalanceNote(book)
        }
    }


    /**
     * The slider is shown when the phone is verified, and the plain button otherwise.
     */
    private fun updateArrivedButtons() {

        if (viewModel!!.isPhoneVerified()) {
            btn_arrived.visible()
            btn_arrived2.gone()

        } else {
            btn_arrived.gone()
            btn_arrived2.visible()
        }
    }

    /**
     * Steps half a zoom level out after a bounds fit (for example 15 becomes 14.5) so markers are
     * not pressed against the edges. Does nothing when the zoom level is null, and map errors are
     * ignored.
     */
    private fun zoomOut() {

        map.getZoomLevel()?.let {
            try {
                map.setZoom(it - 0.5f)
            } catch (ex: Throwable) {
                // ignored
            }
        }
    }


    @Subscribe
    fun onBookUpdated(event: BookUpdatedEvent) {
        val book = event.book
        hideLoader()
        if (bookId == book.bookId) {

            if (book.updateStatus == -2 || book.updateStatus == -1) {

                activity?.showMessage(book.msg) {
                    activity?.finish()
                }
            }
        }
    }

    /**
     * Saved here and read back at the start of onViewCreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("bookId", bookId)
        super.onSaveInstanceState(outState)
    }

    /**
     * If the booking can no longer be found, getCurrentBook has already gone to main and the
     * notification for this booking is left in place.
     */
    override fun onResume() {
        super.onResume()
        map.resume()
        val book = getCurrentBook() ?: return

        bindBookHeader(book)
        (activity as? AppActivity2<*>)?.cancelNotification(bookId)
    }

    override fun onPause() {
        // The map is paused before the fragment's own pause, the reverse of the order used in
        // onResume.
        map.pause()
        super.onPause()
    }

    private fun navigateToMain() {
        activity?.run {
            startActivity(MainActivity.newIntent(activity))
        }
    }

    /**
     * Has a side effect: a missing booking sends the user to the main screen, and callers then
     * just return on null. The latest cancellability result is written onto the returned booking
     * object.
     */
    private fun getCurrentBook(): Book? {
        val book = viewModel?.findBook(bookId)
        if (book == null) {
            navigateToMain()
        }
        book?.cancellable = cancellable
        return book
    }

    @Subscribe
    fun onEvent(event: BookingStatusEvent) {
        when (event.type) {
            1 -> {
                showCancelWarning()
            }

            2 -> {
                activity?.showResourceMessageDialog(R.string.book_canceled_by_customer) {
                    activity?.finish()
                }
            }

            3 -> {
                activity?.showConfirmResDialog(
                    R.string.book_canceled_overtime
                ) { callPhone() }
            }

            4 -> {
                activity?.finish()
            }

            5 -> {
                activity?.showResourceMessageDialog(R.string.book_cancel_reached_limit)
            }
        }
    }

    /**
     * Builds the marker from the bitmap and coordinates, then attaches the handle returned by
     * map.findMarker for it, which later setPosition and remove calls on the marker depend on.
     */
    private fun addMarker(bitmap: Bitmap, latLng: LatLng): Marker2<*> {
        val marker = Marker2.MarkerBuilder<Any?>()
        marker.setIcon(bitmap)
        marker.setLatitude(latLng.latitude)
        marker.setLongitude(latLng.longitude)
        val marker2 = marker.build()
        marker2.attach(map.findMarker(marker2))
        return marker2
    }

    /**
     * When setDutyStatus returns true for the booking's reservation flag, the view model is asked
     * for a cancellation fee first. Otherwise the plain confirmation is shown straight away.
     */
    private fun requestCancelBook() {

        val book = getCurrentBook() ?: return

        if (viewModel!!.setDutyStatus(book.isReservation)) {
            viewModel!!.checkCancelAmount(book).observe(viewLifecycleOwner) { result ->

                if (result != null && result.charge && !result.value.isNullOrEmpty()) {

                    val fare = CurrencyFormatter.format(
                        result.currencyISO,
                        result.value!!.toDouble()
                    )

                    val message = getString(
                        R.string.confirm_driver_cancel_with_fee,
                        fare
                    )

                    val activity = activity ?: return@observe

                    // The last callback sends the cancel request. The empty one leaves the booking
                    // untouched. The outcome returns through jobResult.
                    activity.showConfirmDialog(
                        message, {},
                        { viewModel!!.cancel(bookId, book.pricingType) }
                    )
                    return@observe

                }

                showCancelConfirm(book)
            }
        } else showCancelConfirm(book)

    }

    /**
     * The "wod" message is chosen only when there is no pickup time, pricingType is not 1, and
     * isTripCompleted is true. Every other case uses the standard text.
     */
    private fun showCancelConfirm(book: Book) {

        val message = if (book.pickUpTime != null) {
            getString(R.string.confirm_cancel_booking)
        } else {
            if (book.pricingType != 1) {
                if (viewModel!!.isTripCompleted()) {
                    getString(R.string.confirm_cancel_booking_wod)
                } else {
                    getString(R.string.confirm_cancel_booking)
                }
            } else {
                getString(R.string.confirm_cancel_booking)
            }
        }

        activity?.let { act ->
            act.showConfirmDialog(message, {}, {
                viewModel!!.cancel(bookId, book.pricingType)
            })
        }
    }

    /**
     * When isNotAvailable is true, the face-mask screen opens with request code 105, and
     * onActivityResult calls this method again on RESULT_OK, so the start runs only after that
     * screen succeeds.
     */
    private fun confirmStartTrip() {

        val book = getCurrentBook() ?: return

        if (viewModel!!.isNotAvailable()) {

            startActivityForResult(
                Intent(
                    context,
                    FaceMaskActivity::class.java
                ), 105
            )
            return

        } else {

            // Milliseconds until pickup. With no pickup time it is 0 and falls to the else branch.
            // For example, a pickup 90 s away gives 90000 ms, so 90 s is formatted into the "till
            // start" prompt.
            val diffInMillis =
                book.pickUpTime?.let { DateUtils.parseDate(it).time - Date().time } ?: 0L

            val message = when {
                diffInMillis > 0 -> {
                    val diffInSeconds = diffInMillis / 1000
                    getString(
                        R.string.confirm_till_start_trip,
                        DateUtils.formatDuration(diffInSeconds, 0L, requireContext())
                    )
                }
                else -> {
                    // An empty message means no prompt. A due trip with a verified phone starts at
                    // once, and an unverified phone gets a confirmation first.
                    if (!viewModel!!.isPhoneVerified()) {
                        getString(R.string.confirm_start_trip)
                    } else {
                        ""
                    }
                }
            }

            if (message.isEmpty()) {
                requestStartTrip(book)
            } else {

                activity?.let {
                    it.showConfirmDialog(message, {}, {
                        requestStartTrip(book)
                    })
                }
            }
        }
    }

    @SuppressLint("InflateParams")
    private fun showNavigationDialog() {

        val book = getCurrentBook() ?: return
        val latLngString = book.pickup!!.getLatLngString()
        val view = layoutInflater.inflate(R.layout.navigation_dialog, null)
        val dialog = requireContext().createBottomSheetDialog()

        val btnGoogle = view.findViewById<Button>(R.id.btnGoogle)
        val btnWaze = view.findViewById<Button>(R.id.btnWaze)
        val btnHereMap = view.findViewById<Button>(R.id.btnHereMap)
        val btnTencent = view.findViewById<Button>(R.id.btnTencent)
        val btnCancel = view.findViewById<Button>(R.id.btnCancel)
        val btnPetalMap = view.findViewById<Button>(R.id.btnPetalMap)

        val mapLanguage = viewModel!!.getMapLanguage()
        val google = requireContext().getGoogleMapsIntent(latLngString, mapLanguage)
        val waze = requireContext().getWazeIntent(latLngString)
        val here = requireContext().getHereMapIntent(latLngString)
        val tencent = requireContext().getTencentMapIntent(latLngString)
        val petalMap = requireContext().getPetalMapIntent(latLngString)

        if (!google.first) {
            btnGoogle.gone()
        }
        if (!waze.first) {
            btnWaze.gone()
        }
        if (!here.first) {
            btnHereMap.gone()
        }
        if (!tencent.first) {
            btnTencent.gone()
        }
        if (!petalMap.first) {
            btnPetalMap.gone()
        }

        btnGoogle.setUserClickLogger {
            startActivity(google.second)
            dialog.cancel()
        }
        btnWaze.setUserClickLogger {
            startActivity(waze.second)
            dialog.cancel()
        }
        btnHereMap.setUserClickLogger {
            startActivity(here.second)
            dialog.cancel()
        }
        btnTencent.setUserClickLogger {
            startActivity(tencent.second)
            dialog.cancel()
        }
        btnPetalMap.setUserClickLogger {
            // The Petal Maps handler alone stops when the fragment is detached, because
            // startActivity needs an attached fragment.
            if (!isAdded) return@setUserClickLogger
            startActivity(petalMap.second)
            dialog.cancel()
        }
        btnCancel.setUserClickLogger {
            dialog.cancel()
        }
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * Hides the location button, then fits the camera in one of three ways: chauffeur bookings use
     * their location list, shuttles use the device location and stops, and other bookings use
     * pickup, optional extra destination and destination.
     */
    private fun moveMapToRoute() {

        val book = getCurrentBook() ?: return
        val pickup = book.pickup ?: return
        btn_location.gone()
        val builder = LatLngBounds.Builder()

        if (book.isChauffeur) {

            val jumbo = if (book.pickUpTime.isNullOrEmpty()) {
                viewModel!!.isAutoAssigned(book.vehicleType)
            } else {
                viewModel!!.isAutoAssignedReservation(book.vehicleType)
            }

            // Drop-off items are included only for transport bookings that are auto-assigned and
            // whose status is not 4 or 5.
            val canShowExtras = book.isTransport && jumbo && !listOf(4, 5).contains(book.status)

            val locationItems = book.listLocationItems(
                isDropOff = canShowExtras
            )
            BookLocationViews.createMarkers(locationItems, builder, map, 0, 0, false)

            // Bounds are fitted only for two or more items. A single item simply centres on the
            // pickup, since one point does not give useful bounds.
            if (locationItems.size > 1) {

                map.moveCameraToBounds(builder.build())
                zoomOut()

            } else {
                val location = pickup.latLng
                map.moveCamera(location, false)
            }

            return

        } else if (book.isShuttle) {

            showShuttleRoute(book)
            return

        } else {

            // The camera moves to the pickup at once, so a booking without a destination ends here
            // centred on the pickup with only its marker.
            val location = pickup.latLng
            map.moveCamera(location, false)

            builder.include(location)

            val pickupLatLng = location

            if (pickupMarker != null) {

                pickupMarker?.setPosition(pickupLatLng.latitude, pickupLatLng.longitude)

            } else {

                val bitmap = loadBitmap(R.drawable.ic_marker_primary)

                pickupMarker = addMarker(bitmap, location)
            }

            val destination = book.destination ?: return
            val destinationLatLng = destination.latLng
            builder.include(destinationLatLng)

            destinationMarker?.remove()

            val extraDestination = book.extraDestination

            // With an extra destination, the stops get numbered icons: the first extra destination
            // is 1 and the final destination is 2, and any further extra entries are not drawn.
            // The old extra marker is removed first so repeated calls do not stack markers.
            if (extraDestination.isNullOrEmpty()) {
                destinationMarker = addMarker(
                    loadBitmap(R.drawable.ic_marker_red),
                    destinationLatLng
                )
            } else {

                val exDestinationCoordinate = extraDestination[0].latLng

                builder.include(exDestinationCoordinate)

                extraDestinationMarker?.remove()

                extraDestinationMarker = addMarker(
                    loadBitmap(R.drawable.ic_marker_red_number, 1),
                    exDestinationCoordinate
                )

                destinationMarker = addMarker(
                    loadBitmap(R.drawable.ic_marker_red_number, 2),
                    destinationLatLng
                )
            }

            // Bounds are fitted only when pickup and destination are more than 200 m apart. For
            // example, at 150 m the camera stays centred on the pickup instead of zooming in very
            // close.
            val result = FloatArray(1)
            Location.distanceBetween(
                pickupLatLng.latitude,
                pickupLatLng.longitude,
                destinationLatLng.latitude,
                destinationLatLng.longitude,
                result
            )

            if (result[0] > 200) {
                map.moveCameraToBounds(builder.build())
            }
        }
    }

    /**
     * A color, when given, goes to the marker helper along with the drawable. Here the
     * numbered-marker calls pass the numbers 1 and 2 in that argument.
     */
    private fun loadBitmap(res: Int, color: Int? = null): Bitmap {

        return loadMarkerBitmap(requireContext(), res, color)

    }

    /**
     * Runs once a location fix arrives. A null fix or a detached fragment leaves the map
     * unchanged. The device position becomes the first marker and is always inside the bounds.
     */
    private fun showShuttleRoute(book: Book) {

        requestLocation { location ->
            if (location != null && isAdded) {

                val pickupLatLng = LatLng(
                    location.latitude,
                    location.longitude
                )

                if (pickupMarker != null) {
                    pickupMarker?.setPosition(
                        pickupLatLng.latitude,
                        pickupLatLng.longitude
                    )
                } else {
                    pickupMarker = addMarker(
                        loadBitmap(R.drawable.ic_driver), pickupLatLng
                    )
                }

                val boundsBuilder = LatLngBounds.Builder()

                boundsBuilder.include(pickupLatLng)

                val locations = book.listShuttleLocationItems(
                    requireContext(),
                    use24h = viewModel!!.is24HourFormat()
                )
                // Shuttle stops are numbered from 1 in list order and all added to the bounds
                // before the fit and half-step zoom-out.
                locations.forEachIndexed { index, l ->
                    BookLocationViews.addMarker(
                        map,
                        boundsBuilder,
                        l,
                        index + 1,
                        R.drawable.ic_marker_green,
                        R.drawable.ic_marker_red_number,
                        false
                    )
                }
                map.moveCameraToBounds(boundsBuilder.build())
                zoomOut()
            }
        }

    }

    /**
     * A non-null duration is a count of minutes, formatted and used both in the server error
     * template and in the local fallback message. Null selects the general "not allowed" error.
     */
    private fun showStartTripError(duration: Long?) {

        if (duration != null) {

            val string =
                DateUtils.formatMinutes(duration.toInt(), requireContext())

            val message =
                getString(R.string.error_not_allow_start_trip_early, string)

            if (!showErrorDialog("error_not_allow_start_trip_early", duration = string)) {
                activity?.showMessage(message)
            }

        } else {

            if (!showErrorDialog("error_not_allow_start_trip")) {
                activity?.let {
                    val message = getString(R.string.error_not_allow_start_trip)
                    it.showMessage(message)
                }
            }

        }

    }

    /**
     * The activity is finished after either the server dialog or the local toast, so the
     * cancel-job error always ends this screen.
     */
    private fun showCancelJobError() {

        if (!showErrorDialog("error_cancel_job")) {
            activity?.showToastFromResource(R.string.error_cancel_job, false)
        }

        activity?.finish()
    }

    private fun showDriverBookOffError() {

        if (!showErrorDialog("error_driver_is_book_off")) {
            activity?.showToastFromResource(R.string.error_driver_is_book_off, false)
        }
    }

    /**
     * Without a flight identifier nothing is requested. Otherwise the reply comes through the
     * flightInfo observer in onViewCreated, which opens the dialog.
     */
    private fun fetchFlightInfo(book: Book) {

        if (!book.ident.isNullOrEmpty()) {

            viewModel!!.callSocketFlightInfo(book.ident, book.departureTime, book.faFlightID)

        }

    }

    /**
     * Starts from the passenger's number in the booking. A first note that is present and
     * non-empty replaces it with the getDriverId value. Empty notes keep the booking number.
     */
    private fun updatePassengerPhone(notes: ArrayList<String>) {

        val book = getCurrentBook() ?: return
        passengerPhone = book.psgPhone

        if (notes.isNotEmpty() && notes[0].isNotEmpty()) {
            passengerPhone = viewModel!!.getDriverId()
        }
    }

    private fun showOtherJobError() {

        if (!showErrorDialog("error_has_other_job")) {
            activity?.showToastFromResource(R.string.error_has_other_job, false)
        }
    }

    /**
     * Re-run from onResume and after each cancel-check result, so it must tolerate repeated calls.
     * It hides the header extras, fills addresses, payment, promo, fare and notes, and then hands
     * off to bindBookDetails and the shuttle and chauffeur binders.
     */
    private fun bindBookHeader(book: Book) {

        // During an active trip the phone is decided later by the notes observer. Otherwise it is
        // set here straight away.
        if (viewModel!!.isTripActive()) {
            viewModel!!.loadNotes()
        } else {
            passengerPhone = viewModel!!.getDriverId()
        }

        tv_sos.gone()

        imv_sos.gone()

        cst_book?.gone()

        btn_call?.gone()

        ll_book_bottom?.gone()

        btn_message?.gone()

        tvPickUp.visible()

        tvDestination?.visible()

        imv_navigation?.visible()

        btn_arrived2.text = getString(R.string.on_my_way)

        btn_arrived.text = getString(R.string.on_my_way)
        updateArrivedButtons()

        val services = book.services

        // Keeps only active services that have a name. For example, A active, B inactive and C
        // active with no name give just "A".
        val list = book.services?.filter { it.active }?.mapNotNull { it.serviceName }.orEmpty()

        if (list.isNotEmpty()) {
            tvAdditionalNew?.visible()
            tvAdditional?.visible()
            tvAdditionalNew?.text = list.joinToString(", ")

            tvAdditional?.text = list.joinToString(", ")
        } else {
            tvAdditionalNew?.gone()
            tvAdditional?.gone()
        }

        // The handlers are attached even when the labels are hidden, and both open the full
        // service list rather than the filtered names.
        tvAdditionalNew.setUserClickLogger {
            showServicesDialogList(services, currency = book.currencyISO!!)
        }
        tvAdditional.setUserClickLogger {
            showServicesDialogList(services, currency = book.currencyISO!!)
        }

        // The pax and luggage line appears only when both counts exist. With either missing, its
        // visibility is left as it was.
        if (book.paxNumber != null && book.luggageNumber != null) {
            tv_pax_luggage_bottom.visible()
            tv_pax_luggage_bottom.text =
                getString(
                    R.string.pax_luggage_number,
                    book.paxNumber?.toString(),
                    book.luggageNumber?.toString()
                )

        }
        tv_psg_name.gone()

        tv_pax_luggage.gone()
        tv_pax_number.gone()

        if (book.tripId.isNullOrEmpty()) {
            tvPickUp.setCompoundDrawables(R.drawable.ic_pick, 0, 0, 0)
            tvDestination.setCompoundDrawables(R.drawable.ic_des, 0, 0, 0)
            tvExDestination.setCompoundDrawables(R.drawable.ic_des_1, 0, 0, 0)
        }

        val pickup = book.pickup!!
        val statusCode = viewModel!!.getStatusCode()

        if (pickup.addressDetails != null) {
            tvPickUp.text = pickup.shortAddress(statusCode)
        } else {
            tvPickUp.text = pickup.address
        }

        val destination = book.destination
        val extraDestination = book.extraDestination

        // Immediate bookings (no pickup time) and reservations use different auto-assign checks.
        // When the check is false, both destination rows are hidden, whatever the destination
        // data.
        val jumbo = if (book.pickUpTime.isNullOrEmpty()) {
            viewModel!!.isAutoAssigned(book.vehicleType)
        } else {
            viewModel!!.isAutoAssignedReservation(book.vehicleType)
        }

        if (!jumbo) {
            llExDestination.gone()
            llDestination.gone()
        } else {
            llDestination.visible()
        }

        if (destination != null) {
            if (destination.addressDetails != null) {
                tvDestination.text = destination.shortAddress(statusCode)
            } else {
                tvDestination.text = destination.address
            }
            tvDestination.visible()

            // With an extra destination, the final destination switches to the second-stop icon,
            // and only the first extra entry is shown.
            if (!extraDestination.isNullOrEmpty()) {
                llExDestination.visible()

                tvDestination.setCompoundDrawables(R.drawable.ic_des_2, 0, 0, 0)

                if (extraDestination[0].addressDetails != null) {
                    tvExDestination.text = extraDestination[0].shortAddress(statusCode)
                } else {
                    tvExDestination.text = extraDestination[0].address
                }
            }
        } else {
            tvDestination.gone()
        }


        /**
         * Payment Info
         */

        val paymentText = book.getPaymentText(requireContext())


        // Payment tags are hidden while isSharingLocation is true or when the booking has no
        // payment text. Offline payments get green styling, others blue.
        if (!viewModel!!.isSharingLocation() && paymentText != null) {
            /**
             * Handle Status Payment
             */

            val paymentView = tvPaymentMethodOnTop


            paymentView.setBackgroundTintFromColor(
                if (book.isOfflinePayment()) R.color.green_30 else R.color.blue_30
            )

            paymentView.setTextColor(
                requireContext().getColorRes(
                    if (book.isOfflinePayment()) R.color.green_2 else R.color.text_blue
                )
            )

            paymentView.text = paymentText

            if (book.showPrimaryPayment) {
                val primaryText = book.getPaymentText(requireContext(), book.primaryPartialMethod)

                if (primaryText != null) {
                    val paymentView2 = tvPaymentMethodOnTop2

                    paymentView2.text = primaryText

                    paymentView2.visible()

                    paymentView2.setBackgroundTintFromColor(
                        R.color.blue_30
                    )
                    paymentView2.setTextColor(
                        requireContext().getColorRes(R.color.text_blue)
                    )
                }
            } else {
                tvPaymentMethodOnTop2.gone()
            }
        } else {
            tvPaymentMethodOnTop.gone()
            tvPaymentMethodOnTop2.gone()
        }

        val isFf = book.isFounderFund

        /**
         * Handle Promo Value
         */

        val promoValue = book.promoValue

        // Founder-fund bookings show a fixed label in place of the promo value, but only when a
        // promo value exists. Otherwise the promo view is hidden.
        if (promoValue.isNullOrEmpty()) {
            tv_promo_on_top.gone()

        } else {
            tv_promo_on_top.visible()

            if (isFf) {
                imvDetailFounderFund.visible()

                tv_promo_on_top.text = getString(R.string.founder_fund)

                imvDetailFounderFund
                    .setUserClickLogger {

                        // Opens the getTripCount value as a view intent, only when it is
                        // non-empty.
                        val tripCount = viewModel!!.getTripCount()

                        if (!tripCount.isNullOrEmpty()) {

                            val intent = Intent(
                                "android.intent.action.VIEW",
                                Uri.parse(tripCount)
                            )

                            startActivity(intent)
                        }
                    }
            }
        }


        tvNoteNew.text = book.note

        // Whitespace-only notes count as empty, so the note view is hidden for them.
        if (book.note?.trim().isNullOrEmpty()) {
            tvNoteNew.gone()
        } else {

            tvNoteNew.visible()

            tvNoteNew.checkEllipsisAndNotify {

                activity?.run {
                    showInformDialog(R.string.note, book.note!!)
                }
            }
        }

        updateBalanceNote(book)

        /**
         * ETA FARE
         */

        val isDutyOn = viewModel!!.isBackgroundMode(book.vehicleType)

        // Either total can be null. The display below formats a null total as 0.0.
        val total = if (useTotalWithoutPromo) book.totalWithoutPromo else book.fare

        // True only when the total is exactly 0.0, there is no destination, and typeRate is 0. For
        // example, a 0.0 fare with no destination hides the estimate. A null total does not equal
        // 0.0, so it does not trigger this.
        val unavTypeRate = (total == 0.0 && book.destination == null && book.typeRate == 0)

        if (isFf) {

            tv_eta_fare_on_top.text =
                CurrencyFormatter.format(book.currencyISO, book.fare ?: 0.0)
            tv_eta_fare_on_top.visible()
        } else if (isDutyOn && !unavTypeRate) {

            tv_eta_fare_on_top.text =
                CurrencyFormatter.format(book.currencyISO, total ?: 0.0)

            tv_eta_fare_on_top.visible()
        } else {
            tv_eta_fare_on_top.gone()
        }

        // Only after the map is ready, so fitting never runs against an uninitialised map.
        if (autoFitMap) {
            moveMapToRoute()
        }

        bindBookDetails(book)

        // Checked after bindBookDetails, so a gross-earnings booking hides this fare whichever
        // branch above made it visible.
        if (book.isShowGrossEarning()) {
            tv_eta_fare_on_top.gone()
        }

        /**
         * Chauffeur
         */

        if (book.isChauffeur) {
            // The top location list is rebuilt from scratch so repeated binds do not pile up rows.
            // Only the first drop-off-inclusive item is shown.
            cst_location_top.gone()
            ll_location_top.removeAllViews()
            val location = book.listLocationItems(
                isDropOff = true
            ).firstOrNull()
            if (location != null) {
                BookLocationViews.addLocationItem(
                    ll_location_top, location,
                    true,
                    statusCode,
                    0, false, {}
                )
            }
        }

        if (book.isShuttle) {
            bindShuttleDetails(book)
        }

        if (book.isChauffeur) {
            updateChauffeurSlide(book)
        }
    }

    /**
     * A missing location still initialises the map, with a null start position. Nothing is set up
     * if the fragment was detached while waiting for the location.
     */
    private fun showDriverMap() {
        requestLocation {

            val latLng = it?.let {
                LatLng(it.latitude, it.longitude)
            }

            if (!isAdded) return@requestLocation

            map.initMap(
                childFragmentManager,
                viewModel!!.useDefaultMap(),
                latLng,
                object : QUpMap.MapListener() {
                    // Turns on auto-fit before drawing the route, so every later header bind
                    // re-fits the camera too.
                    override fun onMapReady() {
                        autoFitMap = true
                        moveMapToRoute()
                    }
                },
                viewModel!!.isCompassEnabled(),
                viewModel!!.getMapStyle()
            )
        }
    }

    /**
     * Shown only when canStartJob is true, the payment type is 13 or 20, and an amount remains.
     * For example, 12.5 remaining shows the formatted amount when isRegionAllowed is false, and
     * the "collect at the end" text when it is true.
     */
    private fun updateBalanceNote(book: Book) {

        val payBalCash = (book.paymentType == 13 || book.paymentType == 20)

        if (viewModel!!.canStartJob() && payBalCash && book.remainingAmount > 0) {

            if (!viewModel!!.isRegionAllowed(book.vehicleType)) {
                val amount = CurrencyFormatter.format(book.currencyISO, book.remainingAmount)

                tvNoteBalance.text =
                    getString(R.string.remind_collect_money, amount)
            } else {
                tvNoteBalance.text =
                    getString(R.string.remind_collect_money_at_the_end)
            }


            tvNoteBalance.visible()

        } else {
            tvNoteBalance.gone()
        }
    }

    /**
     * Swaps the slide area for the card area and rebuilds the card from an empty container, so
     * repeated binds leave a single card. The card's callbacks send cancel, call, directions and
     * flight taps to this fragment's own handlers.
     */
    private fun updateChauffeurSlide(book: Book) {

        cst_slide.gone()
        cst_slide_card_info.visible()

        val services = book.services
        val servicesList = book.services?.filter { it.active }?.mapNotNull { it.serviceName }.orEmpty()

        ll_book_content.removeAllViews()
        with(BookCardFactory) {
            ll_book_content.addBookInfoCard(
                book,
                servicesActive = ArrayList(servicesList),
                availableBookOffPreference = useTotalWithoutPromo,
                showBookID = true,
                isHideFARE = false,
                showCallButton = viewModel!!.isTripActive(),
                showVoIPButton = viewModel!!.isOnline(),
                onBookSwitch = false,
                hideTotalFare = false,
                serviceClick = {
                    showServicesDialogList(services, book.currencyISO!!)
                },
                viewAll = {
                    val intent = BookLocationActivity.createIntent(requireContext(), book)
                    startActivity(intent)
                },
                direction = {
                    showNavigationDialog()
                },
                cancelOrder = {
                    requestCancelBook()
                },
                onCallClick = {
                    callPassenger()
                },
                flightClick = { fetchFlightInfo(book) }
            )
        }
    }

    /**
     * Returns a function that passes the given phone number to startCall.
     */
    private fun createStatusCallback(): (String) -> Unit {
        return { phone -> startCall(phone) }
    }

    /**
     * During an active trip, calls passengerPhone directly, or offers VoIP choices when the
     * booking allows VoIP. Outside an active trip it falls back to the help-centre call.
     */
    private fun callPassenger() {

        if (viewModel!!.isTripActive()) {

            val book = getCurrentBook() ?: return

            if (!book.isShowVoip(isSupportCall = viewModel!!.isOnline())) {
                startCall(passengerPhone)
            } else {
                showCallOption(
                    voipSip = book.voipAccount,
                    phone = passengerPhone,
                    name = book.psgName,
                    sourceQup = viewModel!!.isRouteLocked(),
                    bookId = bookId
                )
            }
        } else {
            callPhone()
        }

    }

    /**
     * Dials the getDriverId value directly unless help-centre VoIP is enabled, in which case the
     * call options are shown with the help-centre label.
     */
    private fun callPhone() {

        val phoneNumber = viewModel!!.getDriverId()

        if (viewModel!!.isHelpCentreVoipEnabled()) {
            showCallOption(
                viewModel!!.getDropoffAddress(),
                phoneNumber,
                getString(R.string.help_centre),
                viewModel!!.isPaymentPending(),
                sourceFleet = true
            )
        } else {
            startCall(phoneNumber)
        }
    }

    /**
     * Only request 105 with RESULT_OK re-enters the start flow. Any other result is left to the
     * default handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 105 && resultCode == Activity.RESULT_OK) {
            confirmStartTrip()
        }
    }

    /**
     * Switches the screen to the shuttle layout: hides the standard header and detail, shows the
     * street/shuttle panel, and binds the booking id, notes, first location, first pickup point
     * and the start buttons. It also hides the host activity's header when that activity is an
     * AppActivity2.
     */
    @SuppressLint("SetTextI18n")
    private fun bindShuttleDetails(book: Book) {
        // Reuses the cached view only while it is still a child of fl_street_hailing. Otherwise it
        // inflates without attaching, adds the view once, and caches it.
        val view = shuttleView?.takeIf { it.parent == fl_street_hailing } ?: layoutInflater.inflate(
            R.layout.book_detail_street_frag,
            fl_street_hailing,
            false
        )
        if (view.parent == null) fl_street_hailing.addView(view)
        shuttleView = view
        cst_top.gone()
        cst_book_detail.gone()
        fl_street_hailing.slide_shuttle.visible()
        fl_street_hailing.slide_street.gone()
        fl_street_hailing.visible()

        fl_street_hailing.tv_st_book_id.text = "#${book.bookId}"
        fl_street_hailing.shuttle_tv_notes.text = book.note

        fl_street_hailing.btn_st_location.setUserClickLogger {
            moveMapToRoute()
        }

        fl_street_hailing.btn_st_sos.gone()

        fl_street_hailing.imv_st_navigation.setUserClickLogger {
            showNavigationDialog()
        }

        // Cleared on every bind and left expanded, matching the 180-degree arrow set below.
        fl_street_hailing.ll_travellers.removeAllViews()

        fl_street_hailing.tv_travellers.setUserClickLogger {
            toggleTravellers()
        }

        fl_street_hailing.imv_travellers.rotateView(180F)

        fl_street_hailing.ll_travellers.visible()

        val bookSheetBehavior = BottomSheetBehavior.from(fl_street_hailing.ll_slide)

        fl_street_hailing.ll_slide.isNestedScrollingEnabled = true

        val context = requireContext()
        val loggedIn = viewModel!!.is24HourFormat()
        val location = book.listShuttleLocationItems(
            context,
            use24h = loggedIn,
            isAllItem = true
        ).firstOrNull()
        fl_street_hailing.ll_sl_location.removeAllViews()
        if (location != null) {
            BookLocationViews.addShuttleLocation(
                fl_street_hailing.ll_sl_location, location, 0, viewModel!!.getStatusCode(),
                false, true, false, true, false,
                true,
                bookSheetBehavior, -1
            ) {}
        }

        // Only the first pickup point is bound to the card and destination text. A null or empty
        // list passes null, and the destination text becomes null.
        val subBookings = book.puPoints
        val firstBooking = if (subBookings == null) {
            null
        } else {
            subBookings.firstOrNull()
        }

        BookCardFactory.bindCardDetails(view, firstBooking)

        fl_street_hailing.tv_st_destination.text =
            firstBooking?.address?.shortAddress(viewModel!!.getStatusCode())

        fl_street_hailing.tv_st_position.setBackgroundTintFromColor(
            R.color.green_3
        )

        btn_arrived2.text = getString(R.string.start_trip)

        btn_arrived.text = getString(R.string.start_trip)

        fl_street_hailing.tv_shuttle_more.setUserClickLogger {
            startActivity(
                BookLocationActivity.createIntent(
                    requireContext(),
                    book
                )
            )
        }

        fl_street_hailing.sl_imv_back.visible()

        // Goes to main and then finishes the activity, so the shuttle back arrow leaves this
        // screen completely.
        fl_street_hailing.sl_imv_back.setUserClickLogger {
            onBackPressed()
            activity?.finish()
        }

        (activity as? AppActivity2<*>)?.setHeaderVisibility(View.GONE)
    }

    /**
     * Fills the expanded detail panel. Flight info, rate title, schedule, notes, pax and luggage,
     * addresses, fare, payment, promo and avatar each pick their text or visibility from the
     * booking and the view-model flags.
     */
    private fun bindBookDetails(book: Book) {
        viewOrder.gone()
        tvOrderItem.gone()
        tvViewOrder.gone()

        // Airline bookings get chat and never the call button. For other bookings the call button
        // depends on trip state, route lock or VoIP support.
        if (book.isAirline) {
            btn_chat_operator.visible()
        } else {
            btn_chat_operator.gone()
        }

        val isRoutedLocked = viewModel!!.isRouteLocked()

        if ((viewModel!!.isTripActive() ||
                    isRoutedLocked ||
                    book.isShowVoip(viewModel!!.isOnline())) &&
            !book.isAirline
        ) {
            btn_call_operator?.visible()
        } else {
            btn_call_operator?.gone()
        }

        tv_vehicle_type.text = book.vehicleType

        val name = if (book.psgName.isNullOrEmpty()) {
            getString(R.string.no_name)
        } else {
            book.psgName
        }

        tvPaxName.text = name

        if (book.isVIP) {
            tvPaxName.compoundDrawablePadding = 8
            tvPaxName.setCompoundDrawables(0, 0, R.drawable.ic_my_trips_vip, 0)
        }

        if (book.pricingType == 1) {
            imgAffiliateRide.visible()
        } else {
            imgAffiliateRide.gone()
        }

        if (book.isDispatchRideSharing) {
            imgSharingRate.visible()
        } else {
            imgSharingRate.gone()
        }

        var airlineInfo: CharSequence? = null
        if (book.hasFlightInfo()) {
            airlineInfo = book.airlineAndFlight
        }

        // A type of 1 or 0 adds a fixed label. When flight info also exists, the two are joined as
        // "label - flight". With no label, only the flight text is shown, and the view is hidden
        // when there is none.
        var toAirport = 0

        when (book.type) {
            1 -> {
                toAirport = R.string.meet_greet
            }

            0 -> {
                toAirport = R.string.on_curb
            }
        }

        if (toAirport != 0) {
            if (airlineInfo.isNullOrEmpty()) {
                tv_flight_info.text = getString(toAirport)
            } else {

                val text = String.format(
                    "%s - %s", getString(toAirport), airlineInfo
                )
                tv_flight_info.text = text
            }
        } else {
            if (airlineInfo.isNullOrEmpty()) {
                tv_flight_info.gone()
            } else {
                tv_flight_info.text = airlineInfo
            }
        }

        val icon: Int

        // The detail indicator appears only when a flight identifier exists, which is also the
        // only case where the click below requests flight info.
        if (book.ident.isNullOrEmpty()) {
            icon = 0
        } else icon = R.drawable.ic_detail

        tv_flight_info.setCompoundDrawables(
            R.drawable.ic_flight_info,
            0,
            icon,
            0
        )

        tv_flight_info.setUserClickLogger {
            fetchFlightInfo(book)
        }

        // typeRate 2 or 3 takes priority over typeMode. When neither applies, the view is hidden
        // and its text is set to the default empty string.
        var titleRate: String? = ""
        when (book.typeRate) {
            2 -> {
                titleRate = book.packageRateName
            }

            3 -> {
                titleRate = getString(R.string.round_trip)
            }

            else -> when (book.typeMode) {
                1 -> {
                    titleRate = getString(R.string.from_airport)
                }

                2 -> {
                    titleRate = getString(R.string.to_airport)
                }

                else -> {
                    tv_type_rate.gone()
                }
            }
        }
        tv_type_rate.text = titleRate

        tvTime.text =
            book.getPickUpDateTime(requireContext(), viewModel!!.is24HourFormat())

        // The schedule line appears only for bookings with a pickup time, formatted in the
        // pickup's timezone.
        if (book.pickUpTime.isNullOrEmpty()) {
            tv_schedule_for.gone()
        } else {
            tv_schedule_for.visible()
            tv_schedule_for.text = String.format(
                Locale.getDefault(), "%s %s",
                getString(R.string.scheduled_for),
                DateUtils.formatDateTime(
                    book.pickUpTime!!,
                    book.pickup?.timezone,
                    viewModel!!.is24HourFormat()
                )
            )
        }

        tvNote.text = book.note

        if (book.note.isNullOrEmpty()) {
            tvNote.gone()
        } else {

            tvNote.visible()
            tvNote.addLayoutListener(
                R.drawable.ic_note
            ) {

                activity?.run {
                    showInformDialog(R.string.note, book.note!!)
                }
            }
        }

        // The pax/luggage group is hidden only when both counts are missing. Each count view is
        // hidden on its own when its value is null.
        if (book.paxNumber == null && book.luggageNumber == null) {
            viewPersonLuggage.gone()
        }

        if (book.paxNumber == null) {
            tvPerson.gone()
        } else {
            tvPerson.text = book.paxNumber.toString()
        }

        if (book.luggageNumber == null) {
            tvLuggage.gone()
        } else {
            tvLuggage.text = book.luggageNumber.toString()
        }

        val pickup = book.pickup!!
        val statusCode = viewModel!!.getStatusCode()

        if (pickup.addressDetails != null) {

            tvPickup.text = pickup.shortAddress(statusCode)

            tvPickupSub.text = pickup.subAddress(statusCode)

        } else {

            tvPickupSub.gone()

            tvPickup.text = pickup.address
        }


        val destination = book.destination

        // Starts the destination badge as "2" on the circle background. With no extra destination
        // it turns back into the plain destination icon with no number.
        if (destination != null && !destination.address.isNullOrEmpty()) {

            tvDestination.visible()
            imvDes.visible()
            imvDes.background =
                activity?.getDrawableRes(R.drawable.circle_destination)
            imvDes.text = "2"
            if (destination.addressDetails != null) {
                tvDestinationInfo.text = destination.shortAddress(statusCode)

                val subAddress = destination.subAddress(statusCode)

                if (!subAddress.isNullOrEmpty()) {
                    tvDestinationSub.visible()
                    tvDestinationSub.text = subAddress
                }
            } else {
                tvDestinationSub.gone()
                tvDestinationInfo.text = destination.address
            }

            if (book.extraDestination.isNullOrEmpty()) {

                imvDes.background = activity?.getDrawableRes(R.drawable.ic_des)
                imvDes.text = ""

            } else {
                val pos = 0

                tvExDestinationInfo.visible()
                imvExDes.visible()
                if (book.extraDestination!![pos].addressDetails != null) {
                    tvExDestinationInfo.text =
                        book.extraDestination!![pos].shortAddress(statusCode)
                    tvExDestinationSub.text =
                        book.extraDestination!![pos].subAddress(statusCode)
                } else {

                    tvExDestinationSub.gone()
                    tvExDestinationInfo.text =
                        book.extraDestination!![pos].address
                }
            }
        }

        // BindPayment
        val fare = if (useTotalWithoutPromo) book.totalWithoutPromo else book.fare

        val isFf = book.isFounderFund
        // Founder-fund bookings always show the raw fare. Other bookings show it only when
        // isDismissed is true and the ETA is not hidden.
        val showFare = viewModel!!.isDismissed(book.vehicleType)
        val hideEta = book.isHideEta

        if (isFf) {

            tvFare.text =
                CurrencyFormatter.format(book.currencyISO, book.fare ?: 0.0)
            tvFare.visible()
        } else if (showFare && !hideEta) {
            tvFare.text =
                CurrencyFormatter.format(book.currencyISO, fare ?: 0.0)
            tvFare.visible()
        } else {
            tvFare.gone()
        }

        if (book.isShowGrossEarning()) {
            tvFare.gone()
        }
        /**
         * Payment Info
         */

        val paymentText = book.getPaymentText(requireContext())


        if (!viewModel!!.isSharingLocation() && paymentText != null) {
            /**
             * Handle Status Payment
             */

            val paymentView = tvPaymentMethod

            paymentView.visible()

            val drawableStartup = if(book.isOfflinePayment()) {
                activity?.getDrawableRes(R.drawable.bg_tag_offline)
            } else {
                activity?.getDrawableRes(R.drawable.bg_tag_online)
            }

            paymentView.background = drawableStartup

            paymentView.text = paymentText

            if (book.showPrimaryPayment) {
                tvPaymentMethod2.visible()
                val primaryText = book.getPaymentText(requireContext(), book.primaryPartialMethod)
                if (primaryText != null) {
                    tvPaymentMethod2.text = primaryText
                }
                tvPaymentMethod2.background = activity?.getDrawableRes(R.drawable.bg_tag_online)
            } else {
                tvPaymentMethod2.gone()
            }
        } else {
            tvPaymentMethod2.gone()
            tvPaymentMethod.gone()
        }

        /**
         * Handle Promo Value
         */

        val promoValue = book.promoValue

        if (isFf) {

            tvPromo.visible()

            tvPromo.text = getString(R.string.founder_fund)


            imvDetailFounderFund2.setUserClickLogger {

                val tripCount = viewModel!!.getTripCount()

                if (!tripCount.isNullOrEmpty()) {

                    val intent = Intent(
                        "android.intent.action.VIEW",
                        Uri.parse(tripCount)
                    )

                    startActivity(intent)
                }
            }

        } else {

            if (promoValue.isNullOrEmpty()) {

                tvPromo.gone()

            } else {

                tvPromo.visible()
            }

        }

        // The whole payment block is hidden only when fare, payment method and promo are all gone.
        if (tvFare.visibility == View.GONE &&
            tvPaymentMethod.visibility == View.GONE &&
            tvPromo.visibility == View.GONE
        ) {
            viewPaymentInfo.gone()
        }

        if (!book.psgAvatar.isNullOrEmpty()) {

            // The image URL is the getVehicleName value followed by the avatar path. The bitmap is
            // skipped when null or when the avatar view no longer exists.
            val load = Glide.with(activity)
                .load(viewModel!!.getVehicleName() + book.psgAvatar)

            load.asBitmap().into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    bitmap: Bitmap?,
                    glideAnimation: GlideAnimation<in Bitmap>?
                ) {

                    if (bitmap == null) return

                    if (imvAvatar == null) return

                    imvAvatar.setImageBitmap(bitmap)

                }
            })
        }

        // Locale.US keeps the formatting independent of the device locale.
        tvBookId.text = String.format(Locale.US, "#%s", bookId)

        // Chauffeur location rows are rebuilt from scratch each bind, and tapping the list opens
        // the full location screen.
        if (book.isChauffeur) {
            ll_location.removeAllViews()
            cst_location.gone()
            BookLocationViews.addLocations(book.listLocationItems(
                showLabel = true
            ), ll_location, false, statusCode, false, 0, {}) {
                startActivity(
                    BookLocationActivity.createIntent(
                        requireContext(),
                        book
                    )
                )
            }
        }
    }

    /**
     * Without a location fix, or once the fragment is detached, no start request is sent and
     * nothing is shown to the user. Otherwise the result comes back through jobResult.
     */
    private fun requestStartTrip(book: Book) {
        requestLocation { location ->
            if (location != null && isAdded) {
                viewModel!!.startJob(book.bookId!!, location)
            }
        }
    }

    /**
     * Posts a bookings-changed event and removes the calendar reminder for this booking before
     * opening the bookings list and finishing the current activity.
     */
    private fun openBooksAndFinish() {
        val activity = activity ?: return
        bus.post(BookingsChangedEvent())
        NotificationHandler.removeCalendarReminder(activity, bookId)
        activity.startActivity(BooksActivity.createIntent(activity, bookId))
        activity.finish()
    }

}
