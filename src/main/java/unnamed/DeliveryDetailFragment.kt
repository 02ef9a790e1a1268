/*
 * Shows one booking to a driver as a details panel, a bottom sheet and a map with pick-up,
 * merchant and recipient markers plus a drawn route, with a button that accepts the order or
 * starts the job. onViewCreated hands a started trip straight to the bookings screen; otherwise it
 * subscribes to the view model's LiveData results and either refetches the booking (push launch)
 * or renders it at once through showBooking. Each request to the view model answers through one of
 * those observers, which redraw the route, fill item lists or run the accept and start-job
 * handlers. Error return codes go through showKeyedError, which prefers a server-defined message
 * keyed by name and falls back to a local string. The cached route, marker handles and menu item
 * are fragment state shared by the map, back-press and menu code.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ralvalix.driver.ui.bookings.BooksActivity
import com.ralvalix.driver.ui.deliverypackageinfo.PackageInfoActivity
import com.ralvalix.driver.ui.facemask.FaceMaskActivity
import com.mivitra.lib.ui.QUpBottomSheetBehavior
import com.mivitra.mapprovider.map.QUpMap
import com.squareup.otto.Subscribe
import com.ydrive.driver.R
import java.util.Date
import javax.inject.Inject

/**
 * Reads the shared booking field instead of taking it as a parameter, and replaces it when a fresh
 * copy arrives. Nearly every helper dereferences booking with !! or ?., so the field must be set
 * before the view is created.
 */
class DeliveryDetailFragment @Inject constructor() : BaseFragment<DeliveryViewModel>() {

    /**
     * Injected booking. The bookInfoResult observer may later replace it with the server copy; the
     * start-job and accept handlers read it again when their responses arrive, so they act on
     * whichever copy is current.
     */
    @JvmField
    @Inject
    var booking: Book? = null

    /**
     * Package-info sheet cast to the library subclass so setBottomSheetCallbacks is available.
     * onBackPressed reads its state to collapse it before anything else.
     */
    private var bottomSheet: QUpBottomSheetBehavior<*>? = null
    private var mailMenuItem: MenuItem? = null
    private var isProcessing = false
    /**
     * Marker handles kept so a later drawBookingMarkers call removes the previous markers before
     * adding new ones, instead of stacking duplicates on the map.
     */
    private var pickupMarker: Marker2<Any>? = null
    private var merchantMarker: Marker2<Any>? = null
    private var recipientMarkers: ArrayList<Marker2<Any>>? = null
    /**
     * Last route from displayRouteResult. drawBookingMarkers redraws this cached value when it is
     * set and only asks the view model for a new route while it is null.
     */
    private var route: ApiSuccess? = null
    private var distance = 0.0
    private var polylines = ArrayList<Any>()

    override val layoutId: Int = R.layout.delivery_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)

        // With no booking nothing is rendered and no observers are registered.
        val book = booking ?: return
        // A booking whose trip has started is not shown here: a reload event is posted, the
        // completion screen for its id is opened and the host activity finishes.
        if (book.isStartTrip) {
            val act = requireActivity()
            bus.post(ReloadEvent())
            act.startActivity(BooksActivity.createCompleteIntent(act, booking!!.bookId!!))
            act.finish()
            return
        }

        // The observers are tied to the view lifecycle, so they stop delivering after
        // onDestroyView and never touch a destroyed view.
        val owner = viewLifecycleOwner
        val vm = viewModel!!

        vm.acceptOrderResult.observe(owner) { response ->
            handleAcceptBookResponse(response)
        }

        vm.startJobResult.observe(owner) { response ->
            handleStartJobResponse(response)
        }

        // The route is stored before it is drawn, so a later map-ready callback can redraw it
        // without a new request.
        vm.displayRouteResult.observe(owner) { response ->
            route = response
            drawRoute(response)
        }

        vm.menuDetailResult.observe(owner) { result ->
            if (result != null) showPackageItems(booking!!, result)
        }

        vm.checkDistanceResult.observe(owner) { route ->
            if (route != null) distance = route.distance
        }

        // A null or empty item list hides the item-value icon; otherwise tapping the icon opens a
        // dialog listing the items.
        vm.menuItemsResult.observe(owner) { items ->
            val empty = items == null || items.isEmpty()
            if (!empty) {
                requireView().findViewById<com.mivitra.lib.ui.ImageView>(R.id.imvDetailItemValue).setUserClickLogger {
                    activity?.showMessageDialog(items.orEmpty())
                }
            } else {
                hideView(requireView().findViewById<com.mivitra.lib.ui.ImageView>(R.id.imvDetailItemValue))
            }
        }

        // A null result from getBookInfo finishes the host activity. A non-null result replaces
        // the injected booking and renders it, which is the only render path for push-launched
        // bookings.
        vm.bookInfoResult.observe(owner) { result ->
            if (result == null) {
                activity?.finish()
                return@observe
            }
            booking = result
            showBooking(result)
        }

        // Answers the request made at the end of bindBookDetails: hides the progress view and
        // shows the driving distance, formatted for the current city, as the "away" text.
        vm.directionResult.observe(owner) { route ->
            hideView(requireView().findViewById(R.id.pgDirection))
            requireView().findViewById<TextView>(R.id.tvDistanceFromYou).text = getString(R.string.x_away, UiHelperKt.formatDistanceWithUnit(requireActivity(), route.distance, viewModel!!.currentCity))
        }

        setToolbarTitle(String.format("#%s", booking!!.bookId))

        // The cast assumes the layout declares the library behaviour on this FrameLayout; any
        // other behaviour type throws ClassCastException here. Dragging is off, so the sheet
        // changes state only through code such as onBackPressed.
        bottomSheet = BottomSheetBehavior.from(requireView().findViewById<FrameLayout>(R.id.frPackageInfoDetail)) as QUpBottomSheetBehavior<*>
        bottomSheet?.isDraggable = false

        // Keeps the toolbar in step with the sheet: the navigate item is hidden while expanded and
        // shown again on collapse, together with the booking-type title and "#id".
        bottomSheet?.setBottomSheetCallbacks { _ ->
            when (bottomSheet?.state) {
                BottomSheetBehavior.STATE_EXPANDED -> {
                    mailMenuItem?.isVisible = false
                    setToolbarTitle((getString(R.string.package_details)))
                    setToolbarTitle("")
                }
                BottomSheetBehavior.STATE_COLLAPSED -> {
                    mailMenuItem?.isVisible = true
                    showBookTypeTitle(booking)
                    setToolbarTitle((String.format("#%s", booking!!.bookId)))
                }
            }
        }

        // A push launch, flagged either in the intent extras or on the booking, fetches the full
        // booking first and returns. showBooking then runs from the bookInfoResult observer
        // instead of from the local copy.
        val launchByFCM = activity?.intent?.getBooleanExtra("isFCM", false) ?: false
        if (launchByFCM || booking?.isFCM == true) {
            vm.getBookInfo(booking?.bookId)
            return
        }

        showBooking(booking!!)
    }

    // The booking's map, details, route to the pick-up and wallet note
    private fun showBooking(book: Book) {
        loadMap()
        bindBookDetails()
        requestRouteToPickup(book)

        // Only payment types 13 and 20 show the wallet note; any other value hides it.
        if (book.paymentType == 13 || book.paymentType == 20) {
            showView(requireView().findViewById<TextView>(R.id.tvNoteWallet))
        } else {
            hideView(requireView().findViewById<TextView>(R.id.tvNoteWallet))
        }
    }

    /**
     * Location may be null, in which case the map is initialised without a current position. The
     * isAdded check stops the callback from calling requireView after the fragment has been
     * detached. Markers are drawn only from onMapReady, using whatever booking is current at that
     * moment.
     */
    private fun loadMap() {
        requestLocation { location ->
            val curLatLng = if (location != null) LatLng(location.latitude, location.longitude) else null
            if (!isAdded) return@requestLocation
            requireView().findViewById<QUpMap>(R.id.map).initMap(
                    childFragmentManager,
                    viewModel!!.isReservationEnabled,
                    curLatLng,
                    object : QUpMap.MapListener() { override fun onMapReady() { booking?.let { drawBookingMarkers(it) } } },
                    viewModel!!.isTripActive,
                    viewModel!!.queueCount
            )
        }
    }

    /**
     * Fills the detail panel in two branches. Food and mart bookings show item value, note and
     * order count; parcel bookings show cash-on-delivery or cash-on-pick-up tags. The shared part
     * then sets duration, distance, payment, fare, promo, time, delivery points and the action
     * button.
     */
    private fun bindBookDetails() {
        val book = booking ?: return

        if (book.isFoodOrMart) {
            // food & mart
            hideView(requireView().findViewById<com.mivitra.lib.ui.ImageView>(R.id.imvDetailItemValue))
            val itemValue = book.etaFare?.itemValue ?: 0.0
            // A zero or missing item value leaves the item-value row in its layout state. For
            // example, itemValue 12.5 with a preferred first merchant and online payment shows "no
            // need to pay", with the amount text hidden.
            if (itemValue > 0) {
                showView(requireView().findViewById<ConstraintLayout>(R.id.viewItemValue))
                val text = HtmlCompat.fromHtml(getString(R.string.item_value_format, CurrencyFormatter.format(book.currencyISO, itemValue)), HtmlCompat.FROM_HTML_MODE_COMPACT)
                val noNeedToPay = book.deliveryInfo?.merchants?.firstOrNull()?.isPreferred == true &&
                        (!book.isOfflinePayment())
                if (noNeedToPay) {
                    hideView(requireView().findViewById<com.mivitra.lib.ui.TextView>(R.id.tvItemValue))
                    requireView().findViewById<com.mivitra.lib.ui.TextView>(R.id.tvItemValueTitle).text = getString(R.string.no_need_to_pay)
                } else {
                    requireView().findViewById<com.mivitra.lib.ui.TextView>(R.id.tvItemValue).text = text
                    requireView().findViewById<com.mivitra.lib.ui.TextView>(R.id.tvItemValueTitle).text = getString(R.string.need_to_pay)
                }
            }

            if (!book.note.isNullOrEmpty()) {
                showView(requireView().findViewById(R.id.viewNote))
                showView(requireView().findViewById<TextView>(R.id.tvNote))
                requireView().findViewById<TextView>(R.id.tvNote).text = book.note
                requireView().findViewById<TextView>(R.id.tvNote).apply { setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_note, 0) }.setUserClickLogger {
                    activity?.createDialogBuilder()?.setTitle(R.string.note)?.setMessage(book.note!!)?.setPositiveButton(R.string.ok, null)?.show()
                }
            } else {
                hideView(requireView().findViewById(R.id.viewNote))
                hideView(requireView().findViewById<TextView>(R.id.tvNote))
            }

            requireView().findViewById<TextView>(R.id.tvOrderItem).text = getString(R.string.order_items, book.deliveryInfo?.itemsCount.toString())
            requireView().findViewById<TextView>(R.id.tvViewOrder).setUserClickLogger { openPackageInfo(book, 0) }

        } else {
            // The parcel branch hides the note, order count and view-order link and shows the
            // item-value icon, which the menuItemsResult observer may hide again.
            hideView(requireView().findViewById(R.id.viewNote))
            showView(requireView().findViewById<com.mivitra.lib.ui.ImageView>(R.id.imvDetailItemValue))
            hideView(requireView().findViewById<TextView>(R.id.tvNote))
            hideView(requireView().findViewById(R.id.viewOrders))
            hideView(requireView().findViewById<TextView>(R.id.tvOrderItem))
            hideView(requireView().findViewById<TextView>(R.id.tvViewOrder))

            // When both cash flags are true, the cash-on-pick-up block runs second: its tag,
            // amount and colour replace these, and both blocks request menu details.
            if (book.deliveryInfo?.cashOnDelivery == true) {
                showView(requireView().findViewById<TextView>(R.id.tvDeliveryMode))

                requireView().findViewById<TextView>(R.id.tvDeliveryMode).text = getString(R.string.cod)
                requireView().findViewById<TextView>(R.id.tvDeliveryMode).background = getDrawableRes(requireActivity(), R.drawable.bg_tag_cod)

                showView(requireView().findViewById<ConstraintLayout>(R.id.viewItemValue))
                val text2 = book.deliveryInfo?.totalAmountCOD
                requireView().findViewById<com.mivitra.lib.ui.TextView>(R.id.tvItemValue).text = text2
                requireView().findViewById<com.mivitra.lib.ui.TextView>(R.id.tvItemValue).setTextColor(requireContext().getColorRes(R.color.search2))
                loadMenuDetail(book.deliveryInfo?.recipients?.firstOrNull()?.menuData, book.currencyISO)

            }

            if (book.deliveryInfo?.cashOnPickUp == true) {
                showView(requireView().findViewById<TextView>(R.id.tvDeliveryMode))

                requireView().findViewById<TextView>(R.id.tvDeliveryMode).text = getString(R.string.cop)
                requireView().findViewById<TextView>(R.id.tvDeliveryMode).background = getDrawableRes(requireActivity(), R.drawable.bg_tag_cop)

                showView(requireView().findViewById<ConstraintLayout>(R.id.viewItemValue))
                val text2 = book.deliveryInfo?.totalAmountCOP
                requireView().findViewById<com.mivitra.lib.ui.TextView>(R.id.tvItemValue).text = text2
                requireView().findViewById<com.mivitra.lib.ui.TextView>(R.id.tvItemValue).setTextColor(Color.parseColor("#5AC8FA"))
                loadMenuDetail(book.deliveryInfo?.merchants?.firstOrNull()?.menuData, book.currencyISO)
            }
        }

        // estimateMarket is forced non-null, so a booking without it throws here. Distance falls
        // back to 0.0 when missing.
        requireView().findViewById<TextView>(R.id.tvTripDuration).text = DateUtils.formatDuration(booking?.estimateMarket!!.toLong(), 60L, requireContext())
        requireView().findViewById<TextView>(R.id.tvTripDistance).text = UiHelperKt.formatDistanceWithUnit(requireActivity(),
                booking?.distanceMarket ?: 0.0, viewModel!!.currentCity)

        showBookTypeTitle(booking)

        val textPayment = book.getPaymentText(requireContext())
        if (textPayment == null) {
            hideView(requireView().findViewById<TextView>(R.id.tvMethod))
        } else {
            requireView().findViewById<TextView>(R.id.tvMethod).text = textPayment
            requireView().findViewById<TextView>(R.id.tvMethod).background = if (book.isOfflinePayment()) {
                getDrawableRes(requireActivity(), R.drawable.bg_tag_offline)
            } else {
                getDrawableRes(requireActivity(), R.drawable.bg_tag_online)
            }
        }

        requireView().findViewById<TextView>(R.id.tvAmount).text = book.getFareText(viewModel!!.isCashAllowed)

        if (!book.promoValue.isNullOrEmpty()) {
            showView(requireView().findViewById<TextView>(R.id.tvPromo))
            // The founder-fund icon appears only with a promo value. Tapping it opens the founder
            // deep link only when userId4 is non-empty; otherwise the tap does nothing.
            if (book.isFounderFund) {
                showView(requireView().findViewById<AppCompatImageView>(R.id.imvDetailFounderFund))
                requireView().findViewById<TextView>(R.id.tvPromo).text = getString(R.string.founder_fund)
                requireView().findViewById<AppCompatImageView>(R.id.imvDetailFounderFund).setUserClickLogger {
                    if (!viewModel!!.userId4.isNullOrEmpty()) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("com.ydrive.driver.founder:"))
                        startActivity(intent)
                    }
                }
            }
        } else {
            requireView().findViewById<TextView>(R.id.tvPromo).setViewInvisible()
        }

        if (book.shortTrip) showView(requireView().findViewById<com.mivitra.lib.ui.TextView>(R.id.tvShortTrip))
        else hideView(requireView().findViewById<com.mivitra.lib.ui.TextView>(R.id.tvShortTrip))

        requireView().findViewById<com.mivitra.lib.ui.TextView>(R.id.tvTime).text = book.getPickUpDateTime(requireContext(), viewModel!!.isOnlineMode)

        showPersonalInfo(book)

        // Status 2 means the booking is already accepted, so the same button becomes "start job"
        // and runs the confirmation flow. Any other status makes it the accept button, which sends
        // the current location, possibly null, with the booking.
        if (book.status == 2) {
            requireView().findViewById<AppCompatButton>(R.id.btn_accept).text = getString(R.string.start_job)
            requireView().findViewById<AppCompatButton>(R.id.btn_accept).setUserClickLogger { startJobWithConfirm() }
        } else {
            requireView().findViewById<AppCompatButton>(R.id.btn_accept).text = getString(R.string.accept)
            requireView().findViewById<AppCompatButton>(R.id.btn_accept).setUserClickLogger {
                requestLocation { location ->
                    viewModel!!.acceptOrder(book, location)
                }
            }
        }

        // Requests driving directions from the current location to the first merchant for food or
        // mart, or to the pick-up for parcels. A missing location or an empty target coordinate
        // string sends no request, and the "away" text then keeps its layout value.
        requestLocation { location ->
            if (location == null) return@requestLocation
            if (!isAdded) return@requestLocation
            val curLatLngStr = String.format("%s,%s", location.latitude, location.longitude)

            val latLng = if (book.isFoodOrMart) {
                book.deliveryInfo?.merchants?.firstOrNull()?.address?.getLatLngString() ?: ""
            } else {
                book.deliveryInfo?.pickup?.address?.getLatLngString() ?: ""
            }

            if (latLng.isNotEmpty()) {
                viewModel!!.direction(requireActivity(), curLatLngStr, latLng)
            }
        }

        requireView().findViewById<TextView>(R.id.tv_car_type).text = booking?.vehicleTypeAppDisplayName
    }


    /**
     * Appends one point view per party to viewPersonalInfo: pick-up with index 0, every merchant
     * with index 1, and recipients from index 2. Nothing here removes earlier children, so each
     * call adds another set. It then asks for the menu items that back the item-value dialog.
     */
    private fun showPersonalInfo(book: Book?) {
        val delivery = book?.deliveryInfo ?: return
        // Null recipients return before any point is added, even the pick-up. totalPoint counts
        // recipients only, for example 3 recipients give 3, with view indices 2, 3 and 4.
        val totalPoint = delivery.recipients?.size ?: return
        val timeout = viewModel!!.timeoutSeconds
        val isAccepted = book.status == 2

        delivery.pickup?.address?.let { p ->
            val view = DeliveryPointView(
                    requireContext(),
                    delivery.pickup,
                    0,
                    timeout,
                    totalPoint,
                    isAccepted,
                    !book.isFoodOrMart,
                    false, {}, {},
                    { copyText(it, true) }
            )
            requireView().findViewById<LinearLayout>(R.id.viewPersonalInfo).addView(view)
        }

        // All merchants share index 1. Tapping one opens package info at position 0, while tapping
        // a recipient opens its own position.
        delivery.merchants?.forEach {
            val view = DeliveryPointView(
                    requireContext(),
                    it,
                    1,
                    timeout,
                    totalPoint,
                    isAccepted,
                    !book.isFoodOrMart,
                    false,
                    { openPackageInfo(book, 0) }, {},
                    {
                        copyText(it, true)
                    }
            )
            requireView().findViewById<LinearLayout>(R.id.viewPersonalInfo).addView(view)
        }

        delivery.recipients?.forEachIndexed { index, recipient ->
            val view = DeliveryPointView(
                    requireContext(),
                    recipient,
                    index + 2,
                    timeout,
                    totalPoint,
                    isAccepted,
                    !book.isFoodOrMart,
                    false,
                    { openPackageInfo(book, index) }, {},
                    { copyText(it, true) }
            )
            requireView().findViewById<LinearLayout>(R.id.viewPersonalInfo).addView(view)
        }

        // Food and mart read the first merchant's menu. Parcels with more than one recipient hide
        // the package-info list. A single parcel recipient uses the merchant menu for shop-for-you
        // and the recipient's otherwise. get(0) expects a non-empty merchants or recipients list.
        if (book.isFoodOrMart) {
            val menuInfo = delivery.merchants?.get(0)?.menuData ?: return
            viewModel!!.getMenuItems(menuInfo?.menuId, book.currencyISO ?: "")
        } else if (totalPoint > 1) {
            hideView(requireView().findViewById<LinearLayout>(R.id.viewPackageInfo))
        } else {
            val menuInfo = (if (delivery.isShopForYou()) delivery.merchants?.get(0)?.menuData else delivery.recipients?.get(0)?.menuData)
                    ?: return
            viewModel!!.getMenuItems(menuInfo?.menuId, book.currencyISO ?: "")
        }
    }

    /**
     * Missing menu data skips the request, and a missing currency code falls back to "USD".
     */
    private fun loadMenuDetail(menuData: DeliveryOrder.MenuData?, isoCode: String?) {
        viewModel!!.getMenuDetail(menuData ?: return, isoCode ?: "USD")
    }

    /**
     * A server-provided name for "food", "mart" or "delivery" wins over the local string.
     * Shop-for-you parcels always use the local title.
     */
    private fun showBookTypeTitle(booking: Book?) {
        if (booking == null) return

        when {
            booking.isFood -> setToolbarTitle(viewModel!!.getNameForKey("food") ?: getString(R.string.book_food))
            booking.isMart -> setToolbarTitle(viewModel!!.getNameForKey("mart") ?: getString(R.string.book_mart))
            else -> if (booking.deliveryInfo?.isShopForYou() == true) {
                setToolbarTitle(getString(R.string.shop_for_you))
            } else {
                setToolbarTitle(viewModel!!.getNameForKey("delivery") ?: getString(R.string.book_parcel))
            }
        }
    }

    private fun openPackageInfo(book: Book, index: Int?) {
        startActivity(PackageInfoActivity.createIntent(requireContext(), book, index, book.isFoodOrMart))
    }

    /**
     * Rebuilds the package list from the menu-detail response for parcel bookings only, skipping
     * entries whose validData is false. Food and mart bookings and a null response leave the list
     * untouched.
     */
    private fun showPackageItems(book: Book, menuDetail: MenuDetailResponse?) {
        if (book.isFoodOrMart) return
        if (menuDetail == null) return
        requireView().findViewById<LinearLayout>(R.id.viewPackageInfo).removeAllViews()
        menuDetail.data?.forEach {
            if (!it.validData) return@forEach
            val view = it.createView(requireActivity())
            requireView().findViewById<LinearLayout>(R.id.viewPackageInfo).addView(view.getView())
        }
    }

    /**
     * 200 is success. A reservation is marked updateStatus 2, broadcast, given a reminder and
     * confirmed in a dialog whose dismissal posts the reservation event and finishes the activity.
     * Any other booking reloads and opens the completion screen. Each listed error code first
     * tries the keyed server message and toasts the local string only when no key exists. Codes
     * not listed, such as 312, produce no feedback.
     */
    private fun handleAcceptBookResponse(response: AcceptBookResponse) {
        val bookId = String.format("#%s", booking?.bookId)
        when (response.returnCode) {
            200 -> {
                if (booking!!.isReservation) {
                    booking!!.updateStatus = 2
                    bus.post(BookUpdatedEvent(booking!!))
                    NotificationHandler.scheduleBookReminder(requireActivity(), viewModel!!.reminderIntervalMinutes, booking!!)
                    activity?.let {
                        it.showResourceMessageDialog(R.string.accept_order_ok) {
                            bus.post(ReservationAcceptedEvent(booking!!))
                            activity?.finish()
                        }
                    }
                } else {
                    activity?.let { ctx ->
                        bus.post(ReloadEvent())
                        ctx.startActivity(BooksActivity.createCompleteIntent(ctx, booking!!.bookId!!))
                        ctx.finish()
                    }
                }
            }
            // The limit is passed as text to the keyed message, for example limit 3 becomes "3"
            // for the limit placeholder. The local fallback formats the raw value.
            301 -> if (!showKeyedError("error_order_overlap")) {
                activity?.let { showToastFromResource(it, R.string.error_order_overlap, true) }
            }
            302 -> if (!showKeyedError("error_limit_job", response.limit?.toString())) {
                activity?.let { showToast(it, getString(R.string.error_limit_job, response.limit), true) }
            }
            303 -> if (!showKeyedError("error_limit_job_per_day", response.limit?.toString())) {
                activity?.let { showToast(it, getString(R.string.error_limit_job_per_day, response.limit), true) }
            }
            304 -> if (!showKeyedError("error_another_driver_accepted")) {
                activity?.let { showToast(it, getString(R.string.error_another_driver_accept, bookId), true) }
            }
            305 -> if (!showKeyedError("error_pax_canceled")) {
                activity?.let { showToast(it, getString(R.string.error_pax_canceled, bookId), true) }
            }
            306 -> if (!showKeyedError("error_cc_canceled")) {
                activity?.let { showToast(it, getString(R.string.error_cc_canceled, bookId), true) }
            }
            307 -> if (!showKeyedError("error_job_timeout")) {
                activity?.let { showToast(it, getString(R.string.error_job_timeout, bookId), true) }
            }
            308 -> if (!showKeyedError("market_error_balance")) {
                activity?.let { showToastFromResource(it, R.string.market_error_balance, true) }
            }
            309 -> if (!showKeyedError("error_wb_canceled")) {
                activity?.let { showToast(it, getString(R.string.error_wb_canceled, bookId), true) }
            }
            310 -> if (!showKeyedError("error_timeout_canceled")) {
                activity?.let { showToast(it, getString(R.string.error_timeout_canceled, bookId), true) }
            }
            311 -> if (!showKeyedError("error_driver_is_book_off_2")) {
                activity?.let { showToastFromResource(it, R.string.error_driver_is_book_off_2, true) }
            }
            // 313 reuses the same message as the start-job "has other job" case.
            313 -> showOtherJobError()
        }
    }

    /**
     * When the view model reports that payment is required, the face-mask screen opens with
     * request code 105 instead. onActivityResult calls this method again after RESULT_OK, and it
     * re-checks the same flag.
     */
    private fun startJobWithConfirm() {
        if (booking == null) return
        if (viewModel!!.isPaymentRequired) {
            val intent = Intent(context, FaceMaskActivity::class.java)
            startActivityForResult(intent, 105)
            return
        }
        // pickUpTime is forced non-null and parsed. A pick-up 10 minutes ahead gives diff 600000
        // ms, so tillAccept is 600 seconds and the dialog shows the remaining time. A pick-up now
        // or in the past gives the plain confirmation.
        val diff = DateUtils.parseDateTime(booking!!.pickUpTime!!).time - Date().time
        val message = if (diff > 0) {
            val tillAccept = diff / 1000
            getString(R.string.confirm_till_start_job, DateUtils.formatDuration(tillAccept, 0L, requireContext()))
        } else {
            getString(R.string.confirm_start_job)
        }
        activity?.let {
            it.showConfirmDialog(message, {}) {
                requestLocation { location ->
                    isProcessing = true
                    viewModel!!.startJob(booking, location)
                }
            }
        }
    }

    private fun handleStartJobResponse(response: StartJobResponse?) {
        // A null response or any code other than 1, 2, 3, 5 or 6 shows the cancel-job error, which
        // also finishes the host activity. Code 6 passes minStartReservation to build the "too
        // early" message; code 5 passes null.
        when (response?.returnCode) {
            1 -> {
                activity?.let { ctx ->
                    bus.post(ReloadEvent())
                    ctx.startActivity(BooksActivity.createCompleteIntent(ctx, booking!!.bookId!!))
                    ctx.finish()
                }
            }
            3 -> if (!showKeyedError("error_driver_is_book_off")) {
                activity?.let { showToastFromResource(it, R.string.error_driver_is_book_off, false) }
            }
            2 -> if (!showKeyedError("error_has_other_job")) {
                activity?.let { showToastFromResource(it, R.string.error_has_other_job, false) }
            }
            5 -> {
                showStartTripError(null)
            }
            6 -> {
                showStartTripError(response?.minStartReservation)
            }
            else -> showCancelJobError()
        }
    }

    /**
     * Each stored polyline is removed through its own map SDK type. An item matching none of the
     * four types is left on the map.
     */
    private fun clearPolylines() {
        for (item in polylines) {
            if (item is Polyline) item.remove()
            else if (item is com.tencent.tencentmap.mapsdk.maps.model.Polyline) item.remove()
            else if (item is com.huawei.hms.maps.model.Polyline) item.remove()
            else if (item is com.mapbox.mapboxsdk.annotations.Polyline) item.remove()
        }
    }

    /**
     * A non-null time is converted to Int, formatted by DateUtils.formatMinutes and offered to the
     * keyed message as its time placeholder. Without a time, the generic "not allowed to start"
     * text is shown.
     */
    private fun showStartTripError(time: Long?) {
        if (time != null) {
            val formattedTime = DateUtils.formatMinutes(time.toInt(), requireContext())
            val fallbackMessage = getString(R.string.error_not_allow_start_trip_early, formattedTime)
            if (!showKeyedError("error_not_allow_start_trip_early", time = formattedTime)) {
                activity?.showMessageDialog(fallbackMessage)
            }
        } else {
            if (!showKeyedError("error_not_allow_start_trip")) {
                activity?.let {
                    val msg = getString(R.string.error_not_allow_start_trip)
                    it.showMessageDialog(msg)
                }
            }
        }
    }

    /**
     * The activity finishes whether or not the keyed dialog was shown, so that dialog is attached
     * to an activity that is closing.
     */
    private fun showCancelJobError() {
        if (!showKeyedError("error_cancel_job")) {
            activity?.let { showToastFromResource(it, R.string.error_cancel_job, false) }
        }
        activity?.finish()
    }

    private fun showOtherJobError() {
        if (!showKeyedError("error_has_other_job")) {
            activity?.let { showToastFromResource(it, R.string.error_has_other_job, false) }
        }
    }

    /**
     * Returns true only when the view model has a message for the key. That message gets the
     * region, "#bookId", the driver's full name and the optional time and limit filled in, and
     * opens in an ErrorDialog whose action starts the parsed deep link. On false the caller shows
     * its own fallback.
     */
    private fun showKeyedError(key: String, limit: String? = null, time: String? = null): Boolean {
        val rmKey = viewModel!!.findByKey(key)
        return if (rmKey != null) {
            val rawMessage = rmKey.message
            val bookNo = "#${booking?.bookId}"
            val fullName = viewModel!!.getFullName()
            val region = viewModel!!.getRegion()
            val formattedMessage = UiHelperKt.replacePlaceholders(rawMessage, null, region, bookNo, null, fullName, null, null, null, time, null, null, limit, null, null)

            ErrorDialog(
                    requireActivity(),
                    rmKey,
                    formattedMessage,
                    { startActivity(parseDeepLinkIntent(it, requireActivity())) },
                    {},
            ).show()
            true
        } else {
            false
        }
    }

    /**
     * Runs from onMapReady. It places the pick-up, numbered recipient and merchant markers, fits
     * the camera to them and draws the route. The pick-up or the merchant becomes the route
     * origin, and recipients plus any non-food merchant become waypoints.
     */
    private fun drawBookingMarkers(booking: Book) {
        val deliveryInfo = booking.deliveryInfo ?: return

        val addressList = ArrayList<String?>()
        var pickupLatLng: String

        val builder = LatLngBounds.Builder()
        requireView().findViewById<QUpMap>(R.id.map).setGestureEnable(true)

        val pickup = deliveryInfo.pickup
        if (pickup != null) {
            if (!TextUtils.isEmpty(pickup.address?.address)) {
                // geo is read with index 1 as latitude and index 0 as longitude. For example geo =
                // [106.7, 10.8] places the marker at latitude 10.8, longitude 106.7. A non-empty
                // address with a null geo throws here.
                val pickupLoc = pickup.address?.geo
                pickupLatLng = pickup.address?.getLatLngString() ?: ""

                pickupMarker?.remove()
                val builderMarker: Marker2.MarkerBuilder<Any> = Marker2.MarkerBuilder()
                builderMarker.setIcon(createMarkerBitmap(R.drawable.ic_marker_primary))
                        .setLatitude(pickupLoc!![1])
                        .setLongitude(pickupLoc[0])

                pickupMarker = builderMarker.build()
                pickupMarker!!.attach(requireView().findViewById<QUpMap>(R.id.map).findMarker(pickupMarker!!))

                builder.include(LatLng(pickupLoc[1], pickupLoc[0]))
            } else {
                pickupLatLng = ""
            }
        } else {
            pickupLatLng = ""
        }

        val recipients = deliveryInfo.recipients
        recipientMarkers?.forEach {
            it.remove()
        }

        // Old recipient markers are removed first. With several recipients each marker carries its
        // number, for example the first recipient gets 1; a single recipient gets the plain red
        // marker.
        if (recipients != null && recipients.isNotEmpty()) {
            recipientMarkers = ArrayList()
            val totalPoint = recipients.size
            recipients.forEachIndexed { index, recipient ->
                recipient.address?.let {
                    val redLocation = it.latLng
                    addressList.add(it.getLatLngString())
                    recipientMarkers?.add(
                            createMarker(
                                    if (totalPoint > 1) {
                                        createMarkerBitmap(R.drawable.ic_marker_red_number, index + 1)
                                    } else {
                                        createMarkerBitmap(R.drawable.ic_marker_red)
                                    },
                                    redLocation
                            )
                    )
                    builder.include(redLocation)
                }
            }
        }

        // Any error reading the first merchant, including an empty list, is treated as no
        // merchant.
        val merchant: DeliveryOrder.DeliveryParty? = try {
            deliveryInfo.merchants?.get(0)
        } catch (e: Throwable) {
            null
        }

        if (merchant != null) {
            if (!TextUtils.isEmpty(merchant.address?.address)) {
                val bitmap = when {
                    booking.isFood -> createMarkerBitmap(R.drawable.ic_marker_food)
                    booking.isMart -> createMarkerBitmap(R.drawable.ic_marker_mart)
                    else -> createMarkerBitmap(R.drawable.ic_marker_merchant)
                }

                val merchantLoc = merchant.address?.geo

                // For food and mart the merchant replaces the pick-up as the route origin. For
                // parcels it is appended after the recipients as the last waypoint.
                if (booking.isFoodOrMart) {
                    pickupLatLng = merchant.address?.getLatLngString() ?: ""
                } else {
                    addressList.add(merchant.address?.getLatLngString() ?: "")
                }

                merchantMarker?.remove()
                val builderMarker: Marker2.MarkerBuilder<Any> = Marker2.MarkerBuilder()
                builderMarker.setIcon(bitmap)
                        .setLatitude(merchantLoc!![1])
                        .setLongitude(merchantLoc[0])

                merchantMarker = builderMarker.build()
                merchantMarker!!.attach(requireView().findViewById<QUpMap>(R.id.map).findMarker(merchantMarker!!))

                builder.include(LatLng(merchantLoc[1], merchantLoc[0]))
            }
        }

        // LatLngBounds.Builder.build needs at least one included point, so at least one of
        // pick-up, recipient or merchant must have coordinates by now.
        val bounds = builder.build()
        val ne = bounds.northeast
        val sw = bounds.southwest
        val results = FloatArray(1)
        Location.distanceBetween(ne.latitude, ne.longitude, sw.latitude, sw.longitude, results)
        // distanceBetween reports metres. The camera moves to the bounds only when the diagonal
        // exceeds 200 m, for example 150 m leaves the camera in place and only the zoom-out is
        // applied.
        if (results[0] > 200) requireView().findViewById<QUpMap>(R.id.map).moveCameraToBounds(bounds)

        zoomOutMap()

        // A cached route is redrawn directly. Otherwise a route request goes out from pickupLatLng
        // through addressList, which may be an empty origin.
        route?.let { drawRoute(it) } ?: viewModel!!.displayRoute(requireContext(), pickupLatLng, addressList.toArray(arrayOf<String>()))
    }

    /**
     * Sends the current location and the pick-up coordinate to checkDistanceToPickUp; the result
     * sets distance. Without a pick-up address the array is empty but the request is still made.
     */
    private fun requestRouteToPickup(book: Book) {

        val deliveryInfo = book.deliveryInfo ?: return

        requestLocation { location ->
            if (location == null) return@requestLocation
            if (!isAdded) return@requestLocation
            val curLatLngStr = location.latitude.toString() + "," + location.longitude

            val addressList = ArrayList<String>()

            deliveryInfo.pickup?.let { info ->
                if (!TextUtils.isEmpty(info.address?.address)) {
                    addressList.add(info.address?.getLatLngString() ?: "")
                }
            }

            viewModel?.checkDistanceToPickUp(requireContext(), curLatLngStr, addressList.toTypedArray())
        }
    }

    private fun createMarker(
            bitmap: Bitmap,
            latLng: LatLng,
    ): Marker2<Any> {
        val builderMarker: Marker2.MarkerBuilder<Any> = Marker2.MarkerBuilder()
        builderMarker.setIcon(bitmap)
                .setLatitude(latLng.latitude)
                .setLongitude(latLng.longitude)
        val marker = builderMarker.build()
        marker.attach(requireView().findViewById<QUpMap>(R.id.map).findMarker(marker))
        return marker
    }

    /**
     * num draws a numbered icon, such as 2 for the second recipient. The loader's result is forced
     * non-null, so a failed load throws.
     */
    private fun createMarkerBitmap(res: Int, num: Int? = null): Bitmap {
        return loadMarkerBitmap(requireContext(), res, num)!!
    }

    /**
     * Clears the previous route lines, then decodes overview_polyline, with a missing value
     * decoded as an empty string. It draws the new line and keeps it only when the map returns
     * one. The same 200 m bounds rule as drawBookingMarkers applies to the route's own bounds.
     */
    private fun drawRoute(route: ApiSuccess?) {
        if (route == null) return

        clearPolylines()

        val points = PolylineDecoder.decode(route.overview_polyline ?: "")
        val listLatLng = ArrayList<LatLng>(points)
        val polyOptions = PolylineOptions().addAll(listLatLng)
        val polyline = requireView().findViewById<QUpMap>(R.id.map).addPolyline(polyOptions)
        if (polyline != null) polylines.add(polyline)

        val bounds = route.bounds
        if (bounds != null) {
            val ne = bounds.northeast
            val sw = bounds.southwest
            val results = FloatArray(1)
            Location.distanceBetween(ne.latitude, ne.longitude, sw.latitude, sw.longitude, results)
            if (results[0] > 200) requireView().findViewById<QUpMap>(R.id.map).moveCameraToBounds(bounds)
        }

        zoomOutMap()
    }

    /**
     * Lowers the current zoom by half a level, so points at the edge of the fitted bounds get some
     * margin. A null zoom skips the change, and any error from setZoom is swallowed.
     */
    private fun zoomOutMap() {
        val zoomLevel = requireView().findViewById<QUpMap>(R.id.map).getZoomLevel()
        if (zoomLevel != null) {
            try {
                requireView().findViewById<QUpMap>(R.id.map).setZoom(zoomLevel - .5f)
            } catch (e: Throwable) {
                //ignore
            }
        }
    }

    /**
     * Swaps the info panel for the full map and hides the navigate item. showBookInfo reverses
     * this and restores the type title and "#id".
     */
    private fun showMapView() {
        hideView(requireView().findViewById(R.id.viewBookInfo))
        showView(requireView().findViewById(R.id.map))
        setToolbarTitle(requireView().findViewById<com.mivitra.lib.ui.TextView>(R.id.tvTime).text.toString())
        setToolbarTitle("")
        mailMenuItem?.isVisible = false
    }

    private fun showBookInfo() {
        showView(requireView().findViewById(R.id.viewBookInfo))
        hideView(requireView().findViewById<QUpMap>(R.id.map))
        showBookTypeTitle(booking)
        setToolbarTitle(String.format("#%s", booking!!.bookId))
        mailMenuItem?.isVisible = true
    }

    /**
     * Returns true when the press was consumed. An expanded sheet is collapsed first; otherwise a
     * visible map goes back to the info panel. Only then does back fall through to the host.
     */
    override fun onBackPressed(): Boolean {
        if (bottomSheet?.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
            return true
        }

        if (requireView().findViewById<QUpMap>(R.id.map).isShown) {
            showBookInfo()
            return true
        }

        return false
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Otto subscription for booking updates. Only an event for this booking's id with updateStatus
     * -1 or -2 acts, showing its message and finishing the activity on dismissal. The status 2
     * posted by the accept handler is ignored here.
     */
    @Subscribe
    fun onBookUpdated(event: BookUpdatedEvent) {
        val book = event.book
        if (booking?.bookId == book.bookId) {
            when (book.updateStatus) {
                -2,
                -1 -> {
                    activity?.let { activtiy ->
                        activtiy.showMessageDialog(book.msg) {
                            activity?.finish()
                        }
                    }
                }
            }
        }
    }

    /**
     * Only a successful return from the face-mask screen, request code 105, re-runs the start-job
     * flow. Cancelling leaves the screen unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 105 && resultCode == Activity.RESULT_OK) {
            startJobWithConfirm()
        }
    }

    /**
     * Keeps the navigate item so the bottom-sheet callbacks and the view switches can hide or show
     * it. It stays null until the menu is created, and the ?. calls tolerate that.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.action_navigate, menu)
        mailMenuItem = menu.findItem(R.id.actionNavigate)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * The navigate action opens the full-map view; every other item goes to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.actionNavigate) {
            showMapView()
            return true
        }

        return super.onOptionsItemSelected(item)
    }
}
