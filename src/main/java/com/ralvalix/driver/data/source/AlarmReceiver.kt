/*
 * Broadcast receiver that turns alarm intents into user notifications. After Dagger injects the
 * local repository, an intent with action "reminder" loads the booking named by its "bookId" extra
 * and shows a reservation notice that opens MainActivity. Any other action is treated as a timed
 * alarm carrying an hours:minutes time plus title and message extras; it is shown only while the
 * user is active and before a short grace window has passed, and it opens LauncherActivity when
 * logged out or MainActivity otherwise. Both paths build a high-priority notification on the same
 * channel and first cancel every notification the app is already showing.
 */
package com.ralvalix.driver.data.source

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import com.ralvalix.driver.ui.launcher.LauncherActivity
import com.ralvalix.driver.ui.main.MainActivity
import com.ydrive.driver.R
import dagger.android.AndroidInjection
import java.util.Calendar
import javax.inject.Inject
import kotlin.random.Random
import unnamed.Book
import unnamed.BookUpdatedEvent
import unnamed.DateUtils
import unnamed.LocalDataRepository
import unnamed.PendingIntentHelper
import unnamed.AddressFormatter

class AlarmReceiver : BroadcastReceiver() {
    /**
     * Filled by AndroidInjection at the start of onReceive; showReservationNotification relies on
     * that having happened first.
     */
    @Inject lateinit var dbSource: LocalDataRepository
    /**
     * Precondition: book.pickUpTime and book.pickup must be non-null, or the !! operators throw.
     * The text combines the booking id, the pickup time formatted in the pickup's own timezone
     * with the user's 12/24-hour setting, and the formatted pickup address.
     */
    fun showReservationNotification(book: Book, context: Context) {
        val pickUpTime = DateUtils.formatDateTime(book.pickUpTime!!, book.pickup!!.timezone, dbSource.isFormat24Hour())
        val title = context.getString(R.string.title_reservation_notification, book.bookId,  pickUpTime, AddressFormatter.format(book.pickup!!))
        val event = BookUpdatedEvent(book)
        val intent = Intent(context, MainActivity::class.java)
        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The opened activity receives the booking wrapped in a BookUpdatedEvent under the "event"
        // key.
        intent.putExtra("event", event)
        // A random request code makes this PendingIntent distinct from earlier ones, because
        // Intent matching ignores extras and would otherwise let an older intent's extras be
        // reused.
        val pendingIntent = PendingIntent.getActivity(context, Random.nextInt(), intent,
            PendingIntentHelper.defaultFlags())
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val appName = context.getString(R.string.app_name)
        val bigTextStyle = NotificationCompat.BigTextStyle()
        bigTextStyle.setBigContentTitle(appName)
        bigTextStyle.bigText(title)
        val builder = NotificationCompat.Builder(context, "8959869")
        builder.setTicker(title)
        builder.setContentTitle(appName)
        builder.setContentText(title)
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        builder.setSmallIcon(R.drawable.ic_notify)
        builder.priority = 4
        builder.setAutoCancel(true)
        builder.setSound(soundUri)
        builder.setDefaults(Notification.DEFAULT_ALL)
        builder.setStyle(bigTextStyle)
        builder.setContentIntent(pendingIntent)
        val notificationManager = context.getSystemService(android.content.Context.NOTIFICATION_SERVICE) as NotificationManager
        // Clears all of this app's notifications so that only the new reservation notice remains.
        notificationManager.cancelAll()
        notificationManager.notify("", 8769, builder.build())
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null ||  intent == null) {
            return
        }
        AndroidInjection.inject(this, context)
        // A missing action becomes an empty string and falls through to the timed-alarm branch.
        when(intent.action ?: "") {
            "reminder" -> {
                // A missing id becomes an empty string; if no booking is found, nothing is shown.
                val bookId = intent.getStringExtra("bookId") ?: ""
                val book = dbSource.getBook(bookId)
                if (book != null) {
                    showReservationNotification(book, context)
                }
            }
            else -> {
                // Without a time extra, the broadcast is dropped.
                val strAlarm = intent.getStringExtra("ALARM_NOTIFY_TIME") ?: return
                // The time is expected as hours:minutes; for example "14:30" gives hours 14 and
                // minutes 30.
                val hours = Integer.parseInt(strAlarm.split(":").elementAt(0))
                var masterTime = Integer.parseInt(strAlarm.split(":").elementAt(1))
                // This adds a two-minute grace window, so "14:30" gives a cut-off of 14:32 today.
                // Calendar's lenient set rolls "10:59" over to 11:01.
                masterTime += 2
                // Today's date is kept, along with the seconds and milliseconds of the current
                // moment.
                val present = Calendar.getInstance()
                present.timeInMillis = System.currentTimeMillis()
                present.set(Calendar.HOUR_OF_DAY, hours)
                present.set(Calendar.MINUTE, masterTime)

                // The alarm is shown only to an active user and only before the cut-off; a late
                // delivery is skipped without notice.
                if (dbSource.isUserActive() && System.currentTimeMillis() < present.timeInMillis) {
                    val message = intent.getStringExtra("ALARM_NOTIFY_MSS") ?: ""
                    val title = intent.getStringExtra("ALARM_NOTIFY_TITLE") ?: ""

                    // Logged-out users are sent to LauncherActivity and others to MainActivity,
                    // and both get the "eventAlarm" flag.
                    val nextIntent = Intent(context, if (!dbSource.isLoggedIn()) LauncherActivity::class.java else MainActivity::class.java)
                    nextIntent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK)
                    nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    nextIntent.putExtra("eventAlarm", true)
                    val pendingIntent = PendingIntent.getActivity(context, Random.nextInt(), nextIntent, PendingIntentHelper.defaultFlags())


                    val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                    val appName = context.getString(R.string.app_name)
                    val bigTextStyle = NotificationCompat.BigTextStyle()
                    bigTextStyle.setBigContentTitle(title)
                    bigTextStyle.bigText(message)
                    val builder = NotificationCompat.Builder(context, "8959869")
                    builder.setTicker(appName)
                    builder.setContentTitle(title)
                    builder.setContentText(message)
                    builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    builder.setSmallIcon(R.drawable.ic_notify)
                    builder.priority = 4
                    builder.setAutoCancel(true)
                    builder.setSound(soundUri)
                    builder.setDefaults(Notification.DEFAULT_ALL)
                    builder.setStyle(bigTextStyle)
                    builder.setContentIntent(pendingIntent)
                    val notificationManager = context.getSystemService(android.content.Context.NOTIFICATION_SERVICE) as NotificationManager
                    // As in the reservation path, existing notifications are cleared first; the
                    // two paths post under different notification ids.
                    notificationManager.cancelAll()
                    notificationManager.notify("", 6720, builder.build())
                }
            }
        }
    }
}
