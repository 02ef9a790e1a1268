/*
 * Keeps the app's local state behind one injected singleton, built over an encrypted SQLite
 * database and one private SharedPreferences file. Most methods pass the writable database from
 * the `database` property to a static store object (BookDb, UserDao, DeviceStore, SettingsStore,
 * OperationDao, TripDao, BookLocationDao, GroupBookingDao, ReceiptDao, RvsDao) and return the
 * result as is, or reduced to one field or flag. A smaller group keeps per-user flags, the last
 * verification time and Gson-serialized lists in the preferences file, under keys ending in the
 * user id read from the database at call time. So those keys follow whichever user is stored when
 * the call runs. Construction must come first: init sets up the helper and preferences, starts a
 * background migration of an older database, and moves the fleet code out of a legacy device
 * database.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.location.Location


import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import net.sqlcipher.database.SQLiteDatabase
import com.google.gson.JsonObject

/**
 * Scoped as a singleton with an injected constructor, so within one injecting component the init
 * block and its migration side effects run only once.
 */
@Singleton
class LocalDataRepository @Inject constructor(context: Context) : DataSource2 {
    /**
     * Helper over the encrypted database. It is assigned first in init because the `database`
     * getter and the legacy migration below both read it. clearAll, clearRvs and resetDatabase
     * also call it directly.
     */
    val databaseHolder: EncryptedDbHelper
    /**
     * Private-mode preferences that hold one-time UI flags, dark mode, incoming-request settings,
     * the last face-mask verification time and the JSON lists for zones, service types and
     * additional requirements. clearAll does not touch this file, so these values outlive a reset
     * of the database tables.
     */
    val preferences: SharedPreferences

    companion object {
        @JvmStatic
        fun getDatabaseFrom(repository: LocalDataRepository): SQLiteDatabase {
            return repository.database
        }
    }

    init {
        // Kotlin's checkNotNull throws IllegalStateException with this message when the value is
        // null.
        checkNotNull(context) { "mContext cannot be null" }
        // Must run before any read of `database`, including the fleet-code copy further down,
        // because that getter reads this field.
        databaseHolder = EncryptedDbHelper(context)

        // Assigned before the migration coroutine is launched, so the migration can use the
        // repository's preferences through `this`.
        preferences = context.getSharedPreferences("QUp", Context.MODE_PRIVATE)

        // When the older database file exists, migration runs in a fresh CoroutineScope on the
        // dispatcher from ioDispatcher(). launch returns at once, so the constructor can finish
        // and other methods can run before the migration has completed. The scope is not kept, so
        // nothing here can await or cancel it.
        if (context.getDatabasePath("QUp.db").exists()) {
            CoroutineScope(ioDispatcher()).launch {
                RepositoryMigrationHelper.migrateQUpDatabase(this@LocalDataRepository, context)
            }
        }

        // Moves the fleet code out of the legacy device database, then drops it
        if (context.getDatabasePath("device.db").exists()) {
            // This migration runs synchronously on the constructing thread, unlike the one above,
            // so the fleet code is already in the new store when the constructor returns.
            val helper = OldDeviceDatabaseHelper(context)
            val readableDatabase = helper.readableDatabase
            val fleetCode = OldDeviceDatabaseHelper.getLegacyDeviceId(readableDatabase)
            // Reading `database` here opens the writable encrypted database through
            // databaseHolder. That is why databaseHolder is assigned at the top of init.
            DeviceStore.setFleetId(database, fleetCode)
            // Deleting the file means later constructions fail the exists() check, so the fleet
            // code is copied only once.
            context.deleteDatabase("device.db")
        }
    }

    /**
     * No backing field: every read calls openWritableDatabase, and every method below reaches the
     * database through this getter. Because no initializer runs, init can use it as soon as
     * databaseHolder is set.
     */
    val database: SQLiteDatabase
        get() = databaseHolder.openWritableDatabase()

    /**
     * Returns the negation of checkTripCompleted: true when that check reports false for this trip
     * id and status.
     */
    override fun hasBookWithStatus(tripId: String, status: Int): Boolean {
        return !BookDb.INSTANCE.checkTripCompleted(database, tripId, status)
    }

    fun saveLastLocation(location: Location?) {
        TrackLocationStore.INSTANCE.insertLocation(database, location)
    }

    /**
     * Joins first and last name with a single space. Returns null when no current user is stored.
     */
    fun getUserFullName(): String? {
        return UserDao.INSTANCE.getCurrentUser(database)?.let { "${it.firstName} ${it.lastName}" }
    }

    fun getMapMode(): String? {
        return DeviceStore.getMapMode(database)
    }

    fun getServerUrls(): Array<String>? {
        return DeviceStore.getServerUrls(database)
    }

    fun isTipEnabled(): Boolean {
        // `== true` turns a missing DrvApp row or a null flag into false. The other
        // getDrvApp-based flags below use the same pattern.
        return SettingsStore.INSTANCE.getDrvApp(database)?.tipEnabled == true
    }

    fun clearServerInfo() {
        DeviceStore.clearServerInfo(database)
    }

    override fun updateBook(book: Book): Boolean {
        return BookDb.INSTANCE.updateBook(database, book)
    }

    fun saveBookLocation(location: Location, bookId: String?) {
        BookLocationDao.saveLocation(database, location, bookId)
    }

    fun getDispatchSetting(): FleetInfo.LimitRadius? {
        return SettingsStore.INSTANCE.getGeneralSettingModel(database)
    }

    fun getCommissionSetting(): Boolean {
        return SettingsStore.INSTANCE.isDriverDeductionEnabled(database)
    }

    fun getMenuApiUrl(): String? {
        return DeviceStore.getMenuApiUrl(database)
    }

    fun isHeatMapEnabled(): Boolean {
        return SettingsStore.INSTANCE.isDrvHeatMapEnabled(database)
    }

    fun setLanguage(language: String) {
        UserDao.INSTANCE.updateLanguage(database, language)
    }

    override fun getVersionCode(): Int {
        return DeviceStore.getVersionCode(database)
    }

    fun addBookLocation(location: Location, bookId: String?) {
        BookLocationDao.addLocation(database, location, bookId)
    }

    fun isDarkMode(): Boolean {
        // The user id is read again on every call. If it is null, Kotlin's string template writes
        // it as "null", so every call made without a stored user shares one key.
        val userId = UserDao.INSTANCE.getUserId(database)
        // Defaults to true for a user who has never chosen. setDarkMode writes this same key.
        return preferences.getBoolean("enableDarkMode$userId", true)
    }

    fun getBookCount(): Int {
        return BookDb.INSTANCE.countUnassignedBookings(database)
    }

    fun getDistanceUnit(): Int {
        // Only the exact string "mi" gives 1; "km", any other value, or null gives 0. For example,
        // a stored "mi" returns 1 and a stored "km" returns 0.
        return if (SettingsStore.INSTANCE.getUnitDistance(database) == "mi") 1 else 0
    }

    fun isTollFeeEnabled(): Boolean {
        return SettingsStore.INSTANCE.getDrvApp(database)?.tollFeeEnabled == true
    }

    fun saveLastTimeVerified() {
        val editor = preferences.edit()
        // Milliseconds since the epoch under the per-user key. isFaceMaskVerified builds the same
        // key to read it back, so both key prefixes must stay identical.
        editor.putLong("lastTimeVerified${UserDao.INSTANCE.getUserId(database)}", System.currentTimeMillis())
        editor.apply()
    }

    override fun getTrip(id: String): Trip? {
        return TripDao.findTripById(database, id)
    }

    fun saveShiftSetting(shiftSetting: Shift?) {
        OperationDao.INSTANCE.saveShift(database, shiftSetting)
    }

    fun isIncomingRequestEnabled(): Boolean {
        val userId = UserDao.INSTANCE.getUserId(database)
        // Defaults to true when nothing is stored. setIncomingRequest and saveOperation write this
        // key.
        return preferences.getBoolean("enableIncomingRequest$userId", true)
    }

    fun getGroupBookingCount(): Int {
        return GroupBookingDao.getCount(database)
    }

    fun getLastLocation(): FlightInfo? {
        return TrackLocationStore.INSTANCE.readTrack(database)
    }

    fun isAutoRegister(): Boolean {
        return DeviceStore.isAutoRegister(database)
    }

    fun setDispatchEnabled(enabled: Boolean) {
        DeviceStore.setNotifyStatus(database, enabled)
    }

    override fun setOperationStatus(status: Int) {
        OperationDao.INSTANCE.setStatus(database, status)
    }

    fun saveUsername(username: String) {
        DeviceStore.setUsername(database, username)
    }

    fun getEventSetting(): FleetInfo.Event? {
        return SettingsStore.INSTANCE.getEventSetting(database)
    }

    override fun getTripCount(): Int {
        return TripDao.getTripCount(database)
    }

    fun getShiftSetting(): Shift? {
        return OperationDao.INSTANCE.getShift(database)
    }

    fun isNotifyMarket(): Boolean {
        return DeviceStore.isNotifyMarket(database)
    }

    fun saveZones(zones: ArrayList<String>) {
        val editor = preferences.edit()
        // Stores the list as JSON text under "ListZone" plus the user id. getZones parses it back
        // as ArrayList<String>. For example, ["z1","z2"] is saved as the text ["z1","z2"].
        editor.putString("ListZone${UserDao.INSTANCE.getUserId(database)}", Gson().toJson(zones))
        editor.apply()
    }

    override fun getFleetName(): String? {
        return SettingsStore.INSTANCE.getName(database)
    }

    fun saveVehicle(vehicle: Vehicle) {
        OperationDao.INSTANCE.saveVehicle(database, vehicle)
    }

    fun getVehicleTypeNames(): Array<String>? {
        return OperationDao.INSTANCE.getVehicleTypeNames(database)
    }

    override fun getServerName(): String? {
        return DeviceStore.getServerName(database)
    }

    override fun isShowFare(): Boolean {
        return SettingsStore.INSTANCE.isShowFare(database)
    }

    override fun isShowTotalFare(): Boolean {
        return SettingsStore.INSTANCE.isShowTotalFareWithoutPromotionOnDriverApp(database)
    }

    fun saveUserRating(rating: Int?) {
        // The Elvis `return` leaves the method before addRating when the rating is null, so a null
        // rating writes nothing.
        OperationDao.INSTANCE.addRating(database, rating ?: return)
    }

    override fun addBookMessage(model: ChatMessage, bookId: String) {
        // Routes on isSender: messages sent by this device go through saveOutgoingMessage, and all
        // others through saveIncomingMessage.
        if (model.isSender) BookDb.INSTANCE.saveOutgoingMessage(database, model, bookId) else BookDb.INSTANCE.saveIncomingMessage(database, model, bookId)
    }

    fun saveVehicleTypes(vehicleTypes: List<VehicleType>) {
        OperationDao.INSTANCE.saveVehicles(database, vehicleTypes)
    }

    fun getFaceMaskAuth(): FleetInfo.FaceMaskAuth? {
        return SettingsStore.INSTANCE.getFaceMaskAuth(database)
    }

    fun getOperation(): DriverJob? {
        return OperationDao.INSTANCE.getOperation(database)
    }

    fun getPlateNumber(): String? {
        // Null when no vehicle is stored, or when the stored vehicle has no plate.
        return OperationDao.INSTANCE.getVehicle(database)?.plateNumber
    }

    fun isShowEta(): Boolean {
        // Passes the current vehicle type id, which is null when no vehicle is stored.
        // isShowSoftwareMeter, isShowAddress, isShowDestination and getMaxPassengers query by it
        // the same way.
        return OperationDao.INSTANCE.isEtaBeforeAccept(database, getVehicleTypeId())
    }

    fun updateMessageStatus(messagesId: String, status: Int) {
        BookDb.INSTANCE.updateMessageStatus(database, messagesId, status)
    }

    override fun getBook(bookId: String?): Book? {
        return BookDb.INSTANCE.getBook(database, bookId)
    }

    fun deleteAllBooks() {
        BookDb.INSTANCE.deleteAll(database)
    }

    fun getDispatchUrls(): Array<String>? {
        return DeviceStore.getDispatchUrls(database)
    }

    fun getUserStatus(): String? {
        return UserDao.INSTANCE.getStatusReview(database)
    }

    fun getSupportPhone(): String? {
        return SettingsStore.INSTANCE.getSupportSocialAndEmail(database)?.phone
    }

    fun isShowPassengerName(): Boolean {
        // Inverts the stored "hide" flag, so the name reads as the positive case.
        return !SettingsStore.INSTANCE.isHidePaxNameAvatarOnDispatchScreen(database)
    }

    fun savePassword(newPW: String) {
        UserDao.INSTANCE.updatePassword(database, newPW)
    }

    override fun getMaxBookAhead(): Int {
        // Converts the stored value to Int with Kotlin's toInt().
        return SettingsStore.INSTANCE.getMaximumBookAhead(database).toInt()
    }

    /**
     * Resets the ringtone, card id, tokens, guide number and auto-register flag first, then clears
     * every table through the helper, then deletes the app cache directory. The Boolean result of
     * deleteRecursively is ignored, so a partial delete is not reported. The preferences file is
     * left alone.
     */
    fun clearAll(context: Context) {
        DeviceStore.resetRingtone(database)
        DeviceStore.clearCardId(database)
        DeviceStore.clearTokens(database)
        DeviceStore.setGuideNum(database, 0)
        DeviceStore.setAutoRegister(database, false)
        databaseHolder.clearAllTables()
        context.cacheDir.deleteRecursively()
    }

    fun getPhoneNumber(): String? {
        return DeviceStore.getPhoneNumber(database)
    }

    fun getUserName(): String? {
        return UserDao.INSTANCE.getCurrentUser(database)?.userName
    }

    override fun getUserId(): String? {
        return UserDao.INSTANCE.getUserId(database)
    }

    fun isShowPassengerPhone(): Boolean {
        return SettingsStore.INSTANCE.isPassengerCallMobileEnabled(database)
    }

    fun setSyncEnabled(enabled: Boolean) {
        DeviceStore.setSyncEnabled(database, enabled)
    }

    override fun getTimezone(): String? {
        // Null when no operation row exists or its timezone is null.
        return OperationDao.INSTANCE.getOperation(database)?.timezone
    }

    fun clearFinishedBooks() {
        BookDb.INSTANCE.deleteInactiveBookings(database)
    }

    fun getCountryCode(): String? {
        return DeviceStore.getCountryCode(database)
    }

    fun getPaymentSetting(): FleetInfo.PaymentFailed? {
        return SettingsStore.INSTANCE.getPaymentFailed(database)
    }

    fun getUserAndFleetIds(): HashMap<String, String>? {
        return UserDao.INSTANCE.getUserAndFleetIds(database)
    }

    // Shown only once per user; the flag is cleared on first read
    fun shouldShowHeatMapsInstruction(): Boolean {
        // Per-user key. SharedPreferences.apply updates the in-memory copy at once, so a second
        // call in the same process already sees false, even before the disk write finishes.
        val key = "isShowHeatMapsInstruction${UserDao.INSTANCE.getUserId(database)}"
        val shouldShow = preferences.getBoolean(key, true)
        if (shouldShow) {
            val editor = preferences.edit()
            editor.putBoolean(key, false)
            editor.apply()
        }
        return shouldShow
    }

    fun updateBookPayment(bookId: String, payment: DeliveryOrder?) {
        BookDb.INSTANCE.updateDeliveryInfo(database, bookId, payment)
    }

    override fun setQueueInfo(queueInfo: QueueInfo?) {
        OperationDao.INSTANCE.saveQueueInfo(database, queueInfo)
    }

    fun clearGroupBookings() {
        GroupBookingDao.clear(database)
    }

    fun getPaymentMethods(): Array<String>? {
        // mapNotNull drops payment methods whose type is null. The result is an empty array when
        // none remain and is never null, despite the nullable return type.
        return SettingsStore.INSTANCE.getActivePaymentMethods(database).mapNotNull { it.type }.toTypedArray()
    }

    fun getCardType(card: String): PaymentMethod? {
        return SettingsStore.INSTANCE.getPaymentMethodByType(database, card)
    }

    fun getUserAvatar(): String? {
        return UserDao.INSTANCE.getCurrentUser(database)?.avatar
    }

    fun shouldShowMessageWelcome(): Boolean {
        // Same one-shot pattern as shouldShowHeatMapsInstruction: true on the first call for this
        // user id, false afterwards.
        val key = "isShowMessageWelcome${UserDao.INSTANCE.getUserId(database)}"
        val shouldShow = preferences.getBoolean(key, true)
        if (shouldShow) {
            val editor = preferences.edit()
            editor.putBoolean(key, false)
            editor.apply()
        }
        return shouldShow
    }

    fun updateDriverSetting(model: CashWalletSetting) {
        SettingsStore.INSTANCE.setCashWalletSetting(database, model)
    }

    override fun isDriverSettlementEnabled(): Boolean {
        return SettingsStore.INSTANCE.isDriverSettlementEnabled(database)
    }

    fun clearGroupBookingCache() {
        // Makes the same GroupBookingDao.clear call as clearGroupBookings.
        GroupBookingDao.clear(database)
    }

    fun isChatEnabled(): Boolean {
        return SettingsStore.INSTANCE.getDrvApp(database)?.chatEnabled == true
    }

    fun getReportUrls(): Array<String>? {
        return DeviceStore.getReportUrls(database)
    }

    fun getSignUpUrl(): String? {
        return DeviceStore.getSignUpUrl(database)
    }

    fun isShowRating(): Boolean {
        return SettingsStore.INSTANCE.getDrvApp(database)?.showRating == true
    }

    fun updateBookServices(bookId: String?, services: ArrayList<AddServiceFee>) {
        BookDb.INSTANCE.updateAdditionalServices(database, bookId, services)
    }

    override fun getCurrencyIso(): String? {
        return UserDao.INSTANCE.getSelectedCurrency(database)?.iso
    }

    fun clearRvs() {
        databaseHolder.deleteSettings(database)
    }

    fun getMaxWaitingTime(): Int {
        // 0 when the DrvApp row is missing or its maxWaitingTime is null. getMaxSeats,
        // getMaxLuggage, getLocationInterval, getCancelTimeout and getNavigationType fall back the
        // same way.
        return SettingsStore.INSTANCE.getDrvApp(database)?.maxWaitingTime ?: 0
    }

    fun getReceiptSetting(): FleetInfo.DrvApp? {
        return SettingsStore.INSTANCE.getDrvApp(database)
    }

    fun getVehicle(): Vehicle? {
        return OperationDao.INSTANCE.getVehicle(database)
    }

    fun isPinVerified(): Boolean {
        return DeviceStore.isPinVerified(database)
    }

    fun saveServicesType(services: ArrayList<ServiceItem>) {
        val editor = preferences.edit()
        editor.putString("ListServicesType${UserDao.INSTANCE.getUserId(database)}", Gson().toJson(services))
        editor.apply()
    }

    override fun getAllBookings(): List<Book>? {
        // Offset 0 with limit Int.MAX_VALUE makes a single page cover every row the paged getBooks
        // could return.
        return BookDb.INSTANCE.getUnassignedBookings(database, 0, Int.MAX_VALUE)
    }

    fun resetDatabase(context: Context) {
        // Calls the helper's onUpgrade directly on the open database, with both the old and new
        // version numbers set to 0.
        databaseHolder.onUpgrade(database, 0, 0)
    }

    fun getUserPhone(): String? {
        return UserDao.INSTANCE.getFullPhone(database)
    }

    fun getMaxDispatchDistance(): Double? {
        return SettingsStore.INSTANCE.getMaxDispatchDistance(database)
    }

    override fun isOnline(): Boolean {
        // Any status code other than 2 counts as online. Codes 1 (isAvailable) and 3 (isOnBreak)
        // therefore both make this true.
        return OperationDao.INSTANCE.getStatus(database) != 2
    }

    fun shouldShowToolTip(): Boolean {
        // One-shot per-user flag: true once, then false for this user id until the preferences are
        // cleared.
        val key = "isShowToolTip${UserDao.INSTANCE.getUserId(database)}"
        val shouldShow = preferences.getBoolean(key, true)
        if (shouldShow) {
            val editor = preferences.edit()
            editor.putBoolean(key, false)
            editor.apply()
        }
        return shouldShow
    }

    fun setBookRead(bookId: String, read: Boolean) {
        BookDb.INSTANCE.updateShareTimeout(database, bookId, read)
    }

    override fun updateBookState(bookId: String, state: Int?, status: Int) {
        BookDb.INSTANCE.updateCanceled(database, bookId, state, status)
    }

    fun clearReceipts() {
        ReceiptDao.INSTANCE.deleteAll(database)
    }

    fun getCompanyInfoSetting(): FleetInfo.GeneralSetting? {
        return SettingsStore.INSTANCE.getGeneralSetting(database)
    }

    fun getTermsUrl(forDriver: Boolean): String? {
        return SettingsStore.INSTANCE.getAboutSetting(database)?.driver?.termOfUse
    }

    fun getSupportEmail(): String? {
        return SettingsStore.INSTANCE.getSupportSocialAndEmail(database)?.email
    }

    fun shouldShowToolTipAvailable(): Boolean {
        // Same one-shot flag pattern with its own key, so each tooltip is tracked separately.
        val key = "isShowToolTipAvailable${UserDao.INSTANCE.getUserId(database)}"
        val shouldShow = preferences.getBoolean(key, true)
        if (shouldShow) {
            val editor = preferences.edit()
            editor.putBoolean(key, false)
            editor.apply()
        }
        return shouldShow
    }

    fun updateBookRoute(bookId: String, isPickup: Boolean, isArrived: Boolean, coordinates: DoubleArray?) {
        BookDb.INSTANCE.updateShareLocation(database, bookId, isPickup, isArrived, coordinates)
    }

    override fun clearUser() {
        UserDao.INSTANCE.clearUser(database)
    }

    fun clearTrips() {
        TripDao.clearTrips(database)
    }

    fun getLoginType(): Int {
        return DeviceStore.getLoginType(database)
    }

    fun getVehicleTypeId(): String? {
        // Returns the vehicle's vehicleType field, or null when no vehicle is stored. Every
        // per-type query in this class goes through it.
        return OperationDao.INSTANCE.getVehicle(database)?.vehicleType
    }

    fun isShowSoftwareMeter(): Boolean {
        return OperationDao.INSTANCE.isShowSoftwareMeter(database, getVehicleTypeId())
    }

    fun shouldShowToolTipFilter(): Boolean {
        // One-shot per-user flag with its own key prefix.
        val key = "isShowToolTipFilter${UserDao.INSTANCE.getUserId(database)}"
        val shouldShow = preferences.getBoolean(key, true)
        if (shouldShow) {
            val editor = preferences.edit()
            editor.putBoolean(key, false)
            editor.apply()
        }
        return shouldShow
    }

    fun setVehicleStatus(status: Int) {
        OperationDao.INSTANCE.setStatus(database, status)
    }

    override fun removeTrip(tripId: String) {
        TripDao.removeTrip(database, tripId)
    }

    fun removeBooksByGroup(groupId: String) {
        BookDb.INSTANCE.deleteByGroup(database, groupId)
    }

    fun getGlobalZones(): ArrayList<JsonObject>? {
        return DeviceStore.getGlobalZones(database)
    }

    fun getQueueIndex(): Int {
        return DeviceStore.getQueueIndex(database)
    }

    fun getPickupZones(): List<CurrencyLimit>? {
        return SettingsStore.INSTANCE.getMaxTopupDriverByCurrencies(database)
    }

    fun shouldShowToolTipMessages(): Boolean {
        // One-shot per-user flag with its own key prefix.
        val key = "isShowToolTipMessages${UserDao.INSTANCE.getUserId(database)}"
        val shouldShow = preferences.getBoolean(key, true)
        if (shouldShow) {
            val editor = preferences.edit()
            editor.putBoolean(key, false)
            editor.apply()
        }
        return shouldShow
    }

    fun updateBookStatus(bookId: String, completed: Boolean, status: Int?, notify: Boolean): Boolean {
        return BookDb.INSTANCE.updateArrival(database, bookId, completed, status, notify)
    }

    fun saveGeneralSetting(generalSetting: FleetInfo.GeneralSetting?) {
        SettingsStore.INSTANCE.setGeneralSetting(database, generalSetting)
    }

    fun removeBooksByTrip(tripId: String) {
        BookDb.INSTANCE.deleteByTrip(database, tripId)
    }

    fun getMaxSeats(): Int {
        return SettingsStore.INSTANCE.getDrvApp(database)?.maxSeats ?: 0
    }

    fun getQueueInfo(): QueueInfo? {
        return OperationDao.INSTANCE.getQueueInfo(database)
    }

    fun getWorkingTimeRange(): Pair<String, String>? {
        return SettingsStore.INSTANCE.getWorkingTimeRange(database)
    }

    fun shouldShowToolTipMore(): Boolean {
        // One-shot per-user flag. The key prefix must stay exactly as written, or users who have
        // already dismissed the tooltip will see it again.
        val key = "isShowToolTipMore2${UserDao.INSTANCE.getUserId(database)}"
        val shouldShow = preferences.getBoolean(key, true)
        if (shouldShow) {
            val editor = preferences.edit()
            editor.putBoolean(key, false)
            editor.apply()
        }
        return shouldShow
    }

    fun updateBookEta(bookId: String, eta: Int) {
        // Calls the same updateArrival as updateBookStatus, with completed fixed to false, notify
        // fixed to true, and the eta in the status argument.
        BookDb.INSTANCE.updateArrival(database, bookId, false, eta, true)
    }

    fun saveTipSetting(tipSetting: TranslationSetting?) {
        SettingsStore.INSTANCE.setTranslationSetting(database, tipSetting)
    }

    fun removeBookLocations(bookId: String) {
        BookLocationDao.removeBookLocations(database, bookId)
    }

    override fun getDistanceUnitName(): String? {
        return SettingsStore.INSTANCE.getUnitDistance(database)
    }

    fun getReceipt(bookId: String): Receipt? {
        return ReceiptDao.INSTANCE.findByBookId(database, bookId)
    }

    override fun getLocationInterval(): Int {
        return SettingsStore.INSTANCE.getDrvApp(database)?.locationInterval ?: 0
    }

    fun isShowNavigation(): Boolean {
        return SettingsStore.INSTANCE.isShowNavigationLineOnMap(database)
    }

    fun updateGroupStatus(groupId: String, status: Int) {
        BookDb.INSTANCE.updateStatusByGroup(database, groupId, status)
    }

    fun saveDeviceConfig(deviceConfig: ServerConfigResponse.MQTTConfig?) {
        DeviceStore.saveDeviceConfig(database, deviceConfig)
    }

    fun clearCardId() {
        DeviceStore.clearCardId(database)
    }

    fun isSosEnabled(): Boolean {
        return SettingsStore.INSTANCE.isSosDriverEnabled(database)
    }

    fun getReferralSetting(): ReferralInfo? {
        return SettingsStore.INSTANCE.getReferralInfoModel(database)
    }

    fun hasVehicleType(type: String?): Boolean {
        // True only when the vehicle type names exist and contain the given value. Null names give
        // false. hasVehicleType, isVehicleTypeAvailable and isVehicleTypeEnabled perform the same
        // test.
        return getVehicleTypeNames()?.contains(type) == true
    }

    fun isShiftEnabled(): Boolean {
        // A shift counts as enabled only when one is stored with a non-null shiftId.
        return OperationDao.INSTANCE.getShift(database)?.shiftId != null
    }

    fun updateTripBooksStatus(tripId: String, status: Int) {
        BookDb.INSTANCE.updateStatusByTrip(database, tripId, status)
    }

    fun saveDeviceId(id: String) {
        DeviceStore.saveDeviceId(database, id)
    }

    fun removeReceipt(bookId: String) {
        ReceiptDao.INSTANCE.deleteByBookId(database, bookId)
    }

    fun getSosNumber(): String? {
        return DeviceStore.getSosNumber(database)
    }

    fun getReferralUrl(): String? {
        return SettingsStore.INSTANCE.getReferralDomain(database)
    }

    fun hasService(serviceId: String?): Boolean {
        // Matches on ServiceItem.text alone, whatever `enable` holds. isServiceSelected,
        // isServiceActive, isServiceEnabled and isServiceChecked also require `enable == true`.
        return getServicesType()?.any { it.text == serviceId } == true
    }

    fun isShowQueue(): Boolean {
        return SettingsStore.INSTANCE.isStandInQueueEnabled(database)
    }

    fun setAutoRegister(enabled: Boolean) {
        DeviceStore.setAutoRegister(database, enabled)
    }

    fun saveMeterSetting(meterSetting: FleetInfo.DrvApp?) {
        SettingsStore.INSTANCE.setDrvApp(database, meterSetting)
    }

    fun saveDistances(elements: HashMap<Long, Double>) {
        TrackLocationStore.INSTANCE.deleteSegments(database, elements)
    }

    fun isCashPaymentActive(): Boolean {
        return SettingsStore.INSTANCE.isCashPaymentActive(database)
    }

    fun getDriverSetting(): CashWalletSetting? {
        return SettingsStore.INSTANCE.getCashWalletSetting(database)
    }

    fun hasZone(zoneId: String?): Boolean {
        // getZones returns null when nothing was saved, and `== true` turns that into false.
        // isZoneSelected, isZoneAvailable and isZoneEnabled run the same check.
        return getZones()?.contains(zoneId) == true
    }

    fun isFirstLaunch(): Boolean {
        return DeviceStore.isFirstLaunch(database)
    }

    fun updateMessageReadStatus(messagesId: String, status: Int) {
        BookDb.INSTANCE.updateTranslated(database, messagesId, status)
    }

    fun saveServerConfig(serverConfig: ConfigRemote?) {
        DeviceStore.saveServerConfig(database, serverConfig)
    }

    fun isVehicleTypeSelected(id: String): Boolean {
        return getVehicleTypeId() == id
    }

    fun getMaxLuggage(): Int {
        return SettingsStore.INSTANCE.getDrvApp(database)?.maxLuggage ?: 0
    }

    fun getLastTabIndex(): Int {
        return DeviceStore.getLastTabIndex(database)
    }

    fun isServiceSelected(id: String): Boolean {
        // `enable == true` means an item whose enable is null counts as not selected.
        return getServicesType()?.any { it.text == id && it.enable == true } == true
    }

    fun isShowStreetHailing(): Boolean {
        return OperationDao.INSTANCE.isCarHailing(database)
    }

    fun saveTranslatedMessage(messagesId: String, translatedMessage: TranslatedMessage) {
        BookDb.INSTANCE.updateTranslatedMessage(database, messagesId, translatedMessage)
    }

    fun saveCurrencies(currencies: List<Currency2>?) {
        UserDao.INSTANCE.saveCurrencies(database, currencies)
    }

    // Shown only once per book; the flag is cleared on first read
    fun shouldShowFaceMaskWarning(bookId: String): Boolean {
        // This key is per book, not per user. For example, book "b1" gives
        // "firstFaceMaskWarningb1". removeBook deletes the key together with the booking.
        val key = "firstFaceMaskWarning$bookId"
        val shouldShow = preferences.getBoolean(key, true)
        if (shouldShow) {
            val editor = preferences.edit()
            editor.putBoolean(key, false)
            editor.apply()
        }
        return shouldShow
    }

    fun getNavigationSetting(): FleetInfo.DrvApp? {
        return SettingsStore.INSTANCE.getDrvApp(database)
    }

    fun shouldRemindMiui(): Boolean {
        // This key has no user id suffix, so the reminder is true only once for the whole
        // preferences file, whichever user is signed in.
        val shouldRemind = preferences.getBoolean("remindMIUI", true)
        if (shouldRemind) {
            val editor = preferences.edit()
            editor.putBoolean("remindMIUI", false)
            editor.apply()
        }
        return shouldRemind
    }

    override fun isLoggedIn(): Boolean {
        return UserDao.INSTANCE.hasUserId(database)
    }

    fun isRegistered(): Boolean {
        return DeviceStore.isRegistered(database)
    }

    fun updateTripStatus(tripId: String, status: Trip.BookStatus) {
        TripDao.completeTrip(database, tripId, status)
    }

    fun saveDriverInfo(driverInfo: UserInfo) {
        UserDao.INSTANCE.saveUser(database, driverInfo)
    }

    fun isZoneSelected(id: String): Boolean {
        return getZones()?.contains(id) == true
    }

    fun getRoundingByCurrency(currency: String?): Double {
        return SettingsStore.INSTANCE.getPaymentLimitForCurrency(database, currency)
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
        return SettingsStore.INSTANCE.getPaymentMethodByType(database, type) != null
    }

    fun isUserActive(): Boolean {
        return UserDao.INSTANCE.isActive(database)
    }

    fun saveFleetCode(fleetCode: String) {
        DeviceStore.setFleetId(database, fleetCode)
    }

    fun getGeneralSetting(): FleetInfo.GeneralSetting? {
        return SettingsStore.INSTANCE.getGeneralSetting(database)
    }

    fun getAddlRequires(): ArrayList<ServiceItem>? {
        val key = "ListAddlRequire${UserDao.INSTANCE.getUserId(database)}"
        // The default "" makes Gson's fromJson return null, so the result is null until
        // saveAddlRequires has stored a list for this user id.
        return Gson().fromJson(preferences.getString(key, ""), object : TypeToken<ArrayList<ServiceItem>>() {}.type)
    }

    fun getRvsSetting(): RVSSetting? {
        return RvsDao.getRvsSetting(database)
    }

    fun isAvailable(): Boolean {
        return OperationDao.INSTANCE.getStatus(database) == 1
    }

    fun isShowMeter(): Boolean {
        // True only when a vehicle is stored and its isHwMetered is true. Null counts as false.
        return OperationDao.INSTANCE.getVehicle(database)?.isHwMetered == true
    }

    override fun getAuthToken(): String? {
        return DeviceStore.getToken(database)
    }

    fun saveFleetInfo(fleetInfo: FleetInfo?) {
        SettingsStore.INSTANCE.saveFleetInfo(database, fleetInfo)
    }

    fun getFleetLogo(): String? {
        // Takes the second entry of the website-and-logo array. Indexing past the end throws when
        // fewer than two entries come back.
        return SettingsStore.INSTANCE.getWebsiteAndLogo(database)[1]
    }

    fun getBooksByGroup(groupId: String): List<Book>? {
        return BookDb.INSTANCE.getBookingsByGroup(database, groupId)
    }

    fun getLocationServerUrl(): String? {
        return DeviceStore.getLocationServerUrl(database)
    }

    fun getVehicleColor(): String? {
        return OperationDao.INSTANCE.getVehicle(database)?.vhcId
    }

    // True when no face mask verification is needed or the last one is still within the allowed time range
    fun isFaceMaskVerified(forReservation: Boolean): Boolean {
        // With no FaceMaskAuth stored, the driver counts as verified. So does a stored setting
        // whose isTurnOnVerify is off.
        val faceMaskAuth = getFaceMaskAuth() ?: return true
        if (!faceMaskAuth.isTurnOnVerify) {
            return true
        }
        // For reservations, verification is required only when needToVerify.startReservation is
        // true. A missing needToVerify also returns true.
        if (forReservation) {
            val needToVerify = faceMaskAuth.needToVerify
            if (needToVerify == null || !needToVerify.startReservation) {
                return true
            }
        }
        val key = "lastTimeVerified${UserDao.INSTANCE.getUserId(database)}"
        // 0 when saveLastTimeVerified has never run for this user id. The elapsed time is then the
        // full epoch time, so the check below fails for any realistic range.
        val lastTimeVerified = preferences.getLong(key, 0L)
        val timeRangeToVerify = faceMaskAuth.timeRangeToVerify
        // The range is in minutes, and multiplying by 60 and 1000 gives milliseconds. For example,
        // a range of 30 gives 1,800,000 ms. Verified 20 minutes ago means 1,200,000 ms elapsed, so
        // the result is true. Verified 31 minutes ago means 1,860,000 ms, so it is false. Exactly
        // equal counts as verified.
        return System.currentTimeMillis() - lastTimeVerified <= timeRangeToVerify * 60 * 1000
    }

    override fun isSmsEnabled(): Boolean {
        return SettingsStore.INSTANCE.getSmsMarketing(database)?.enable == true
    }

    fun saveServerResponse(fleetId: String?, server: String, response: ServerConfigResponse) {
        DeviceStore.saveServerResponse(database, fleetId, server, response)
    }

    fun getBookingSetting(): FleetInfo.DrvPayout? {
        return SettingsStore.INSTANCE.getDrvPayout(database)
    }

    fun getBooksByTrip(tripId: String): List<Book>? {
        return BookDb.INSTANCE.getBookingsByTrip(database, tripId)
    }

    fun getReportServerUrl(): String? {
        return DeviceStore.getReportServerUrl(database)
    }

    fun isDeviceActivated(): Boolean {
        return DeviceStore.isDeviceActivated(database)
    }

    fun isCategorySelected(id: String): Boolean {
        // Like isServiceSelected, but checks the additional-requirement list from getAddlRequires.
        // Items need a matching text and `enable == true`.
        return getAddlRequires()?.any { it.text == id && it.enable == true } == true
    }

    override fun setRvsEnabled(enabled: Boolean) {
        DeviceStore.setRvsReminder(database, enabled)
    }

    fun saveTimezone(timezone: String?) {
        OperationDao.INSTANCE.saveTimezone(database, timezone)
    }

    fun getCountryName(): String? {
        return DeviceStore.getCountryName(database)
    }

    fun getBooks(offset: Int, limit: Int): List<Book>? {
        return BookDb.INSTANCE.getUnassignedBookings(database, offset, limit)
    }

    fun getClientId(): String? {
        return DeviceStore.getClientId(database)
    }

    fun isShowAddress(): Boolean {
        return !OperationDao.INSTANCE.isHideDesOD(database, getVehicleTypeId())
    }

    fun getVehicleTypeIndex(type: String?): Int {
        // -1 when the names array is null (Elvis) and also when the type is absent (indexOf).
        return getVehicleTypeNames()?.indexOf(type) ?: -1
    }

    override fun setGroupBooksState(groupId: String, state: Int) {
        // Makes the same updateStatusByGroup call as updateGroupStatus.
        BookDb.INSTANCE.updateStatusByGroup(database, groupId, state)
    }

    fun setGuideNumber(number: Int) {
        DeviceStore.setGuideNum(database, number)
    }

    fun getMaxPassengers(): Int {
        return OperationDao.INSTANCE.getMaxPassengers(database, getVehicleTypeId())
    }

    fun getGroupBookings(offset: Int, limit: Int): List<GroupBooking>? {
        return GroupBookingDao.getRecordsPage(database, offset, limit)
    }

    fun getSignUpServerUrl(): String? {
        return DeviceStore.getSignUpServerUrl(database)
    }

    fun isDriverTopupEnabled(): Boolean {
        return SettingsStore.INSTANCE.isAllowDrvTopupDriverViaCreditWallet(database)
    }

    fun getCurrencySetting(currency: String?): FleetInfo.RoundingRule? {
        return SettingsStore.INSTANCE.getRoundingByCurrency(database, currency)
    }

    override fun removeBook(bookId: String) {
        // Deletes the booking row first, then removes that book's one-shot face-mask warning key
        // so it does not stay in preferences. Removing a key that was never set changes nothing.
        BookDb.INSTANCE.deleteBook(database, bookId)
        val key = "firstFaceMaskWarning$bookId"
        preferences.edit().remove(key).apply()
    }

    fun setRvsCount(count: Int) {
        DeviceStore.setRvsCount(database, count)
    }

    fun isShowBookingCost(): Boolean {
        return SettingsStore.INSTANCE.isShowFare(database)
    }

    fun getUserLanguages(): List<KeyValueItem>? {
        return UserDao.INSTANCE.getKeyLanguages(database)
    }

    fun getClientSecret(): String? {
        return DeviceStore.getClientSecret(database)
    }

    fun hasActiveBooks(): Boolean {
        return BookDb.INSTANCE.hasStartedTrips(database)
    }

    fun saveFaceMaskAuth(faceMaskAuth: FleetInfo.FaceMaskAuth) {
        SettingsStore.INSTANCE.setFaceMaskAuth(database, faceMaskAuth)
    }

    override fun isMeetAndGreetEnabled(): Boolean {
        // Any non-zero value counts as enabled, negative values included. isShowTollFee applies
        // the same rule to the toll fee setting.
        return SettingsStore.INSTANCE.getMeetDriverPayTo(database) != 0
    }

    fun saveBooks(books: List<Book>?, tripId: String?) {
        BookDb.INSTANCE.saveBookingsForTrip(database, books, tripId)
    }

    fun isShowNote(): Boolean {
        return SettingsStore.INSTANCE.getDrvApp(database)?.showNote == true
    }

    fun getCardTypes(): List<PaymentMethod>? {
        return SettingsStore.INSTANCE.getActivePaymentMethods(database)
    }

    fun getImagesUrl(): String? {
        return DeviceStore.getImagesUrl(database)
    }

    fun isNoShowEnabled(forReservation: Boolean): Boolean {
        return SettingsStore.INSTANCE.getNoShow(database) != null
    }

    fun saveGlobalZones(zones: ArrayList<JsonObject>?) {
        DeviceStore.setGlobalZones(database, zones)
    }

    override fun getCancelTimeout(): Int {
        return SettingsStore.INSTANCE.getDrvApp(database)?.cancelTimeout ?: 0
    }

    fun saveGroupBookings(groupBookings: List<GroupBooking>?) {
        // A null list returns before GroupBookingDao is called, so the stored group bookings stay
        // as they are.
        GroupBookingDao.saveGroupBookings(database, groupBookings ?: return)
    }

    fun isShowPromo(): Boolean {
        return SettingsStore.INSTANCE.isShowPromo(database)
    }

    fun getServicesType(): ArrayList<ServiceItem>? {
        val key = "ListServicesType${UserDao.INSTANCE.getUserId(database)}"
        // Parses the JSON again on every call; nothing is cached. The default "" makes Gson return
        // null, and every service check above then yields false.
        return Gson().fromJson(preferences.getString(key, ""), object : TypeToken<ArrayList<ServiceItem>>() {}.type)
    }

    fun getImagesBucket(): String? {
        return DeviceStore.getMapUrl(database)
    }

    fun isVehicleAssigned(): Boolean {
        return OperationDao.INSTANCE.getVehicle(database)?.vehicleId != null
    }

    fun saveMapMode(mode: String?) {
        DeviceStore.saveMapMode(database, mode)
    }

    override fun saveTrip(trip: Trip) {
        // Wraps the single trip in a one-element list for saveTrips. updateTrip makes the
        // identical call.
        TripDao.saveTrips(database, listOf(trip))
    }

    fun saveUserLanguages(languages: List<KeyValueItem>?) {
        UserDao.INSTANCE.updateKeyLanguages(database, languages)
    }

    fun isShowWaypoints(): Boolean {
        return SettingsStore.INSTANCE.getDrvApp(database)?.showWaypoints == true
    }

    fun getTrips(offset: Int, limit: Int): List<Trip>? {
        return TripDao.getTripsPage(database, offset, limit)
    }

    fun getReportReasons(): ArrayList<LocalNotification>? {
        return SettingsStore.INSTANCE.getLocalNotifications(database)
    }

    fun isOutgoingBookingEnabled(): Boolean {
        return SettingsStore.INSTANCE.getDrvApp(database)?.outgoingBooking == true
    }

    fun saveLastTabIndex(index: Int) {
        DeviceStore.saveLastTabIndex(database, index)
    }

    override fun isServiceActive(serviceId: String?): Boolean {
        return getServicesType()?.any { it.text == serviceId && it.enable == true } == true
    }

    fun saveTrips(trips: List<Trip>?) {
        // A null list returns early and leaves the stored trips unchanged.
        TripDao.saveTrips(database, trips ?: return)
    }

    fun getDropOffZones(): List<CurrencyLimit>? {
        return SettingsStore.INSTANCE.getMaxTransferByCurrencies(database)
    }

    fun getFirstBookLocation(bookId: String): FlightInfo? {
        // Differs from getLastBookLocation only in passing true instead of false as the last
        // argument to getTrack.
        return BookLocationDao.getTrack(database, bookId, true)
    }

    fun getOperationZone(): String? {
        return UserDao.INSTANCE.getZoneId(database)
    }

    fun isVehicleTypeAvailable(type: String?): Boolean {
        return getVehicleTypeNames()?.contains(type) == true
    }

    fun saveAddition(addition: String) {
        DeviceStore.saveAddition(database, addition)
    }

    override fun insertBook(book: Book): Boolean {
        return BookDb.INSTANCE.upsertBook(database, book)
    }

    fun saveMapProviderToken(tokenMapProvider: String) {
        DeviceStore.saveMapProviderToken(database, tokenMapProvider)
    }

    fun getCancelReasons(): List<String>? {
        return SettingsStore.INSTANCE.getDrvApp(database)?.cancelReasons
    }

    fun getLastBookLocation(bookId: String): FlightInfo? {
        return BookLocationDao.getTrack(database, bookId, false)
    }

    fun isShowCompanyInfo(): Boolean {
        val setting = SettingsStore.INSTANCE.getGeneralSetting(database)
        // Null when no general setting is stored gives false, and so does a null showCompanyInfo.
        return if (setting == null) false else setting.showCompanyInfo == true
    }

    fun isRvsEnabled(): Boolean {
        return DeviceStore.isRvsReminder(database)
    }

    fun clearImagesUrl() {
        DeviceStore.clearImagesUrl(database)
    }

    fun saveMaxDispatchDistance(distance: Double?) {
        SettingsStore.INSTANCE.setMaxDispatchDistance(database, distance)
    }

    fun getTipSetting(): TranslationSetting? {
        return SettingsStore.INSTANCE.getTranslationSetting(database)
    }

    fun getZones(): ArrayList<String>? {
        val key = "ListZone${UserDao.INSTANCE.getUserId(database)}"
        // Reads the list written by saveZones for the current user id. The result is null when
        // nothing was saved or when the user id has changed since the save.
        return Gson().fromJson(preferences.getString(key, ""), object : TypeToken<ArrayList<String>>() {}.type)
    }

    fun isShowTrafficLayer(): Boolean {
        return SettingsStore.INSTANCE.getDrvApp(database)?.showTrafficLayer == true
    }

    fun isFirstMaskFaceVerify(): Boolean {
        // One-shot per-user flag that follows the same read-then-clear pattern as the tooltip
        // flags.
        val key = "isFirstMaskFaceVerify${UserDao.INSTANCE.getUserId(database)}"
        val isFirst = preferences.getBoolean(key, true)
        if (isFirst) {
            val editor = preferences.edit()
            editor.putBoolean(key, false)
            editor.apply()
        }
        return isFirst
    }

    fun setDarkMode(enabled: Boolean) {
        // Overwrites the key isDarkMode reads, for the current user id.
        val key = "enableDarkMode${UserDao.INSTANCE.getUserId(database)}"
        val editor = preferences.edit()
        editor.putBoolean(key, enabled)
        editor.apply()
    }

    override fun updateBookNote(bookId: String, note: String) {
        BookDb.INSTANCE.updateNote(database, bookId, note)
    }

    fun updateBookMessage(model: ChatMessage, bookId: String) {
        BookDb.INSTANCE.saveOutgoingMessage(database, model, bookId)
    }

    fun getDeviceConfig(): ServerConfigResponse.MQTTConfig? {
        return DeviceStore.getDeviceConfig(database)
    }

    fun getPaymentTypes(): List<PaymentMethod>? {
        return SettingsStore.INSTANCE.getActivePaymentMethods(database)
    }

    fun isShowTollFee(): Boolean {
        return SettingsStore.INSTANCE.getTollFeePayTo(database) != 0
    }

    fun isAutoAcceptEnabled(): Boolean {
        return SettingsStore.INSTANCE.getDrvApp(database)?.autoAccept == true
    }

    fun isZoneAvailable(zoneId: String?): Boolean {
        return getZones()?.contains(zoneId) == true
    }

    override fun updateUserStatus(status: String) {
        UserDao.INSTANCE.updateStatusReview(database, status)
    }

    fun saveBookMessages(messages: List<ChatMessage>) {
        BookDb.INSTANCE.replaceMessages(database, messages)
    }

    fun isShowDestination(): Boolean {
        return !OperationDao.INSTANCE.isHideDesRV(database, getVehicleTypeId())
    }

    fun getUserRating(): Int {
        // Star count, or 0 when no operation, rating or star value is stored.
        return OperationDao.INSTANCE.getOperation(database)?.rating?.stars ?: 0
    }

    fun isShowPaymentMethod(): Boolean {
        return !OperationDao.INSTANCE.isHidePaymentMethod(database)
    }

    fun isUserComplete(): Boolean {
        return UserDao.INSTANCE.getCurrentUser(database)?.isComplete == true
    }

    fun isCategoryAvailable(categoryId: String?): Boolean {
        return getAddlRequires()?.any { it.text == categoryId } == true
    }

    override fun getUserInfo(): UserInfo? {
        return UserDao.INSTANCE.getCurrentUser(database)
    }

    fun setNotifyMarket(enabled: Boolean) {
        DeviceStore.setNotifyMarket(database, enabled)
    }

    fun isShowPickupTime(): Boolean {
        return SettingsStore.INSTANCE.getDrvApp(database)?.showPickupTime == true
    }

    fun getFleetId(): String? {
        return DeviceStore.getFleetId(database)
    }

    fun isShowVehicleInfo(): Boolean {
        return SettingsStore.INSTANCE.isLicensePlateEnabled(database)
    }

    fun isChatTranslationEnabled(): Boolean {
        return SettingsStore.INSTANCE.isAutoTranslationEnabled(database)
    }

    fun isServiceAvailable(id: String): Boolean {
        return getServicesType()?.any { it.text == id } == true
    }

    override fun setFeedbackCompleted(completed: Boolean) {
        OperationDao.INSTANCE.recordFeedback(database, completed)
    }

    fun saveOperation(operation: DriverJob, fromServer: Boolean) {
        val incomingJobs = operation.incomingJobs
        if (incomingJobs != null) {
            // The incoming-jobs flag becomes the enabled value, and the count is reset to 0.
            // Preferences are written before the operation row is saved. A null incomingJobs
            // leaves both preference keys as they were.
            setIncomingRequest(incomingJobs, 0)
        }
        // The operation is saved whether or not incomingJobs was present.
        OperationDao.INSTANCE.saveOperation(database, operation)
    }

    fun getMeterSetting(): FleetInfo.DrvApp? {
        return SettingsStore.INSTANCE.getDrvApp(database)
    }

    fun getCountryIso(): String? {
        return DeviceStore.getCountryIso(database)
    }

    override fun isVehicleTypeEnabled(type: String?): Boolean {
        return getVehicleTypeNames()?.contains(type) == true
    }

    fun saveAddlRequires(services: ArrayList<ServiceItem>) {
        val editor = preferences.edit()
        // Written under "ListAddlRequire" plus the user id, which is the key getAddlRequires reads
        // back.
        editor.putString("ListAddlRequire${UserDao.INSTANCE.getUserId(database)}", Gson().toJson(services))
        editor.apply()
    }

    override fun updateDeviceToken(token: String?) {
        UserDao.INSTANCE.updateDeviceToken(database, token)
    }

    fun saveImagesConfig(imagesUrl: String, isDriver: Boolean?, tokenMapProvider: String?, mapUrl: String?) {
        DeviceStore.saveImagesConfig(database, imagesUrl, tokenMapProvider, mapUrl)
    }

    fun getSocketUrls(): Array<String>? {
        return DeviceStore.getSocketUrls(database)
    }

    fun getNavigationType(): Int {
        return SettingsStore.INSTANCE.getDrvApp(database)?.navigationType ?: 0
    }

    fun getSecuritySetting(): FleetInfo.DrvApp? {
        return SettingsStore.INSTANCE.getDrvApp(database)
    }

    fun isServiceEnabled(serviceId: String?): Boolean {
        return getServicesType()?.any { it.text == serviceId && it.enable == true } == true
    }

    fun setFirstLaunch(firstLaunch: Boolean) {
        DeviceStore.setFirstLaunch(database, firstLaunch)
    }

    override fun saveReceipt(receipt: Receipt) {
        ReceiptDao.INSTANCE.save(database, receipt)
    }

    fun saveCardTypes(cardTypes: List<PaymentMethod>?) {
        SettingsStore.INSTANCE.setPaymentMethods(database, cardTypes)
    }

    fun isShowCommission(): Boolean {
        return SettingsStore.INSTANCE.isTransactionFeeEnabled(database)
    }

    fun isShowPaxRating(): Boolean {
        return SettingsStore.INSTANCE.isAllowDriverReviewCustomer(database)
    }

    fun getSmsSetting(): SmsMarketingSetting? {
        return SettingsStore.INSTANCE.getSmsMarketing(database)
    }

    fun isInQueue(): Boolean {
        return OperationDao.INSTANCE.isJoinedQueue(database)
    }

    fun saveAvatar(avatar: String) {
        UserDao.INSTANCE.updateAvatar(database, avatar)
    }

    override fun removeGroupBooking(groupId: String) {
        GroupBookingDao.remove(database, groupId)
    }

    fun savePhoneNumber(phoneNumber: String, country: String) {
        DeviceStore.setPhoneAndCountry(database, phoneNumber, country)
    }

    fun getCurrencies(): List<Currency2>? {
        return UserDao.INSTANCE.getCurrenciesCompleted(database)
    }

    fun isFeedbackCompleted(): Boolean {
        // Null like and dislike counts count as 0. For example, liked null and disLiked 2 gives 2
        // > 0, so true. Both 0 gives false. No stored operation also gives false.
        return OperationDao.INSTANCE.getOperation(database)?.let { (it.liked ?: 0) + (it.disLiked ?: 0) > 0 } == true
    }

    fun getCurrentGroupBooking(): GroupBooking? {
        return GroupBookingDao.getCurrent(database)
    }

    fun isZoneEnabled(zoneId: String?): Boolean {
        return getZones()?.contains(zoneId) == true
    }

    fun updateBookPhotos(bookId: String, uploaded: Boolean, photos: List<String>?) {
        BookDb.INSTANCE.updatePhotos(database, bookId, uploaded, photos)
    }

    override fun saveQueueState(inQueue: Boolean, queueId: String?, queueName: String?) {
        OperationDao.INSTANCE.saveQueue(database, inQueue, queueId, queueName)
    }

    fun saveQueueIndex(index: Int) {
        DeviceStore.saveQueueIndex(database, index)
    }

    fun getFleetCurrencies(): List<Currency2>? {
        return SettingsStore.INSTANCE.getFleetCurrencies(database)
    }

    fun isShowPassengerCount(): Boolean {
        return SettingsStore.INSTANCE.getDrvApp(database)?.showPassengerCount == true
    }

    fun getCurrentTrip(): Trip? {
        return TripDao.getCurrentTrip(database)
    }

    fun isOnBreak(): Boolean {
        // True only for status code 3, which isOnline also treats as online.
        return OperationDao.INSTANCE.getStatus(database) == 3
    }

    fun saveDriverAppFlags(
        carHailing: Boolean?,
        licensePlate: Boolean?,
        standInQueue: Boolean?,
        hardwareMeter: Boolean?,
        multipleOptions: Int?,
        arriveValue: Int?,
        arriveLimited: Boolean?,
        googleAddress: Int?,
        format24Hour: Boolean?,
        showEnterCard: Boolean?
    ) {
        // Passes all ten flags through in the same order. Nullable arguments are handed to
        // SettingsStore unchanged.
        SettingsStore.INSTANCE.updateDriverAppFlags(database, carHailing, licensePlate, standInQueue, hardwareMeter, multipleOptions, arriveValue, arriveLimited, googleAddress, format24Hour, showEnterCard)
    }

    override fun setIncomingRequest(enabled: Boolean, count: Int) {
        // The user id is read once, so both keys get the same suffix.
        val userId = UserDao.INSTANCE.getUserId(database)
        val enabledKey = "enableIncomingRequest$userId"
        val countKey = "incomingRequest$userId"
        val editor = preferences.edit()
        // Both values go into one editor and are applied together. isIncomingRequestEnabled reads
        // the enabled key back with a default of true.
        editor.putBoolean(enabledKey, enabled)
        editor.putInt(countKey, count)
        editor.apply()
    }

    fun saveReferralSetting(referralSetting: ReferralInfo?) {
        SettingsStore.INSTANCE.setReferralInfoModel(database, referralSetting)
    }

    fun getSelectedCurrency(): Currency2? {
        return UserDao.INSTANCE.getSelectedCurrency(database)
    }

    fun getDefaultCountry(): String? {
        return DeviceStore.getCountryIso(database)
    }

    fun getQueuePosition(): Int {
        return OperationDao.INSTANCE.getQueuePosition(database)
    }

    fun isStreetHailing(): Boolean {
        return OperationDao.INSTANCE.isCarHailing(database)
    }

    fun saveCurrency(currency: Currency2) {
        UserDao.INSTANCE.updateCurrency(database, currency)
    }

    override fun getRvsCount(): Int {
        return DeviceStore.getRvsCount(database)
    }

    fun saveDriverSetting(driverSetting: CashWalletSetting?) {
        SettingsStore.INSTANCE.setCashWalletSetting(database, driverSetting)
    }

    fun getCurrencySymbol(): String? {
        return UserDao.INSTANCE.getSelectedCurrency(database)?.symbol
    }

    fun getMinimumBalance(): Double? {
        // Uses the selected currency's ISO code. When no currency is selected, null is passed.
        return SettingsStore.INSTANCE.getMinimumBalance(database, getCurrencyIso())
    }

    fun getStatusReview(): String? {
        return UserDao.INSTANCE.getStatusReview(database)
    }

    fun isServiceChecked(id: String): Boolean {
        return getServicesType()?.any { it.text == id && it.enable == true } == true
    }

    fun addBookStop(bookId: String, stop: BookingLocation?) {
        // Appends the stop to the book's current extra destinations. For example, two stored stops
        // plus one new stop writes three. A null stop rewrites the existing list unchanged, and a
        // missing book or null list starts from empty.
        BookDb.INSTANCE.updateExtraDestinations(database, bookId, (getBook(bookId)?.extraDestination ?: arrayListOf()) + listOfNotNull(stop))
    }

    override fun saveJobsLocation(ids: ArrayList<String>, jobs: List<Book>, location: Location?) {
        BookLocationDao.saveJobsLocation(database, ids, jobs, location)
    }

    fun saveRvsSetting(rvsSetting: RVSSetting) {
        RvsDao.saveRvsSetting(database, rvsSetting)
    }

    fun getFleetPhone(): String? {
        return SettingsStore.INSTANCE.getPhone(database)
    }

    fun getRestrictedZones(): List<CurrencyLimit>? {
        return SettingsStore.INSTANCE.getWarningByCurrencies(database)
    }

    fun getVehicleModel(): String? {
        return OperationDao.INSTANCE.getVehicle(database)?.vehicleType
    }

    fun isQueueEnabled(): Boolean {
        return SettingsStore.INSTANCE.isStandInQueueEnabled(database)
    }

    fun setBookNotified(bookId: String, notified: Boolean) {
        BookDb.INSTANCE.updateDispatchImmediate(database, bookId, notified)
    }

    override fun updateTrip(trip: Trip) {
        TripDao.saveTrips(database, listOf(trip))
    }

    fun saveSosNumber(number: String) {
        DeviceStore.saveSosNumber(database, number)
    }

    fun isShowDistance(): Boolean {
        return SettingsStore.INSTANCE.getDrvApp(database)?.showDistance == true
    }

    fun getSurgeZones(): List<CurrencyLimit>? {
        return SettingsStore.INSTANCE.getAllowanceByCurrencies(database)
    }

    fun isVehicleActive(): Boolean {
        return OperationDao.INSTANCE.getVehicle(database)?.vehicleId != null
    }

    fun isEditAvatar(): Boolean {
        return SettingsStore.INSTANCE.isEditAvatar(database)
    }

    fun saveUserInfo(userInfo: UserInfo) {
        // Only these ten fields are written. Other UserInfo fields, such as names and avatar, keep
        // their stored values here; saveUserProfile writes those.
        UserDao.INSTANCE.updateUser(
            database, userInfo.userId, userInfo.deviceToken, userInfo.password, userInfo.fleetId,
            userInfo.phoneFormat, userInfo.userName, userInfo.imei, userInfo.isActive,
            userInfo.isComplete, userInfo.statusReview
        )
        // the sign-in answer's user info carries the server's sign-up-completed (complete the application) address
        userInfo.providerComplete?.let { DeviceStore.setSignUpCompletedUrl(database, it) }
    }

    fun getSignUpCompletedUrl(): String? = DeviceStore.getSignUpCompletedUrl(database)

    override fun isPreferredDriverEnabled(): Boolean {
        return SettingsStore.INSTANCE.isIntercityShowPreferredTab(database)
    }

    fun saveWalletSetting(walletSetting: CashWalletSetting?) {
        SettingsStore.INSTANCE.setCashWalletSetting(database, walletSetting)
    }

    fun getUserToken(): String? {
        return UserDao.INSTANCE.getDeviceToken(database)
    }

    fun getLastUpdated(): Long {
        return RvsDao.getInboxExpire(database)
    }

    fun getVehicleId(): String? {
        return OperationDao.INSTANCE.getVehicle(database)?.vehicleId
    }

    fun isShowReceipt(): Boolean {
        return SettingsStore.INSTANCE.getDrvApp(database)?.showReceipt == true
    }

    fun saveUserProfile(firstName: String?, lastName: String?, email: String?, phone: String?, address: String?, avatar: String?) {
        UserDao.INSTANCE.saveProfile(database, firstName, lastName, email, phone, address, avatar)
    }

    override fun getBooksByStatus(tripId: String, status: Trip.BookStatus): List<Book>? {
        return BookDb.INSTANCE.getBookingsByTripAndStatus(database, tripId, status)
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
        socketUrl: String?,
        paymentUrl: String?,
        chatUrl: String?
    ) {
        DeviceStore.saveServerInfo(database, server, serverName, fleetId, newServerLocation, newServerReport, clientId, clientSecret, signUp, socketUrl)
    }

    fun getUserProfile(): DriverInfo? {
        return UserDao.INSTANCE.getDriverInfo(database)
    }

    fun getAutoCancelTime(): Int {
        return SettingsStore.INSTANCE.getDriverAppAlert(database)
    }

    fun getServerPort(): Int {
        return DeviceStore.getServerPort(database)
    }

    // Stored from the socket login (SocketManager)
    fun clearOperation() {
        OperationDao.INSTANCE.clear(database)
    }

    fun getLocationMode(): Int {
        return UserDao.INSTANCE.getLocationMode(database)
    }

    fun setLocationMode(locationMode: Int?) {
        UserDao.INSTANCE.updateLocationMode(database, locationMode)
    }

    fun setLocked(locked: Boolean) {
        DeviceStore.setLocked(database, locked)
    }

    fun setFounderFundUrl(url: String?) {
        SettingsStore.INSTANCE.setUrlFounderFund(database, url)
    }

    fun setBankingInfo(bankingSetting: BankingSetting?) {
        SettingsStore.INSTANCE.setBankingSetting(database, bankingSetting)
    }

    fun setSmsMarketing(enabled: Boolean?) {
        // A null argument is stored as disabled, because only `enabled == true` sets the flag.
        SettingsStore.INSTANCE.setSmsMarketing(database, SmsMarketingSetting().apply { enable = enabled == true })
    }

    fun setReferral(model: Booking?) {
        SettingsStore.INSTANCE.setReferralModel(database, model)
    }

    fun hasSharedBooks(): Boolean {
        return BookDb.INSTANCE.hasActiveSharedTrips(database)
    }

    fun saveEmail(email: String) {
        UserDao.INSTANCE.updateEmail(database, email)
    }

    override fun setBookStatus(bookId: String, status: Int) {
        BookDb.INSTANCE.updateStartTrip(database, bookId, status)
    }

    fun saveServerUrls(
        dispatchUrl: String?,
        locationUrl: String?,
        reportUrl: String?,
        signUpUrl: String?,
        menuUrl: String?,
        signUpCompletedUrl: String?,
        signUpNewUrl: String?
    ) {
        DeviceStore.saveServerUrls(database, dispatchUrl, locationUrl, reportUrl, signUpUrl, menuUrl, signUpCompletedUrl, signUpNewUrl)
    }

    fun getUserPassword(): String? {
        return UserDao.INSTANCE.getPassword(database)
    }

    fun getBookMessages(bookId: String): ArrayList<ChatMessage>? {
        return BookDb.INSTANCE.getMessages(database, bookId)
    }

    fun getServerInfo(): Array<String>? {
        return DeviceStore.getServerUrls(database)
    }

    fun isPinEnabled(): Boolean {
        return DeviceStore.isPinEnabled(database)
    }

    fun saveBookStops(bookId: String, stops: List<BookingLocation>?) {
        BookDb.INSTANCE.updateExtraDestinations(database, bookId, stops)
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

    override fun getLanguage(): String? {
        return UserDao.INSTANCE.getLanguage(database)
    }

    fun getCurrenciesCompleted(): List<Currency2>? {
        return UserDao.INSTANCE.getCurrenciesCompleted(database)
    }

    fun getServerUrl(): String? {
        // First server URL, or null when the array is null or empty. getSocketUrl picks its first
        // entry the same way.
        return getServerUrls()?.firstOrNull()
    }

    fun getSocketUrl(): String? {
        return getSocketUrls()?.firstOrNull()
    }

    fun saveTokenResponse(response: TokenResponse) {
        // Only access_token is stored; other fields of the response are not kept.
        DeviceStore.saveToken(database, response.access_token)
    }

    override fun isFormat24Hour(): Boolean {
        return SettingsStore.INSTANCE.isFormat24Hour(database)
    }

    fun isLicensePlateEnabled(): Boolean {
        return SettingsStore.INSTANCE.isLicensePlateEnabled(database)
    }

    override fun getRingtone(): Int {
        return DeviceStore.getRingtone(database)
    }

    fun setRingtone(ringtone: Int) {
        DeviceStore.setRingtone(database, ringtone)
    }

    fun getReferralModel(): Booking? {
        return SettingsStore.INSTANCE.getReferralModel(database)
    }

    fun getMapProviderToken(): String? {
        return DeviceStore.getMapProviderToken(database)
    }

    fun getGoogleApiKey(): String? {
        return SettingsStore.INSTANCE.getGoogleApiKey(database)
    }

    fun getAppShortcuts(): List<AppShortcut>? {
        return SettingsStore.INSTANCE.getAppShortcuts(database)
    }

    fun getServiceTypes(): ArrayList<KeyedItem>? {
        return SettingsStore.INSTANCE.getServiceTypes(database)
    }

    /**
     * Makes the same DeviceStore.setFleetId call as init and saveFleetCode, and returns its
     * result.
     */
    fun setFleetId(fleetId: String?) = DeviceStore.setFleetId(database, fleetId)

    /**
     * The List<Double> is converted to a DoubleArray for BookDb, and a null list passes on as
     * null. updateBookRoute calls the same BookDb method with its own arguments.
     */
    fun updateShareLocation(bookId: String, isShareTimeout: Boolean, isShareLocation: Boolean, geo: List<Double>?) =
        BookDb.INSTANCE.updateShareLocation(database, bookId, isShareTimeout, isShareLocation, geo?.toDoubleArray())

    /**
     * Makes the same updateShareTimeout call as setBookRead.
     */
    fun setShareLocationTimeout(bookId: String, isShareTimeout: Boolean) =
        BookDb.INSTANCE.updateShareTimeout(database, bookId, isShareTimeout)

    /**
     * A positive value records true, while 0 or a negative value records false.
     */
    fun setLike(like: Int) = OperationDao.INSTANCE.recordFeedback(database, like > 0)

    override fun markAccountActivated() = UserDao.INSTANCE.setActive(database)

    override fun updateStripeConnectStatus(status: String?) = UserDao.INSTANCE.updateStripeConnectStatus(database, status)

    // A new inbox message counts one more unread; false when the driver has seen them
    override fun markInboxNotified(notified: Boolean) =
        DeviceStore.setInboxUnread(database, if (notified) DeviceStore.getInboxUnread(database) + 1 else 0)

    /**
     * Reads the counter that markInboxNotified raises by one on true and zeroes on false. For
     * example, 3 followed by markInboxNotified(true) reads 4, and a later false reads 0.
     */
    override val unreadInboxCount: Int get() = DeviceStore.getInboxUnread(database)

    // wallets: the card chosen for top-ups; forgotten when that card is removed
    fun saveCardId(cardId: String) = DeviceStore.saveCardId(database, cardId)

    /**
     * Clears the stored card only when it equals the given id. For example, with "c1" stored,
     * removeCardId("c2") leaves "c1" in place.
     */
    fun removeCardId(cardId: String) {
        if (DeviceStore.getCardId(database) == cardId) DeviceStore.clearCardId(database)
    }
}
