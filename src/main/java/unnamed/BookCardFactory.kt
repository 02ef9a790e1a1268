/*
 * Builds the booking cards of a driver screen by inflating layouts, filling them from a Book and
 * its related values, and adding them to the ViewGroup each extension function is called on. The
 * info card is the largest. It derives times, names, notes, location rows, payment tags, fare,
 * trip-detail chips and buttons, then hides empty sections from the visibility of the chips it has
 * just set. The info card is appended to the group, while the street-sharing and digital-meter
 * cards clear the group before adding, so calling either again replaces its card. The bind helpers
 * fill a traveller list and a notes block inside a view the caller already holds. Every user
 * action goes back through the lambdas passed in; none of these functions stores state between
 * calls.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import com.bumptech.glide.Glide
import androidx.core.view.isGone
import android.view.ViewGroup
import android.widget.Button
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ncorti.slidetoact.SlideToActView
import com.mivitra.lib.ui.ImageView as QupImageView
import com.mivitra.lib.ui.TextView as QupTextView
import com.ydrive.driver.R
import java.util.Locale

object BookCardFactory {
    fun ViewGroup.addBookInfoCard(
        book: Book, activeTrip: Trip? = null, streetSharingAvatarUrl: String? = null,
        servicesActive: ArrayList<String>, availableBookOffPreference: Boolean, showBookID: Boolean,
        isStreetSharing: Boolean = false, isHideFARE: Boolean, showCallButton: Boolean,
        showVoIPButton: Boolean, onBookSwitch: Boolean, showPickUpTime: Boolean = false,
        showHSMTCallButton: Boolean = false, isUseRank: Boolean = false, fillByAvatar: Boolean = false,
        displayBookOff: Boolean = true, hideTripDetailTxtvLabel: Boolean = false, hideTotalFare: Boolean,
        serviceClick: () -> Unit = {},
        noteClick: (String) -> Unit = {}, viewAll: () -> Unit = {},
        direction: () -> Unit = {}, cancelOrder: () -> Unit = {},
        onCallClick: () -> Unit = {}, editDestinationClick: () -> Unit = {},
        flightClick: () -> Unit = {}, homeClick: () -> Unit = {},
        incomingRequestClick: (Boolean) -> Unit = {}
    ) {
        // Car-hailing books always use the default location list; other books request all items
        // only when isMultiPoints is exactly true, so a null flag acts as false.
        val allPoint = if (book.isCarHailing) {
            book.listLocationItems()
        } else {
            book.listLocationItems(isAllItem = book.isMultiPoints == true)
        }
        // Inflates with this group as parent only for layout params and with attach set to false;
        // the view joins the group at the very end, after every field is set.
        val rootView = LayoutInflater.from(context).inflate(R.layout.book_detail_card_info_view, this, false)
        val locationItem = allPoint.firstOrNull()
        // Uses the first location's time, and the next check falls back to the "now" string when
        // that time is null or empty.
        rootView.findViewById<TextView>(R.id.tv_time).text = locationItem?.time
        if (locationItem?.time.isNullOrEmpty()) {
            rootView.findViewById<TextView>(R.id.tv_time).setText(R.string.now)
        }
        rootView.findViewById<TextView>(R.id.tv_card_book_id).text = String.format(Locale.US, "#%s", book.bookId)
        // Intercity books with an active trip show the route as "<from zone> - <to zone>"; every
        // other case shows the vehicle type.
        rootView.findViewById<TextView>(R.id.tv_card_vehicle).text = if (book.isIntercity && activeTrip != null) {
            "${activeTrip.routeFromZoneName} - ${activeTrip.routeToZoneName}"
        } else book.vehicleType
        // The pickup date time replaces the first location's time when forced or when a pickup time is set
        if (book.isIntercity || showPickUpTime || !book.pickUpTime.isNullOrEmpty()) {
                // Because this runs after the "now" fallback, it also replaces that fallback; the
                // car-hailing block further down overwrites tv_time again.
                rootView.findViewById<TextView>(R.id.tv_time).text = book.getPickUpDateTime(context, onBookSwitch)
            }
        val suggestion = locationItem?.point
        val passenger = suggestion?.passengers?.firstOrNull()
        if (!passenger?.avatar.isNullOrEmpty()) {
            // The avatar URL is the passed prefix joined directly to the passenger's avatar path,
            // and the bitmap goes into an AvatarTarget bound to this card's root view.
            Glide.with(context).load(streetSharingAvatarUrl + passenger?.avatar).asBitmap().into(AvatarTarget(rootView))
        }

        rootView.findViewById<QupTextView>(R.id.tv_label_card_name).text = if (passenger?.fullName.isNullOrEmpty()) context.getString(
            R.string.no_name
        ) else passenger?.fullName
        // For car-hailing books the avatar block is hidden when the passenger has no name or is
        // named "Car-hailing" in any letter case.
        if ((passenger?.fullName.isNullOrEmpty() || isEqualIgnoreCase(passenger?.fullName, "Car-hailing")) && book.isCarHailing) {
            val cstCardAvatar = rootView.findViewById<ConstraintLayout?>(R.id.cst_card_avatar)
            hideView(cstCardAvatar)
        }

        if (!suggestion?.notes.isNullOrEmpty()) {
            rootView.findViewById<QupTextView>(R.id.tv_card_note).text =
                suggestion?.notes
            // The callback gets the full note text, or an empty string when the notes are null.
            rootView.findViewById<QupTextView>(R.id.tv_card_note).checkEllipsisAndNotify {
                noteClick(suggestion?.notes ?: "")
            }
        }
        else {
            val tvCardNote = rootView.findViewById<QupTextView?>(R.id.tv_card_note)
            hideView(tvCardNote)
            val tvCardNoteLabel = rootView.findViewById<TextView?>(R.id.tv_card_note_label)
            hideView(tvCardNoteLabel)
        }

        // Clears the location container before new rows are added, so only this call's entities
        // end up in it.
        rootView.findViewById<LinearLayout>(R.id.ll_card_location).removeAllViews()
        // True only for transport street-sharing books whose status is neither 4 nor 5; for
        // example a transport street-sharing book in status 3 gives true, and the same book in
        // status 5 gives false.
        val isCountCash = book.isTransport && isStreetSharing && !arrayOf(4, 5).contains(book.status)
        // A second list, built apart from allPoint, drives the location rows; when isCountCash is
        // true the "more" link is hidden as well.
        val entities = book.listLocationItems(true, isCountCash)
        if (isCountCash) {
            hideView(rootView.findViewById<TextView>(R.id.tv_card_trip_more))
        }

        // Adds a destination row without icon when the list has none
        if (isHideFARE && !entities.any { it.type == LocationType.DESTINATION }) {
            entities.add(LocationItem(LocationType.DESTINATION, null, hideDestination = true))
        }

        BookLocationViews.addLocations(
            entities,
            rootView.findViewById(R.id.ll_card_location),
            true, 1,
            true,
            R.color.white,
            editDestinationClick,
            viewAll,
        )

        val paxPmtMethod = book.getPaymentText(context)
        if (paxPmtMethod == null) {
            val tvCardPayment = rootView.findViewById<QupTextView?>(R.id.tv_card_payment)
            hideView(tvCardPayment)
        }
        else rootView.findViewById<QupTextView>(R.id.tv_card_payment).text = paxPmtMethod

        // tv_card_payment2 becomes visible only when the primary partial method has text, but its
        // online-tag background is set either way.
        if (book.showPrimaryPayment) {
            val pmtCode = book.primaryPartialMethod
            val primaryPmtMethod = book.getPaymentText(context, pmtCode)
            if (primaryPmtMethod != null) {
                showView(rootView.findViewById<QupTextView>(R.id.tv_card_payment2))
                rootView.findViewById<QupTextView>(R.id.tv_card_payment2).text = primaryPmtMethod
            }
            rootView.findViewById<QupTextView>(R.id.tv_card_payment2).background =
                context?.getDrawableRes(R.drawable.bg_tag_online)
        } else {
            hideView(rootView.findViewById<QupTextView>(R.id.tv_card_payment2))
        }
        // Offline payments get a green tint and green text, all others a blue tint and blue text,
        // on the main payment tag.
        rootView.findViewById<QupTextView>(R.id.tv_card_payment).setBackgroundTintFromColor(
            if (book.isOfflinePayment()) R.color.green_30 else R.color.blue_30
        )
        rootView.findViewById<QupTextView>(R.id.tv_card_payment).setTextColor(
            context.getColorRes(
                if (book.isOfflinePayment()) R.color.green_2 else R.color.text_blue
            )
        )

        if (book.promoValue.isNullOrEmpty()) {
            hideView(rootView.findViewById<QupTextView>(R.id.tv_card_promo))
        }
        else {
            showView(rootView.findViewById<QupTextView>(R.id.tv_card_promo))
            // The promo tag shows whenever promoValue is non-empty, but its text is replaced only
            // for founder-fund books; otherwise it keeps the text it has from the layout.
            if (book.isFounderFund) rootView.findViewById<QupTextView>(R.id.tv_card_promo).text =
                context.getString(
                    R.string.founder_fund
                )
        }

        // Uses totalWithoutPromo only when the book-off preference is on and the book is neither
        // delivery nor intercity; every other case uses book.fare.
        val totalFare = if (availableBookOffPreference && !book.isDelivery && !book.isIntercity) book.totalWithoutPromo else book.fare
        // Founder-fund books always show book.fare rather than totalFare; a null amount is
        // formatted as 0.0.
        if (book.isFounderFund) {
            rootView.findViewById<TextView>(R.id.tv_card_fare).text = CurrencyFormatter.format(book.currencyISO, book.fare ?: 0.0)
            showView(rootView.findViewById<TextView>(R.id.tv_card_fare))
        }
        else if (showBookID && !book.isHideEta || book.isIntercity) {
            rootView.findViewById<TextView>(R.id.tv_card_fare).text = CurrencyFormatter.format(book.currencyISO, totalFare ?: 0.0)
            showView(rootView.findViewById<TextView>(R.id.tv_card_fare))
        } else hideView(rootView.findViewById<TextView?>(R.id.tv_card_fare))
        // Runs after the fare branches, so books with gross earning shown always hide the fare,
        // whichever branch showed it.
        if (book.isShowGrossEarning()) {
            hideView(rootView.findViewById<TextView>(R.id.tv_card_fare))
        }

        // The pax/luggage chip needs both counts; if either is null the chip and its v_luggage
        // view are hidden.
        if (book.paxNumber == null || book.luggageNumber == null) {
            hideView(rootView.findViewById<QupTextView>(R.id.tv_card_luggage))
            hideView(rootView.findViewById<View>(R.id.v_luggage))
        }
        else {
            showView(rootView.findViewById<QupTextView>(R.id.tv_card_luggage))
            rootView.findViewById<QupTextView>(R.id.tv_card_luggage).text =
                context.getString(
                    R.string.pax_luggage_number,
                    book.paxNumber?.toString(),
                    book.luggageNumber?.toString()
                )
        }

        rootView.findViewById<QupTextView>(R.id.tv_card_additional).setDebouncedClick { serviceClick() }
        // Active services are joined with ", ", so ["A", "B"] shows "A, B"; an empty list hides
        // the chip and v_additional.
        rootView.findViewById<QupTextView>(R.id.tv_card_additional).text = servicesActive.joinToString(", ")
        if (servicesActive.isEmpty()) {
            hideView(rootView.findViewById<QupTextView>(R.id.tv_card_additional))
            hideView(rootView.findViewById<View>(R.id.v_additional))
        }

        val flightInfo = if (book.hasFlightInfo()) book.airlineAndFlight else null
        // Type 1 maps to meet-and-greet, type 0 to on-curb, and any other type to 0, meaning no
        // label.
        val resId = if (book.type == 1) R.string.meet_greet else if (book.type == 0) R.string.on_curb else 0
        // With a label, flight info is appended as "<label> - <flight>"; without one, the chip
        // shows the flight alone or is hidden when there is none.
        if (resId != 0) {
            if (flightInfo.isNullOrEmpty()) rootView.findViewById<QupTextView>(R.id.tv_card_flight).setText(
                context.getString(
                    resId
                )
            )
            else rootView.findViewById<QupTextView>(R.id.tv_card_flight).text = String.format(
                "%s - %s",
                context.getString(resId), flightInfo
            )
        }
        else {
            if (flightInfo.isNullOrEmpty()) {
                hideView(rootView.findViewById<QupTextView>(R.id.tv_card_flight))
                hideView(rootView.findViewById<View>(R.id.v_flight))
            }
            else rootView.findViewById<QupTextView>(R.id.tv_card_flight).text = flightInfo
        }
        rootView.findViewById<QupTextView>(R.id.tv_card_flight).setDebouncedClick { flightClick() }

        if (!book.packageRateName.isNullOrEmpty()) {
            showView(rootView.findViewById<QupTextView>(R.id.tv_card_hourly))
            rootView.findViewById<QupTextView>(R.id.tv_card_hourly).text = book.packageRateName
        }
        else {
            // Without a package rate name, v_additional is hidden here too, whatever
            // servicesActive held above.
            hideView(rootView.findViewById<QupTextView>(R.id.tv_card_hourly))
            hideView(rootView.findViewById<View>(R.id.v_additional))
        }

        // A type-3 rate makes the chip show "round trip" with its icon, replacing any package rate
        // name set just above.
        if (book.typeRate == 3) {
            showView(rootView.findViewById<QupTextView>(R.id.tv_card_hourly))
            rootView.findViewById<QupTextView>(R.id.tv_card_hourly).setText(R.string.round_trip)
            rootView.findViewById<QupTextView>(R.id.tv_card_hourly)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_card_round_trip, 0, 0, 0)
        }
        rootView.findViewById<TextView>(R.id.tv_card_trip_more).setDebouncedClick { viewAll() }
        rootView.findViewById<Button>(R.id.btn_direction).setDebouncedClick { direction() }
        if (book.isShowCancel(hideTotalFare))
            showView(rootView.findViewById<Button>(R.id.btn_cancel_order))
        else
            hideView(rootView.findViewById<Button>(R.id.btn_cancel_order))
        rootView.findViewById<Button>(R.id.btn_cancel_order).setDebouncedClick { cancelOrder() }
        // callButtonStatus decides first; when showPickUpTime is set, the block below decides
        // again and overrides it.
        if (book.callButtonStatus(showCallButton, showVoIPButton))
            showView(rootView.findViewById<ImageView>(R.id.btn_card_call))
        else
            hideView(rootView.findViewById<ImageView>(R.id.btn_card_call))
        if (showPickUpTime) {
            // With pickup time shown, the call button is hidden when none of HSMT call, normal
            // call or VoIP applies, and always for airline books.
            if ((!showHSMTCallButton && !showCallButton && !book.isShowVoip(showVoIPButton)) || book.isAirline) {
                hideView(rootView.findViewById<ImageView>(R.id.btn_card_call))
            } else {
                showView(rootView.findViewById<ImageView>(R.id.btn_card_call))
            }
        }
        rootView.findViewById<ImageView>(R.id.btn_card_call).setDebouncedClick { onCallClick() }
        if (book.isVIP) {
            showView(rootView.findViewById<QupTextView>(R.id.tv_label_rank))
        }
        else {
            hideView(rootView.findViewById<QupTextView>(R.id.tv_label_rank))
        }

        // These checks read the isGone state set by the branches above, so they must stay after
        // every chip visibility decision.
        if (rootView.findViewById<QupTextView>(R.id.tv_card_flight).isGone
            && rootView.findViewById<QupTextView>(R.id.tv_card_additional).isGone
            && rootView.findViewById<QupTextView>(R.id.tv_card_hourly).isGone) {
            hideView(rootView.findViewById<View>(R.id.v_luggage))
        }
        // With all four chips gone, the whole trip-detail section and its label are hidden.
        if (rootView.findViewById<QupTextView>(R.id.tv_card_luggage).isGone
            && rootView.findViewById<QupTextView>(R.id.tv_card_flight).isGone
            && rootView.findViewById<QupTextView>(R.id.tv_card_additional).isGone
            && rootView.findViewById<QupTextView>(R.id.tv_card_hourly).isGone) {
            hideView(rootView.findViewById<ConstraintLayout?>(R.id.cst_trip_detail))
            hideView(rootView.findViewById<TextView>(R.id.tv_card_trip_label))
        }

        // Car-hailing cards hide payment, promo, fare and action buttons, and reuse the time and
        // note fields to show a "booking" header and the pickup time.
        if (book.isCarHailing) {
            hideView(rootView.findViewById<TextView?>(R.id.tv_detail_label))
            hideView(rootView.findViewById<QupTextView>(R.id.tv_card_payment))
            hideView(rootView.findViewById<QupTextView?>(R.id.tv_card_payment2))
            hideView(rootView.findViewById<QupTextView?>(R.id.tv_card_promo))
            hideView(rootView.findViewById<AppCompatImageView?>(R.id.imv_detail_ff))
            hideView(rootView.findViewById<TextView?>(R.id.tv_card_fare))
            hideView(rootView.findViewById<Button?>(R.id.btn_direction))
            hideView(rootView.findViewById<Button?>(R.id.btn_cancel_order))
            rootView.findViewById<TextView>(R.id.tv_time).setText(R.string.booking)
            rootView.findViewById<TextView>(R.id.tv_card_note_label).setText(R.string.pickup_time)
            if (!book.createdTime.isNullOrEmpty()) {
                // Shows the creation time in the pickup point's timezone; book.pickup must be
                // non-null whenever createdTime is set, because !! throws otherwise.
                rootView.findViewById<QupTextView>(R.id.tv_card_note).text = DateUtils.formatDateTime(
                    book.createdTime!!, book.pickup!!.timezone, onBookSwitch
                )
                // Re-shows the note views even if the empty-notes branch above hid them.
                showView(rootView.findViewById<QupTextView>(R.id.tv_card_note))
                showView(rootView.findViewById<TextView>(R.id.tv_card_note_label))
            }
        }
        // The home button is only ever shown here, never hidden, so when isUseRank is false it
        // keeps its layout visibility.
        if (isUseRank) {
            showView(rootView.findViewById<Button>(R.id.btn_home))
            rootView.findViewById<Button>(R.id.btn_home).setDebouncedClick { homeClick() }
        }
        if (!displayBookOff) {
            hideView(rootView.findViewById<SwitchCompat?>(R.id.swt_book_off))
        }
        // With the flag set, books in status 0, 2, 3 or 17 hide both payment tags, even after the
        // payment logic above showed them.
        if (hideTripDetailTxtvLabel && book.status in arrayOf(0, 2, 3, 17)) {
            hideView(rootView.findViewById<QupTextView>(R.id.tv_card_payment))
            hideView(rootView.findViewById<QupTextView>(R.id.tv_card_payment2))
        }
        // The checked state is set before the listener is attached, so this initial value does not
        // call incomingRequestClick.
        rootView.findViewById<SwitchCompat>(R.id.swt_book_off).isChecked = fillByAvatar

        rootView.findViewById<SwitchCompat>(R.id.swt_book_off).setOnCheckedChangeListener { _, isChecked ->
            incomingRequestClick(isChecked)
        }

        // Appends the card without clearing the group, so earlier children stay in place.
        addView(rootView)
    }

    /**
     * Toggles the divider, notes text and label together on whether the point has notes.
     */
    fun bindNotes(rootView: View, passenger: BookingPoint?) {
        val hasNotes = !passenger?.notes.isNullOrEmpty()
        if (!hasNotes) {
            hideView(rootView.findViewById<View?>(R.id.v2))
            hideView(rootView.findViewById<TextView?>(R.id.shuttle_tv_notes))
            hideView(rootView.findViewById<TextView?>(R.id.tv_notes_label))
        } else {
            showView(rootView.findViewById<View>(R.id.v2))
            showView(rootView.findViewById<TextView?>(R.id.shuttle_tv_notes))
            showView(rootView.findViewById<TextView?>(R.id.tv_notes_label))
        }
        // Text is set in both cases; null notes leave the hidden field empty.
        rootView.findViewById<TextView?>(R.id.shuttle_tv_notes).text = passenger?.notes
    }

    /**
     * Shows the traveller section and appends one passenger view per traveller in list order; a
     * null point or empty list hides all three views.
     */
    fun bindTravellers(rootView: View, pickups: BookingPoint?) {
        val travellers = pickups?.passengers
        if (travellers.isNullOrEmpty()) {
            hideView(rootView.findViewById<LinearLayout?>(R.id.ll_travellers))
            hideView(rootView.findViewById<QupTextView?>(R.id.tv_travellers))
            hideView(rootView.findViewById<QupImageView?>(R.id.imv_travellers))
        } else {
            showView(rootView.findViewById<LinearLayout?>(R.id.ll_travellers))
            showView(rootView.findViewById<QupTextView?>(R.id.tv_travellers))
            showView(rootView.findViewById<QupImageView?>(R.id.imv_travellers))
            travellers.forEach { passenger ->
                BookLocationViews.addPassengerView(rootView.findViewById<LinearLayout>(R.id.ll_travellers), passenger)
            }
        }
    }

    /**
     * Does nothing for a null root; otherwise binds travellers first, then notes, into the same
     * view.
     */
    fun bindCardDetails(rootView: View?, pickups: BookingPoint?) {
        if (rootView == null) return

        bindTravellers(rootView, pickups)
        bindNotes(rootView, pickups)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun ViewGroup.addStreetSharingCard(
        book: Book, startTrip: Boolean = false, sharingAvatarUrl: String? = null,
        startTripClick: () -> Unit = {}, addPassengerClick: () -> Unit = {},
        removePassengerClick: (LocationChange) -> Unit = {}
    ) {
        val rootView = LayoutInflater.from(context)
            .inflate(R.layout.book_detail_street_sharing_view, this, false)
        // Completing the slide calls startTripClick; the same button is relabelled "end trip" for
        // status 5 below, with this listener kept.
        rootView.findViewById<SlideToActView>(R.id.btn_start).onSlideCompleteListener =
            object : SlideToActView.OnSlideCompleteListener {
                override fun onSlideComplete(view: SlideToActView) {
                    startTripClick()
                }
            }

        // The adapter gets the book currency and the street-sharing passenger list, which may be
        // null.
        val travellerAdapter = StreetSharingPassengerAdapter(book.currencyISO)
        travellerAdapter.setPassengers(book.streetSharing?.passengers)
        val linearLayoutManager = LinearLayoutManager(context)
        rootView.findViewById<RecyclerView>(R.id.rcv_passenger).apply {
            adapter = travellerAdapter
            layoutManager = linearLayoutManager
        }
        // Fixed size is off because the item count changes as passengers are added or removed;
        // nested scrolling is turned off for this list.
        rootView.findViewById<RecyclerView>(R.id.rcv_passenger).setHasFixedSize(false)
        rootView.findViewById<RecyclerView>(R.id.rcv_passenger).isNestedScrollingEnabled = false
        // Removal is allowed only when startTrip is true, and both item clicks and remove clicks
        // go to removePassengerClick.
        travellerAdapter.attachTo(
            recyclerView = rootView.findViewById<RecyclerView>(R.id.rcv_passenger),
            canRemove = startTrip,
            onItemClick = removePassengerClick,
            onRemoveClick = removePassengerClick
        )
        // Refreshes the whole list after attaching; the SuppressLint on this function covers this
        // call.
        travellerAdapter.notifyDataSetChanged()
        val passengerCount = book.streetSharing?.passengers?.size ?: 0
        // The start slider is enabled only with at least one passenger; otherwise it is disabled
        // and dimmed to 25% alpha.
        rootView.findViewById<SlideToActView>(R.id.btn_start).isEnabled = passengerCount > 0

        if (passengerCount > 0)
            rootView.findViewById<SlideToActView>(R.id.btn_start).alpha = 1F
        else rootView.findViewById<SlideToActView>(R.id.btn_start).alpha = 0.25F

        rootView.findViewById<TextView>(R.id.btn_add_passenger).setDebouncedClick { addPassengerClick() }

        if (!book.bookId.isNullOrEmpty()) {
            if (!sharingAvatarUrl.isNullOrEmpty()) {
                // When a value is passed, the street label shows sharingAvatarUrl as its text.
                rootView.findViewById<TextView>(R.id.tv_label_street).text = sharingAvatarUrl
            }
            showView(rootView.findViewById<LinearLayout>(R.id.ll_book_id))
            // Same "#<id>" format as the info card, with Locale.US.
            rootView.findViewById<TextView>(R.id.tv_sh_book_id).text = String.format(Locale.US, "#%s", book.bookId)
        }
        else hideView(rootView.findViewById<LinearLayout?>(R.id.ll_book_id))

        // Status 5 turns the slider into a red "end trip" control and removes add-passenger; this
        // is checked before startTrip, so in status 5 the slider stays visible even when startTrip
        // is true.
        if (book.status == 5) {
            showView(rootView.findViewById<SlideToActView>(R.id.btn_start))
            rootView.findViewById<SlideToActView>(R.id.btn_start).outerColor = context.getColorRes(R.color.red_4)
            rootView.findViewById<SlideToActView>(R.id.btn_start).text = context.getString(R.string.end_trip)
            hideView(rootView.findViewById<TextView>(R.id.btn_add_passenger))
        }

        else if (startTrip) {
            hideView(rootView.findViewById<SlideToActView>(R.id.btn_start))
        }

        // Clears the group first, so each call replaces the previous street-sharing card.
        removeAllViews()
        addView(rootView)
    }

    fun ViewGroup.addDigitalMeterCard(
        book: Book, totalFare: Double?, unitDistance: String,
        distance: String, isStartTrip: Boolean, onBoardPax: Int? = null,
        display: Boolean = true, displayDetail: Boolean = false
    ) {
        val rootView = LayoutInflater.from(context)
            .inflate(R.layout.book_detail_digital_meter_view, this, false)
        rootView.findViewById<TextView>(R.id.tvCurrency).text = book.currencyISO
        // A null total shows "--" instead of a formatted amount.
        rootView.findViewById<TextView>(R.id.tv_st_total).text =
            if (totalFare == null) "--" else CurrencyFormatter.format(book.currencyISO, totalFare)
        if (display) {
            // Chronometer base shifted back by the time elapsed since the booking was created
            val createdTime = DateUtils.parseDate(book.createdTime ?: "").time
            // Chronometer counts from its base in the elapsedRealtime clock, so the base is moved
            // back by the wall-clock time since creation; a book created 90 000 ms ago gets base =
            // now - 90 000 and shows 01:30.
            val elapsedTime = SystemClock.elapsedRealtime() - (System.currentTimeMillis() - createdTime)
            rootView.findViewById<Chronometer>(R.id.tv_st_duration).base = elapsedTime
            // For status 5 the base is set but the chronometer is not started, so it shows the
            // duration as of binding and stays frozen.
            if (book.status != 5)
                rootView.findViewById<Chronometer>(R.id.tv_st_duration).start()
        }
        else {
            // A base of now makes the hidden-timer case show 00:00; it is never started.
            rootView.findViewById<Chronometer>(R.id.tv_st_duration).base = SystemClock.elapsedRealtime()
        }

        if (displayDetail) {
            showView(rootView.findViewById<TextView>(R.id.tv_st_detail))
        } else hideView(rootView.findViewById<TextView>(R.id.tv_st_detail))

        // The label joins the distance string and the unit, for example "<distance> (km)", using
        // the device locale.
        rootView.findViewById<TextView>(R.id.tv_label_distance).text =
            String.format(Locale.getDefault(), "%s (%s)", context.getString(R.string.distance), unitDistance)
        rootView.findViewById<TextView?>(R.id.tv_st_distance).text = distance

        // When a trip is being started, the total and currency are hidden and only time and
        // distance stay.
        if (isStartTrip) {
            hideView(rootView.findViewById<TextView>(R.id.tv_st_total))
            hideView(rootView.findViewById<TextView>(R.id.tvCurrency))
        }
        // A non-null count shows the "on board" line with that number; null hides it.
        if (onBoardPax != null) {
            rootView.findViewById<QupTextView?>(R.id.tv_street_sharing_on_board)
                .text = context.getString(R.string.x_on_board, onBoardPax.toString())
            showView(rootView.findViewById<QupTextView?>(R.id.tv_street_sharing_on_board))
        } else {
            hideView(rootView.findViewById<QupTextView?>(R.id.tv_street_sharing_on_board))
        }

        // Clears the group first, so this card replaces anything shown there before.
        removeAllViews()
        addView(rootView)
    }
}
