/*
 * Builds a one-button dialog whose message fills flight_info_detail and shows "-" for any missing
 * name, status or time. The title is the booking's airline and flight, or the tracked ident.
 */
package unnamed

import android.app.Activity
import com.ydrive.driver.R
import java.util.Date

// The tracked flight of a booking: route, status, departure and arrival in the pick-up's time zone
class FlightInfoDialog(
    private val activity: Activity,
    private val info: FlightInfoResponse,
    private val use24h: Boolean,
    private val book: Book,
) {
    fun show() {
        if (activity.isFinishing) return
        val timezone = book.pickup?.timezone
        // Times are epoch seconds, so they are multiplied by 1000. Null or non-positive values
        // show "-", and the info's time is used before the booking's. For example, 1700000000
        // becomes a Date at 1700000000000 ms and is formatted in the pick-up's time zone.
        fun time(seconds: Long?) = seconds?.takeIf { it > 0 }?.let { DateUtils.formatTime(Date(it * 1000), use24h, timezone) } ?: "-"
        val message = activity.getString(
            R.string.flight_info_detail,
            info.originName ?: "-", info.destinationName ?: "-", info.status ?: "-",
            time(info.departuretime ?: book.departureTime), time(info.arrivaltime ?: book.arrivalTime)
        )
        activity.createDialogBuilder().setTitle(book.airlineAndFlight ?: info.ident).setMessage(message)
            .setPositiveButton(R.string.ok, null).show()
    }
}
