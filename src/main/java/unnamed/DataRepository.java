/*
 * Acts as the single data-access facade over two injected sources: a local source for stored
 * settings, user, book, trip and message data, and a remote source for network requests and the
 * MQTT connection. Almost every method forwards one call and returns its result unchanged.
 * Synchronous getters and setters go to the local source. Some settings are looked up instead
 * through the SettingsStore, OperationDao or DeviceStore singletons, which receive the local
 * source's database. Methods that take a Continuation are Kotlin suspend functions in Java form
 * and hand the continuation to the remote source. loadServerConfig may call connectMqtt before
 * starting the remote config load, and isFleetServiceActive queries the database directly.
 */
package unnamed;

import android.content.Context;
import android.location.Location;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Singleton;

import kotlin.Pair;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;
import retrofit2.Response;

/**
 * Bound as a singleton by the injector, so every consumer shares these two sources; the class
 * holds no other state, so all reads reflect whatever the sources currently return.
 */
@Singleton
public final class DataRepository implements DataSource {

    /**
     * Backs every synchronous read and write here; its database handle is also what the
     * SettingsStore, OperationDao and DeviceStore lookups receive, so they see the same stored
     * data.
     */
    public final LocalDataRepository localDataSource;
    /**
     * Receives every call that carries a Continuation, plus the synchronous MQTT connect,
     * disconnect, subscribe, connection-state and token-refresh calls.
     */
    public final RemoteDataSource remoteDataSource;

    /**
     * Both sources are checked before assignment, so a null source fails here with an exception
     * naming the parameter instead of failing later on the first forwarded call.
     */
    @Inject
    public DataRepository(LocalDataRepository localDataSource, RemoteDataSource remoteDataSource) {
        Intrinsics.checkNotNullParameter(localDataSource, "localDataSource");
        Intrinsics.checkNotNullParameter(remoteDataSource, "remoteDataSource");
        this.localDataSource = localDataSource;
        this.remoteDataSource = remoteDataSource;
    }

    /**
     * Feature flags read this way are looked up by SettingsStore in the local source's database on
     * each call; nothing is cached in this class.
     */
    public boolean isPaymentLimitEnabled() {
        return SettingsStore.INSTANCE.isPaymentLimitEnabled(this.localDataSource.getDatabase());
    }

    /**
     * Comes from SettingsStore, unlike getSequence, which reads the local SOS number that
     * setPhoneNumber writes.
     */
    public String getSosDefaultPhone() {
        return SettingsStore.INSTANCE.getSosDefaultPhone(this.localDataSource.getDatabase());
    }

    public boolean isSwitchMapEnabled() {
        return SettingsStore.INSTANCE.isSwitchMapEnabled(this.localDataSource.getDatabase());
    }

    /**
     * The store's isMapTileNotGoogle result is passed through as an int, so callers compare
     * integer codes rather than a boolean.
     */
    public int getMapType() {
        return SettingsStore.INSTANCE.isMapTileNotGoogle(this.localDataSource.getDatabase());
    }

    public int getGoogleAddress() {
        return SettingsStore.INSTANCE.getGoogleAddress(this.localDataSource.getDatabase());
    }

    /**
     * Read from the local source itself rather than through SettingsStore, unlike the neighbouring
     * flag getters.
     */
    public String getImagesUrl() {
        return this.localDataSource.getImagesUrl();
    }

    public boolean isDocumentMenuEnabled() {
        return SettingsStore.INSTANCE.isDocumentMenuEnabled(this.localDataSource.getDatabase());
    }

    /**
     * The reservation argument is forwarded to SettingsStore unchanged; how it changes the answer
     * is decided there.
     */
    public boolean isCancelPolicyEnabled(boolean reservation) {
        return SettingsStore.INSTANCE.isCancelPolicyEnabled(this.localDataSource.getDatabase(), reservation);
    }

    /**
     * Inverts OperationDao.isHideCancelButton for the given vehicle type: when the stored setting
     * hides the cancel button this returns false. vehicleType is not null-checked here.
     */
    public boolean canDriverCancel(String vehicleType) {
        return !OperationDao.INSTANCE.isHideCancelButton(this.localDataSource.getDatabase(), vehicleType);
    }

    /**
     * Distinct from getCancelCount, which reads the local auto-cancel time instead.
     */
    public int getCancelTimeout() {
        return this.localDataSource.getCancelTimeout();
    }

    /**
     * Like every Continuation-taking method here, this is a Kotlin suspend function seen from
     * Java: the continuation is passed through, and the returned Object is either the result or
     * the coroutine suspension marker, so Java callers must check before casting.
     */
    public Object postSignatureQuery(JSONObject body, Continuation<? super SignatureResponse> $completion) {
        return this.remoteDataSource.postSignatureQuery(body, $completion);
    }

    public Object cancelPricingBook(JSONObject body, Continuation<? super CancelResponse> $completion) {
        return this.remoteDataSource.cancelPricingBook(body, $completion);
    }

    /**
     * Takes no request data; the remote source builds the request on its own.
     */
    public Object getIntercityList(Continuation<? super ScheduleResponse> $completion) {
        return this.remoteDataSource.getIntercityList($completion);
    }

    /**
     * The map becomes the request payload as given, so key names and value types are entirely the
     * caller's responsibility.
     */
    public Object submitOffer(HashMap<String, Object> body, Continuation<? super OfferResponse> $completion) {
        return this.remoteDataSource.submitOffer(body, $completion);
    }

    public Object getMenuItems(String menuId, String currencyISO, Continuation<? super MenuItemsResponse> $completion) {
        return this.remoteDataSource.getMenuItems(menuId, currencyISO, $completion);
    }

    /**
     * Answers whether the local store holds a book for this trip carrying the given status flag;
     * only the trip id is null-checked, the flag is passed as is.
     */
    @Override
    public boolean checkTripFlag(String tripId, int flag) {
        Intrinsics.checkNotNullParameter(tripId, "tripId");
        return this.localDataSource.hasBookWithStatus(tripId, flag);
    }

    public Object callChauffeurEta(HashMap<String, Object> params, Continuation<? super StreetEtaResponse> $completion) {
        return this.remoteDataSource.callChauffeurEta(params, $completion);
    }

    /**
     * Returns the BankingSetting held by the local source.
     */
    public BankingSetting getTrip() {
        return this.localDataSource.getBankingSetting();
    }

    public Object getHeatMapsLocation(HashMap<String, Object> params, Continuation<? super HeatMapsResponse> $completion) {
        return this.remoteDataSource.getHeatMapsLocation(params, $completion);
    }

    /**
     * Counts stored group bookings through the local source.
     */
    public int getDriverCount() {
        return this.localDataSource.getGroupBookingCount();
    }

    /**
     * Returns the local default-country string.
     */
    public String getCity() {
        return this.localDataSource.getDefaultCountry();
    }

    public boolean isSplitEnabled() {
        return this.localDataSource.isShowTotalFare();
    }

    public Object noShow(JSONObject body, Continuation<? super ShiftStatus> $completion) {
        return this.remoteDataSource.noShow(body, $completion);
    }

    /**
     * Declared with Continuation<Object>, so no typed response is promised; callers that only need
     * completion can ignore the value.
     */
    public Object updateDriverLocation(HashMap<String, Object> params, Continuation<Object> $completion) {
        return this.remoteDataSource.updateDriverLocation(params, $completion);
    }

    /**
     * Goes through insertBook, the same call updateBook makes, so saving and updating share one
     * path and return the insert's boolean result.
     */
    @Override
    public boolean saveBook(Book book) {
        Intrinsics.checkNotNullParameter(book, "book");
        return this.localDataSource.insertBook(book);
    }

    public Object callCheckCancelable(Continuation<? super CheckCancelableResponse> $completion) {
        return this.remoteDataSource.callCheckCancelable($completion);
    }

    public Object getBanners(HashMap<String, Object> params, Continuation<? super List<Banner>> $completion) {
        return this.remoteDataSource.getBanners(params, $completion);
    }

    /**
     * Reads the local toll-fee flag; isNewVersion reads the separate show-toll-fee flag.
     */
    public boolean isSynced() {
        return this.localDataSource.isTollFeeEnabled();
    }

    public int getTripCount() {
        return this.localDataSource.getTripCount();
    }

    /**
     * Returns the stored client id.
     */
    public String getCompanyKey() {
        return this.localDataSource.getClientId();
    }

    /**
     * Reads the local SOS-enabled flag.
     */
    public boolean isUnsafe() {
        return this.localDataSource.isSosEnabled();
    }

    public Object otherApps(HashMap<String, Object> params, Continuation<Object> $completion) {
        return this.remoteDataSource.otherApps(params, $completion);
    }

    public Object postLocationF1(JSONObject body, Continuation<Object> $completion) {
        return this.remoteDataSource.postLocationF1(body, $completion);
    }

    @Override
    public int getVersionCode() {
        return this.localDataSource.getVersionCode();
    }

    /**
     * Returns a BookStatusResponse, the same response type arriveBooking returns.
     */
    public Object drop(JSONObject body, Continuation<? super BookStatusResponse> $completion) {
        return this.remoteDataSource.drop(body, $completion);
    }

    public Object getBonusTopUp(HashMap<String, Object> params, Continuation<? super BonusResponse> $completion) {
        return this.remoteDataSource.getBonusTopUp(params, $completion);
    }

    /**
     * Returns the stored country ISO code.
     */
    public String getSystemLocale() {
        return this.localDataSource.getCountryIso();
    }

    public String getDeviceToken() {
        return this.localDataSource.getDeviceToken();
    }

    /**
     * Reads the local should-show-available-tooltip flag; other tooltip flags have their own
     * getters such as isCompanyConnected and isPromoActive.
     */
    public boolean isCompanyMapped() {
        return this.localDataSource.shouldShowToolTipAvailable();
    }

    /**
     * One of several companyId lookups that forward the id without a null check, unlike
     * isCompanyRegistered; the answer comes from the local vehicle-type lookup.
     */
    public boolean isCompanyFound(String companyId) {
        return this.localDataSource.hasVehicleType(companyId);
    }

    public Object requestChangePaymentMethod(JSONObject body, Continuation<Object> $completion) {
        return this.remoteDataSource.requestChangePaymentMethod(body, $completion);
    }

    /**
     * The six strings are forwarded positionally and none is null-checked, so swapped arguments
     * still compile and are stored in the wrong fields.
     */
    public void saveProfileFields(String firstName, String middleName, String lastName, String gender, String dobday, String dobmonth) {
        this.localDataSource.saveUserProfile(firstName, middleName, lastName, gender, dobday, dobmonth);
    }

    /**
     * A null id is rejected before the local lookup runs.
     */
    @Override
    public Trip getTripById(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        return this.localDataSource.getTrip(id);
    }

    public Object dropExtraDestination(JSONObject body, Continuation<? super DropResponse> $completion) {
        return this.remoteDataSource.dropExtraDestination(body, $completion);
    }

    /**
     * Remote fetch of one book; findBook is the local counterpart.
     */
    public Object getBook(HashMap<String, Object> params, Continuation<? super BookInfoResponse> $completion) {
        return this.remoteDataSource.getBook(params, $completion);
    }

    public Object getInboxDetail(String id, Continuation<? super InboxContent> $completion) {
        return this.remoteDataSource.getInboxDetail(id, $completion);
    }

    /**
     * Local DriverJob; updateStatusSetting returns a fresh DriverJob from the remote side.
     */
    public DriverJob getOperation() {
        return this.localDataSource.getOperation();
    }

    public Object getStreetSharingEta(HashMap<String, Object> params, Continuation<? super StreetSharingEtaResponse> $completion) {
        return this.remoteDataSource.getStreetSharingEta(params, $completion);
    }

    /**
     * Local vehicle-type availability check; companyId is not null-checked.
     */
    public boolean isCompanyAllowed(String companyId) {
        return this.localDataSource.isVehicleTypeAvailable(companyId);
    }

    public Object pushLanguage(HashMap<String, Object> params, Continuation<Object> $completion) {
        return this.remoteDataSource.pushLanguage(params, $completion);
    }

    /**
     * Null email fails fast before anything is stored.
     */
    public void setEmail(String email) {
        Intrinsics.checkNotNullParameter(email, "email");
        this.localDataSource.saveEmail(email);
    }

    /**
     * The category value is stored through setOperationStatus as an unchecked int.
     */
    @Override
    public void setVehicleCategory(int category) {
        this.localDataSource.setOperationStatus(category);
    }

    public Object pickup(JSONObject body, Continuation<? super PickupResponse> $completion) {
        return this.remoteDataSource.pickup(body, $completion);
    }

    /**
     * Returns the meter setting that saveRoute stores.
     */
    public FleetInfo.DrvApp getRoute() {
        return this.localDataSource.getMeterSetting();
    }

    public Object getInboxUnread(HashMap<String, Object> params, Continuation<? super InboxUnreadResponse> $completion) {
        return this.remoteDataSource.getInboxUnread(params, $completion);
    }

    /**
     * Returns the stored partial-payment section of the user info.
     */
    public UserInfo.PartialPayment getUserInfoOrNull() {
        return this.localDataSource.getPartialPayment();
    }

    /**
     * Returns the stored fleet phone.
     */
    public String getCompanyAddress() {
        return this.localDataSource.getFleetPhone();
    }

    /**
     * Reads the local driver-settlement flag.
     */
    public boolean isMultiMode() {
        return this.localDataSource.isDriverSettlementEnabled();
    }

    public Object readInbox(JSONObject body, Continuation<Object> $completion) {
        return this.remoteDataSource.readInbox(body, $completion);
    }

    /**
     * Only bookId is null-checked; the stop list is handed to saveBookStops as is.
     */
    public void setBookMrList(String bookId, List<BookingLocation> driverList) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        this.localDataSource.saveBookStops(bookId, driverList);
    }

    /**
     * Returns the stored fleet id; saveFleetCode writes through the local saveFleetCode call.
     */
    @Override
    public String getFleetCode() {
        return this.localDataSource.getFleetId();
    }

    public Object callStreetETA(HashMap<String, Object> params, Continuation<? super StreetEtaResponse> $completion) {
        return this.remoteDataSource.callStreetETA(params, $completion);
    }

    public Object getBookingMarketPlace(HashMap<String, Object> params, Continuation<? super MarketplaceResponse> $completion) {
        return this.remoteDataSource.getBookingMarketPlace(params, $completion);
    }

    /**
     * Reads the local availability flag.
     */
    public boolean isRouteLoaded() {
        return this.localDataSource.isAvailable();
    }

    /**
     * Distinct from getSessionToken, which reads the local auth token.
     */
    public String getUserToken() {
        return this.localDataSource.getUserToken();
    }

    /**
     * Stripe login, onboarding and dashboard calls take no arguments; the remote source supplies
     * the request details.
     */
    public Object getStripeLogin(Continuation<? super StripeResult> $completion) {
        return this.remoteDataSource.getStripeLogin($completion);
    }

    /**
     * Local vehicle-type selection check; companyId is passed without a null check.
     */
    public boolean isCompanyAccepted(String companyId) {
        return this.localDataSource.isVehicleTypeSelected(companyId);
    }

    /**
     * received and receivedMP take the same kind of body and both return an untyped result, but go
     * to different remote calls.
     */
    public Object received(JSONObject body, Continuation<Object> $completion) {
        return this.remoteDataSource.received(body, $completion);
    }

    /**
     * Only clears the stored card id; saveCardId and removeCard manage the same id.
     */
    public void resetSessionFlags() {
        this.localDataSource.clearCardId();
    }

    /**
     * Appends through addBookMessage, whereas saveMessageForBook goes through updateBookMessage;
     * both null-check model and bookId.
     */
    @Override
    public void saveMessage(ChatMessage model, String bookId) {
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        this.localDataSource.addBookMessage(model, bookId);
    }

    public Object cancel(JSONObject body, Continuation<? super CancelResponse> $completion) {
        return this.remoteDataSource.cancel(body, $completion);
    }

    /**
     * The string argument is forwarded as the request value and the result is a single Trip.
     */
    public Object getBookingsFinished(String body, Continuation<? super Trip> $completion) {
        return this.remoteDataSource.getBookingsFinished(body, $completion);
    }

    public Object getIntercityZoneName(String body, Continuation<? super IntercityZone> $completion) {
        return this.remoteDataSource.getIntercityZoneName(body, $completion);
    }

    /**
     * Returns the stored payment setting.
     */
    public FleetInfo.PaymentFailed getInsuranceInfo() {
        return this.localDataSource.getPaymentSetting();
    }

    public Object getStripeOnBoarding(Continuation<? super StripeResult> $completion) {
        return this.remoteDataSource.getStripeOnBoarding($completion);
    }

    /**
     * Reads the local in-queue flag.
     */
    public boolean isCompanyStatus() {
        return this.localDataSource.isInQueue();
    }

    public Object receivedMP(JSONObject body, Continuation<Object> $completion) {
        return this.remoteDataSource.receivedMP(body, $completion);
    }

    /**
     * The referral code travels as its own argument beside the params map.
     */
    public Object updateKeyReferralEdited(HashMap<String, Object> params, String code, Continuation<? super ReferralInfo> $completion) {
        return this.remoteDataSource.updateKeyReferralEdited(params, code, $completion);
    }

    /**
     * bookId is not null-checked here, so a null id reaches the local getBook.
     */
    @Override
    public Book findBook(String bookId) {
        return this.localDataSource.getBook(bookId);
    }

    /**
     * Intercity cancel has its own remote call separate from cancel and cancelPricingBook.
     */
    public Object cancelTripIntercity(JSONObject body, Continuation<? super CancelTripResponse> $completion) {
        return this.remoteDataSource.cancelTripIntercity(body, $completion);
    }

    public boolean isOnline() {
        return this.localDataSource.isOnline();
    }

    /**
     * Returns the local queue index; getQueuePosition reads a different local value.
     */
    public int getNotificationCount() {
        return this.localDataSource.getQueueIndex();
    }

    /**
     * Looks up a stored card type by key; a null key fails fast.
     */
    public PaymentMethod getCardById(String card) {
        Intrinsics.checkNotNullParameter(card, "card");
        return this.localDataSource.getCardType(card);
    }

    /**
     * Returns the stored location interval unchanged.
     */
    public int getIntervalMinutes() {
        return this.localDataSource.getLocationInterval();
    }

    /**
     * Reads the local show-address flag.
     */
    public boolean isAddressVerified() {
        return this.localDataSource.isShowAddress();
    }

    /**
     * Synchronous and void: the token refresh is started on the remote source and no result or
     * completion is reported here.
     */
    public void refreshToken() {
        this.remoteDataSource.refreshToken();
    }

    /**
     * The local source records the time itself; no timestamp is passed in.
     */
    public void saveLastVerifiedTime() {
        this.localDataSource.saveLastTimeVerified();
    }

    /**
     * Returns the stored maximum book-ahead value.
     */
    @Override
    public int getDriverLimit() {
        return this.localDataSource.getMaxBookAhead();
    }

    public Object changePassword(JSONObject body, Continuation<? super PasswordResult> $completion) {
        return this.remoteDataSource.changePassword(body, $completion);
    }

    /**
     * Reads the local user-active flag.
     */
    public boolean isDriverActive() {
        return this.localDataSource.isUserActive();
    }

    /**
     * Returns the stored dispatch setting.
     */
    public FleetInfo.LimitRadius getTripSettings() {
        return this.localDataSource.getDispatchSetting();
    }

    /**
     * Returns the stored dispatch URL array.
     */
    public String[] getTimeZones() {
        return this.localDataSource.getDispatchUrls();
    }

    /**
     * Returns the stored server-info array.
     */
    public String[] getServerSettings() {
        return this.localDataSource.getServerInfo();
    }

    /**
     * The only company-style lookup here that null-checks its id before calling the local source.
     */
    public boolean isCompanyRegistered(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        return this.localDataSource.isCategorySelected(id);
    }

    public Object removeBankProfile(HashMap<String, Object> params, Continuation<Object> $completion) {
        return this.remoteDataSource.removeBankProfile(params, $completion);
    }

    /**
     * Stores the zone ids that getZones returns.
     */
    public void saveZones(ArrayList<String> zones) {
        Intrinsics.checkNotNullParameter(zones, "zones");
        this.localDataSource.saveZones(zones);
    }

    /**
     * Returns the stored support phone; the last-sync timestamp comes from getLastSyncTime
     * instead.
     */
    @Override
    public String getLastUpdated() {
        return this.localDataSource.getSupportPhone();
    }

    /**
     * The balance flag is forwarded beside the body to the remote call.
     */
    public Object checkDriverBalance(JSONObject body, boolean balance, Continuation<? super BalanceResult> $completion) {
        return this.remoteDataSource.checkDriverBalance(body, balance, $completion);
    }

    public Object getCars(JSONObject body, Continuation<? super List<Vehicle>> $completion) {
        return this.remoteDataSource.getCars(body, $completion);
    }

    /**
     * Returns a primitive double for the given currency key; getBookingSettings returns the full
     * rounding rule for a key.
     */
    public double getDistanceFor(String key) {
        return this.localDataSource.getRoundingByCurrency(key);
    }

    /**
     * Returns the stored playback setting.
     */
    public FleetInfo.PlaybackSetting getAccountInfo() {
        return this.localDataSource.getPlaybackSetting();
    }

    /**
     * Returns the stored report URL array.
     */
    public String[] getPendingIds() {
        return this.localDataSource.getReportUrls();
    }

    /**
     * Reads the local should-show-more-tooltip flag.
     */
    public boolean isCompanyConnected() {
        return this.localDataSource.shouldShowToolTipMore();
    }

    public Object removeContact(HashMap<String, Object> params, Continuation<Object> $completion) {
        return this.remoteDataSource.removeContact(params, $completion);
    }

    /**
     * Updates a stored message's status; setMessageCount updates its read status through a
     * different local call.
     */
    public void setMessagesStatus(String messagesId, int status) {
        Intrinsics.checkNotNullParameter(messagesId, "messagesId");
        this.localDataSource.updateMessageStatus(messagesId, status);
    }

    /**
     * Stored through setQueueInfo; getQueueInfo reads it back.
     */
    @Override
    public void saveCompanyInfo(QueueInfo queueInfo) {
        this.localDataSource.setQueueInfo(queueInfo);
    }

    public Object checkBankingStatus(HashMap<String, Object> params, Continuation<? super BankingStatus> $completion) {
        return this.remoteDataSource.checkBankingStatus(params, $completion);
    }

    /**
     * Cash-wallet history and info share the params-map request style and go to separate remote
     * calls.
     */
    public Object getCashWalletHistory(HashMap<String, Object> params, Continuation<? super TransactionHistoryResponse> $completion) {
        return this.remoteDataSource.getCashWalletHistory(params, $completion);
    }

    /**
     * Returns the additional requirements that saveAddlServices stores.
     */
    public ArrayList<ServiceItem> getAddlRequires() {
        return this.localDataSource.getAddlRequires();
    }

    /**
     * Boxed Double, so a null from the local source passes straight through to callers that unbox
     * it.
     */
    public Double getDistance() {
        return this.localDataSource.getMaxDispatchDistance();
    }

    /**
     * Returns the stored server URL; getServerReportUrl and getServerAddress read other stored
     * URLs.
     */
    public String getServerUrl() {
        return this.localDataSource.getServerUrl();
    }

    /**
     * Reads the local show-vehicle-info flag.
     */
    public boolean isExpiredLicense() {
        return this.localDataSource.isShowVehicleInfo();
    }

    /**
     * Remote password reset; setNewPassword only stores a password locally.
     */
    public Object resetPassword(HashMap<String, Object> params, Continuation<? super ResetPasswordResponse> $completion) {
        return this.remoteDataSource.resetPassword(params, $completion);
    }

    public Object updateOnTheWayDistance(JSONObject body, Continuation<Object> $completion) {
        return this.remoteDataSource.updateOnTheWayDistance(body, $completion);
    }

    /**
     * Reports the stored logged-in state; nothing is checked against the server.
     */
    @Override
    public boolean isLoggedIn() {
        return this.localDataSource.isLoggedIn();
    }

    /**
     * The string argument is the request value sent to the remote cancel-amount call.
     */
    public Object getCancelAmount(String body, Continuation<? super CancelAmountResponse> $completion) {
        return this.remoteDataSource.getCancelAmount(body, $completion);
    }

    public Object getCashWalletInfo(HashMap<String, Object> params, Continuation<? super BonusResponse> $completion) {
        return this.remoteDataSource.getCashWalletInfo(params, $completion);
    }

    /**
     * Local query by group id; getListBookingsByGroup fetches the same kind of list remotely.
     */
    public List<Book> getBooksByGroup(String groupId) {
        Intrinsics.checkNotNullParameter(groupId, "groupId");
        return this.localDataSource.getBooksByGroup(groupId);
    }

    /**
     * The logout flag is forwarded to getTermsUrl, which picks the URL.
     */
    public String getStatusText(boolean isLogout) {
        return this.localDataSource.getTermsUrl(isLogout);
    }

    /**
     * Returns the stored navigation type.
     */
    public int getPriorityLevel() {
        return this.localDataSource.getNavigationType();
    }

    public boolean isReadOnly() {
        return this.localDataSource.isEditAvatar();
    }

    /**
     * Returns the rounding rule for a currency key.
     */
    public FleetInfo.RoundingRule getBookingSettings(String key) {
        return this.localDataSource.getCurrencySetting(key);
    }

    /**
     * Stores the new password locally; changePassword is the remote operation.
     */
    public void setNewPassword(String newPW) {
        Intrinsics.checkNotNullParameter(newPW, "newPW");
        this.localDataSource.savePassword(newPW);
    }

    @Override
    public String getCountryCode() {
        return this.localDataSource.getCountryCode();
    }

    /**
     * Only the remote source sees these five values; nothing is null-checked here.
     */
    public Object checkFleetCode(String code, String email, String serverName, Location location, String country, Continuation<? super FleetCodeResult> $completion) {
        return this.remoteDataSource.checkFleetCode(code, email, serverName, location, country, $completion);
    }

    /**
     * Returns the stored driver setting as a CashWalletSetting.
     */
    public CashWalletSetting getOperationInfo() {
        return this.localDataSource.getDriverSetting();
    }

    /**
     * Local query by trip id; a null id fails fast.
     */
    public List<Book> getTripBooks(String tripId) {
        Intrinsics.checkNotNullParameter(tripId, "tripId");
        return this.localDataSource.getBooksByTrip(tripId);
    }

    /**
     * Returns the stored sign-up URL.
     */
    public String getPaymentMethod() {
        return this.localDataSource.getSignUpUrl();
    }

    /**
     * Returns the last location stored by the local source; setLocation writes it through
     * saveLastLocation.
     */
    public FlightInfo getCurrentFlightInfo() {
        return this.localDataSource.getLastLocation();
    }

    /**
     * Reads the local show-queue flag.
     */
    public boolean isSyncBlocked() {
        return this.localDataSource.isShowQueue();
    }

    /**
     * Stores the result that requestFaceMaskAuth fetches; getFaceMaskAuth reads it back.
     */
    public void saveFaceMaskAuth(FleetInfo.FaceMaskAuth faceMaskAuth) {
        Intrinsics.checkNotNullParameter(faceMaskAuth, "faceMaskAuth");
        this.localDataSource.saveFaceMaskAuth(faceMaskAuth);
    }

    /**
     * Paired with isNotificationOn, which reads the same market-notify value.
     */
    public void setNotifyEnabled(boolean enabled) {
        this.localDataSource.setNotifyMarket(enabled);
    }

    /**
     * Returns all stored books, with no paging; getBooksPage pages through them.
     */
    @Override
    public List<Book> getAllBooks() {
        return this.localDataSource.getAllBookings();
    }

    public Object checkIntercity(Continuation<? super CheckStatus> $completion) {
        return this.remoteDataSource.checkIntercity($completion);
    }

    /**
     * Remote call; getDeviceSecret returns the locally stored client secret instead.
     */
    public Object getClientSecret(HashMap<String, Object> body, Continuation<? super ClientSecret> $completion) {
        return this.remoteDataSource.getClientSecret(body, $completion);
    }

    /**
     * Offset and limit go to the local source unchecked; for example offset 20 with limit 10 asks
     * for the third page of ten.
     */
    public List<Book> getBooksPage(int offset, int limit) {
        return this.localDataSource.getBooks(offset, limit);
    }

    /**
     * Returns the same stored login type as getLoginType.
     */
    public int getFleetCount() {
        return this.localDataSource.getLoginType();
    }

    /**
     * Returns the stored tip setting.
     */
    public TranslationSetting getRateInfo() {
        return this.localDataSource.getTipSetting();
    }

    /**
     * Reads the local show-street-hailing flag; isStreetHailingEnabled reads a separate local
     * flag.
     */
    public boolean isServerUp() {
        return this.localDataSource.isShowStreetHailing();
    }

    /**
     * Stores the MQTT device config that getSession returns.
     */
    public void saveSession(ServerConfigResponse.MQTTConfig config) {
        this.localDataSource.saveDeviceConfig(config);
    }

    /**
     * Sends the vehicle id remotely without a null check; saveVehicle stores a vehicle locally.
     */
    public Object setVehicle(String id, Continuation<? super VehicleResponse> $completion) {
        return this.remoteDataSource.setVehicle(id, $completion);
    }

    /**
     * status is a boxed Integer and is not checked, so null reaches updateBookState; only bookId
     * is null-checked.
     */
    @Override
    public void updateBookCount(String bookId, Integer status, int count) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        this.localDataSource.updateBookState(bookId, status, count);
    }

    public Object checkIntercityInList(Continuation<? super CheckStatus> $completion) {
        return this.remoteDataSource.checkIntercityInList($completion);
    }

    /**
     * Fetches a ConfigRemote for a version; saveNotification stores one locally.
     */
    public Object getConfigRemote(String version, Continuation<? super ConfigRemote> $completion) {
        return this.remoteDataSource.getConfigRemote(version, $completion);
    }

    /**
     * Remote card list; getCards returns the locally stored card types.
     */
    public Object getListCard(JSONObject body, Continuation<? super CardListResponse> $completion) {
        return this.remoteDataSource.getListCard(body, $completion);
    }

    public QueueInfo getQueueInfo() {
        return this.localDataSource.getQueueInfo();
    }

    /**
     * Reads the device-activated flag through the local source, while setTermsAccepted writes it
     * through DeviceStore on the same database.
     */
    public boolean isTermsAccepted() {
        return this.localDataSource.isDeviceActivated();
    }

    /**
     * Reads the local outgoing-booking flag.
     */
    public boolean isServerUpOrReservation() {
        return this.localDataSource.isOutgoingBookingEnabled();
    }

    /**
     * The value is stored as the last tab index.
     */
    public void setSyncCount(int countValue) {
        this.localDataSource.saveLastTabIndex(countValue);
    }

    /**
     * Stores the delivery order through updateBookPayment.
     */
    public void updateBookStatusInfo(String bookId, DeliveryOrder status) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        this.localDataSource.updateBookPayment(bookId, status);
    }

    /**
     * Clears only the stored user through clearUser; setContext and clearCache call broader local
     * reset methods.
     */
    @Override
    public void clearUserData() {
        this.localDataSource.clearUser();
    }

    /**
     * Forwards to the remote checkRequiredFields call and returns its RequiredFieldsResult.
     */
    public Object getReceiptByBookId(HashMap<String, Object> params, Continuation<? super RequiredFieldsResult> $completion) {
        return this.remoteDataSource.checkRequiredFields(params, $completion);
    }

    /**
     * Reads the local show-passenger-rating flag.
     */
    public boolean isPrivilegedUser() {
        return this.localDataSource.isShowPaxRating();
    }

    /**
     * Lists dispatch associates with no filter; searchDispatchAssociate takes search params.
     */
    public Object getListDispatchAssociate(Continuation<? super DispatchAssociateResponse> $completion) {
        return this.remoteDataSource.getListDispatchAssociate($completion);
    }

    public Object getPosition(JSONObject body, Continuation<Object> $completion) {
        return this.remoteDataSource.getPosition(body, $completion);
    }

    /**
     * Returns the stored user full name.
     */
    public String getRoutingInfo() {
        return this.localDataSource.getUserFullName();
    }

    /**
     * Reads the local first-face-mask-verify flag.
     */
    public boolean isRoutingEnabled() {
        return this.localDataSource.isFirstMaskFaceVerify();
    }

    /**
     * Route search by name and time.
     */
    public Object searchRoute(String name, String time, Continuation<? super List<RouteModel>> $completion) {
        return this.remoteDataSource.searchRoute(name, time, $completion);
    }

    /**
     * Stored as the referral setting that getCountryInfo returns.
     */
    public void saveCountryDetails(ReferralInfo model) {
        Intrinsics.checkNotNullParameter(model, "model");
        this.localDataSource.saveReferralSetting(model);
    }

    /**
     * Removes the stored trip; a null id fails fast.
     */
    @Override
    public void removeTrip(String tripId) {
        Intrinsics.checkNotNullParameter(tripId, "tripId");
        this.localDataSource.removeTrip(tripId);
    }

    /**
     * Passes the context to the local clearAll, so calling this clears stored data; clearCache
     * calls resetDatabase instead.
     */
    public void setContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.localDataSource.clearAll(context);
    }

    public Object getContacts(Continuation<? super ContactsResponse> $completion) {
        return this.remoteDataSource.getContacts($completion);
    }

    public Object getDocuments(JSONObject body, Continuation<? super ArrayList<DocumentItem>> $completion) {
        return this.remoteDataSource.getDocuments(body, $completion);
    }

    /**
     * Local receipt lookup; getReceipt with a params map fetches from the remote side.
     */
    public Receipt getReceiptByBook(String bookId) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        return this.localDataSource.getReceipt(bookId);
    }

    public Object getTripDetail(String body, Continuation<? super Trip> $completion) {
        return this.remoteDataSource.getTripDetail(body, $completion);
    }

    /**
     * Reads the stored RVS flag that setRvsEnabled writes.
     */
    public boolean isCompanyFlagSet() {
        return this.localDataSource.isRvsEnabled();
    }

    public Object sendMailApp(JSONObject body, Continuation<Object> $completion) {
        return this.remoteDataSource.sendMailApp(body, $completion);
    }

    /**
     * Only services is null-checked; token may be null when forwarded to updateBookServices.
     */
    public void setServices(String token, ArrayList<AddServiceFee> services) {
        Intrinsics.checkNotNullParameter(services, "services");
        this.localDataSource.updateBookServices(token, services);
    }

    /**
     * One of four accept calls: acceptJob and acceptBookingRequest add an all flag, and acceptTrip
     * returns a Trip.
     */
    public Object acceptBooking(HashMap<String, Object> params, Continuation<? super AcceptBookResponse> $completion) {
        return this.remoteDataSource.acceptBooking(params, $completion);
    }

    /**
     * Clears stored trips; clearRoutes clears finished books through a different local call.
     */
    public void clearTrips() {
        this.localDataSource.clearTrips();
    }

    public Object getContentShareReferral(HashMap<String, Object> params, Continuation<? super ContentShare> $completion) {
        return this.remoteDataSource.getContentShareReferral(params, $completion);
    }

    /**
     * Offset and limit page through stored group bookings, as getBooksPage does for books.
     */
    public List<GroupBooking> getRecordsPage(int offset, int limit) {
        return this.localDataSource.getGroupBookings(offset, limit);
    }

    public Object getReceipt(HashMap<String, Object> params, Continuation<? super ReceiptResult> $completion) {
        return this.remoteDataSource.getReceipt(params, $completion);
    }

    /**
     * Returns the stored report server URL.
     */
    public String getServerReportUrl() {
        return this.localDataSource.getReportServerUrl();
    }

    /**
     * Reads the auto-register flag that setUserFlag writes.
     */
    public boolean isRefreshRequired() {
        return this.localDataSource.isAutoRegister();
    }

    /**
     * Sends a chat message remotely and returns the ChatMessage result; storing it locally is a
     * separate call.
     */
    public Object chat(JSONObject body, Continuation<? super ChatMessage> $completion) {
        return this.remoteDataSource.chat(body, $completion);
    }

    /**
     * Null list fails fast before saveAddlRequires.
     */
    public void saveAddlServices(ArrayList<ServiceItem> services) {
        Intrinsics.checkNotNullParameter(services, "services");
        this.localDataSource.saveAddlRequires(services);
    }

    /**
     * The all flag is forwarded beside the params map.
     */
    public Object acceptJob(HashMap<String, Object> params, boolean all, Continuation<? super AcceptBookResponse> $completion) {
        return this.remoteDataSource.acceptJob(params, all, $completion);
    }

    /**
     * Clears stored group bookings; resetCounter clears a group-booking cache through a different
     * local call.
     */
    public void clearDrivers() {
        this.localDataSource.clearGroupBookings();
    }

    /**
     * Returns the stored pickup zones; getCurrenciesSorted and getPlaces return drop-off and
     * restricted zones of the same element type.
     */
    public List<CurrencyLimit> getCurrencyNames() {
        return this.localDataSource.getPickupZones();
    }

    public Object getListInbox(HashMap<String, Object> params, Continuation<? super InboxList> $completion) {
        return this.remoteDataSource.getListInbox(params, $completion);
    }

    /**
     * Ticket detail is fetched with a JSON body.
     */
    public Object getTicketDetail(JSONObject body, Continuation<? super TicketStatusResponse> $completion) {
        return this.remoteDataSource.getTicketDetail(body, $completion);
    }

    public Object referUser(JSONObject body, Continuation<? super ReferResponse> $completion) {
        return this.remoteDataSource.referUser(body, $completion);
    }

    /**
     * isPhoneVerified reads the separate PIN-verified flag.
     */
    public boolean isPinEnabled() {
        return this.localDataSource.isPinEnabled();
    }

    public Object sendSms(HashMap<String, Object> params, Continuation<Object> $completion) {
        return this.remoteDataSource.sendSms(params, $completion);
    }

    /**
     * Both booleans and the nullable code are forwarded in order to updateBookStatus; swapping
     * status and gender still compiles since both are boolean.
     */
    public boolean updateBookFlags(String bookId, boolean status, Integer code, boolean gender) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        return this.localDataSource.updateBookStatus(bookId, status, code, gender);
    }

    /**
     * JSON-body variant of accepting a booking, carrying the same all flag as acceptJob.
     */
    public Object acceptBookingRequest(JSONObject body, boolean all, Continuation<? super AcceptBookResponse> $completion) {
        return this.remoteDataSource.acceptBookingRequest(body, all, $completion);
    }

    public void clearRvs() {
        this.localDataSource.clearRvs();
    }

    /**
     * Returns the stored drop-off zones.
     */
    public List<CurrencyLimit> getCurrenciesSorted() {
        return this.localDataSource.getDropOffZones();
    }

    /**
     * Returns the stored user languages as key-value items.
     */
    public List<KeyValueItem> getMessagesList() {
        return this.localDataSource.getUserLanguages();
    }

    /**
     * One of four getters returning FleetInfo.DrvApp, each from a different local setting: meter,
     * security, navigation and receipt.
     */
    public FleetInfo.DrvApp getSecurityInfo() {
        return this.localDataSource.getSecuritySetting();
    }

    /**
     * Returns the stored phone number.
     */
    public String getCurrentUserPrefix() {
        return this.localDataSource.getPhoneNumber();
    }

    /**
     * Reads the local PIN-verified flag.
     */
    public boolean isPhoneVerified() {
        return this.localDataSource.isPinVerified();
    }

    /**
     * The Gson tree is sent as is, and Retrofit's Response<Void> gives the caller the HTTP status
     * and headers with no parsed body.
     */
    public Object sendTrackOnline(JsonElement trackOnline, Continuation<? super Response<Void>> $completion) {
        return this.remoteDataSource.sendTrackOnline(trackOnline, $completion);
    }

    /**
     * Stores the count through updateBookEta.
     */
    public void setBookCount(String bookId, int count) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        this.localDataSource.updateBookEta(bookId, count);
    }

    /**
     * Accepting a trip returns the Trip from the remote side; saving it locally is a separate
     * call.
     */
    public Object acceptTrip(HashMap<String, Object> params, Continuation<? super Trip> $completion) {
        return this.remoteDataSource.acceptTrip(params, $completion);
    }

    /**
     * Resets the local database with the given context; a null context fails fast.
     */
    public void clearCache(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.localDataSource.resetDatabase(context);
    }

    /**
     * Returns the currency that setCurrency stores.
     */
    public Currency2 getDefaultCurrency() {
        return this.localDataSource.getSelectedCurrency();
    }

    /**
     * Returns the card types that saveCards stores.
     */
    public List<PaymentMethod> getCards() {
        return this.localDataSource.getCardTypes();
    }

    public String getCountryName() {
        return this.localDataSource.getCountryName();
    }

    /**
     * Returns the stored user and fleet id map.
     */
    public HashMap<String, String> getLocalizedStrings() {
        return this.localDataSource.getUserAndFleetIds();
    }

    /**
     * Reads the value setNotifyEnabled writes.
     */
    public boolean isNotificationOn() {
        return this.localDataSource.isNotifyMarket();
    }

    public void resetCounter() {
        this.localDataSource.clearGroupBookingCache();
    }

    /**
     * The count is stored as the group's status through updateGroupStatus.
     */
    public void setGroupCount(String groupId, int countValue) {
        Intrinsics.checkNotNullParameter(groupId, "groupId");
        this.localDataSource.updateGroupStatus(groupId, countValue);
    }

    /**
     * Stores the About section that getAbout returns; the value is not null-checked.
     */
    public void saveAbout(FleetInfo.About about) {
        this.localDataSource.saveAbout(about);
    }

    public Object getEarning(HashMap<String, Object> params, Continuation<? super EarningResponse> $completion) {
        return this.remoteDataSource.getEarning(params, $completion);
    }

    /**
     * Queue list, join and leave each send a JSON body to their own remote call.
     */
    public Object getListQueue(JSONObject body, Continuation<? super ArrayList<QueueItem>> $completion) {
        return this.remoteDataSource.getListQueue(body, $completion);
    }

    public Object joinQueue(JSONObject body, Continuation<? super JoinQueueResult> $completion) {
        return this.remoteDataSource.joinQueue(body, $completion);
    }

    public Object leaveQueue(JSONObject body, Continuation<? super LeaveQueueResult> $completion) {
        return this.remoteDataSource.leaveQueue(body, $completion);
    }

    /**
     * Forwards to the remote getCustomerByPhone and returns a CustomerResponse, the same type
     * getDriverByPhone and getListBookingsByGroup return.
     */
    public Object getBooksMap(HashMap<String, Object> params, Continuation<? super CustomerResponse> $completion) {
        return this.remoteDataSource.getCustomerByPhone(params, $completion);
    }

    public Object getDriverByPhone(HashMap<String, Object> params, Continuation<? super CustomerResponse> $completion) {
        return this.remoteDataSource.getDriverByPhone(params, $completion);
    }

    public Object getListItems(JSONObject body, Continuation<? super ArrayList<ListItem>> $completion) {
        return this.remoteDataSource.getListItems(body, $completion);
    }

    /**
     * Referral history and report take params maps and return different result types.
     */
    public Object getReferralHistory(HashMap<String, Object> params, Continuation<? super ReferralHistory> $completion) {
        return this.remoteDataSource.getReferralHistory(params, $completion);
    }

    /**
     * Returns the stored support email.
     */
    public String getEmailAddress() {
        return this.localDataSource.getSupportEmail();
    }

    /**
     * Reads the local show-software-meter flag; isMeterEnabled reads the separate show-meter flag.
     */
    public boolean isMapEnabled() {
        return this.localDataSource.isShowSoftwareMeter();
    }

    /**
     * Paired with isNightMode, which reads the same dark-mode value.
     */
    public void setDarkMode(boolean enabled) {
        this.localDataSource.setDarkMode(enabled);
    }

    /**
     * Updates the status of the trip's books through updateTripBooksStatus.
     */
    public void setTripCount(String tripId, int count) {
        Intrinsics.checkNotNullParameter(tripId, "tripId");
        this.localDataSource.updateTripBooksStatus(tripId, count);
    }

    /**
     * Stores the meter setting that getRoute returns.
     */
    public void saveRoute(FleetInfo.DrvApp route) {
        this.localDataSource.saveMeterSetting(route);
    }

    /**
     * Synchronous; a null server throws before the remote source is touched, which matters for the
     * call from loadServerConfig.
     */
    public void connectMqtt(String server) {
        Intrinsics.checkNotNullParameter(server, "server");
        this.remoteDataSource.connectMqtt(server);
    }

    /**
     * Returns the stored vehicle model.
     */
    public String getFeatureName() {
        return this.localDataSource.getVehicleModel();
    }

    /**
     * The date is an int and the time a string, both forwarded as is.
     */
    public Object getListRoute(int date, String time, Continuation<? super List<RouteModel>> $completion) {
        return this.remoteDataSource.getListRoute(date, time, $completion);
    }

    /**
     * Returns the referral setting that saveCountryDetails stores.
     */
    public ReferralInfo getCountryInfo() {
        return this.localDataSource.getReferralSetting();
    }

    /**
     * Returns the stored server name unchanged.
     */
    public String getServerNameRaw() {
        return this.localDataSource.getServerName();
    }

    public boolean isSmsEnabled() {
        return this.localDataSource.isSmsEnabled();
    }

    /**
     * Local vehicle-type enabled check; companyId is not null-checked.
     */
    public boolean isCompanyGood(String companyId) {
        return this.localDataSource.isVehicleTypeEnabled(companyId);
    }

    /**
     * Returns the remote DriverJob; getOperation reads the locally stored one.
     */
    public Object updateStatusSetting(HashMap<String, Object> params, Continuation<? super DriverJob> $completion) {
        return this.remoteDataSource.updateStatusSetting(params, $completion);
    }

    /**
     * The id is forwarded to the local saveAddition call.
     */
    public void removeFleet(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.localDataSource.saveAddition(id);
    }

    public Object requestCabHailing(JSONObject body, Continuation<? super BookingValidation> $completion) {
        return this.remoteDataSource.requestCabHailing(body, $completion);
    }

    /**
     * Returns the SOS number that setPhoneNumber stores through saveSosNumber.
     */
    public String getSequence() {
        return this.localDataSource.getSosNumber();
    }

    /**
     * Returns the service types that saveServices stores.
     */
    public ArrayList<ServiceItem> getServicesType() {
        return this.localDataSource.getServicesType();
    }

    public Object getReferralReport(HashMap<String, Object> params, Continuation<? super ReferralReport> $completion) {
        return this.remoteDataSource.getReferralReport(params, $completion);
    }

    /**
     * The string argument is the request value sent for the default top-up values.
     */
    public Object getDefaultValueTopup(String body, Continuation<? super DefaultValueTopup> $completion) {
        return this.remoteDataSource.getDefaultValueTopup(body, $completion);
    }

    /**
     * Returns the local should-show-heat-map-instruction result; isHeatMapEnabled is a separate
     * flag.
     */
    public boolean consumeHeatMapFlag() {
        return this.localDataSource.shouldShowHeatMapsInstruction();
    }

    /**
     * Local category availability check; companyId is not null-checked.
     */
    public boolean isCompanyOpen(String companyId) {
        return this.localDataSource.isCategoryAvailable(companyId);
    }

    /**
     * Written through the local source, while isSyncEnabled reads through DeviceStore on the same
     * database.
     */
    public void setSyncEnabled(boolean enabled) {
        this.localDataSource.setSyncEnabled(enabled);
    }

    /**
     * Stores a ConfigRemote, the type getConfigRemote fetches.
     */
    public void saveNotification(ConfigRemote config) {
        this.localDataSource.saveServerConfig(config);
    }

    /**
     * Removes books by group through removeBooksByGroup; clearGroup calls removeGroupBooking
     * instead.
     */
    public void removeGroup(String groupId) {
        Intrinsics.checkNotNullParameter(groupId, "groupId");
        this.localDataSource.removeBooksByGroup(groupId);
    }

    /**
     * Reads the local chat-translation flag.
     */
    public boolean isMultiLanguage() {
        return this.localDataSource.isChatTranslationEnabled();
    }

    /**
     * Forwards to the remote getListTransactionHistory call.
     */
    public Object getTransactionList(HashMap<String, Object> params, Continuation<? super TransactionList> $completion) {
        return this.remoteDataSource.getListTransactionHistory(params, $completion);
    }

    /**
     * Returns the stored server port; the app version comes from getVersionCode.
     */
    public int getVersionNumber() {
        return this.localDataSource.getServerPort();
    }

    /**
     * Returns the vehicle that saveVehicle stores.
     */
    public Vehicle getVehicle() {
        return this.localDataSource.getVehicle();
    }

    /**
     * Returns the local should-show-welcome-message result.
     */
    public boolean consumeWelcomeFlag() {
        return this.localDataSource.shouldShowMessageWelcome();
    }

    public Object sendSos(JSONObject sos, Continuation<Object> $completion) {
        return this.remoteDataSource.sendSos(sos, $completion);
    }

    /**
     * Updates read status through updateMessageReadStatus; setMessagesStatus uses a different
     * local call.
     */
    public void setMessageCount(String messagesId, int count) {
        Intrinsics.checkNotNullParameter(messagesId, "messagesId");
        this.localDataSource.updateMessageReadStatus(messagesId, count);
    }

    /**
     * Contact add, update and remove each use a params map and an untyped result.
     */
    public Object addContact(HashMap<String, Object> params, Continuation<Object> $completion) {
        return this.remoteDataSource.addContact(params, $completion);
    }

    /**
     * The argument, named tripId, goes to the local removeBook, the same call removeBookAndFlag
     * makes with a book id.
     */
    public void removeBook(String tripId) {
        Intrinsics.checkNotNullParameter(tripId, "tripId");
        this.localDataSource.removeBook(tripId);
    }

    /**
     * No null check here, unlike removeBook.
     */
    public void removeBooksByTrip(String tripId) {
        this.localDataSource.removeBooksByTrip(tripId);
    }

    /**
     * Returns the stored avatar that setAvatar writes.
     */
    public String getUserAddress() {
        return this.localDataSource.getUserAvatar();
    }

    /**
     * Pages stored trips by offset and limit, as getBooksPage does for books.
     */
    public List<Trip> getTripsPage(int offset, int limit) {
        return this.localDataSource.getTrips(offset, limit);
    }

    /**
     * Returns the local should-remind-MIUI result.
     */
    public boolean consumeRemindMiuiFlag() {
        return this.localDataSource.shouldRemindMiui();
    }

    /**
     * Reads the local show-waypoints flag.
     */
    public boolean isRoundTrip() {
        return this.localDataSource.isShowWaypoints();
    }

    /**
     * Reads the local vehicle-assigned flag.
     */
    public boolean isCompanyVerified() {
        return this.localDataSource.isVehicleAssigned();
    }

    public Object startGroupBookings(HashMap<String, Object> params, Continuation<? super GroupBookingResponse> $completion) {
        return this.remoteDataSource.startGroupBookings(params, $completion);
    }

    /**
     * Both arguments are null-checked before the translation is stored against the message.
     */
    public void setTranslatedMessage(String messagesId, TranslatedMessage translatedMessage) {
        Intrinsics.checkNotNullParameter(messagesId, "messagesId");
        Intrinsics.checkNotNullParameter(translatedMessage, "translatedMessage");
        this.localDataSource.saveTranslatedMessage(messagesId, translatedMessage);
    }

    /**
     * Returns the stored socket URL; loadServerConfig connects MQTT with this value.
     */
    @Override
    public String getServerAddress() {
        return this.localDataSource.getSocketUrl();
    }

    /**
     * Creating, fetching and deleting a credit token are separate remote calls with different
     * result types.
     */
    public Object createCreditToken(JSONObject body, Continuation<? super CreditTokenResponse> $completion) {
        return this.remoteDataSource.createCreditToken(body, $completion);
    }

    /**
     * Removes all stored locations for the book; a null id fails fast.
     */
    public void removeLocation(String bookId) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        this.localDataSource.removeBookLocations(bookId);
    }

    /**
     * Forwards to the remote getBooksByGroup; the local list with the same name is read by
     * getBooksByGroup on this class.
     */
    public Object getListBookingsByGroup(HashMap<String, Object> params, Continuation<? super CustomerResponse> $completion) {
        return this.remoteDataSource.getBooksByGroup(params, $completion);
    }

    /**
     * All four paging and route values are forwarded unchecked.
     */
    public Object getTripList(int page, int limit, String routeId, int routeNumber, Continuation<? super List<Trip>> $completion) {
        return this.remoteDataSource.getTripList(page, limit, routeId, routeNumber, $completion);
    }

    /**
     * Reads the local show-booking-cost flag.
     */
    public boolean isBookingAvailable() {
        return this.localDataSource.isShowBookingCost();
    }

    /**
     * Returns the stored status-review string.
     */
    public String getDriverStatus() {
        return this.localDataSource.getStatusReview();
    }

    /**
     * Reads the local user-complete flag.
     */
    public boolean isDriverVerified() {
        return this.localDataSource.isUserComplete();
    }

    public Object getCreditToken(JSONObject body, Continuation<? super CreditTokenResult> $completion) {
        return this.remoteDataSource.getCreditToken(body, $completion);
    }

    /**
     * Both the trip id and status are null-checked before the stored trip is updated.
     */
    public void updateTripStatus(String tripId, Trip.BookStatus status) {
        Intrinsics.checkNotNullParameter(tripId, "tripId");
        Intrinsics.checkNotNullParameter(status, "status");
        this.localDataSource.updateTripStatus(tripId, status);
    }

    /**
     * Reads the local show-traffic-layer flag.
     */
    @Override
    public boolean isLocationEnabled() {
        return this.localDataSource.isShowTrafficLayer();
    }

    /**
     * Stores the user info that getUserInfo returns.
     */
    public void saveUserInfo(UserInfo driverInfo) {
        Intrinsics.checkNotNullParameter(driverInfo, "driverInfo");
        this.localDataSource.saveUserInfo(driverInfo);
    }

    public Object rateCustomer(JSONObject body, Continuation<? super RatingResponse> $completion) {
        return this.remoteDataSource.rateCustomer(body, $completion);
    }

    /**
     * Returns the stored user profile as DriverInfo.
     */
    public DriverInfo getUserSettings() {
        return this.localDataSource.getUserProfile();
    }

    /**
     * Returns the first stored location for the book; getBookingInfoById returns the last.
     */
    public FlightInfo getBookingInfo(String bookId) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        return this.localDataSource.getFirstBookLocation(bookId);
    }

    public Object getReport(HashMap<String, Object> params, Continuation<? super Report> $completion) {
        return this.remoteDataSource.getReport(params, $completion);
    }

    public boolean isChatEnabled() {
        return this.localDataSource.isChatEnabled();
    }

    /**
     * Returns the local should-show-tooltip result.
     */
    public boolean consumeToolTipFlag() {
        return this.localDataSource.shouldShowToolTip();
    }

    /**
     * Synchronous subscription through the remote source; a null id fails fast.
     */
    public void subscribeBook(String bookId) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        this.remoteDataSource.subscribeBook(bookId);
    }

    public Object editProfile(JSONObject body, Continuation<? super ProfileResponse> $completion) {
        return this.remoteDataSource.editProfile(body, $completion);
    }

    /**
     * Writes the flag that isCompanyFlagSet reads.
     */
    @Override
    public void setRvsEnabled(boolean enabled) {
        this.localDataSource.setRvsEnabled(enabled);
    }

    /**
     * Stored through setGuideNumber.
     */
    public void setPollInterval(int interval) {
        this.localDataSource.setGuideNumber(interval);
    }

    /**
     * Clears finished books through the local source.
     */
    public void clearRoutes() {
        this.localDataSource.clearFinishedBooks();
    }

    /**
     * Returns the locally stored client secret; getClientSecret fetches one remotely.
     */
    public String getDeviceSecret() {
        return this.localDataSource.getClientSecret();
    }

    /**
     * Returns the last stored location for the book.
     */
    public FlightInfo getBookingInfoById(String bookId) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        return this.localDataSource.getLastBookLocation(bookId);
    }

    public Object getSettlementReport(HashMap<String, Object> params, Continuation<? super SettlementReport> $completion) {
        return this.remoteDataSource.getSettlementReport(params, $completion);
    }

    public Object getWalletBalance(HashMap<String, Object> params, Continuation<? super WalletBalance> $completion) {
        return this.remoteDataSource.getWalletBalance(params, $completion);
    }

    /**
     * Reads the local driver top-up flag.
     */
    public boolean isWalletEnabled() {
        return this.localDataSource.isDriverTopupEnabled();
    }

    public Object sendTip(JSONObject body, Continuation<? super TipResponse> $completion) {
        return this.remoteDataSource.sendTip(body, $completion);
    }

    /**
     * Same multipart signature as uploadImageChat but a different remote call.
     */
    public Object uploadImage(MultipartBody.Part image, RequestBody data, Continuation<? super List<String>> $completion) {
        return this.remoteDataSource.uploadImage(image, data, $completion);
    }

    /**
     * Sets the state of every book in the group through setGroupBooksState.
     */
    @Override
    public void setGroupStatus(String groupId, int status) {
        Intrinsics.checkNotNullParameter(groupId, "groupId");
        this.localDataSource.setGroupBooksState(groupId, status);
    }

    /**
     * Stored through setVehicleStatus.
     */
    public void setPaymentOption(int mode) {
        this.localDataSource.setVehicleStatus(mode);
    }

    public Object requestPaymentStatus(JSONObject body, Continuation<Object> $completion) {
        return this.remoteDataSource.requestPaymentStatus(body, $completion);
    }

    /**
     * Returns the stored images bucket.
     */
    public String getCurrentUserKey() {
        return this.localDataSource.getImagesBucket();
    }

    /**
     * Returns the zone ids that saveZones stores.
     */
    public ArrayList<String> getZones() {
        return this.localDataSource.getZones();
    }

    /**
     * Trip id, type and body go to the remote call unchecked.
     */
    public Object getRouteDetail(String tripId, int type, String body, Continuation<? super RouteDetails> $completion) {
        return this.remoteDataSource.getRouteDetail(tripId, type, body, $completion);
    }

    /**
     * Same local call as getCurrencyOptions.
     */
    public List<Currency2> getCurrencies() {
        return this.localDataSource.getCurrencies();
    }

    /**
     * Returns the local should-show-filter-tooltip result.
     */
    public boolean consumeFilterTipFlag() {
        return this.localDataSource.shouldShowToolTipFilter();
    }

    /**
     * Intercity start has its own remote call beside startBooking.
     */
    public Object startTripIntercity(JSONObject body, Continuation<? super StartJobResponse> $completion) {
        return this.remoteDataSource.startTripIntercity(body, $completion);
    }

    public Object uploadDocumentStripe(HashMap<String, Object> params, Continuation<? super UploadedDocument> $completion) {
        return this.remoteDataSource.uploadDocumentStripe(params, $completion);
    }

    /**
     * Calls the local removeBook with the book id after a null check.
     */
    @Override
    public void removeBookAndFlag(String bookId) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        this.localDataSource.removeBook(bookId);
    }

    /**
     * Neither the list nor the trip id is null-checked before saveBooks.
     */
    public void saveBooks(List<Book> bookingList, String tripId) {
        this.localDataSource.saveBooks(bookingList, tripId);
    }

    /**
     * Removes the receipt that saveReceipt stores; a null id fails fast.
     */
    public void removeReceipt(String bookId) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        this.localDataSource.removeReceipt(bookId);
    }

    /**
     * Returns the stored booking setting as DrvPayout.
     */
    public FleetInfo.DrvPayout getDrvPayout() {
        return this.localDataSource.getBookingSetting();
    }

    /**
     * Returns the stored report reasons.
     */
    public ArrayList<LocalNotification> getOptions() {
        return this.localDataSource.getReportReasons();
    }

    /**
     * Remote emergency status lookup; the local SOS number comes from getSequence.
     */
    public Object getSosNumber(JSONObject body, Continuation<? super EmergencyStatus> $completion) {
        return this.remoteDataSource.getSosNumber(body, $completion);
    }

    /**
     * Returns the stored working-time range as a Kotlin Pair of two strings, read through first
     * and second.
     */
    public Pair<String, String> getPaymentPairs() {
        return this.localDataSource.getWorkingTimeRange();
    }

    /**
     * Reads the local should-show-messages-tooltip flag.
     */
    public boolean isPromoActive() {
        return this.localDataSource.shouldShowToolTipMessages();
    }

    /**
     * Synchronous read of the remote source's connection state; isMqttConnected returns a plain
     * boolean instead.
     */
    public ConnectionState getConnectionState() {
        return this.remoteDataSource.getConnectionState();
    }

    public Object uploadImageChat(MultipartBody.Part image, RequestBody data, Continuation<? super List<String>> $completion) {
        return this.remoteDataSource.uploadImageChat(image, data, $completion);
    }

    /**
     * Reads the local meet-and-greet flag.
     */
    @Override
    public boolean isTripVerified() {
        return this.localDataSource.isMeetAndGreetEnabled();
    }

    /**
     * Stores the group bookings that getRecordsPage pages through.
     */
    public void saveRecords(List<GroupBooking> list) {
        this.localDataSource.saveGroupBookings(list);
    }

    /**
     * The map of long keys to double values is stored as is once checked for null.
     */
    public void saveDistances(HashMap<Long, Double> elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        this.localDataSource.saveDistances(elements);
    }

    public Object getFlightInfo(HashMap<String, Object> params, Continuation<? super FlightInfoResponse> $completion) {
        return this.remoteDataSource.getFlightInfo(params, $completion);
    }

    /**
     * Returns the stored maximum luggage.
     */
    public int getMaxRetries() {
        return this.localDataSource.getMaxLuggage();
    }

    public String getAccountName() {
        return this.localDataSource.getUserName();
    }

    /**
     * Local unread inbox count; getUnreadInboxCount and getInboxUnread ask the remote side.
     */
    public int getUnreadCount() {
        return this.localDataSource.getUnreadInboxCount();
    }

    /**
     * Reads the local show-company-info flag.
     */
    public boolean isFleetTagged() {
        return this.localDataSource.isShowCompanyInfo();
    }

    public Object sendFeedback(JSONObject body, Continuation<? super FeedbackResponse> $completion) {
        return this.remoteDataSource.sendFeedback(body, $completion);
    }

    /**
     * Avatar upload sends only the file part, unlike uploadImage.
     */
    public Object uploadAvatar(MultipartBody.Part image, Continuation<? super UploadResponse> $completion) {
        return this.remoteDataSource.uploadAvatar(image, $completion);
    }

    /**
     * Returns the stored maximum passengers; getCapacityForType reads a per-vehicle-type value
     * through OperationDao.
     */
    @Override
    public int getMaxCount() {
        return this.localDataSource.getMaxPassengers();
    }

    /**
     * Stores the trips that getTripsPage returns.
     */
    public void saveTrips(List<Trip> list) {
        this.localDataSource.saveTrips(list);
    }

    public Object arriveBooking(JSONObject body, Continuation<? super BookStatusResponse> $completion) {
        return this.remoteDataSource.arriveBooking(body, $completion);
    }

    /**
     * Reads the feedback-completed flag that setOnline writes.
     */
    public boolean isDirtyFlag() {
        return this.localDataSource.isFeedbackCompleted();
    }

    /**
     * Returns the stored vehicle type id.
     */
    public String getServicesTypeText() {
        return this.localDataSource.getVehicleTypeId();
    }

    /**
     * Returns the stored distance-unit name; getShiftCount returns the distance unit as an int.
     */
    public String getProvinceCode() {
        return this.localDataSource.getDistanceUnitName();
    }

    /**
     * Local service-enabled check; companyId is not null-checked.
     */
    public boolean isCompanyActive(String companyId) {
        return this.localDataSource.isServiceEnabled(companyId);
    }

    /**
     * Reads the local show-passenger-phone flag.
     */
    public boolean isPrivateMode() {
        return this.localDataSource.isShowPassengerPhone();
    }

    public Object getStripeDashboard(Continuation<? super StripeResult> $completion) {
        return this.remoteDataSource.getStripeDashboard($completion);
    }

    /**
     * Bank info update returns a BankVerification; checkBankingStatus reads the status.
     */
    public Object updateBankInfo(HashMap<String, Object> params, Continuation<? super BankVerification> $completion) {
        return this.remoteDataSource.updateBankInfo(params, $completion);
    }

    /**
     * Saves through saveTrip; updateTrip goes through updateTrip on the local source.
     */
    @Override
    public void saveTrip(Trip it) {
        Intrinsics.checkNotNullParameter(it, "it");
        this.localDataSource.saveTrip(it);
    }

    /**
     * Goes through updateBookMessage, unlike saveMessage, which appends.
     */
    public void saveMessageForBook(ChatMessage model, String bookId) {
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        this.localDataSource.updateBookMessage(model, bookId);
    }

    /**
     * Referral code fetch uses a JSON body.
     */
    public Object getReferralCode(JSONObject body, Continuation<? super ReferralCodeResponse> $completion) {
        return this.remoteDataSource.getReferralCode(body, $completion);
    }

    /**
     * Reads the local first-launch flag.
     */
    public boolean isFirstRun() {
        return this.localDataSource.isFirstLaunch();
    }

    /**
     * Returns the RVS count that setRetryCount writes.
     */
    public int getRetryCount() {
        return this.localDataSource.getRvsCount();
    }

    /**
     * Returns the stored user id.
     */
    public String getDriverId() {
        return this.localDataSource.getUserId();
    }

    /**
     * Local service lookup; companyId is not null-checked.
     */
    public boolean isCompanyEnabled(String companyId) {
        return this.localDataSource.hasService(companyId);
    }

    /**
     * Reads the show-fare flag, the same value isGrossEarningShown and isSubscribed return.
     */
    public boolean isSoundEnabled() {
        return this.localDataSource.isShowFare();
    }

    public Object getIncentives(HashMap<String, Object> params, Continuation<? super IncentiveResponse> $completion) {
        return this.remoteDataSource.getIncentives(params, $completion);
    }

    /**
     * Answers through isServiceActive; bookId is not null-checked.
     */
    @Override
    public boolean hasBook(String bookId) {
        return this.localDataSource.isServiceActive(bookId);
    }

    /**
     * Stores a batch of messages; a null list fails fast.
     */
    public void saveMessages(List<ChatMessage> messages) {
        Intrinsics.checkNotNullParameter(messages, "messages");
        this.localDataSource.saveBookMessages(messages);
    }

    public Object startBooking(JSONObject body, Continuation<? super StartJobResponse> $completion) {
        return this.remoteDataSource.startBooking(body, $completion);
    }

    /**
     * Returns the stored navigation setting.
     */
    public FleetInfo.DrvApp getMapSetting() {
        return this.localDataSource.getNavigationSetting();
    }

    /**
     * Location history goes as one JSON body; syncLocations sends a list of maps.
     */
    public Object sendLocationHistory(JSONObject body, Continuation<Object> $completion) {
        return this.remoteDataSource.sendLocationHistory(body, $completion);
    }

    /**
     * Returns the stored vehicle id.
     */
    public String getVehicleId() {
        return this.localDataSource.getVehicleId();
    }

    /**
     * Local service-selected check; companyId is not null-checked.
     */
    public boolean isCompanyApproved(String companyId) {
        return this.localDataSource.isServiceSelected(companyId);
    }

    /**
     * Reads the local show-ETA flag.
     */
    public boolean isVibrationEnabled() {
        return this.localDataSource.isShowEta();
    }

    public Object getIncentiveHistory(HashMap<String, Object> params, Continuation<? super IncentiveResponse> $completion) {
        return this.remoteDataSource.getIncentiveHistory(params, $completion);
    }

    /**
     * Same insertBook call as saveBook, so update and save behave identically.
     */
    @Override
    public boolean updateBook(Book book) {
        Intrinsics.checkNotNullParameter(book, "book");
        return this.localDataSource.insertBook(book);
    }

    /**
     * Writes the auto-register flag that isRefreshRequired reads.
     */
    public void setUserFlag(boolean flag) {
        this.localDataSource.setAutoRegister(flag);
    }

    /**
     * Local zone lookup; a null id fails fast.
     */
    public boolean hasFleet(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        return this.localDataSource.hasZone(id);
    }

    /**
     * Returns the stored vehicle type names.
     */
    public String[] getVehicleTypes() {
        return this.localDataSource.getVehicleTypeNames();
    }

    /**
     * Reads the local shift-enabled flag.
     */
    public boolean isShiftStarted() {
        return this.localDataSource.isShiftEnabled();
    }

    /**
     * Returns the stored user phone.
     */
    public String getDriverPhone() {
        return this.localDataSource.getUserPhone();
    }

    /**
     * Local zone availability check; a null id fails fast.
     */
    public boolean isFleetActive(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        return this.localDataSource.isZoneAvailable(id);
    }

    /**
     * Reads the local auto-accept flag.
     */
    public boolean isAutoAccept() {
        return this.localDataSource.isAutoAcceptEnabled();
    }

    public Object getPayoutHistory(HashMap<String, Object> params, Continuation<? super PayoutHistory> $completion) {
        return this.remoteDataSource.getPayoutHistory(params, $completion);
    }

    /**
     * Only queries is null-checked; config and listener go on as given. Example: a config with
     * return code 0 skips the reconnect, while a null config reconnects and is still passed to the
     * remote load as null.
     */
    @Override
    public void loadServerConfig(JSONObject queries, ServerConfigResponse config, ServerConfigResponse.Listener listener) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        // Reconnect to the stored server when there is no config yet or it reports code 1
        if (config == null || config.getReturnCode() == 1) {
            // getServerAddress reads the stored socket URL; if it is null, connectMqtt's check
            // throws and the remote load below never starts.
            connectMqtt(getServerAddress());
        }
        // Runs on every path, after any reconnect call has returned.
        this.remoteDataSource.loadServerConfig(queries, config, listener);
    }

    /**
     * Stores the card types that getCards returns.
     */
    public void saveCards(List<PaymentMethod> list) {
        this.localDataSource.saveCardTypes(list);
    }

    /**
     * Synchronous counterpart of connectMqtt.
     */
    public void disconnectMqtt() {
        this.remoteDataSource.disconnectMqtt();
    }

    /**
     * Fetches the FaceMaskAuth that saveFaceMaskAuth stores locally.
     */
    public Object requestFaceMaskAuth(HashMap<String, Object> params, Continuation<? super FleetInfo.FaceMaskAuth> $completion) {
        return this.remoteDataSource.requestFaceMaskAuth(params, $completion);
    }

    /**
     * Reads the local incoming-request flag; setOnlineStatus writes through setIncomingRequest.
     */
    public boolean isTrackingEnabled() {
        return this.localDataSource.isIncomingRequestEnabled();
    }

    /**
     * Returns the stored cancel reasons.
     */
    public List<String> getCancelReasons() {
        return this.localDataSource.getCancelReasons();
    }

    /**
     * Reads whether the local store has active books.
     */
    public boolean isOnTrip() {
        return this.localDataSource.hasActiveBooks();
    }

    public boolean isNightMode() {
        return this.localDataSource.isDarkMode();
    }

    public Object reportIssue(JSONObject body, Continuation<? super IssueResponse> $completion) {
        return this.remoteDataSource.reportIssue(body, $completion);
    }

    /**
     * Both the id and the note are null-checked before the book note is updated.
     */
    @Override
    public void saveNote(String bookId, String note) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        Intrinsics.checkNotNullParameter(note, "note");
        this.localDataSource.updateBookNote(bookId, note);
    }

    /**
     * Both values are null-checked and stored together.
     */
    public void savePhoneNumber(String phoneNumber, String country) {
        Intrinsics.checkNotNullParameter(phoneNumber, "phoneNumber");
        Intrinsics.checkNotNullParameter(country, "country");
        this.localDataSource.savePhoneNumber(phoneNumber, country);
    }

    /**
     * Destination updates send a JSON body with an untyped result.
     */
    public Object updateDestination(JSONObject body, Continuation<Object> $completion) {
        return this.remoteDataSource.updateDestination(body, $completion);
    }

    /**
     * Returns the auth that saveFaceMaskAuth stores.
     */
    public FleetInfo.FaceMaskAuth getFaceMaskAuth() {
        return this.localDataSource.getFaceMaskAuth();
    }

    /**
     * Returns the local should-remind-run-background result.
     */
    public boolean isBackgroundAllowed() {
        return this.localDataSource.shouldRemindRunBackground();
    }

    public Object getRewards(HashMap<String, Object> params, Continuation<? super RewardResponse> $completion) {
        return this.remoteDataSource.getRewards(params, $completion);
    }

    /**
     * Local service-checked lookup; companyId is not null-checked.
     */
    public boolean isCompanyLinked(String companyId) {
        return this.localDataSource.isServiceChecked(companyId);
    }

    /**
     * Local flag; heat-map data itself comes from getHeatMapsLocation.
     */
    public boolean isHeatMapEnabled() {
        return this.localDataSource.isHeatMapEnabled();
    }

    /**
     * Setting updates go remotely with an untyped result; updateStatusSetting returns a DriverJob.
     */
    public Object updateSetting(HashMap<String, Object> params, Continuation<Object> $completion) {
        return this.remoteDataSource.updateSetting(params, $completion);
    }

    /**
     * Stores the user status string; a null status fails fast.
     */
    @Override
    public void setStatus(String status) {
        Intrinsics.checkNotNullParameter(status, "status");
        this.localDataSource.updateUserStatus(status);
    }

    /**
     * Writes the RVS count that getRetryCount reads.
     */
    public void setRetryCount(int count) {
        this.localDataSource.setRvsCount(count);
    }

    /**
     * Driver documents use a params map; getDocuments uses a JSON body.
     */
    public Object getDriverDocuments(HashMap<String, Object> params, Continuation<? super DriverDocuments> $completion) {
        return this.remoteDataSource.getDriverDocuments(params, $completion);
    }

    /**
     * Returns the stored socket URL array; getServerAddress returns the single socket URL.
     */
    public String[] getCompanyIds() {
        return this.localDataSource.getSocketUrls();
    }

    /**
     * Returns the language that setLanguage stores.
     */
    public String getLanguage() {
        return this.localDataSource.getLanguage();
    }

    public Object getNotificationList(HashMap<String, Object> params, Continuation<? super NotificationList> $completion) {
        return this.remoteDataSource.getNotificationList(params, $completion);
    }

    /**
     * Reads the local show-toll-fee flag.
     */
    public boolean isNewVersion() {
        return this.localDataSource.isShowTollFee();
    }

    /**
     * Reads the local show-payment-method flag.
     */
    public boolean isPaymentRequired() {
        return this.localDataSource.isShowPaymentMethod();
    }

    /**
     * All five login values go to the remote source with no null checks here.
     */
    public Object login(String username, String password, String deviceId, String fleetId, String version, Continuation<? super LoginResponse> $completion) {
        return this.remoteDataSource.login(username, password, deviceId, fleetId, version, $completion);
    }

    /**
     * Returns the user info that saveUserInfo stores.
     */
    @Override
    public UserInfo getUserInfo() {
        return this.localDataSource.getUserInfo();
    }

    /**
     * Stored as the SOS number that getSequence returns.
     */
    public void setPhoneNumber(String number) {
        Intrinsics.checkNotNullParameter(number, "number");
        this.localDataSource.saveSosNumber(number);
    }

    /**
     * Answers through hasPaymentMethod for the book; a null id fails fast.
     */
    public boolean hasReceipt(String bookId) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        return this.localDataSource.hasPaymentMethod(bookId);
    }

    /**
     * Returns the stored plate number.
     */
    public String getLicenseNumber() {
        return this.localDataSource.getPlateNumber();
    }

    /**
     * Boxed Double, so a null from the local source reaches the caller.
     */
    public Double getMinimumBalance() {
        return this.localDataSource.getMinimumBalance();
    }

    /**
     * Returns the stored operation zone.
     */
    public String getShiftInfo() {
        return this.localDataSource.getOperationZone();
    }

    /**
     * Returns the stored timezone string.
     */
    public String getTimezone() {
        return this.localDataSource.getTimezone();
    }

    /**
     * Reads the local show-passenger-name flag.
     */
    public boolean isGuestMode() {
        return this.localDataSource.isShowPassengerName();
    }

    /**
     * Answers through isZoneSelected; a null id fails fast.
     */
    public boolean isTripCancelled(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        return this.localDataSource.isZoneSelected(id);
    }

    /**
     * Writes the feedback-completed flag that isDirtyFlag reads.
     */
    @Override
    public void setOnline(boolean online) {
        this.localDataSource.setFeedbackCompleted(online);
    }

    /**
     * Version check sends a JSON body and returns a VersionResponse.
     */
    public Object checkVersion(JSONObject body, Continuation<? super VersionResponse> $completion) {
        return this.remoteDataSource.checkVersion(body, $completion);
    }

    /**
     * Answers through shouldShowFaceMaskWarning for the id; a null id fails fast.
     */
    public boolean hasTrip(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        return this.localDataSource.shouldShowFaceMaskWarning(id);
    }

    public Object getFareEstimate(JSONObject body, Continuation<? super FareEstimate> $completion) {
        return this.remoteDataSource.getFareEstimate(body, $completion);
    }

    /**
     * Same local call as getCurrencies.
     */
    public List<Currency2> getCurrencyOptions() {
        return this.localDataSource.getCurrencies();
    }

    public Object getZoneList(HashMap<String, Object> params, Continuation<? super ZoneList> $completion) {
        return this.remoteDataSource.getZoneList(params, $completion);
    }

    /**
     * Reads the local show-navigation flag.
     */
    public boolean isAutoNavigation() {
        return this.localDataSource.isShowNavigation();
    }

    public Object sendMeter(JSONObject body, Continuation<? super MeterResponse> $completion) {
        return this.remoteDataSource.sendMeter(body, $completion);
    }

    /**
     * Stores the service types that getServicesType returns; a null list fails fast.
     */
    public void saveServices(ArrayList<ServiceItem> services) {
        Intrinsics.checkNotNullParameter(services, "services");
        this.localDataSource.saveServicesType(services);
    }

    /**
     * Language is forwarded without a null check.
     */
    @Override
    public void setLanguage(String language) {
        this.localDataSource.setLanguage(language);
    }

    /**
     * Eight of the string arguments are null-checked; mode, isDefault, socketUrl, paymentUrl and
     * chatUrl are passed through unchecked, so isDefault and the three URLs may be null.
     */
    public void saveServer(String server, String serverName, String fleetId, int mode, Boolean isDefault, String newServerLocation,
            String newServerReport, String client_id, String client_secret, String signUp, String socketUrl, String paymentUrl,
            String chatUrl) {
        Intrinsics.checkNotNullParameter(server, "server");
        Intrinsics.checkNotNullParameter(serverName, "serverName");
        Intrinsics.checkNotNullParameter(fleetId, "fleetId");
        Intrinsics.checkNotNullParameter(newServerLocation, "newServerLocation");
        Intrinsics.checkNotNullParameter(newServerReport, "newServerReport");
        Intrinsics.checkNotNullParameter(client_id, "client_id");
        Intrinsics.checkNotNullParameter(client_secret, "client_secret");
        Intrinsics.checkNotNullParameter(signUp, "signUp");
        // Arguments keep the declared order, so any reordering here silently stores values in the
        // wrong fields.
        this.localDataSource.saveServerInfo(server, serverName, fleetId, mode, isDefault, newServerLocation, newServerReport,
                client_id, client_secret, signUp, socketUrl, paymentUrl, chatUrl);
    }

    /**
     * Returns the About section that saveAbout stores.
     */
    public FleetInfo.About getAbout() {
        return this.localDataSource.getAbout();
    }

    /**
     * Short form of checkFleetCode taking only code and email.
     */
    public Object verifyFleet(String code, String email, Continuation<? super FleetCodeResult> $completion) {
        return this.remoteDataSource.verifyFleet(code, email, $completion);
    }

    /**
     * Returns the stored fleet currencies.
     */
    public List<Currency2> getPaymentCurrencies() {
        return this.localDataSource.getFleetCurrencies();
    }

    /**
     * Reads the local queue-enabled flag; isSyncBlocked reads the separate show-queue flag.
     */
    public boolean isQueueEnabled() {
        return this.localDataSource.isQueueEnabled();
    }

    /**
     * Reads the local show-note flag.
     */
    public boolean isOfflineMode() {
        return this.localDataSource.isShowNote();
    }

    /**
     * The check flag is forwarded to isNoShowEnabled, which decides the answer.
     */
    public boolean isAvailable(boolean check) {
        return this.localDataSource.isNoShowEnabled(check);
    }

    /**
     * Stored through setDispatchEnabled.
     */
    public void setSharingEnabled(boolean enabled) {
        this.localDataSource.setDispatchEnabled(enabled);
    }

    /**
     * Stores the receipt that getReceiptByBook and removeReceipt work with.
     */
    @Override
    public void saveReceipt(Receipt receipt) {
        Intrinsics.checkNotNullParameter(receipt, "receipt");
        this.localDataSource.saveReceipt(receipt);
    }

    /**
     * The seven strings are forwarded positionally to saveServerUrls with no null checks.
     */
    public void saveAddress(String street, String ward, String district, String city, String province, String country, String postalCode) {
        this.localDataSource.saveServerUrls(street, ward, district, city, province, country, postalCode);
    }

    public Object getBonusList(HashMap<String, Object> params, Continuation<? super BonusList> $completion) {
        return this.remoteDataSource.getBonusList(params, $completion);
    }

    /**
     * Returns the stored vehicle colour.
     */
    public String getLicenseExpiry() {
        return this.localDataSource.getVehicleColor();
    }

    /**
     * Returns the stored last-updated value as a long.
     */
    public long getLastSyncTime() {
        return this.localDataSource.getLastUpdated();
    }

    /**
     * Reads the local show-meter flag.
     */
    public boolean isMeterEnabled() {
        return this.localDataSource.isShowMeter();
    }

    /**
     * Reads the local tip flag; getRateInfo returns the stored tip setting.
     */
    public boolean isTipEnabled() {
        return this.localDataSource.isTipEnabled();
    }

    public Object sendInvoice(JSONObject body, Continuation<? super InvoiceResponse> $completion) {
        return this.remoteDataSource.sendInvoice(body, $completion);
    }

    /**
     * Stores the avatar that getUserAddress returns.
     */
    public void setAvatar(String avatar) {
        Intrinsics.checkNotNullParameter(avatar, "avatar");
        this.localDataSource.saveAvatar(avatar);
    }

    /**
     * Removes the group booking through removeGroupBooking; removeGroup removes its books instead.
     */
    @Override
    public void clearGroup(String groupId) {
        Intrinsics.checkNotNullParameter(groupId, "groupId");
        this.localDataSource.removeGroupBooking(groupId);
    }

    /**
     * Unlike updateLocation and saveLastLocation, the location is not null-checked.
     */
    public void setLocation(Location location) {
        this.localDataSource.saveLastLocation(location);
    }

    /**
     * Returns the stored auth token.
     */
    public String getSessionToken() {
        return this.localDataSource.getAuthToken();
    }

    /**
     * Returns the stored payment method names.
     */
    public String[] getPaymentTypes() {
        return this.localDataSource.getPaymentMethods();
    }

    /**
     * Returns the stored distance unit as an int.
     */
    public int getShiftCount() {
        return this.localDataSource.getDistanceUnit();
    }

    /**
     * Reads the local show-pickup-time flag; isIntercityActive reads a SettingsStore value.
     */
    public boolean isIntercityEnabled() {
        return this.localDataSource.isShowPickupTime();
    }

    /**
     * Reads the local cash-payment flag.
     */
    public boolean isCashEnabled() {
        return this.localDataSource.isCashPaymentActive();
    }

    /**
     * Remote message fetch; getMessagesForBook reads stored messages.
     */
    public Object getMessages(String bookId, Continuation<? super List<ChatMessage>> $completion) {
        return this.remoteDataSource.getMessages(bookId, $completion);
    }

    public Object getShiftHistory(HashMap<String, Object> params, Continuation<? super ShiftHistory> $completion) {
        return this.remoteDataSource.getShiftHistory(params, $completion);
    }

    /**
     * All three values are stored together through saveQueueState.
     */
    @Override
    public void setLoginState(boolean loggedIn, String username, String token) {
        this.localDataSource.saveQueueState(loggedIn, username, token);
    }

    /**
     * Adds a book location with its address; only the location is null-checked.
     */
    public void updateLocation(Location location, String address) {
        Intrinsics.checkNotNullParameter(location, "location");
        this.localDataSource.addBookLocation(location, address);
    }

    /**
     * Returns the stored general setting.
     */
    public FleetInfo.GeneralSetting getGeneralSetting() {
        return this.localDataSource.getGeneralSetting();
    }

    public Object getInvoice(JSONObject body, Continuation<? super InvoiceDetail> $completion) {
        return this.remoteDataSource.getInvoice(body, $completion);
    }

    /**
     * Address search and place detail are separate remote calls.
     */
    public Object searchAddress(String query, String location, Continuation<? super AddressResult> $completion) {
        return this.remoteDataSource.searchAddress(query, location, $completion);
    }

    /**
     * Reads the local show-passenger-count flag.
     */
    public boolean isPoolEnabled() {
        return this.localDataSource.isShowPassengerCount();
    }

    /**
     * The value is forwarded to isFaceMaskVerified, which decides the answer.
     */
    public boolean shouldShowDialog(boolean value) {
        return this.localDataSource.isFaceMaskVerified(value);
    }

    public Object getPlaceDetail(String placeId, Continuation<? super PlaceDetail> $completion) {
        return this.remoteDataSource.getPlaceDetail(placeId, $completion);
    }

    /**
     * Only bookId is null-checked; the selected flag and reason list go to updateBookPhotos.
     */
    public void setBookReasons(String bookId, boolean selected, List<String> reasons) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        this.localDataSource.updateBookPhotos(bookId, selected, reasons);
    }

    /**
     * Both values are stored through setIncomingRequest.
     */
    @Override
    public void setOnlineStatus(boolean online, int status) {
        this.localDataSource.setIncomingRequest(online, status);
    }

    /**
     * Stored through saveBookLocation; a null location fails fast.
     */
    public void saveLastLocation(Location location, String address) {
        Intrinsics.checkNotNullParameter(location, "location");
        this.localDataSource.saveBookLocation(location, address);
    }

    /**
     * Returns the stored book count.
     */
    public int getBookCount() {
        return this.localDataSource.getBookCount();
    }

    /**
     * Reads the local vehicle-active flag.
     */
    public boolean isLocationTracking() {
        return this.localDataSource.isVehicleActive();
    }

    public Object getStatement(HashMap<String, Object> params, Continuation<? super Statement> $completion) {
        return this.remoteDataSource.getStatement(params, $completion);
    }

    /**
     * Reads the local show-destination flag.
     */
    public boolean isDeliveryEnabled() {
        return this.localDataSource.isShowDestination();
    }

    /**
     * Reads the local show-commission flag.
     */
    public boolean isBidEnabled() {
        return this.localDataSource.isShowCommission();
    }

    /**
     * Booking status updates go remotely with an untyped result.
     */
    public Object updateBookingStatus(JSONObject body, Continuation<Object> $completion) {
        return this.remoteDataSource.updateBookingStatus(body, $completion);
    }

    /**
     * Remote device-token update; getDeviceToken reads the stored token.
     */
    public Object updateDeviceToken(HashMap<String, Object> params, Continuation<Object> $completion) {
        return this.remoteDataSource.updateDeviceToken(params, $completion);
    }

    /**
     * Returns the stored queue position.
     */
    @Override
    public int getQueuePosition() {
        return this.localDataSource.getQueuePosition();
    }

    /**
     * Stores the username; a null value fails fast.
     */
    public void setUsername(String username) {
        Intrinsics.checkNotNullParameter(username, "username");
        this.localDataSource.saveUsername(username);
    }

    /**
     * Reads the local on-break flag.
     */
    public boolean isBreakMode() {
        return this.localDataSource.isOnBreak();
    }

    /**
     * Returns the stored SMS setting.
     */
    public SmsMarketingSetting getNotificationSetting() {
        return this.localDataSource.getSmsSetting();
    }

    /**
     * Returns stored messages for the book; a null id fails fast.
     */
    public ArrayList<ChatMessage> getMessagesForBook(String bookId) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        return this.localDataSource.getBookMessages(bookId);
    }

    public String getCurrencySymbol() {
        return this.localDataSource.getCurrencySymbol();
    }

    /**
     * Reads the local show-distance flag.
     */
    public boolean isRoamingEnabled() {
        return this.localDataSource.isShowDistance();
    }

    /**
     * Answers through isServiceAvailable; a null id fails fast.
     */
    public boolean isTripPending(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        return this.localDataSource.isServiceAvailable(id);
    }

    /**
     * Stores the currency that getDefaultCurrency returns.
     */
    public void setCurrency(Currency2 currency) {
        Intrinsics.checkNotNullParameter(currency, "currency");
        this.localDataSource.saveCurrency(currency);
    }

    /**
     * ids and jobs are null-checked; the location goes through unchecked to saveJobsLocation.
     */
    @Override
    public void saveJobs(ArrayList<String> ids, List<Book> jobs, Location location) {
        Intrinsics.checkNotNullParameter(ids, "ids");
        Intrinsics.checkNotNullParameter(jobs, "jobs");
        this.localDataSource.saveJobsLocation(ids, jobs, location);
    }

    /**
     * Stores the vehicle that getVehicle returns.
     */
    public void saveVehicle(Vehicle vehicle) {
        Intrinsics.checkNotNullParameter(vehicle, "vehicle");
        this.localDataSource.saveVehicle(vehicle);
    }

    /**
     * Reads the local registered flag.
     */
    public boolean isTermsShown() {
        return this.localDataSource.isRegistered();
    }

    /**
     * Returns the stored maximum seats.
     */
    public int getSeatCount() {
        return this.localDataSource.getMaxSeats();
    }

    /**
     * Returns the MQTT config that saveSession stores.
     */
    public ServerConfigResponse.MQTTConfig getSession() {
        return this.localDataSource.getDeviceConfig();
    }

    /**
     * Returns the stored receipt setting.
     */
    public FleetInfo.DrvApp getDisplaySetting() {
        return this.localDataSource.getReceiptSetting();
    }

    /**
     * Synchronous connection check on the remote source.
     */
    public boolean isMqttConnected() {
        return this.remoteDataSource.isMqttConnected();
    }

    /**
     * Local overload answered through getVehicleTypeIndex; the remote overload takes a params map
     * and a Continuation, so the compiler picks by argument types.
     */
    public int getBookStatus(String bookId) {
        return this.localDataSource.getVehicleTypeIndex(bookId);
    }

    public Object getTipOptions(JSONObject body, Continuation<? super TipOptions> $completion) {
        return this.remoteDataSource.getTipOptions(body, $completion);
    }

    /**
     * Updates the stored trip; a null trip fails fast.
     */
    @Override
    public void updateTrip(Trip trip) {
        Intrinsics.checkNotNullParameter(trip, "trip");
        this.localDataSource.updateTrip(trip);
    }

    /**
     * The result is a boxed Integer once the suspend call completes.
     */
    public Object getUnreadInboxCount(Continuation<? super Integer> $completion) {
        return this.remoteDataSource.getUnreadInboxCount($completion);
    }

    /**
     * Reads the local show-rating flag.
     */
    public boolean isDriverBlocked() {
        return this.localDataSource.isShowRating();
    }

    /**
     * Returns the stored global zones as Gson objects.
     */
    public ArrayList<JsonObject> getPromotions() {
        return this.localDataSource.getGlobalZones();
    }

    /**
     * Returns a ServerConfigResponse, the type loadServerConfig accepts as its config.
     */
    public Object getServerConfig(JSONObject body, Continuation<? super ServerConfigResponse> $completion) {
        return this.remoteDataSource.getServerConfig(body, $completion);
    }

    /**
     * Returns the stored commission setting as a boolean.
     */
    public boolean getWalletSetting() {
        return this.localDataSource.getCommissionSetting();
    }

    /**
     * zoneId is not null-checked, unlike hasFleet and isFleetActive.
     */
    public boolean isZoneActive(String zoneId) {
        return this.localDataSource.isZoneEnabled(zoneId);
    }

    /**
     * checkBooking and checkBookingStatus share body and result types but call different remote
     * methods.
     */
    public Object checkBooking(JSONObject body, Continuation<? super BookingCheck> $completion) {
        return this.remoteDataSource.checkBooking(body, $completion);
    }

    /**
     * Adds one stop; setBookMrList stores a whole stop list.
     */
    public void saveBookLocation(String bookId, BookingLocation location) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        this.localDataSource.addBookStop(bookId, location);
    }

    /**
     * Reads the local preferred-driver flag.
     */
    @Override
    public boolean isServiceRunning() {
        return this.localDataSource.isPreferredDriverEnabled();
    }

    /**
     * The type is forwarded as an int, and the count comes back boxed.
     */
    public Object getPendingCount(int type, Continuation<? super Integer> $completion) {
        return this.remoteDataSource.getPendingCount(type, $completion);
    }

    /**
     * Reads the local show-receipt flag.
     */
    public boolean isEmailVerified() {
        return this.localDataSource.isShowReceipt();
    }

    /**
     * Returns the stored user rating as an int.
     */
    public int getCompletedCount() {
        return this.localDataSource.getUserRating();
    }

    public Object getPlans(HashMap<String, Object> params, Continuation<? super PlanResponse> $completion) {
        return this.remoteDataSource.getPlans(params, $completion);
    }

    /**
     * Returns the stored current group booking; getGroupBooking fetches one remotely.
     */
    public GroupBooking getCurrentGroupBooking() {
        return this.localDataSource.getCurrentGroupBooking();
    }

    /**
     * Reads the local show-promo flag.
     */
    public boolean isSurgeEnabled() {
        return this.localDataSource.isShowPromo();
    }

    public Object sendLog(JSONObject body, Continuation<Object> $completion) {
        return this.remoteDataSource.sendLog(body, $completion);
    }

    public Object updateTripRoute(JSONObject body, Continuation<Object> $completion) {
        return this.remoteDataSource.updateTripRoute(body, $completion);
    }

    /**
     * Both the trip id and status are null-checked before the local query.
     */
    @Override
    public List<Book> getBooksByStatus(String tripId, Trip.BookStatus status) {
        Intrinsics.checkNotNullParameter(tripId, "tripId");
        Intrinsics.checkNotNullParameter(status, "status");
        return this.localDataSource.getBooksByStatus(tripId, status);
    }

    public Object getPickupEta(HashMap<String, Object> params, Continuation<? super PickupEta> $completion) {
        return this.remoteDataSource.getPickupEta(params, $completion);
    }

    /**
     * Returns the stored completed currencies.
     */
    public List<Currency2> getWalletCurrencies() {
        return this.localDataSource.getCurrenciesCompleted();
    }

    /**
     * Returns the stored fleet name.
     */
    public String getCompanyName() {
        return this.localDataSource.getFleetName();
    }

    /**
     * Returns the stored shift setting.
     */
    public Shift getShiftSetting() {
        return this.localDataSource.getShiftSetting();
    }

    /**
     * Returns the stored current trip.
     */
    public Trip getCurrentTrip() {
        return this.localDataSource.getCurrentTrip();
    }

    /**
     * Reads whether the local store has shared books.
     */
    public boolean isCarpoolEnabled() {
        return this.localDataSource.hasSharedBooks();
    }

    /**
     * Sends a list of location maps in one request.
     */
    public Object syncLocations(ArrayList<HashMap<String, Object>> locations, Continuation<Object> $completion) {
        return this.remoteDataSource.syncLocations(locations, $completion);
    }

    public Object searchDispatchAssociate(HashMap<String, Object> params, Continuation<? super DispatchAssociateResponse> $completion) {
        return this.remoteDataSource.searchDispatchAssociate(params, $completion);
    }

    /**
     * Stores the status for the book; a null id fails fast.
     */
    @Override
    public void setBookStatus(String bookId, int status) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        this.localDataSource.setBookStatus(bookId, status);
    }

    public Object checkBookingStatus(JSONObject body, Continuation<? super BookingCheck> $completion) {
        return this.remoteDataSource.checkBookingStatus(body, $completion);
    }

    /**
     * Returns the stored restricted zones.
     */
    public List<CurrencyLimit> getPlaces() {
        return this.localDataSource.getRestrictedZones();
    }

    public Object getGroupBooking(HashMap<String, Object> params, Continuation<? super GroupBooking> $completion) {
        return this.remoteDataSource.getGroupBooking(params, $completion);
    }

    /**
     * Returns the stored maximum waiting time.
     */
    public int getOfflineCount() {
        return this.localDataSource.getMaxWaitingTime();
    }

    /**
     * Returns the stored auto-cancel time.
     */
    public int getCancelCount() {
        return this.localDataSource.getAutoCancelTime();
    }

    /**
     * Reads the local street-hailing flag.
     */
    public boolean isStreetHailingEnabled() {
        return this.localDataSource.isStreetHailing();
    }

    public Object getTopUpHistory(HashMap<String, Object> params, Continuation<? super TopUpHistory> $completion) {
        return this.remoteDataSource.getTopUpHistory(params, $completion);
    }

    /**
     * Stored through setBookRead.
     */
    public void setBookSelected(String bookId, boolean selected) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        this.localDataSource.setBookRead(bookId, selected);
    }

    /**
     * Reads the local 24-hour-format flag.
     */
    public boolean is24HourFormat() {
        return this.localDataSource.isFormat24Hour();
    }

    /**
     * Reads the local licence-plate flag.
     */
    public boolean isLicensePlateEnabled() {
        return this.localDataSource.isLicensePlateEnabled();
    }

    /**
     * Returns the ringtone that setRingtone stores.
     */
    public int getRingtone() {
        return this.localDataSource.getRingtone();
    }

    public void setRingtone(int ringtone) {
        this.localDataSource.setRingtone(ringtone);
    }

    /**
     * Returns the stored referral model as a Booking.
     */
    public Booking getCurrentBooking() {
        return this.localDataSource.getReferralModel();
    }

    /**
     * Inbox delete and read send a JSON body; list and unread use params maps.
     */
    public Object deleteInbox(JSONObject body, Continuation<Object> $completion) {
        return this.remoteDataSource.deleteInbox(body, $completion);
    }

    public Object getMyTrips(HashMap<String, Object> params, Continuation<? super TripsResponse> $completion) {
        return this.remoteDataSource.getMyTrips(params, $completion);
    }

    public Object updateAssociate(HashMap<String, Object> params, Continuation<Object> $completion) {
        return this.remoteDataSource.updateAssociate(params, $completion);
    }

    /**
     * Returns the stored map provider token; getMapToken fetches one remotely.
     */
    public String getTrackingUser() {
        return this.localDataSource.getMapProviderToken();
    }

    /**
     * Returns the stored Google API key.
     */
    public String getTrackingKey() {
        return this.localDataSource.getGoogleApiKey();
    }

    /**
     * Returns the stored app shortcuts.
     */
    public List<AppShortcut> getShortcuts() {
        return this.localDataSource.getAppShortcuts();
    }

    /**
     * Returns the stored service types as keyed items.
     */
    public List<KeyedItem> getTypeList() {
        return this.localDataSource.getServiceTypes();
    }

    public Object trackNotify(HashMap<String, Object> params, Continuation<Object> $completion) {
        return this.remoteDataSource.trackNotify(params, $completion);
    }

    /**
     * Short links are fetched with a params map.
     */
    public Object getShortLink(HashMap<String, Object> params, Continuation<? super ShortLinkResponse> $completion) {
        return this.remoteDataSource.getShortLink(params, $completion);
    }

    public Object getMapToken(JSONObject body, Continuation<? super TokenMapResponse> $completion) {
        return this.remoteDataSource.getMapToken(body, $completion);
    }

    /**
     * fleetId is marked nullable and forwarded as is, so the remote source must accept null.
     */
    public Object fetchVersionConfig(@Nullable String fleetId, Continuation<? super LogConfigResponse> $completion) {
        return this.remoteDataSource.fetchVersionConfig(fleetId, $completion);
    }

    /**
     * Overload taking fleet id and region that returns FleetInfo; the JSON-body overload returns a
     * FleetInfoResponse.
     */
    public Object fetchFleetInfo(String fleetId, String region, Continuation<? super FleetInfo> $completion) {
        return this.remoteDataSource.fetchFleetInfo(fleetId, region, $completion);
    }

    /**
     * Returns a ReferrerResponse for the body.
     */
    public Object fetchUserInfo(JSONObject body, Continuation<? super ReferrerResponse> $completion) {
        return this.remoteDataSource.fetchUserInfo(body, $completion);
    }

    /**
     * Clears fleet info through SettingsStore on the local database.
     */
    public void clearFleetInfo() {
        SettingsStore.INSTANCE.clearFleetInfo(this.localDataSource.getDatabase());
    }

    /**
     * Stores the code without a null check; getFleetCode reads the fleet id.
     */
    public void saveFleetCode(String code) {
        this.localDataSource.saveFleetCode(code);
    }

    /**
     * Written through DeviceStore; isTermsAccepted reads the same device-activated value through
     * the local source.
     */
    public void setTermsAccepted(boolean accepted) {
        DeviceStore.INSTANCE.setDeviceActivated(this.localDataSource.getDatabase(), accepted);
    }

    /**
     * List form; postSocketNoThanks sends a single JSON body.
     */
    public Object postNoThanks(ArrayList<HashMap<String, Object>> list, Continuation<Object> $completion) {
        return this.remoteDataSource.postNoThanks(list, $completion);
    }

    public Object postSocketNoThanks(JSONObject body, Continuation<Object> $completion) {
        return this.remoteDataSource.postSocketNoThanks(body, $completion);
    }

    /**
     * Same stored value as getFleetCount.
     */
    public int getLoginType() {
        return this.localDataSource.getLoginType();
    }

    /**
     * Reads the show-fare flag, as isSoundEnabled does.
     */
    public boolean isGrossEarningShown() {
        return this.localDataSource.isShowFare();
    }

    /**
     * Marketplace and intercity activity are both SettingsStore lookups on the local database.
     */
    public boolean isMarketplaceActive() {
        return SettingsStore.INSTANCE.isMarketplaceActive(this.localDataSource.getDatabase());
    }

    public boolean isIntercityActive() {
        return SettingsStore.INSTANCE.isIntercityActive(this.localDataSource.getDatabase());
    }

    /**
     * Returns the stored force-open value as an int.
     */
    public int getForceOpenValue() {
        return SettingsStore.INSTANCE.getForceOpenValue(this.localDataSource.getDatabase());
    }

    /**
     * Read from the local source, not SettingsStore.
     */
    public FleetInfo.Event getEventSetting() {
        return this.localDataSource.getEventSetting();
    }

    /**
     * Returns the stored support social and email section.
     */
    public FleetInfo.SupportSocial getSupportSocial() {
        return SettingsStore.INSTANCE.getSupportSocialAndEmail(this.localDataSource.getDatabase());
    }

    public boolean isCancelWod() {
        return SettingsStore.INSTANCE.isCancelWod(this.localDataSource.getDatabase());
    }

    public boolean isReferralActive() {
        return SettingsStore.INSTANCE.isReferralActive(this.localDataSource.getDatabase());
    }

    public boolean isDriverRatingEnabled() {
        return SettingsStore.INSTANCE.isDriverRatingEnabled(this.localDataSource.getDatabase());
    }

    /**
     * Returns the stored VoIP section of the fleet settings.
     */
    public FleetInfo.Voip getVoip() {
        return SettingsStore.INSTANCE.getVoip(this.localDataSource.getDatabase());
    }

    /**
     * Read through DeviceStore; setSyncEnabled writes through the local source.
     */
    public boolean isSyncEnabled() {
        return DeviceStore.INSTANCE.isSyncEnabled(this.localDataSource.getDatabase());
    }

    /**
     * Returns the stored location mode.
     */
    public int getTrackingMode() {
        return this.localDataSource.getLocationMode();
    }

    /**
     * Two hops to the same show-fare flag: isGrossEarningShown then isShowFare.
     */
    public boolean isSubscribed() {
        return isGrossEarningShown();
    }

    /**
     * Only the remote source is called; stored user data is left to calls such as clearUserData.
     */
    public Object logout(JSONObject body, Continuation<Object> $completion) {
        return this.remoteDataSource.logout(body, $completion);
    }

    public Object getAboutSetting(HashMap<String, Object> params, Continuation<? super AboutSettingResponse> $completion) {
        return this.remoteDataSource.getAboutSetting(params, $completion);
    }

    public Object getMenuDetail(HashMap<String, Object> params, Continuation<? super MenuDetailResponse> $completion) {
        return this.remoteDataSource.getMenuDetail(params, $completion);
    }

    /**
     * Passes false to getStaticKey, so the lookup is made with that flag cleared.
     */
    public String getStripePublicKey() {
        return SettingsStore.INSTANCE.getStaticKey(this.localDataSource.getDatabase(), false);
    }

    /**
     * Face-mask upload sends only the file part.
     */
    public Object uploadFaceMask(MultipartBody.Part file, Continuation<? super FaceMaskResult> $completion) {
        return this.remoteDataSource.uploadFaceMask(file, $completion);
    }

    public String getFounderFundUrl() {
        return SettingsStore.INSTANCE.getUrlFounderFund(this.localDataSource.getDatabase());
    }

    public String getMaskedPhoneNumber() {
        return SettingsStore.INSTANCE.getMaskedPhoneNumber(this.localDataSource.getDatabase());
    }

    public String getSipCallCC() {
        return SettingsStore.INSTANCE.getSipCallCC(this.localDataSource.getDatabase());
    }

    /**
     * Mobile and VoIP call-centre flags are separate SettingsStore lookups.
     */
    public boolean isDriverCallCcMobileEnabled() {
        return SettingsStore.INSTANCE.isDriverCallCcMobileEnabled(this.localDataSource.getDatabase());
    }

    public boolean isDriverCallCcVoipEnabled() {
        return SettingsStore.INSTANCE.isDriverCallCcVoipEnabled(this.localDataSource.getDatabase());
    }

    public boolean isDrvCallPaxBookConfirmReservation() {
        return SettingsStore.INSTANCE.isDrvCallPaxBookConfirmReservation(this.localDataSource.getDatabase());
    }

    public boolean isPassengerCallVoipEnabled() {
        return SettingsStore.INSTANCE.isPassengerCallVoipEnabled(this.localDataSource.getDatabase());
    }

    /**
     * Per-vehicle-type lookup through OperationDao; vehicleType is not null-checked.
     */
    public boolean isEtaAfterAccept(String vehicleType) {
        return OperationDao.INSTANCE.isEtaAfterAccept(this.localDataSource.getDatabase(), vehicleType);
    }

    public boolean isUseSlider() {
        return SettingsStore.INSTANCE.isUseSlider(this.localDataSource.getDatabase());
    }
    // dispatch
    public Object getSettingMarketplace(HashMap<String, Object> params, Continuation<? super MarketplaceSetting> $completion) {
        // Marketplace settings are fetched with a params map.
        return this.remoteDataSource.getSettingMarketplace(params, $completion);
    }

    public boolean isFleetServiceActive(String column) {
        // The column name is placed into the SQL text, so it must name a column of the FleetInfo
        // table or rawQuery fails; no selection arguments are used.
        android.database.Cursor cursor = this.localDataSource.getDatabase().rawQuery("SELECT " + column + " FROM FleetInfo", null);
        // Only the first row's first column counts: no rows gives false, and a stored 0 or 2 gives
        // false; only exactly 1 gives true.
        boolean active = cursor.moveToFirst() && cursor.getInt(0) == 1;
        // Closed before returning, once the value has been copied into active, so the cursor does
        // not keep holding its query result.
        cursor.close();
        return active;
    }

    // trips
    public Object getBookStatus(HashMap<String, Object> params, Continuation<? super BookStatusResponse> $completion) {
        // Remote overload of getBookStatus, chosen when a params map and a Continuation are
        // passed.
        return this.remoteDataSource.getBookStatus(params, $completion);
    }

    /**
     * JSON-body overload returning a FleetInfoResponse.
     */
    public Object fetchFleetInfo(JSONObject body, Continuation<? super FleetInfoResponse> $completion) {
        return this.remoteDataSource.fetchFleetInfo(body, $completion);
    }

    // payment
    public Object translate(JSONObject body, Continuation<? super TranslationResponse> $completion) {
        // Chat translation goes remotely; setTranslatedMessage stores a result locally.
        return this.remoteDataSource.translate(body, $completion);
    }

    /**
     * Unlike the per-vehicle-type OperationDao lookups, this takes only the database.
     */
    public boolean isStreetSharingEnabled() {
        return OperationDao.INSTANCE.isStreetSharing(this.localDataSource.getDatabase());
    }

    public Object postStreetQuery(JSONObject body, Continuation<? super WaypointResult> $completion) {
        return this.remoteDataSource.postStreetQuery(body, $completion);
    }

    // intercity
    public int getCapacityForType(String vehicleType) {
        // Per-vehicle-type passenger limit through OperationDao; getMaxCount returns the stored
        // single value.
        return OperationDao.INSTANCE.getMaxPassengers(this.localDataSource.getDatabase(), vehicleType);
    }

    /**
     * Boxed Double from SettingsStore, so a missing value reaches callers as null.
     */
    public Double getIntercityTripTimeRange() {
        return SettingsStore.INSTANCE.getIntercityTripTimeRange(this.localDataSource.getDatabase());
    }

    /**
     * Reads the intercity show-request-tab setting.
     */
    public boolean checkAvailable() {
        return SettingsStore.INSTANCE.isIntercityShowRequestTab(this.localDataSource.getDatabase());
    }

    // wallets
    public Object postWithdraw(HashMap<String, Object> params, Continuation<? super WithdrawResult> $completion) {
        // Withdrawals use a params map and return a WithdrawResult.
        return this.remoteDataSource.postWithdraw(params, $completion);
    }

    /**
     * Stores the card id that resetSessionFlags clears.
     */
    public void saveCardId(String cardId) {
        this.localDataSource.saveCardId(cardId);
    }

    /**
     * Removes a stored card id locally; deleteCard is the remote operation.
     */
    public void removeCard(String cardId) {
        this.localDataSource.removeCardId(cardId);
    }

    public Object deleteCard(JSONObject body, Continuation<? super CreditTokenResult> $completion) {
        return this.remoteDataSource.deleteCard(body, $completion);
    }

    /**
     * Top-up variants go to separate remote calls; topUp, sendMoneyToDriver and topUpForCustomer
     * share the TopUpResult type.
     */
    public Object topUp(JSONObject body, Continuation<? super TopUpResult> $completion) {
        return this.remoteDataSource.topUp(body, $completion);
    }

    public Object topUpWallet(HashMap<String, Object> params, Continuation<? super TopUpGCashResponse> $completion) {
        return this.remoteDataSource.topUpWallet(params, $completion);
    }

    public Object sendMoneyToDriver(HashMap<String, Object> params, Continuation<? super TopUpResult> $completion) {
        return this.remoteDataSource.sendMoneyToDriver(params, $completion);
    }

    public Object topUpForCustomer(HashMap<String, Object> params, Continuation<? super TopUpResult> $completion) {
        return this.remoteDataSource.topUpForCustomer(params, $completion);
    }

    // more
    public Object updateContact(HashMap<String, Object> params, Continuation<Object> $completion) {
        // Pairs with addContact and removeContact.
        return this.remoteDataSource.updateContact(params, $completion);
    }
}
