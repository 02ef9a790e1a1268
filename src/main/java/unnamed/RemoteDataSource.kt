/*
 * REST methods build their address from a base chosen by purpose (server for most, location for
 * position and tracking uploads and place search, report for logs, menu for menu and item lists)
 * and suspend through call, which maps HTTP and connection failures to ApiError or AppException.
 * Most go through post or get, whose raw JSON reply convert turns into the declared return type
 * with Gson; the rest use a typed ApiService method inside call. A few keep part of the reply in
 * LocalDataRepository. Socket work goes to SocketManager, which the Lazy creates on first use and
 * then reuses.
 */
package unnamed

import android.location.Location
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import dagger.Lazy
import io.socket.client.IO
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response

// Backend REST calls (socket ones go through SocketManager); each URL is a stored server address (LocalDataRepository) plus the path defined here
@Singleton
class RemoteDataSource @Inject constructor(
    private val local: LocalDataRepository,
    private val api: ApiService,
    private val gson: Gson,
    private val socket: Lazy<SocketManager>
) {
    /**
     * Only the first stored server URL is used; a null or empty list means a null base, so url
     * throws.
     */
    private fun server(path: String) = url(local.getServerUrls()?.firstOrNull(), path)
    /**
     * Location, report and menu bases are stored apart, so one missing address fails only the
     * calls that use it.
     */
    private fun location(path: String) = url(local.getLocationServerUrl(), path)
    private fun report(path: String) = url(local.getReportServerUrl(), path)
    private fun menu(path: String) = url(local.getMenuApiUrl(), path)

    /**
     * Trailing slashes on the base are trimmed, so base 'host//' and path '/api/driver/login' join
     * as 'host/api/driver/login'.
     */
    private fun url(base: String?, path: String): String {
        // Thrown before any request, e.g. 'No server address stored for /api/driver/login'.
        if (base.isNullOrEmpty()) throw AppException("No server address stored for $path")
        return base.trimEnd('/') + path
    }

    /**
     * The block hands the continuation to an ApiService method, which returns the value at once or
     * returns COROUTINE_SUSPENDED and resumes the continuation later.
     */
    private suspend fun <T> call(block: (Continuation<T>) -> Any?): T = try {
        suspendCoroutineUninterceptedOrReturn(block)
    } catch (e: HttpException) {
        // An error body that parses as a JSON object with a primitive errorCode, or else code,
        // becomes ApiError with that code and a primitive details: {"errorCode":401,"details":"x"}
        // gives ApiError("401", "x"). A non-primitive errorCode, even JSON null, stops code being
        // checked; that, a non-JSON or empty body, or no code gives AppException like 'Server
        // error 500' with the cause kept.
        throw e.response()?.errorBody()?.string()?.let { runCatching { JsonParser.parseString(it).asJsonObject }.getOrNull() }
            ?.let { o -> (o["errorCode"] ?: o["code"])?.takeIf { it.isJsonPrimitive }?.let { ApiError(it.asString, o["details"]?.takeIf { d -> d.isJsonPrimitive }?.asString) } }
            ?: AppException("Server error ${e.code()}", e)
    } catch (e: IOException) {
        // Connection failures become AppException 'No connection'; Gson errors in convert happen
        // outside call and are not mapped.
        throw AppException("No connection", e)
    }

    /**
     * The inline anonymous TypeToken captures the full reified type, so List<Banner> keeps Banner
     * as its element type; for Any? Gson builds maps, lists, doubles, strings and booleans.
     */
    private inline fun <reified T> convert(json: JsonElement): T = gson.fromJson(json, object : TypeToken<T>() {}.type)

    /**
     * A JSONObject is re-parsed into a Gson tree so its JSON content is sent; maps and other
     * bodies go as given.
     */
    private suspend inline fun <reified T> post(url: String, body: Any): T =
        convert(call { api.post(url, if (body is JSONObject) JsonParser.parseString(body.toString()) else body, it) })

    /**
     * With no query the GET carries an empty map.
     */
    private suspend inline fun <reified T> get(url: String, query: HashMap<String, Any> = HashMap()): T =
        convert(call { api.get(url, query, it) })

    /**
     * Blocking: execute() runs on the calling thread, so this must run off the main thread. The
     * client id and secret go as a client_credentials grant, a missing one as an empty string.
     * Only a parsed success body is saved; an error reply leaves the stored token as it was, and a
     * network failure throws.
     */
    fun refreshToken() {
        val body = hashMapOf<String, Any>(
            "grant_type" to "client_credentials",
            "client_id" to local.getClientId().orEmpty(),
            "client_secret" to local.getClientSecret().orEmpty()
        )
        api.refreshToken(server("/api/driver/refreshToken"), body, false).execute().body()?.let { local.saveTokenResponse(it) }
    }

    /**
     * The JSON reply becomes the declared type through convert: unknown keys are dropped and
     * missing ones keep whatever value the new instance starts with.
     */
    suspend fun postSignatureQuery(body: JSONObject): SignatureResponse = post(server("/api/driver/postSignatureQuery"), body)

    suspend fun cancelPricingBook(body: JSONObject): CancelResponse = post(server("/api/driver/cancelPricingBook"), body)

    /**
     * A HashMap body is passed as is; only JSONObject bodies are re-parsed.
     */
    suspend fun getBookStatus(params: HashMap<String, Any>): BookStatusResponse = post(server("/api/driver/getBookStatus"), params)

    /**
     * Returns the whole reply and stores nothing, unlike the fleetId and region overload further
     * down.
     */
    suspend fun fetchFleetInfo(body: JSONObject): FleetInfoResponse = post(server("/api/driver/getFleetInfo"), body)

    suspend fun getIntercityList(): ScheduleResponse = get(server("/api/driver/getIntercityList"))

    /**
     * Nothing from the reply is stored here; any trip in it is the caller's to keep.
     */
    suspend fun submitOffer(body: HashMap<String, Any>): OfferResponse = post(server("/api/driver/submitOffer"), body)

    /**
     * On the menu server; menuId and currencyISO go as query parameters.
     */
    suspend fun getMenuItems(menuId: String, currencyISO: String): MenuItemsResponse =
        get(menu("/api/driver/getMenuItems"), hashMapOf("menuId" to menuId, "currencyISO" to currencyISO))

    suspend fun callChauffeurEta(params: HashMap<String, Any>): StreetEtaResponse =
        post(server("/api/driver/callChauffeurEta"), params)

    suspend fun getHeatMapsLocation(params: HashMap<String, Any>): HeatMapsResponse =
        post(server("/api/driver/getHeatMapsLocation"), params)

    suspend fun noShow(body: JSONObject): ShiftStatus = post(server("/api/driver/noShow"), body)

    /**
     * Goes to the location server; the untyped reply is whatever Gson builds from the JSON.
     */
    suspend fun updateDriverLocation(params: HashMap<String, Any>): Any? =
        post(location("/api/driver/updateDriverLocation"), params)

    suspend fun callCheckCancelable(): CheckCancelableResponse = get(server("/api/driver/callCheckCancelable"))

    /**
     * The reply must be a JSON array; each element becomes a Banner.
     */
    suspend fun getBanners(params: HashMap<String, Any>): List<Banner> = post(server("/api/driver/getBanners"), params)

    suspend fun otherApps(params: HashMap<String, Any>): Any? = post(server("/api/driver/otherApps"), params)

    /**
     * Also on the location server.
     */
    suspend fun postLocationF1(body: JSONObject): Any? = post(location("/api/driver/postLocationF1"), body)

    suspend fun drop(body: JSONObject): BookStatusResponse = post(server("/api/driver/drop"), body)

    /**
     * Skips post and convert: ApiService's own method yields BonusResponse, while call still maps
     * its HTTP and connection failures.
     */
    suspend fun getBonusTopUp(params: HashMap<String, Any>): BonusResponse =
        call { api.getBonusTopUp(server("/api/driver/getBonusTopUp"), params, true, it) }

    suspend fun requestChangePaymentMethod(body: JSONObject): Any? =
        post(server("/api/driver/requestChangePaymentMethod"), body)

    suspend fun dropExtraDestination(body: JSONObject): DropResponse = post(server("/api/driver/dropExtraDestination"), body)

    suspend fun getBook(params: HashMap<String, Any>): BookInfoResponse = post(server("/api/driver/getBook"), params)

    /**
     * The inbox message id goes as the id query parameter.
     */
    suspend fun getInboxDetail(id: String): InboxContent = get(server("/api/driver/getInboxDetail"), hashMapOf("id" to id))

    suspend fun getStreetSharingEta(params: HashMap<String, Any>): StreetSharingEtaResponse =
        post(server("/api/driver/getStreetSharingEta"), params)

    suspend fun pushLanguage(params: HashMap<String, Any>): Any? = post(server("/api/driver/pushLanguage"), params)

    /**
     * PickupResponse is a SignatureResponse subclass with no fields of its own.
     */
    suspend fun pickup(body: JSONObject): PickupResponse = post(server("/api/driver/pickup"), body)

    /**
     * Typed ApiService method, like getBonusTopUp.
     */
    suspend fun getInboxUnread(params: HashMap<String, Any>): InboxUnreadResponse =
        call { api.getInboxUnread(server("/api/driver/getInboxUnread"), params, true, it) }

    suspend fun readInbox(body: JSONObject): Any? = post(server("/api/driver/readInbox"), body)

    suspend fun callStreetETA(params: HashMap<String, Any>): StreetEtaResponse =
        post(server("/api/driver/callStreetETA"), params)

    /**
     * ApiService converts the reply; call still maps failures.
     */
    suspend fun getBookingMarketPlace(params: HashMap<String, Any>): MarketplaceResponse =
        call { api.getListBookingMarketplace(server("/api/driver/getBookingMarketPlace"), params, true, it) }

    suspend fun getStripeLogin(): StripeResult = get(server("/api/driver/getStripeLogin"))

    suspend fun received(body: JSONObject): Any? = post(server("/api/driver/received"), body)

    suspend fun cancel(body: JSONObject): CancelResponse = post(server("/api/driver/cancel"), body)

    /**
     * The string is sent as the tripId query value, not as a body.
     */
    suspend fun getBookingsFinished(body: String): Trip =
        get(server("/api/driver/getBookingsFinished"), hashMapOf("tripId" to body))

    /**
     * The geo string is sent as the geo query value as given.
     */
    suspend fun getIntercityZoneName(body: String): IntercityZone =
        get(server("/api/driver/getIntercityZoneName"), hashMapOf("geo" to body))

    suspend fun getStripeOnBoarding(): StripeResult = get(server("/api/driver/getStripeOnBoarding"))

    /**
     * Puts code into the caller's own map before sending, so that map still holds it afterwards
     * and an earlier code is replaced.
     */
    suspend fun updateKeyReferralEdited(params: HashMap<String, Any>, code: String): ReferralInfo =
        post(server("/api/driver/updateKeyReferralEdited"), params.apply { put("code", code) })

    suspend fun cancelTripIntercity(body: JSONObject): CancelTripResponse =
        post(server("/api/driver/cancelTripIntercity"), body)

    /**
     * PasswordResult has no fields, so only success or a thrown error tells the caller anything.
     */
    suspend fun changePassword(body: JSONObject): PasswordResult = post(server("/api/driver/changePassword"), body)

    suspend fun removeBankProfile(params: HashMap<String, Any>): Any? = post(server("/api/driver/removeBankProfile"), params)

    /**
     * put changes the caller's JSONObject: balance true adds "balance": true and replaces any
     * earlier value.
     */
    suspend fun checkDriverBalance(body: JSONObject, balance: Boolean): BalanceResult =
        post(server("/api/driver/checkDriverBalance"), body.put("balance", balance))

    /**
     * A JSON array reply becomes the Vehicle list.
     */
    suspend fun getCars(body: JSONObject): List<Vehicle> = post(server("/api/driver/getCars"), body)

    suspend fun removeContact(params: HashMap<String, Any>): Any? = post(server("/api/driver/removeContact"), params)

    /**
     * This and the other call-wrapped ApiService methods get their typed reply from ApiService,
     * not from convert.
     */
    suspend fun checkBankingStatus(params: HashMap<String, Any>): BankingStatus =
        call { api.checkBankingStatus(server("/api/driver/checkBankingStatus"), params, true, it) }

    suspend fun getCashWalletHistory(params: HashMap<String, Any>): TransactionHistoryResponse =
        call { api.getCashWalletHistory(server("/api/driver/getCashWalletHistory"), params, true, it) }

    suspend fun resetPassword(params: HashMap<String, Any>): ResetPasswordResponse =
        post(server("/api/driver/resetPassword"), params)

    suspend fun updateOnTheWayDistance(body: JSONObject): Any? = post(server("/api/driver/updateOnTheWayDistance"), body)

    /**
     * The string goes as the bookId query value.
     */
    suspend fun getCancelAmount(body: String): CancelAmountResponse =
        get(server("/api/driver/getCancelAmount"), hashMapOf("bookId" to body))

    suspend fun getCashWalletInfo(params: HashMap<String, Any>): BonusResponse =
        call { api.getCashWalletInfo(server("/api/driver/getCashWalletInfo"), params, true, it) }

    /**
     * lat and lng are added only with a location, e.g. 10.5 and 106.7; without one just the code,
     * email, server name and country go. A returned fleetInfo is saved before the result reaches
     * the caller.
     */
    suspend fun checkFleetCode(code: String, email: String, serverName: String, location: Location?, country: String): FleetCodeResult =
        call<FleetCodeResult> { api.checkFleetCode(server("/api/driver/checkFleetCode"), hashMapOf<String, Any>("fleetCode" to code, "email" to email, "serverName" to serverName, "country" to country).apply { location?.let { put("lat", it.latitude); put("lng", it.longitude) } }, true, false, it) }
            .also { r -> r.fleetInfo?.let { local.saveFleetInfo(it) } }

    suspend fun checkIntercity(): CheckStatus = get(server("/api/driver/checkIntercity"))

    suspend fun getClientSecret(body: HashMap<String, Any>): ClientSecret = post(server("/api/driver/getClientSecret"), body)

    /**
     * The id goes in a one-entry map as vehicleId.
     */
    suspend fun setVehicle(id: String): VehicleResponse = post(server("/api/driver/setVehicle"), hashMapOf("vehicleId" to id))

    suspend fun checkIntercityInList(): CheckStatus = get(server("/api/driver/checkIntercityInList"))

    /**
     * The version is appended to the path as a query string: version 5.2 gives
     * .../getConfigRemote?version=5.2.
     */
    suspend fun getConfigRemote(version: String): ConfigRemote =
        call { api.getConfigRemote(server("/api/driver/getConfigRemote?version=$version"), false, it) }

    suspend fun getListCard(body: JSONObject): CardListResponse = post(server("/api/driver/getListCard"), body)

    suspend fun checkRequiredFields(params: HashMap<String, Any>): RequiredFieldsResult =
        call { api.checkRequiredFields(server("/api/driver/checkRequiredFields"), params, true, it) }

    /**
     * GET with an empty query.
     */
    suspend fun getListDispatchAssociate(): DispatchAssociateResponse = get(server("/api/driver/getListDispatchAssociate"))

    suspend fun getPosition(body: JSONObject): Any? = post(server("/api/driver/getPosition"), body)

    /**
     * departure and arrival go as query parameters; a JSON array reply becomes the route list.
     */
    suspend fun searchRoute(departure: String, arrival: String): List<RouteModel> =
        get(server("/api/driver/searchRoute"), hashMapOf("departure" to departure, "arrival" to arrival))

    /**
     * No parameters are sent; ApiService converts the reply.
     */
    suspend fun getContacts(): ContactsResponse = call { api.getContacts(server("/api/driver/getContacts"), true, it) }

    /**
     * An array reply becomes an ArrayList of DocumentItem.
     */
    suspend fun getDocuments(body: JSONObject): ArrayList<DocumentItem> = post(server("/api/driver/getDocuments"), body)

    /**
     * The string goes as the tripId query value, as in getBookingsFinished.
     */
    suspend fun getTripDetail(body: String): Trip = get(server("/api/driver/getTripDetail"), hashMapOf("tripId" to body))

    suspend fun sendMailApp(body: JSONObject): Any? = post(server("/api/driver/sendMailApp"), body)

    suspend fun acceptBooking(params: HashMap<String, Any>): AcceptBookResponse =
        post(server("/api/driver/acceptBooking"), params)

    suspend fun getContentShareReferral(params: HashMap<String, Any>): ContentShare =
        post(server("/api/driver/getContentShareReferral"), params)

    /**
     * ReceiptResult may carry a list or a single ticket.
     */
    suspend fun getReceipt(params: HashMap<String, Any>): ReceiptResult =
        call { api.getReceipt(server("/api/driver/getReceipt"), params, true, it) }

    /**
     * Adds all to the caller's own params map before sending.
     */
    suspend fun acceptJob(params: HashMap<String, Any>, all: Boolean): AcceptBookResponse =
        post(server("/api/driver/acceptJob"), params.apply { put("all", all) })

    suspend fun getListInbox(params: HashMap<String, Any>): InboxList =
        call { api.getListInbox(server("/api/driver/getListInbox"), params, true, it) }

    suspend fun getTicketDetail(body: JSONObject): TicketStatusResponse = post(server("/api/driver/getTicketDetail"), body)

    /**
     * ReferResponse has no fields, so the reply keeps no data.
     */
    suspend fun referUser(body: JSONObject): ReferResponse = post(server("/api/driver/referUser"), body)

    suspend fun sendSms(params: HashMap<String, Any>): Any? = post(server("/api/driver/sendSms"), params)

    /**
     * put adds all to the caller's JSONObject and returns that same object as the body.
     */
    suspend fun acceptBookingRequest(body: JSONObject, all: Boolean): AcceptBookResponse =
        post(server("/api/driver/acceptBookingRequest"), body.put("all", all))

    /**
     * The reply is a Retrofit Response, so a non-2xx status comes back in it instead of raising
     * HttpException; the caller must check isSuccessful.
     */
    suspend fun sendTrackOnline(trackOnline: JsonElement): Response<Void> =
        call { api.sendAnalyticsEvent(location("/api/driver/sendTrackOnline"), trackOnline, it) }

    /**
     * A Trip object is converted straight from the reply.
     */
    suspend fun acceptTrip(params: HashMap<String, Any>): Trip = post(server("/api/driver/acceptTrip"), params)

    /**
     * A JSON null reply gives null rather than an empty list.
     */
    suspend fun getListQueue(body: JSONObject): ArrayList<QueueItem>? = post(server("/api/driver/getListQueue"), body)

    suspend fun joinQueue(body: JSONObject): JoinQueueResult = post(server("/api/driver/joinQueue"), body)

    suspend fun leaveQueue(body: JSONObject): LeaveQueueResult = post(server("/api/driver/leaveQueue"), body)

    suspend fun deleteInbox(body: JSONObject): Any? = post(server("/api/driver/deleteInbox"), body)

    suspend fun getMyTrips(params: HashMap<String, Any>): TripsResponse = post(server("/api/driver/getMyTrips"), params)

    suspend fun updateAssociate(params: HashMap<String, Any>): Any? = post(server("/api/driver/updateAssociate"), params)

    suspend fun trackNotify(params: HashMap<String, Any>): Any? = post(server("/api/driver/trackNotify"), params)

    suspend fun getShortLink(params: HashMap<String, Any>): ShortLinkResponse = post(server("/api/driver/getShortLink"), params)

    // The new map-provider token is kept for MapProvider's proxy calls
    suspend fun getMapToken(body: JSONObject): TokenMapResponse =
        post<TokenMapResponse>(server("/api/driver/getMapToken"), body).also { r -> r.tokenMapProvider?.let { local.saveMapProviderToken(it) } }

    suspend fun getEarning(params: HashMap<String, Any>): EarningResponse =
        call { api.getEarning(server("/api/driver/getEarning"), params, true, it) }

    suspend fun getCustomerByPhone(params: HashMap<String, Any>): CustomerResponse =
        call { api.getCustomerByPhone(server("/api/driver/getCustomerByPhone"), params, true, it) }

    /**
     * Menu server, with a JSONObject body.
     */
    suspend fun getListItems(body: JSONObject): ArrayList<ListItem> = post(menu("/api/driver/getListItems"), body)

    suspend fun getReferralHistory(params: HashMap<String, Any>): ReferralHistory =
        post(server("/api/driver/getReferralHistory"), params)

    /**
     * page and tripType go as query parameters.
     */
    suspend fun getListRoute(page: Int, tripType: String): List<RouteModel> =
        get(server("/api/driver/getListRoute"), hashMapOf("page" to page, "tripType" to tripType))

    /**
     * fleetId may be null and is passed on as is.
     */
    suspend fun fetchVersionConfig(fleetId: String?): LogConfigResponse =
        call { api.logConfig(server("/api/driver/logConfig"), fleetId, false, it) }

    /**
     * A reply without fleetInfo throws NullPointerException before anything is saved; otherwise
     * the info is stored and returned.
     */
    suspend fun fetchFleetInfo(fleetId: String, region: String): FleetInfo =
        call<FleetDetailResponse> { api.getFleetInfoById(server("/api/driver/getFleetInfoById"), hashMapOf("fleetId" to fleetId, "region" to region), false, it) }
            .fleetInfo!!.also { local.saveFleetInfo(it) }

    /**
     * Posts to getUserByReferralToken; ReferrerResponse adds info, number and country to
     * SignatureResponse.
     */
    suspend fun fetchUserInfo(body: JSONObject): ReferrerResponse = post(server("/api/driver/getUserByReferralToken"), body)

    /**
     * Sends the whole list in one batch request.
     */
    suspend fun postNoThanks(list: ArrayList<HashMap<String, Any>>): Any? = call { api.submitBatchRequest(server("/api/driver/noThanks"), list, it) }

    /**
     * Socket counterpart: a noThanks event through SocketManager.
     */
    suspend fun postSocketNoThanks(body: JSONObject): Any? = socket.get().emitEvent<Any>("noThanks", body, Any::class.java)

    /**
     * Unlike most, the params map may hold null values.
     */
    suspend fun getUserInfo(params: HashMap<String, Any?>): UserInfoResponse = post(server("/api/driver/getUserInfo"), params)

    /**
     * Menu server too.
     */
    suspend fun getMenuDetail(params: HashMap<String, Any>): MenuDetailResponse = post(menu("/api/driver/getMenuDetail"), params)

    /**
     * The multipart part is sent alone and the raw JSON reply is converted here.
     */
    suspend fun uploadFaceMask(file: MultipartBody.Part): FaceMaskResult = convert(call { api.upload(server("/api/driver/uploadFaceMask"), file, it) })

    suspend fun logout(body: JSONObject): Any? = post(server("/api/driver/logout"), body)

    suspend fun getAboutSetting(params: HashMap<String, Any>): AboutSettingResponse =
        call { api.getAboutSetting(server("/api/driver/getAboutSetting"), params, true, it) }

    suspend fun updateStatusSetting(params: HashMap<String, Any>): DriverJob =
        post(server("/api/driver/updateStatusSetting"), params)

    suspend fun requestCabHailing(body: JSONObject): BookingValidation = post(server("/api/driver/requestCabHailing"), body)

    suspend fun getReferralReport(params: HashMap<String, Any>): ReferralReport =
        call { api.getReferralReport(server("/api/driver/getReferralReport"), params, true, it) }

    /**
     * The currency code goes as the currencyISO query value.
     */
    suspend fun getDefaultValueTopup(body: String): DefaultValueTopup =
        get(server("/api/driver/getDefaultValueTopup"), hashMapOf("currencyISO" to body))

    suspend fun getListTransactionHistory(params: HashMap<String, Any>): TransactionList =
        post(server("/api/driver/getListTransactionHistory"), params)

    suspend fun sendSos(sos: JSONObject): Any? = post(server("/api/driver/sendSos"), sos)

    suspend fun addContact(params: HashMap<String, Any>): Any? = post(server("/api/driver/addContact"), params)

    suspend fun startGroupBookings(params: HashMap<String, Any>): GroupBookingResponse =
        post(server("/api/driver/startGroupBookings"), params)

    suspend fun createCreditToken(body: JSONObject): CreditTokenResponse = post(server("/api/driver/createCreditToken"), body)

    suspend fun getBooksByGroup(params: HashMap<String, Any>): CustomerResponse =
        post(server("/api/driver/getBooksByGroup"), params)

    /**
     * All four values go as query parameters, e.g. page 1, limit 20.
     */
    suspend fun getTripList(page: Int, limit: Int, routeId: String, routeNumber: Int): List<Trip> =
        get(server("/api/driver/getTripList"), hashMapOf("page" to page, "limit" to limit, "routeId" to routeId, "routeNumber" to routeNumber))

    suspend fun getCreditToken(body: JSONObject): CreditTokenResult = post(server("/api/driver/getCreditToken"), body)

    /**
     * The reply gives success, like and stars, each null if missing.
     */
    suspend fun rateCustomer(body: JSONObject): RatingResponse = post(server("/api/driver/rateCustomer"), body)

    suspend fun getReport(params: HashMap<String, Any>): Report =
        call { api.getReport(server("/api/driver/getReport"), params, true, it) }

    /**
     * ProfileResponse declares no fields, only a nested Builder, so the reply keeps no data.
     */
    suspend fun editProfile(body: JSONObject): ProfileResponse = post(server("/api/driver/editProfile"), body)

    suspend fun getSettlementReport(params: HashMap<String, Any>): SettlementReport =
        call { api.getReportSettlement(server("/api/driver/getSettlementReport"), params, true, it) }

    suspend fun getWalletBalance(params: HashMap<String, Any>): WalletBalance =
        post(server("/api/driver/getWalletBalance"), params)

    suspend fun sendTip(body: JSONObject): TipResponse = post(server("/api/driver/sendTip"), body)

    /**
     * ApiService returns the list of strings directly; its uploadFile takes the image before data.
     */
    suspend fun uploadImage(image: MultipartBody.Part, data: RequestBody): List<String> =
        call { api.uploadFile(server("/api/driver/uploadImage"), image, data, it) }

    suspend fun requestPaymentStatus(body: JSONObject): Any? = post(server("/api/driver/requestPaymentStatus"), body)

    /**
     * Sent as tripId, type and date, the third argument becoming date.
     */
    suspend fun getRouteDetail(tripId: String, type: Int, body: String): RouteDetails =
        get(server("/api/driver/getRouteDetail"), hashMapOf("tripId" to tripId, "type" to type, "date" to body))

    suspend fun startTripIntercity(body: JSONObject): StartJobResponse = post(server("/api/driver/startTripIntercity"), body)

    suspend fun uploadDocumentStripe(params: HashMap<String, Any>): UploadedDocument =
        post(server("/api/driver/uploadDocumentStripe"), params)

    suspend fun getSosNumber(body: JSONObject): EmergencyStatus = post(server("/api/driver/getSosNumber"), body)

    /**
     * uploadBookingFiles takes data before the image, the reverse of uploadFile.
     */
    suspend fun uploadImageChat(image: MultipartBody.Part, data: RequestBody): List<String> =
        call { api.uploadBookingFiles(server("/api/driver/uploadImageChat"), data, image, it) }

    suspend fun getFlightInfo(params: HashMap<String, Any>): FlightInfoResponse =
        post(server("/api/driver/getFlightInfo"), params)

    suspend fun sendFeedback(body: JSONObject): FeedbackResponse = post(server("/api/driver/sendFeedback"), body)

    /**
     * Like uploadFaceMask, the raw reply is converted by convert.
     */
    suspend fun uploadAvatar(image: MultipartBody.Part): UploadResponse =
        convert(call { api.upload(server("/api/driver/uploadAvatar"), image, it) })

    suspend fun arriveBooking(body: JSONObject): BookStatusResponse = post(server("/api/driver/arriveBooking"), body)

    suspend fun getStripeDashboard(): StripeResult = get(server("/api/driver/getStripeDashboard"))

    suspend fun updateBankInfo(params: HashMap<String, Any>): BankVerification =
        post(server("/api/driver/updateBankInfo"), params)

    /**
     * Only code is read from the reply.
     */
    suspend fun getReferralCode(body: JSONObject): ReferralCodeResponse = post(server("/api/driver/getReferralCode"), body)

    suspend fun getIncentives(params: HashMap<String, Any>): IncentiveResponse =
        post(server("/api/driver/getIncentives"), params)

    suspend fun startBooking(body: JSONObject): StartJobResponse = post(server("/api/driver/startBooking"), body)

    /**
     * Location server, JSONObject body.
     */
    suspend fun sendLocationHistory(body: JSONObject): Any? = post(location("/api/driver/sendLocationHistory"), body)

    suspend fun getIncentiveHistory(params: HashMap<String, Any>): IncentiveResponse =
        post(server("/api/driver/getIncentiveHistory"), params)

    /**
     * PayoutHistory has no fields, so only whether this returns matters.
     */
    suspend fun getPayoutHistory(params: HashMap<String, Any>): PayoutHistory =
        post(server("/api/driver/getPayoutHistory"), params)

    suspend fun requestFaceMaskAuth(params: HashMap<String, Any>): FleetInfo.FaceMaskAuth =
        post(server("/api/driver/requestFaceMaskAuth"), params)

    suspend fun reportIssue(body: JSONObject): IssueResponse = post(server("/api/driver/reportIssue"), body)

    suspend fun updateDestination(body: JSONObject): Any? = post(server("/api/driver/updateDestination"), body)

    suspend fun getRewards(params: HashMap<String, Any>): RewardResponse = post(server("/api/driver/getRewards"), params)

    suspend fun updateSetting(params: HashMap<String, Any>): Any? = post(server("/api/driver/updateSetting"), params)

    suspend fun getDriverDocuments(params: HashMap<String, Any>): DriverDocuments =
        post(server("/api/driver/getDriverDocuments"), params)

    /**
     * NotificationList has no fields either; only success counts.
     */
    suspend fun getNotificationList(params: HashMap<String, Any>): NotificationList =
        post(server("/api/driver/getNotificationList"), params)

    /**
     * The app version goes under the key rv.
     */
    suspend fun login(username: String, password: String, deviceId: String, fleetId: String, version: String): LoginResponse =
        post(server("/api/driver/login"), hashMapOf("username" to username, "password" to password, "deviceId" to deviceId, "fleetId" to fleetId, "rv" to version))

    suspend fun checkVersion(body: JSONObject): VersionResponse = post(server("/api/driver/checkVersion"), body)

    suspend fun getFareEstimate(body: JSONObject): FareEstimate = post(server("/api/driver/getFareEstimate"), body)

    suspend fun getZoneList(params: HashMap<String, Any>): ZoneList = post(server("/api/driver/getZoneList"), params)

    suspend fun sendMeter(body: JSONObject): MeterResponse = post(server("/api/driver/sendMeter"), body)

    /**
     * A returned fleetInfo is saved, as in checkFleetCode.
     */
    suspend fun verifyFleet(code: String, email: String): FleetCodeResult =
        post<FleetCodeResult>(server("/api/driver/verifyFleet"), hashMapOf("fleetCode" to code, "email" to email))
            .also { r -> r.fleetInfo?.let { local.saveFleetInfo(it) } }

    suspend fun getBonusList(params: HashMap<String, Any>): BonusList = post(server("/api/driver/getBonusList"), params)

    suspend fun sendInvoice(body: JSONObject): InvoiceResponse = post(server("/api/driver/sendInvoice"), body)

    /**
     * The booking id goes as the bookId query value.
     */
    suspend fun getMessages(bookId: String): List<ChatMessage> =
        get(server("/api/driver/getMessages"), hashMapOf("bookId" to bookId))

    suspend fun getShiftHistory(params: HashMap<String, Any>): ShiftHistory =
        post(server("/api/driver/getShiftHistory"), params)

    suspend fun getInvoice(body: JSONObject): InvoiceDetail = post(server("/api/driver/getInvoice"), body)

    /**
     * On the location server. Inside here location(...) still calls the private base function,
     * since the String parameter can't be invoked.
     */
    suspend fun searchAddress(query: String, location: String): AddressResult =
        get(location("/api/mapProvider/place/autocomplete"), hashMapOf("input" to query, "location" to location))

    /**
     * The key is placeid, all lower case; PlaceDetail has no fields to keep the reply.
     */
    suspend fun getPlaceDetail(placeId: String): PlaceDetail =
        get(location("/api/mapProvider/place/details"), hashMapOf("placeid" to placeId))

    suspend fun getStatement(params: HashMap<String, Any>): Statement = post(server("/api/driver/getStatement"), params)

    suspend fun updateBookingStatus(body: JSONObject): Any? = post(server("/api/driver/updateBookingStatus"), body)

    suspend fun updateDeviceToken(params: HashMap<String, Any>): Any? = post(server("/api/driver/updateDeviceToken"), params)

    suspend fun getTipOptions(body: JSONObject): TipOptions = post(server("/api/driver/getTipOptions"), body)

    /**
     * The reply must be a bare JSON number for Gson to give an Int.
     */
    suspend fun getUnreadInboxCount(): Int = get(server("/api/driver/getUnreadInboxCount"))

    suspend fun getServerConfig(body: JSONObject): ServerConfigResponse = post(server("/api/driver/getServerConfig"), body)

    suspend fun checkBooking(body: JSONObject): BookingCheck = post(server("/api/driver/checkBooking"), body)

    /**
     * type goes as a query parameter; the reply must be a bare number.
     */
    suspend fun getPendingCount(type: Int): Int = get(server("/api/driver/getPendingCount"), hashMapOf("type" to type))

    /**
     * PlanResponse is fieldless, so no data comes back.
     */
    suspend fun getPlans(params: HashMap<String, Any>): PlanResponse = post(server("/api/driver/getPlans"), params)

    /**
     * The only call on the report server.
     */
    suspend fun sendLog(body: JSONObject): Any? = post(report("/api/driver/sendLog"), body)

    suspend fun updateTripRoute(body: JSONObject): Any? = post(server("/api/driver/updateTripRoute"), body)

    /**
     * PickupEta is fieldless, so no data comes back.
     */
    suspend fun getPickupEta(params: HashMap<String, Any>): PickupEta = post(server("/api/driver/getPickupEta"), params)

    /**
     * One batch request to the location server with the whole list.
     */
    suspend fun syncLocations(locations: ArrayList<HashMap<String, Any>>): Any? =
        call { api.submitBatchRequest(location("/api/driver/syncLocations"), locations, it) }

    suspend fun searchDispatchAssociate(params: HashMap<String, Any>): DispatchAssociateResponse =
        post(server("/api/driver/searchDispatchAssociate"), params)

    suspend fun checkBookingStatus(body: JSONObject): BookingCheck = post(server("/api/driver/checkBookingStatus"), body)

    suspend fun getGroupBooking(params: HashMap<String, Any>): GroupBooking =
        post(server("/api/driver/getGroupBooking"), params)

    suspend fun getTopUpHistory(params: HashMap<String, Any>): TopUpHistory =
        post(server("/api/driver/getTopUpHistory"), params)

    /**
     * Fresh IO.Options each time; without a stored device config the client id, host and topic all
     * go as null.
     */
    fun connectMqtt(server: String) {
        val mqtt = local.getDeviceConfig()
        socket.get().setup(gson, server, mqtt?.clientId, IO.Options(), mqtt?.host, mqtt?.topic)
    }

    /**
     * Each of these asks the one SocketManager instance the Lazy created.
     */
    fun disconnectMqtt() = socket.get().disconnect()

    fun isMqttConnected(): Boolean = socket.get().connected()

    fun getConnectionState(): ConnectionState = socket.get().getStatus()

    /**
     * Delegates to the socket manager's resetTimeout with the booking id.
     */
    fun subscribeBook(bookId: String) = socket.get().resetTimeout(bookId)

    /**
     * Passes this data source along with the queries, config and listener.
     */
    fun loadServerConfig(queries: JSONObject, config: ServerConfigResponse?, listener: ServerConfigResponse.Listener?) =
        socket.get().register(queries, config, listener, this)

    /**
     * Sent as the receivedMP socket event, not over REST.
     */
    suspend fun receivedMP(body: JSONObject): Any? = socket.get().emitEvent<Any>("receivedMP", body, Any::class.java)

    /**
     * Uses emitChat rather than emitEvent and may return null.
     */
    suspend fun chat(body: JSONObject): ChatMessage? = socket.get().emitChat("chat", body, ChatMessage::class.java)

    // dispatch
    suspend fun getSettingMarketplace(params: HashMap<String, Any>): MarketplaceSetting =
        call { api.getSettingMarketplace(server("/api/driver/getSettingMarketplace"), params, true, it) }
    // payment
    suspend fun translate(body: JSONObject): TranslationResponse = post(server("/api/driver/translate"), body)

    suspend fun postStreetQuery(body: JSONObject): WaypointResult = post(server("/api/driver/postStreetQuery"), body)
    // wallets
    suspend fun postWithdraw(params: HashMap<String, Any>): WithdrawResult = post(server("/api/driver/withdrawCashWallet"), params)

    /**
     * Calls the deleteCreditToken path.
     */
    suspend fun deleteCard(body: JSONObject): CreditTokenResult = post(server("/api/driver/deleteCreditToken"), body)

    /**
     * Path is topUpCreditWallet.
     */
    suspend fun topUp(body: JSONObject): TopUpResult = post(server("/api/driver/topUpCreditWallet"), body)

    /**
     * Path is topUpByWallet.
     */
    suspend fun topUpWallet(params: HashMap<String, Any>): TopUpGCashResponse = post(server("/api/driver/topUpByWallet"), params)

    /**
     * Params may hold nulls, as in getUserInfo.
     */
    suspend fun getDriverByPhone(params: HashMap<String, Any?>): CustomerResponse = post(server("/api/driver/getDriverByPhone"), params)

    suspend fun sendMoneyToDriver(params: HashMap<String, Any?>): TopUpResult = post(server("/api/driver/sendMoneyToDriver"), params)

    suspend fun topUpForCustomer(params: HashMap<String, Any?>): TopUpResult = post(server("/api/driver/topUpForCustomer"), params)
    // more
    suspend fun updateContact(params: HashMap<String, Any>): Any? = post(server("/api/driver/updateContact"), params)
}
