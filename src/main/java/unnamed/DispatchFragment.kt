/*
 * Shows one incoming booking offer to a driver and lets the driver accept or decline it before a
 * countdown runs out. onViewCreated looks up the book by the injected bookId and wires observers
 * on the view model's live data. It then picks the delivery or transport panel, starts the map
 * setup and calls bindBookInfo, which fills the views and starts the countdown. Accepting goes
 * through acceptBooking to either a direct view-model call or an observed async call, whose return
 * code handleBookingResponse turns into navigation or a dialog. Declining, timing out and back
 * presses release or time out the book, and flags such as isAccepting, isRouteEnabled,
 * isGroupBooking and isFounderFund carry state between these paths, so they must be set before the
 * code that reads them runs.
 */
package unnamed

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.location.Location
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.analytics.FirebaseAnalytics
import com.mivitra.mapprovider.map.QUpMap
import com.ralvalix.driver.ui.bookings.BooksActivity
import com.ralvalix.driver.ui.note.NoteActivity
import com.squareup.otto.Subscribe
import com.ydrive.driver.R
import kotlinx.android.synthetic.main.dispatch_main_frag.*
import java.util.Locale
import javax.inject.Inject

/**
 * Dispatch screen fragment responsible for showing booking details and handling booking acceptance.
 */
class DispatchFragment @Inject constructor() : BaseFragment<BookDispatchViewModel>() {
    /**
     * Marker for the driver's car; created on the first location update by addDriverMarker and
     * afterwards only moved.
     */
    private var driverMarker: Marker2<Any>? = null
    /**
     * Pickup marker; removed and replaced on each updateDriverLocation call, and in the waypoint
     * case taken from the second element returned by createBookingMarkers.
     */
    private var pickupMarker: Marker2<Any>? = null
    /**
     * Set only by addPickupMarker from the first element of the marker pair; updateMarkerPositions
     * places the pickup marker above it.
     */
    private var dropoffMarker: Marker2<Any>? = null
    /**
     * Set in onViewCreated for transport books only; for deliveries it stays null, so its safe
     * calls do nothing there.
     */
    private var bottomSheet: BottomSheetBehavior<*>? = null
    /**
     * Created by startCountdown and cancelled in onDestroyView so onFinish cannot run after the
     * view is gone.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Turned true once the map reports ready; until then onRouteReceived ignores routes and
     * refreshDriverLocation skips marker updates.
     */
    private var isRouteEnabled = false
    /**
     * Once true, the countdown's onFinish returns at once, so an accept in progress is not timed
     * out or closed by the timer.
     */
    private var isAccepting = false
    /**
     * Cached from the view model in onViewCreated before bindBookInfo reads it for the transport
     * fare.
     */
    private var useTotalWithoutPromo = false
    /**
     * Copied from the book in onViewCreated before bindBookInfo runs; when true the promo labels
     * show the founder fund text and the transport fare label always shows.
     */
    private var isFounderFund = false
    /**
     * Read from the "isGroup" intent extra; chooses between the direct accept call and the
     * observed async one, and is passed along when the book is released.
     */
    private var isGroupBooking = false

    /**
     * Injected field naming the book this screen shows; every lookup through getCurrentBook uses
     * it, and it also fills the booking id labels and message placeholders.
     */
    @JvmField
    @Inject
    var bookId = ""

    /**
     * Used in onViewCreated to cancel a pending error notification when the screen opens.
     */
    @Inject
    lateinit var bookNotifier: BookNotifier

    override val layoutId: Int get() {
        return R.layout.dispatch_main_frag
    }

    /**
     * Draw route polyline on map.
     */
    private fun drawRoute(route: ApiSuccess?, book: Book?) {
        // A null route draws nothing and leaves the book untouched.
        if (route == null) return
        // Stores the encoded polyline on the book, empty when the route has none, before drawing
        // it.
        book?.overviewPolyline = route.overview_polyline ?: ""
        val listLatLng = PolylineDecoder.decode(route.overview_polyline ?: "")
        val polylineOptions = PolylineOptions().addAll(listLatLng)
        // The wider line is drawn first, so the narrower one drawn next with the same points sits
        // on top of it and leaves a border.
        map.addPolyline(polylineOptions, "#559CF8", 15)
        map.addPolyline(polylineOptions, "#3170EF", 10)
    }

    /**
     * Add driver marker on map.
     */
    private fun addDriverMarker(latLng: LatLng) {
        // The car icon depends on whether the driver status equals 1; any other value selects the
        // other icon.
        val carIcon =
            if (viewModel!!.getDriverStatus() == 1) R.drawable.ic_driver else R.drawable.ic_driver_un
        val mapMarkerBuilder = Marker2.MarkerBuilder<Any>().apply {
            setIconRes(carIcon)
            // Anchoring at 0.5/0.5 centres the icon on the coordinate instead of standing it on
            // the point like a pin.
            setAnchorU(0.5f)
            setAnchorV(0.5f)
            setMarkerType(1)
            setLatitude(latLng.latitude)
            setLongitude(latLng.longitude)
        }
        // The built marker is attached to what map.findMarker returns for it, linking the wrapper
        // to the map's own marker object.
        driverMarker = mapMarkerBuilder.build()
        val marker = map.findMarker(driverMarker!!)
        driverMarker!!.attach(marker)
    }

    /**
     * Add bitmap marker at given location.
     */
    private fun addMarker(bitmap: Bitmap, latLng: LatLng): Marker2<Any> {
        // Builds a marker from a pre-rendered bitmap; the caller keeps the returned marker so it
        // can remove it on the next update.
        val mapMarkerBuilder = Marker2.MarkerBuilder<Any>().apply {
            setIcon(bitmap)
            setLatitude(latLng.latitude)
            setLongitude(latLng.longitude)
            setMarkerType(2)
        }
        val pickupMarker = mapMarkerBuilder.build()
        pickupMarker.attach(map.findMarker(pickupMarker))
        return pickupMarker
    }

    /**
     * Create marker bitmap including ETA and distance.
     */
    @SuppressLint("InflateParams")
    private fun createMarkerBitmap(
        `val`: Int,
        distance: Double,
        estimate: Float,
        address: String?,
        typeMode: String?
    ): Bitmap {
        // Inflated without a parent because the view is only drawn into a bitmap and never added
        // to the hierarchy.
        val markerView = layoutInflater.inflate(R.layout.qup_marker_direct, null, false)
        val marker = markerView.findViewById<ImageView>(R.id.pinView)
        val tvETADirect = markerView.findViewById<TextView>(R.id.tv_time_distance)
        (markerView.findViewById<View>(R.id.tv_type) as TextView).text = address
        val distanceString = UiHelperKt.formatDistanceWithUnit(requireActivity(), distance, viewModel!!.getDistanceUnit())
        // The distance is formatted in the view model's distance unit and the estimate is passed
        // as a Long; both parts are joined as "distance - time".
        val timeString = DateUtils.formatDuration(estimate.toLong(), 60L, requireContext())
        String.format("%s - %s", distanceString, timeString).let { tvETADirect.text = it }
        // A null or empty typeMode leaves the ETA label at its layout default; "0" or "2" hide it
        // and any other value shows it, the same rule addPickupMarker uses for showEta.
        if (!typeMode.isNullOrEmpty()) {
            if (typeMode == "2" || typeMode == "0") {
                tvETADirect.hideView()
            } else {
                tvETADirect.showView()
            }
        }
        marker.setImageResource(`val`)
        // makeMeasureSpec(0, 0) is an UNSPECIFIED spec with no size, so measure gives the view its
        // natural wrap size in both directions.
        val viewMeasuredWidth = View.MeasureSpec.makeMeasureSpec(0, 0)
        markerView.measure(viewMeasuredWidth, viewMeasuredWidth)
        val measuredWidth = markerView.measuredWidth
        val measuredHeight: Int = markerView.measuredHeight
        // Layout must follow measure, or draw would paint a view with zero bounds.
        markerView.layout(0, 0, measuredWidth, measuredHeight)
        val r: Bitmap = Bitmap.createBitmap(
            measuredWidth,
            measuredHeight,
            Bitmap.Config.ARGB_8888)
        // Clearing to transparent keeps everything outside the drawn view see-through on the map.
        r.eraseColor(Color.TRANSPARENT)
        val canvas = Canvas(r)
        markerView.draw(canvas)
        return r
    }

    /**
     * Update driver location on map and refresh markers.
     */
    private fun updateDriverLocation(latLng: LatLng) {
        // The first call creates the driver marker; later calls only move it.
        if (driverMarker != null) {
            driverMarker?.setPosition(latLng.latitude, latLng.longitude)
        } else {
            addDriverMarker(latLng)
        }
        // getCurrentBook finishes the activity when the book is gone, so this returns without
        // touching the pickup.
        val book = getCurrentBook() ?: return
        val listLoc = book.listLocationItems(isAllItem = isPickupNow(book))
        // The pickup comes from the first location item, falling back to book.pickup; when both
        // are missing, nothing beyond the driver marker changes.
        val pickup = listLoc.firstOrNull()?.location ?: book.pickup ?: return
        // Waypoint mode needs both isWorking for the vehicle type and at least one location item;
        // it decides between a single ETA marker and the full set of stop markers.
        val hasWaypoint = viewModel!!.isWorking(book.vehicleType) && listLoc.isNotEmpty()
        val pickupLatLng = pickup.latLng
        // Removing the old pickup marker first keeps repeated location updates from stacking
        // markers.
        pickupMarker?.remove()
        map.moveCamera(pickupLatLng, false)
        // Without waypoints the pickup gets one bitmap marker whose label shows the book's
        // distance and estimate; preMode is passed only for reservations.
        if (!hasWaypoint) {
            val bm = createMarkerBitmap(
                R.drawable.ic_marker_primary,
                book.distance,
                book.estimate.toFloat(),
                AddressFormatter.format(pickup),
                if (book.isReservation) book.preMode else null
            )
            pickupMarker = addMarker(bm, pickupLatLng)
        } else {
            // The same "distance - time" text that createMarkerBitmap builds, here handed to
            // createBookingMarkers as the trip label.
            val distanceText = UiHelperKt.formatDistanceWithUnit(requireActivity(), book.distance, viewModel!!.getDistanceUnit())
            val etaText = DateUtils.formatDuration(book.estimate.toLong(), 60L, requireContext())
            val combined = String.format("%s - %s", distanceText, etaText)
            addPickupMarker(pickup, combined, if (book.isReservation) book.preMode else null)
        }
        // The bounds start with the pickup and, in waypoint mode, grow with the driver position
        // and every stop marker before the camera fits them.
        val bounds = LatLngBounds.builder()
        bounds.include(pickupLatLng)
        if (hasWaypoint) {
            driverMarker?.let { bounds.include(LatLng(it.lat, it.lng)) }
            BookLocationViews.createMarkers(listLoc, bounds, map, 0, R.drawable.ic_way_point, true)
            // A route is requested only when auto-accept is on; its result comes back through
            // getBookResponse and is drawn by onRouteReceived.
            if (viewModel!!.getIsAutoAccept()) {
                val origin = "${pickupLatLng.latitude},${pickupLatLng.longitude}"
                val destinations = arrayListOf<String>()
                // Load dropoffs
                val lastLocation = listLoc.last().location
                // The last location item goes first in the destinations, then every other item in
                // list order; for items [A, B, C] the array is [C, A, B].
                lastLocation?.let { destinations.add(it.getLatLngString()) }

                // Load waypoints
                listLoc.dropLast(1).forEach {
                    it.location?.let { location -> destinations.add(location.getLatLngString()) }
                }
                // The origin is the pickup as "lat,lng"; the book id must be non-null here, and
                // the driver token from the view model is sent with it.
                viewModel!!.displayRoute(
                    requireContext(),
                    book.bookId!!,
                    origin,
                    destinations.toTypedArray(),
                    viewModel!!.getDriverToken()
                )
            }
            // Fitting the bounds and then zooming out half a level leaves a margin around the
            // outermost markers.
            map.moveCameraToBounds(bounds.build())
            zoomOutMap()
        }
    }

    /**
     * Handle back press.
     */
    override fun onBackPressed(): Boolean {
        // When the book is gone the activity is already finishing, and false is returned.
        val book = getCurrentBook() ?: return false
        // Only unassigned books are released, with the countdown's current progress and the group
        // flag; assigned jobs skip the release.
        if (!book.isAssignedJob) {
            viewModel?.releaseBook(book, countTime?.progress, isGroupBooking)
        }
        // Returns true when handleAssignedBook took over navigation; the "deny" intent path
        // finishes the activity itself when this returns false.
        return handleAssignedBook(book)
    }

    /**
     * Add pickup marker to map.
     */
    private fun addPickupMarker(pickup: BookingLocation?, typeTrip: String, typeMode: String?) {
        // A null pickup changes nothing and leaves the old markers in place.
        if (pickup == null) return
        // Both old markers are removed before createBookingMarkers makes a new pair.
        pickupMarker?.remove()
        dropoffMarker?.remove()
        val markers = requireActivity().createBookingMarkers(
            R.drawable.ic_marker_primary,
            pickup,
            map = map,
            queueSize = viewModel!!.getQueueSize(),
            typeTrip = typeTrip,
            showEta = typeMode == null || !listOf("0", "2").contains(typeMode)
        )
        // The pair's first element becomes the dropoff marker and the second the pickup;
        // updateMarkerPositions then lifts the pickup marker above the dropoff marker on screen.
        dropoffMarker = markers.first
        pickupMarker = markers.second
        updateMarkerPositions(dropoffMarker, pickupMarker)
    }

    /**
     * Get current book or close dispatch screen if missing.
     */
    private fun getCurrentBook(): Book? =
        viewModel?.getBook(bookId) ?: run {
            // Finishing here gives every caller the same rule: a missing book closes the screen,
            // and the caller just returns.
            activity?.finish()
            null
        }

    /**
     * Handle book assignment flow.
     */
    private fun handleAssignedBook(book: Book): Boolean {
        // The OK result is set on every call, before any branch is chosen, so callers that only
        // test the return value still mark the activity result.
        activity?.setResult(Activity.RESULT_OK, activity?.intent)
        // Any book that is unassigned, or assigned but neither started nor a reservation, returns
        // false and leaves the screen to the caller.
        return when {
            // An assigned job that has started goes straight to the bookings screen with this book
            // id, and the dispatch screen closes.
            book.isAssignedJob && book.isStartTrip -> {
                openSignIn(bookId)
                true
            }

            // An assigned reservation shows the server-configured "driver_accept_reservation"
            // message when there is one, otherwise the string resource; both finish the activity
            // when dismissed.
            book.isAssignedJob && book.isReservation -> {
                val dialogMessage = viewModel!!.findByKey("driver_accept_reservation")
                if (dialogMessage != null) {
                    // Placeholders filled are the region, the book id prefixed with '#' and the
                    // driver's full name; all other slots are null.
                    val msg = UiHelperKt.replacePlaceholders(
                        dialogMessage.message, null,
                        viewModel!!.getRegion(), "#${book.bookId}", null,
                        viewModel!!.getFullName(), null, null, null, null, null, null, null, null, null
                    )
                    // The action opens the deep link the dialog passes back; closing the dialog
                    // finishes the activity.
                    ErrorDialog(requireActivity(), dialogMessage, msg, onAction = {
                        startActivity(
                            parseDeepLinkIntent(it, requireActivity()))
                    }, onClose = {
                        activity?.finish()
                    }).show()
                } else {
                    activity?.showResourceMessageDialog(
                        R.string.driver_accept_reservation,
                        action = {
                            activity?.finish()
                        }
                    )
                }
                true
            }

            else -> false
        }
    }

    /**
     * Update payment section UI.
     */
    private fun updatePaymentAmount(book: Book) {
        // A missing item value formats as 0.0 in the book's currency.
        val priceValue = CurrencyFormatter.formatCurrency(book.currencyISO, book.etaFare?.itemValue ?: 0.0)
        val merchant = book.deliveryInfo?.merchants?.firstOrNull()
        // A preferred first merchant means nothing is collected, unless the book uses offline
        // payment; in that case, or with no merchant, the item value is shown as the amount to
        // pay.
        if (merchant?.isPreferred == true && !book.isOfflinePayment()) {
            tvItemValue.hideView()
            tvItemValueTitle.text = getString(R.string.no_need_to_pay)
        } else {
            tvItemValue.text = priceValue
            tvItemValueTitle.text = getString(R.string.need_to_pay)
        }
    }

    private fun addDeliveryAddresses(book: Book?) {
        // Nothing is added unless the book has delivery info with a non-null recipient list.
        book?.deliveryInfo?.let { info ->
            info.recipients?.apply {
                // totalAddress counts only recipients, while totalStop is the view model's queue
                // size; both are passed to every point view.
                val totalAddress = size
                val totalStop = viewModel!!.getQueueSize()
                // Views are appended in a fixed order: the pickup at index 0 (only when it has an
                // address), every merchant at index 1, then recipients from index 2 up. The three
                // empty lambdas give each point view callbacks that do nothing.
                info.pickup?.address?.also {
                    val pickupView = DeliveryPointView(requireContext(), info.pickup, 0, totalStop, totalAddress, false, false, false, {}, {}, {})
                    viewPersonalInfo.addView(pickupView)
                }
                info.merchants?.forEach { address ->
                    val merchantView = DeliveryPointView(requireContext(), address,
                        1,
                        totalStop,
                        totalAddress, false,
                        !book.isFoodOrMart, false, {}, {}, {})
                    viewPersonalInfo.addView(merchantView)
                }
                info.recipients?.forEachIndexed { index, it ->
                    val recipientView = DeliveryPointView(requireContext(), it,
                        index + 2,
                        totalStop,
                        totalAddress, false, false, false, {}, {}, {})
                    viewPersonalInfo.addView(recipientView)
                }
            }
        }
    }

    /**
     * Bind book data into UI.
     */
    private fun bindBookInfo(book: Book) {
        // Delivery books fill the delivery panel and transport books the transport panel; both
        // then start the countdown and handle the accept and deny intent extras.
        val isDeliveryBook = book.isDelivery
        val isOfflineMode = viewModel!!.isOfflineMode(book.vehicleType)
        // A missing fare counts as 0 for the transport fare label.
        val estimateFare = book.fare ?: 0.toDouble()
        if (isDeliveryBook) {
            val distanceUnit = viewModel!!.getDistanceUnit()
            val distance = UiHelperKt.formatDistanceWithUnit(requireActivity(), book.distance, distanceUnit)
            tvDistance.text = getString(R.string.x_away, distance)
            tvBookId.text = String.format(Locale.US, "#%s", bookId)
            // Assigned jobs cannot be declined here, so both no-thanks controls are hidden.
            if (book.isAssignedJob) {
                tvNoThanks.hideView()
                imvNoThanks.hideView()
            }
            // The delivery amount reads the view model's setting directly instead of the cached
            // useTotalWithoutPromo.
            tvAmount.text = book.getFareText(viewModel!!.isUseTotalWithoutPromo())
            // Food and mart show the payment amount; other deliveries hide the mode tag and item
            // value unless cash on delivery or cash on pickup applies.
            when {
                book.isFood -> {
                    // A configured service name wins over the string resource.
                    tvServiceType.text = viewModel!!.getNameForKey("food") ?: getString(R.string.book_food)
                    tvServiceType.setCompoundDrawables(R.drawable.ic_food_mini, 0, 0, 0)
                    updatePaymentAmount(book)
                }

                book.isMart -> {
                    tvServiceType.text =
                        viewModel!!.getNameForKey("mart") ?: getString(R.string.book_mart)
                    tvServiceType.setCompoundDrawables(R.drawable.ic_mart_mini, 0, 0, 0)
                    updatePaymentAmount(book)
                }

                else -> {
                    tvDeliveryMode.hideView()
                    viewItemValue.hideView()
                    tvServiceType.text =
                        viewModel!!.getNameForKey("delivery") ?: getString(R.string.book_parcel)
                    tvServiceType.setCompoundDrawables(R.drawable.ic_parcel_mini, 0, 0, 0)
                    // Cash on delivery and cash on pickup are checked in turn; if both are set,
                    // the pickup block runs last, and its text, colour and tag remain.
                    if (book.deliveryInfo?.cashOnDelivery == true) {
                        tvDeliveryMode.showView()
                        tvDeliveryMode.text = getString(R.string.cod)
                        tvDeliveryMode.background = getDrawableRes(requireActivity(), R.drawable.bg_tag_cod)
                        viewItemValue.showView()
                        tvItemValue.text = book.deliveryInfo?.totalAmountCOD
                        tvItemValue.setTextColor(getColorRes(requireContext(),
                            R.color.search2))
                        tvItemValueTitle.text = getString(R.string.item_values)
                    }
                    if (book.deliveryInfo?.cashOnPickUp == true) {
                        tvDeliveryMode.showView()
                        tvDeliveryMode.text = getString(R.string.cop)
                        tvDeliveryMode.background = getDrawableRes(requireActivity(), R.drawable.bg_tag_cop)
                        viewItemValue.showView()
                        tvItemValue.text = book.deliveryInfo?.totalAmountCOP
                        tvItemValue.setTextColor(Color.parseColor("#5AC8FA"))
                        tvItemValueTitle.text = getString(R.string.item_values)
                    }
                }
            }

            // Booking note
            if (!book.note.isNullOrEmpty()) {
                // The note text is shown, and tapping the note icon repeats it in a snackbar; a
                // null or empty note hides both the text and its container.
                tvNoteDelivery.text = book.note
                tvNoteDelivery.addLayoutListener(R.drawable.ic_note) {
                    activity?.apply {
                        showSnackbar(this, book.note!!, false)
                    }
                }
            } else {
                tvNoteDelivery.hideView()
                viewNote.hideView()
            }

            // Founder fund overrides the promo label; otherwise the label turns invisible, keeping
            // its space, when there is no promo value.
            if (isFounderFund) {
                tvPromoDelivery.showView()
                tvPromoDelivery.text = getText(R.string.founder_fund)
            } else {
                if (book.promoValue.isNullOrEmpty()) {
                    tvPromoDelivery.setViewInvisible()
                } else {
                    tvPromoDelivery.showView()
                }
            }

            // Payment information
            val paymentText = book.getPaymentText(requireContext())
            // Payment is shown only when the book is not locked and a payment text exists; offline
            // and online methods get different tag backgrounds.
            if (!viewModel!!.isBookLocked() && paymentText != null) {
                if (book.isOfflinePayment()) {
                    tvMethod.background = getDrawableRes(requireActivity(), R.drawable.bg_tag_offline)
                } else {
                    tvMethod.background = getDrawableRes(requireActivity(), R.drawable.bg_tag_online)
                }
                tvMethod.text = paymentText
            } else {
                tvMethod.hideView()
            }

            // Short trips show the zero-commission tag.
            if (book.shortTrip) {
                tvZeroCommission.showView()
            } else {
                tvZeroCommission.hideView()
            }

            // Delivery points are added last, after all labels are set.
            addDeliveryAddresses(book)
        } else {
            // The transport panel shows the raw id without the '#' prefix that the delivery panel
            // adds.
            tv_book_id.text = bookId

            if (book.isAssignedJob) {
                tv_no_thanks.hideView()
            }

            tv_vehicle_type.text = book.vehicleType
            // Founder fund always shows the estimate. Otherwise the fare shows only in offline
            // mode when the ETA is not hidden, using the total without promo when that cached
            // setting is true and the estimate when it is not; in all other cases the label is
            // hidden.
            if (isFounderFund) {
                tv_eta_fare.showView()
                tv_eta_fare.text = CurrencyFormatter.formatCurrency(book.currencyISO, estimateFare)
            } else if (isOfflineMode && !book.isHideEta) {
                if (useTotalWithoutPromo) {
                    tv_eta_fare.text = CurrencyFormatter.formatCurrency(book.currencyISO, book.totalWithoutPromo ?: 0.0)
                } else {
                    tv_eta_fare.text = CurrencyFormatter.formatCurrency(book.currencyISO, estimateFare)
                }
                tv_eta_fare.showView()
            } else {
                tv_eta_fare.hideView()
            }
            val grossEarning = book.grossEarning
            // Gross earning, when the book allows it and it is present, replaces only the text;
            // the visibility chosen above does not change.
            if (book.isShowGrossEarning() && grossEarning != null) {
                tv_eta_fare.text = CurrencyFormatter.formatCurrency(book.currencyISO, grossEarning)
            }
            val addOnPrice = book.etaFare?.addOnPrice ?: 0.0
            val rushHourFee = book.etaFare?.rushHourFee ?: 0.0
            // A positive add-on price or a positive rush-hour fee adds the extra-price icon;
            // missing values count as 0.
            if (addOnPrice > 0 || rushHourFee > 0) {
                tv_eta_fare.setCompoundDrawables(0, 0, R.drawable.ic_add_on_price, 0)
            }

            // typeRate 2 shows the package name and 3 shows round trip; otherwise typeMode 1 and 2
            // pick the airport direction, and any other mode hides the label and sets empty text.
            val typeTrip = when {
                book.typeRate == 2 -> {
                    book.packageRateName
                }

                book.typeRate == 3 -> {
                    getString(R.string.round_trip)
                }

                else -> {
                    when (book.typeMode) {
                        1 -> {
                            getString(R.string.from_airport)
                        }

                        2 -> {
                            getString(R.string.to_airport)
                        }

                        else -> {
                            tv_type_rate.hideView()
                            ""
                        }
                    }
                }
            }
            tv_type_rate.text = typeTrip

            // A null pickup time shows "now"; otherwise the time is formatted in the pickup's
            // timezone, so a timed book must have a pickup.
            if ((book.pickUpTime == null)) {
                tv_pick_time.setText(R.string.now)
            } else {
                val timezone = book.pickup!!.timezone
                tv_pick_time.text = DateUtils.formatDateTime(book.pickUpTime!!, timezone, viewModel!!.getTimeFormat())
            }

            val passengerLabel =
                if (book.psgName.isNullOrEmpty()) getString(R.string.no_name) else book.psgName
            // While isShiftActive is true, the passenger name, VIP icon and avatar are not set and
            // keep their layout defaults.
            val isSharing = viewModel!!.isShiftActive()
            if (!isSharing) {
                tv_psg_name.text = passengerLabel
            }
            if (book.isVIP && !isSharing) {
                tv_psg_name.compoundDrawablePadding = 8
                tv_psg_name.setCompoundDrawables(0, 0, R.drawable.ic_my_trips_vip, 0)
            }
            // pricingType 1 shows the affiliate icon; any other value hides it.
            if (book.pricingType == 1) {
                imgAffiliateRide.showView()
            } else {
                imgAffiliateRide.hideView()
            }
            if (book.isDispatchRideSharing) {
                imgSharingRate.showView()
            } else {
                imgSharingRate.hideView()
            }
            val avatarUrl = book.psgAvatar
            if (!avatarUrl.isNullOrEmpty() && !isSharing) {
                // The avatar URL is the image base URL plus the book's avatar path; the bitmap is
                // applied only if it loads and the synthetic lookup still finds the image view.
                Glide.with(activity)
                    .load(viewModel!!.getImageBaseUrl() + book.psgAvatar)
                    .asBitmap()
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            bitmap: Bitmap?,
                            transition: GlideAnimation<in Bitmap>?
                        ) {
                            if (bitmap == null) return
                            imv_avatar?.setImageBitmap(bitmap)
                        }
                    })
            }
            // Locations, promo, notes, flight and payment details of the transport panel are
            // filled here.
            bindBookDetails(book)
        }
        // Worked example: an offerInterval of 15000 ms and a book received 4000 ms ago give a
        // duration of 11000, so the bar starts at 11000 of 15000. A receivedTime of 0 subtracts
        // nothing, and offerInterval must be non-null.
        val receiveInterval = if (book.receivedTime != 0L) System.currentTimeMillis()
            .minus(book.receivedTime) else 0L
        val duration = book.offerInterval!!.toLong()
            .minus(receiveInterval)
        startCountdown(book.offerInterval!!.toInt(), duration.toInt())
        // The "accept" extra shows progress and sets isAccepting at once, which keeps the timer
        // from expiring the offer. The accept itself runs now only while navigating; otherwise
        // onReconnect starts it on a reconnect event.
        if (requireActivity().intent.getBooleanExtra("accept", false)) {
            showProgressDialog(requireActivity())
            isAccepting = true
            if (viewModel!!.getIsNavigating()) {
                acceptBooking()
            }
        }
        // The "deny" extra releases the offer through onBackPressed, and the activity finishes
        // when that did not already take over navigation.
        if (requireActivity().intent.getBooleanExtra("deny", false)) {
            if (!onBackPressed()) {
                activity?.finish()
            }
        }
    }

    /**
     * Bind locations, promo, note, flight and payment details of a transport book.
     */
    @SuppressLint("DefaultLocale")
    private fun bindBookDetails(book: Book) {
        // isPickupNow decides whether all location items are listed.
        val listLoc = book.listLocationItems(isAllItem = isPickupNow(book))
        BookLocationViews.addLocations(listLoc, ll_location, true, 0, true, 0, {}, {})
        // Same promo rule as the delivery panel, except that a missing promo value hides the label
        // entirely and founder fund also recolours it.
        if (isFounderFund) {
            tvPromo.showView()
            tvPromo.text = getText(R.string.founder_fund)
            tvPromo.setTextColor(getColorRes(requireActivity(), R.color.booking_type))
        } else {
            if (book.promoValue.isNullOrEmpty()) {
                tvPromo.hideView()
            } else {
                tvPromo.showView()
            }
        }
        if (book.shortTrip) {
            tvShortTrip.showView()
        } else {
            tvShortTrip.hideView()
        }
        // Passenger and luggage counts are shown only when both are present.
        if (book.paxNumber != null && book.luggageNumber != null) {
            tv_pax_luggage.text = getString(
                R.string.pax_luggage_number,
                book.paxNumber.toString(),
                book.luggageNumber.toString()
            )
        } else {
            tv_pax_luggage.hideView()
        }
        // For super-helper books with instructions, the note becomes a clickable multi-line field
        // of up to five lines that opens the instruction in NoteActivity; without instructions it
        // is reset to one line and keeps its old text.
        if (book.superHelper) {
            val instruction = book.instructions
            if (instruction != null) {
                tvNote.showView()
                tvNote.setSingleLine(false)
                tvNote.maxLines = 5
                tvNote.hint = getString(R.string.items_to_get)
                tvNote.text = instruction.content
                tvNote.setCompoundDrawables(R.drawable.ic_note, 0, R.drawable.ic_detail, 0)
                tvNote.setUserClickLogger {
                    startActivity(NoteActivity.createIntent(requireActivity(), instruction))
                }
            } else {
                tvNote.setSingleLine(true)
                tvNote.maxLines = 1
                tvNote.setLines(1)
            }
            tvNote.invalidate()
        } else {
            // Other books get a one-line note whose icon shows the full note in a snackbar; an
            // empty note hides the field.
            tvNote.setSingleLine(true)
            tvNote.maxLines = 1
            tvNote.setLines(1)
            tvNote.text = book.note
            if (book.note.isNullOrEmpty()) {
                tvNote.hideView()
            } else {
                tvNote.showView()
                tvNote.addLayoutListener(R.drawable.ic_note) {
                    activity?.apply {
                        showSnackbar(this, book.note!!, false)
                    }
                }
            }
        }
        // Flight text is used only when the book has flight info.
        val airlineAndFlight = if (book.hasFlightInfo()) book.airlineAndFlight else null
        // Type 1 and type 0 each select a meet label; any other type gives 0, meaning no label.
        val meetTypeRes = when (book.type) {
            1 -> R.string.meet_greet
            0 -> R.string.on_curb
            else -> 0
        }
        // With a label and a flight, the text is "label - flight"; with only one of them, that one
        // is shown; with neither, the field is hidden.
        if (meetTypeRes != 0) {
            if (airlineAndFlight.isNullOrEmpty()) {
                tv_flight_info.text = getString(meetTypeRes)
            } else {
                tv_flight_info.text = String.format("%s - %s", getString(meetTypeRes), airlineAndFlight)
            }
        } else if (airlineAndFlight.isNullOrEmpty()) {
            tv_flight_info.hideView()
        } else {
            tv_flight_info.text = airlineAndFlight
        }
        val paymentText = book.getPaymentText(requireContext())
        if (!viewModel!!.isBookLocked() && paymentText != null) {
            tvPaymentMethod.text = paymentText
            // When the primary payment should show and has its own text, the line reads "primary,
            // payment"; otherwise it holds only the payment text.
            if (book.showPrimaryPayment) {
                val primaryText = book.getPaymentText(requireContext(), book.primaryPartialMethod)
                if (primaryText != null) {
                    tvPaymentMethod.text = String.format(Locale.getDefault(), "%s, %s", primaryText, paymentText)
                }
            }
        } else {
            tvPaymentMethod.hideView()
        }
        bindAddServices(book)
    }

    /**
     * Set up the map around the driver's last known location.
     */
    private fun setupMap() {
        // The last known location, if any, centres the initial map; a null location is passed on
        // as null.
        requestLocation { location: Location? ->
            val latLng = if (location != null) LatLng(location.latitude, location.longitude) else null
            // The callback can arrive after the fragment was removed, so it stops before touching
            // the map.
            if (!isAdded) return@requestLocation
            map.initMap(
                childFragmentManager,
                viewModel!!.isNightMode(),
                latLng,
                object : QUpMap.MapListener() { override fun onMapReady() {
                    // Routes are drawn and the driver marker is updated only after the map is
                    // ready; refreshDriverLocation asks for a fresh location for that first
                    // update.
                    isRouteEnabled = true
                    refreshDriverLocation()
                } },
                viewModel!!.isMyLocationEnabled(),
                viewModel!!.getMapType()
            )
        }
    }

    /**
     * Move the driver marker to the last known location once the map is ready.
     */
    private fun refreshDriverLocation() {
        requestLocation { location: Location? ->
            if (location != null && isAdded) {
                val latLng = LatLng(location.latitude, location.longitude)
                // A location and an attached fragment are both needed; a null location leaves the
                // map as it is.
                if (isRouteEnabled) {
                    updateDriverLocation(latLng)
                }
            }
        }
    }

    /**
     * Accept booking and send location to backend.
     */
    private fun acceptBooking() {
        // Assigned jobs are only routed by handleAssignedBook; all other books show progress and
        // send the accept together with the driver's location.
        val book = getCurrentBook() ?: return
        // For an assigned job no accept is sent, but isAccepting is still set so the countdown
        // does not time the job out.
        if (handleAssignedBook(book)) {
            isAccepting = true
            return
        }
        showProgressDialog(requireActivity())
        isAccepting = true
        requestLocation { lastLocation: Location? ->
            if (!isAdded) return@requestLocation
            // Without a last known location, a Location named "offered" built from the book's
            // coordinates is sent instead.
            val location = lastLocation ?: Location("offered").apply {
                latitude = book.lat
                longitude = book.lng
            }
            // Single bookings use acceptBook with the countdown progress; group bookings use the
            // async call, and handleBookingResponse shows its result.
            if (!isGroupBooking) {
                viewModel?.acceptBook(book, location, countTime?.progress)
            } else {
                observeBookingLocation(book, location)
            }
        }
    }

    /**
     * Runs acceptBooking on a "reconnect" event only when the screen was opened with the accept
     * extra, which completes an accept that bindBookInfo deferred.
     */
    @Subscribe
    fun onReconnect(event: ConnectionEvent) {
        if (event.type == "reconnect" && requireActivity().intent.getBooleanExtra("accept", false)) {
            acceptBooking()
        }
    }

    /**
     * Update statuses -2, -1 and 4 show the book's message, and dismissing it sets the status to
     * 2; status 2, which handleDispatchState posts, is outside this set and shows nothing.
     */
    @Subscribe
    fun onBookStatusEvent(event: BookUpdatedEvent) {
        val book = event.book
        val updateStatus = book.updateStatus
        if (updateStatus == -2 || updateStatus == -1 || updateStatus == 4) {
            activity?.showMessageDialog(book.msg, action = {
                resetBookState(book)
            })
        }
    }

    /**
     * Send the current location together with the book's source.
     */
    private fun requestRouteToPickup(book: Book) {
        // The route request gets the book, its source and the current location, which may be null;
        // the reply arrives through getBookResponse.
        requestLocation { location: Location? ->
            viewModel?.requestRoute(book, book.bookFrom, location)
        }
    }

    /**
     * Bind additional services.
     */
    private fun bindAddServices(book: Book) {
        val listAddServices = book.services
        // Only active services with a name are listed, joined by commas: active A, inactive B and
        // active C give "A, C". The click opens the full list, which the dialog filters to active
        // services again.
        val addonNames = book.services.orEmpty().filter { it.active }.mapNotNull { it.serviceName }
        if (addonNames.isNotEmpty()) {
            tvAddServices?.showView()
            tvAddServices?.text = addonNames.joinToString(", ")
        } else {
            tvAddServices?.hideView()
        }
        tvAddServices.setUserClickLogger { showAddServicesDialog(listAddServices, book.currencyISO) }
    }

    /**
     * Update marker positions to avoid overlap.
     */
    private fun updateMarkerPositions(
        m1: Marker2<Any>?,
        m2: Marker2<Any>?,
        m3: Marker2<Any>? = null,
    ) {
        //update position marker m2 above marker m1
        if (m1 != null && m2 != null) {
            // Step one moves the second marker so it sits above the first on screen, shifted
            // sideways near a screen edge.
            m1.let { position1 ->
                val screenPoint = map.toScreenPoint(LatLng(position1.lat, position1.lng))
                screenPoint?.let { point1 ->
                    val viewWd = m2.bitmap?.width ?: 0
                    val viewWm = m3?.bitmap?.width ?: 0
                    // Example with a 100 px wide second marker and no third: a first marker at x
                    // 200 is past 150, so x becomes 150; at x 30, below 50, x becomes 80; anywhere
                    // between, x stays.
                    val x =
                        when (getMarkerAlignment(point1.x, viewWd, viewWm)) {
                            -1 -> point1.x - viewWd / 2
                            1 -> point1.x + viewWd / 2
                            else -> point1.x
                        }
                    // The point is raised by the first marker's bitmap height, or not at all when
                    // that bitmap is missing, then converted back to map coordinates.
                    val p = Point(x, point1.y - (m1.bitmap?.height ?: 0))
                    map.toLatLng(p)?.let { latLng1 ->
                        m2.setPosition(latLng1.latitude, latLng1.longitude)
                    }
                }
            }
        }
        //update position marker m3 beside marker m2
        if (m2 != null && m3 != null) {
            // Step two places the third marker to the right of the second, half the second's width
            // plus the pad_16 dimension from its centre, on the same screen row.
            m2.let { position2 ->
                val screenPoint = map.toScreenPoint(LatLng(position2.lat, position2.lng))
                screenPoint?.let { point2 ->
                    val off = resources.getDimension(R.dimen.pad_16).toInt()
                    val p = Point(point2.x + (m2.bitmap?.width ?: 0) / 2 + off, point2.y)
                    map.toLatLng(p)?.let { latLng2 ->
                        m3.setPosition(latLng2.latitude, latLng2.longitude)
                    }
                }
            }
        }
    }

    /**
     * Returns -1 to shift left, 1 to shift right or 0 to keep x; the third marker's width lowers
     * the right-edge threshold.
     */
    private fun getMarkerAlignment(x1: Int, viewW: Int, vwm: Int): Int {
        return when {
            x1 > (viewW / 2) - vwm + viewW -> -1 //right
            x1 < viewW - (viewW / 2) -> 1 //left
            else -> 0
        }
    }

    /**
     * Show response dialog after accept booking.
     */
    private fun showResponseDialog(hz: AcceptBookResponse) {
        // Nothing is shown when the fragment has no activity.
        activity?.apply {
            var buttonDeeplink: String? = null
            var dialogConfig = DialogConfig()
            // The first button supplies the yes text, its colours and the deep link opened on yes.
            // The second button, when present, supplies the no text and colours, and runCatching
            // turns a missing one into null; without buttons a default DialogConfig is used.
            if (!hz.buttons.isNullOrEmpty()) {
                hz.buttons!![0].apply {
                    buttonDeeplink = this.deeplink
                    dialogConfig = DialogConfig(
                        yesText = this.text,
                        yesBgColor = this.backgroundColor,
                        yesTextColor = this.textColor,
                        noText = runCatching { hz.buttons!![1].text }.getOrNull(),
                        noBgColor = runCatching { hz.buttons!![1].backgroundColor }.getOrNull(),
                        noTextColor = runCatching { hz.buttons!![1].textColor }.getOrNull(),
                        imageUrl = hz.banner
                    )
                }
            }
            // A null message is shown as empty text.
            UiHelperKt.showInformDialog(this, hz.message ?: "", dialogConfig, {
                buttonDeeplink?.let { startActivity(parseDeepLinkIntent(it, this)) }
            })
        }
    }

    /**
     * Show add services dialog.
     */
    @SuppressLint("InflateParams")
    private fun showAddServicesDialog(list: ArrayList<AddServiceFee>?, currency: String?) {
        // A null or empty list shows nothing; inactive services are dropped before the adapter is
        // built.
        if (list.isNullOrEmpty()) return
        val listService = list.filter { it.active }
        val builder = requireActivity().createDialogBuilder()
        val view =
            layoutInflater.inflate(R.layout.add_services_dialog, null, false)
        val rvAddService: RecyclerView? = view.findViewById(R.id.rvAddService)
        val btnOk: Button = view.findViewById(R.id.btnOk)
        val btnCancel: Button = view.findViewById(R.id.btnCancel)
        // Cancel is hidden, so OK is the only button, and it just dismisses the dialog.
        btnCancel.hideView()
        builder.setView(view)
        rvAddService?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = ServicesAdapter(listService, currency, true)
        }
        val dialog = builder.create()
        btnOk.setUserClickLogger {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Start countdown timer for booking offer.
     */
    private fun startCountdown(max: Int, duration: Int) {
        // The bar's max is the full offer interval and its progress is the remaining time, both in
        // milliseconds.
        countTime?.max = max
        countTime?.progress = duration
        countTime?.secondaryProgress = duration
        // onTick runs every 100 ms, setting progress to the time left and the label to whole
        // seconds, so 10950 ms shows 10; a duration of zero or less makes CountDownTimer finish as
        // soon as it starts.
        countDownTimer =
            object : CountDownTimer(duration.toLong(), 100) {
                override fun onFinish() {
                    // On expiry an unassigned book is timed out through the view model; the screen
                    // then closes unless handleAssignedBook took over.
                    if (isAccepting) return
                    val book = getCurrentBook() ?: return
                    if (!book.isAssignedJob) {
                        viewModel?.timeoutBook(bookId)
                    }
                    if (!handleAssignedBook(book)) {
                        activity?.finish()
                    }
                }

                override fun onTick(millisUntilFinished: Long) {
                    countTime?.progress = millisUntilFinished.toInt()
                    tvInterval?.text = (millisUntilFinished / 1000).toString()
                }
            }
        countDownTimer!!.start()
    }

    /**
     * Accept booking async for backend update.
     */
    private fun observeBookingLocation(book: Book, location: Location?) {
        // The observer is tied to the view lifecycle, so a result that arrives after the view is
        // destroyed is not delivered.
        viewModel!!.acceptBookAsync(book, location)
            .observe(viewLifecycleOwner) { hz -> handleBookingResponse(book, hz) }
    }

    /**
     * Zoom out map by half a level.
     */
    private fun zoomOutMap() {
        // A null zoom level skips the change, and runCatching ignores any failure of setZoom.
        map.getZoomLevel()?.apply {
            runCatching {
                map.setZoom(this - 0.5f)
            }
        }
    }

    override fun onDestroyView() {
        // Alert sound, vibration and the timer all stop with the view, so none of them outlive the
        // screen.
        AlertPlayer.stopTone()
        AlertPlayer.stopVibration()
        countDownTimer?.cancel()
        super.onDestroyView()
    }

    override fun onPause() {
        // The map is paused and resumed together with the fragment.
        map.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // On resume the notification with the "direct_tag" tag and this fixed id is cancelled,
        // provided the notification service can be obtained.
        map.resume()
        (context?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.cancel(
            "direct_tag",
            108722430
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bookNotifier.cancelErrorNotification()
        // If the book is gone the activity is finishing, and nothing is wired.
        val book = getCurrentBook() ?: return
        isGroupBooking =
            activity?.intent?.getBooleanExtra("isGroup", false) ?: false

        // Analytics failures are swallowed so they cannot stop the screen from opening.
        try {
            FirebaseAnalytics.getInstance(requireContext()).logEvent("Android - Receive booking", null)
        } catch (ex: Throwable) {
        }

        // These flags must be set before bindBookInfo, which reads them.
        useTotalWithoutPromo = viewModel!!.isUseTotalWithoutPromo()
        // The route is requested early; onRouteReceived draws it only once the map is ready.
        requestRouteToPickup(book)
        // All observers follow the view lifecycle: an accepted id runs handleDispatchState, a
        // non-empty error opens the bookings screen with that text, any pending status ends in a
        // cancelled or taken message, and a route reply is drawn.
        viewModel!!.getAcceptedBookId().observe(viewLifecycleOwner, this::onUpdateStatusChanged)
        viewModel!!.getErrorCode().observe(viewLifecycleOwner, this::onErrorMessageChanged)
        viewModel!!.getPendingStatus().observe(viewLifecycleOwner, this::onDispatchStateChanged)
        viewModel!!.getBookResponse().observe(viewLifecycleOwner) {
            onRouteReceived(book, it)
        }
        //Founder fund
        isFounderFund = book.isFounderFund
        if (book.isDelivery) {
            viewDispatchDelivery.showView()
            viewDispatchTransport.hideView()
            // Declining calls onBackPressed to release the book, then finishes whatever it
            // returned.
            tvNoThanks.setUserClickLogger {
                onBackPressed()
                activity?.finish()
            }
            imvNoThanks.setUserClickLogger {
                onBackPressed()
                activity?.finish()
            }
            btn_accept.setUserClickLogger { acceptBooking() }
        } else {
            viewDispatchDelivery.hideView()
            viewDispatchTransport.showView()
            imv_close.setUserClickLogger {
                onBackPressed()
                activity?.finish()
            }
            tv_no_thanks.setUserClickLogger {
                onBackPressed()
                activity?.finish()
            }
            // On the transport panel, tapping the avatar accepts the booking.
            imv_avatar.setUserClickLogger { acceptBooking() }

            val behavior = BottomSheetBehavior.from(cst_slide)
            bottomSheet = behavior
            bottomSheet?.state
            val listLoc = book.listLocationItems(isAllItem = isPickupNow(book))
            listLoc.firstOrNull()?.location
            val isQueueMode = viewModel!!.isWorking(book.vehicleType) && listLoc.isNotEmpty()
            // The callback rotates v1 to 180 when the sheet expands and to 0 when it collapses.
            behavior.setBottomSheetCallbacks(onStateChanged = { newState ->
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        v1?.rotateView(180f)
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        v1?.rotateView(0f)
                    }
                }
            })
            // Queue-mode books start collapsed; others start expanded, with v1 also rotated
            // directly.
            bottomSheet?.state = if (isQueueMode) {
                BottomSheetBehavior.STATE_COLLAPSED
            } else {
                v1?.rotateView(180f)
                BottomSheetBehavior.STATE_EXPANDED
            }
            // The map is set up only after the permission request grants access.
            requestLocationPermission { setupMap() }
            // The tap-to-accept tooltip points at the countdown and does not close on touch.
            if (viewModel!!.getIsPromoEnabled()) {
                val tooltip = TooltipBuilder(requireContext()).apply {
                    anchor(countTime)
                    text(getString(R.string.tap_to_accept))
                    layout(R.layout.tooltip)
                    gravity(Gravity.TOP)
                    backgroundColor(Color.parseColor("#5891D8"))
                    arrow(true)
                    radius(0f)
                    dismissOnTouch(false)
                }
                tooltip.build().show()
            }
        }
        // Binding runs last, after the panels, flags and observers exist; it also starts the
        // countdown.
        bindBookInfo(book)
        // Each layout pass of the sheet sets its peek height to the current height of cst_main, so
        // the collapsed sheet still shows that whole block.
        cst_slide.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> onSheetLayoutChanged() }
    }

    private fun onSheetLayoutChanged() {
        bottomSheet?.peekHeight = cst_main.height
    }

    private fun onUpdateStatusChanged(status: Int?) {
        // A null status is ignored.
        status?.let { handleDispatchState(it) }
    }

    private fun onErrorMessageChanged(message: String?) {
        // A null or empty message is ignored; otherwise it is passed to openSignIn as the intent
        // argument.
        if (!message.isNullOrEmpty()) {
            openSignIn(message)
        }
    }

    private fun onDispatchStateChanged(pendingStatus: Int?) {
        // Pending statuses 2, 3 and 4 show the cancelled message; any other value, null included,
        // shows the taken-by-another-driver message.
        if (pendingStatus == 2 || pendingStatus == 3 || pendingStatus == 4) {
            showBookCanceled()
        } else {
            showBookTakenByOther()
        }
    }

    private fun onRouteReceived(book: Book, pairRoute: Pair<Any?, ApiSuccess?>) {
        // A route that arrives before the map is ready is dropped, not queued.
        if (isRouteEnabled) {
            drawRoute(pairRoute.second, book)
        }
    }

    private fun handleBookingResponse(book: Book, hz: AcceptBookResponse?) {
        activity?.also {
            // Return code 200 reloads, opens the bookings screen for this book and finishes. The
            // listed error codes show their dialogs and leave the screen open, 312 shows the
            // server's own dialog, and a null response or any other code shows a toast.
            when (hz?.returnCode) {
                200 -> {
                    AlertPlayer.stopTone()
                    bus.post(ReloadEvent())
                    it.startActivity(
                        BooksActivity.createIntent(it, book.bookId!!)
                    )
                    it.finish()
                }

                304 -> {
                    it.showMessageDialog(getString(R.string.error_another_driver_accept, book.bookId))
                }

                305 -> {
                    it.showMessageDialog(getString(R.string.market_error_cancel_pax, book.bookId))
                }

                306 -> {
                    it.showMessageDialog(getString(R.string.market_error_cancel_cc, book.bookId))
                }

                308 -> {
                    it.showResourceMessageDialog(R.string.market_error_balance)
                }

                309 -> {
                    it.showMessageDialog(getString(R.string.market_error_cancel_web_booking, book.bookId))
                }

                310 -> {
                    it.showMessageDialog(getString(R.string.market_error_cancel_timeout, book.bookId))
                }

                312 -> {
                    showResponseDialog(hz!!)
                }

                313 -> {
                    it.showMessageDialog(getString(R.string.error_has_other_job))
                }

                else -> {
                    it.showToast(
                        getString(R.string.error_another_driver_accept, book.bookId),
                        true
                    )
                }
            }
        }
    }

    /**
     * Handle dispatch state changes.
     */
    private fun handleDispatchState(state: Int) {
        // Sets the book's status to 2 and broadcasts it, schedules a reminder for the received
        // state, then shows the reservation-accepted message, which finishes the activity when
        // dismissed.
        val book = getCurrentBook() ?: return
        book.updateStatus = 2
        bus.post(BookUpdatedEvent(book))
        NotificationHandler.scheduleBookReminder(requireActivity(), state, book)
        val dialogMessage = viewModel!!.findByKey("driver_accept_reservation")
        if (dialogMessage != null) {
            val msg = UiHelperKt.replacePlaceholders(
                dialogMessage.message, null,
                viewModel!!.getRegion(), "#${book.bookId}", null,
                viewModel!!.getFullName(), null, null, null, null, null, null, null, null, null
            )
            ErrorDialog(requireActivity(), dialogMessage, msg, onAction = {
                startActivity(parseDeepLinkIntent(it, requireActivity()))
            }, onClose = {
                activity?.finish()
            }).show()
        } else {
            activity?.showResourceMessageDialog(
                R.string.driver_accept_reservation,
                action = {
                    activity?.finish()
                }
            )
        }
    }

    /**
     * Open bookings screen and close dispatch.
     */
    private fun openSignIn(message: String) {
        activity?.also {
            // Posts ReloadEvent before opening the bookings screen with the given text, then
            // finishes the dispatch screen.
            bus.post(ReloadEvent())
            startActivity(BooksActivity.createIntent(it, message))
            it.finish()
        }
    }

    /**
     * Show message when order is taken by another driver.
     */
    private fun showBookTakenByOther() {
        showBookStatus("book_accepted_by_other_driver", R.string.book_accepted_by_other_driver)
    }

    /**
     * Show message when booking is canceled.
     */
    private fun showBookCanceled() {
        showBookStatus("book_canceled_or_time_out", R.string.book_canceled_or_time_out)
    }

    /**
     * Show booking status message and close screen.
     */
    private fun showBookStatus(key: String, message: Int) {
        // A server-configured message for the key is shown with placeholders and finishes on
        // close; without one, a toast from the fallback string appears and the activity finishes
        // at once.
        val dialogMessage = viewModel!!.findByKey(key)
        if (dialogMessage != null) {
            val msg = UiHelperKt.replacePlaceholders(
                dialogMessage.message, null,
                viewModel!!.getRegion(), "#$bookId", null,
                viewModel!!.getFullName(), null, null, null, null, null, null, null, null, null
            )
            ErrorDialog(requireActivity(), dialogMessage, msg, onAction = {
                startActivity(parseDeepLinkIntent(it, requireActivity()))
            }, onClose = {
                activity?.finish()
            }).show()
        } else {
            activity?.showToastFromResource(message, true)
            activity?.finish()
        }
    }

    /**
     * Reset local book state after status changes.
     */
    private fun resetBookState(book: Book) {
        // Only the status changes; nothing is posted again.
        book.updateStatus = 2
    }

    /**
     * A book without a pickup time uses the now-booking rule for its vehicle type and a timed book
     * uses the pending rule; the result selects whether all location items are listed.
     */
    private fun isPickupNow(book: Book) =
        if (book.pickUpTime.isNullOrEmpty()) viewModel!!.isNowBooking(book.vehicleType)
        else viewModel!!.isBookPending(book.vehicleType)
}
