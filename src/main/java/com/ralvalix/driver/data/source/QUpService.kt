/*
 * Keeps a foreground service tracking the device's location and reporting it to the repository and
 * server. onStartCommand promotes the service to the foreground and handles offer-rejection
 * extras. When user info exists, it also starts three timers: a recurring track upload, a
 * one-minute GPS watchdog and a ten-second polling fallback. Location broadcasts reach
 * LocationReceiver, then pass through onLocationChanged. That method routes updates per active
 * booking, posts the location to one of two endpoints, and publishes accuracy and source through
 * DeviceInfo and the event bus. Binding releases the Wi-Fi and wake locks and unbinding acquires
 * them again. Callbacks share lastLocation, the timer fields and trackingSending.
 */
package com.ralvalix.driver.data.source

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.net.wifi.WifiManager
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.mivitra.lib.library.LifecycleTracker
import com.mivitra.mapprovider.utils.LocationUtils
import com.ydrive.driver.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import unnamed.Logger
import unnamed.Book
import unnamed.BookNotifier
import unnamed.DataRepository
import unnamed.DeliveryOrder
import unnamed.DeviceInfo
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.CompositeDisposable
import unnamed.EventBus
import unnamed.GeoPolygonChecker
import unnamed.ConnectionEvent
import dagger.android.AndroidInjection
import unnamed.LocationHelper
import unnamed.LocationProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.NotificationHandler
import unnamed.PendingIntentHelper
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import unnamed.getIoDispatcher
import unnamed.jsonToHashMap
import unnamed.launchNetworkBoundResource
import unnamed.postLocationF1
import unnamed.sendTrackOnline
import unnamed.updateDriverLocation
import unnamed.postNoThanks
import unnamed.postSocketNoThanks

/**
 * Also listens to app lifecycle events, so the location tracker is paused while the app is in the
 * background and resumed when it becomes active.
 */
class QUpService : Service(), LifecycleTracker.AppLifecycleListener {

    /**
     * LocalBinder hands back the service object itself, so only clients in the same process can
     * use it directly.
     */
    private val binder: IBinder = LocalBinder()
    /**
     * Holds every timer subscription so onDestroy can dispose them all with one clear; the
     * separate timer fields below let a single timer be cancelled and re-armed.
     */
    private val disposables = CompositeDisposable()
    /**
     * Kept as one instance so the same receiver object can be unregistered in onDestroy.
     */
    private val locationReceiver = LocationReceiver()

    inner class LocalBinder : Binder() {
        fun getService(): QUpService = this@QUpService
    }

    /**
     * Locks are held only while no client is bound: binding releases them here and onUnbind
     * acquires them again.
     */
    override fun onBind(intent: Intent): IBinder {
        releaseLocks()
        return binder
    }

    /**
     * The lateinit fields are filled by AndroidInjection.inject in onCreate, so reading them
     * before onCreate throws.
     */
    @Inject
    lateinit var repository: DataRepository
    @Inject
    lateinit var bus: EventBus
    @Inject
    lateinit var notification: BookNotifier

    /**
     * When null, the service never registers for app foreground and background callbacks.
     */
    @JvmField
    @Inject
    var lifecycleTracker: LifecycleTracker? = null

    /**
     * Calls getInstance on every access instead of caching the tracker in a field.
     */
    private val tracker: LocationProvider
        get() = LocationProvider.getInstance(this)

    /**
     * Ensures injection runs at most once per service instance.
     */
    private var dependenciesReady = false
    /**
     * Set only by onTaskRemoved; it makes onDestroy end the whole process.
     */
    private var haltOnExit = false

    /**
     * Null until the first accepted location, so the first comparison in onLocationChanged always
     * stores the zone flag.
     */
    private var wasInsideZone: Boolean? = null

    /**
     * The last accepted location; it is the baseline for isBetterLocation and elapsedMillis, and
     * it is not updated for mock or not-better fixes.
     */
    internal var lastLocation: Location? = null

    private var trackingTimer: Disposable? = null
    private var gpsTimer: Disposable? = null
    private var pollTimer: Disposable? = null

    private var wifiLock: WifiManager.WifiLock? = null
    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * Prevents startForeground from being called again on every start command.
     */
    private var foregroundStarted = false
    /**
     * In-flight flag for sendTrack: it is set before the upload starts and cleared by its
     * completion callbacks, so overlapping uploads are skipped.
     */
    internal var trackingSending = false

    override fun onCreate() {
        super.onCreate()

        if (!dependenciesReady) {
            AndroidInjection.inject(this)
            dependenciesReady = true
        }

        // The high-importance channel is created only when absent, so settings on an existing
        // channel are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(NotificationManager::class.java)
            val notificationChannel =
                notificationManager.getNotificationChannel("8959869")

            if (notificationChannel == null) {
                val importance = NotificationManager.IMPORTANCE_HIGH
                val mChannel = NotificationChannel(
                    "8959869", "Notification", importance
                )
                mChannel.description = "Driver notification"
                mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                mChannel.enableLights(true)
                mChannel.setShowBadge(true)
                notificationManager.createNotificationChannel(mChannel)
            }
        }

        bus.register(this)

        // Registered through LocalBroadcastManager, so it receives only in-process broadcasts
        // carrying this action.
        registerLocationReceiver(locationReceiver, IntentFilter("com.ralvalix.apps.broadcast"))

        // make sure the tracker instance exists
        tracker

        lifecycleTracker?.addListener(this)
    }

    /**
     * Marks accuracy as NO and stops the tracker before tearing down the bus, the timers (through
     * disposables.clear), the receiver, the locks and the lifecycle listener.
     */
    override fun onDestroy() {
        DeviceInfo.setAccuracyLevel(DeviceInfo.AccuracyLevel.NO)
        tracker.stop()

        bus.unregister(this)
        disposables.clear()

        unregisterLocationReceiver(locationReceiver)

        releaseLocks()

        lifecycleTracker?.removeListener(this)

        // When the task was removed, the process exits here, so super.onDestroy is reached only
        // when haltOnExit is false.
        if (haltOnExit) {
            System.runFinalization()
            @Suppress("CallToSystemExit")
            System.exit(0)
            throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
        }

        super.onDestroy()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        haltOnExit = true
        shutdownService()
    }

    /**
     * Returning false means onRebind is not called, so a later bind goes through onBind and
     * releases the locks again.
     */
    override fun onUnbind(intent: Intent?): Boolean {
        super.onUnbind(intent)
        acquireLocks()
        return false
    }

    /**
     * Any exception from the tracker is swallowed, so a lifecycle callback cannot crash the
     * service.
     */
    override fun onAppBecomeActive() {
        try {
            tracker.resume()
        } catch (e: Throwable) {
        }
    }

    override fun onAppEnterBackground() {
        try {
            tracker.pause()
        } catch (e: Throwable) {
        }
    }

    /**
     * Self-rescheduling upload loop: it disposes any pending timer, arms a new one that calls
     * restartTracking again, then uploads right away. Each call therefore sends once now and again
     * after the delay.
     */
    private fun restartTracking() {

        trackingTimer?.let {
            if (!it.isDisposed) {
                trackingTimer?.dispose()
            }
        }

        // nextLong has an exclusive upper bound, so the delay is 20 to 29 minutes; for example, a
        // draw of 24 schedules the next run 24 minutes later.
        val randomMinutes = Random.nextLong(20L, 30L)
        val timer = Observable.timer(randomMinutes, TimeUnit.MINUTES)
            .subscribeOn(Schedulers.io())
            .subscribe({
                restartTracking()
            }, {
            })
        disposables.add(timer)
        trackingTimer = timer
        sendTrack()
    }

    private fun startForegroundNotification() {
        startForeground(12345678, buildNotification())
        foregroundStarted = true
    }

    /**
     * One-shot 10-second timer that replaces any previous one. onLocationChanged calls this on
     * every update, so the LocationForwarder listener is added only after 10 s pass with no
     * location at all.
     */
    private fun startPolling() {
        cancelPolling()
        val timer = Observable.timer(10000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Observed on the main thread, so the listener is registered with the tracker from
                // the main thread.
                addLocationListener(LocationForwarder(this))
            }, {
            })
        disposables.add(timer)
        pollTimer = timer
    }

    /**
     * Resets the tracker, then re-arms both the watchdog and the polling timer so their countdowns
     * start from the reset.
     */
    fun resetLocationTracking() {
        tracker.reset()
        startGpsWatchdog()
        startPolling()
    }

    /**
     * Repeating one-minute interval. onLocationChanged re-arms it on every accepted fix, so ticks
     * happen only after a full minute without one. It keeps ticking every minute until it is
     * re-armed.
     */
    private fun startGpsWatchdog() {
        gpsTimer?.let {
            if (!it.isDisposed) {
                gpsTimer?.dispose()
            }
        }
        val minutes = 1L
        val timer = Observable.interval(minutes, minutes, TimeUnit.MINUTES)
            .subscribeOn(Schedulers.io())
            .subscribe({ currentInterval ->
                Logger.log(
                    "QUpService",
                    "TrackingLocalData",
                    "Not receive update GPS $currentInterval"
                )
                // Each tick stops and resets the tracker, then attaches a fresh
                // LocationStatusHandler listener.
                tracker.stop()
                tracker.reset()
                addLocationListener(LocationStatusHandler(this))
            }, { e ->
                Logger.log(
                    "QUpService",
                    "TrackingLocalData",
                    e
                )
            })
        disposables.add(timer)
        gpsTimer = timer
    }

    private fun cancelPolling() {
        if (pollTimer != null && !pollTimer!!.isDisposed) {
            pollTimer?.dispose()
        }
        pollTimer = null
    }

    /**
     * Every listener added through this method is wrapped in MockLocationFilter together with this
     * service.
     */
    fun addLocationListener(listener: (Location?) -> Unit) {
        tracker.addListener(MockLocationFilter(listener, this))
    }

    /**
     * Builds one JSON entry per segment timestamp. Only "available" carries the segment value; the
     * other distance fields are fixed at 0.0. For example, a segment value of 2.5 becomes distance
     * {"available":2.5,"otw":0.0,"pob":0.0,"waiting":0.0,"dropOff":0.0} with that timestamp
     * formatted as datetime.
     */
    private fun sendTrack() {
        if (trackingSending) return

        val tripTrackingLocation = repository.currentFlightInfo
        val track = tripTrackingLocation?.segments
        // Nothing is sent and the flag stays unchanged when there is no flight info or the segment
        // map is null or empty.
        if (track == null || track.isEmpty()) return

        val data = JsonArray()
        val timestamps = track.keys
        // The date is formatted in the device's default time zone with US digits.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        for (timestamp in timestamps) {
            val distance = JsonObject()
            distance.addProperty("available", track[timestamp] ?: 0.0)
            distance.addProperty("otw", 0.0)
            distance.addProperty("pob", 0.0)
            distance.addProperty("waiting", 0.0)
            distance.addProperty("dropOff", 0.0)

            val flight = JsonObject()
            flight.addProperty("datetime", sdf.format(Date(timestamp)))
            flight.add("distance", distance)

            data.add(flight)
        }

        val queries = JsonObject().apply { add("data", data) }

        // Set synchronously before the launch, so a second sendTrack on the same thread returns at
        // the first check.
        trackingSending = true

        // Two of the callbacks clear trackingSending, one of them also logging the recorded
        // locations; another saves a HashMap copy of the segment map through the repository.
        launchNetworkBoundResource(
            CoroutineScope(getIoDispatcher()),
            { repository.sendTrackOnline(queries) },
            {
                trackingSending = false
                logGpsTrack(tripTrackingLocation.locations)
            }, {
                repository.saveDistances(HashMap(track))
            }, {
                trackingSending = false
            }
        )
    }

    /**
     * Locks are released before leaving the foreground and stopping; onDestroy then runs its own
     * cleanup.
     */
    private fun shutdownService() {
        releaseLocks()
        stopForegroundNotification()
        stopSelf()
    }

    private fun stopForegroundNotification() {
        // On API 24+, the flag value 1 asks for the notification to be removed, matching
        // stopForeground(true) on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) stopForeground(1)
        else stopForeground(true)
        foregroundStarted = false
    }

    /**
     * Each lock sits in its own try, so a failure releasing the Wi-Fi lock does not skip the wake
     * lock. A field is cleared only when its release does not throw.
     */
    private fun releaseLocks() {
        try {
            if (wifiLock != null && wifiLock!!.isHeld) wifiLock?.release()

            wifiLock = null
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        try {
            if (wakeLock != null && wakeLock!!.isHeld) wakeLock?.release()
            wakeLock = null
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Re-creates "channel_05" with low importance before building. The notification is ongoing, at
     * priority -1, and its content intent wraps an empty Intent with a random request code.
     */
    private fun buildNotification(): Notification {
        createChannel(this, "channel_05")

        val contentText =
            getString(R.string.app_using_location, getString(R.string.app_name))

        val builder = NotificationCompat.Builder(this, "channel_05")
            .setContentTitle(contentText).setOngoing(true)
            .setPriority(-1).setSmallIcon(R.drawable.ic_notify)
            .setGroup("location_foreground")
            .setTicker(contentText)
            .setContentIntent(
                PendingIntent.getActivity(
                    this,
                    Random.nextInt(), Intent(), PendingIntentHelper.defaultFlags()
                )
            )
            .setWhen(System.currentTimeMillis())

        return builder.build()
    }

    /**
     * Cancels the current offer and the fixed-tag notification before looking up the book, so
     * these run even when the book is unknown. Unlike sendNoThanks, this does not remove the book
     * from the repository.
     */
    private fun sendSocketNoThanks(bookId: String) {
        BookNotifier.cancelCurrentOffer()
        notification.cancelErrorNotification()
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel("direct_tag", 108722430)
        val book: Book? = repository.findBook(bookId)
        if (book == null) return

        val queries = JSONObject()
        queries.put("bookId", bookId)
        queries.put("requestId", book.requestId)
        queries.put("bookFrom", book.bookFrom)
        // Remaining time is the offer interval minus the time elapsed since receipt; for example,
        // 15000 − 4000 = 11000. The !! throws when offerInterval is null.
        queries.put(
            "timeRemaining",
            book.offerInterval!!.toLong() - (System.currentTimeMillis() - book.receivedTime)
        )
        queries.put("distanceValue", book.distance)
        queries.put("estimateValue", book.estimate)
        queries.put("totalWithoutPromo", book.totalWithoutPromo)
        queries.put("etaFare", book.fare)
        launchNetworkBoundResource(
            CoroutineScope(getIoDispatcher()),
            { repository.postSocketNoThanks(queries) }
        )
    }

    /**
     * The notification id is bookId.hashCode() under "direct_tag", so it matches a notification
     * posted with that id. The lookup and post run on an IO coroutine.
     */
    private fun sendNoThanks(bookId: String) {
        BookNotifier.cancelOfferTimer(bookId)
        BookNotifier.removePendingBookId(bookId)
        notification.cancelErrorNotification()

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel("direct_tag", bookId.hashCode())

        CoroutineScope(getIoDispatcher()).launch {
            val book = repository.findBook(bookId) ?: return@launch
            val jsonArray = ArrayList<HashMap<String, Any>>()
            // The book is removed before the post, and a failed post is ignored, so the book is
            // gone even if the server never hears of the rejection.
            repository.removeBook(bookId)
            val jsonObject = HashMap<String, Any>()
            jsonObject["bookId"] = bookId
            // Null fields are replaced with "" or 0.0 because the map's values are non-null.
            jsonObject["requestId"] = book.requestId ?: ""
            jsonObject["timeRemaining"] =
                book.offerInterval!!.toLong() - (System.currentTimeMillis() - book.receivedTime)
            jsonObject["distanceValue"] = book.distance
            jsonObject["estimateValue"] = book.estimate
            jsonObject["totalWithoutPromo"] = book.totalWithoutPromo ?: ""
            jsonObject["etaFare"] = book.fare ?: 0.0
            jsonArray.add(jsonObject)

            try {
                repository.postNoThanks(jsonArray)
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * Handles extras in a fixed order: "stopSelf", then foreground promotion, then rejection, then
     * tracking start. START_NOT_STICKY means the system does not re-create the service after
     * killing it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        val stopSelf = intent?.getBooleanExtra("stopSelf", false) ?: false
        if (stopSelf) {
            shutdownService()
            return START_NOT_STICKY
        }

        if (!foregroundStarted) {
            startForegroundNotification()
        }

        val userVerification = intent != null && intent.getBooleanExtra("startByUser", false)
        val rejectVerification = intent != null && intent.getBooleanExtra("deny", false)
        val currentBookId: String? = intent?.getStringExtra("bookId")
        // Rejection needs "deny" set and a non-empty bookId; the "dispatch" extra picks the socket
        // variant over sendNoThanks.
        if (rejectVerification && currentBookId != null && currentBookId.isNotEmpty()) {
            if (intent!!.getBooleanExtra("dispatch", false)) {
                sendSocketNoThanks(currentBookId)
            } else {
                sendNoThanks(currentBookId)
            }
        }

        val userInfo = repository.getUserInfo()

        // Timers start only when user info exists, so without it the service stays in the
        // foreground with no tracking timers.
        if (userInfo != null) {
            if (userVerification) {
                val loginJson: JSONObject = userInfo.getUserLogin(
                    repository.loginType == 1,
                    this
                )
                // Only when "startByUser" is set, the login JSON is built, marked with verifyCode
                // "1" and used to reload server config.
                loginJson.put("verifyCode", "1")
                repository.loadServerConfig(loginJson, null, null)
            }

            // With segments present, this uploads once. restartTracking then calls sendTrack
            // again, which returns early because trackingSending is already true.
            syncPendingData()

            restartTracking()
            startGpsWatchdog()
            startPolling()
        }
        return START_NOT_STICKY
    }

    private fun syncPendingData() {
        if (repository.currentFlightInfo?.segments.isNullOrEmpty()) return
        sendTrack()
    }

    /**
     * Each lock tag carries the current time, so every acquisition has a distinct tag.
     */
    private fun acquireLocks() {
        val wifiManager =
            applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
        val lock =
            wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "Fleet::WifiLock::" + System.currentTimeMillis())
        lock.acquire()
        wifiLock = lock

        val powerManager = getSystemService(POWER_SERVICE) as PowerManager
        val wakeLock = powerManager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "Fleet::WakeLock::" + System.currentTimeMillis()
        )
        // Not reference-counted, so one release frees the lock however many times it was acquired.
        wakeLock.setReferenceCounted(false)

        // The timeout is 8 h = 28,800,000 ms, after which the system drops the wake lock.
        wakeLock.acquire(8L * 60L * 60L * 1000L)
        this@QUpService.wakeLock = wakeLock
    }

    /**
     * A null cashOnPickUp counts as not true, so such an order qualifies when isShopForYou holds.
     */
    private fun isShopDelivery(value: Book): Boolean {
        val delivery: DeliveryOrder? = value.deliveryInfo
        return delivery != null && delivery.isShopForYou() && delivery.cashOnPickUp != true
    }

    /**
     * For shop deliveries, status 18 or 15 calls saveLastLocation. For other books, status 3, 18
     * or 17 calls saveLastLocation unless isChauffeurPOB is set. Every remaining case calls
     * updateLocation. For example, a non-shop book at status 17 without POB calls
     * saveLastLocation.
     */
    private fun routeBookUpdates(books: List<Book>, location: Location) {
        for (book in books) {
            if (isShopDelivery(book)) {
                if (arrayOf(18, 15).contains(book.status)) {
                    repository.saveLastLocation(location, book.bookId)
                } else {
                    repository.updateLocation(location, book.bookId)
                }
            } else if (arrayOf(3, 18, 17).contains(book.status)) {
                if (!book.isChauffeurPOB) {
                    repository.saveLastLocation(location, book.bookId)
                } else {
                    repository.updateLocation(location, book.bookId)
                }
            } else {
                repository.updateLocation(location, book.bookId)
            }
        }
    }

    @Suppress("BooleanMethodIsAlwaysInverted")
    /**
     * Receives location broadcasts and decides whether to only publish them
     * or to process them as a location change.
     */
    private inner class LocationReceiver : BroadcastReceiver() {
        /**
         * A "move" fix less than 5000 ms after lastLocation is only published. Later fixes are
         * published first when they are not better, then always go to onLocationChanged.
         * elapsedMillis returns 0 when either location is null, so a first fix or a null one is
         * only published; a fix older than lastLocation gives a negative span and is also only
         * published.
         */
        override fun onReceive(context: Context, intent: Intent) {
            val location = intent.getParcelableExtra<Location?>("com.ralvalix.apps.location")
            val from = intent.getStringExtra("from") ?: ""
            if (from == "move") {
                val timeSpan = elapsedMillis(lastLocation, location)
                if (timeSpan < 5000) {
                    publishLocation(location)
                } else {
                    if (location != null) {
                        val invalid = !LocationUtils.isBetterLocation(location, lastLocation)
                        if (invalid) {
                            publishLocation(location)
                        }
                    }
                    onLocationChanged(location)
                }
            } else {
                onLocationChanged(location)
            }
        }
    }

    /**
     * Accuracy at or above 100 gives POOR, 50 to under 100 gives WEAK, and below 50 gives STRONG;
     * for example, 75 gives WEAK. A null location gives NO and skips the bus post and the badge
     * update.
     */
    internal fun publishLocation(location: Location? = null) {
        DeviceInfo.setAccuracyLevel(
            if (location == null) {
                DeviceInfo.AccuracyLevel.NO
            } else if (location.accuracy >= 100) {
                DeviceInfo.AccuracyLevel.POOR
            } else if (location.accuracy >= 50) {
                DeviceInfo.AccuracyLevel.WEAK
            } else {
                DeviceInfo.AccuracyLevel.STRONG
            }
        )

        val soureModeValue = LocationUtils.getLocationMode(this)
        // Location modes 1, 2 and 3 map to the three sources; any other value maps to NO.
        val locationSource = when (soureModeValue) {
            2 -> {
                DeviceInfo.LocationSource.NETWORK_ONLY
            }

            3 -> {
                DeviceInfo.LocationSource.GPS_ONLY
            }

            1 -> {
                DeviceInfo.LocationSource.GPS_NETWORK
            }

            else -> DeviceInfo.LocationSource.NO
        }
        DeviceInfo.setLocationSource(locationSource)

        if (location != null) {
            bus.post(location)

            NotificationHandler.notifyBadgeCount(1, notification)
        }
    }

    /**
     * Converts elapsed-realtime nanoseconds to milliseconds by integer division and returns second
     * minus first, so the result is negative when second is older.
     */
    internal fun elapsedMillis(first: Location?, second: Location?): Long {
        if (first == null || second == null) return 0
        val firstElapsed = first.elapsedRealtimeNanos / 1000000
        val secondElapsed = second.elapsedRealtimeNanos / 1000000
        return secondElapsed - firstElapsed
    }

    /**
     * Each location is appended as "lat,lng| Age time| Accuracy …| Provider …| Altitude …; ". Any
     * exception is printed rather than rethrown, so logging cannot break the upload callback.
     */
    internal fun logGpsTrack(values: List<Location>?) {
        try {
            val location = StringBuilder()
            val tenant = "GPS Tracking : " +
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(Date())

            values?.forEach {
                location.append(it.latitude)
                    .append(",")
                    .append(it.longitude)
                    .append("| Age ")
                    .append(it.time)
                    .append("| Accuracy ")
                    .append(it.accuracy)
                    .append("| Provider ")
                    .append(it.provider)
                    .append("| Altitude ")
                    .append(it.altitude)
                    .append("; ")
            }

            val root = JSONObject()
            try {
                // The constant is written as given.
                root.put("reversion", 22309)
                root.put("ws", tenant)
                root.put("gps", location)

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            Logger.log(
                "QUpService",
                "TrackGPS",
                root
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * orEmpty treats a null book list as empty; only books whose status is in the listed set count
     * as active.
     */
    private fun getActiveBookings(): List<Book> =
        repository.getAllBooks().orEmpty().filter {
            listOf(3, 17, 4, 15, 14, 18).contains(it.status)
        }

    /**
     * Always re-arms polling first. A null fix publishes NO and saves the active jobs without a
     * location; a mock fix posts a ConnectionEvent and stops. A better fix updates lastLocation,
     * the bookings, the server, the zone flag and the helper; a fix that is not better only saves
     * the jobs with it.
     */
    internal fun onLocationChanged(location: Location?) {
        startPolling()

        if (location == null) {
            publishLocation()
            val books = getActiveBookings()
            if (books.isNotEmpty()) {
                val ids = ArrayList<String>()
                // The !! throws if any active booking has a null bookId.
                ids.addAll(books.map { it.bookId!! })
                repository.saveJobs(ids, books, null)
            }
            return
        }

        //forget mock location
        val isFromMocked = location.isFromMockProvider
        if (isFromMocked) {
            bus.post(ConnectionEvent("location", -1))
            return
        }

        val locationChanged = LocationUtils.isBetterLocation(location, lastLocation)
        if (locationChanged) {
            startGpsWatchdog()
            lastLocation = location
            val ids = ArrayList<String>()
            val books = getActiveBookings()
            if (books.isNotEmpty()) {
                routeBookUpdates(books, location)
                ids.addAll(books.map { it.bookId!! })
            }
            // Stores the location directly only in tracking mode 1 when no booking is active.
            if (repository.trackingMode == 1 && books.isEmpty()) {
                repository.setLocation(location)
            }

            sendLocation(location, ids)
            val inside = GeoPolygonChecker.isInsideChina(
                this,
                LatLng(location.latitude, location.longitude)
            )

            // The zone flag is pushed to LocationHelper only on the first fix or when it changes.
            if (wasInsideZone == null || wasInsideZone != inside) {
                wasInsideZone = inside

                (LocationHelper.getInstance() ?: LocationHelper(this)).setInChina(inside)
            }

            (LocationHelper.getInstance() ?: LocationHelper(this)).saveLocation(location)
            publishLocation(location)
        } else {
            val books = getActiveBookings()
            if (books.isNotEmpty()) {
                val ids = ArrayList<String>()
                ids.addAll(books.map { it.bookId!! })
                repository.saveJobs(ids, books, location)
            }
        }
    }

    private fun registerLocationReceiver(receiver: BroadcastReceiver, intentFilter: IntentFilter) {
        val localBroadcastManager = LocalBroadcastManager.getInstance(applicationContext)
        localBroadcastManager.registerReceiver(receiver, intentFilter)
    }

    private fun unregisterLocationReceiver(receiver: BroadcastReceiver) {
        val localBroadcastManager = LocalBroadcastManager.getInstance(applicationContext)
        localBroadcastManager.unregisterReceiver(receiver)
    }

    /**
     * When tracking is disabled, polling is cancelled and nothing is sent. Otherwise exactly one
     * branch below runs, chosen by isSyncEnabled; bookId may be an empty array.
     */
    private fun sendLocation(location: Location, bookIds: ArrayList<String>) {
        if (!repository.isTrackingEnabled) {
            cancelPolling()
            return
        }

        val syncEnabled = repository.isSyncEnabled
        val geo = JSONArray().put(location.latitude).put(location.longitude)
        val queries = JSONObject().put("geo", geo)

        try {
            queries.put("speed", location.speed)
            queries.put("bearing", location.bearing)
            // speedAccuracyMetersPerSecond exists only on API 26+, so older devices omit the
            // field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                queries.put("speedAccuracy", location.speedAccuracyMetersPerSecond)
            }
        } catch (e: Throwable) {
        }

        val bookIdsArray = JSONArray()
        for (bookId in bookIds) {
            bookIdsArray.put(bookId)
        }

        queries.put("bookId", bookIdsArray)

        if (syncEnabled) {
            launchNetworkBoundResource(
                CoroutineScope(
                    getIoDispatcher()
                ),
                {
                    repository.postLocationF1(queries)
                }
            )
        }

        if (!syncEnabled) {
            launchNetworkBoundResource(
                CoroutineScope(
                    getIoDispatcher()
                ),
                {
                    // Without sync, the same payload is converted to a HashMap and sent through
                    // updateDriverLocation.
                    val locationMap: HashMap<String, Any?> = jsonToHashMap(queries)
                    repository.updateDriverLocation(locationMap as HashMap<String, Any>)
                }
            )
        }
    }

    companion object {
        /**
         * "channel_05" gets low importance and no badge; any other id gets high importance. Sound
         * is disabled for all, and nothing is created below API 26.
         */
        fun createChannel(context: Context, channelId: String) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager = context.getSystemService(
                    NotificationManager::class.java
                )
                val important =
                    if ("channel_05" == channelId) NotificationManager.IMPORTANCE_LOW else NotificationManager.IMPORTANCE_HIGH
                val channel = NotificationChannel(channelId, "Notification", important)
                channel.description = "Rider notification"
                channel.setSound(null, null)
                if ("channel_05" == channelId) {
                    channel.setShowBadge(false)
                }
                notificationManager.createNotificationChannel(channel)
            }
        }
    }
}
