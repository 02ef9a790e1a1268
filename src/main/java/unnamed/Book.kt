/*
 * Holds one booking or job as the driver app sees it. The nested Gson adapter builds it from
 * server JSON, and the UI then queries it for its kind, status, fare, payment label, pickup time
 * and the ordered location items for lists and maps. The kind flags are computed on every read
 * from a few raw fields: tripId, groupId, jobType, deliveryInfo, bookFrom and isMultiPoints.
 * Changing one of those fields can therefore flip several flags at once. Status is an integer from
 * the companion constants; setStatus turns the server's status string into it and recomputes
 * isStartTrip, while some adapter steps assign status directly. Two books are equal exactly when
 * their bookId values are equal.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import com.ydrive.driver.R
import java.io.Serializable
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Mutable holder with a no-argument constructor. The adapter creates it with the defaults below
 * and then overwrites only the fields whose JSON keys are present, so a default is what callers
 * see whenever the server omits that data.
 */
class Book : Serializable {

    /**
     * Filled only from request.moreInfo.flightInfo.type, so it stays -1 when no flight info is
     * sent.
     */
    var type: Int? = -1
    var isAirline: Boolean = false
    var paxNumber: Int? = null
    var luggageNumber: Int? = null
    /**
     * Read from the lower-case keys "departuretime" and "arrivaltime" inside flightInfo; both stay
     * 0 when those keys are absent.
     */
    var departureTime: Long? = 0
    var arrivalTime: Long? = 0
    var ident: String? = null
    var faFlightID: String? = null
    /**
     * lat and lng come from offeredInfo.location, where the longitude key is "lon"; both fall back
     * to 0.0.
     */
    var lat = 0.0
    var lng = 0.0
    var tripId: String? = null
    var pickUpTime: String? = null
        get() {
            // The literal "Now" reads back as null, so an immediate booking looks the same as one
            // without a pickup time to getPickUpDateTime, listLocationItems and
            // listShuttleLocationItems.
            if ("Now" == field) return null
            return field
        }
    var note: String? = null
    var instructions: Instructions? = null
    var iconUrl: String? = null
    var tip = 0.0
    var corporateId: String? = null
    var vehicleType: String? = null
    var vehicleTypeAppDisplayName: String? = null
    var airline: String? = null
    var flightNumber: String? = null
    var groupId: String? = null
    var bookId: String? = null
    /**
     * bookType and typeMode are both read from the same request key "type", so they always hold
     * the same number after parsing.
     */
    var bookType = 0
    var pricingType = 0
    /**
     * Set to 1 only when the payload has a drvCancel object with a status.
     */
    var canceled = 0
    var requestId: String? = null
    var fleetId: String? = null
    var driverUserId: String? = null
    var offerInterval: String? = null
    var estimate = 0.0
    var estimateMarket = 0.0
    var distance = 0.0
    var distanceMarket = 0.0
    var msg = ""
    /**
     * Copied from the top-level "code" key; it stays -1 when that key is missing.
     */
    var code: Int? = -1
    var receivedTime: Long = 0
    var totalWithoutPromo: Double? = null
    var typeRate: Int? = null
    var shortTrip = false
    var promoCustomerType: String? = null
    var status = 0
    var updateStatus = 0
    var pickup: BookingLocation? = null
    var destination: BookingLocation? = null
    /**
     * Extra stops, listed in listLocationItems between the pickup and the final destination.
     */
    var extraDestination: ArrayList<BookingLocation>? = null
    var overviewPolyline = ""
    var fare: Double? = null
    var etaFare: EtaFare? = null
    var psgFirstName: String? = null
    var psgLastName: String? = null
    var creditInfo: CreditCard? = null
    var psgPhone: String? = null
    var psgUserId: String? = null
    var psgAvatar: String? = null
    var psgFleetId: String? = null
    var rank = 0
    var duration: Long = 0
    var arrived: Long = 0
    var countdownDuration: Int? = null
    var addRecipient = false
    var isDispatchRideSharing = false
    var isHighLight = false
    var isFarmOut = false
    var isStartTrip = false
    var isFCM = false
    var isShowNavigate = false
    var bookFrom: String? = null
    var currencyISO: String? = null
    /**
     * Set only when psgInfo.geo is a non-empty array; its first two numbers are stored in array
     * order.
     */
    var geo: DoubleArray? = null
    var isReservation = false
    var packageRateName: String? = null
    var hourly = 0
    var typeMode = 0
    var preMode: String? = null
    var isShareTimeout = false
    var isShareLocation = false
    var acceptSuccess = false
    var isArriving = false
    var arrivedTime: String? = null
    var createdTime: String? = null
    var droppedOffTime: String? = null
    var timePickUp: String? = null
    var voipAccount: String? = null
    var cancellable = true
    var updateDestination = false
    var isServiceActive = false
    var services: ArrayList<AddServiceFee>? = null
    var deliveryInfo: DeliveryOrder? = null
    /**
     * Nullable and only ever compared with == true, so null behaves like false. When true,
     * listLocationItems switches to the puPoints/doPoints layout.
     */
    var isMultiPoints: Boolean? = false
    var driverBalance: BalanceResult? = null
    /**
     * Falls back to "transport" when the server sends a null jobType. isShuttle, isStreetSharing,
     * isFood, isMart and the shop-for-you cash check all compare against this value.
     */
    var jobType = "transport"
    var marketplace = false

    // 0 is treated as the default sound
    var sound = 1
        get() = if (field == 0) 1 else field

    var isNewTips = false
    var remainingAmount = 0.0
    var showGrossEarning = false
    var grossEarning: Double? = null

    var isNewJobInGroup = false
    var superHelper = false
    var promoValue: String? = null
    var isUsingApp = false

    var isDispatchImmediate = false
    var totalCharged: Double? = null
    var walletName: String? = null

    var paymentType: Int? = null
    var primaryPartialMethod: Int? = null

    var puPoints: ArrayList<BookingPoint>? = null
    var doPoints: ArrayList<BookingPoint>? = null

    var streetSharing: StreetSharing? = null
    var intercityInfo: IntercityInfo? = null

    var pickUpOrder: Int? = null
    var dropOffOrder: Int? = null

    var isAssignedJob = false
    var deliveryPhotos: ArrayList<String>? = null
    var goodPhotos: ArrayList<String>? = null

    /**
     * A non-empty groupId makes the booking a group manifest; the adapter stores groupId only when
     * it is non-empty.
     */
    val isGroupManifest: Boolean
        get() = !groupId.isNullOrEmpty()

    /**
     * A chauffeur job is a transport job that is also not car-hailing, street sharing, a group
     * manifest or intercity.
     */
    val isChauffeur: Boolean
        get() = isTransport && !isCarHailing && !isStreetSharing && !isGroupManifest && !isIntercity

    /**
     * Any booking that is not intercity, shuttle or delivery counts as transport. Setting
     * deliveryInfo, tripId or jobType "shuttle" therefore turns this off.
     */
    val isTransport: Boolean
        get() = !isIntercity && !isShuttle && !isDelivery

    fun showMarkerIndex(): Boolean {
        // isChauffeur already implies isTransport, so in effect this is true for every transport
        // or shuttle booking.
        return isTransport || isChauffeur || isShuttle
    }

    val isDelivery: Boolean
        get() = deliveryInfo != null

    val isIntercity: Boolean
        get() = !tripId.isNullOrEmpty()

    val isShuttle: Boolean
        get() = jobType == "shuttle"

    val isStreetSharing: Boolean
        get() = jobType == STREET_SHARING

    val isChauffeurPOB: Boolean
        get() = isChauffeur && puPoints?.any { hasStatus(it, ENGAGED) } ?: false

    val isFood: Boolean
        get() = FOOD.equals(jobType, true)

    val isMart: Boolean
        get() = MART.equals(jobType, true)

    val isFoodOrMart: Boolean
        get() = isFood || isMart

    val isFounderFund: Boolean
        get() = "referral".equals(promoCustomerType?.trim(), true)

    val isHideEta: Boolean
        get() = fare == 0.0 && destination?.address.isNullOrEmpty() && (typeRate ?: 0) == 0

    fun showToolTip(): Boolean {
        // Shuttle, car-hailing and street-sharing bookings never get the tooltip, even though they
        // may pass the first group of checks.
        return (isTransport || isIntercity || isDelivery) && !isShuttle && !isCarHailing && !isStreetSharing
    }

    private fun isFromPartner(): Boolean {
        // bookFrom is lower-cased with Locale.US before the lookup, so "Kiosk" matches. A null
        // bookFrom matches nothing, so the booking is not treated as a partner booking.
        val partners = arrayOf("cc", "api", "dmc", "kiosk", "web booking", "mdispatcher", "partner")
        return partners.contains(bookFrom?.lowercase(Locale.US))
    }

    val isCarHailing: Boolean
        get() = bookFrom == CAR_HAILING

    // flight information
    fun hasFlightInfo(): Boolean {
        // True when either the flight number or the airline is non-empty.
        return !flightNumber.isNullOrEmpty() || !airline.isNullOrEmpty()
    }

    val airlineAndFlight: String?
        get() = if (TextUtils.isEmpty(airline)) flightNumber else String.format("%s - %s", airline, flightNumber)

    fun isShowCancel(isDriver: Boolean): Boolean {
        // Drivers, group manifests and non-cancellable transport jobs never see cancel. Otherwise
        // the status decides: for example, BOOKED on a normal transport job gives true, but BOOKED
        // on an intercity job gives false, and ENGAGED shows cancel only for superHelper bookings.
        return if (isDriver || (isTransport && !cancellable) || isGroupManifest) false else when (status) {
            ENGAGED -> {
                superHelper
            }
            BOOKED, ARRIVED -> {
                !isIntercity
            }
            CONFIRM -> {
                true
            }
            OTW_MERCHANT -> {
                true
            }
            COLLECTING -> {
                // During COLLECTING, cancel is hidden only for shop-for-you deliveries paid in
                // cash on pickup.
                !isShoppingCashOnPickup
            }
            else -> false
        }
    }

    private val isShoppingCashOnPickup: Boolean
        get() {
            // Applies only when jobType is "delivery" and deliveryInfo reports shop-for-you;
            // cashOnPickUp must be exactly true, so null counts as false.
            if (jobType == DELIVERY) {
                val deliveryOrder = deliveryInfo
                if (deliveryOrder != null && deliveryOrder.isShopForYou()) {
                    return deliveryOrder.cashOnPickUp == true
                }
            }
            return false
        }

    fun isShowVoip(isSupportCall: Boolean): Boolean {
        return when {
            // A call needs support enabled and a VoIP account, and partner-originated bookings
            // never get one.
            !isSupportCall -> false
            voipAccount.isNullOrEmpty() || isFromPartner() -> false
            else -> true
        }
    }

    fun callButtonStatus(isDriver: Boolean, isSupportCall: Boolean): Boolean {
        // The local status shadows the property and holds whether the booking is in a callable
        // state. For example, a passenger on a BOOKED booking with support on gets isShowVoip's
        // answer, while a driver gets true whatever the VoIP account.
        val booleanList = listOf(BOOKED, ARRIVED, COLLECTING, DELIVERING, OTW_MERCHANT)
        val status = booleanList.contains(status)
        return when {
            status == false -> false
            isDriver == false && isSupportCall == false -> false
            else -> if (isDriver == true) status else isShowVoip(isSupportCall)
        }
    }

    val statusString: Int
        get() = when (status) {
            CONFIRM -> R.string.confirm_reservation
            ARRIVED -> R.string.arrived_waiting
            ENGAGED -> R.string.psg_on_board
            DROPPED_OFF, STOPPED -> R.string.dropped_off
            BOOKED -> R.string.driver_on_way
            else -> R.string.pending
        }

    fun setStatus(status: String) {
        // Unknown strings, including the empty string the adapter passes for a null status, map to
        // NONE.
        this.status = when (status) {
            "offered" -> OFFERED
            "pending" -> PENDING
            "noShow" -> NO_SHOW
            "incident" -> B_INCIDENT
            "droppedOff" -> DROPPED_OFF
            "booked" -> BOOKED
            "pre" -> PRE
            "confirmed" -> CONFIRM
            "engaged" -> ENGAGED
            "completed" -> COMPLETED
            "canceled" -> B_CANCELED
            "action" -> ACTION
            "otwMerchant" -> OTW_MERCHANT
            "arrived" -> ARRIVED
            "delivering" -> DELIVERING
            "collecting" -> COLLECTING
            "delivered" -> DELIVERED
            else -> NONE
        }
        // isStartTrip becomes true for every status outside the pre-trip set. For example,
        // "booked" gives BOOKED (3) and true, while "confirmed" gives CONFIRM (2) and false. A
        // direct assignment to status elsewhere does not repeat this step.
        setIsStartTrip(!listOf(NONE, OFFERED, CONFIRM, PENDING, PRE, ACTION).contains(this.status))
    }

    fun setIsStartTrip(isStartTrip: Boolean) {
        this.isStartTrip = isStartTrip
    }

    /**
     * rank is copied from psgInfo.rank; only the value 1 counts as VIP.
     */
    val isVIP: Boolean
        get() = rank == 1

    fun getFare(showTotal: Boolean): Double? {
        // The checks run in priority order. Gross earning wins when enabled for a non-offline
        // payment; a referral promo shows the plain fare; otherwise showTotal picks
        // totalWithoutPromo over fare. Any of these values may be null.
        return when {
            isShowGrossEarning() -> grossEarning
            isFounderFund -> fare
            showTotal -> totalWithoutPromo
            else -> fare
        }
    }

    fun getFareText(showTotal: Boolean, showFare: Boolean = true): String? {
        if (!showFare) return null
        // A null fare from getFare gives null text rather than a formatted zero.
        val fare: Double = getFare(showTotal) ?: return null
        return CurrencyFormatter.formatCurrency(currencyISO, fare)
    }

    fun isOfflinePayment(payment: Int? = null): Boolean {
        // An explicit payment argument replaces paymentType. The three cash variants (1, 16, 17)
        // are the only offline payments.
        return arrayOf(CASH, CASH_BY_SENDER, CASH_BY_RECIPIENT).contains(payment ?: paymentType)
    }

    fun getStopCount(): Int {
        var count = 0
        // Counts only the main pickup and destination that have non-empty addresses, so the result
        // is 0, 1 or 2; extra stops and points are not counted.
        if (!pickup?.address.isNullOrEmpty()) count++
        if (!destination?.address.isNullOrEmpty()) count++
        return count
    }

    val showPrimaryPayment: Boolean
        get() = isTransport && primaryPartialMethod != null
                && primaryPartialMethod != -1

    fun isShowGrossEarning(showLmp: Boolean = false): Boolean {
        // With showGrossEarning on and a CASH payment, this gives false unless showLmp is passed
        // as true.
        return showGrossEarning && (showLmp || !isOfflinePayment())
    }

    val psgName: String?
        get() {
            val firstName = psgFirstName
            return when {
                "no name".equals(firstName, true) -> null
                "noname".equals(firstName, true) -> null
                else -> firstName
            }
        }

    fun getPaymentText(context: Context, payment: Int? = null): String? {
        // isFarmOut is passed as isDirect, so every farm-out booking shows the direct invoicing
        // label whatever its payment type.
        return getPaymentLabel(context, payment ?: this.paymentType, walletName, isFarmOut)
    }

    fun getPickUpDateTime(context: Context, use24h: Boolean, showTime: Boolean = false): String {
        val pickUpTime = this.pickUpTime
        // Through the getter, both a null pickup time and "Now" land here; delivery jobs get the
        // "today ASAP" text and others get "now".
        if (pickUpTime.isNullOrEmpty()) {
            return if (isDelivery) context.getString(R.string.today_asap) else context.getString(R.string.now)
        }
        val pickUpDateCalendar = Calendar.getInstance()
        val booking = Calendar.getInstance()
        booking.timeInMillis = DateUtils.toDate(pickUpTime).time
        val dateToDisplay = if (showTime) {
            DateUtils.formatWithTimezone(pickUpTime, use24h, pickup?.timezone)
        } else DateUtils.formatDateTime(pickUpTime, pickup?.timezone, use24h)
        // The calendar copy of the current time is moved one day ahead, and Calendar rolls the
        // month over. On 31 January it becomes 1 February, and the month comparison below then
        // matches a booking on 1 February.
        pickUpDateCalendar.set(Calendar.DAY_OF_MONTH, pickUpDateCalendar.get(Calendar.DAY_OF_MONTH) + 1)
        val tomorrowDay = pickUpDateCalendar.get(Calendar.DAY_OF_MONTH)
        return when {
            // Today and tomorrow add a prefix to dateToDisplay, which honours showTime. Any other
            // day returns the full date-time and ignores showTime.
            android.text.format.DateUtils.isToday(booking.timeInMillis) -> context.getString(R.string.pick_up_today, dateToDisplay)
            tomorrowDay == booking.get(Calendar.DAY_OF_MONTH) && pickUpDateCalendar.get(Calendar.MONTH) == booking.get(Calendar.MONTH) -> context.getString(R.string.pick_up_tomorrow, dateToDisplay)
            else -> DateUtils.formatDateTime(pickUpTime, pickup?.timezone, use24h)
        }
    }

    fun listShuttleLocationItems(
            context: Context,
            showLabel: Boolean = false,
            isDropOff: Boolean = false,
            showCurrent: Boolean = false,
            use24h: Boolean = false,
            isAllItem: Boolean = false,
            doNotCare: Boolean? = null
    ): ArrayList<LocationItem> {
        val items = ArrayList<LocationItem>()
        // The index grows before the skip check, so a hidden point still uses up its number, and
        // the remaining items keep the same indices as in the full list.
        var index = -1
        puPoints?.forEach {
            // update index each item
            index++

            if (showCurrent && (it.statusInt == ENGAGED || doNotCare != null && !doNotCare)) {
                // With showCurrent, a pickup is hidden when it is already engaged or when
                // doNotCare is false; doNotCare false hides every pickup and true hides every
                // drop-off.
                return@forEach
            }

            var timeToDisplay: String?
            if (isAllItem) {
                // In all-items mode, each pickup shows the booking's own pickUpTime, formatted in
                // that point's timezone, instead of the point's own time.
                timeToDisplay = if (pickUpTime.isNullOrEmpty()) null
                else DateUtils.formatDateTime(pickUpTime!!, it.address?.timezone, use24h)
            } else {
                val time = it.time
                timeToDisplay = when {
                    time.isNullOrEmpty() -> null
                    showCurrent -> {
                        // In current mode, a point's time is wrapped as an "arrive by" text; a
                        // point without a time shows no time.
                        context.getString(R.string.arrive_by_x, DateUtils.formatTime(time, use24h))
                    }
                    else -> {
                        DateUtils.formatTime(time, use24h)
                    }
                }
            }

            items.add(LocationItem(
                    type = LocationType.PICK_UP,
                    location = it.address,
                    showLabel = showLabel,
                    isMultiPoint = true,
                    index = index,
                    luggage = it.luggage,
                    seats = it.seats,
                    time = timeToDisplay,
                    point = it
            ))
        }
        // Drop-off indices continue after the last pickup. With 2 pickups and 2 drop-offs, the
        // drop-offs are numbered 2 and 3.
        doPoints?.forEach {
            // update index each item
            index++

            if (showCurrent && (it.statusInt == DROPPED_OFF || doNotCare != null && doNotCare)) {
                // With showCurrent, drop-offs that are already dropped off are hidden, and every
                // drop-off is hidden when doNotCare is true.
                return@forEach
            }

            var timeToDisplay: String? = null
            val time = it.time
            if (!time.isNullOrEmpty()) {
                timeToDisplay = if (showCurrent)
                    context.getString(R.string.arrive_by_x, DateUtils.formatTime(time, use24h))
                else DateUtils.formatTime(time, use24h)
            }

            items.add(LocationItem(
                    type = LocationType.DESTINATION,
                    location = it.address,
                    showLabel = showLabel,
                    isMultiPoint = true,
                    isDropOff = isDropOff,
                    index = index,
                    luggage = it.luggage,
                    seats = it.seats,
                    time = timeToDisplay,
                    point = it)
            )
        }
        return items
    }

    fun listLocationItems(
            showLabel: Boolean = false,
            isDropOff: Boolean = false,
            showCurrent: Boolean = false,
            isAllItem: Boolean = false,
            use24h: Boolean = false,
            isRunItem: Boolean = false,
            isShowStop: Boolean = true
    ): ArrayList<LocationItem> {
        val items = ArrayList<LocationItem>()
        var index = -1
        val numberOfStops = deliveryInfo?.recipients?.size ?: 0
        // This local isShuttle comes from isMultiPoints, not jobType, and shadows the isShuttle
        // property for the rest of the method.
        val isShuttle = isMultiPoints == true
        // Multi-point styling is off when stops are hidden, on for point-based bookings, and off
        // when there are no extra destinations and at most one recipient.
        val isMultiPoints = when {
            isShowStop.not() -> false
            isShuttle -> true
            extraDestination.isNullOrEmpty() && numberOfStops <= 1 -> false
            else -> true
        }

        if (pickup != null && !isShuttle) {
            // The index reaches 0 whether or not the pickup is shown, so later items keep the same
            // numbers when showCurrent hides the pickup after the passenger is on board.
            if (!showCurrent || arrayOf(CONFIRM, BOOKED, ARRIVED).contains(status)) {
                var timeToDisplay: String? = null
                if (isAllItem) {
                    if (pickUpTime.isNullOrEmpty().not()) {
                        timeToDisplay = DateUtils.formatDateTime(pickUpTime!!, pickup?.timezone, use24h)
                    }
                }

                // init point for map
                val point = BookingPoint().apply {
                    // Passenger name, phone, avatar and note are copied onto the point so the map
                    // can show them.
                    getPaxInfo(this)
                }
                items.add(LocationItem(
                        type = LocationType.PICK_UP,
                        location = pickup,
                        showLabel = showLabel,
                        isMultiPoint = isMultiPoints,
                        index = 0,
                        time = timeToDisplay,
                        point = point
                ))
                index++
            } else {
                index++
            }
        }

        deliveryInfo?.merchants?.let {
            if (it.isNotEmpty()) {
                // Only the first merchant is listed, and it gets the default index, so the
                // numbering of the other items does not move.
                items.add(LocationItem(
                        type = LocationType.PICK_UP,
                        location = it[0].address,
                        isMultiPoint = isMultiPoints
                ))
            }
        }

        if (isShuttle) {
            // Point-based bookings list each pickup point after the main-pickup step and attach
            // passenger info to every point, including hidden ones.
            puPoints?.forEach {
                // update index each item
                index++

                // set psg info
                getPaxInfo(it)

                if (showCurrent && it.statusInt == ENGAGED) {
                    return@forEach
                }
                items.add(LocationItem(
                        type = LocationType.PICK_UP,
                        location = it.address,
                        showLabel = showLabel,
                        isMultiPoint = isMultiPoints,
                        index = index,
                        point = it
                ))
            }
        }

        if (isShuttle.not()) {
            // Extra destinations follow the pickup. Pickup, two extra stops and a destination give
            // indices 0, 1, 2 and 3.
            extraDestination?.forEach {
                // update index each item
                index++

                items.add(LocationItem(
                        type = LocationType.DESTINATION,
                        location = it,
                        showLabel = showLabel,
                        isMultiPoint = isMultiPoints,
                        isDropOff = isDropOff,
                        index = index
                ))
            }
        }

        deliveryInfo?.recipients?.let {
            if (it.isNotEmpty()) {
                // Recipient items show labels only for the parcel, delivery and shop-for-you job
                // types, whatever showLabel says.
                val hasLabel = arrayOf("parcel", "delivery", "shopForYou").contains(jobType)
                var itemIndex = index
                it.forEach {
                    // update index each item
                    itemIndex++
                    val locationItem = LocationItem(
                            type = LocationType.DESTINATION,
                            location = it.address,
                            showLabel = hasLabel,
                            packageInfo = it.packageInfo,
                            isMultiPoint = isMultiPoints,
                            index = itemIndex)
                    items.add(locationItem)
                }
                // The recipients' last index is carried forward so any later items keep counting
                // from it.
                index = itemIndex
            }
        }

        if (isShuttle) {
            // Drop-off points for point-based bookings are numbered after their pickup points, and
            // passenger info is written to each point even when it is hidden.
            doPoints?.forEach {
                // update index each item
                index++

                // set psg info
                getPaxInfo(it)

                if (showCurrent && it.statusInt == DROPPED_OFF) {
                    return@forEach
                }
                items.add(LocationItem(
                        type = LocationType.DESTINATION,
                        location = it.address,
                        showLabel = showLabel,
                        isMultiPoint = isMultiPoints,
                        isDropOff = isDropOff,
                        index = index,
                        point = it,
                        isRunItem = isRunItem
                ))
            }
        }

        // The main destination is listed only when there are no recipients and the booking is not
        // point-based; its index always advances, even when showCurrent hides it before the trip
        // starts.
        if (deliveryInfo?.recipients.isNullOrEmpty() && destination != null && !isShuttle) {
            index++

            if (!showCurrent || arrayOf(ENGAGED, DROPPED_OFF).contains(status)) {

                // init point for map
                val point = BookingPoint().apply {

                    // set psg info to map
                    val passLst = ArrayList<LocationChange>()
                    passLst.add(LocationChange().apply {
                        setFullName(psgName)
                        setPhone(psgPhone)
                        setAvatar(psgAvatar)
                    })
                    passengers = passLst
                    notes = note
                }
                items.add(LocationItem(
                        type = LocationType.DESTINATION,
                        location = destination,
                        showLabel = showLabel,
                        isMultiPoint = isMultiPoints,
                        isDropOff = isDropOff,
                        index = index,
                        point = point,
                        isRunItem = isRunItem
                ))
            }
        }
        return items
    }

    // digital meter
    fun showDigitalMeter(startTrip: Boolean): Boolean {
        // The meter appears only after the trip has started, for chauffeur or group-manifest jobs,
        // while the passenger is on board or just dropped off.
        return startTrip && (isChauffeur || isGroupManifest) && (status == ENGAGED || status == DROPPED_OFF)
    }

    /**
     * Overwrites the point's passengers list with a single entry built from this booking's
     * passenger fields, and sets the point's notes; any passengers the point already had are
     * replaced.
     */
    private fun getPaxInfo(it: BookingPoint) {

        // set psg info
        val passengers = ArrayList<LocationChange>()
        passengers.add(LocationChange().apply {
            setFullName(psgName)
            setPhone(psgPhone)
            setAvatar(psgAvatar)
        })
        it.passengers = passengers
        it.notes = note
    }

    fun toJson(): String {
        // The adapter's serialize step writes only pickup, destination, streetSharing and a
        // platform marker, so most booking fields do not appear in this JSON.
        val gson = GsonBuilder().registerTypeAdapter(Book::class.java, BookJsonAdapter()).create()
        return gson.toJson(this)
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a null String? returns 0, so every book without a bookId hashes
        // alike, which matches equals treating them as equal.
        return bookId.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (other !is Book) return false
        // Equality ignores every field except bookId, so two snapshots of the same booking at
        // different statuses are equal in sets and maps.
        return this.bookId == other.bookId
    }

    /*
     * Interface Adapter for Gson
     */
    class BookJsonAdapter : JsonDeserializer<Book>, JsonSerializer<Book> {

        /**
         * Builds a Book field by field from the server payload. The order of the steps matters
         * because later keys overwrite earlier ones: currency.iso over currencyISO, fleetServices
         * over services, vehicleTypeRequest over vehicleType, durationInfo over engagedInfo,
         * drvCancel over status, and top-level promo and payment keys over the request's values.
         */
        @Throws(JsonParseException::class)
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Book {
            val book = Book()
            book.isShareTimeout = false
            val jsonObject = json.asJsonObject
            if (jsonObject.has("code")) book.code = jsonObject.getJsonElementOrNull("code")?.asInt
            if (jsonObject.has("bookId")) book.bookId = jsonObject.getJsonElementOrNull("bookId")?.asString
            if (jsonObject.has("requestId")) book.requestId = jsonObject.getJsonElementOrNull("requestId")?.asString
            if (jsonObject.has("tripId")) {
                // Empty ids are skipped, so isIntercity and isGroupManifest stay false for them.
                jsonObject.getJsonElementOrNull("tripId")?.asString.let { if (!it.isNullOrEmpty()) book.tripId = it }
            }
            if (jsonObject.has("groupId")) {
                jsonObject.getJsonElementOrNull("groupId")?.asString.let { if (!it.isNullOrEmpty()) book.groupId = it }
            }
            if (jsonObject.has("pricingType")) book.pricingType = jsonObject.getJsonElementOrNull("pricingType")?.asInt ?: 0
            if (jsonObject.has("isFarmOut")) book.isFarmOut = jsonObject.getJsonElementOrNull("isFarmOut")?.asBoolean ?: false
            if (jsonObject.has("pickUpOrder")) book.pickUpOrder = jsonObject.getJsonElementOrNull("pickUpOrder")?.asInt
            if (jsonObject.has("dropOffOrder")) book.dropOffOrder = jsonObject.getJsonElementOrNull("dropOffOrder")?.asInt
            if (jsonObject.has("fleetId")) book.fleetId = jsonObject.getJsonElementOrNull("fleetId")?.asString
            // Goes through setStatus so isStartTrip is set from the same string.
            if (jsonObject.has("status")) book.setStatus(jsonObject.getJsonElementOrNull("status")?.asString ?: "")
            if (jsonObject.has("offerInterval")) book.offerInterval = jsonObject.getJsonElementOrNull("offerInterval")?.asString
            if (jsonObject.has("bookFrom")) book.bookFrom = jsonObject.getJsonElementOrNull("bookFrom")?.asString
            if (jsonObject.has("currencyISO")) book.currencyISO = jsonObject.getJsonElementOrNull("currencyISO")?.asString

            // When a currency object exists, its iso replaces the top-level currencyISO, even with
            // null if iso is missing.
            jsonObject.getJsonElementOrNull("currency")?.asJsonObject?.let {
                book.currencyISO = it.getJsonElementOrNull("iso")?.asString
            }

            if (jsonObject.has("superHelper")) book.superHelper = jsonObject.getJsonElementOrNull("superHelper")?.asBoolean ?: false

            // request book info
            jsonObject.getJsonElementOrNull("request")?.asJsonObject?.let {

                // booking note
                if (it.has("note")) book.note = it.getJsonElementOrNull("note")?.asString
                if (it.has("type")) book.bookType = it.getJsonElementOrNull("type")?.asInt ?: 0
                // A non-empty "notes" replaces whatever "note" supplied.
                it.getJsonElementOrNull("notes")?.asString?.let { notes ->
                    if (notes.isNotEmpty()) book.note = notes
                }

                // booking promotion
                if (it.has("promoValue")) book.promoValue = it.getJsonElementOrNull("promoValue")?.asString
                if (it.has("promoCustomerType")) book.promoCustomerType = it.getJsonElementOrNull("promoCustomerType")?.asString
                if (it.has("tip")) book.tip = it.getJsonElementOrNull("tip")?.asDouble ?: 0.0
                if (it.has("psgFleetId")) book.psgFleetId = it.getJsonElementOrNull("psgFleetId")?.asString

                if (it.has("paymentType")) book.paymentType = it.getJsonElementOrNull("paymentType")?.asInt
                if (it.has("primaryPartialMethod")) book.primaryPartialMethod = it.getJsonElementOrNull("primaryPartialMethod")?.asInt
                if (it.has("pickUpTime")) book.pickUpTime = it.getJsonElementOrNull("pickUpTime")?.asString
                if (it.has("pickup")) book.pickup = BookingLocation.get(it.getJsonElementOrNull("pickup"))
                if (it.has("destination")) book.destination = BookingLocation.get(it.getJsonElementOrNull("destination"))
                if (it.has("extraDestination")) book.extraDestination = BookingLocation.getList(it.getJsonElementOrNull("extraDestination"))
                // The first vehicle type of the array is kept, but a later "vehicleTypeRequest"
                // key replaces it.
                if (it.has("vehicleType")) it.getJsonElementOrNull("vehicleType")?.asJsonArray?.run {
                    if (size() > 0) book.vehicleType = get(0)?.asString
                }
                if (it.has("instructions")) book.instructions = Gson().fromJson(it.getJsonElementOrNull("instructions"), Instructions::class.java)
                if (it.has("vehicleTypeRequest")) book.vehicleType = it.getJsonElementOrNull("vehicleTypeRequest")?.asString
                if (it.has("vehicleTypeAppDisplayName")) book.vehicleTypeAppDisplayName = it.getJsonElementOrNull("vehicleTypeAppDisplayName")?.asString
                if (it.has("services")) AddServiceFee.parseList(it.getJsonElementOrNull("services"))?.let { services ->
                    if (services.isNotEmpty()) book.services = services
                }
                // fleetServices replaces services when both are non-empty.
                if (it.has("fleetServices")) AddServiceFee.parseList(it.getJsonElementOrNull("fleetServices"))?.let { services ->
                    if (services.isNotEmpty()) book.services = services
                }
                if (it.has("serviceActive")) book.isServiceActive = it.getJsonElementOrNull("serviceActive")?.asBoolean ?: false

                // booking flight
                val airlineObj = it.getJsonElementOrNull("moreInfo")?.asJsonObject?.getJsonElementOrNull("flightInfo")?.asJsonObject
                airlineObj?.run {
                    if (has("flightNumber")) book.flightNumber = getJsonElementOrNull("flightNumber")?.asString
                    if (has("airline")) book.airline = getJsonElementOrNull("airline")?.asString
                    if (has("type")) book.type = getJsonElementOrNull("type")?.asInt
                    if (has("ident")) book.ident = getJsonElementOrNull("ident")?.asString
                    if (has("faFlightID")) book.faFlightID = getJsonElementOrNull("faFlightID")?.asString
                    if (has("departuretime")) book.departureTime = getJsonElementOrNull("departuretime")?.asLong
                    if (has("arrivaltime")) book.arrivalTime = getJsonElementOrNull("arrivaltime")?.asLong
                }

                // packageRate
                if (it.has("hourly")) book.hourly = it.getJsonElementOrNull("hourly")?.asInt ?: 0
                if (it.has("packageRateName")) book.packageRateName = it.getJsonElementOrNull("packageRateName")?.asString
                if (it.has("type")) book.typeMode = it.getJsonElementOrNull("type")?.asInt ?: 0

                // pax, luggage
                if (it.has("paxNumber")) book.paxNumber = it.getJsonElementOrNull("paxNumber")?.asInt
                if (it.has("luggageNumber")) book.luggageNumber = it.getJsonElementOrNull("luggageNumber")?.asInt

                // direction
                val overviewObj = it.getJsonElementOrNull("overviewPolyline")?.asJsonObject
                overviewObj?.run {
                    book.overviewPolyline = getJsonElementOrNull("points")?.asString ?: ""
                }

                // etaFare
                it.getJsonElementOrNull("estimate")?.asJsonObject?.let { etaObj ->
                    etaObj.getJsonElementOrNull("fare")?.asJsonObject?.let { fareObj ->
                        // set etaFare object format
                        book.etaFare = Gson().fromJson(fareObj, EtaFare::class.java)

                        // fare comes from estimate.fare.etaFare. The full fare object is also kept
                        // as etaFare, and typeRate and grossEarning read from it feed isHideEta
                        // and getFare.
                        if (fareObj.has("etaFare")) book.fare = fareObj.getJsonElementOrNull("etaFare")?.asDouble
                        if (fareObj.has("totalWithoutPromo")) book.totalWithoutPromo = fareObj.getJsonElementOrNull("totalWithoutPromo")?.asDouble
                        if (fareObj.has("typeRate")) book.typeRate = fareObj.getJsonElementOrNull("typeRate")?.asInt
                        if (fareObj.has("shortTrip")) book.shortTrip = fareObj.getJsonElementOrNull("shortTrip")?.asBoolean ?: false
                        if (fareObj.has("remainingAmount")) book.remainingAmount = fareObj.getJsonElementOrNull("remainingAmount")?.asDouble ?: 0.0
                        if (fareObj.has("grossEarning")) book.grossEarning = fareObj.getJsonElementOrNull("grossEarning")?.asDouble

                    }
                    // estimate values
                    if (etaObj.has("estimateValue")) book.estimateMarket = etaObj.getJsonElementOrNull("estimateValue")?.asDouble ?: 0.0
                    if (etaObj.has("distanceValue")) book.distanceMarket = etaObj.getJsonElementOrNull("distanceValue")?.asDouble ?: 0.0
                }

                // apply promotion type
                it.getJsonElementOrNull("promoInfo")?.asJsonObject?.let { promoObj ->
                    val promoType = if (promoObj.has("type")) promoObj.getJsonElementOrNull("type")?.asString else null
                    // A missing or empty value becomes "0". With type "amount" and value "5",
                    // promoValue becomes a minus sign followed by 5.0 formatted in the promo's
                    // currency; with any other type and value "10", it becomes "-10%".
                    val promoValue = if (promoObj.has("value")) promoObj.getJsonElementOrNull("value")?.asString.let {
                        if (it.isNullOrEmpty()) "0" else it
                    } else "0"
                    val currencyISO = if (promoObj.has("currencyISO")) promoObj.getJsonElementOrNull("currencyISO")?.asString else null
                    if ("amount" == promoType)
                        book.promoValue = String.format("-%s", CurrencyFormatter.formatCurrency(currencyISO, promoValue.toDouble()))
                    else if (promoType != null)
                        book.promoValue = String.format("-%s%%", promoValue)
                }
                // Gross earning is shown only when showFare is exactly 1.
                if (it.has("showFare")) book.showGrossEarning = it.getJsonElementOrNull("showFare")?.asInt == 1
                // Assigned unconditionally, so a missing key clears walletName to null.
                book.walletName = it.getJsonElementOrNull("walletName")?.asString
            }

            // current point from offer
            jsonObject.getJsonElementOrNull("offeredInfo")?.asJsonObject?.let {

                if (it.has("estimateValue")) book.estimate = it.getJsonElementOrNull("estimateValue")?.asDouble ?: 0.0
                if (it.has("distanceValue")) book.distance = it.getJsonElementOrNull("distanceValue")?.asDouble ?: 0.0
                it.getJsonElementOrNull("location")?.asJsonObject?.let { loc ->
                    if (loc.has("lat")) book.lat = loc.getJsonElementOrNull("lat")?.asDouble ?: 0.0
                    if (loc.has("lon")) book.lng = loc.getJsonElementOrNull("lon")?.asDouble ?: 0.0
                }
            }

            // duration from engaged info
            jsonObject.getJsonElementOrNull("engagedInfo")?.asJsonObject?.let {
                if (it.has("duration")) book.duration = it.getJsonElementOrNull("duration")?.asLong ?: 0
            }

            // duration info
            jsonObject.getJsonElementOrNull("durationInfo")?.asJsonObject?.let {
                // durationInfo.engaged overrides engagedInfo.duration because it is read
                // afterwards.
                if (it.has("engaged")) book.duration = it.getJsonElementOrNull("engaged")?.asLong ?: 0
                if (it.has("arrived")) {
                    book.arrived = it.getJsonElementOrNull("arrived")?.asLong ?: 0
                    // A positive arrived duration moves status to ARRIVED unless the trip is
                    // already engaged, dropped off, completed or cancelled. status is set directly
                    // here, so isStartTrip keeps the value setStatus gave it.
                    if (book.arrived > 0 && !listOf(ENGAGED, DROPPED_OFF, COMPLETED, B_CANCELED).contains(book.status)) {
                        book.status = ARRIVED
                    }
                }
                if (it.has("countdownNoshow")) book.countdownDuration = it.getJsonElementOrNull("countdownNoshow")?.asInt
            }

            // psgInfo/credit info
            jsonObject.getJsonElementOrNull("psgInfo")?.asJsonObject?.let {
                // Any failure while reading passenger fields is printed and skipped, so fields
                // assigned before the failure keep their values and later ones stay at defaults.
                try {
                    val firstName = it.getJsonElementOrNull("firstName")?.asString
                    val lastName = it.getJsonElementOrNull("lastName")?.asString
                    book.psgFirstName = firstName
                    book.psgLastName = lastName
                    if (it.has("creditInfo")) {
                        book.creditInfo = Gson().fromJson(it.getJsonElementOrNull("creditInfo"), CreditCard::class.java)
                    }
                    if (it.has("phone")) book.psgPhone = it.getJsonElementOrNull("phone")?.asString
                    if (it.has("userId")) book.psgUserId = it.getJsonElementOrNull("userId")?.asString
                    if (it.has("avatar")) book.psgAvatar = it.getJsonElementOrNull("avatar")?.asString
                    if (it.has("rank")) book.rank = it.getJsonElementOrNull("rank")?.asInt ?: 0
                    if (it.has("shareLocation")) book.isShareLocation = it.getJsonElementOrNull("shareLocation")?.asBoolean ?: false
                    if (it.has("isUsingApp")) book.isUsingApp = it.getJsonElementOrNull("isUsingApp")?.asBoolean ?: false
                    if (it.has("voipAccount")) book.voipAccount = it.getJsonElementOrNull("voipAccount")?.asString
                    it.getJsonElementOrNull("geo")?.asJsonArray.let {
                        if (it != null && it.size() > 0) {
                            book.geo = doubleArrayOf(it[0].asDouble, it[1].asDouble)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // get driverUserId
            val driverUserId = jsonObject.getJsonElementOrNull("drvInfo")?.asJsonObject
            driverUserId?.run {
                if (has("userId")) book.driverUserId = getJsonElementOrNull("userId")?.asString
            }

            // drvCancel
            val drvCancel = jsonObject.getJsonElementOrNull("drvCancel")?.asJsonObject
            drvCancel?.run {
                if (has("status")) {
                    // A driver cancel sets canceled and replaces the status from the top-level key
                    // through setStatus.
                    book.canceled = 1
                    book.setStatus(getJsonElementOrNull("status")?.asString ?: "")
                }
            }

            // calc trip duration for dropped-off job
            if (book.status == DROPPED_OFF) {
                try {
                    // Both timestamps are parsed with the same pattern and zone, so their
                    // difference is unaffected by the zone. For a pickup at 10:00:00.000 and a
                    // drop-off at 10:25:30.000, duration becomes 1,530,000 ms, replacing any
                    // earlier duration. Any failure leaves duration unchanged.
                    val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
                    val time = jsonObject.getAsJsonObject("time")
                    val pickUpTime = time.getJsonElementOrNull("pickUpTime")?.asString
                    val droppedOff = time.getJsonElementOrNull("droppedOff")?.asString
                    if (pickUpTime != null && droppedOff != null) {
                        val d1 = df.parse(droppedOff)!!
                        val d2 = df.parse(pickUpTime)!!
                        book.duration = d1.time - d2.time
                    }
                } catch (pe: Exception) {
                }
            }

            // booking reservation
            book.isReservation = jsonObject.getJsonElementOrNull("reservation")?.asBoolean ?: false

            // booking timer update
            jsonObject.getJsonElementOrNull("time")?.asJsonObject?.let {
                if (it.has("arriving")) it.getJsonElementOrNull("arriving")?.asString?.let { arriving ->
                    if (arriving.isNotEmpty())
                        // A non-empty arriving time sets isArriving; the flag is never cleared
                        // here.
                        book.isArriving = true
                }
                if (it.has("arrived")) {
                    val timeArrived = it.getJsonElementOrNull("arrived")?.asString
                    timeArrived?.let { time ->
                        if (time.isNotEmpty() && listOf(ENGAGED, DROPPED_OFF, COMPLETED, B_CANCELED).contains(book.status) == false) {
                            // As with durationInfo, a non-empty arrived time forces ARRIVED only
                            // before the trip is engaged or closed, without touching isStartTrip.
                            book.status = ARRIVED
                        }
                    }
                    book.arrivedTime = timeArrived
                }
                if (it.has("created")) book.createdTime = it.getJsonElementOrNull("created")?.asString
                // When both keys exist, the engaged time overwrites the created time in
                // createdTime.
                if (it.has("engaged")) book.createdTime = it.getJsonElementOrNull("engaged")?.asString
                if (it.has("droppedOff")) book.droppedOffTime = it.getJsonElementOrNull("droppedOff")?.asString

                it.getJsonElementOrNull("expectedPickupTime")?.asString?.let { pickUpTime ->
                    if (pickUpTime.isNotEmpty() && book.isReservation) {
                        // For reservations, a non-empty expectedPickupTime replaces the request's
                        // pickUpTime.
                        book.pickUpTime = pickUpTime
                    }
                }
                book.timePickUp = it.getJsonElementOrNull("pickUpTime")?.asString
            }

            // corporateInfo
            jsonObject.getJsonElementOrNull("corporateInfo")?.asJsonObject?.let {
                if (it.has("corporateId")) book.corporateId = it.getJsonElementOrNull("corporateId")?.asString
                if (it.has("isAirline")) book.isAirline = it.getJsonElementOrNull("isAirline")?.asBoolean ?: false
            }

            // dispatch ride sharing
            book.isDispatchRideSharing = jsonObject.getJsonElementOrNull("dispatchRideSharing")?.asBoolean ?: false

            if (jsonObject.has("preMode")) book.preMode = jsonObject.getJsonElementOrNull("preMode")?.asString
            if (jsonObject.has("intercityInfo")) book.intercityInfo = Gson().fromJson(jsonObject.getJsonElementOrNull("intercityInfo"), IntercityInfo::class.java)

            if (jsonObject.has("totalCharged")) book.totalCharged = jsonObject.getJsonElementOrNull("totalCharged")?.asDouble
            if (jsonObject.has("grossEarning")) book.grossEarning = jsonObject.getJsonElementOrNull("grossEarning")?.asDouble
            if (jsonObject.has("paymentType")) book.paymentType = jsonObject.getJsonElementOrNull("paymentType")?.asInt
            if (jsonObject.has("promoAmount")) book.promoValue = jsonObject.getJsonElementOrNull("promoAmount")?.asString
            if (jsonObject.has("promoCustomerType")) book.promoCustomerType = jsonObject.getJsonElementOrNull("promoCustomerType")?.asString

            // delivery info
            if (jsonObject.has("deliveryInfo")) book.deliveryInfo = Gson().fromJson(jsonObject.getJsonElementOrNull("deliveryInfo"), DeliveryOrder::class.java)
            // A null jobType falls back to "transport", matching the field default.
            if (jsonObject.has("jobType")) book.jobType = jsonObject.getJsonElementOrNull("jobType")?.asString ?: "transport"

            jsonObject.getJsonElementOrNull("isMultiPoints")?.asBoolean?.let {
                book.isMultiPoints = it
            }

            // delivery flag
            if (jsonObject.getJsonElementOrNull(DELIVERY)?.asBoolean != true) {
                book.deliveryInfo = null
            }

            // marketplace order
            book.marketplace = jsonObject.getJsonElementOrNull("marketplace")?.asBoolean ?: false

            // A missing sound gives 1; a sent 0 is still read back as 1 by the getter.
            book.sound = jsonObject.getJsonElementOrNull("sound")?.asInt ?: 1

            // multiple stop point information
            book.puPoints = jsonObject.getJsonElementOrNull("puPoints")?.let { parsePoints(it) }
            book.doPoints = jsonObject.getJsonElementOrNull("doPoints")?.let { parsePoints(it) }

            // street sharing
            if (jsonObject.has(STREET_SHARING)) book.streetSharing = StreetSharing.parse(jsonObject.get(STREET_SHARING))

            // The balance object is mapped by plain Gson reflection onto BalanceResult.
            if (jsonObject.has("driverBalance")) book.driverBalance = Gson().fromJson(jsonObject.getJsonElementOrNull("driverBalance"), BalanceResult::class.java)
            return book
        }

        override fun serialize(book: Book, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
            val gson = Gson()
            val newObj = JsonObject()
            // pickup is added even when null. Gson's toJsonTree then produces a JSON null for it,
            // while destination and streetSharing are left out when null.
            newObj.add("pickup", gson.toJsonTree(book.pickup))
            if (book.destination != null) {
                newObj.add("destination", gson.toJsonTree(book.destination))
            }
            if (book.streetSharing != null) {
                newObj.add(STREET_SHARING, gson.toJsonTree(book.streetSharing))
            }
            // Every serialized booking carries the platform marker "Android".
            newObj.addProperty("platform", "Android")
            return newObj
        }

    }

    /**
     * Status, action and payment codes share one number space and several values collide.
     * DROPPED_OFF and RECEIVED are both 5, CONFIRM and ADD are both 2, and ARRIVED and
     * CASH_BY_RECIPIENT are both 17. A code only has meaning next to the field that holds it.
     */
    companion object {
        const val CANCEL = -1
        const val NONE = 0
        const val UPDATE = 1

        const val OFFERED = 1
        const val ADD = 2
        const val BOOKED = 3
        const val ENGAGED = 4

        /**
         * RECEIVED has the same value as DROPPED_OFF, so a when-branch on either matches both.
         */
        const val DROPPED_OFF = 5
        const val RECEIVED = 5

        const val STOPPED = 6
        const val COMPLETED = 7
        const val INCIDENT = -2
        const val B_INCIDENT = 8

        const val NO_SHOW = 9
        const val B_CANCELED = 10
        const val PENDING = 11

        const val ACTION = 12
        /**
         * CONFIRM shares 2 with ADD, and CONTINUE and COMPLETE share 3 and 4 with BOOKED and
         * ENGAGED.
         */
        const val CONFIRM = 2
        const val PRE = 13
        const val CONTINUE = 3
        const val COMPLETE = 4

        /**
         * Payment codes go in paymentType and are turned into text by getPaymentLabel. Values 10,
         * 11, 15, 18 and 19 have no payment constant here.
         */
        const val CASH = 1
        const val PERSONAL = 2
        const val PARTNER_CARD = 3
        const val CORPORATE = 4
        const val DIRECT_BILLING = 5
        const val FLEET_CARD = 6
        const val PRE_PAID = 7
        const val QR_CODE = 8
        const val APPLE_PAY = 9
        const val DMC_CARD = 12
        const val PAX_WALLET = 13

        const val DELIVERING = 14
        const val COLLECTING = 15
        const val DELIVERED = 16
        /**
         * TNG_WALLET (14) shares its number with the DELIVERING status code.
         */
        const val TNG_WALLET = 14
        const val VIPPS = 20

        const val ARRIVED = 17
        /**
         * The cash-by-sender and cash-by-recipient codes share 16 and 17 with the DELIVERED and
         * ARRIVED status codes.
         */
        const val CASH_BY_SENDER = 16
        const val CASH_BY_RECIPIENT = 17
        const val OTW_MERCHANT = 18
        const val ACCEPTED = 19
        const val EXTERNAL_WALLET = 21

        /**
         * Compared exactly against bookFrom by isCarHailing.
         */
        const val CAR_HAILING = "Car-hailing"
        /**
         * Used both as a jobType value and as the name of the top-level boolean that keeps
         * deliveryInfo during parsing.
         */
        const val DELIVERY = "delivery"
        /**
         * Used both as a jobType value and as the JSON key for the street-sharing object, when
         * reading and when writing.
         */
        const val STREET_SHARING = "streetSharing"
        const val FOOD = "food"
        const val MART = "mart"

        fun parseBook(any: Any): Book {
            // The argument's toString() is parsed as JSON text, so it must produce a single JSON
            // object for the adapter.
            return GsonBuilder()
                    .registerTypeAdapter(Book::class.java, Book.BookJsonAdapter())
                    .create().fromJson(any.toString(), Book::class.java)
        }

        fun parseBookList(any: Any): List<Book> {
            // Each element of the JSON array goes through BookJsonAdapter because the adapter is
            // registered for Book.
            return GsonBuilder()
                    .registerTypeAdapter(Book::class.java, Book.BookJsonAdapter())
                    .create().fromJson(any.toString(), object : TypeToken<List<Book>>() {}.type)
        }

        fun getPaymentLabel(context: Context, payment: Int?, walletName: String? = null, isDirect: Boolean = false): String? {
            // A direct (farm-out) booking always shows direct invoicing, whatever the payment
            // code.
            if (isDirect) return context.getString(R.string.direct_invoicing)

            return when (payment) {
                CASH, CASH_BY_SENDER, CASH_BY_RECIPIENT -> R.string.cash
                PERSONAL -> R.string.personal_card
                PARTNER_CARD -> R.string.partner_card
                CORPORATE -> R.string.corporate_card
                DIRECT_BILLING -> R.string.direct_invoicing
                FLEET_CARD -> R.string.external_card
                PRE_PAID -> R.string.corporate_prepaid
                QR_CODE -> R.string.qr_code
                APPLE_PAY -> R.string.apple_pay
                PAX_WALLET, VIPPS -> R.string.wallet
                // An external wallet with a non-empty name returns that name as is, skipping
                // resource lookup; without a name it falls back to the generic wallet label. An
                // unknown code gives null.
                EXTERNAL_WALLET -> if (walletName.isNullOrEmpty()) R.string.wallet else return walletName
                TNG_WALLET -> R.string.tng_ewallet
                DMC_CARD -> R.string.credit_external
                else -> null
            }?.let { context.getString(it) }

        }
    }

}
