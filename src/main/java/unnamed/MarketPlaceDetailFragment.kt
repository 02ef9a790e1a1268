/*
 * Shows one marketplace booking to a driver and lets them accept it, with a second panel that maps
 * the route. onViewCreated fills the info panel through bindBookInfo, which also starts a
 * directions request. The directions result stores the distance to pickup, which
 * checkLocationAndAccept later compares with the view model's limit before it calls acceptBook.
 * The accept result comes back through acceptBookLiveData into handleReturnCode, which picks a
 * server message by key or a local string and decides whether to leave the screen. The navigate
 * and back buttons, and the back key, switch between the info panel and the map panel.
 */
package unnamed

import android.annotation.SuppressLint
import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PolylineOptions
import com.ralvalix.driver.ui.bookings.BooksActivity
import com.ralvalix.driver.ui.bookings.location.BookLocationActivity
import com.ralvalix.driver.ui.note.NoteActivity
import com.ydrive.driver.R
import kotlinx.android.synthetic.main.market_place_detail_frag.*
import javax.inject.Inject

/**
 * Most members reach the view model through viewModel!!, so they must only run after the base
 * fragment has set it up.
 */
class MarketPlaceDetailFragment @Inject constructor() : BaseFragment<MarketPlaceDetailViewModel>() {
    /**
     * Field injection fills the booking. If it is still null when the view is created, the screen
     * stays unbound and no listener or observer is set.
     */
    @Inject
    @JvmField
    var book: Book? = null

    /**
     * Checked by loadMap. Once it is true, later taps on navigate only switch panels and do not
     * start the map again.
     */
    internal var mapLoaded: Boolean = false
    /**
     * Null until the first directions result arrives. checkLocationAndAccept reads null as 0.0, so
     * accepting before the result comes back never shows the far-away warning.
     */
    internal var distanceToPickup: Double? = null
    /**
     * Holds the overlays that drawRoute adds to the map, which is one polyline for each call.
     */
    private var mapOverlays: ArrayList<Any> = arrayListOf()

    override val layoutId: Int get() {
        return R.layout.market_place_detail_frag
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)

        // Returning here skips all binding, click handlers and LiveData observers, so the panels
        // keep their inflated state and none of the buttons do anything.
        book ?: return

        bindBookInfo()

        // Both the close icon and the booking id label close the hosting activity.
        imv_close.setUserClickLogger {
            activity?.finish()
        }

        tvBookId.setUserClickLogger {
            activity?.finish()
        }

        btn_accept.setUserClickLogger {
            checkLocationAndAccept()
        }

        // The request is only sent when the booking has an ident. This matches bindBookInfo, which
        // only shows the detail arrow on this label in that case.
        tvFlight.setUserClickLogger {
            if (!book!!.ident.isNullOrEmpty()) {
                viewModel!!.callSocketFlightInfo(book?.ident, book?.departureTime, book?.faFlightID)
            }
        }

        // loadMap does nothing after the first time, so repeated taps only swap the visible panel.
        imvNavigate.setUserClickLogger {
            loadMap()
            viewBookInfo.hide()
            viewMaps.show()
        }

        imvBack.setUserClickLogger {
            viewBookInfo.show()
            viewMaps.hide()
        }

        // One observer per result stream, tied to the view lifecycle so a recreated view does not
        // handle the same emission twice.
        viewModel!!.acceptBookLiveData.observe(viewLifecycleOwner) {
            handleReturnCode(it)
        }
        viewModel!!.flightInfoLiveData.observe(viewLifecycleOwner) {
            FlightInfoDialog(requireActivity(), it, viewModel!!.isOnline, book!!).show()
        }
        // Runs when the request started in bindBookInfo returns. It stops the progress indicator,
        // shows the formatted distance and keeps the raw value for the check made on accept.
        viewModel!!.directionsLiveData.observe(viewLifecycleOwner) {
            pgDirection.hide()
            tvDistanceToAddress.text = UiHelperKt.formatDistanceWithUnit(requireActivity(), it.distance, viewModel!!.preferredLanguage)
            distanceToPickup = it.distance
        }

        // keep the back button level with the navigate button
        imvNavigate.viewTreeObserver.addOnGlobalLayoutListener {
            // The listener fires on every layout pass and can outlive the view, so it checks that
            // the navigate button still resolves before it reads the button's position.
            if (imvNavigate == null) {
                return@addOnGlobalLayoutListener
            }
            val positionRight = IntArray(2)
            imvNavigate.getLocationOnScreen(positionRight)
            val y = positionRight[1]
            imvBack.y = y.toFloat() - 65
        }
    }

    /**
     * Every handled code has two paths. If the server has a message for the code's key, an
     * ErrorDialog shows it with the region, "#"+bookId and the driver's full name filled in. If
     * not, a local string resource is shown instead. Codes with no branch here, such as 311, do
     * nothing.
     */
    private fun handleReturnCode(acceptResponse: AcceptBookResponse) {
        when (acceptResponse.returnCode) {
            200 -> {
                // On success a reservation stays on this screen to show a confirmation, while an
                // immediate booking opens the bookings screen straight away.
                if (book!!.isReservation) {
                    // The status is changed on the shared Book object before BookUpdatedEvent is
                    // posted, so subscribers see the new value.
                    book!!.updateStatus = 2
                    getEventBus().post(BookUpdatedEvent(book!!))

                    NotificationHandler.scheduleBookReminder(requireActivity(), viewModel!!.statusCode, book!!)
                    val message = viewModel!!.findByKey("driver_accept_reservation")
                    if (message != null) {
                        ErrorDialog(requireActivity(), message, UiHelperKt.replacePlaceholders(message.message, null,
                                viewModel!!.getRegion(), "#${this.book?.bookId}", null,
                                viewModel!!.getFullName(), null, null, null, null, null, null, null, null, null
                        ),
                                { startActivity(parseDeepLinkIntent(it, requireActivity())) },
                                {
                                    // When the reservation confirmation is dismissed,
                                    // BookCancelledEvent is posted for this booking and then the
                                    // screen closes, in both the ErrorDialog path and the fallback
                                    // path.
                                    getEventBus().post(BookCancelledEvent(book!!))
                                    activity?.finish()
                                }).show()
                    } else {
                        activity?.showResourceMessageDialog(R.string.driver_accept_reservation) {
                            getEventBus().post(BookCancelledEvent(book!!))
                            activity?.finish()
                        }
                    }
                } else {
                    // The activity is captured once. If the fragment is already detached, nothing
                    // happens, including stopping the tone.
                    val activity = activity ?: return
                    AlertPlayer.stopTone()
                    getEventBus().post(ReloadEvent())
                    // book.bookId!! throws if the accepted booking has no id.
                    activity.startActivity(BooksActivity.createIntent(activity, book!!.bookId!!))
                    activity.finish()
                }
            }
            // The limit from the response goes into the 14th argument of replacePlaceholders, and
            // into the format argument of the fallback string. Code 302 puts the same value one
            // slot earlier, so moving either changes which placeholder receives it.
            303 -> {
                // error_limit_job
                val message = viewModel!!.findByKey("error_limit_job")
                if (message != null) {
                    ErrorDialog(requireActivity(), message, UiHelperKt.replacePlaceholders(message.message, null,
                            viewModel!!.getRegion(), "#${this.book?.bookId}", null,
                            viewModel!!.getFullName(), null, null, null, null,
                            null, null, null, acceptResponse.limit?.toString(), null
                    ),
                            { startActivity(parseDeepLinkIntent(it, requireActivity())) },
                            NoOpCallbackD).show()
                } else {
                    activity?.showMessageDialog(getString(R.string.error_limit_job, acceptResponse.limit))
                }
            }
            // Like 302, 303, 304 and 308, this branch passes its own callback object as the second
            // dialog action and does not close the screen here, so the driver stays on the
            // booking.
            301 -> {
                // error_overlap_time
                val message = viewModel!!.findByKey("error_overlap_time")
                if (message != null) {
                    ErrorDialog(requireActivity(), message, UiHelperKt.replacePlaceholders(message.message, null,
                            viewModel!!.getRegion(), "#${this.book?.bookId}", null,
                            viewModel!!.getFullName(), null, null, null, null, null, null, null, null, null),
                            { startActivity(parseDeepLinkIntent(it, requireActivity())) },
                            NoOpCallbackA).show()
                } else {
                    activity?.showResourceMessageDialog(R.string.error_overlap_time)
                }
            }
            // The limit is passed in the 13th argument of replacePlaceholders. With a null limit,
            // that slot gets null and the fallback string formats "null".
            302 -> {
                // error_max_accept_all_time
                val message = viewModel!!.findByKey("error_max_accept_all_time")
                if (message != null) {
                    ErrorDialog(requireActivity(), message, UiHelperKt.replacePlaceholders(message.message, null,
                            viewModel!!.getRegion(), "#${this.book?.bookId}", null,
                            viewModel!!.getFullName(), null, null, null, null,
                            null, null, acceptResponse.limit?.toString(), null, null
                    ),
                            { startActivity(parseDeepLinkIntent(it, requireActivity())) },
                            NoOpCallbackC).show()
                } else {
                    activity?.showMessageDialog(getString(R.string.error_max_accept_all_time, acceptResponse.limit))
                }
            }
            304 -> {
                // error_another_driver_accept
                val message = viewModel!!.findByKey("error_another_driver_accept")
                if (message != null) {
                    ErrorDialog(requireActivity(), message, UiHelperKt.replacePlaceholders(message.message, null,
                            viewModel!!.getRegion(), "#${this.book?.bookId}", null,
                            viewModel!!.getFullName(), null, null, null, null, null, null, null, null, null
                    ),
                            { startActivity(parseDeepLinkIntent(it, requireActivity())) },
                            NoOpCallbackB).show()
                } else {
                    // The fallback string formats the raw booking id, while the server message
                    // path uses the "#"-prefixed id.
                    activity?.showMessageDialog(getString(R.string.error_another_driver_accept, book!!.bookId))
                }
            }
            // Codes 305, 306, 307, 309, 310 and 313 all end the same way in both paths. On
            // dismissal they post BookCancelledEvent and finish the activity, so the booking is
            // dropped from this screen.
            305 -> {
                // market_error_cancel_pax
                val message = viewModel!!.findByKey("market_error_cancel_pax")
                if (message != null) {
                    ErrorDialog(requireActivity(), message, UiHelperKt.replacePlaceholders(message.message, null,
                            viewModel!!.getRegion(), "#${this.book?.bookId}", null,
                            viewModel!!.getFullName(), null, null, null, null, null, null, null, null, null
                    ),
                            { startActivity(parseDeepLinkIntent(it, requireActivity())) },
                            {
                                getEventBus().post(BookCancelledEvent(book!!))
                                activity?.finish()
                            }
                    ).show()
                } else {
                    activity?.showMessageDialog(getString(R.string.market_error_cancel_pax, book!!.bookId)) {
                        getEventBus().post(BookCancelledEvent(book!!))
                        activity?.finish()
                    }
                }
            }
            306 -> {
                // market_error_cancel_cc
                val message = viewModel!!.findByKey("market_error_cancel_cc")
                if (message != null) {
                    ErrorDialog(requireActivity(), message, UiHelperKt.replacePlaceholders(message.message, null,
                            viewModel!!.getRegion(), "#${this.book?.bookId}", null,
                            viewModel!!.getFullName(), null, null, null, null, null, null, null, null, null
                    ),
                            { startActivity(parseDeepLinkIntent(it, requireActivity())) },
                            {
                                getEventBus().post(BookCancelledEvent(book!!))
                                activity?.finish()
                            }
                    ).show()
                } else {
                    activity?.showMessageDialog(getString(R.string.market_error_cancel_cc, book!!.bookId)) {
                        getEventBus().post(BookCancelledEvent(book!!))
                        activity?.finish()
                    }
                }
            }
            307 -> {
                // market_error_accept_timeout
                val message = viewModel!!.findByKey("market_error_accept_timeout")
                if (message != null) {
                    ErrorDialog(requireActivity(), message, UiHelperKt.replacePlaceholders(message.message, null,
                            viewModel!!.getRegion(), "#${this.book?.bookId}", null,
                            viewModel!!.getFullName(), null, null, null, null, null, null, null, null, null
                    ),
                            { startActivity(parseDeepLinkIntent(it, requireActivity())) },
                            {
                                getEventBus().post(BookCancelledEvent(book!!))
                                activity?.finish()
                            }
                    ).show()
                } else {
                    activity?.showMessageDialog(getString(R.string.market_error_accept_timeout, book!!.bookId)) {
                        getEventBus().post(BookCancelledEvent(book!!))
                        activity?.finish()
                    }
                }
            }
            // A balance failure leaves the booking on screen and only informs the driver.
            308 -> {
                // market_error_balance
                val message = viewModel!!.findByKey("market_error_balance")
                if (message != null) {
                    ErrorDialog(requireActivity(), message, UiHelperKt.replacePlaceholders(message.message, null,
                            viewModel!!.getRegion(), "#${this.book?.bookId}", null,
                            viewModel!!.getFullName(), null, null, null, null, null, null, null, null, null
                    ),
                            { startActivity(parseDeepLinkIntent(it, requireActivity())) },
                            NoOpCallbackE
                    ).show()
                } else {
                    activity?.showResourceMessageDialog(R.string.market_error_balance)
                }
            }
            309 -> {
                // market_error_cancel_web_booking
                val message = viewModel!!.findByKey("market_error_cancel_web_booking")
                if (message != null) {
                    ErrorDialog(requireActivity(), message, UiHelperKt.replacePlaceholders(message.message, null,
                            viewModel!!.getRegion(), "#${this.book?.bookId}", null,
                            viewModel!!.getFullName(), null, null, null, null, null, null, null, null, null
                    ),
                            { startActivity(parseDeepLinkIntent(it, requireActivity())) },
                            {
                                getEventBus().post(BookCancelledEvent(book!!))
                                activity?.finish()
                            }
                    ).show()
                } else {
                    activity?.showMessageDialog(getString(R.string.market_error_cancel_web_booking, book!!.bookId)) {
                        getEventBus().post(BookCancelledEvent(book!!))
                        activity?.finish()
                    }
                }
            }
            310 -> {
                // market_error_cancel_timeout
                val message = viewModel!!.findByKey("market_error_cancel_timeout")
                if (message != null) {
                    ErrorDialog(requireActivity(), message, UiHelperKt.replacePlaceholders(message.message, null,
                            viewModel!!.getRegion(), "#${this.book?.bookId}", null,
                            viewModel!!.getFullName(), null, null, null, null, null, null, null, null, null
                    ),
                            { startActivity(parseDeepLinkIntent(it, requireActivity())) },
                            {
                                getEventBus().post(BookCancelledEvent(book!!))
                                activity?.finish()
                            }
                    ).show()
                } else {
                    activity?.showMessageDialog(getString(R.string.market_error_cancel_timeout, book!!.bookId)) {
                        getEventBus().post(BookCancelledEvent(book!!))
                        activity?.finish()
                    }
                }
            }
            // Unlike the other cancel-style fallbacks, this local string is not given the booking
            // id.
            313 -> {
                // error_has_other_job
                val message = viewModel!!.findByKey("error_has_other_job")
                if (message != null) {
                    ErrorDialog(requireActivity(), message, UiHelperKt.replacePlaceholders(message.message, null,
                            viewModel!!.getRegion(), "#${this.book?.bookId}", null,
                            viewModel!!.getFullName(), null, null, null, null, null, null, null, null, null
                    ),
                            { startActivity(parseDeepLinkIntent(it, requireActivity())) },
                            {
                                getEventBus().post(BookCancelledEvent(book!!))
                                activity?.finish()
                            }).show()
                } else {
                    activity?.showMessageDialog(getString(R.string.error_has_other_job)) {
                        getEventBus().post(BookCancelledEvent(book!!))
                        activity?.finish()
                    }
                }
            }
        }
    }

    /**
     * The location callback can arrive after the fragment is detached, hence the isAdded check. A
     * null location still starts the map, with a null starting point.
     */
    internal fun loadMap() {
        if (mapLoaded) {
            return
        }
        requestLocation { location ->
            val latLng = location?.run { LatLng(latitude, longitude) }
            if (!isAdded) {
                return@requestLocation
            }
            // MapReadyCallback receives this fragment. Nothing shown here sets mapLoaded.
            map.initMap(childFragmentManager, viewModel!!.isReady, latLng, MapReadyCallback(this), viewModel!!.isTripStarted, viewModel!!.mapZoomLevel)
        }
    }

    /**
     * Fills the whole info panel from the booking in a fixed order. bindFare sets tvAmount before
     * the gross-earning step near the end, so that step's text overrides the fare. The directions
     * request is also started here.
     */
    private fun bindBookInfo() {
        val book = this.book ?: return

        val paymentText = book.getPaymentText(requireContext())
        // Payment tags are only shown to drivers who are not registered and only when the booking
        // has payment text. Otherwise both tags are hidden. The second tag shows only if the
        // primary partial method also yields text, and if not it keeps its inflated visibility.
        if (!viewModel!!.isRegistered && paymentText != null) {
            val backgroundId = if (book.isOfflinePayment()) R.drawable.bg_tag_offline else R.drawable.bg_tag_online
            tvMethod.background = getDrawableRes(requireActivity(), backgroundId)
            tvMethod.text = paymentText

            if (book.showPrimaryPayment) {
                val primaryPayment = book.getPaymentText(requireContext(), book.primaryPartialMethod)
                if (primaryPayment != null) {
                    tvMethod2.show()
                    tvMethod2.text = primaryPayment
                    tvMethod2.background = getDrawableRes(requireActivity(), R.drawable.bg_tag_online)
                }
            }
        } else {
            tvMethod2.hide()
            tvMethod.hide()
        }

        // Which view-model check decides destination visibility depends on whether pickUpTime is
        // set. drawRoute repeats this same rule for the map markers, so both places must change
        // together or the list and the map will disagree.
        val canShowDestination = if (book.pickUpTime.isNullOrEmpty()) {
            viewModel!!.hasPermission(book.vehicleType)
        } else {
            viewModel!!.isAllowed(book.vehicleType)
        }
        // For example, a transport booking with status 4 or 5 never shows its destination, even
        // when the permission check passes.
        val showDestination = book.isTransport && canShowDestination && !arrayListOf(4, 5).contains(book.status)

        if (showDestination) {
            viewInfo.hide()
        }

        // bind seat count
        val seatCount = viewModel!!.seatCount
        // bind location
        BookLocationViews.addLocations(book.listLocationItems(true, showDestination), ll_location, false, seatCount, false, 0, {}) {
            startActivity(BookLocationActivity.createIntent(requireContext(), book))
        }

        // The fare is only shown when the destination has a non-empty address. Otherwise both the
        // info row and the amount are hidden and bindFare is skipped.
        if (book.destination != null && !book.destination?.address.isNullOrEmpty()) {
            bindFare(book)
        } else {
            viewInfo.hide()
            tvAmount.hide()
        }

        // Starts the directions request from the device position to pickup. The coordinate is
        // built as "lat,lng", for example "10.5,106.7". With no location or a detached fragment,
        // distanceToPickup stays null.
        requestLocation { location ->
            if (location != null && isAdded) {
                val coordinate = String.format("%s,%s", location.latitude, location.longitude)
                viewModel!!.direction(requireActivity(), coordinate, book.pickup!!.getLatLngString())
            }
        }

        // The pax and luggage label is shown only when both counts are present. If either is null,
        // it is hidden.
        if (book.paxNumber != null && book.luggageNumber != null) {
            tvLuggage.text = getString(R.string.pax_luggage_number, book.paxNumber.toString(), book.luggageNumber.toString())
        } else {
            tvLuggage.hide()
        }

        // A resource id of 0 means no trailing drawable on the flight label.
        val drawableRight = if (book.ident.isNullOrEmpty()) 0 else R.drawable.ic_detail

        // Helper bookings show their instructions in up to five lines, and a tap opens
        // NoteActivity. Other bookings show the note on one line, and a tap opens a dialog with
        // the full note. If the relevant text is missing, tvNote keeps its inflated state and gets
        // no click handler.
        if (book.superHelper) {
            if (book.instructions != null) {
                tvNote.show()
                tvNote.setSingleLine(false)
                tvNote.maxLines = 5
                tvNote.hint = getString(R.string.items_to_get)
                tvNote.text = book.instructions!!.content
                tvNote.setCompoundDrawables(R.drawable.ic_note, 0, R.drawable.ic_detail, 0)
                tvNote.setUserClickLogger {
                    startActivity(NoteActivity.createIntent(requireActivity(), book.instructions!!))
                }
            }
        } else {
            if (!book.note.isNullOrEmpty()) {
                tvNote.text = book.note
                tvNote.show()
                tvNote.setSingleLine(true)
                tvNote.maxLines = 1
                tvNote.apply { setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_note, 0) }.setUserClickLogger {
                    activity?.createDialogBuilder()?.setTitle(R.string.note)?.setMessage(book.note!!)?.setPositiveButton(R.string.ok, null)?.show()
                }
            }
        }

        // The flight part is only used when hasFlightInfo() is true.
        val flightText = if (book.hasFlightInfo()) book.airlineAndFlight else null

        // A value of 0 means the booking type has no title. For example, type 1 with flight text
        // gives "<meet_greet> - <flight>", type 2 without flight text hides the label, and type 2
        // with flight text shows only the flight.
        val titleFlight = when (book.type) {
            0 -> R.string.on_curb
            1 -> R.string.meet_greet
            else -> 0
        }

        if (titleFlight != 0) {
            if (flightText.isNullOrEmpty()) {
                tvFlight.text = getString(titleFlight)
            } else {
                tvFlight.text = String.format("%s - %s", getString(titleFlight), flightText)
            }
        } else {
            if (flightText.isNullOrEmpty()) {
                tvFlight.hide()
            } else {
                tvFlight.text = flightText
            }
        }

        tvFlight.setCompoundDrawables(R.drawable.ic_flight_info, 0, drawableRight, 0)

        // typeRate is checked before typeMode, so a round trip that is also marked as to-airport
        // shows "round trip". When neither matches, the label is hidden and its text set to empty.
        tvBookRate.text = when (book.typeRate) {
            2 -> book.packageRateName
            3 -> getString(R.string.round_trip)
            else -> when (book.typeMode) {
                1 -> getString(R.string.from_airport)
                2 -> getString(R.string.to_airport)
                else -> {
                    tvBookRate.hide()
                    ""
                }
            }
        }
        // bind date time
        val dateTime = book.getPickUpDateTime(requireContext(), viewModel!!.isOnline)
        tvTime.text = dateTime
        // bind title on top
        tvTitle.text = dateTime
        // bind book info
        tvBookId.text = book.bookId
        //bind boarding time
        tvBoardingtime.text = DateUtils.formatDuration(book.estimateMarket.toLong(), 60L, requireContext())

        //bind distance
        tvDistance.text = UiHelperKt.formatDistanceWithUnit(requireActivity(), book.distanceMarket, viewModel!!.preferredLanguage)

        // bind service
        bindServices(book)

        // bind founder fund
        val isFounderFund = book.isFounderFund

        // When there is promo text, only founder-fund bookings get a text set here. Other promos
        // keep whatever text the layout has.
        if (book.promoValue.isNullOrEmpty()) {
            tv_promo_on_top.setViewInvisible()
        } else {
            tv_promo_on_top.show()
            if (isFounderFund) {
                tv_promo_on_top.text = getString(R.string.founder_fund)
            }
        }

        // bind short trip
        if (book.shortTrip) {
            tvShortTrip.show()
        } else {
            tvShortTrip.hide()
        }
        // show/hide gross earning
        val grossEarning = book.grossEarning

        // This only sets the text and does not change visibility. If bindFare hid tvAmount, or no
        // destination address was present, the gross earning stays hidden.
        if (book.isShowGrossEarning() && grossEarning != null) {
            tvAmount.text = CurrencyFormatter.formatCurrency(book.currencyISO, grossEarning)
        }
        tv_car_type.text = book.vehicleTypeAppDisplayName
    }

    /**
     * The label lists the names of active services, joined with ", ". For example, [A active, B
     * inactive, C active with no name] gives "A". The click handler gets the unfiltered list, and
     * onAddServicesClicked filters it again.
     */
    private fun bindServices(book: Book) {
        val services = book.services
        val addServices = book.services?.filter { it.active }?.mapNotNull { it.serviceName }

        if (!addServices.isNullOrEmpty()) {
            tvAdditional?.run {
                show()
            }
            tvAdditional?.text = addServices.joinToString(", ")
        } else {
            tvAdditional?.hide()
        }

        // The handler is attached even when the label is hidden. With a null or empty list, the
        // click does nothing.
        tvAdditional.setUserClickLogger {
            onAddServicesClicked(services, book.currencyISO)
        }

    }

    /**
     * Missing fee or fare values count as 0.0. The add-on icon is shown if either the add-on price
     * or the rush-hour fee is positive.
     */
    private fun bindFare(book: Book) {
        val otherFee: Double = book.etaFare?.addOnPrice ?: 0.0
        val rushHourFee: Double = book.etaFare?.rushHourFee ?: 0.0

        if (otherFee > 0 || rushHourFee > 0) {
            imvAddOnPrice.show()
        } else {
            imvAddOnPrice.hide()
        }

        // Verified drivers see totalWithoutPromo, and everyone else sees fare.
        val amount = if (viewModel!!.isVerified) {
            book.totalWithoutPromo ?: 0.0
        } else {
            book.fare ?: 0.0
        }

        val isEnabled = viewModel!!.isEnabled(book.vehicleType)
        val hideEta = book.isHideEta
        // Founder-fund bookings always show fare, ignoring the verified choice above and the
        // enabled and hide-ETA checks. The add-on icon keeps the state set above.
        if (book.isFounderFund) {
            tvAmount.text = CurrencyFormatter.formatCurrency(book.currencyISO, book.fare ?: 0.0)
            tvAmount.show()
        } else {
            // Other bookings show the amount only when the vehicle type is enabled and the ETA is
            // not hidden. Otherwise the amount and the add-on icon are both hidden.
            if (isEnabled && !hideEta) {
                // update fare
                tvAmount.text = CurrencyFormatter.formatCurrency(book.currencyISO, amount)
                tvAmount.show()
            } else {
                tvAmount.hide()
                imvAddOnPrice.hide()
            }
        }


    }

    /**
     * The dialog layout is inflated without a parent, which is what the lint suppression covers.
     * Nothing happens for a null or empty list.
     */
    @SuppressLint("InflateParams")
    internal fun onAddServicesClicked(services: ArrayList<AddServiceFee>?, currencyISO: String?) {
        if (!services.isNullOrEmpty()) {
            // Only active services are listed, the same filter used for the label. If every
            // service is inactive, the dialog opens with an empty list.
            val filteredServices = services.filter { it.active }
            val dialogBuilder = requireActivity().createDialogBuilder()
            val dialogView = layoutInflater.inflate(R.layout.add_services_dialog, null, false)
            val rvAddService = dialogView.findViewById<RecyclerView>(R.id.rvAddService)
            val btnOk = dialogView.findViewById<Button>(R.id.btnOk)
            val btnCancel = dialogView.findViewById<Button>(R.id.btnCancel)
            // Only the OK button stays visible, and its click handler is given the created dialog.
            btnCancel.hide()
            dialogBuilder.setView(dialogView)
            if (rvAddService != null) {
                rvAddService.layoutManager = LinearLayoutManager(rvAddService.context)
                rvAddService.adapter = ServicesAdapter(filteredServices, currencyISO, true)
            }
            val dialog = dialogBuilder.create()
            btnOk.setUserClickLogger(DialogCancelHandler(dialog))
            dialog.show()
        }
    }

    /**
     * With no location, or with the fragment detached, tapping accept does nothing. Otherwise the
     * distance to pickup is compared with the view model's threshold.
     */
    internal fun checkLocationAndAccept() {
        requestLocation { location ->
            if (!isAdded) {
                return@requestLocation
            }
            if (location != null) {
                // Both values default to 0.0 when null. For example, 12.0 against 10.0 shows the
                // warning, 8.0 against 10.0 accepts at once, and a null threshold warns for any
                // positive distance.
                if ((distanceToPickup ?: 0.0) > (viewModel!!.distance ?: 0.0)) {
                    val warning = viewModel!!.findByKey("warning_accept_job_far")
                    if (warning != null) {
                        // The server warning gets two actions, IntentLauncher and LocationSender,
                        // both built from this fragment and the second given the location. Without
                        // that message, a confirm dialog is shown with LocationDispatcher instead.
                        // Neither path calls acceptBook directly here.
                        ErrorDialog(requireActivity(), warning, UiHelperKt.replacePlaceholders(warning.message, null,
                                viewModel!!.getRegion(), "#${book?.bookId}", null,
                                viewModel!!.getFullName(), null, null, null, null, null, null, null, null, null
                        ),
                                IntentLauncher(this),
                                LocationSender(this, location)).show()
                    } else {
                        activity?.showConfirmResDialog(R.string.warning_accept_job_far, LocationDispatcher(this, location))
                    }
                } else {
                    viewModel!!.acceptBook(book!!, location)
                }
            }
        }
    }

    /**
     * While the map panel is visible, back returns to the info panel and consumes the event.
     * Otherwise the base fragment decides.
     */
    override fun onBackPressed(): Boolean {
        if (viewMaps.isShown) {
            viewMaps.hide()
            viewBookInfo.show()
            return true
        }
        return super.onBackPressed()
    }

    /**
     * Clears the map, adds markers for the locations, adds the decoded route polyline and then
     * frames the camera. The markers feed the bounds builder, and build() needs at least one
     * point.
     */
    internal fun drawRoute(book: Book) {
        val boundBuilder = LatLngBounds.Builder()
        map.setGestureEnable(true)
        map.clearMap()
        // draw location
        val canShowDestination = if (book.pickUpTime.isNullOrEmpty()) {
            viewModel!!.hasPermission(book.vehicleType)
        } else {
            viewModel!!.isAllowed(book.vehicleType)
        }
        // The drop-off rule repeats the one in bindBookInfo, so the map shows the destination
        // marker exactly when the list shows the destination.
        BookLocationViews.createMarkers(book.listLocationItems(isDropOff = book.isTransport && canShowDestination && !arrayListOf(4, 5).contains(book.status)),
                boundBuilder, map, 0, 0, false)
        // draw polyline
        val decodePolyline = ArrayList(PolylineDecoder.decode(book.overviewPolyline))
        val polylineOption = PolylineOptions()
                .addAll(decodePolyline)
        val polyline = map.addPolyline(polylineOption)
        polyline?.let { mapOverlays.add(it) }

        val bound = boundBuilder.build()
        val northEast = bound.northeast
        val southWest = bound.southwest
        val result = FloatArray(1)
        // Location.distanceBetween writes the distance in metres between the bounds' corners into
        // result[0].
        Location.distanceBetween(northEast.latitude, northEast.longitude, southWest.latitude, southWest.longitude, result)
        // Spans over 200 metres are fitted to the bounds and then zoomed out by half a level, and
        // any error from that zoom step is ignored. Smaller spans, such as markers 150 metres
        // apart, center on the north-east corner instead.
        if (result[0] > 200) {
            map.moveCameraToBounds(bound)
            try {
                val zoom = map.getZoomLevel()
                if (zoom != null) {
                    map.setZoom(zoom - 0.5f)
                }
            } catch (e: Throwable) {
            }
        } else {
            map.moveCamera(northEast, false)
        }
    }
}
