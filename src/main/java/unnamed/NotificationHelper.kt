/*
 * Registers the high-importance channel that notifications are posted to; before Android 8.0
 * channels don't exist, so the call returns at once.
 */
package unnamed

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

class NotificationHelper {
    companion object {
        // The driver channel that alarms and booking notifications post to without creating it
        fun initNotificationManager(context: Context) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
            val channel = NotificationChannel("8959869", "Notification", NotificationManager.IMPORTANCE_HIGH)
            channel.description = "Driver notification"
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            channel.enableLights(true)
            channel.setShowBadge(true)
            // Calling again with the same id is harmless; an existing channel keeps its importance
            // and the user's settings.
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }
    }
}
