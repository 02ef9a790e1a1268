package unnamed

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.ralvalix.driver.AppActivity2
import com.ralvalix.driver.ui.banking_info.BankingInfoActivity
import com.ralvalix.driver.ui.documents.DocumentsActivity
import com.ralvalix.driver.ui.emergency.EmergencyActivity
import com.ralvalix.driver.ui.main.more.about.AboutActivity
import com.ralvalix.driver.ui.main.more.location.LocationAdviceActivity
import com.ralvalix.driver.ui.main.more.profile.ProfileActivity
import com.ralvalix.driver.ui.main.more.setting.SettingActivity
import com.ralvalix.driver.ui.main.more.stripeconnect.StripeConnectActivity
import com.ralvalix.driver.ui.notification.NotificationActivity
import com.ralvalix.driver.ui.referral.ReferralActivity
import com.ralvalix.driver.ui.wallets.ListWalletsActivity
import java.lang.ref.WeakReference
import java.util.HashMap
import javax.inject.Inject
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import org.json.JSONObject

class DriverMainViewModel @Inject constructor() : BaseViewModel() {

    val queueList = MutableLiveData<List<Banner>>()
    val walletLiveData = MutableLiveData<Boolean>()
    val inboxUnreadLive = MutableLiveData<InboxUnreadResponse>()
    val bookingList = MutableLiveData<TripsResponse>()
    val nearbyList = MutableLiveData<MarketplaceResponse?>()
    private var nearbyLocation: Location? = null
    val intercityCheck = MutableLiveData<CheckStatus>()
    val alertVisible = MutableLiveData<Boolean>()
    val hasNewBooking = MutableLiveData<Boolean>()
    val autoFlag = MutableLiveData<Boolean>()
    val currentFilter = MutableLiveData<FilterModel2>()
    private var bookOffTimer: BookOffTimer? = null

    private fun user(): UserInfo? = repository.getUserInfo()

    fun isLoggedIn(): Boolean = repository.isLoggedIn()

    fun hasActiveAccount(): Boolean = user() != null

    fun getProfileStatus(): String? = repository.getDriverStatus()

    fun setProfileStatus(status: String) {
        val info = user() ?: return
        info.statusReview = status
        repository.saveUserInfo(info)
    }

    fun getMapMode(): String? = user()?.map

    // 0: Google Maps (DefaultMapFragment), else the MapTiler map (GoogleMapFragment); the fleet's map tile setting, as the other map screens pass it
    fun getMapType(): Int = repository.getMapType()

    // The language the server gave at sign-in (SocketManager keeps it with LocalDataRepository.setLanguage; the stored UserInfo has none)
    fun getLanguageCode(): String? = repository.getLanguage()

    fun getDriverName(): String = getFullName()

    fun getImageServerUrl(): String? = repository.getServerUrl()

    fun getCompleteProfileUrl(): String? = repository.localDataSource.getSignUpCompletedUrl()

    fun needsChangePassword(): Boolean = user()?.password.isNullOrEmpty()

    fun canChangePassword(): Boolean = repository.getFleetCount() != 1

    fun hasReferralAccess(): Boolean = repository.getCountryInfo() != null

    fun hasReceiveJobTooltip(): Boolean = repository.consumeToolTipFlag()

    // Fleets that force the app open check the overlay and background permissions at start (1)
    fun getPermissionCheckMode(): Int = repository.getForceOpenValue()

    fun needsSettingPermission(): Boolean = repository.consumeRemindMiuiFlag()

    fun needsBackgroundPermission(): Boolean = repository.isBackgroundAllowed()

    // 1 = booked in (online), otherwise off
    fun getBookStatus(): Int = repository.getOperation()?.status ?: 0

    fun getStatusCode(): Int = getBookStatus()

    fun getBookOffTimer(): BookOffTimer? = bookOffTimer

    fun setBookOffTimer(timer: BookOffTimer?) {
        bookOffTimer = timer
    }

    // Books in (active) or off for `minutes` (-1 = no limit); emits the server's result code
    fun updateBookStatus(active: Boolean, minutes: Int): LiveData<Int> = liveData {
        showLoading()
        val code = fetchWithErrorLogging(ChangeStatusResponse(active, this@DriverMainViewModel, minutes))
        hideLoading()
        if (code != null) emit(code)
    }

    // The profile page needs a fresh session token before it opens
    fun markPending() {
        launchWithCallbacks(viewModelScope, { repository.refreshToken() }, onSuccess = { walletLiveData.value = true })
    }

    // An activated / completedProfile push keeps the driver signed in: the inbox and intercity state are fetched again
    fun refreshForNewEvent(context: Context) {
        loadInitialData()
    }

    fun loadInitialData() {
        launchWithCallbacks(viewModelScope, InboxUnreadSuspend(this, hashMapOf()), onSuccess = { inboxUnreadLive.value = it })
        launchWithCallbacks(viewModelScope, { repository.checkIntercity() }, onSuccess = { intercityCheck.value = it })
    }

    fun checkFaceMask(location: Location): LiveData<FleetInfo.FaceMaskAuth> = flow(MaskFaceSettingFlow(location, this)).asLiveData()

    fun isFaceMaskRequired(): Boolean = repository.getFaceMaskAuth()?.let { it.enable && it.isTurnOnVerify } == true

    fun getNewBookCount(): Int = repository.getBookCount()

    fun getUpcomingCount(): Int = repository.getTripCount()

    fun getOfferCount(): Int = repository.getNotificationCount()

    fun loadBanners(applyTo: Banner.ApplyType, location: Location) {
        val params = hashMapOf<String, Any>("applyTo" to applyTo.name.lowercase(), "geo" to listOf(location.longitude, location.latitude))
        launchWithCallbacks(viewModelScope, { repository.getBanners(params) }, onSuccess = ApplyFilterCallback(applyTo))
    }

    fun getBannerSetting(): FleetInfo.PlaybackSetting? = repository.getAccountInfo()

    fun getLastBannerTime(): Long = AppActivity2.lastStartTime

    // Banners stop once stopDisplayBannerAfter minutes have passed since the last one was closed
    fun canShowBanner(lastTime: Long): Boolean {
        val stopAfter = getBannerSetting()?.stopDisplayBannerAfter ?: 0
        return stopAfter == 0 || lastTime == 0L || System.currentTimeMillis() - lastTime < stopAfter * 60000L
    }

    fun getBookingDetail(bookId: String): LiveData<BookInfoResponse?> = liveData {
        emit(fetchWithErrorLogging { repository.getBook(hashMapOf<String, Any>("bookId" to bookId)) })
    }

    fun isBookValid(book: Book): Boolean = !book.bookId.isNullOrEmpty() && book.canceled != 1

    fun updateBookLocation(book: Book, from: String?, location: Location, force: Boolean) {
        val params = hashMapOf<String, Any>("bookId" to (book.bookId ?: ""), "from" to (from ?: ""), "force" to force,
            "geo" to listOf(location.longitude, location.latitude))
        launchWithCallbacks(viewModelScope, { repository.updateDriverLocation(params) })
    }

    fun removeBookMessage(bookId: String?) {
        bookId ?: return
        repository.setMessagesStatus(bookId, 1)
    }

    fun getCurrentTrip(): Trip? = repository.getCurrentTrip()

    fun getCurrentGroup(): GroupBooking? = repository.getCurrentGroupBooking()

    // Books of a trip the driver has started
    fun getBooksByTrip(tripId: String?, status: Int): List<Book> =
        if (tripId != null && status >= Trip.BookStatus.STARTED.value) repository.getTripBooks(tripId) else emptyList()

    fun getActiveBooks(): List<Book> = repository.getAllBooks().orEmpty().filter { it.isStartTrip }

    fun clearGroup(groupId: String) = repository.clearGroup(groupId)

    // Trips tab
    // Nearby jobs are for drivers who are booked in
    fun isOfflineBlocked(): Boolean = getBookStatus() != 1

    fun isMarketplaceEnabled(): Boolean = isApproved()

    fun isNearbyEnabled(): Boolean = repository.isMarketplaceActive()

    fun isIntercityEnabled(): Boolean = repository.isIntercityActive()

    fun getVehicle(): Vehicle? = repository.getVehicle()

    fun shouldShowTooltip(): Boolean = repository.consumeFilterTipFlag()

    // The driver opened the nearby filter: the nearby dot is cleared
    fun toggleMarketplace() {
        autoFlag.value = true
    }

    fun applyFilter(model: FilterModel2) {
        currentFilter.value = model
        nearbyLocation?.let { loadNearby(it, 1) }
    }

    // null until the driver has picked zones in the nearby filter
    fun getZoneIds(): ArrayList<String>? = repository.getZones()

    fun getAddlFilters(): List<ServiceItem>? = repository.getAddlRequires()

    fun getServiceFilters(): List<ServiceItem>? = repository.getServicesType()

    // Marketplace bookings around the driver picking up within the next `hours` (or on the filter's days), in the chosen zones and services
    fun loadNearby(location: Location, hours: Int) {
        nearbyLocation = location
        val filter = currentFilter.value ?: FilterModel2()
        val from = filter.arrayDate.minOrNull()?.time ?: System.currentTimeMillis()
        val to = filter.arrayDate.maxOrNull()?.let { it.time + 86400000L } ?: (from + hours * 3600000L)
        val zones = filter.zones.filter { it.isCurrentZone != false }.mapNotNull { it._id }.ifEmpty { repository.getZones().orEmpty() }
        viewModelScope.launch {
            flow(MarketplaceListCoroutine(Pair(DateUtils.format(java.util.Date(from)), DateUtils.format(java.util.Date(to))), this@DriverMainViewModel, filter, location, zones))
                .collect { if (it != null) { nearbyList.value = it; hasNewBooking.value = !it.isEmpty() } }
        }
    }

    // The fleet's operation zones for the filter, all chosen unless the driver left some out
    fun loadMarketSetting(location: Location): LiveData<MarketplaceSetting?> = liveData {
        val params = hashMapOf<String, Any>("geo" to listOf(location.longitude, location.latitude))
        val setting = fetchWithErrorLogging(SettingMarketplaceResponse(this@DriverMainViewModel, params))
        val chosen = repository.getZones().orEmpty()
        setting?.zones?.forEach { it.isCurrentZone = chosen.isEmpty() || it._id in chosen }
        emit(setting)
    }

    fun saveSelectedZoneIds(ids: List<String?>) = repository.saveZones(ArrayList(ids.filterNotNull()))

    fun saveSelectedServices(services: ArrayList<ServiceItem>) = repository.saveServices(services)

    // Services the fleet runs (FleetInfo columns), and whether its service list offers them (a fleet without a list offers all)
    fun isTransportEnabled(): Boolean = repository.isFleetServiceActive("transportActive")
    fun isParcelEnabled(): Boolean = repository.isFleetServiceActive("delivery_fleet")
    fun isFoodEnabled(): Boolean = repository.isFleetServiceActive("food_fleet")
    fun isMartEnabled(): Boolean = repository.isFleetServiceActive("mart_fleet")
    private fun isOffered(key: String) = repository.getTypeList().let { it.isEmpty() || it.any { t -> t.keyName == key } }
    fun isParcelAvailable(): Boolean = isOffered("delivery")
    fun isFoodAvailable(): Boolean = isOffered("food")
    fun isMartAvailable(): Boolean = isOffered("mart")

    // Offers of the group screen the driver has answered (accepted or turned down)
    private val answeredOffers = HashSet<String>()

    fun isOfferDismissed(bookId: String): Boolean = bookId in answeredOffers

    fun getDistanceUnit(): String? = repository.getProvinceCode()

    fun isPaymentHidden(): Boolean = !repository.isPaymentRequired()

    // Accepts one offer of a group; the others are named so the server releases them
    fun acceptBook(book: Book, location: Location, otherBookIds: List<String>?): LiveData<AcceptBookResponse?> {
        answeredOffers.add(book.bookId!!)
        showLoading()
        return flow(AcceptBookCoroutine(book, location, otherBookIds, true, this)).asLiveData()
    }

    // The driver's confirmed jobs, reservations, intercity trips and shared trips, a page at a time
    fun getBooking(limit: Int, offset: Int, loading: Boolean) {
        if (loading) showLoading()
        val params = hashMapOf<String, Any>("limit" to limit, "offset" to offset, "vehicleType" to (repository.getVehicle()?.vehicleType ?: ""))
        launchWithCallbacks(viewModelScope, { repository.getMyTrips(params) }, onSuccess = { bookingList.value = it }, onFinally = { hideLoading() })
    }

    // Nothing confirmed and nothing in the next hour: look a day ahead
    fun reloadTripsByTime() {
        nearbyLocation?.let { loadNearby(it, 24) }
    }

    // Intercity tab
    val intercityList = MutableLiveData<ScheduleResponse?>()

    // Routes with new trips put a dot on the intercity tab
    fun setHasCheckedNotifications(checked: Boolean) {
        alertVisible.value = checked
    }

    fun loadIntercityList() {
        launchWithCallbacks(viewModelScope, { repository.getIntercityList() }, onSuccess = { intercityList.value = it })
    }

    fun getListRoute(page: Int, type: String?): LiveData<List<RouteModel>?> = liveData {
        emit(fetchWithErrorLogging(RouteListSuspend(this@DriverMainViewModel, page, type ?: "")))
    }

    fun getRouteTitle(from: String?, to: String?): String = "${from ?: ""} - ${to ?: ""}"

    // The intercity part's Request and Preferred tabs, as the fleet's general setting shows them
    fun isRequestTabShown(): Boolean = repository.checkAvailable()

    fun isPreferredTabShown(): Boolean = repository.localDataSource.isPreferredDriverEnabled()

    private var contextRef: WeakReference<Context>? = null

    // MainActivity hands itself over so the More tab's actions can open their screens
    override fun onContextReady(context: Context) {
        contextRef = WeakReference(context)
    }

    private fun open(screen: Class<*>) {
        val context = contextRef?.get() ?: return
        context.startActivity(Intent(context, screen))
    }

    fun openProfile() = open(ProfileActivity::class.java)
    fun openBanking() = open(BankingInfoActivity::class.java)
    fun openStripeConnect() = open(StripeConnectActivity::class.java)
    fun openSetting() = open(SettingActivity::class.java)
    fun openWallet() = open(ListWalletsActivity::class.java)
    fun openReferral() = open(ReferralActivity::class.java)
    fun openNotification() = open(NotificationActivity::class.java)
    fun openAbout() = open(AboutActivity::class.java)
    fun openEmergency() = open(EmergencyActivity::class.java)
    fun openLocationAdvice() = open(LocationAdviceActivity::class.java)
    fun openDocument() = open(DocumentsActivity::class.java)

    // More tab
    fun isApproved(): Boolean = repository.isDriverActive()

    fun getApplicationStatus(): String = getProfileStatus() ?: UserInfo.STATUS_INCOMPLETE

    fun getUsername(): String? = user()?.userName

    fun getToken(): String? = repository.getUserToken()

    fun getUserInfo(): UserInfo? = user()

    // The fleet settings are stored column by column; the support dialog reads the name
    fun getFleetInfo(): FleetInfo = FleetInfo().apply { name = repository.getCompanyName() }

    fun getBankingSetting(): BankingSetting? = repository.getTrip()

    fun getDrvPayout(): FleetInfo.DrvPayout? = repository.getDrvPayout()

    fun getCashWalletSetting(): CashWalletSetting? = repository.getOperationInfo()

    fun isCashWalletEnabled(): Boolean = repository.isCashEnabled()

    fun getEvent(): FleetInfo.Event? = repository.getEventSetting()

    fun getSupportSocial(): FleetInfo.SupportSocial? = repository.getSupportSocial()

    fun isDocumentEnabled(): Boolean = repository.isDocumentMenuEnabled()

    fun isReferralEnabled(): Boolean = repository.isReferralActive()

    fun isEmergencyEnabled(): Boolean = repository.isUnsafe()

    // The driver's average stars as the profile rounds them (5.0 before any rating), empty when the server sends no rating
    fun getRatingText(): CharSequence = repository.getOperation()?.rating?.let {
        if (it.stars > 0 && it.times > 0) CurrencyFormatter.roundToPlaces(it.stars.toDouble() / it.times, 1).toString() else "5.0" } ?: ""

    fun getUnreadCount(): Int? = repository.getUnreadCount()

    // Report tab
    val currentBooking: Booking? get() = repository.getCurrentBooking()

    val isDriverActive: Boolean get() = repository.isDriverActive()

    val currentSessionId: String? get() = repository.getSessionToken()

    val currencies: List<Currency2>? get() = repository.getCurrencies()

    var defaultCurrency: Currency2? = null
        private set

    fun updateCurrency(currency: Currency2) {
        defaultCurrency = currency
    }

    fun getReportSettlement(from: String, to: String, sessionId: String, currencyISO: String, weekly: Boolean): LiveData<Report?> = liveData {
        val params = hashMapOf<String, Any>("from" to from, "to" to to, "sessionId" to sessionId, "currencyISO" to currencyISO,
            "type" to if (weekly) "weekly" else "monthly")
        emit(fetchWithErrorLogging { repository.getReport(params) })
    }

    // Confirmed tab and its list
    val isGrossEarningShown: Boolean get() = repository.isGrossEarningShown()

    val isUsingTotalWithoutPromo: Boolean get() = repository.isSplitEnabled()

    fun getTimeFormat(): Boolean = repository.is24HourFormat()

    // How addresses are shortened in lists (fleet's googleAddress: 0 street and number, else place name)
    fun getUserCountry(): Int = repository.getGoogleAddress()

    // The fleet shows fares or not, whatever the vehicle type
    fun isVehicleTypeAllowed(vehicleType: String?): Boolean = repository.isSoundEnabled()

    // The vehicle type hides the driver's cancel (read by Book.isShowCancel: true = no cancel action)
    fun getCancelPolicy(vehicleType: String?): Boolean = !repository.canDriverCancel(vehicleType)

    fun getBookingsByTripId(tripId: String): List<Book> = repository.getTripBooks(tripId).orEmpty()

    fun findBook(bookId: String?): Book? = bookId?.let { repository.findBook(it) }

    fun callCheckCancelable(): LiveData<CheckCancelableResponse?> = liveData { emit(fetchWithErrorLogging(CheckCancelableSuspend(this@DriverMainViewModel))) }

    fun canCancelReservation(isReservation: Boolean): Boolean = repository.isCancelPolicyEnabled(isReservation)

    fun checkCancelAmount(book: Book): LiveData<CancelAmountResponse?> = liveData { emit(fetchWithErrorLogging(CheckCancelAmountResponse(this@DriverMainViewModel, book))) }

    // Cancels the book (pricing type 1 = fixed price)
    fun sendOtwDistance(bookId: String?, pricingType: Int?) {
        val body = JSONObject().put("bookId", bookId)
        showLoading()
        launchWithCallbacks(viewModelScope, CancelCoroutine(pricingType ?: 0, this, body), onFinally = { hideLoading() })
    }

    // The fleet stops dispatching a book its driver cancels: it stays without a driver
    fun isWithoutDriver(): Boolean = repository.isCancelWod()

    // Cancels an intercity trip; the result carries the server code
    fun getTripDetail(tripId: String): LiveData<CancelTripResponse?> = flow(CancelIntercityCoroutine(tripId, this)).asLiveData()

    fun shouldShowEmptyHint(): Boolean = repository.isFirstRun()

    fun getSupportPhone(): String? = repository.getLastUpdated()

    fun hasHelpCentre(): Boolean = !getSupportSocial()?.intercomURL.isNullOrEmpty()

    fun getHelpCentreUrl(): String? = getSupportSocial()?.intercomURL

    // Taxi queue
    fun getQueueInfo(): QueueInfo? = if (repository.isCompanyStatus()) repository.getQueueInfo() else null

    fun getQueuePosition(): Int = repository.getQueuePosition()

    fun saveQueue(info: QueueInfo?, position: String?) {
        info?.let { repository.saveCompanyInfo(it) }
        repository.setLoginState(true, info?.queueId, position)
    }

    fun clearQueue() = repository.setLoginState(false, null, null)

    fun loadQueues(): LiveData<ArrayList<QueueItem>?> = liveData {
        emit(fetchWithErrorLogging(QueueListSuspend(this@DriverMainViewModel, JSONObject())))
    }

    fun joinQueue(queueId: String): LiveData<JoinQueueResult?> = liveData {
        emit(fetchWithErrorLogging(JoinQueueResponse(this@DriverMainViewModel, JSONObject().put("queueId", queueId))))
    }

    fun leaveQueue(): LiveData<LeaveQueueResult?> = liveData {
        val body = JSONObject().put("queueId", repository.getQueueInfo()?.queueId ?: "")
        val result = fetchWithErrorLogging(LeaveQueueResponse(this@DriverMainViewModel, body))
        if (result != null) clearQueue()
        emit(result)
    }

    // Demand zones inside the bounds, each as its outline (lat/lng) and colour
    fun loadHeatMap(bounds: LatLngBounds): LiveData<List<Pair<List<LatLng>, Int>>?> = liveData {
        val params = hashMapOf<String, Any>(
            "northeast" to listOf(bounds.northeast.longitude, bounds.northeast.latitude),
            "southwest" to listOf(bounds.southwest.longitude, bounds.southwest.latitude)
        )
        val response = fetchWithErrorLogging { repository.getHeatMapsLocation(params) }
        emit(response?.heatMaps?.map { zone -> Pair(zone.coordinates.map { LatLng(it[1], it[0]) }, Color.parseColor(zone.color)) })
    }

    fun checkStatus(bookId: String) = flow {
        val request = hashMapOf<String, Any>().apply {
            put("bookId", bookId)
        }
        val response = fetchWithErrorLogging(CheckStatusResponse(this@DriverMainViewModel, request))
        emit(response)
    }

    fun noThank(books: ArrayList<Book>) {
        viewModelScope.launch {
            var bids = ArrayList<HashMap<String, Any>>()
            for (book in books) {
                if (!book.acceptSuccess) {
                    val bookId = book.bookId!!
                    answeredOffers.add(bookId)
                    repository.removeBookAndFlag(bookId)
                    val request = hashMapOf<String, Any>(
                        "bookId" to bookId,
                        "requestId" to (book.requestId ?: ""),
                        "timeRemaining" to (book.offerInterval!!.toLong() - (System.currentTimeMillis() - book.receivedTime)),
                        "distanceValue" to book.distance,
                        "estimateValue" to book.estimate,
                        "totalWithoutPromo" to (book.totalWithoutPromo ?: ""),
                        "etaFare" to (book.fare ?: 0.0),
                        "groupDispatching" to true
                    )
                    bids.add(request)
                }
            }
            try {
                repository.postNoThanks(bids)
            }catch (_:Throwable) {}
        }
    }

    inner class ApplyFilterCallback(private val applyTo: Banner.ApplyType) : (List<Banner>) -> Unit {
        override fun invoke(items: List<Banner>) {
            when(applyTo) {
                Banner.ApplyType.HOME -> AppActivity2.locationMode++
                Banner.ApplyType.OTHER -> AppActivity2.lastRequestCode++
                else -> { }
            }
            queueList.value = items.filter { it.apply == applyTo && it.activate == true }
        }
    }

}
