/*
 * SocketManager is the app's single entry point to the realtime server. It picks a transport (an
 * MQTT session or a socket.io wrapper), delegates connection and emit calls to it, and receives
 * that transport's callbacks as its SocketListener. On every open it registers handlers for the
 * server events listed in registerListeners, then logs in again through resendLogin, register and
 * handleAuthor, and reports the result through handleReconnectResult. Each pushed event becomes
 * some mix of an acknowledgement, database writes, a NotificationHandler call and an EventBus
 * post. The login parameters, listener and API source are kept in fields between calls so that
 * reconnects can replay the last login. All Rx timers live in one CompositeDisposable that
 * disconnect clears.
 */
package unnamed

import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.socket.client.IO
import io.socket.emitter.Emitter.Listener as EventListener
import okhttp3.OkHttpClient
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralvalix.driver.BaseApplication
import com.ralvalix.driver.ui.main.MainActivity
import com.ydrive.driver.R
import java.lang.reflect.Type
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * One instance serves the whole app. It implements MqttService, so callers use it like a
 * transport. It also implements SocketListener, so the transport that setup creates with `this`
 * reports open, error, reopen, loss and logging events back here.
 */
@Singleton
class SocketManager @Inject constructor(
    private val context: Context,
    private val notification: BookNotifier,
    private val dbSource: LocalDataRepository,
    private val bus: EventBus,
    private val gson: Gson,
    httpClient: OkHttpClient
) : MqttService, SocketListener {
    /**
     * This is assigned only in setup. connected, isAuthenticated, getStatus and disconnect check
     * isInitialized first. The other delegating methods (resume, clearPending, setAuthenticated,
     * on, id, the emit calls) read it directly, so setup must run before them or they throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var connection: MqttService
    /**
     * Holds the timer started by startConnectTimer, so that onReopen can cancel it before it opens
     * the main screen.
     */
    private var reconnectTimer: Disposable? = null
    /**
     * These are the register parameters from the last register call. resendLogin consumes them
     * once and nulls them, and onError drops them after a failed login, so the next open falls
     * back to the stored user's login.
     */
    private var pendingQueries: JSONObject? = null
    /**
     * This is a ready-made server response. While it is non-null, register skips the network
     * request and hands it straight to handleAuthor. A later register with null does not clear it.
     */
    private var loginRequest: ServerConfigResponse? = null
    private var apiService: RemoteDataSource? = null
    /**
     * This is the listener from the last register call. handleReconnectResult shows the
     * connection-error notification only when it is null. onError reports a failure only while it
     * is set, then clears it.
     */
    private var callback: ServerConfigResponse.Listener? = null
    /**
     * Counts consecutive reconnect attempts and sets their linear backoff: checkConnection waits
     * retryCount × 5000 ms, so the third attempt waits 15 s. A successful login in handleAuthor
     * resets it to 0.
     */
    private var retryCount = 0
    private val tag = SocketManager::class.java.simpleName

    /**
     * Maps a bookId to its running 30 s share-location timer. Every path that schedules a timer
     * cancels the old one first, so each book keeps at most one live timer.
     */
    private val timeoutTasks = HashMap<String, Disposable>()
    /**
     * Every timer created here is added to this container, so a single disconnect disposes all of
     * them at once, including the share-location and connect timers.
     */
    private val disposables = CompositeDisposable()

    /**
     * These calls set process-wide socket.io defaults. They must run before any socket is built,
     * and sockets are built later in setup, so every socket reuses the injected OkHttp client.
     */
    init {
        IO.setDefaultOkHttpWebSocketFactory(httpClient)
        IO.setDefaultOkHttpCallFactory(httpClient)
    }

    /**
     * Posts a reconnect ConnectionEvent with code 7, carrying the event, only when the server's
     * minRevSupport is newer than the app's built-in revision string. A null minRevSupport throws
     * at `!!`, and the catch below swallows that and any comparison error, so nothing is posted in
     * those cases.
     */
    private fun checkForceUpdate(e: ForceUpdate) {
        try {
            if (CurrencyFormatter.isServerVersionNewer(e.minRevSupport!!, "4.6.6100"))
                bus.post(ConnectionEvent("reconnect", 7, e))
        } catch (e: Exception) {
        }
    }

    /**
     * Tells the server that this device received the offered book, keyed by bookId and requestId.
     * The emit runs fire-and-forget on the IO dispatcher, and launchSafe discards any timeout or
     * offline failure.
     */
    private fun sendReceivedJob(book: Book) {
        val obj = JSONObject()
        obj.put("bookId", book.bookId)
        obj.put("requestId", book.requestId)
        CoroutineScope(ioDispatcher()).launchSafe {
            emitEvent<Any>("receivedJob", obj, Any::class.java)
        }
    }

    /**
     * A response without psgInfo is ignored completely, with no database write and no bus post.
     * The old timer is cancelled first, so a repeated update restarts the 30 s window instead of
     * stacking timers. A new timer is scheduled only while sharing is on, so turning sharing off
     * leaves no timer running.
     */
    private fun handleShareLocation(response: ShareLocationResponse) {
        val psgInfo = response.psgInfo ?: return
        cancelTimeout(response.bookId)
        dbSource.updateShareLocation(response.bookId, false, psgInfo.shareLocation, psgInfo.geo)
        if (psgInfo.shareLocation) scheduleTimeout(response.bookId)
        bus.post(response)
    }

    /**
     * Restarts the 30 s window for a book. For example, a call 20 s into the window moves the
     * timeout from 30 s to 50 s after the first schedule.
     */
    fun resetTimeout(bookId: String) {
        cancelTimeout(bookId)
        scheduleTimeout(bookId)
    }

    /**
     * Observable.timer emits once, after 30000 ms, on RxJava's computation scheduler. Writing the
     * map entry replaces any previous entry without disposing it, so callers must run
     * cancelTimeout first, as handleShareLocation and resetTimeout do.
     */
    private fun scheduleTimeout(bookId: String) {
        val t = timeoutTasks
        val f = Observable.timer(30000L, TimeUnit.MILLISECONDS)
            .subscribe({ tick ->
                onBookTimeout(bookId, tick)
            }, { error ->
                onTimeoutError(error)
            })
        // Adding the timer to the shared container means disconnect stops pending timeouts as
        // well, so no timeout fires after a disconnect.
        disposables.add(f)
        t[bookId] = f
    }

    /**
     * Persists the timeout flag and posts a synthetic response that carries only bookId and
     * timeout = true. Subscribers can therefore tell a local timeout apart from a server update,
     * which always comes through handleShareLocation.
     */
    private fun onBookTimeout(bookId: String, tick: Long) {
        dbSource.setShareLocationTimeout(bookId, true)
        val response = ShareLocationResponse()
        response.bookId = bookId
        response.timeout = true
        bus.post(response)
    }

    private fun onTimeoutError(error: Throwable) {
    }

    /**
     * Echoes an offered book back to the server as "receivedMP" with provider "offered". The geo
     * array is ordered longitude first, then latitude. Unlike sendReceivedJob, this emit is
     * wrapped in fetchWithErrorLogging instead of launchSafe.
     */
    private fun pushBookOffered(book: Book) {
        val obj = JSONObject()
        obj.put("bookId", book.bookId)
        obj.put("requestId", book.requestId)
        obj.put("bookFrom", book.bookFrom)
        val arr = JSONArray()
        arr.put(book.lng)
        arr.put(book.lat)
        obj.put("geo", arr)
        obj.put("provider", "offered")
        obj.put("distanceValue", book.distance)
        obj.put("estimateValue", book.estimate)
        obj.put("totalWithoutPromo", book.totalWithoutPromo)
        obj.put("etaFare", book.fare)
        CoroutineScope(ioDispatcher()).launch {
            fetchWithErrorLogging {
                emitEvent<Any>("receivedMP", obj, Any::class.java)
            }
        }
    }

    /**
     * The entry is removed before it is disposed, so the map never keeps a cancelled timer. An
     * unknown bookId is a no-op, and an already fired or cleared timer is skipped through
     * isDisposed.
     */
    private fun cancelTimeout(bookId: String) {
        val disposable = timeoutTasks.remove(bookId)
        if (disposable != null && !disposable.isDisposed) {
            try {
                disposable.dispose()
            } catch (ex: Throwable) {
            }
        }
    }

    /**
     * Chooses the transport from the stored device config. An MqttSession is used only when a
     * config exists, its active flag is exactly true and its host is non-empty; a null config, a
     * false or null flag, or an empty host gives a SocketWrapper. Each call builds a fresh
     * transport and replaces the field. checkConnection calls it again on every retry.
     */
    override fun setup(
        gson: Gson,
        url: String,
        clientId: String?,
        options: IO.Options?,
        host: String?,
        topic: String?
    ) {
        val mqtt = dbSource.getDeviceConfig()
        connection = if (mqtt == null || mqtt.active != true || mqtt.host.isNullOrEmpty())
            SocketWrapper(this) else MqttSession(getContext(), this)
        // built but not passed on; the caller's options are used
        val defaultOptions = IO.Options().apply {
            reconnection = false
            forceNew = false
            timeout = -1L
            query = "platform=android-driver"
            transports = arrayOf("websocket", "polling")
        }
        connection.setup(gson, url, clientId, options, host, topic)
    }

    override fun clearPending(action: String?) {
        connection.clearPending(action)
    }

    /**
     * A stored value of -1 disables the timer. Any other value N starts a one-shot timer that runs
     * handleConnectedSignal on the IO scheduler N seconds later; for example, 10 fires after 10 s
     * unless onReopen or disconnect disposes it first.
     */
    fun startConnectTimer() {
        val seconds = dbSource.getCancelTimeout()
        if (-1 != seconds) {
            val timer = Observable.timer(seconds.toLong(), TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .subscribe({ handleConnectedSignal() },
                    { handleConnectedError(it) })
            disposables.add(timer)
            reconnectTimer = timer
        }
    }

    /**
     * Applies a login response. Any returnCode other than 1 goes straight to handleReconnectResult
     * on the main thread, and nothing is saved. On 1 it marks the transport authenticated, resets
     * the retry backoff and requires a non-null info, which `!!` enforces. It then persists user,
     * operation and settings, possibly refetches user info, refreshes trips, resumes the
     * transport, and reports the result on the main thread.
     */
    private suspend fun handleAuthor(eventRequest: JSONObject, response: ServerConfigResponse, source: ServerConfigResponse.Listener?) {
        if (response.returnCode != 1) {
            withContext(Dispatchers.Main) { handleReconnectResult(source, response) }
            return
        }
        connection.setAuthenticated(true)
        retryCount = 0
        val userInfo = response.info!!
        // Login values from the outgoing request replace the server's copy on the user saved
        // below. resendLogin and checkConnection later rebuild their register parameters from that
        // stored user through getUserLogin.
        if (eventRequest.has("password")) userInfo.password = eventRequest.getString("password")
        if (eventRequest.has("username")) userInfo.userName = eventRequest.getString("username")
        if (eventRequest.has("deviceToken")) userInfo.deviceToken = eventRequest.getString("deviceToken")
        if (eventRequest.has("ime")) userInfo.imei = eventRequest.getString("ime")
        if (eventRequest.has("phone")) {
            val phone = eventRequest.getJSONObject("phone")
            if (phone.has("country")) userInfo.countryCode = phone.getString("country")
            if (phone.has("number")) userInfo.phoneNumber = phone.getString("number")
        }
        val rvs = response.rvsSetting
        val min = dbSource.getRvsSetting()
        val isDriver = response.isDriver
        val operation = response.operation
        // A non-null operation wipes every local booking, trip, group booking and the old
        // operation before the new one is saved. onReopen nulls the operation on a cached
        // loginRequest so that a replayed response skips this wipe.
        if (operation != null) {
            dbSource.deleteAllBooks()
            dbSource.clearTrips()
            dbSource.clearGroupBookings()
            dbSource.clearOperation()
            dbSource.saveOperation(operation, true)
        }
        // A missing imagesUrl is stored as an empty string rather than null.
        dbSource.saveImagesConfig(response.imagesUrl ?: "", isDriver, response.tokenMapProvider, response.mapUrl)
        // A refetch is needed on the first login, when no setting is stored yet, or when the
        // stored setting reports a change against the server's rvsSetting. applyUserInfo then
        // saves the new setting, so an unchanged setting skips the fetch next time.
        val updateMust = min == null || min.isChanged(rvs)

        if (updateMust) {
            // The login flag is read before saveUserInfo, so it reflects the state from before
            // this login.
            val loggedIn = dbSource.isLoggedIn()
            dbSource.saveUserInfo(userInfo)
            val requestJSON = JSONObject()
            requestJSON.put("rv", "4.6.6100")
            requestJSON.put("platform", "android")
            // A null apiService (register accepts one) yields a null info, just as a failed
            // request does.
            val info = fetchWithErrorLogging {
                apiService?.getUserInfo(jsonToHashMap(requestJSON))
            }

            // If the refetch fails, a driver who was already logged in continues with cached data.
            // A first-time login is reported through a default ServerConfigResponse and stops
            // here, before trips, resume or analytics.
            if (info != null) {
                applyUserInfo(info, rvs)
            } else if (!loggedIn) {
                withContext(Dispatchers.Main) { handleReconnectResult(source, ServerConfigResponse()) }
                return
            }
        }
        // Each bundle key becomes a Firebase Analytics user property. This is skipped entirely
        // when ReportManager.testServer is set.
        if (!ReportManager.testServer) {
            val bundle = Bundle()
            bundle.putString("userId", userInfo.userId)
            bundle.putString("fleetId", userInfo.fleetId)
            bundle.putString("phone", userInfo.phoneFormat?.full)
            bundle.putString("appName", "ride-co_d")
            bundle.keySet().forEach { FirebaseAnalytics.getInstance(getContext()).setUserProperty(it, bundle.getString(it)) }
        }
        // The user is saved here on both paths, whether or not the refetch branch ran.
        dbSource.saveUserInfo(userInfo)
        val last = dbSource.getLocationMode()
        val lastLocationMode = userInfo.locationMode
        // The stored mode is overwritten when the server value differs, and also when the server
        // value is null, which stores null.
        if (lastLocationMode == null || last != lastLocationMode) dbSource.setLocationMode(userInfo.locationMode)
        val userLanguage = userInfo.language
        if (!userLanguage.isNullOrEmpty()) dbSource.setLanguage(userLanguage)
        // Trips are refreshed before resume and before the result is posted, so reconnect
        // listeners already see the fresh local trips.
        getMyTrips()
        connection.resume()
        withContext(Dispatchers.Main) {
            handleReconnectResult(source, response)
        }
        // Subscribes this device to the fleet's inbox topic. Both listeners are empty, so the
        // outcome is ignored.
        FirebaseMessaging.getInstance().subscribeToTopic("${userInfo.fleetId}_inbox_d")
            .addOnCompleteListener {

            }
            .addOnFailureListener {

            }
    }

    /**
     * A failed login is reported only when the code is positive and a listener from register is
     * waiting. The report runs on the main dispatcher and then clears pendingQueries and callback,
     * so the next open logs in from the stored user. The generic error event is always posted,
     * whatever the code.
     */
    override fun onError(e: Exception?, code: Int) {
        if (code > 0 && callback != null) CoroutineScope(mainDispatcher).launch {
            handleReconnectResult(callback, ServerConfigResponse())
            pendingQueries = null
            callback = null
        }
        bus.post(ConnectionEvent("error"))
    }

    /**
     * Handlers are registered before the login is resent, so pushes and replies that arrive right
     * after register are not missed. This runs on each open.
     */
    override fun onOpen(vararg args: Any?) {
        Logger.logIfEnabled(tag, "onOpen")
        registerListeners()
        resendLogin()
    }

    private fun onUnavailable(args: Array<Any?>) {
        setOffline()
    }

    /**
     * Wipes all local data, stops every timer through disconnect, and lets the UI react to the
     * posted event.
     */
    private fun onDuplicatedAccount(args: Array<Any?>) {
        dbSource.clearAll(getContext())
        disconnect()
        bus.post(ConnectionEvent("duplicatedAccount"))
    }

    /**
     * Only the "kickOut" action does anything; every other action is ignored. When the code is
     * "inActive" and the server sent no message, a localized default message is filled in before
     * the data is wiped and the event is posted.
     */
    private fun onDoAnything(args: Array<Any?>) {
        val response = args[0] as DoAnyThingResponse
        if (response.action == "kickOut") {
            if (response.msg.isNullOrEmpty() && response.code == "inActive") response.msg =
                getContext().getString(
                    R.string.error_account_inactive
                )
            dbSource.clearAll(getContext())
            disconnect()
            bus.post(ConnectionEvent("doAnything", data = response))
        }
    }

    private fun onContinue(args: Array<Any?>) {
        val response = args[0] as CancelRejected
        sendAck(response.id)
        NotificationHandler.onCancelRejected(response, dbSource, notification, getContext())
    }

    private fun onAccepted(args: Array<Any?>) {
        val response = args[0] as BookCanceledEvent
        sendAck(response.id)
        NotificationHandler.onBookCanceledByOther(response, dbSource, notification, getContext())
    }

    private fun onRating(args: Array<Any?>) {
        val response = args[0] as RatingResponse
        response.like?.let { dbSource.setLike(it) }
        response.stars?.let { dbSource.saveUserRating(it) }
    }

    private fun onStripeConnectStatus(args: Array<Any?>) {
        val response = args[0] as StripeConnectEvent
        sendAck(response.id)
        NotificationHandler.notifyStripeConnect(response, notification, dbSource, getContext())
    }

    private fun onIncident(args: Array<Any?>) {
        val response = args[0] as IncidentEvent
        sendAck(response.id)
        NotificationHandler.onBookIncident(response, dbSource, notification, getContext())
    }

    private fun onEditBooking(args: Array<Any?>) {
        val response = args[0] as EditEvent
        sendAck(response.id)
        NotificationHandler.onBookEdited(response, dbSource, notification, getContext())
    }

    private fun onComplete(args: Array<Any?>) {
        val response = args[0] as CompleteEvent
        sendAck(response.id)
        NotificationHandler.onBookCompleted(response, dbSource, notification, getContext())
    }

    /**
     * Clears the transport's pending "complete" entry before posting the payment result.
     */
    private fun onCompleteResult(args: Array<Any?>) {
        connection.clearPending("complete")
        bus.post(args[0] as PaymentResponse)
    }

    private fun onUpdateDestinationPsg(args: Array<Any?>) {
        val response = args[0] as DestinationChangeEvent
        sendAck(response.id)
        NotificationHandler.onDispatcherDestinationChanged(
            1,
            response,
            dbSource,
            notification,
            getContext()
        )
    }

    /**
     * Identical to onUpdateDestinationPsg except that it passes 3 instead of 1 as the first
     * argument to the handler.
     */
    private fun onUpdateDestinationMD(args: Array<Any?>) {
        val response = args[0] as DestinationChangeEvent
        sendAck(response.id)
        NotificationHandler.onDispatcherDestinationChanged(
            3,
            response,
            dbSource,
            notification,
            getContext()
        )
    }

    private fun onUpdateExtraDestinationPsg(args: Array<Any?>) {
        val response = args[0] as DestinationChangeEvent
        sendAck(response.id)
        NotificationHandler.onExtraDestinationChanged(1, response, dbSource, notification, getContext())
    }

    /**
     * Unlike most handlers, this one sends no ack and posts the payload unchanged.
     */
    private fun onNewPaymentMethod(args: Array<Any?>) {
        bus.post(args[0] as OtherPaymentResponse)
    }

    private fun onEndShift(args: Array<Any?>) {
        setOffline()
    }

    private fun onChangeConfigDrv(args: Array<Any?>) {
        applyConfig(args[0] as ChangeConfigResponse)
    }

    /**
     * Only an explicit false for standInQueue clears the stored queue state; a null leaves it. All
     * flags, nulls included, are passed through to saveDriverAppFlags, and ConfigChangedEvent is
     * posted afterwards.
     */
    private fun applyConfig(config: ChangeConfigResponse) {
        val carHailing = config.carHailing
        val licensePlate = config.licensePlate
        val standInQueue = config.standInQueue
        val hardwareMeter = config.hardwareMeter
        val format24Hour = config.format24Hour
        val multipleOptions = config.multipleOptions
        val googleAddress = config.googleAddress
        val arrive = config.arrive
        val arriveValue = arrive?.value
        val arriveLimited = arrive?.isLimited
        val showEnterCard = config.showEnterCard
        if (standInQueue == false) {
            dbSource.saveQueueState(false, null, null)
        }
        dbSource.saveDriverAppFlags(
            carHailing, licensePlate, standInQueue, hardwareMeter, multipleOptions, arriveValue,
            arriveLimited, googleAddress, format24Hour, showEnterCard
        )
        bus.post(ConfigChangedEvent())
    }

    private fun onNewInbox(args: Array<Any?>) {
        val response = args[0] as Notification2
        sendAck(response.id)
        NotificationHandler.notifyInbox(response, dbSource, notification, getContext())
    }

    /**
     * Resets the notifier's book state; the payload is not read.
     */
    private fun onSetBookIn(args: Array<Any?>) {
        notification.resetBookState(dbSource)
    }

    private fun onNewAssignedTrip(args: Array<Any?>) {
        val response = args[0] as TripEvent
        sendAck(response.id)
        NotificationHandler.notifyTripAssigned(response, dbSource, notification, getContext())
    }

    private fun onSos(args: Array<Any?>) {
        connection.clearPending("sos")
    }

    private fun onChatReceived(args: Array<Any?>) {
        val response = args[0] as ChatEvent
        sendAck(response.id)
        NotificationHandler.notifyChatMessage(response, dbSource, notification, getContext())
    }

    private fun onTopupSuccessful(args: Array<Any?>) {
        val response = args[0] as CreditWalletModel
        sendAck(response.id)
        NotificationHandler.notifyTopUpResult(response, notification, getContext())
    }

    private fun onForceUpdate(args: Array<Any?>) {
        checkForceUpdate(args[0] as ForceUpdate)
    }

    /**
     * Both this and isAuthenticated return false before setup instead of throwing.
     */
    override fun connected(): Boolean = ::connection.isInitialized && connection.connected()

    override fun isAuthenticated(): Boolean = ::connection.isInitialized && connection.isAuthenticated()

    /**
     * Binds each server event name to the model type that the transport deserializes args[0] into.
     * Every handler casts args[0] to that same type, so a name bound to the wrong type throws
     * ClassCastException at runtime. Most handlers send an "ack" with the payload id before
     * acting.
     */
    private fun registerListeners() {
        on<Book>("rqJob", EventListener { args ->
            onRqJob(args)
        }, Book::class.java)
        on<Book>("rqJobPre", EventListener { args ->
            onRqJobPre(args)
        }, Book::class.java)
        on<BookWrapper>("assignedJob", EventListener { args ->
            onAssignedJob(args)
        }, BookWrapper::class.java)
        on<CancelEvent>("cancel", EventListener { args ->
            onCancel(args)
        }, CancelEvent::class.java)
        on<BookCancelResultResponse>("cancelResult", EventListener { args ->
            onCancelResult(args)
        }, BookCancelResultResponse::class.java)
        on<BookCancelResultResponse>("driver_cancel_result", EventListener { args ->
            onDriverCancelResult(args)
        }, BookCancelResultResponse::class.java)
        on<TokenMapResponse>("getTokenMapProvider", EventListener { args ->
            onGetTokenMapProvider(args)
        }, TokenMapResponse::class.java)
        on<Any>("unavailable", EventListener { args ->
            onUnavailable(args)
        }, Any::class.java)
        on<Any>("duplicatedAccount", EventListener { args ->
            onDuplicatedAccount(args)
        }, Any::class.java)
        on<DoAnyThingResponse>("doAnything", EventListener { args ->
            onDoAnything(args)
        }, DoAnyThingResponse::class.java)
        on<CancelRejected>("continue", EventListener { args ->
            onContinue(args)
        }, CancelRejected::class.java)
        on<BookCanceledEvent>("accepted", EventListener { args ->
            onAccepted(args)
        }, BookCanceledEvent::class.java)
        on<RatingResponse>("rating", EventListener { args ->
            onRating(args)
        }, RatingResponse::class.java)
        on<IncidentEvent>("incident", EventListener { args ->
            onIncident(args)
        }, IncidentEvent::class.java)
        on<EditEvent>("editBooking", EventListener { args ->
            onEditBooking(args)
        }, EditEvent::class.java)
        on<CompleteEvent>("complete", EventListener { args ->
            onComplete(args)
        }, CompleteEvent::class.java)
        on<PaymentResponse>("completeResult", EventListener { args ->
            onCompleteResult(args)
        }, PaymentResponse::class.java)
        on<DestinationChangeEvent>("updateDestinationPsg", EventListener { args ->
            onUpdateDestinationPsg(args)
        }, DestinationChangeEvent::class.java)
        on<DestinationChangeEvent>("updateExtraDestinationPsg", EventListener { args ->
            onUpdateExtraDestinationPsg(args)
        }, DestinationChangeEvent::class.java)
        on<DestinationChangeEvent>("updateDestinationMD", EventListener { args ->
            onUpdateDestinationMD(args)
        }, DestinationChangeEvent::class.java)
        on<OtherPaymentResponse>("new_payment_method", EventListener { args ->
            onNewPaymentMethod(args)
        }, OtherPaymentResponse::class.java)
        on<Any>("endShift", EventListener { args ->
            onEndShift(args)
        }, Any::class.java)
        on<ChangeConfigResponse>("changeConfigDrv", EventListener { args ->
            onChangeConfigDrv(args)
        }, ChangeConfigResponse::class.java)
        // A TypeToken keeps the element type of the list, which a plain class literal loses to
        // erasure, so Gson can build VehicleType items.
        val type = object : TypeToken<List<VehicleType?>?>() {}.type
        on<List<VehicleType>>("changeSettingVT", EventListener { args ->
            onChangeSettingVT(args)
        }, type)
        on<FleetInfo>("changeSettingPayment", EventListener { args ->
            onChangeSettingPayment(args)
        }, FleetInfo::class.java)
        on<Notification2>("newInbox", EventListener { args ->
            onNewInbox(args)
        }, Notification2::class.java)
        on<CreditWalletModel>("topupSuccessful", EventListener { args ->
            onTopupSuccessful(args)
        }, CreditWalletModel::class.java)
        on<Any>("sos", EventListener { args ->
            onSos(args)
        }, Any::class.java)
        on<ChatEvent>("chat", EventListener { args ->
            onChatReceived(args)
        }, ChatEvent::class.java)
        on<ForceUpdate>("forceUpdate", EventListener { args ->
            onForceUpdate(args)
        }, ForceUpdate::class.java)
        // Both "f4" and "updateShareLocation" lead to handleShareLocation. onEvent also leaves
        // "f4" traffic out of the log.
        on<ShareLocationResponse>("f4", EventListener { args ->
            onShareLocationResponse(args)
        }, ShareLocationResponse::class.java)
        on<ShareLocationResponse>("updateShareLocation", EventListener { args ->
            onUpdateShareLocation(args)
        }, ShareLocationResponse::class.java)
        on<NoteEvent>("editNoteBooking", EventListener { args ->
            onEditNoteBooking(args)
        }, NoteEvent::class.java)
        on<FlightEvent>("flightNotification", EventListener { args ->
            onFlightNotification(args)
        }, FlightEvent::class.java)
        on<KickOutModel>("kickOutQueue", EventListener { args ->
            onKickoutQueue(args)
        }, KickOutModel::class.java)
        on<QueueJoinModel>("enter_queue", EventListener { args ->
            onEnterQueue(args)
        }, QueueJoinModel::class.java)
        on<JoinQueueResult>("force_enter_queue", EventListener { args ->
            onForceEnterQueue(args)
        }, JoinQueueResult::class.java)
        on<Book>("newJob", EventListener { args ->
            onNewJob(args)
        }, Book::class.java)
        on<BookWrapper>("assignBookingToTrip", EventListener { args ->
            onAssignBookingToTrip(args)
        }, BookWrapper::class.java)
        on<TripCanceledEvent>("updateTrip", EventListener { args ->
            onUpdateTrip(args)
        }, TripCanceledEvent::class.java)
        on<BookWrapper>("newAssignedJob", EventListener { args ->
            onNewAssignedJob(args)
        }, BookWrapper::class.java)
        on<ReassignEvent>("assignedJobToAnother", EventListener { args ->
            onAssignedJobToAnother(args)
        }, ReassignEvent::class.java)
        on<TripEvent>("newAssignedTrip", EventListener { args ->
            onNewAssignedTrip(args)
        }, TripEvent::class.java)
        on<TripEvent>("assignedTripToAnother", EventListener { args ->
            onAssignedTripToAnother(args)
        }, TripEvent::class.java)
        on<NotificationModel>("activated", EventListener { args ->
            onActivated(args)
        }, NotificationModel::class.java)
        on<ModelEvent>("updateRemainingAmount", EventListener { args ->
            onUpdateRemainingAmount(args)
        }, ModelEvent::class.java)
        on<NotificationModel>("completedProfile", EventListener { args ->
            onCompletedProfile(args)
        }, NotificationModel::class.java)
        on<NotificationModel>("incompleteProfile", EventListener { args ->
            onIncompleteProfile(args)
        }, NotificationModel::class.java)
        on<KeyValueItem>("popup", EventListener { args ->
            onPopup(args)
        }, KeyValueItem::class.java)
        on<WalletEvent>("updateWalletBalance", EventListener { args ->
            onUpdateWalletBalance(args)
        }, WalletEvent::class.java)
        on<AddCardSenangpayResponse>("add_card_senangpay", EventListener { args ->
            onAddCardSenangpay(args)
        }, AddCardSenangpayResponse::class.java)
        on<Any>("setBookIn", EventListener { args ->
            onSetBookIn(args)
        }, Any::class.java)
        on<DriverJob>("operation", EventListener { args ->
            onOperation(args)
        }, DriverJob::class.java)
        on<GroupUpdate>("newAssignedGroup", EventListener { args ->
            onNewAssignedGroup(args)
        }, GroupUpdate::class.java)
        on<GroupUpdate>("unassignedDriver", EventListener { args ->
            onUnassignedDriver(args)
        }, GroupUpdate::class.java)
        on<GroupUpdate>("addedNewBookingToGroup", EventListener { args ->
            onAddedNewBookingToGroup(args)
        }, GroupUpdate::class.java)
        on<GroupUpdate>("removedBookingFromGroup", EventListener { args ->
            onRemovedBookingFromGroup(args)
        }, GroupUpdate::class.java)
        on<GroupUpdate>("ungroup", EventListener { args ->
            onUngroup(args)
        }, GroupUpdate::class.java)
        on<GroupUpdate>("canceledBookingInGroup", EventListener { args ->
            onCanceledBookingInGroup(args)
        }, GroupUpdate::class.java)
        on<GroupUpdate>("assignedGroupToAnother", EventListener { args ->
            onAssignedGroupToAnother(args)
        }, GroupUpdate::class.java)
        on<TopUpEvent>("driverTopUpForDriverByWallet", EventListener { args ->
            onDriverTopUpForDriverByWallet(args)
        }, TopUpEvent::class.java)
        on<ShiftStatus>("noShowByOperator", EventListener { args ->
            onNoShowByOperator(args)
        }, ShiftStatus::class.java)
        on<StripeConnectEvent>("stripeConnectStatus", EventListener { args ->
            onStripeConnectStatus(args)
        }, StripeConnectEvent::class.java)
        on<AcceptBookResponse>("accept_success", EventListener { args ->
            onAcceptSuccess(args)
        }, AcceptBookResponse::class.java)
    }

    /**
     * Differs from onCancelResult only in the pending key it clears ("driver_cancel" instead of
     * "cancel"). Both then share handleCancelResult.
     */
    private fun onDriverCancelResult(args: Array<Any?>) {
        connection.clearPending("driver_cancel")
        handleCancelResult(args[0] as BookCancelResultResponse)
    }

    /**
     * All seven group handlers follow the same pattern: ack the id, then forward the group info
     * with the event name as the action string.
     */
    private fun onRemovedBookingFromGroup(objects: Array<Any?>) {
        val notification = objects[0] as GroupUpdate
        sendAck(notification.id)
        postGroupNotification(notification, "removedBookingFromGroup")
    }

    private fun onAssignedGroupToAnother(objects: Array<Any?>) {
        val notification = objects[0] as GroupUpdate
        sendAck(notification.id)
        postGroupNotification(notification, "assignedGroupToAnother")
    }

    private fun onUnassignedDriver(objects: Array<Any?>) {
        val notification = objects[0] as GroupUpdate
        sendAck(notification.id)
        postGroupNotification(notification, "unassignedDriver")
    }

    private fun onCanceledBookingInGroup(objects: Array<Any?>) {
        val notification = objects[0] as GroupUpdate
        sendAck(notification.id)
        postGroupNotification(notification, "canceledBookingInGroup")
    }

    private fun onAddedNewBookingToGroup(objects: Array<Any?>) {
        val notification = objects[0] as GroupUpdate
        sendAck(notification.id)
        postGroupNotification(notification, "addedNewBookingToGroup")
    }

    private fun onUngroup(objects: Array<Any?>) {
        val notification = objects[0] as GroupUpdate
        sendAck(notification.id)
        postGroupNotification(notification, "ungroup")
    }

    private fun onNewAssignedGroup(objects: Array<Any?>) {
        val groupBooking = objects[0] as GroupUpdate
        sendAck(groupBooking.id)
        postGroupNotification(groupBooking, "newAssignedGroup")
    }

    private fun postGroupNotification(group: GroupUpdate, action: String) {
        NotificationHandler.notifyGroupUpdate(group.info, dbSource, notification, getContext(), action)
    }

    /**
     * Clearing the container disposes every timer, including the connect timer and all
     * share-location timeouts. Before setup, only the timers are cleared. Coroutines already
     * launched on their own CoroutineScope are not cancelled here.
     */
    override fun disconnect() {
        disposables.clear()
        if (::connection.isInitialized) connection.disconnect()
    }

    override fun onReconnecting(reason: Any?) {
        bus.post(ConnectionEvent("reconnecting"))
    }

    /**
     * Loss of the connection starts the delayed re-init and re-login in checkConnection.
     */
    override fun onConnectionLost() {
        checkConnection()
    }

    override fun resume() {
        connection.resume()
    }

    /**
     * Builds a log entry for traffic on the transport. "f4" and "f1" are never logged. SENT and
     * TIMEOUT payloads are stored under "body" and everything else under "response"; the request
     * id, rpTime and data are lifted to the top level.
     */
    override fun onEvent(event: EventType, action: String, dataEmitted: Any?) {

        if (action in listOf("f4", "f1")) return

        val dataType = when (event) {
            EventType.SENT, EventType.TIMEOUT -> "body"
            else -> "response"
        }

        val dataLogging = JSONObject()
        if (dataEmitted is JSONObject) {
            if (dataEmitted.has("x-request-id")) dataLogging
                .put("x-request-id", dataEmitted["x-request-id"])
            if (dataEmitted.has("rpTime")) dataLogging
                .put("rpTime", dataEmitted["rpTime"])
            if (dataEmitted.has("data")) dataLogging
                .put("data", dataEmitted["data"])

            // The payload is copied through a toString round trip before masking, so the object
            // that was actually emitted keeps its sensitive fields.
            val copy = JSONObject(dataEmitted.toString())
            maskSensitiveFields(copy)
            dataLogging.put(dataType, copy)
        } else {
            // A payload that is not a JSONObject, such as a string, list or null, is wrapped in a
            // one-element array under the same key.
            dataLogging.put(dataType, JSONArray().put(dataEmitted))
        }
        dataLogging.put("type", event.toString())
        logSocketEvent(action, dataLogging)
    }

    /**
     * Cancels the pending connect timer so that a successful reopen does not launch the main
     * screen. It also nulls the operation on the cached loginRequest, so replaying it through
     * register cannot trigger the wipe of local bookings in handleAuthor. Then it logs in again.
     */
    override fun onReopen(vararg objects: Any?) {
        Logger.logIfEnabled(tag, "reOpen")

        if (reconnectTimer != null && !reconnectTimer!!.isDisposed) reconnectTimer!!.dispose()
        reconnectTimer = null
        loginRequest?.operation = null

        resendLogin()
    }

    override fun onEventError(event: String, errorCode: String?, data: Any?) {
        // A Throwable is logged as its full stack trace text, a String as it is, and anything else
        // as a null stacktrace.
        val errorString = when (data) {
            is Throwable -> Log.getStackTraceString(data)
            is String -> data
            else -> null
        }

        val dataLogging = JSONObject()
        dataLogging.put("error", errorCode)
        dataLogging.put("stacktrace", errorString)
        logSocketEvent(event, dataLogging)
    }

    override fun setAuthenticated(authenticated: Boolean) {
        connection.setAuthenticated(authenticated)
    }

    override fun <S> on(event: String, listener: EventListener, dataType: Type) {
        connection.on<S>(event, listener, dataType)
    }

    override fun setActive(active: Boolean) {
        connection.setActive(active)
    }

    override fun id(): String {
        return connection.id()
    }

    override fun getStatus(): ConnectionState {
        // Reports NOT_CONNECTED until setup has created a transport.
        return if (::connection.isInitialized) connection.getStatus() else ConnectionState.NOT_CONNECTED
    }

    override suspend fun <S> emitRequest(action: String, data: Any?, type: Type): S? {
        return connection.emitRequest(action, data, type)
    }

    override suspend fun <S> emitEvent(action: String, data: Any?, type: Type): S? {
        return connection.emitEvent(action, data, type)
    }

    override suspend fun <S> emitAuthorized(action: String, data: Any?, type: Type): S? {
        return connection.emitAuthorized(action, data, type)
    }

    override suspend fun <S> emitMessage(action: String, data: Any?, type: Type): S? {
        return connection.emitMessage(action, data, type)
    }

    override suspend fun <S> emitWithFlag(action: String, data: Any?, type: Type, flag: Boolean): S? {
        return connection.emitWithFlag(action, data, type, flag)
    }

    /**
     * When the session is not authenticated, awaiting the already-failed deferred throws
     * SocketTimeoutException, so callers must catch it rather than expect a null result.
     */
    suspend fun emitChat(action: String, data: JSONObject, type: Class<ChatMessage>): ChatMessage? {
        if (isAuthenticated()) {
            return emitAuthorized(action, data, type)
        }
        val deferred = CompletableDeferred<ChatMessage>()
        deferred.completeExceptionally(SocketTimeoutException("chat is un authenticated"))
        return deferred.await()
    }

    /**
     * onRqJob and onRqJobPre behave the same: confirm receipt to the server, then hand the book to
     * NotificationHandler. Neither sends an "ack".
     */
    private fun onRqJob(args: Array<Any?>) {
        val book = args[0] as Book
        sendReceivedJob(book)
        NotificationHandler.notifyBook(book, dbSource, notification)
    }

    private fun onRqJobPre(args: Array<Any?>) {
        val book = args[0] as Book
        sendReceivedJob(book)
        NotificationHandler.notifyBook(book, dbSource, notification)
    }

    /**
     * A wrapper without info is acked only. Otherwise the book is marked as an assigned job with
     * updateStatus 2 before both the bus post and the notification, so both see the same flags.
     */
    private fun onAssignedJob(args: Array<Any?>) {
        val response = args[0] as BookWrapper
        sendAck(response.id)
        val info = response.info ?: return
        sendReceivedJob(info)
        info.isAssignedJob = true
        info.updateStatus = 2
        bus.post(BookUpdatedEvent(info))
        NotificationHandler.notifyBook(info, dbSource, notification)
    }

    private fun onNewAssignedJob(args: Array<Any?>) {
        val response = args[0] as BookWrapper
        sendAck(response.id)
        NotificationHandler.notifyOrderAssigned(
            response.info,
            dbSource,
            notification,
            getContext()
        )
    }

    private fun onCancel(args: Array<Any?>) {
        val response = args[0] as CancelEvent
        sendAck(response.id)
        NotificationHandler.onBookCanceled(response, dbSource, notification, getContext())
    }

    private fun onCancelResult(args: Array<Any?>) {
        connection.clearPending("cancel")
        handleCancelResult(args[0] as BookCancelResultResponse)
    }

    /**
     * A returnCode of 1 requires a non-null token, which `!!` enforces; other codes are ignored.
     */
    private fun onGetTokenMapProvider(args: Array<Any?>) {
        val response = args[0] as TokenMapResponse
        if (response.returnCode == 1) dbSource.saveMapProviderToken(response.tokenMapProvider!!)
    }

    private fun onShareLocationResponse(args: Array<Any?>) {
        handleShareLocation(args[0] as ShareLocationResponse)
    }

    private fun onUpdateShareLocation(args: Array<Any?>) {
        handleShareLocation(args[0] as ShareLocationResponse)
    }

    private fun onEditNoteBooking(args: Array<Any?>) {
        val response = args[0] as NoteEvent
        NotificationHandler.onNoteChanged(response, dbSource, notification, getContext())
    }

    private fun onFlightNotification(args: Array<Any?>) {
        val response = args[0] as FlightEvent
        sendAck(response.id)
        NotificationHandler.notifyFlightEvent(response, dbSource, notification, getContext())
    }

    private fun onKickoutQueue(args: Array<Any?>) {
        val response = args[0] as KickOutModel
        sendAck(response.id)
        NotificationHandler.notifyWalletUpdate(response, notification, dbSource)
    }

    private fun onEnterQueue(args: Array<Any?>) {
        val response = args[0] as QueueJoinModel
        sendAck(response.id)
        NotificationHandler.notifyAlert(response, notification)
    }

    private fun onForceEnterQueue(args: Array<Any?>) {
        val response = args[0] as JoinQueueResult
        sendAck(response.id)
        NotificationHandler.notifyAnnouncement(response, notification, dbSource)
    }

    /**
     * No ack is sent for a new job. The offer is echoed back through pushBookOffered only when the
     * notifier is not already busy notifying.
     */
    private fun onNewJob(args: Array<Any?>) {
        val book = args[0] as Book
        NotificationHandler.onBookReceived(book, dbSource, notification, false)
        if (notification.isNotifying().not()) pushBookOffered(book)
    }

    private fun onAssignBookingToTrip(args: Array<Any?>) {
        val response = args[0] as BookWrapper
        sendAck(response.id)
        NotificationHandler.notifyIntercityAssigned(response, dbSource, notification, getContext())
    }

    private fun onUpdateTrip(args: Array<Any?>) {
        val response = args[0] as TripCanceledEvent
        NotificationHandler.onTripCanceled(response, dbSource, notification, getContext())
    }

    private fun onAssignedJobToAnother(args: Array<Any?>) {
        val response = args[0] as ReassignEvent
        sendAck(response.id)
        NotificationHandler.notifyBookAssignedOther(response, dbSource, notification, getContext())
    }

    private fun onAssignedTripToAnother(args: Array<Any?>) {
        val response = args[0] as TripEvent
        sendAck(response.id)
        NotificationHandler.notifyTripReassigned(response, dbSource, notification, getContext())
    }

    private fun onActivated(args: Array<Any?>) {
        val response = args[0] as NotificationModel
        sendAck(response.id)
        NotificationHandler.notifyAccountActivated(dbSource, notification, getContext())
    }

    private fun onUpdateRemainingAmount(args: Array<Any?>) {
        val response = args[0] as ModelEvent
        NotificationHandler.onRemainingAmountChanged(response, dbSource, notification)
    }

    private fun onCompletedProfile(args: Array<Any?>) {
        val response = args[0] as NotificationModel
        sendAck(response.id)
        NotificationHandler.notifyProfileCompleted(dbSource, notification, getContext())
    }

    private fun onIncompleteProfile(args: Array<Any?>) {
        val response = args[0] as NotificationModel
        sendAck(response.id)
        NotificationHandler.notifyProfileIncomplete(response, dbSource, notification, getContext())
    }

    private fun onPopup(args: Array<Any?>) {
        val response = args[0] as KeyValueItem
        sendAck(response.id)
        NotificationHandler.notifyFeedback(response, notification, getContext())
    }

    private fun onUpdateWalletBalance(args: Array<Any?>) {
        val response = args[0] as WalletEvent
        sendAck(response.id)
        NotificationHandler.notifyVoucher(response, notification, getContext())
    }

    private fun onAddCardSenangpay(args: Array<Any?>) {
        bus.post(args[0] as AddCardSenangpayResponse)
    }

    /**
     * The operation is saved with false, where handleAuthor passes true. Each current book is
     * posted as a BookUpdatedEvent before the operation itself is posted.
     */
    private fun onOperation(args: Array<Any?>) {
        val operation = args[0] as DriverJob
        dbSource.saveOperation(operation, false)
        showNextBookAfterOperation(operation.currentBook)
        bus.post(operation)
    }

    @Suppress("UNCHECKED_CAST")
    private fun onChangeSettingVT(args: Array<Any?>) {
        val objects = args[0] as List<VehicleType>
        dbSource.saveVehicleTypes(objects)
        bus.post(VehicleTypesUpdated())
    }

    private fun onChangeSettingPayment(args: Array<Any?>) {
        val fleetInfo = args[0] as FleetInfo
        dbSource.saveCardTypes(fleetInfo.paymentClearanceHouses)
    }

    private fun onDriverTopUpForDriverByWallet(args: Array<Any?>) {
        val response = args[0] as TopUpEvent
        sendAck(response.id)
        NotificationHandler.notifyPassengerTopUp(response, notification, getContext())
    }

    private fun onNoShowByOperator(args: Array<Any?>) {
        val response = args[0] as ShiftStatus
        sendAck(response.id)
        NotificationHandler.onBookNoShow(response, notification, dbSource, getContext())
    }

    private fun onAcceptSuccess(args: Array<Any?>) {
        NotificationHandler.notifyGroupAccepted(args[0] as AcceptBookResponse, notification, getContext())
    }

    /**
     * Sets the stored operation status to 2 and posts a DriverJob with only its status filled in.
     * The "unavailable" and "endShift" events and a cancel result with onShift false all end here.
     */
    private fun setOffline() {
        val operation = DriverJob()
        operation.status = 2
        dbSource.setOperationStatus(2)
        bus.post(operation)
    }

    /**
     * Acknowledges a pushed event by id using emitWithFlag with false. The ack is fire-and-forget
     * on the IO dispatcher and its failures are dropped. A null id is still sent.
     */
    private fun sendAck(responseId: String?) {
        CoroutineScope(ioDispatcher()).launchSafe {
            emitWithFlag<Any>("ack", responseId, Any::class.java, false)
        }
    }

    /**
     * Only an explicit onShift of false takes the driver offline. returnCode 1 updates the book
     * state, 2 removes the book and its calendar reminder, and 4 removes only the book. Any other
     * code changes nothing locally, yet BookingStatusEvent is posted for every code.
     */
    private fun handleCancelResult(result: BookCancelResultResponse) {
        if (result.onShift == false) setOffline()
        when (result.returnCode) {
            1 -> dbSource.updateBookState(result.bookId, null, 1)
            2 -> {
                dbSource.removeBook(result.bookId)
                NotificationHandler.removeCalendarReminder(getContext(), result.bookId)
            }
            4 -> dbSource.removeBook(result.bookId)
        }
        bus.post(BookingStatusEvent(result.returnCode))
    }

    /**
     * Applies the side effects for each returnCode. For 0 it shows the connection error only when
     * no register listener is waiting, posts the error, and rewrites the code to 1 if a user is
     * stored. For example, a logged-in driver whose reconnect returns 0 still gets a reconnect
     * event with code 1. For 14 it disconnects and saves new server URLs, with the dispatch URL
     * chosen by SocketConfig.SOCKET_V2.
     */
    private fun handleReconnectResult(callback: ServerConfigResponse.Listener?, response: ServerConfigResponse) {
        when (response.returnCode) {
            0 -> {
                if (callback == null) notification.showConnectionError(0)
                bus.post(ConnectionEvent("error", 0))
                if (dbSource.isLoggedIn()) response.returnCode = 1
            }
            5 -> {
                dbSource.clearUser()
                dbSource.clearAll(getContext())
            }
            8 -> dbSource.clearAll(getContext())
            14 -> {
                disconnect()
                val info = response.info
                if (info != null) {
                    dbSource.saveServerUrls(
                        if (SocketConfig.SOCKET_V2) info.dispatchv2 else info.dispatch, info.map,
                        info.report, info.driver_signup, info.serverMenu,
                        info.providerComplete, info.providerSignUp
                    )
                }
            }
            16 -> {
                dbSource.clearUser()
                dbSource.clearAll(getContext())
            }
            10 -> dbSource.clearAll(getContext())
            11 -> dbSource.setLocked(true)
        }
        // The raw response is posted only when a listener from register exists. The reconnect
        // event below is always posted with the final, possibly rewritten, code.
        if (callback != null) bus.post(response)
        bus.post(ConnectionEvent("reconnect", response.returnCode, response))
    }

    // Opens the main screen when the connection is still being established after the timeout
    private fun handleConnectedSignal() {
        if (getStatus() == ConnectionState.CONNECTING && dbSource.isLoggedIn()) {
            val intent = Intent(getContext(), MainActivity::class.java)
            // The context may be the application context, and Android requires
            // FLAG_ACTIVITY_NEW_TASK when an activity is started from outside an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            getContext().startActivity(intent)
        }
    }

    private fun handleConnectedError(e: Throwable) {
    }

    /**
     * Skips the attempt while the transport is already connecting or when no user is stored.
     * Otherwise it bumps retryCount and waits retryCount × 5 s; for example, the second attempt
     * waits 10 s. It then rebuilds the transport with the stored URL (an empty string if none) and
     * fresh default options, and registers with the saved response, listener and API source.
     */
    private fun checkConnection() {
        if (getStatus() == ConnectionState.CONNECTING) return // is reconnecting
        if (!dbSource.isLoggedIn()) return
        retryCount++
        CoroutineScope(ioDispatcher()).launch {
            val delayTime = retryCount.toLong() * 5000
            delay(delayTime)
            val type = if (dbSource.getLoginType() == 1) 1 else 0
            val param = dbSource.getUserInfo()?.getUserLogin(type == 1, getContext())
            // If the stored user can no longer produce login params, the attempt ends here after
            // its delay. retryCount stays incremented, so the next attempt waits longer.
            if (param == null) return@launch

            logSocketEvent("SocketReInit", JSONObject().put("TimesInit", retryCount))
            val p = dbSource.getDeviceConfig()
            setup(gson, dbSource.getSocketUrl() ?: "", p?.clientId, IO.Options(), p?.host, p?.topic)
            param.put("verifyCode", "1")
            register(param, loginRequest, callback, apiService)
        }
    }

    /**
     * Parameters left by an earlier register take priority, for example one issued before the
     * socket opened. Otherwise the stored user's login with verifyCode "1" is used. With neither,
     * nothing is sent. The local loginRequest shadows the field, and the field is what gets passed
     * on.
     */
    private fun resendLogin() {
        var param = pendingQueries
        pendingQueries = null

        var loginRequest: JSONObject? = null
        val type = if (dbSource.getLoginType() == 1) 1 else 0
        val user = dbSource.getUserInfo()
        if (user != null) loginRequest = user.getUserLogin(type == 1, getContext())

        if (param == null) {
            if (loginRequest == null) return
            loginRequest.put("verifyCode", "1")
            param = loginRequest
        }

        register(param, this.loginRequest, callback, apiService)
    }

    /**
     * Stores the listener, parameters and API source first, so later reconnects can replay them.
     * The request is sent only when a ready response is given or the transport is already
     * connected. Otherwise onOpen picks up pendingQueries through resendLogin. The event name
     * depends on the stored login type.
     */
    fun register(
        queries: JSONObject,
        loginRequest: ServerConfigResponse?,
        callback: ServerConfigResponse.Listener?,
        apiService: RemoteDataSource?
    ) {
        this.callback = callback
        this.pendingQueries = queries
        this.apiService = apiService
        if (loginRequest != null) this.loginRequest = loginRequest

        if (loginRequest != null || connected()) {
            val event = if (dbSource.getLoginType() == 1) "registerUsername" else "register"
            CoroutineScope(ioDispatcher()).launch {
                val response = loginRequest
                    ?: emitRequest<ServerConfigResponse>(event, queries, ServerConfigResponse::class.java)
                    ?: ServerConfigResponse()
                handleAuthor(queries, response, callback)
            }
        }
    }

    /**
     * Only top-level keys are masked. In org.json, putting a null value removes the key, so masked
     * fields are missing from the log entry rather than present as null.
     */
    private fun maskSensitiveFields(obj: JSONObject): JSONObject {
        val filters = listOf(
            "verificationDocument",
            "dataObjEncode",
            "cardNumber",
            "cvv",
            "expiredDate",
            "password"
        )

        for (str in filters) {
            if (obj.has(str)) {
                obj.put(str, null)
            }
        }
        return obj
    }

    /**
     * Prefers the application's current context when the injected context is a BaseApplication
     * that has one, and otherwise returns the injected context.
     */
    fun getContext(): Context {
        (context as? BaseApplication)?.getCurrentContext()?.let {
            return it
        }
        return context
    }

    /**
     * Fetches the first page of 20 trips, filtered by the stored vehicle type, or an empty string
     * when no vehicle is stored. A failed fetch or a null apiService leaves local trips untouched.
     * A successful one clears trips and then saves only the lists that are non-empty.
     */
    private suspend fun getMyTrips() {
        val pref = dbSource
        val vehicle = pref.getVehicle()
        val params = hashMapOf<String, Any>("limit" to 20, "offset" to 0,
                "vehicleType" to (vehicle?.vehicleType ?: ""))

        val trips = fetchWithErrorLogging {
            apiService?.getMyTrips(params)
        }
        trips?.let {
            dbSource.clearTrips()
            if (it.bookReservation.isNullOrEmpty() == false)
                dbSource.saveBooks(it.bookReservation, null)
            if (it.intercityTrip.isNullOrEmpty() == false)
                dbSource.saveTrips(it.intercityTrip)
            if (it.groupBookings.isNullOrEmpty() == false)
                dbSource.saveGroupBookings(it.groupBookings)
        }
    }

    /**
     * Adds connection state, socket id and user identity to a copy of the entry. If the user or
     * fleet ids are missing, the catch drops those three fields and the entry is still logged.
     */
    private fun logSocketEvent(dataType: String, data: JSONObject) {
        val obs = JSONObject(data.toString())
        obs.put("status", this.connected())
        obs.put("socketId", this.id())

        try {
            val userInfo = dbSource.getUserAndFleetIds()!!
            obs.put("fleetId", userInfo.get("fleetId"))
            obs.put("userId", userInfo.get("userId"))
            obs.put("phone", dbSource.getPhoneNumber())
        } catch (ex: Throwable) {}
        Logger.log(tag, dataType, obs)
    }

    /**
     * Requires userInfo to be non-null, which `!!` enforces. A missing fleetId falls back to a
     * fixed default. Saving the setting here lets the next login's isChanged check compare against
     * it.
     */
    private fun applyUserInfo(userInfoResponse: UserInfoResponse, ws: RVSSetting?) {
        val user = userInfoResponse.userInfo!!
        user.partialPayment = userInfoResponse.partialPayment
        val operation = userInfoResponse.operation
        if (operation != null)
            dbSource.saveOperation(operation, false)
        val vehicleTypes = userInfoResponse.vehicleTypes
        if (vehicleTypes.isNullOrEmpty() == false)
            dbSource.saveVehicleTypes(vehicleTypes)
        dbSource.setFleetId(user.fleetId ?: "ride-co")
        dbSource.saveCurrencies(userInfoResponse.currenciesCompleted)
        dbSource.saveFleetInfo(userInfoResponse.fleetInfo)
        dbSource.saveDriverInfo(user)
        if (ws != null) dbSource.saveRvsSetting(ws)

        val founderFundUrl = userInfoResponse.founderFundUrl
        val referral = userInfoResponse.referral
        val referralInfo = userInfoResponse.referralInfo
        val smsMarketing = userInfoResponse.smsMarketing
        val bankingInfo = userInfoResponse.bankingInfo
        val driverCashWallet = userInfoResponse.driverCashWallet
        val keyLanguages = userInfoResponse.keyLanguages
        val maxDispatchDistance = userInfoResponse.maxDispatchDistance
        val translation = userInfoResponse.translation

        dbSource.saveTipSetting(translation)
        dbSource.saveMaxDispatchDistance(maxDispatchDistance)
        dbSource.setFounderFundUrl(founderFundUrl)
        dbSource.setBankingInfo(bankingInfo)
        dbSource.saveDriverSetting(driverCashWallet)
        dbSource.saveUserLanguages(keyLanguages)
        dbSource.setReferral(referral)
        dbSource.saveReferralSetting(referralInfo)
        dbSource.setSmsMarketing(smsMarketing)

        // notifications
        val messages = dbSource.getReportReasons()
        // Local notifications are scheduled from report reasons already stored, and only when
        // there are some.
        if (!messages.isNullOrEmpty())
            NotificationHandler.scheduleLocalNotifications(getContext(), messages)
        dbSource.saveDriverSetting(dbSource.getDriverSetting())
    }

    /**
     * A null list posts nothing. An exception while posting is swallowed and stops the remaining
     * books from being posted.
     */
    private fun showNextBookAfterOperation(objBookList: List<Book>?) {
        if (objBookList != null) {
            try {
                for (bookWrapper in objBookList) {
                    val bookUpdateModel = BookUpdatedEvent(bookWrapper)
                    bus.post(bookUpdateModel)
                }
            } catch (ex: Exception) {
            }
        }
    }
}

// Launches [block] and drops what it throws (socket emits time out or fail while offline)
private fun CoroutineScope.launchSafe(block: suspend CoroutineScope.() -> Unit) = launch {
    // Catching Throwable also swallows CancellationException, so the launched job reports normal
    // completion even when it is cancelled.
    try { block() } catch (e: Throwable) { }
}
