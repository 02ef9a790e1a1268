package unnamed

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.ralvalix.driver.BaseApplication
import com.ralvalix.driver.data.source.QUpService
import com.ralvalix.driver.ui.bookings.BooksActivity
import com.ralvalix.driver.ui.delivery.DeliveryActivity
import com.ralvalix.driver.ui.dipatching.DispatchActivity
import com.ralvalix.driver.ui.dispatchinggroup.DispatchGroupActivity
import com.ralvalix.driver.ui.launcher.LauncherActivity
import com.ralvalix.driver.ui.main.MainActivity
import com.ralvalix.driver.ui.main.more.location.LocationAdviceActivity
import com.ralvalix.driver.ui.main.more.stripeconnect.StripeConnectActivity
import com.ralvalix.driver.ui.marketplace_detail.MarketPlaceDetailActivity
import com.ralvalix.driver.ui.messages.MessagesActivity
import com.ralvalix.driver.ui.notification.detail.NotificationDetailActivity
import com.ralvalix.driver.ui.schedule_detail.ScheduleDetailActivity
import com.ralvalix.driver.ui.trip_detail.TripDetailActivity
import com.ralvalix.driver.ui.voip.CallActivity
import com.ralvalix.driver.ui.wallets.credit_wallet.CreditWalletActivity
import com.mivitra.lib.library.LifecycleTracker
import com.ydrive.driver.R
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.random.Random
import org.json.JSONObject
import org.linphone.core.Call

/**
 * Dependencies are injected. The code below treats lifecycleTracker.isActive as the foreground
 * test that picks between showing a notification and opening a screen. It calls getContext2()
 * instead of using context directly when it wants the screen that is currently showing.
 */
class BookNotifier @Inject constructor(
    private val context: Context,
    private val bus: EventBus,
    private val lifecycleTracker: LifecycleTracker
) {

    /**
     * The fields here belong to the class rather than to an instance, so every BookNotifier and
     * every timer callback reads and writes the same offer and warning state.
     */
    companion object {

        /**
         * Set by showConnectionError and cleared by cancelErrorNotification, so at most one
         * connection-error notification is posted between two clears.
         */
        private var errorNotified = false
        /**
         * Set by showLocationAdvice when it posts the location warning, and cleared by a status of
         * 1 or by setLocationNotified(false), so the warning is not posted twice in a row.
         */
        private var locationNotified = false
        /**
         * Ids of dispatch offers whose timers are still running. resetIfNoPending stops the tone
         * and vibration only once this list is empty.
         */
        private val pendingBookIds = ArrayList<String>()
        /**
         * One expiry timer per book id, so a repeated offer for the same id can dispose the
         * earlier timer, and cancelOfferTimer can stop a single offer.
         */
        private val offerTimers = HashMap<String, Disposable>()

        /**
         * Expiry timer of the offer posted by showNewBook. Each call to showNewBook overwrites it,
         * so cancelCurrentOffer can only dispose the timer stored most recently.
         */
        private var offerTimer: Disposable? = null
        /**
         * Id of the offer shown by showNewBook while the app was in the background. Together with
         * pendingBookIds it drives isNotifying().
         */
        private var currentBookId: String? = null

        fun getCurrentBookId() = currentBookId
        /**
         * Returns the shared list itself, so callers see later changes and any change they make
         * affects resetIfNoPending.
         */
        fun getPendingBookIds() = pendingBookIds

        fun setLocationNotified(locationNotified: Boolean) {
            this.locationNotified = locationNotified
        }

        /**
         * ArrayList.remove drops only the first matching entry and does nothing when the id is
         * absent.
         */
        fun removePendingBookId(bookId: String) {
            pendingBookIds.remove(bookId)
        }

        /**
         * The id is cleared first so isNotifying() reports false at once. The timer reference
         * stays, but once disposed its expiry block no longer runs, so the book is not removed and
         * the tone is not stopped by it.
         */
        fun cancelCurrentOffer() {
            currentBookId = null
            offerTimer?.run {
                if (!isDisposed) dispose()
            }
        }

        /**
         * remove returns the timer and drops its map entry in one step. The pending id list is
         * left untouched, so callers that also want the tone to stop must call removePendingBookId
         * and resetIfNoPending.
         */
        fun cancelOfferTimer(bookId: String) {
            offerTimers.remove(bookId)?.apply {
                if (!isDisposed) dispose()
            }
        }

        /**
         * Only the dispatch list is checked; currentBookId is not, so an offer from showNewBook
         * does not keep the tone playing here.
         */
        fun resetIfNoPending() {
            if (pendingBookIds.isEmpty()) {
                AlertPlayer.stopTone()
                AlertPlayer.stopVibration()
            }
        }
    }

    /**
     * Generic update for a book: tells listeners first, then posts the book's message.
     */
    fun showBookNotification(book: Book) {
        bus.post(BookUpdatedEvent(book))
        // The intent names no target component and carries only the book id plus task flags.
        val intent = Intent()
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("bookId", book.bookId)
        // Using the book's hashCode as the notification id means a later update for an equal book
        // replaces the earlier notification instead of adding another.
        postBigNotification(book.hashCode(), book.msg, intent)
    }

    /**
     * Shows one incoming offer. It stamps and stores the book, alerts the driver, posts a
     * notification when the app is in the background, arms the expiry timer, and opens
     * DispatchActivity when the app is active or the driver is online. Requires book.offerInterval
     * to be non-null, because both the timer and the notification timeout dereference it with !!.
     */
    fun showNewBook(book: Book, ds: DataSource2, isFCM: Boolean) {
        // Stamped before insertBook so the stored copy carries the time it arrived and the
        // fare-display setting.
        book.receivedTime = System.currentTimeMillis()
        book.showGrossEarning = ds.isShowFare()
        // When the data source refuses the book, nothing else happens: no tone, no notification,
        // no timer and no screen.
        if (!ds.insertBook(book)) return

        val appCtx = getContext2().applicationContext
        // The tone and vibration start whether or not the app is in the foreground. They stop only
        // when the timer fires or when other code calls AlertPlayer.
        AlertPlayer.vibrate(appCtx)
        AlertPlayer.playTone(appCtx, ds.getRingtone())

        // Fetched here so that both the notification and the timer callback, which cancels that
        // notification, use the same manager.
        val notiService = appCtx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The notification is only needed while no screen is active. In the foreground the
        // dispatch screen opened below shows the offer instead.
        if (!lifecycleTracker.isActive) {
            currentBookId = book.bookId
            postOfferNotification(appCtx, book, notiService, ds, isFCM)
            // Status 5 is set after the notification is posted and before the event goes out, so
            // listeners receive the updated status.
            book.updateStatus = 5
            bus.post(BookUpdatedEvent(book))

            // JSONObject.put can throw JSONException. Swallowing every Throwable keeps a logging
            // failure from stopping the timer and screen launch below.
            try {
                Logger.log("NotificationService", "rqJob1", JSONObject().apply {
                    put("message", "book showing notification")
                    put("fcm", isFCM)
                    put("bookId", book.bookId)
                })
            } catch (_: Throwable) {
            }
        }

        // Fires once after offerInterval milliseconds on an IO thread. The stored book is removed
        // only if its status is still 1, so a book whose status has changed by then is kept.
        offerTimer = Observable.timer(book.offerInterval!!.toLong(), TimeUnit.MILLISECONDS)
            .observeOn(Schedulers.io())
            .subscribe({ _ ->
                ds.getBook(book.bookId!!)?.let { if (it.status == 1) ds.removeBook(it.bookId!!) }
                // The tone and vibration stop when this offer expires, even if dispatch offers are
                // still pending in pendingBookIds.
                AlertPlayer.stopTone()
                AlertPlayer.stopVibration()
                // Same tag and id as postOfferNotification, so this cancels that offer
                // notification if it is still shown. The notification's own setTimeoutAfter uses
                // the same interval.
                notiService.cancel("direct_tag", 108722430)
            }, {})

        // Starts the dispatch screen in the foreground, and also in the background while the
        // driver is online. CLEAR_TOP brings an existing instance forward instead of stacking
        // another.
        if (lifecycleTracker.isActive || ds.isOnline()) {
            appCtx.startActivity(DispatchActivity.createIntent(appCtx, book.bookId).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        }
    }
    /**
     * Fills one offer layout: the fare line, pickup address, distance or reservation time, and the
     * accept and deny buttons. All three layouts of an offer are filled through this, so they stay
     * consistent. The callers pass whether the vehicle type is enabled as showFare.
     */
    fun fillBookViews(book: Book,views: RemoteViews,showFare: Boolean,hideEta: Boolean,driverJobFare: Double?,ctx: Context,ds: DataSource2,acceptIntent: PendingIntent,denyIntent: PendingIntent,
        useOneShot: Boolean = false) {
        val eta = book.etaFare
        // Missing ETA data counts as zero, so the add-on icon appears only when an add-on price or
        // a rush-hour fee is actually above zero.
        val fare = eta?.addOnPrice ?: 0.0
        val surcharge = eta?.rushHourFee ?: 0.0
        if (fare > 0 || surcharge > 0)
            views.setTextViewCompoundDrawablesRelative(R.id.tvFare, R.drawable.ic_add_on_price, 0, 0, 0)

        views.setTextViewCompoundDrawablesRelative(R.id.tvPickUp, R.drawable.ic_pick, 0, 0, 0)
        views.setTextViewCompoundDrawablesRelative(R.id.tvLogo, R.drawable.ic_notify, 0, 0, 0)

        // && binds tighter than ||, so the fare shows when a fare exists and either showFare is on
        // with ETA not hidden, or the book is a delivery. For example showFare=false,
        // hideEta=false, isDelivery=true with a fare of 12.5 shows the fare, while showFare=true,
        // hideEta=true on a non-delivery hides it.
        if (driverJobFare != null && (showFare && !hideEta || book.isDelivery)) {
            val iso = book.currencyISO
            views.setTextViewText(R.id.tvFare, CurrencyFormatter.formatCurrency(iso, driverJobFare))
        } else {
            // INVISIBLE rather than GONE keeps the space the fare line takes, so the rest of the
            // layout does not shift.
            views.setViewVisibility(R.id.tvFare, View.INVISIBLE)
        }
        views.setTextViewText(R.id.tvPickUp, book.pickup?.address)

        // Reservations show their pickup date and time in the driver's 12- or 24-hour setting.
        // Immediate jobs show "now" with distance and time away.
        if (book.isReservation) {
            views.setTextViewText(R.id.tvDistance, book.getPickUpDateTime(ctx, ds.isFormat24Hour()))
        } else {
            val distStr = UiHelperKt.formatDistanceWithUnit(ctx, book.distance, ds.getDistanceUnitName())
            // The estimate is divided by 60 and truncated to whole minutes before formatting, so
            // 450 becomes 7 and anything under 60 becomes 0.
            val timeAway = DateUtils.formatMinutes((book.estimate / 60).toInt(), ctx)
            views.setTextViewText(
                R.id.tvDistance,
                String.format(
                    Locale.getDefault(), "%s • %s",
                    ctx.getString(R.string.now),
                    ctx.getString(R.string.x_away_you, distStr, timeAway)
                )
            )
        }

        // Only the heads-up layout passes useOneShot=true. On Android 12 and later its logo and
        // accept/deny row are removed, while the collapsed and expanded layouts keep them.
        if (useOneShot && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            views.setViewVisibility(R.id.tvLogo, View.GONE)
            views.setViewVisibility(R.id.ll_accept_deny, View.GONE)
        }

        // The same accept and deny PendingIntents are attached to every layout, so a tap behaves
        // the same whichever view the driver sees.
        views.setOnClickPendingIntent(R.id.tvAccept, acceptIntent)
        views.setOnClickPendingIntent(R.id.tvDeny, denyIntent)
    }

    /**
     * Builds the offer notification for showNewBook from three custom layouts. Tapping the body
     * opens DispatchActivity, Accept opens it with accept=true, and Deny goes to QUpService.
     */
    private fun postOfferNotification(context: Context,book: Book,
                                      notificationManager: NotificationManager,
                                      dataSource: DataSource2,
                                      isFCM: Boolean) {
        val packageName = context.packageName
        val isServiceTypeEnabled = dataSource.isVehicleTypeEnabled(book.vehicleType)
        val fare = book.getFare(dataSource.isShowTotalFare())
        val hideEtaAndFare = book.isHideEta
        // Each PendingIntent gets a random request code. PendingIntents whose intents differ only
        // in extras would otherwise count as the same one, and the accept intent could overwrite
        // the plain tap intent.
        val pending: PendingIntent = PendingIntent.getActivity(
            context, Random.Default.nextInt(),
            DispatchActivity.createIntent(context, book.bookId)
                .putExtra("is_from_notification", !isFCM)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
            PendingIntentHelper.flags()
        )
        val pendingAccept: PendingIntent = PendingIntent.getActivity(
            context, Random.Default.nextInt(),
            DispatchActivity.createIntent(context, book.bookId)
                .putExtra("accept", true)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
            PendingIntentHelper.flags()
        )

        // Deny is sent to a service rather than an activity, so refusing the offer from the
        // notification does not open a screen.
        val pendingDary: PendingIntent = PendingIntent.getService(
            context, Random.Default.nextInt(),
            Intent(context, QUpService::class.java)
                .putExtra("bookId", book.bookId)
                .putExtra("deny", true)
                .putExtra("dispatch", true)
                .putExtra("is_from_notification", !isFCM)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
            PendingIntentHelper.flags()
        )

        // Collapsed, heads-up and expanded layouts are filled separately because RemoteViews
        // cannot be shared between the three content slots.
        val remoteViews = RemoteViews(packageName, R.layout.new_job_notification)
        val headUpRemoteViews = RemoteViews(packageName, R.layout.new_job_notification_head_up)
        val bigRemoteViews =
            RemoteViews(packageName, R.layout.new_job_notification_expanded)
        fillBookViews(
            book,
            remoteViews,
            isServiceTypeEnabled,
            hideEtaAndFare,
            fare,
            context,
            dataSource,
            pendingAccept,
            pendingDary
        )
        fillBookViews(
            book, headUpRemoteViews,
            isServiceTypeEnabled,
            hideEtaAndFare,
            fare,
            context,
            dataSource,
            pendingAccept,
            pendingDary,
            useOneShot = true
        )
        fillBookViews(
            book, bigRemoteViews, isServiceTypeEnabled, hideEtaAndFare, fare,
            context, dataSource, pendingAccept, pendingDary
        )

        // Channel creation is requested before the builder refers to "channel_07", so the channel
        // is in place when notify runs.
        QUpService.createChannel(context, "channel_07")
        val notification = NotificationCompat.Builder(context, "channel_07")
        notification.setSmallIcon(R.drawable.ic_notify)
        notification.setCustomHeadsUpContentView(headUpRemoteViews)
        notification.setCustomContentView(remoteViews)
        notification.setCustomBigContentView(bigRemoteViews)
        notification.setAutoCancel(true)
        // Ongoing keeps the driver from swiping the offer away. It leaves through a tap, the
        // timeout below or the timer's cancel call.
        notification.setOngoing(true)
        // The system removes the notification after the offer interval, matching the expiry timer
        // in showNewBook.
        notification.setTimeoutAfter(book.offerInterval!!.toLong())
        notification.setContentIntent(pending)
        notification.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        notification.setGroup("rqJob")
        notification.setPriority(NotificationManager.IMPORTANCE_HIGH)
        notification.setDefaults(Notification.DEFAULT_VIBRATE)
        notification.setWhen(System.currentTimeMillis())

        // A fixed tag and id means a new offer replaces the previous one, and the expiry timer can
        // cancel it without knowing the book.
        notificationManager.notify("direct_tag", 108722430, notification.build())
    }

    /**
     * Plays the alarm, passing true when no screen is active, then notifies listeners, posts a
     * notification and opens MainActivity with the event attached.
     */
    fun showMainEvent(book: Book) {
        val event = BookUpdatedEvent(book)

        if (!lifecycleTracker.isActive) AlertPlayer.playAlarm(context, true)
        else AlertPlayer.playAlarm(context)

        bus.post(event)
        val appContext = getContext2()
        val intent = MainActivity.newIntent(context, false)
        intent.putExtra("event", event)
        // The notification is posted through the current context, but the intent and the activity
        // start use the injected context.
        postNotification(appContext, book.hashCode(), intent, book.msg)
        context.startActivity(intent)
    }

    /**
     * Plain text notification on "channel_07", with the title from app_name and msg as subtext,
     * body and expanded text. notificationId decides which earlier notification under "direct_tag"
     * it replaces.
     */
    fun postNotification(context: Context, notificationId: Int, intent: Intent, msg: String?) {
        val pending: PendingIntent = PendingIntent.getActivity(context, Random.Default.nextInt(), intent, PendingIntentHelper.flags())
        val title = context.getString(R.string.app_name)
        val bigTextStyle = NotificationCompat.BigTextStyle()
        bigTextStyle.setBigContentTitle(title)
        bigTextStyle.bigText(msg)
        // Called before the builder so that "channel_07" exists when this notification is posted.
        QUpService.createChannel(context, "channel_07")
        val notification = NotificationCompat.Builder(context, "channel_07")
        notification.setSubText(msg)
        notification.setContentTitle(title)
        notification.setContentText(msg)
        notification.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        notification.setSmallIcon(R.drawable.ic_notify)
        notification.setPriority(NotificationManager.IMPORTANCE_HIGH)
        notification.setAutoCancel(true)
        notification.setDefaults(Notification.DEFAULT_ALL)
        notification.setStyle(bigTextStyle)
        notification.setContentIntent(pending)
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify("direct_tag", notificationId, notification.build())
    }

    /**
     * Posts a start-trip, delivery or trip-detail notification depending on the book's flags.
     * isStartTrip wins over isDelivery when both are set.
     */
    fun showStartTripNotification(book: Book, isFCM: Boolean) {
        book.isFCM = isFCM
        val event = BookUpdatedEvent(book)
        bus.post(event)
        val intent: Intent
        val appContext = getContext2().applicationContext
        // Only this branch may open its screen directly. The delivery and trip-detail branches
        // just post the notification.
        if (book.isStartTrip) {
            intent = BooksActivity.createIntent(appContext, book.bookId!!).putExtra("isFCM", isFCM)
            // BooksActivity opens at once unless the update came through FCM while the app is in
            // the background. In that case the driver reaches it through the notification.
            if (!isFCM || lifecycleTracker.isActive) appContext.startActivity(intent)
        } else if (book.isDelivery) {
            intent = DeliveryActivity.createIntent(appContext, book).putExtra("isFCM", isFCM)
        } else {
            // setFlags replaces any flags createIntent set before CLEAR_TOP is added. The other
            // two branches keep whatever flags their createIntent set.
            intent = TripDetailActivity.createIntent(appContext, book.bookId)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        // Every branch posts the notification, keyed by the book's hashCode so that repeats
        // replace each other.
        postBigNotification(book.hashCode(), book.msg, intent)
    }

    /**
     * Posts a ScheduleUpdatedEvent, not a BookUpdatedEvent, so schedule screens rather than book
     * screens pick it up. The tap opens the schedule detail for the book's tripId.
     */
    fun showScheduleNotification(book: Book) {
        val event = ScheduleUpdatedEvent(book)
        bus.post(event)
        val appContext = getContext2()
        val intent = ScheduleDetailActivity.createIntent(appContext, book.tripId, 1)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        postBigNotification(book.hashCode(), book.msg, intent)
    }

    /**
     * Tapping opens MainActivity with the event attached. Nothing is started directly.
     */
    fun showMainActivityNotification(book: Book) {
        val event = BookUpdatedEvent(book)
        bus.post(event)
        val appContext = getContext2()
        val intent = Intent(appContext, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("event", event)
        postBigNotification(book.hashCode(), book.msg, intent)
    }

    /**
     * Same as showMainActivityNotification, except that MainActivity is also started at once
     * unless BooksActivity is the current context.
     */
    fun showBooksNotification(book: Book) {
        val event = BookUpdatedEvent(book)
        bus.post(event)
        val appContext = getContext2()
        val intent = Intent(appContext, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("event", event)

        // The check works because getContext2 may return the activity currently shown rather than
        // the application.
        if (appContext !is BooksActivity) {
            appContext.startActivity(intent)
        }

        postBigNotification(book.hashCode(), book.msg, intent)
    }

    /**
     * The trip id comes from the event, which wraps this same book, so it equals book.bookId.
     */
    fun showTripDetailNotification(book: Book) {
        val event = BookUpdatedEvent(book)
        bus.post(event)
        val appContext = getContext2()
        val intent = TripDetailActivity.createIntent(appContext, event.book.bookId)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        postBigNotification(book.hashCode(), book.msg, intent)
    }

    /**
     * Opens the completed-booking screen directly, with no notification. Requires a non-null
     * bookId.
     */
    fun showBooksActivity(isFCM: Boolean?, book: Book, msg: String) {
        book.msg = msg
        val event = BookUpdatedEvent(book)
        bus.post(event)

        // The DriverJob with status 2 goes out only when isFCM is explicitly false. Both null and
        // true skip it.
        if (isFCM != null && !isFCM) {
            val mdt = DriverJob()
            mdt.status = 2
            bus.post(mdt)
        }
        val context = getContext2()
        val intent = BooksActivity.createCompleteIntent(context, book.bookId!!, msg, event)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        context.startActivity(intent)
    }

    /**
     * Posts a single connection-error warning while the app is in the background. Later calls do
     * nothing until cancelErrorNotification clears errorNotified.
     */
    fun showConnectionError(error: Int) {
        // Checked before setting the flag, so a call made while the app is active leaves the flag
        // clear, and a later call in the background can still post.
        if (errorNotified) return
        if (lifecycleTracker.isActive) return
        errorNotified = true
        val appContext = getContext2()
        // An error code of -1 picks the cannot-connect text. Every other code picks the
        // no-connection text.
        val msg: String = if (error == -1) appContext.getString(R.string.error_can_not_connect)
        else appContext.getString(R.string.error_no_connection)

        val intent = Intent(appContext, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val pending: PendingIntent = PendingIntent.getActivity(getContext2(), Random.Default.nextInt(), intent, PendingIntentHelper.flags())

        val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val style = NotificationCompat.BigTextStyle()
        style.setBigContentTitle(getContext2().getString(R.string.app_name))
        style.bigText(msg)
        val notification = NotificationCompat.Builder(getContext2(), "8959869")
        notification.setSubText(msg)
        notification.setContentTitle(getContext2().getString(R.string.app_name))
        notification.setContentText(msg)
        notification.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        notification.setSmallIcon(R.drawable.ic_notify)
        notification.setAutoCancel(true)
        notification.setWhen(System.currentTimeMillis())
        notification.setSound(sound)
        notification.setDefaults(Notification.DEFAULT_ALL)
        notification.setPriority(NotificationCompat.PRIORITY_HIGH)
        notification.setStyle(style)
        notification.setContentIntent(pending)
        // The same PendingIntent is used as the full-screen intent, so the system may launch
        // MainActivity right away instead of only showing the notification.
        notification.setFullScreenIntent(pending, true)
        val notificationManager =
            getContext2().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Id 7568 is the one cancelErrorNotification removes.
        notificationManager.notify("direct_tag", 7568, notification.build())
    }

    /**
     * Notifies listeners that the view should refresh, then posts msg with a deep link to the
     * credit wallet.
     */
    fun showWalletNotification(msg: String, context: Context) {
        val le = BookNavArgs(true, "notify", false)
        bus.post(le)
        // Underscores are stripped from the literal to form the link scheme. If the link does not
        // parse, an empty Intent is used, so the notification still posts without a target.
        val intent = parseDeepLinkIntent("${"demo-taxi_d".replace("_", "")}://wallet?type=credit", context)
            ?: Intent()
        // The millisecond clock is truncated to its low 32 bits for the id, so each call normally
        // gets a new id, and two calls in the same millisecond replace each other.
        postBigNotification(System.currentTimeMillis().toInt(), msg, intent)
    }

    /**
     * Listeners get the model first, then the driver gets a notification with a Continue action.
     */
    fun showModelNotification(event: NotificationModel, msg: String) {
        bus.post(event)
        showConfirmNotification(msg, event)
    }

    /**
     * In the foreground the chat screen is opened unless it is already the current context. In the
     * background a notification is posted instead, keyed by the book id so that later messages for
     * the same booking replace it.
     */
    fun showMessageNotification(bookId: String, message: String, chatMessage: ChatMessage) {
        bus.post(chatMessage)
        val context = getContext2()

        // The chat message is posted on the bus before this check, so an open chat screen receives
        // it either way.
        if (DeviceUtils.isAppInForeground(context)) {
            if (context !is MessagesActivity) {
                val intent = Intent(MessagesActivity.createIntent(context, bookId))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                context.startActivity(intent)
            }
        } else {
            val intent = Intent(MessagesActivity.createIntent(context, bookId))
            postBigNotification(bookId.hashCode(), message, intent)
        }
    }

    /**
     * A fixed notification id means a newer account update replaces the older one.
     */
    fun showStripeConnectNotification(event: StripeConnectEvent, context: Context) {
        val msg = context.getString(R.string.stripe_connect_acc_updated)
        val intent = Intent(context, StripeConnectActivity::class.java)
        bus.post(event)
        postBigNotification(1468059963, msg, intent)
    }

    /**
     * Builds the wallet deep link from the event's wallet type. Only the type "credit" picks the
     * credit-wallet text; any other type gets the cash-wallet text.
     */
    fun showWalletBalanceNotification(context: Context, event: WalletEvent) {
        val uri = "${"demo-taxi_d".replace("_", "")}://wallet?type=${event.walletType}"
        val stringId = if (event.walletType == "credit") R.string.update_credit_wallet_balance else R.string.update_cash_wallet_balance
        var amount = CurrencyFormatter.formatCurrency(event.currencyISO, event.amount)
        // Only positive amounts get a leading "+". For example an amount of 5 formatted as "5.00"
        // becomes "+5.00", while zero and negative amounts keep the formatter's output.
        amount = context.getString(stringId, if (event.amount > 0) "+$amount" else amount)
        val intent = parseDeepLinkIntent(uri, context) ?: Intent()
        postBigNotification(System.currentTimeMillis().toInt(), amount, intent)
    }

    /**
     * The tap target depends on foreground state at the moment of posting: MainActivity when the
     * app is in the foreground, LauncherActivity otherwise.
     */
    fun showLauncherNotification(context: Context, msg: String, event: LauncherEvent) {
        bus.post(event)
        val isForeground = DeviceUtils.isAppInForeground(context)
        val intent = if (isForeground) Intent(context, MainActivity::class.java)
        else Intent(context, LauncherActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        postBigNotification(System.currentTimeMillis().toInt(), msg, intent)
    }

    /**
     * In the foreground the popup is delivered only on the bus. In the background it travels as an
     * extra to MainActivity, keyed by the popup id's hashCode, and a null message becomes an empty
     * string.
     */
    fun showPopupNotification(context: Context, response: KeyValueItem) {
        if (DeviceUtils.isAppInForeground(context)) {
            bus.post(response)
        } else {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("PopUpModel", response)
            postBigNotification(response.id.hashCode(), response.message ?: "", intent)
        }
    }

    /**
     * Runs both downloads on the calling thread before posting. The thumbnail is always attempted,
     * and the large image only when its URL is non-empty.
     */
    fun showCampaignNotification(model: CampaignModel) {

        val bitmap = downloadBitmap(model.thumbnail)

        if (!model.image.isNullOrEmpty()) {
            val bitmapBig = downloadBitmap(model.image)
            postCampaignNotification(model, bitmapBig, bitmap)
        }
        else{
            postCampaignNotification(model, null, bitmap)
        }
    }

    /**
     * Posts a campaign notification on "channel_03". It picks a sound, plays it by hand, and lays
     * out images according to imageMode. Nothing is posted when the deep link does not parse.
     */
    fun postCampaignNotification(pw: CampaignModel, bitmapBig: Bitmap?, bitmapLogo: Bitmap?) {
        val dl = pw.deeplink
        val context = getContext2()
        val packageName = context.packageName
        // Known keys map to bundled raw sounds, "silence" maps to no sound, and null or any other
        // value falls back to the default notification sound.
        val ringTone = when (pw.sound) {
            null -> RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            "noti_1" -> Uri.parse("android.resource://$packageName/raw/sound_1")
            "noti_2" -> Uri.parse("android.resource://$packageName/raw/sound_2")
            "noti_3" -> Uri.parse("android.resource://$packageName/raw/sound_3")
            "noti_4" -> Uri.parse("android.resource://$packageName/raw/sound_4")
            "noti_5" -> Uri.parse("android.resource://$packageName/raw/sound_5")
            "silence" -> null
            else -> RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        }
        // Returning here skips the sound, the channel setup and the notification.
        val intent = parseDeepLinkIntent(dl, context) ?: return
        if (!pw.campaignId.isNullOrEmpty()) intent.putExtra("campaignId", pw.campaignId)
        intent.putExtra("is_from_notification", true)
        // A random request code keeps this PendingIntent from replacing one posted by an earlier
        // campaign whose intent differs only in extras.
        val requestID = Random.Default.nextInt()
        val pending: PendingIntent =
            PendingIntent.getActivity(context, requestID, intent, PendingIntentHelper.flags())
        // The sound is played directly rather than through the channel. Any failure, such as the
        // "silence" case with no URI, is swallowed so the notification still posts.
        try {
            RingtoneManager.getRingtone(context.applicationContext, ringTone).play()
        } catch (e: Throwable) {
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel =
                NotificationChannel(
                    "channel_03",
                    "Notification",
                    NotificationManager.IMPORTANCE_HIGH
                )
            notificationChannel.description = "Rider notification"
            // The channel itself is silent, so the chosen ringtone is not played a second time by
            // the system when the notification arrives.
            notificationChannel.setSound(null, null)
            val notificationManager = context.getSystemService(NotificationManager::class.java)!!
            notificationManager.createNotificationChannel(notificationChannel)
        }
        // Two picture styles are prepared: one for "large", and one for the default mode that also
        // hides the large icon when the notification is expanded.
        val bitmapStyle = NotificationCompat.BigPictureStyle()
        bitmapStyle.bigPicture(bitmapBig)
        val styleIcon = NotificationCompat.BigPictureStyle()
        styleIcon.bigPicture(bitmapBig)
        styleIcon.bigLargeIcon(null as Bitmap?)
        val bigTextStyle = NotificationCompat.BigTextStyle()
        bigTextStyle.setBigContentTitle(pw.title)
        bigTextStyle.bigText(pw.body)
        val notification = NotificationCompat.Builder(context, "channel_03")
        notification.setSubText(pw.title)
        notification.setContentTitle(pw.title)
        notification.setContentText(pw.body)
        notification.setSmallIcon(R.drawable.ic_notify)
        notification.setPriority(NotificationCompat.PRIORITY_HIGH)
        notification.setAutoCancel(true)
        notification.setDefaults(Notification.DEFAULT_VIBRATE)
        notification.setLargeIcon(bitmapBig)
        notification.setContentIntent(pending)
        notification.setStyle(bigTextStyle)
        // Without a large image only the big-text layout is used. setLargeIcon(bitmapBig) above
        // then set no icon.
        if (bitmapBig != null) {
            // "small" keeps the text style and shows the logo, or the big image if there is no
            // logo, as the icon. "large" drops the icon and shows the big picture. Any other
            // value, including null, shows both.
            when (pw.imageMode?.lowercase()) {
                "small" -> {
                    notification.setLargeIcon(bitmapLogo ?: bitmapBig)
                }

                "large" -> {
                    notification.setLargeIcon(null as Bitmap?)
                    notification.setStyle(bitmapStyle)
                }

                else -> {
                    notification.setLargeIcon(bitmapLogo ?: bitmapBig)
                    notification.setStyle(styleIcon)
                }
            }
        }
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A time-derived id lets several campaigns stay on screen together.
        notificationManager.notify("direct_tag", System.currentTimeMillis().toInt(), notification.build())
    }

    /**
     * Posts a queue-join prompt with No and Yes actions and a body tap, each carrying its own
     * QueueAction code: 0, 1 and 2.
     */
    fun showJoinQueueNotification(aw: QueueJoinModel, msg: String) {
        val context = getContext2()
        // The intent variable is reused, but each PendingIntent is built before it is reassigned,
        // so each one keeps its own action code.
        var intent = MainActivity.createQueueIntent(getContext2(), QueueAction(aw, 0))
        val pendingNo: PendingIntent = PendingIntent.getActivity(context, Random.Default.nextInt(), intent, PendingIntentHelper.flags())
        intent = MainActivity.createQueueIntent(getContext2(), QueueAction(aw, 1))
        val pendingYes: PendingIntent = PendingIntent.getActivity(context, Random.Default.nextInt(), intent, PendingIntentHelper.flags())
        intent = MainActivity.createQueueIntent(getContext2(), QueueAction(aw, 2))
        val pending: PendingIntent = PendingIntent.getActivity(context, Random.Default.nextInt(), intent, PendingIntentHelper.flags())
        val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val title = context.getString(R.string.app_name)
        val style = NotificationCompat.BigTextStyle()
        style.setBigContentTitle(title)
        style.bigText(msg)
        val notification = NotificationCompat.Builder(context, "8959869")
        notification.setSubText(msg)
        notification.setContentTitle(title)
        notification.setContentText(msg)
        notification.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        notification.setSmallIcon(R.drawable.ic_notify)
        notification.setPriority(NotificationManager.IMPORTANCE_HIGH)
        notification.setAutoCancel(true)
        notification.setSound(sound)
        notification.setDefaults(Notification.DEFAULT_ALL)
        notification.setStyle(style)
        // A transparent icon is passed because action buttons require one but none should be
        // visible.
        notification.addAction(android.R.color.transparent, context.getString(R.string.no), pendingNo)
        notification.addAction(android.R.color.transparent, context.getString(R.string.yes), pendingYes)
        notification.setContentIntent(pending)
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Keyed by the model's hashCode, so asking again for the same queue replaces the earlier
        // prompt.
        notificationManager.notify("direct_tag", aw.hashCode(), notification.build())
    }

    /**
     * Posts a prompt with one Continue action carrying ConfirmAction(1). Tapping the body sends
     * ConfirmAction(0).
     */
    fun showConfirmNotification(msg: String, ew: NotificationModel) {
        val context = getContext2()
        // Random request codes keep the two confirm PendingIntents apart, since their intents
        // differ only in extras.
        var intent = MainActivity.createConfirmIntent(getContext2(), ConfirmAction(1))
        val pendingYes: PendingIntent = PendingIntent.getActivity(context, Random.Default.nextInt(), intent, PendingIntentHelper.flags())
        intent = MainActivity.createConfirmIntent(getContext2(), ConfirmAction(0))
        val pending: PendingIntent = PendingIntent.getActivity(context, Random.Default.nextInt(), intent, PendingIntentHelper.flags())
        val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val title = context.getString(R.string.app_name)
        val style = NotificationCompat.BigTextStyle()
        style.setBigContentTitle(title)
        style.bigText(msg)
        val notification = NotificationCompat.Builder(context, "8959869")
        notification.setSubText(msg)
        notification.setContentTitle(title)
        notification.setContentText(msg)
        notification.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        notification.setSmallIcon(R.drawable.ic_notify)
        notification.setPriority(NotificationManager.IMPORTANCE_HIGH)
        notification.setAutoCancel(true)
        notification.setSound(sound)
        notification.setDefaults(Notification.DEFAULT_ALL)
        notification.setStyle(style)
        notification.addAction(android.R.color.transparent, context.getString(R.string.txt_continue), pendingYes)
        notification.setContentIntent(pending)
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Keyed by the model's hashCode, so re-posting the same model replaces the prompt.
        notificationManager.notify("direct_tag", ew.hashCode(), notification.build())
    }

    /**
     * Posts a persistent, full-screen alert used for incoming calls. Its fixed id is the one
     * cancelAlertNotification removes.
     */
    fun postAlertNotification(msg: String, intent: Intent, context: Context) {
        val pending: PendingIntent = PendingIntent.getActivity(context, Random.Default.nextInt(), intent, PendingIntentHelper.flags())
        val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val title = context.getString(R.string.app_name)
        val style = NotificationCompat.BigTextStyle()
        style.setBigContentTitle(title)
        style.bigText(msg)
        val notification = NotificationCompat.Builder(context, "8959869")
        notification.setSubText(msg)
        notification.setContentTitle(title)
        notification.setContentText(msg)
        notification.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        notification.setSmallIcon(R.drawable.ic_notify)
        notification.setPriority(NotificationManager.IMPORTANCE_HIGH)
        notification.setAutoCancel(true)
        // Ongoing keeps the alert on screen until cancelAlertNotification or a tap, which
        // auto-cancel removes.
        notification.setOngoing(true)
        notification.setSound(sound)
        notification.setDefaults(Notification.DEFAULT_ALL)
        notification.setStyle(style)
        notification.setContentIntent(pending)
        // The full-screen intent lets the system open the target screen directly, for example over
        // the lock screen.
        notification.setFullScreenIntent(pending, true)
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify("direct_tag", -1961529314, notification.build())
    }

    /**
     * Handles removal from the queue: clears the saved queue state first, then notifies listeners,
     * then either brings MainActivity forward or posts a notification that opens it with the
     * kick-out model.
     */
    fun showKickOutNotification(model: KickOutModel, ds: DataSource2) {
        val context = getContext2()
        // The state is cleared before the event goes out, so listeners already read the driver as
        // out of the queue.
        ds.saveQueueState(false, null, null)
        val msg = context.getString(R.string.kick_out_queue)
        // The foreground check is made twice, here and below, so the toast flag and the branch
        // taken could differ if the app changes state in between.
        model.showToast = DeviceUtils.isAppInForeground(context)
        bus.post(model)

        if (DeviceUtils.isAppInForeground(context)) {
            if (context !is MainActivity) {
                val intent = Intent(context, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                context.startActivity(intent)
            }
        } else {
            val intent = MainActivity.createKickOutIntent(context, model)
            postBigNotification(model.hashCode(), msg, intent)
        }
    }

    /**
     * Notifies listeners with the same navigation args as showWalletNotification, then posts a
     * notification that opens the credit wallet.
     */
    fun showCreditWalletNotification(model: CreditWalletModel, msg: String) {
        val le = BookNavArgs(true, "notify", false)
        bus.post(le)
        val context = getContext2()
        val intent = Intent(context, CreditWalletActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // A freshly built CreditWalletBalance is attached, not one taken from the model.
        intent.putExtra("CreditWalletBalance", CreditWalletBalance())
        postBigNotification(model.id.hashCode(), msg, intent)
    }

    /**
     * Missed-call notice with an intent naming no target. The fixed id means repeated missed calls
     * replace one another.
     */
    fun showMissedCall() {
        val context = getContext2()
        val intent = Intent()
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val msg = context.getString(R.string.voip_missed_call)
        postBigNotification(3045982, msg, intent)
    }

    /**
     * In the foreground the model goes on the bus and MainActivity is brought up. In the
     * background the Yes/No notification is posted instead, so the bus event is sent only in the
     * foreground.
     */
    fun showQueueJoinConfirm(model: QueueJoinModel) {
        val context = getContext2()
        val msg = context.getString(R.string.confirm_join_queue, model.name)
        if (DeviceUtils.isAppInForeground(context)) {
            bus.post(model)
            if (context !is MainActivity) {
                val intent = Intent(context, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                context.startActivity(intent)
            }
        } else {
            showJoinQueueNotification(model, msg)
        }
    }

    /**
     * Records a forced queue join: marks the result with returnCode 1, stores the queue info and
     * state, then notifies listeners and either opens MainActivity or posts a notification with
     * the force-join intent.
     */
    fun showForceJoinQueue(model: JoinQueueResult, ds: DataSource2) {
        val context = getContext2()
        model.returnCode = 1
        ds.setQueueInfo(model.queueInfo)
        // Queue info and state are saved before the event is posted, so listeners reading the data
        // source see the new queue.
        ds.saveQueueState(true, model.queueInfo?.queueId, model.position)
        val msg = context.getString(R.string.force_join_queue, model.queueInfo?.name)
        model.showToast = DeviceUtils.isAppInForeground(context)
        bus.post(model)

        if (DeviceUtils.isAppInForeground(context)) {
            if (context !is MainActivity) {
                val intent = Intent(context, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                context.startActivity(intent)
            }
        } else {
            val intent = MainActivity.createForceJoinIntent(context, model)
            postBigNotification(model.hashCode(), msg, intent)
        }
    }

    /**
     * Inbox update: posts the new item and the badge count, then a notification that opens the
     * detail screen, keyed by the item's id.
     */
    fun showNotificationDetail(notification: Notification2, msg: String, count: Int, image: String?) {
        val ict = NewInboxEvent(notification)
        bus.post(ict)
        val bet = BadgeCountEvent(count)
        bus.post(bet)
        val intent = Intent(getContext2(), NotificationDetailActivity::class.java)
        intent.putExtra("new_notification", notification)
        postBigNotification(notification.id.hashCode(), msg, intent, image)
    }

    /**
     * Common builder used by most methods. Any image is downloaded first, and then msg is shown
     * under the app name with the default sound, vibration and lights. A later call with the same
     * notificationId replaces the earlier notification.
     */
    fun postBigNotification(notificationId: Int, message: String?, intent: Intent, image: String? = null) {
        val bitmap = downloadBitmap(image)
        // This changes the caller's intent object, so the extra is also present on any intent the
        // caller starts with it afterwards.
        intent.putExtra("is_from_notification", true)
        val context = getContext2()
        // A random request code keeps each PendingIntent separate, even when two notifications
        // point at the same screen with different extras.
        val pending: PendingIntent = PendingIntent.getActivity(context, Random.Default.nextInt(), intent, PendingIntentHelper.flags())
        val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val title = context.getString(R.string.app_name)
        val style = NotificationCompat.BigTextStyle()
        style.setBigContentTitle(title)
        style.bigText(message)
        val notification = NotificationCompat.Builder(context, "8959869")
        notification.setSubText(message)
        notification.setContentTitle(title)
        notification.setContentText(message)
        notification.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        notification.setSmallIcon(R.drawable.ic_notify)
        notification.setPriority(NotificationManager.IMPORTANCE_HIGH)
        notification.setAutoCancel(true)
        notification.setSound(sound)
        notification.setDefaults(Notification.DEFAULT_ALL)
        notification.setStyle(style)
        notification.setContentIntent(pending)
        // When the image downloaded, the big-picture style replaces the text style. The image is
        // shown as the large icon while collapsed and hidden when expanded.
        if (bitmap != null) {
            val noti = NotificationCompat.BigPictureStyle()
            noti.bigPicture(bitmap)
            noti.bigLargeIcon(null as Bitmap?)
            notification.setLargeIcon(bitmap)
            notification.setStyle(noti)
        }
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify("direct_tag", notificationId, notification.build())
    }

    /**
     * Posts a reservation update. withoutTarget is checked before openSchedule and wins when both
     * are set.
     */
    fun showReservationNotification(
        msg: String,
        tripId: String? = null,
        openSchedule: Boolean,
        withoutTarget: Boolean,
        bookId: String? = null
    ) {
        bus.post(ReservationUpdateEvent())
        val context = getContext2()
        // Only the MainActivity branch also posts ReservationListEvent. The schedule and no-target
        // branches do not.
        val intent = if (withoutTarget) {
            Intent()
        } else if (openSchedule) {
            ScheduleDetailActivity.createIntent(context, tripId, 1, bookId)
        } else {
            bus.post(ReservationListEvent())
            Intent(context, MainActivity::class.java)
        }
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // A null tripId gives id 0, so all reservation notifications without a trip replace each
        // other.
        postBigNotification(tripId?.hashCode() ?: 0, msg, intent)
    }

    /**
     * Posts an ongoing-ride notice with Call and Continue actions. Continue and a body tap share
     * one PendingIntent to MainActivity.
     */
    fun showDialNotification(book: Book, phoneNo: String?) {
        val event = BookUpdatedEvent(book)
        bus.post(event)
        val context = getContext2()

        var intent = Intent(context, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("event", event)
        val pending: PendingIntent = PendingIntent.getActivity(context, Random.Default.nextInt(), intent, PendingIntentHelper.flags())

        // The dial intent only opens the dialer with the number filled in; it does not place the
        // call.
        intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel: $phoneNo"))
        val pendingCall: PendingIntent = PendingIntent.getActivity(context, Random.Default.nextInt(), intent, PendingIntentHelper.flags())

        val msg = book.msg
        val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val style = NotificationCompat.BigTextStyle()
        style.setBigContentTitle(context.getString(R.string.app_name))
        style.bigText(msg)
        val notification = NotificationCompat.Builder(context, "8959869")
        notification.setSubText(msg)
        notification.setContentTitle(context.getString(R.string.app_name))
        notification.setContentText(msg)
        notification.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        notification.setSmallIcon(R.drawable.ic_notify)
        notification.setAutoCancel(true)
        notification.setSound(sound)
        notification.setDefaults(Notification.DEFAULT_ALL)
        notification.setPriority(NotificationCompat.PRIORITY_HIGH)
        notification.setStyle(style)
        notification.addAction(android.R.color.transparent, context.getString(R.string.call), pendingCall)
        notification.addAction(android.R.color.transparent, context.getString(R.string.continue_ride), pending)
        notification.setContentIntent(pending)
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Keyed by the book's hashCode, so a newer dial notice for the same book replaces the old
        // one.
        notificationManager.notify("direct_tag", book.hashCode(), notification.build())
    }

    /**
     * Resets the flag as well as removing the notification, so the next showConnectionError may
     * post again.
     */
    fun cancelErrorNotification() {
        errorNotified = false
        val notificationManager =
            getContext2().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel("direct_tag", 7568)
    }

    /**
     * Removes the call alert posted by postAlertNotification, which uses the same tag and id.
     */
    fun cancelAlertNotification() {
        val notificationManager =
            getContext2().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel("direct_tag", -1961529314)
    }

    /**
     * Resets the data source's request and operation state before telling listeners, so they read
     * the reset values.
     */
    fun resetBookState(ds: DataSource2) {
        ds.setIncomingRequest(true, 0)
        ds.setOperationStatus(1)
        bus.post(ResetEvent())
    }

    fun publishAvailability() {
        bus.post(TripsRefreshEvent())
    }

    fun showCallNotification(msg: String, callId: String?, from: String?) {
        val context = getContext2()

        val intent = CallActivity.createIntent(context, Call.State.IncomingReceived, callId, from)
        context.startActivity(intent)
        postAlertNotification(msg, intent, context)
    }

    fun publishEvent(model: ModelEvent) {
        bus.post(model)
    }

    /**
     * True while a showNewBook offer is current or any dispatch offer's timer has not yet fired or
     * been cancelled.
     */
    fun isNotifying(): Boolean = currentBookId != null || pendingBookIds.isNotEmpty()

    fun isInForeground(): Boolean {
        return lifecycleTracker.isActive
    }

    /**
     * Shows a dispatch offer: a notification while the app is in the background, and the
     * dispatch-group screen when it is active or the driver is online.
     */
    fun showDispatchNotification(
        context: Context,
        ds: DataSource2,
        book: Book,
        isFcm: Boolean
    ) {
        // The notification and its log are only needed with no active screen. The logging is
        // wrapped because JSONObject.put can throw.
        if (!lifecycleTracker.isActive) {
            showNewJobNotification(context, ds, book, isFcm)
            try {
                Logger.log("NotificationService", "newJob", JSONObject().apply {
                    put("message", "book showing notification")
                    put("fcm", isFcm)
                    put("bookId", book.bookId)
                })
            } catch (_: Throwable) {
            }
        }

        // The screen starts from the injected context, not the context passed in. Marketplace
        // books are opened without the event extra.
        if (lifecycleTracker.isActive || ds.isOnline()) {
            val intent =
                DispatchGroupActivity.createIntent(this.context, book.bookId)
            if (!book.marketplace) intent.putExtra("event", BookUpdatedEvent(book))
            this.context.startActivity(intent)
        }
    }

    /**
     * Builds a dispatch-offer notification, starts the alert, and tracks the offer under its own
     * id. Unlike postOfferNotification, it keys by the book's hashCode, so several offers can be
     * shown at once, each with its own expiry timer.
     */
    private fun showNewJobNotification(
        context: Context,
        ds: DataSource2,
        book: Book,
        isFCM: Boolean
    ) {
        val isServiceTypeEnabled = ds.isVehicleTypeEnabled(book.vehicleType)
        val fare = book.getFare(ds.isShowTotalFare())
        val hideEtaAndFare = book.isHideEta
        val packageName = context.packageName
        val remoteViews = RemoteViews(packageName, R.layout.new_job_notification)
        val headUpRemoteViews = RemoteViews(packageName, R.layout.new_job_notification_head_up)
        val bigRemoteViews = RemoteViews(packageName, R.layout.new_job_notification_expanded)
        // Adding a fresh random number to one base gives each of this offer's three PendingIntents
        // its own request code. Int overflow just wraps, and any int is a valid code.
        val baseRequestId = Random.Default.nextInt()
        val pendingAccept: PendingIntent = PendingIntent.getActivity(context, baseRequestId + Random.Default.nextInt(), DispatchGroupActivity.createIntent(context, book.bookId)
            .putExtra("is_from_notification", !isFCM)
            .putExtra("accept", true)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), PendingIntentHelper.flags())
        // Unlike the deny in postOfferNotification, this intent carries no "dispatch" extra, which
        // lets QUpService tell the two paths apart.
        val pendingDeny: PendingIntent = PendingIntent.getService(
            context, baseRequestId + Random.Default.nextInt(),
            Intent(context, QUpService::class.java)
                .putExtra("bookId", book.bookId)
                .putExtra("deny", true)
                .putExtra("is_from_notification", !isFCM)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
            PendingIntentHelper.flags()
        )
        fillBookViews(
            book,
            remoteViews,
            isServiceTypeEnabled,
            hideEtaAndFare,
            fare,
            context,
            ds,
            pendingAccept,
            pendingDeny
        )
        fillBookViews(
            book, headUpRemoteViews,
            isServiceTypeEnabled,
            hideEtaAndFare,
            fare,
            context,
            ds,
            pendingAccept,
            pendingDeny,
            useOneShot = true
        )
        fillBookViews(
            book, bigRemoteViews, isServiceTypeEnabled, hideEtaAndFare, fare,
            context, ds, pendingAccept, pendingDeny
        )
        val pending: PendingIntent = PendingIntent.getActivity(
            context,
            baseRequestId + Random.Default.nextInt(),
            DispatchGroupActivity.createIntent(context, book.bookId)
                .putExtra("is_from_notification", !isFCM)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
            PendingIntentHelper.flags()
        )
        QUpService.createChannel(context, "channel_07")
        val notification = NotificationCompat.Builder(context, "channel_07")
        notification.setSmallIcon(R.drawable.ic_notify)
        notification.setCustomHeadsUpContentView(headUpRemoteViews)
        notification.setCustomContentView(remoteViews)
        notification.setCustomBigContentView(bigRemoteViews)
        notification.setAutoCancel(true)
        notification.setOngoing(true)
        notification.setTimeoutAfter(book.offerInterval!!.toLong())
        notification.setContentIntent(pending)
        notification.setGroup("dispatch_group")
        notification.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        notification.setPriority(NotificationManager.IMPORTANCE_HIGH)
        notification.setDefaults(Notification.DEFAULT_VIBRATE)
        notification.setWhen(System.currentTimeMillis())
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Keyed by book hashCode, so the timer below can cancel exactly this offer's notification.
        notificationManager.notify("direct_tag", book.hashCode(), notification.build())

        // The alert starts after the notification is posted. It stops through resetIfNoPending
        // once every pending offer has expired or been removed.
        AlertPlayer.vibrate(context)
        AlertPlayer.playTone(context, ds.getRingtone())

        // Throws if the book has no id, before the timer is armed.
        val bookId = book.bookId!!
        // A repeat offer for the same id disposes its earlier timer, so only the newest timer runs
        // for each id.
        val existingTimer = offerTimers[bookId]
        if (existingTimer != null && !existingTimer.isDisposed) existingTimer.dispose()
        // Added before the timer exists, so isNotifying() is already true while the timer is being
        // set up.
        pendingBookIds.add(bookId)
        val timer = Observable.timer(book.offerInterval!!.toLong(), TimeUnit.MILLISECONDS)
            .observeOn(Schedulers.io())
            .subscribe({ _ ->
                val stored = ds.getBook(bookId)
                // Books still at status 1 or 0 count as unanswered and are removed. Any other
                // status is kept, which differs from showNewBook, where only status 1 is removed.
                if (stored != null && stored.status in arrayOf(1, 0)) {
                    ds.removeBook(bookId)
                }
                // The id is dropped before resetIfNoPending runs, so the tone stops exactly when
                // the last pending offer expires.
                removePendingBookId(bookId)
                resetIfNoPending()
                notificationManager.cancel("direct_tag", book.hashCode())
            }, {})
        // Stored so that cancelOfferTimer or a repeat offer can dispose this timer by id.
        offerTimers[bookId] = timer
    }

    /**
     * Routes a received book: plain immediate jobs go to the dispatch path, while marketplace or
     * reservation books go out only as a MarketplaceEvent.
     */
    fun dispatchBook(dataSource: DataSource2, response: Book, isFCM: Boolean) {
        if (!response.marketplace && !response.isReservation) {
            bus.post(BookIdEvent(response.bookId!!))
            val currentContext = getContext2()
            // No dispatch notification or screen is opened while the driver is already on the
            // dispatch or marketplace detail screen. The BookIdEvent posted above still reaches
            // that screen.
            if (currentContext !is DispatchActivity && currentContext !is MarketPlaceDetailActivity) {
                showDispatchNotification(currentContext, dataSource, response, isFCM)
            }
        } else {
            bus.post(MarketplaceEvent(response))
        }
    }

    /**
     * Returns the context the application reports as current, which is often the visible activity,
     * and falls back to the injected context. The type checks against activity classes elsewhere
     * rely on this.
     */
    fun getContext2(): Context {
        if (context is BaseApplication) {
            val currentContext = (context as BaseApplication).getCurrentContext()
            // Prefer the application's current context when it is available
            return currentContext ?: context
        }
        return context
    }

    /**
     * Blocking download on the calling thread. Any exception, including one from a null or
     * malformed URL, makes the result null, and so does data that cannot be decoded as an image.
     */
    fun downloadBitmap(url: String?): Bitmap? {
        return try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            val input = connection.inputStream
            // The returned bitmap is only decoded from the stream. Callers treat null as no image
            // and fall back to a text layout.
            BitmapFactory.decodeStream(input)
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * A status of 1 clears the warning and its flag. Any other status posts the location warning
     * once, and later calls do nothing until status 1 or setLocationNotified(false) clears the
     * flag.
     */
    fun showLocationAdvice(status: Int) {
        val content = getContext2()
        if (status == 1) {
            locationNotified = false
            val notificationManager =
                content.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel("direct_tag", 98689)
            return
        }
        if (locationNotified) return
        locationNotified = true
        val msg = content.getString(R.string.update_setting_location)
        val intent = Intent(content, LocationAdviceActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Only NEW_TASK is set here, since LocationAdviceActivity may be started from a
        // non-activity context.
        val pending: PendingIntent =
            PendingIntent.getActivity(getContext2(), Random.Default.nextInt(), intent, PendingIntentHelper.flags())
        val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val style = NotificationCompat.BigTextStyle()
        style.setBigContentTitle(getContext2().getString(R.string.app_name))
        style.bigText(msg)
        val notification = NotificationCompat.Builder(getContext2(), "8959869")
        notification.setSubText(msg)
        notification.setContentTitle(getContext2().getString(R.string.app_name))
        notification.setContentText(msg)
        notification.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        notification.setSmallIcon(R.drawable.ic_notify)
        notification.setAutoCancel(true)
        notification.setWhen(System.currentTimeMillis())
        notification.setSound(sound)
        notification.setDefaults(Notification.DEFAULT_ALL)
        // Uses the highest compat priority of all the notifications in this class, so older
        // Android versions rank the location warning above the others.
        notification.setPriority(NotificationCompat.PRIORITY_MAX)
        notification.setStyle(style)
        notification.setContentIntent(pending)
        val notificationManager =
            getContext2().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify("direct_tag", 98689, notification.build())
    }
}
