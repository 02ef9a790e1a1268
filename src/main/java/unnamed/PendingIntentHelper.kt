/*
 * Flag sets that always mark PendingIntents immutable; flags() also updates an existing match's
 * extras.
 */
package unnamed

import android.app.PendingIntent

object PendingIntentHelper {
    fun flags(): Int = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

    fun defaultFlags(): Int = PendingIntent.FLAG_IMMUTABLE
}
