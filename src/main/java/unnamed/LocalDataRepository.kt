package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.location.Location

import com.google.common.base.Preconditions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import net.sqlcipher.database.SQLiteDatabase

@Singleton
class LocalDataRepository @Inject constructor(context: Context) : DataSource2 {
    val databaseHolder: EncryptedDbHelper
    val preferences: SharedPreferences

    companion object {
        @JvmStatic
        fun getDatabaseFrom(repository: LocalDataRepository): SQLiteDatabase {
            return repository.database
        }
    }

    init {
        Preconditions.checkNotNull(context, "mContext cannot be null")
        databaseHolder = EncryptedDbHelper(context)

        preferences = context.getSharedPreferences("QUp", Context.MODE_PRIVATE)

        if (context.getDatabasePath("QUp.db").exists()) {
            CoroutineScope(AppDispatchers.io()).launch {
                RepositoryMigrationHelper.migrateQUpDatabase(this@LocalDataRepository, context)
            }
        }

        // Moves the fleet code out of the legacy device database, then drops it
        if (context.getDatabasePath("device.db").exists()) {
            val helper = OldDeviceDatabaseHelper(context)
            val readableDatabase = helper.readableDatabase
            val fleetCode = OldDeviceDatabaseHelper.getLegacyDeviceId(readableDatabase)
            DeviceStore.setFleetId(database, fleetCode)
            context.deleteDatabase("device.db")
        }
    }

    val database: SQLiteDatabase
        get() = databaseHolder.openWritableDatabase()

    override fun hasBookWithStatus(tripId: String, status: Int): Boolean {
        return BookDb.hasBookWithStatus(database, tripId, status)
    }

    fun saveLastLocation(location: Location?) {
        LocationDao.saveLocation(database, location)
    }

    fun getUserFullName(): String? {
        return UserDao.getFullName(database)
    }

    fun getMapMode(): MapSettings.Mode? {
        return DeviceStore.getMapMode(database)
    }

    fun getServerUrls(): Array<String>? {
        return DeviceStore.getServerUrls(database)
    }

    fun isTipEnabled(): Boolean {
        return SettingsStore.isTipEnabled(database)
    }

    fun clearServerInfo() {
        DeviceStore.clearServerInfo(database)
    }

    override fun updateBook(book: Book): Boolean {
        return BookDb.updateBook(database, book)
    }

    fun saveBookLocation(location: Location, bookId: String?) {
        BookLocationDao.saveLocation(database, location, bookId)
    }

    fun getDispatchSetting(): FleetInfo.DispatchSetting? {
        return SettingsStore.getDispatchSetting(database)
    }

    fun getCommissionSetting(): CommissionSetting? {
        return SettingsStore.getCommissionSetting(database)
    }

    fun getMenuApiUrl(): String? {
        return DeviceStore.getMenuApiUrl(database)
    }

    fun isHeatMapEnabled(): Boolean {
        return SettingsStore.isHeatMapEnabled(database)
    }

    fun setLanguage(language: String) {
        UserDao.updateLanguage(database, language)
    }

    override fun getVersionCode(): Int {
        return DeviceStore.getVersionCode(database)
    }

    fun addBookLocation(location: Location, bookId: String?) {
        BookLocationDao.addLocation(database, location, bookId)
    }

    fun isDarkMode(): Boolean {
        val userId = UserDao.getUserId(database)
        return preferences.getBoolean("enableDarkMode$userId", true)
    }

    fun getBookCount(): Int {
        return BookDb.getBookCount(database)
    }

    fun getDistanceUnit(): Int {
        return SettingsStore.getDistanceUnit(database)
    }

    fun isTollFeeEnabled(): Boolean {
        return SettingsStore.isTollFeeEnabled(database)
    }

    fun saveLastTimeVerified() {
        val editor = preferences.edit()
        editor.putLong("lastTimeVerified${UserDao.getUserId(database)}", System.currentTimeMillis())
        editor.apply()
    }

    override fun getTrip(id: String): Trip? {
        return TripDao.findTripById(database, id)
    }

    fun saveShiftSetting(shiftSetting: ShiftSetting?) {
        SettingsStore.saveShiftSetting(database, shiftSetting)
    }

    fun isIncomingRequestEnabled(): Boolean {
        val userId = UserDao.getUserId(database)
        return preferences.getBoolean("enableIncomingRequest$userId", true)
    }

    fun getGroupBookingCount(): Int {
        return GroupBookingDao.getCount(database)
    }

    fun getLastLocation(): LocationRecord? {
        return LocationDao.getLastLocation(database)
    }

    fun isAutoRegister(): Boolean {
        return DeviceStore.isAutoRegister(database)
    }

    fun setDispatchEnabled(enabled: Boolean) {
        OperationDao.setDispatchEnabled(database, enabled)
    }

    override fun setOperationStatus(status: Int) {
        OperationDao.setStatus(database, status)
    }

    fun saveUsername(username: String) {
        DeviceStore.setUsername(database, username)
    }

    fun getEventSetting(): FleetInfo.EventSetting? {
        return SettingsStore.getEventSetting(database)
    }

    fun getTripCount(): Int {
        return TripDao.getTripCount(database)
    }

    fun getShiftSetting(): ShiftSetting? {
        return SettingsStore.getShiftSetting(database)
    }

    fun isNotifyMarket(): Boolean {
        return DeviceStore.isNotifyMarket(database)
    }

    fun saveZones(zones: ArrayList<String>) {
        val editor = preferences.edit()
        editor.putString("ListZone${UserDao.getUserId(database)}", Gson().toJson(zones))
        editor.apply()
    }

    override fun getFleetName(): String? {
        return SettingsStore.getFleetName(database)
    }

    fun saveVehicle(vehicle: Vehicle) {
        OperationDao.saveVehicle(database, vehicle)
    }

    fun getVehicleTypeNames(): Array<String>? {
        return OperationDao.getVehicleTypeNames(database)
    }

    fun getServerName(): String? {
        return DeviceStore.getServerName(database)
    }

    fun isShowFare(): Boolean {
        return SettingsStore.isShowFare(database)
    }

    fun isShowTotalFare(): Boolean {
        return SettingsStore.isShowTotalFare(database)
    }

    fun saveUserRating(rating: Int?) {
        UserDao.setRating(database, rating)
    }

    override fun addBookMessage(model: BookMessage, bookId: String) {
        BookDb.addMessage(database, model, bookId)
    }

    fun saveVehicleTypes(vehicleTypes: List<VehicleType>) {
        OperationDao.saveVehicleTypes(database, vehicleTypes)
    }

    fun getFaceMaskAuth(): FleetInfo.FaceMaskAuth? {
        return SettingsStore.getFaceMaskAuth(database)
    }

    fun getOperation(): Operation? {
        return OperationDao.getOperation(database)
    }

    fun getPlateNumber(): String? {
        return OperationDao.getPlateNumber(database)
    }

    fun isShowEta(): Boolean {
        return SettingsStore.isShowEta(database)
    }

    fun updateMessageStatus(messagesId: String, status: Int) {
        BookDb.updateMessageStatus(database, messagesId, status)
    }

    override fun getBook(bookId: String?): Book? {
        return BookDb.getBook(database, bookId)
    }

    fun deleteAllBooks() {
        BookDb.deleteAll(database)
    }

    fun getDispatchUrls(): Array<String>? {
        return DeviceStore.getDispatchUrls(database)
    }

    fun getUserStatus(): UserInfo.Status? {
        return UserDao.getStatus(database)
    }

    fun getSupportPhone(): String? {
        return SettingsStore.getSupportPhone(database)
    }

    fun isShowPassengerName(): Boolean {
        return SettingsStore.isShowPassengerName(database)
    }

    fun savePassword(newPW: String) {
        UserDao.updatePassword(database, newPW)
    }

    override fun getMaxBookAhead(): Int {
        return SettingsStore.getMaxBookAhead(database)
    }

    fun clearAll(context: Context) {
        DeviceStore.resetRingtone(database)
        DeviceStore.clearCardId(database)
        DeviceStore.clearTokens(database)
        DeviceStore.setGuideNum(database, 0)
        DeviceStore.setAutoRegister(database, false)
        databaseHolder.clearAllTables()
        AppCache.clear()
    }

    fun getPhoneNumber(): String? {
        return DeviceStore.getPhoneNumber(database)
    }

    fun getUserName(): String? {
        return UserDao.getUserName(database)
    }

    fun getUserId(): String? {
        return UserDao.getUserId(database)
    }

    fun isShowPassengerPhone(): Boolean {
        return SettingsStore.isShowPassengerPhone(database)
    }

    fun setSyncEnabled(enabled: Boolean) {
        DeviceStore.setSyncEnabled(database, enabled)
    }

    override fun getTimezone(): String? {
        return SettingsStore.getTimezone(database)
    }

    fun clearFinishedBooks() {
        BookDb.deleteFinished(database)
    }

    fun getCountryCode(): String? {
        return DeviceStore.getCountryCode(database)
    }

    fun getPaymentSetting(): FleetInfo.PaymentSetting? {
        return SettingsStore.getPaymentSetting(database)
    }

    fun getUserAndFleetIds(): HashMap<String, String>? {
        return UserDao.getUserAndFleetIds(database)
    }

    // Shown only once per user; the flag is cleared on first read
    fun shouldShowHeatMapsInstruction(): Boolean {
        val key = "isShowHeatMapsInstruction${UserDao.getUserId(database)}"
        val shouldShow = preferences.getBoolean(key, true)
        if (shouldShow) {
            val editor = preferences.edit()
            editor.putBoolean(key, false)
            editor.apply()
        }
        return shouldShow
    }

    fun updateBookPayment(bookId: String, payment: BookPayment?) {
        BookDb.updateBookPayment(database, bookId, payment)
    }

    override fun setQueueInfo(queueInfo: QueueInfo?) {
        OperationDao.saveQueueInfo(database, queueInfo)
    }

    fun clearGroupBookings() {
        GroupBookingDao.clear(database)
    }

    fun getPaymentMethods(): Array<String>? {
        return SettingsStore.getPaymentMethods(database)
    }

    fun getCardType(card: String): CardType? {
        return SettingsStore.getCardType(database, card)
    }

    fun getUserAvatar(): String? {
        return UserDao.getAvatar(database)
    }

    fun shouldShowMessageWelcome(): Boolean {
        val key = "isShowMessageWelcome${UserDao.getUserId(database)}"
        val shouldShow = preferences.getBoolean(key, true)
        if (shouldShow) {
            val editor = preferences.edit()
            editor.putBoolean(key, false)
            editor.apply()
        }
        return shouldShow
    }

    fun updateDriverSetting(model: DriverSetting) {
        SettingsStore.updateDriverSetting(database, model)
    }

    override fun isDriverSettlementEnabled(): Boolean {
        return SettingsStore.isDriverSettlementEnabled(database)
    }

    fun clearGroupBookingCache() {
        GroupBookingDao.clearCache(database)
    }

    fun isChatEnabled(): Boolean {
        return SettingsStore.isChatEnabled(database)
    }

    fun getReportUrls(): Array<String>? {
        return DeviceStore.getReportUrls(database)
    }

    fun getSignUpUrl(): String? {
        return DeviceStore.getSignUpUrl(database)
    }

    fun isShowRating(): Boolean {
        return SettingsStore.isShowRating(database)
    }

    fun updateBookServices(bookId: String?, services: ArrayList<BookService>) {
        BookDb.updateBookServices(database, bookId, services)
    }

    override fun getCurrencyIso(): String? {
        return SettingsStore.getCurrencyIso(database)
    }

    fun clearRvs() {
        RvsDao.clearRvs(database)
    }

    fun getMaxWaitingTime(): Int {
        return SettingsStore.getMaxWaitingTime(database)
    }

    fun getReceiptSetting(): FleetInfo.ReceiptSetting? {
        return SettingsStore.getReceiptSetting(database)
    }

    fun getVehicle(): Vehicle? {
        return OperationDao.getVehicle(database)
    }

    fun isPinVerified(): Boolean {
        return DeviceStore.isPinVerified(database)
    }

    fun saveServicesType(services: ArrayList<ServiceItem>) {
        val editor = preferences.edit()
        editor.putString("ListServicesType${UserDao.getUserId(database)}", Gson().toJson(services))
        editor.apply()
    }

    override fun getAllBookings(): List<Book>? {
        return BookDb.getAllBooks(database)
    }

    fun resetDatabase(context: Context) {
        databaseHolder.resetTables(database)
    }

    fun getUserPhone(): String? {
        return UserDao.getPhone(database)
    }

    fun getMaxDispatchDistance(): Double? {
        return SettingsStore.getMaxDispatchDistance(database)
    }

    fun isOnline(): Boolean {
        return OperationDao.isOnline(database)
    }

    fun shouldShowToolTip(): Boolean {
        val key = "isShowToolTip${UserDao.getUserId(database)}"
        val shouldShow = preferences.getBoolean(key, true)
        if (shouldShow) {
            val editor = preferences.edit()
            editor.putBoolean(key, false)
            editor.apply()
        }
        return shouldShow
    }

    fun setBookRead(bookId: String, read: Boolean) {
        BookDb.setRead(database, bookId, read)
    }

    override fun updateBookState(bookId: String, state: Int?, status: Int) {
        BookDb.updateState(database, bookId, state, status)
    }

    fun clearReceipts() {
        ReceiptDao.clearAll(database)
    }

    fun getCompanyInfoSetting(): FleetInfo.CompanyInfoSetting? {
        return SettingsStore.getCompanyInfoSetting(database)
    }

    fun getTermsUrl(forDriver: Boolean): String? {
        return SettingsStore.getTermsUrl(database, forDriver)
    }

    fun getSupportEmail(): String? {
        return SettingsStore.getSupportEmail(database)
    }

    fun shouldShowToolTipAvailable(): Boolean {
        val key = "isShowToolTipAvailable${UserDao.getUserId(database)}"
        val shouldShow = preferences.getBoolean(key, true)
        if (shouldShow) {
            val editor = preferences.edit()
            editor.putBoolean(key, false)
            editor.apply()
        }
        return shouldShow
    }

    fun updateBookRoute(bookId: String, isPickup: Boolean, isArrived: Boolean, coordinates: DoubleArray?) {
        BookDb.updateRoute(database, bookId, isPickup, isArrived, coordinates)
    }

    override fun clearUser() {
        UserDao.clearUser(database)
    }

    fun clearTrips() {
        TripDao.clearTrips(database)
    }

    fun getLoginType(): Int {
        return DeviceStore.getLoginType(database)
    }

    fun getVehicleTypeId(): String? {
        return OperationDao.getVehicleTypeId(database)
    }

    fun isShowSoftwareMeter(): Boolean {
        return SettingsStore.isShowSoftwareMeter(database)
    }

    fun shouldShowToolTipFilter(): Boolean {
        val key = "isShowToolTipFilter${UserDao.getUserId(database)}"
        val shouldShow = preferences.getBoolean(key, true)
        if (shouldShow) {
            val editor = preferences.edit()
            editor.putBoolean(key, false)
            editor.apply()
        }
        return shouldShow
    }

    fun setVehicleStatus(status: Int) {
        OperationDao.setVehicleStatus(database, status)
    }

    override fun removeTrip(tripId: String) {
        TripDao.removeTrip(database, tripId)
    }

    fun removeBooksByGroup(groupId: String) {
        BookDb.deleteByGroup(database, groupId)
    }

    fun getGlobalZones(): ArrayList<GlobalZone>? {
        return DeviceStore.getGlobalZones(database)
    }

    fun getQueueIndex(): Int {
        return DeviceStore.getQueueIndex(database)
    }

    fun getPickupZones(): List<ZoneItem>? {
        return SettingsStore.getPickupZones(database)
    }

    fun shouldShowToolTipMessages(): Boolean {
        val key = "isShowToolTipMessages${UserDao.getUserId(database)}"
        val shouldShow = preferences.getBoolean(key, true)
        if (shouldShow) {
            val editor = preferences.edit()
            editor.putBoolean(key, false)
            editor.apply()
        }
        return shouldShow
    }

    fun updateBookStatus(bookId: String, completed: Boolean, status: Int?, notify: Boolean): Boolean {
        return BookDb.updateStatus(database, bookId, completed, status, notify)
    }

    fun saveGeneralSetting(generalSetting: FleetInfo.GeneralSetting?) {
        SettingsStore.saveGeneralSetting(database, generalSetting)
    }

    fun removeBooksByTrip(tripId: String) {
        BookDb.deleteByTrip(database, tripId)
    }

    fun getMaxSeats(): Int {
        return SettingsStore.getMaxSeats(database)
    }

    fun getQueueInfo(): QueueInfo? {
        return OperationDao.getQueueInfo(database)
    }

    fun getWorkingTimeRange(): Pair<String, String>? {
        return SettingsStore.getWorkingTimeRange(database)
    }

    fun shouldShowToolTipMore(): Boolean {
        val key = "isShowToolTipMore2${UserDao.getUserId(database)}"
        val shouldShow = preferences.getBoolean(key, true)
        if (shouldShow) {
            val editor = preferences.edit()
            editor.putBoolean(key, false)
            editor.apply()
        }
        return shouldShow
    }

    fun updateBookEta(bookId: String, eta: Int) {
        BookDb.updateEta(database, bookId, eta)
    }

    fun saveTipSetting(tipSetting: TipSetting?) {
        SettingsStore.saveTipSetting(database, tipSetting)
    }

    fun removeBookLocations(bookId: String) {
        BookLocationDao.removeBookLocations(database, bookId)
    }

    fun getDistanceUnitName(): String? {
        return SettingsStore.getDistanceUnitName(database)
    }

    fun getReceipt(bookId: String): Receipt? {
        return ReceiptDao.findByBookId(database, bookId)
    }

    fun getLocationInterval(): Int {
        return SettingsStore.getLocationInterval(database)
    }

    fun isShowNavigation(): Boolean {
        return SettingsStore.isShowNavigation(database)
    }

    fun updateGroupStatus(groupId: String, status: Int) {
        BookDb.updateGroupStatus(database, groupId, status)
    }

    fun saveDeviceConfig(deviceConfig: DeviceConfig?) {
        DeviceStore.saveDeviceConfig(database, deviceConfig)
    }

    fun clearCardId() {
        DeviceStore.clearCardId(database)
    }

    fun isSosEnabled(): Boolean {
        return SettingsStore.isSosEnabled(database)
    }

    fun getReferralSetting(): ReferralSetting? {
        return SettingsStore.getReferralSetting(database)
    }

    fun hasVehicleType(type: String?): Boolean {
        return OperationDao.hasVehicleType(database, type)
    }

    fun isShiftEnabled(): Boolean {
        return SettingsStore.isShiftEnabled(database)
    }

    fun updateTripBooksStatus(tripId: String, status: Int) {
        BookDb.updateTripBooksStatus(database, tripId, status)
    }

    fun saveDeviceId(id: String) {
        DeviceStore.saveDeviceId(database, id)
    }

    fun removeReceipt(bookId: String) {
        ReceiptDao.deleteByBookId(database, bookId)
    }

    fun getSosNumber(): String? {
        return DeviceStore.getSosNumber(database)
    }

    fun getReferralUrl(): String? {
        return SettingsStore.getReferralUrl(database)
    }

    fun hasService(serviceId: String?): Boolean {
        return OperationDao.hasService(database, serviceId)
    }

    fun isShowQueue(): Boolean {
        return SettingsStore.isShowQueue(database)
    }

    fun setAutoRegister(enabled: Boolean) {
        DeviceStore.setAutoRegister(database, enabled)
    }

    fun saveMeterSetting(meterSetting: MeterSetting?) {
        SettingsStore.saveMeterSetting(database, meterSetting)
    }

    fun saveDistances(elements: HashMap<Long, Double>) {
        LocationDao.saveDistances(database, elements)
    }

    fun isCashPaymentActive(): Boolean {
        return SettingsStore.isCashPaymentActive(database)
    }

    fun getDriverSetting(): DriverSetting? {
        return SettingsStore.getDriverSetting(database)
    }

    fun hasZone(zoneId: String?): Boolean {
        return OperationDao.hasZone(database, zoneId)
    }

    fun isFirstLaunch(): Boolean {
        return DeviceStore.isFirstLaunch(database)
    }

    fun updateMessageReadStatus(messagesId: String, status: Int) {
        BookDb.updateMessageReadStatus(database, messagesId, status)
    }

    fun saveServerConfig(serverConfig: ServerConfig?) {
        DeviceStore.saveServerConfig(database, serverConfig)
    }

    fun isVehicleTypeSelected(id: String): Boolean {
        return OperationDao.isVehicleTypeSelected(database, id)
    }

    fun getMaxLuggage(): Int {
        return SettingsStore.getMaxLuggage(database)
    }

    fun getLastTabIndex(): Int {
        return DeviceStore.getLastTabIndex(database)
    }

    fun isServiceSelected(id: String): Boolean {
        return OperationDao.isServiceSelected(database, id)
    }

    fun isShowStreetHailing(): Boolean {
        return SettingsStore.isShowStreetHailing(database)
    }

    fun saveTranslatedMessage(messagesId: String, translatedMessage: TranslatedMessage) {
        BookDb.saveTranslatedMessage(database, messagesId, translatedMessage)
    }

    fun saveCurrencies(currencies: List<Currency2>?) {
        UserDao.saveCurrencies(database, currencies)
    }

    // Shown only once per book; the flag is cleared on first read
    fun shouldShowFaceMaskWarning(bookId: String): Boolean {
        val key = "firstFaceMaskWarning$bookId"
        val shouldShow = preferences.getBoolean(key, true)
        if (shouldShow) {
            val editor = preferences.edit()
            editor.putBoolean(key, false)
            editor.apply()
        }
        return shouldShow
    }

    fun getNavigationSetting(): FleetInfo.NavigationSetting? {
        return SettingsStore.getNavigationSetting(database)
    }

    fun shouldRemindMiui(): Boolean {
        val shouldRemind = preferences.getBoolean("remindMIUI", true)
        if (shouldRemind) {
            val editor = preferences.edit()
            editor.putBoolean("remindMIUI", false)
            editor.apply()
        }
        return shouldRemind
    }

    fun isLoggedIn(): Boolean {
        return DeviceStore.isLoggedIn(database)
    }

    fun isRegistered(): Boolean {
        return DeviceStore.isRegistered(database)
    }

    fun updateTripStatus(tripId: String, status: Trip.BookStatus) {
        TripDao.setTripStatus(database, tripId, status)
    }

    fun saveDriverInfo(driverInfo: UserInfo) {
        UserDao.saveDriverInfo(database, driverInfo)
    }

    fun isZoneSelected(id: String): Boolean {
        return OperationDao.isZoneSelected(database, id)
    }

    fun getRoundingByCurrency(currency: String?): Double {
        return SettingsStore.getRoundingByCurrency(database, currency)
    }

    fun shouldRemindRunBackground(): Boolean {
        val shouldRemind = preferences.getBoolean("remindRunBackground", true)
        if (shouldRemind) {
            val editor = preferences.edit()
            editor.putBoolean("remindRunBackground", false)
            editor.apply()
        }
        return shouldRemind
    }

    fun hasPaymentMethod(type: String?): Boolean {
        return OperationDao.hasPaymentMethod(database, type)
    }

    fun isUserActive(): Boolean {
        return UserDao.isActive(database)
    }

    fun saveFleetCode(fleetCode: String) {
        DeviceStore.setFleetId(database, fleetCode)
    }

    fun getGeneralSetting(): FleetInfo.GeneralSetting? {
        return SettingsStore.getGeneralSetting(database)
    }

    fun getAddlRequires(): ArrayList<ServiceItem>? {
        val key = "ListAddlRequire${UserDao.getUserId(database)}"
        return Gson().fromJson(preferences.getString(key, ""), object : TypeToken<ArrayList<ServiceItem>>() {}.type)
    }

    fun getRvsSetting(): RvsSetting? {
        return RvsDao.getRvsSetting(database)
    }

    fun isAvailable(): Boolean {
        return OperationDao.isAvailable(database)
    }

    fun isShowMeter(): Boolean {
        return SettingsStore.isShowMeter(database)
    }

    override fun getAuthToken(): String? {
        return DeviceStore.getToken(database)
    }

    fun saveFleetInfo(fleetInfo: FleetInfo?) {
        SettingsStore.saveFleetInfo(database, fleetInfo)
    }

    fun getFleetLogo(): String? {
        return SettingsStore.getFleetLogo(database)
    }

    fun getBooksByGroup(groupId: String): List<Book>? {
        return BookDb.getBooksByGroup(database, groupId)
    }

    fun getLocationServerUrl(): String? {
        return DeviceStore.getLocationServerUrl(database)
    }

    fun getVehicleColor(): String? {
        return OperationDao.getVehicleColor(database)
    }

    // True when no face mask verification is needed or the last one is still within the allowed time range
    fun isFaceMaskVerified(forReservation: Boolean): Boolean {
        val faceMaskAuth = getFaceMaskAuth() ?: return true
        if (!faceMaskAuth.isTurnOnVerify) {
            return true
        }
        if (forReservation) {
            val needToVerify = faceMaskAuth.needToVerify
            if (needToVerify == null || !needToVerify.startReservation) {
                return true
            }
        }
        val key = "lastTimeVerified${UserDao.getUserId(database)}"
        val lastTimeVerified = preferences.getLong(key, 0L)
        val timeRangeToVerify = faceMaskAuth.timeRangeToVerify
        return System.currentTimeMillis() - lastTimeVerified <= timeRangeToVerify * 60 * 1000
    }

    override fun isSmsEnabled(): Boolean {
        return SettingsStore.isSmsEnabled(database)
    }

    fun saveServerResponse(fleetId: String?, server: String, response: ServerResponse) {
        DeviceStore.saveServerResponse(database, fleetId, server, response)
    }

    fun getBookingSetting(): FleetInfo.BookingSetting? {
        return SettingsStore.getBookingSetting(database)
    }

    fun getBooksByTrip(tripId: String): List<Book>? {
        return BookDb.getBookingsByTrip(database, tripId)
    }

    fun getReportServerUrl(): String? {
        return DeviceStore.getReportServerUrl(database)
    }

    fun isDeviceActivated(): Boolean {
        return DeviceStore.isDeviceActivated(database)
    }

    fun isCategorySelected(id: String): Boolean {
        return OperationDao.isCategorySelected(database, id)
    }

    override fun setRvsEnabled(enabled: Boolean) {
        RvsDao.setRvsEnabled(database, enabled)
    }

    fun saveTimezone(timezone: String?) {
        SettingsStore.saveTimezone(database, timezone)
    }

    fun getCountryName(): String? {
        return DeviceStore.getCountryName(database)
    }

    fun getBooks(offset: Int, limit: Int): List<Book>? {
        return BookDb.getBooks(database, offset, limit)
    }

    fun getClientId(): String? {
        return DeviceStore.getClientId(database)
    }

    fun isShowAddress(): Boolean {
        return SettingsStore.isShowAddress(database)
    }

    fun getVehicleTypeIndex(type: String?): Int {
        return OperationDao.getVehicleTypeIndex(database, type)
    }

    override fun setGroupBooksState(groupId: String, state: Int) {
        BookDb.setGroupState(database, groupId, state)
    }

    fun setGuideNumber(number: Int) {
        DeviceStore.setGuideNum(database, number)
    }

    fun getMaxPassengers(): Int {
        return SettingsStore.getMaxPassengers(database)
    }

    fun getGroupBookings(offset: Int, limit: Int): List<GroupBooking>? {
        return GroupBookingDao.getRecordsPage(database, offset, limit)
    }

    fun getSignUpServerUrl(): String? {
        return DeviceStore.getSignUpServerUrl(database)
    }

    fun isDriverTopupEnabled(): Boolean {
        return SettingsStore.isDriverTopupEnabled(database)
    }

    fun getCurrencySetting(currency: String?): FleetInfo.CurrencySetting? {
        return SettingsStore.getCurrencySetting(database, currency)
    }

    override fun removeBook(bookId: String) {
        BookDb.deleteBook(database, bookId)
        val key = "firstFaceMaskWarning$bookId"
        preferences.edit().remove(key).apply()
    }

    fun setRvsCount(count: Int) {
        RvsDao.setRvsCount(database, count)
    }

    fun isShowBookingCost(): Boolean {
        return SettingsStore.isShowBookingCost(database)
    }

    fun getUserLanguages(): List<UserLanguage>? {
        return UserDao.getLanguages(database)
    }

    fun getClientSecret(): String? {
        return DeviceStore.getClientSecret(database)
    }

    fun hasActiveBooks(): Boolean {
        return BookDb.hasActiveBooks(database)
    }

    fun saveFaceMaskAuth(faceMaskAuth: FleetInfo.FaceMaskAuth) {
        SettingsStore.saveFaceMaskAuth(database, faceMaskAuth)
    }

    override fun isMeetAndGreetEnabled(): Boolean {
        return SettingsStore.isMeetAndGreetEnabled(database)
    }

    fun saveBooks(books: List<Book>?, tripId: String?) {
        BookDb.saveBookingsForTrip(database, books, tripId)
    }

    fun isShowNote(): Boolean {
        return SettingsStore.isShowNote(database)
    }

    fun getCardTypes(): List<CardType>? {
        return SettingsStore.getCardTypes(database)
    }

    fun getImagesUrl(): String? {
        return DeviceStore.getImagesUrl(database)
    }

    fun isNoShowEnabled(forReservation: Boolean): Boolean {
        return SettingsStore.isNoShowEnabled(database, forReservation)
    }

    fun saveGlobalZones(zones: ArrayList<GlobalZone>?) {
        DeviceStore.setGlobalZones(database, zones)
    }

    override fun getCancelTimeout(): Int {
        return SettingsStore.getCancelTimeout(database)
    }

    fun saveGroupBookings(groupBookings: List<GroupBooking>?) {
        GroupBookingDao.addAll(database, groupBookings)
    }

    fun isShowPromo(): Boolean {
        return SettingsStore.isShowPromo(database)
    }

    fun getServicesType(): ArrayList<ServiceItem>? {
        val key = "ListServicesType${UserDao.getUserId(database)}"
        return Gson().fromJson(preferences.getString(key, ""), object : TypeToken<ArrayList<ServiceItem>>() {}.type)
    }

    fun getImagesBucket(): String? {
        return DeviceStore.getImagesBucket(database)
    }

    fun isVehicleAssigned(): Boolean {
        return OperationDao.isVehicleAssigned(database)
    }

    fun saveMapMode(mode: MapSettings.Mode?) {
        DeviceStore.saveMapMode(database, mode)
    }

    override fun saveTrip(trip: Trip) {
        TripDao.saveTripInfo(database, trip)
    }

    fun saveUserLanguages(languages: List<UserLanguage>?) {
        UserDao.saveLanguages(database, languages)
    }

    fun isShowWaypoints(): Boolean {
        return SettingsStore.isShowWaypoints(database)
    }

    fun getTrips(offset: Int, limit: Int): List<Trip>? {
        return TripDao.getTripsPage(database, offset, limit)
    }

    fun getReportReasons(): ArrayList<ReportReason>? {
        return SettingsStore.getReportReasons(database)
    }

    fun isOutgoingBookingEnabled(): Boolean {
        return SettingsStore.isOutgoingBookingEnabled(database)
    }

    fun saveLastTabIndex(index: Int) {
        DeviceStore.saveLastTabIndex(database, index)
    }

    override fun isServiceActive(serviceId: String?): Boolean {
        return OperationDao.isServiceActive(database, serviceId)
    }

    fun saveTrips(trips: List<Trip>?) {
        TripDao.saveTrips(database, trips)
    }

    fun getDropOffZones(): List<ZoneItem>? {
        return SettingsStore.getDropOffZones(database)
    }

    fun getFirstBookLocation(bookId: String): LocationRecord? {
        return BookLocationDao.getFirstLocation(database, bookId)
    }

    fun getOperationZone(): OperationZone? {
        return OperationDao.getOperationZone(database)
    }

    fun isVehicleTypeAvailable(type: String?): Boolean {
        return OperationDao.isVehicleTypeAvailable(database, type)
    }

    fun saveAddition(addition: String) {
        DeviceStore.saveAddition(database, addition)
    }

    override fun insertBook(book: Book): Boolean {
        return BookDb.insertBook(database, book)
    }

    fun saveMapProviderToken(tokenMapProvider: String) {
        DeviceStore.saveMapProviderToken(database, tokenMapProvider)
    }

    fun getCancelReasons(): List<CancelReason>? {
        return SettingsStore.getCancelReasons(database)
    }

    fun getLastBookLocation(bookId: String): LocationRecord? {
        return BookLocationDao.getLastLocation(database, bookId)
    }

    fun isShowCompanyInfo(): Boolean {
        val setting = SettingsStore.getCompanyInfoSetting(database)
        return if (setting == null) false else setting.showCompanyInfo == true
    }

    fun isRvsEnabled(): Boolean {
        return RvsDao.isRvsEnabled(database)
    }

    fun clearImagesUrl() {
        DeviceStore.clearImagesUrl(database)
    }

    fun saveMaxDispatchDistance(distance: Double?) {
        SettingsStore.saveMaxDispatchDistance(database, distance)
    }

    fun getTipSetting(): TipSetting? {
        return SettingsStore.getTipSetting(database)
    }

    fun getZones(): ArrayList<String>? {
        val key = "ListZone${UserDao.getUserId(database)}"
        return Gson().fromJson(preferences.getString(key, ""), object : TypeToken<ArrayList<String>>() {}.type)
    }

    fun isShowTrafficLayer(): Boolean {
        return SettingsStore.isShowTrafficLayer(database)
    }

    fun isFirstMaskFaceVerify(): Boolean {
        val key = "isFirstMaskFaceVerify${UserDao.getUserId(database)}"
        val isFirst = preferences.getBoolean(key, true)
        if (isFirst) {
            val editor = preferences.edit()
            editor.putBoolean(key, false)
            editor.apply()
        }
        return isFirst
    }

    fun setDarkMode(enabled: Boolean) {
        val key = "enableDarkMode${UserDao.getUserId(database)}"
        val editor = preferences.edit()
        editor.putBoolean(key, enabled)
        editor.apply()
    }

    override fun updateBookNote(bookId: String, note: String) {
        BookDb.updateNote(database, bookId, note)
    }

    fun updateBookMessage(model: BookMessage, bookId: String) {
        BookDb.updateMessage(database, model, bookId)
    }

    fun getDeviceConfig(): DeviceConfig? {
        return DeviceStore.getDeviceConfig(database)
    }

    fun getPaymentTypes(): ArrayList<PaymentType>? {
        return SettingsStore.getPaymentTypes(database)
    }

    fun isShowTollFee(): Boolean {
        return SettingsStore.isShowTollFee(database)
    }

    fun isAutoAcceptEnabled(): Boolean {
        return SettingsStore.isAutoAcceptEnabled(database)
    }

    fun isZoneAvailable(zoneId: String?): Boolean {
        return OperationDao.isZoneAvailable(database, zoneId)
    }

    override fun updateUserStatus(status: String) {
        UserDao.updateStatus(database, status)
    }

    fun saveBookMessages(messages: List<BookMessage>) {
        BookDb.saveMessages(database, messages)
    }

    fun isShowDestination(): Boolean {
        return SettingsStore.isShowDestination(database)
    }

    fun getUserRating(): Int {
        return UserDao.getRating(database)
    }

    fun isShowPaymentMethod(): Boolean {
        return SettingsStore.isShowPaymentMethod(database)
    }

    fun isUserComplete(): Boolean {
        return UserDao.isComplete(database)
    }

    fun isCategoryAvailable(categoryId: String?): Boolean {
        return OperationDao.isCategoryAvailable(database, categoryId)
    }

    override fun getUserInfo(): UserInfo? {
        return UserDao.getUserInfo(database)
    }

    fun setNotifyMarket(enabled: Boolean) {
        DeviceStore.setNotifyMarket(database, enabled)
    }

    fun isShowPickupTime(): Boolean {
        return SettingsStore.isShowPickupTime(database)
    }

    fun getFleetId(): String? {
        return DeviceStore.getFleetId(database)
    }

    fun isShowVehicleInfo(): Boolean {
        return SettingsStore.isShowVehicleInfo(database)
    }

    fun isChatTranslationEnabled(): Boolean {
        return SettingsStore.isChatTranslationEnabled(database)
    }

    fun isServiceAvailable(id: String): Boolean {
        return OperationDao.isServiceAvailable(database, id)
    }

    override fun setFeedbackCompleted(completed: Boolean) {
        OperationDao.setFeedbackCompleted(database, completed)
    }

    fun saveOperation(operation: Operation, fromServer: Boolean) {
        val incomingJobs = operation.incomingJobs
        if (incomingJobs != null) {
            setIncomingRequest(incomingJobs, 0)
        }
        OperationDao.saveOperation(database, operation)
    }

    fun getMeterSetting(): MeterSetting? {
        return SettingsStore.getMeterSetting(database)
    }

    fun getCountryIso(): String? {
        return DeviceStore.getCountryIso(database)
    }

    fun isVehicleTypeEnabled(type: String?): Boolean {
        return OperationDao.isVehicleTypeEnabled(database, type)
    }

    fun saveAddlRequires(services: ArrayList<ServiceItem>) {
        val editor = preferences.edit()
        editor.putString("ListAddlRequire${UserDao.getUserId(database)}", Gson().toJson(services))
        editor.apply()
    }

    override fun updateDeviceToken(token: String?) {
        UserDao.updateDeviceToken(database, token)
    }

    fun saveImagesConfig(imagesUrl: String, useS3: Boolean?, bucket: String?, region: String?) {
        DeviceStore.saveImagesConfig(database, imagesUrl, useS3, bucket, region)
    }

    fun getSocketUrls(): Array<String>? {
        return DeviceStore.getSocketUrls(database)
    }

    fun getNavigationType(): Int {
        return SettingsStore.getNavigationType(database)
    }

    fun getSecuritySetting(): FleetInfo.SecuritySetting? {
        return SettingsStore.getSecuritySetting(database)
    }

    fun isServiceEnabled(serviceId: String?): Boolean {
        return OperationDao.isServiceEnabled(database, serviceId)
    }

    fun setFirstLaunch(firstLaunch: Boolean) {
        DeviceStore.setFirstLaunch(database, firstLaunch)
    }

    override fun saveReceipt(receipt: Receipt) {
        ReceiptDao.save(database, receipt)
    }

    fun saveCardTypes(cardTypes: List<CardType>?) {
        SettingsStore.saveCardTypes(database, cardTypes)
    }

    fun isShowCommission(): Boolean {
        return SettingsStore.isShowCommission(database)
    }

    fun isShowPaxRating(): Boolean {
        return SettingsStore.isShowPaxRating(database)
    }

    fun getSmsSetting(): FleetInfo.SmsSetting? {
        return SettingsStore.getSmsSetting(database)
    }

    fun isInQueue(): Boolean {
        return OperationDao.isInQueue(database)
    }

    fun saveAvatar(avatar: String) {
        UserDao.updateAvatar(database, avatar)
    }

    override fun removeGroupBooking(groupId: String) {
        GroupBookingDao.remove(database, groupId)
    }

    fun savePhoneNumber(phoneNumber: String, country: String) {
        DeviceStore.setPhoneAndCountry(database, phoneNumber, country)
    }

    fun getCurrencies(): List<Currency2>? {
        return UserDao.getCurrencies(database)
    }

    fun isFeedbackCompleted(): Boolean {
        return OperationDao.isFeedbackCompleted(database)
    }

    fun getCurrentGroupBooking(): GroupBooking? {
        return GroupBookingDao.getCurrent(database)
    }

    fun isZoneEnabled(zoneId: String?): Boolean {
        return OperationDao.isZoneEnabled(database, zoneId)
    }

    fun updateBookPhotos(bookId: String, uploaded: Boolean, photos: List<String>?) {
        BookDb.updatePhotos(database, bookId, uploaded, photos)
    }

    override fun saveQueueState(inQueue: Boolean, queueId: String?, queueName: String?) {
        OperationDao.saveQueueState(database, inQueue, queueId, queueName)
    }

    fun saveQueueIndex(index: Int) {
        DeviceStore.saveQueueIndex(database, index)
    }

    fun getFleetCurrencies(): List<Currency2>? {
        return SettingsStore.getFleetCurrencies(database)
    }

    fun isShowPassengerCount(): Boolean {
        return SettingsStore.isShowPassengerCount(database)
    }

    fun getCurrentTrip(): Trip? {
        return TripDao.getCurrentTrip(database)
    }

    fun isOnBreak(): Boolean {
        return OperationDao.isOnBreak(database)
    }

    fun saveDriverAppFlags(
        showFare: Boolean?,
        showTip: Boolean?,
        showRating: Boolean?,
        showNote: Boolean?,
        maxSeats: Int?,
        maxLuggage: Int?,
        allowWaypoint: Boolean?,
        maxWaypoints: Int?,
        allowChat: Boolean?,
        allowCall: Boolean?
    ) {
        SettingsStore.updateDriverAppFlags(database, showFare, showTip, showRating, showNote, maxSeats, maxLuggage, allowWaypoint, maxWaypoints, allowChat, allowCall)
    }

    override fun setIncomingRequest(enabled: Boolean, count: Int) {
        val userId = UserDao.getUserId(database)
        val enabledKey = "enableIncomingRequest$userId"
        val countKey = "incomingRequest$userId"
        val editor = preferences.edit()
        editor.putBoolean(enabledKey, enabled)
        editor.putInt(countKey, count)
        editor.apply()
    }

    fun saveReferralSetting(referralSetting: ReferralSetting?) {
        SettingsStore.saveReferralSetting(database, referralSetting)
    }

    fun getSelectedCurrency(): Currency2? {
        return UserDao.getSelectedCurrency(database)
    }

    fun getDefaultCountry(): String? {
        return SettingsStore.getDefaultCountry(database)
    }

    fun getQueuePosition(): Int {
        return OperationDao.getQueuePosition(database)
    }

    fun isStreetHailing(): Boolean {
        return OperationDao.isStreetHailing(database)
    }

    fun saveCurrency(currency: Currency2) {
        UserDao.updateCurrency(database, currency)
    }

    override fun getRvsCount(): Int {
        return RvsDao.getRvsCount(database)
    }

    fun saveDriverSetting(driverSetting: DriverSetting?) {
        SettingsStore.saveDriverSetting(database, driverSetting)
    }

    fun getCurrencySymbol(): String? {
        return SettingsStore.getCurrencySymbol(database)
    }

    fun getMinimumBalance(): Double? {
        return SettingsStore.getMinimumBalance(database)
    }

    fun getStatusReview(): String? {
        return UserDao.getStatusReview(database)
    }

    fun isServiceChecked(id: String): Boolean {
        return OperationDao.isServiceChecked(database, id)
    }

    fun addBookStop(bookId: String, stop: BookStop?) {
        BookDb.addStop(database, bookId, stop)
    }

    override fun saveJobsLocation(ids: ArrayList<String>, jobs: List<Book>, location: Location?) {
        BookLocationDao.saveJobsLocation(database, ids, jobs, location)
    }

    fun saveRvsSetting(rvsSetting: RvsSetting) {
        RvsDao.saveRvsSetting(database, rvsSetting)
    }

    fun getFleetPhone(): String? {
        return SettingsStore.getFleetPhone(database)
    }

    fun getRestrictedZones(): List<ZoneItem>? {
        return SettingsStore.getRestrictedZones(database)
    }

    fun getVehicleModel(): String? {
        return OperationDao.getVehicleModel(database)
    }

    fun isQueueEnabled(): Boolean {
        return OperationDao.isQueueEnabled(database)
    }

    fun setBookNotified(bookId: String, notified: Boolean) {
        BookDb.setNotified(database, bookId, notified)
    }

    override fun updateTrip(trip: Trip) {
        TripDao.updateTrip(database, trip)
    }

    fun saveSosNumber(number: String) {
        DeviceStore.saveSosNumber(database, number)
    }

    fun isShowDistance(): Boolean {
        return SettingsStore.isShowDistance(database)
    }

    fun getSurgeZones(): List<ZoneItem>? {
        return SettingsStore.getSurgeZones(database)
    }

    fun isVehicleActive(): Boolean {
        return OperationDao.isVehicleActive(database)
    }

    fun isEditAvatar(): Boolean {
        return SettingsStore.isEditAvatar(database)
    }

    fun saveUserInfo(userInfo: UserInfo) {
        UserDao.saveUser(
            database, userInfo.userId, userInfo.deviceToken, userInfo.password, userInfo.fleetId,
            userInfo.phoneFormat, userInfo.userName, userInfo.imei, userInfo.isActive,
            userInfo.isComplete, userInfo.statusReview
        )
    }

    override fun isPreferredDriverEnabled(): Boolean {
        return SettingsStore.isPreferredDriverEnabled(database)
    }

    fun saveWalletSetting(walletSetting: WalletSetting?) {
        SettingsStore.saveWalletSetting(database, walletSetting)
    }

    fun getUserToken(): String? {
        return UserDao.getToken(database)
    }

    fun getLastUpdated(): Long {
        return SettingsStore.getLastUpdated(database)
    }

    fun getVehicleId(): String? {
        return OperationDao.getVehicleId(database)
    }

    fun isShowReceipt(): Boolean {
        return SettingsStore.isShowReceipt(database)
    }

    fun saveUserProfile(firstName: String?, lastName: String?, email: String?, phone: String?, address: String?, avatar: String?) {
        UserDao.saveProfile(database, firstName, lastName, email, phone, address, avatar)
    }

    override fun getBooksByStatus(tripId: String, status: Trip.BookStatus): List<Book>? {
        return BookDb.getBookingsByTripAndStatus(database, tripId, status)
    }

    fun saveServerInfo(
        server: String,
        serverName: String,
        fleetId: String,
        serverType: Int,
        isDefault: Boolean?,
        newServerLocation: String,
        newServerReport: String,
        clientId: String,
        clientSecret: String,
        signUp: String,
        fleetName: String?,
        fleetLogo: String?,
        fleetPhone: String?
    ) {
        DeviceStore.saveServerInfo(database, server, serverName, fleetId, serverType, isDefault, newServerLocation, newServerReport, clientSecret, fleetName)
    }

    fun getUserProfile(): UserProfile? {
        return UserDao.getProfile(database)
    }

    fun getAutoCancelTime(): Int {
        return SettingsStore.getAutoCancelTime(database)
    }

    fun getServerPort(): Int {
        return DeviceStore.getServerPort(database)
    }

    fun hasSharedBooks(): Boolean {
        return BookDb.hasSharedBooks(database)
    }

    fun saveEmail(email: String) {
        UserDao.updateEmail(database, email)
    }

    override fun setBookStatus(bookId: String, status: Int) {
        BookDb.setStatus(database, bookId, status)
    }

    fun saveServerUrls(
        dispatchUrl: String?,
        locationUrl: String?,
        reportUrl: String?,
        socketUrl: String?,
        signUpUrl: String?,
        menuUrl: String?,
        imagesUrl: String?
    ) {
        DeviceStore.saveServerUrls(database, dispatchUrl, locationUrl, reportUrl, signUpUrl, socketUrl, menuUrl, imagesUrl)
    }

    fun getUserPassword(): String? {
        return UserDao.getPassword(database)
    }

    fun getBookMessages(bookId: String): ArrayList<BookMessage>? {
        return BookDb.getMessages(database, bookId)
    }

    fun getServerInfo(): ServerInfo? {
        return DeviceStore.getServerInfo(database)
    }

    fun isPinEnabled(): Boolean {
        return DeviceStore.isPinEnabled(database)
    }

    fun saveBookStops(bookId: String, stops: List<BookStop>?) {
        BookDb.saveStops(database, bookId, stops)
    }

    // Read by DataRepository (added with it)
    fun getBankingSetting(): BankingSetting? {
        return SettingsStore.INSTANCE.getBankingSetting(database)
    }

    fun getPlaybackSetting(): FleetInfo.PlaybackSetting? {
        return SettingsStore.INSTANCE.getPlaybackSetting(database)
    }

    fun getAbout(): FleetInfo.About? {
        return SettingsStore.INSTANCE.getAboutSetting(database)
    }

    fun saveAbout(about: FleetInfo.About?) {
        SettingsStore.INSTANCE.setAboutSetting(database, about)
    }

    fun getPartialPayment(): UserInfo.PartialPayment? {
        return UserDao.INSTANCE.getPartialPayment(database)
    }

    fun getDeviceToken(): String? {
        return UserDao.INSTANCE.getDeviceToken(database)
    }

    fun getLanguage(): String? {
        return UserDao.INSTANCE.getLanguage(database)
    }

    fun getCurrenciesCompleted(): List<Currency2>? {
        return UserDao.INSTANCE.getCurrenciesCompleted(database)
    }

    fun getServerUrl(): String? {
        return getServerUrls()?.firstOrNull()
    }

    fun getSocketUrl(): String? {
        return getSocketUrls()?.firstOrNull()
    }

    fun saveTokenResponse(response: TokenResponse) {
        DeviceStore.saveToken(database, response.access_token)
    }

    fun isFormat24Hour(): Boolean {
        return SettingsStore.INSTANCE.isFormat24Hour(database)
    }

    fun isLicensePlateEnabled(): Boolean {
        return SettingsStore.INSTANCE.isLicensePlateEnabled(database)
    }

    fun getRingtone(): Int {
        return DeviceStore.getRingtone(database)
    }

    fun setRingtone(ringtone: Int) {
        DeviceStore.setRingtone(database, ringtone)
    }

    fun getReferralModel(): Booking? {
        return SettingsStore.INSTANCE.getReferralModel(database)
    }
}
