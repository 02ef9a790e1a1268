package unnamed

import android.content.Context
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.single
import org.json.JSONArray
import org.json.JSONObject
import javax.inject.Inject

// The in-trip view model of BooksActivity, BookLocationActivity and the payment fragments
class BooksViewModel @Inject constructor() : BaseViewModel() {

    @Inject
    lateinit var socketManager: MqttService

    val routeResults = LiveData2<Pair<String, ApiSuccess>>()
    val alternateRoutes = LiveData2<Pair<String, ApiSuccess>>()
    val paymentResult = LiveData2<Boolean>()
    val contactsList = LiveData2<List<EmergencyContact>?>()
    private val jobStatusUpdates = LiveData2<Pair<String, Int?>>()
    private val cachedReceipts = HashMap<String, Receipt>()
    private var receiptPending = false

    fun getApiService(): DataRepository = repository

    fun getJobStatusUpdates() = jobStatusUpdates

    fun getTrip(): Trip? = repository.getCurrentTrip()

    fun getActiveTrip(): Trip? = getTrip()

    fun getDriverSettings(): GroupBooking? = repository.getCurrentGroupBooking()

    // The trip screen's bookings: the started ones (a confirmed reservation stays in Trips until the driver starts it)
    fun getAllBooks(): List<Book> = repository.getAllBooks().orEmpty().filter { it.isStartTrip }

    fun getBooksByStatus(tripId: String, status: Trip.BookStatus): List<Book> = repository.getBooksByStatus(tripId, status).orEmpty()

    fun getBook(bookId: String): Book? = repository.findBook(bookId)

    fun getDriverUserId(): String? = repository.getDriverId()

    // Calling the passenger from the trip screen: by VoIP and by phone, as far as the fleet lets its drivers
    val isPassengerVoipEnabled: Boolean get() = repository.isPassengerCallVoipEnabled()
    val isPassengerPhoneShown: Boolean get() = repository.isPrivateMode()

    // Minutes before the pick-up time at which a reservation reminder goes off
    fun getReminderIntervalMinutes(): Int = repository.getIntervalMinutes()

    // A booking that is not started yet sends the driver back to the main screen
    fun hasPendingBooking(): Boolean = repository.getAllBooks().orEmpty().any { !it.isStartTrip }

    // Keeps the server's copy of a booking when it is one of this driver's local bookings
    fun canUpdateBook(book: Book): Boolean = book.bookId?.let { repository.hasBook(it) } == true && repository.updateBook(book)

    // Reloads a booking from the server; also called when a cancel failed, to show the booking as it stands
    fun showDropError(bookId: String): LiveData<BookInfoResponse?> = LiveData2<BookInfoResponse?>().also { out ->
        launchRequest(viewModelScope, { repository.getBook(hashMapOf<String, Any>("bookId" to bookId)) }, onSuccess = { r ->
            hideLoading()
            r.response?.let { book -> if (repository.updateBook(book)) bookStatusChanged.value = book }
            out.value = r
        }, onError = { hideLoading(); out.value = null })
    }

    fun syncTrip(tripId: String) {
        // The finished trip returned by the server is saved locally.
        launchRequest(viewModelScope, BookingFinishedRequest(this, tripId), onSuccess = { repository.saveTrip(it) })
    }

    fun completeTrip(tripId: String) {
        // The trip's bookings are removed before the trip itself.
        repository.removeBooksByTrip(tripId)
        repository.removeTrip(tripId)
    }

    fun syncGroup(groupId: String) {
        repository.removeGroup(groupId)
    }

    // A street-sharing booking that is paid closes its group / trip once no other booking of it is left
    fun syncGroupLocal(bookId: String) {
        val groupId = getBook(bookId)?.groupId ?: return
        // The group closes when every other booking in it is dropped off or stopped. The given
        // booking counts as done whatever its status.
        if (repository.getBooksByGroup(groupId).all { it.bookId == bookId || it.status in listOf(Book.DROPPED_OFF, Book.STOPPED) }) {
            repository.removeGroup(groupId)
        }
    }

    fun syncTripLocal(bookId: String) {
        val tripId = getBook(bookId)?.tripId ?: return
        // The same rule for the trip: the last booking still open ends it.
        if (repository.getTripBooks(tripId).all { it.bookId == bookId || it.status in listOf(Book.DROPPED_OFF, Book.STOPPED) }) {
            completeTrip(tripId)
        }
    }

    fun loadBookDetails(bookId: String) {
        launchRequest(viewModelScope, { repository.getBook(hashMapOf<String, Any>("bookId" to bookId)) }, onSuccess = { r: BookInfoResponse ->
            r.response?.let { book -> repository.updateBook(book) }
        })
    }

    // The completed booking leaves the local list; its receipt stays for the summary
    fun clearBookState(bookId: String) {
        cachedReceipts.remove(bookId)
        repository.removeBookAndFlag(bookId)
    }

    /**
     * The current trip's bookings when there is a trip, otherwise the started bookings.
     */
    fun getPassengers(): List<*> = getTrip()?.tripId?.let { repository.getTripBooks(it) } ?: getAllBooks()

    // Route on the map (BookLocationFragment): from = 0 fills routeResults, otherwise alternateRoutes
    val routeToken: String? get() = repository.getRoutingInfo()
    val isStopSelectable: Boolean get() = repository.is24HourFormat()
    val pickupCount: Int get() = repository.getGoogleAddress()
    // QUpMap.initMap: China maps allowed, map enabled, map type (0 = the fleet's own tiles)
    val isTrackingEnabled: Boolean get() = repository.isSwitchMapEnabled()
    val isDriverVisible: Boolean get() = repository.isMapEnabled()
    val mapPadding: Int get() = repository.getMapType()

    fun getMapProvider(context: Context): MapProvider = getSessionTracker(context)

    fun displayRoute(context: Context, bookId: String, origin: String, waypoints: Array<String>, routeToken: String?, from: Int) {
        launchRequest(viewModelScope, RouteDisplayRequest(this, context, origin, waypoints, routeToken ?: ""),
            onSuccess = ResponseObserver(from, this, bookId))
    }

    fun canStartRoute(vehicleType: String?): Boolean = repository.isAddressVerified()
    fun canContinueRoute(vehicleType: String?): Boolean = repository.isDeliveryEnabled()
    fun canShowRouteForPending(vehicleType: String?): Boolean = repository.isAddressVerified()
    fun canShowRouteForActive(vehicleType: String?): Boolean = repository.isDeliveryEnabled()

    fun resetBookState(bookId: String?) {
        // A null id signals routeResults; a book id removes that book's stored location.
        if (bookId == null) routeResults.call() else repository.removeLocation(bookId)
    }

    fun onRequestFailed() {
        // The session is cleared before getMapToken asks for a new one.
        sessionTracker = null
        getMapToken()
    }

    // On-trip steps (BookDetailFragment2): the server is told first, then the booking's status is saved locally
    val bookStatusChanged = LiveData2<Book>()

    fun arrive(book: Book, location: Location) = updateStatus(book, location, Book.ARRIVED) { repository.arriveBooking(it) }

    fun pickup(book: Book, location: Location) = updateStatus(book, location, Book.ENGAGED) { repository.pickup(it) }

    fun drop(book: Book, location: Location) = updateStatus(book, location, Book.DROPPED_OFF) { repository.drop(it) }

    fun onNoShow(bookId: String, tripId: String?, location: Location) {
        val book = getBook(bookId) ?: return
        // tripId is added to the body; a booking no longer held is ignored.
        updateStatus(book, location, Book.NO_SHOW) { repository.noShow(it.put("tripId", tripId)) }
    }

    // A step the server refuses (304: the booking is not where the step starts) is not kept: the booking is reloaded as the server
    // has it. A no-show ends the booking on the phone.
    private fun updateStatus(book: Book, location: Location, status: Int, request: suspend (JSONObject) -> SignatureResponse) {
        // geo is [longitude, latitude].
        val body = JSONObject().put("bookId", book.bookId).put("geo", JSONArray(listOf(location.longitude, location.latitude)))
        showLoading()
        launchRequest(viewModelScope, { request(body) }, onSuccess = { r ->
            hideLoading()
            if (r.returnCode != 200) showDropError(book.bookId!!)
            else {
                book.status = status
                // A no-show removes the booking from the phone instead of saving a status.
                if (status == Book.NO_SHOW) clearBookState(book.bookId!!) else repository.setBookStatus(book.bookId!!, status)
                bookStatusChanged.value = book
            }
        }, onError = { hideLoading(); postError(it) })
    }

    // The driver's new destination, edited on the trip screen: sent to the server, then kept on the phone's booking
    fun updateDestination(book: Book, destination: BookingLocation): LiveData<Any?> = liveData {
        showLoading()
        // The destination goes in the same JSON shape Gson gives the class.
        val body = JSONObject().put("bookId", book.bookId).put("destination", JSONObject(Gson().toJson(destination)))
        // On failure nothing is emitted and the booking keeps its old destination; loading is
        // hidden either way.
        fetchWithErrorLogging { repository.updateDestination(body) }?.let {
            book.destination = destination
            repository.updateBook(book)
            emit(it)
        }
        hideLoading()
    }

    // A street-sharing trip on the trip screen: a walk-in passenger picked up (no passenger) or the given one dropped; the last one
    // dropped ends the trip with its receipt
    fun addOrRemovePassenger(book: Book, location: Location, passenger: LocationChange?): LiveData<WaypointResult?> = liveData {
        showLoading()
        // single() needs exactly one value from the collector, or it throws.
        emit(flow(AddOrRemovePassengerCollector(book, this@BooksViewModel, location, passenger)).single())
    }

    // A street booking's ETA from the driver's position: callStreetETA for a car-hailing booking, callChauffeurEta otherwise
    fun getStreetEta(book: Book, location: Location): LiveData<StreetEtaResponse?> = liveData {
        // currentLocation is [longitude, latitude].
        emit(fetchWithErrorLogging(StreetEtaCollector(book, hashMapOf("bookId" to book.bookId,
            "currentLocation" to doubleArrayOf(location.longitude, location.latitude)), this@BooksViewModel)))
    }

    // Receipt and payment
    fun getReceiptForBook(bookId: String): Receipt? = repository.getReceiptByBook(bookId)

    fun getReceiptLiveData(bookId: String): LiveData<Receipt?> = liveData {
        val receipt = fetchWithErrorLogging { ReceiptRequest(this@BooksViewModel, JSONObject().put("bookId", bookId))() }?.ticket
        // Saved only when the server returned a ticket; null is emitted otherwise.
        receipt?.let { repository.saveReceipt(it) }
        emit(receipt)
    }

    fun storeReceipt(bookId: String, receipt: Receipt, pending: Boolean) {
        cachedReceipts[bookId] = receipt
        // One pending flag for all books; the last store wins.
        receiptPending = pending
    }

    fun getCachedReceipt(bookId: String): Receipt? = cachedReceipts[bookId]

    /**
     * Reads the flag and clears it, so it is true at most once per store.
     */
    fun consumeReceiptPending(): Boolean = receiptPending.also { receiptPending = false }

    fun showReceipt(receipt: Receipt) {
        // A receipt without a book id is not cached but still signals the payment result.
        receipt.bookId?.let { cachedReceipts[it] = receipt }
        paymentResult.value = true
    }

    fun updateReceipt(receipt: Receipt) = repository.saveReceipt(receipt)

    fun updateBookServices(bookId: String?, services: ArrayList<AddServiceFee>) {
        val book = getBook(bookId ?: return) ?: return
        book.services = services
        repository.updateBook(book)
    }

    // The payment screen starts on cash
    fun setPaymentMode(mode: String) = repository.setPaymentOption(if (mode == "cash") Book.CASH else 0)

    fun getCurrencyLimit(currencyISO: String?): FleetInfo.RoundingRule? = repository.getBookingSettings(currencyISO)
    fun isPaymentLimitEnabled(): Boolean = repository.isPaymentLimitEnabled()
    /**
     * A null currency is looked up as empty.
     */
    fun getPaymentLimit(currencyISO: String?): Double = repository.getDistanceFor(currencyISO ?: "")
    val cashLimits: List<CurrencyLimit>? get() = repository.getCurrenciesSorted()
    val creditLimits: List<CurrencyLimit>? get() = repository.getCurrencyNames()
    val walletLimits: List<CurrencyLimit>? get() = repository.getCurrenciesSorted()
    val isCashEnabled: Boolean get() = repository.isCashEnabled()
    val isWalletEnabled: Boolean get() = repository.isWalletEnabled()
    val paymentInfo: UserInfo.PartialPayment? get() = repository.getUserInfoOrNull()
    /**
     * False when there is no payment info.
     */
    val isReturnChangeAllowed: Boolean get() = paymentInfo?.returnChangeToWallet == true
    fun getPaymentMethodsConfig(): FleetInfo.PaymentFailed? = repository.getInsuranceInfo()
    fun getPaymentMethods(): List<PaymentMethod>? = repository.getCards()
    fun isHideFare(): Boolean = !repository.isSoundEnabled()
    fun getImageServer(): String = repository.getImagesUrl().orEmpty()
    /**
     * Needs the meter on and the booking's vehicle type equal to the driver's vehicle.
     */
    fun getCarType(vehicleType: String?): Boolean = repository.isMeterEnabled() && vehicleType == repository.getVehicle()?.vehicleType
    fun getDistanceUnit(): String = repository.getProvinceCode().orEmpty()

    // Asks the server to finish the booking; the answer comes back on the socket (completeResult)
    fun complete(data: JSONObject) {
        showLoading()
        // No onSuccess: loading stays up until completeResult arrives on the socket; an error
        // hides it.
        launchRequest(viewModelScope, { socketManager.emitAuthorized<Any>("complete", data, Any::class.java) },
            onError = { hideLoading(); postError(it) })
    }

    fun completeDelivery(book: Book, data: JSONObject, recipient: DeliveryOrder.DeliveryParty?): LiveData<Pair<String, Any?>> = liveData {
        showLoading()
        val response = fetchWithErrorLogging { socketManager.emitAuthorized<PaymentResponse>("complete", data, PaymentResponse::class.java) }
        hideLoading()
        // Here 1 is success; a missing answer is reported as -1.
        if (response == null || response.returnCode != 1) {
            emit(Pair(book.bookId!!, PaymentError(response?.returnCode ?: -1, response?.response)))
            return@liveData
        }
        recipient?.status = "delivered"
        repository.updateBookStatusInfo(book.bookId, book.deliveryInfo)
        response.response?.ticket?.let { repository.saveReceipt(it) }
        // Emits the delivered order, or null without a recipient.
        emit(Pair(book.bookId!!, recipient?.order))
    }

    // Asks the passenger to pre-authorise the amount or pick another payment method (the answer comes as new_payment_method)
    fun requestPreAuth(bookId: String, psgUserId: String?, returnCode: Int, total: String, authAmount: String,
                       response: PaymentResponse.Response?, totalValue: Double, currencyISO: String?) {
        val data = JSONObject().put("bookId", bookId).put("psgUserId", psgUserId).put("returnCode", returnCode)
            .put("total", total).put("authAmount", authAmount).put("totalValue", totalValue).put("currencyISO", currencyISO)
        // The earlier payment response goes along as JSON when present.
        response?.let { data.put("response", JSONObject(Gson().toJson(it))) }
        launchRequest(viewModelScope, { repository.requestChangePaymentMethod(data) }, onError = { postError(it) })
    }

    // After the trip: rating, comment and signature
    val isRatingAllowed: Boolean get() = repository.isDriverRatingEnabled()

    fun addSignature(base64: String, bookId: String): LiveData<SignatureResponse?> = liveData {
        showLoading()
        val response = fetchWithErrorLogging { AddSignatureRequest(this@BooksViewModel, JSONObject().put("bookId", bookId).put("signature", base64))() }
        hideLoading()
        emit(response)
    }

    fun sendComment(bookId: String?, rating: Float, comment: String): LiveData<RatingResponse?> = liveData {
        emit(flow(ApiRatingCollector(bookId.orEmpty(), rating, comment, this@BooksViewModel)).single())
    }

    // SOS
    val emergencyNumber: String? get() = repository.getSequence()
    val defaultNumber: String? get() = repository.getSosDefaultPhone()
    val isSosActive: Boolean get() = repository.isUnsafe()
    /**
     * Needs the flag and a non-empty emergency number; the default number alone is not enough.
     */
    val isSosEnabled: Boolean get() = isSosActive && !getSosNumber().isNullOrEmpty()
    val hasEmergencyContacts: Boolean get() = !contactsList.value.isNullOrEmpty()
    fun getSosNumber(): String? = emergencyNumber
    /**
     * Calls fall back to the default number when no emergency number is set.
     */
    fun getSosCallNumber(): String? = emergencyNumber ?: defaultNumber

    fun sendSos(lat: Double, lng: Double): LiveData<EmergencyStatus?> = liveData {
        // Contacts are loaded before the SOS call, so hasEmergencyContacts is set by then; a
        // failed load sets null.
        contactsList.value = fetchWithErrorLogging { ContactsRequest(this@BooksViewModel)() }?.contacts
        // SosNumberFlow takes lng before lat.
        emit(flow(SosNumberFlow(lng, lat, this@BooksViewModel)).single())
    }

    fun sendLocation(lat: Double, lng: Double, bookId: String) {
        // geo is [lng, lat].
        val data = JSONObject().put("bookId", bookId).put("geo", JSONArray(listOf(lng, lat)))
        launchRequest(viewModelScope, { repository.sendSos(data) })
    }

    // Driver cancel on the trip screen: the fee check first, then the cancel on the book's pricing path
    fun checkCancelAmount(book: Book): LiveData<CancelAmountResponse?> = liveData {
        showLoading()
        // Null when the check fails; confirmCancel then shows the plain confirmation.
        emit(fetchWithErrorLogging(CancelAmountRequest(this@BooksViewModel, book)))
        hideLoading()
    }

    // A delivery recipient's cancel turns only that drop back; any other cancel takes the book off the trip screen
    fun cancelBook(book: Book, client: String, recipient: DeliveryOrder.DeliveryParty?) {
        val bookId = book.bookId ?: return
        // With no recipient, put with null leaves "order" out.
        val body = JSONObject().put("bookId", bookId).put("client", client).put("order", recipient?.order)
        showLoading()
        launchRequest(viewModelScope, CancelBookCoroutine(book.pricingType, this, body), onSuccess = { r ->
            hideLoading()
            if (recipient != null) CancelBookResultHandler(client, this, bookId, book, recipient)(r)
            else if (r.returnCode == 1) {
                // The booking is removed locally before B_CANCELED is posted.
                clearBookState(bookId)
                book.status = Book.B_CANCELED
                bookStatusChanged.value = book
            } else showDropError(bookId)
        }, onError = { hideLoading(); postError(it) })
    }

    val flightInfo = LiveData2<FlightInfoResponse?>()

    fun loadFlightInfo(ident: String, departureTime: Long?) {
        // A null departure time leaves that key out of the query.
        val queries = JSONObject().put("ident", ident).put("departuretime", departureTime)
        // A failure posts null, so the trip screen shows no dialog.
        launchRequest(viewModelScope, FlightInfoRequest(this, queries), onSuccess = { flightInfo.value = it }, onError = { flightInfo.value = null })
    }

    // Food and mart menus (MenuDetailFlow, MenuItemsFlow): a failed pricing of the chosen items; the cash-on-pickup/delivery hint
    val menuDetailError = LiveData2<Boolean>()

    fun showMenuDetailError() {
        // postValue, so this can be called off the main thread.
        menuDetailError.postValue(true)
    }

    /**
     * Searches every category's items; the first item whose rule is cashOnPickup or cashOnDelivery
     * gives its urlHint, else null.
     */
    fun extractMenuItemsData(container: CategoryContainer?): String? = container?.categories.orEmpty().flatMap { it.items.orEmpty() }
        .firstOrNull { it.rules?.fieldKey == "cashOnPickup" || it.rules?.fieldKey == "cashOnDelivery" }?.rules?.urlHint
    // payment: a booking's track as the server takes it, [lng, lat, time] per point
    fun computeTracking(locations: List<Location>?): JSONArray = JSONArray(locations.orEmpty().map { JSONArray(listOf(it.longitude, it.latitude, it.time)) })
}
