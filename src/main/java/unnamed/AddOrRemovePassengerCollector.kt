/*
 * Sends a pickup or drop-off request for a booking at the device's current location and emits the
 * reply. The body carries the address, passenger list, location metadata, tracking, elapsed time
 * and distance. A reply with returnCode 1 updates and saves the book before loading is hidden.
 */
package unnamed

import android.location.Location
import com.google.gson.Gson
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONArray
import org.json.JSONObject

class AddOrRemovePassengerCollector(
    private val book: Book,
    private val viewModel: BooksViewModel,
    private val location: Location,
    private val passenger: LocationChange?
) : suspend (FlowCollector<WaypointResult?>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<WaypointResult?>) {

        // Throws when the book has no id, before anything is saved or sent.
        val bookId = book.bookId!!
        val addr = BookingLocation().also {
            // Longitude comes first in geo.
            it.geo = doubleArrayOf(location.longitude, location.latitude)
        }
        viewModel.repository.saveLastLocation(location, bookId)

        val params = JSONObject().apply {
            put("bookId", bookId)
            put("address", JSONObject(Gson().toJson(addr)))
        }

        // Without a passenger this is a pickup, otherwise the given passenger is dropped
        JSONArray().apply {
            params.put(
                if (passenger == null) {
                    put(JSONObject())
                    "pickupPassengers"
                } else {
                    put(JSONObject(Gson().toJson(passenger)))
                    "dropPassengers"
                },
                this
            )
        }

        val flight = viewModel.repository.getBookingInfoById(bookId)

        params.apply {
            put("locationAge", location.time)
            put("locationElapsedRealtime", TimeUnit.NANOSECONDS.toMillis(location.elapsedRealtimeNanos))
            put("locationAccuracy", location.accuracy)
            put("tracking", viewModel.computeTracking(flight?.locations))
            val dt = DateUtils.parseDate(book.createdTime ?: "")
            // Seconds since the booking was created
            val ds = (System.currentTimeMillis() - dt.time) / 1000
            // Seconds since creation minus the summed waypoint durations, with a missing duration
            // counting as 0. For example, a booking created 600 s ago with durations 200 and 250
            // gives 150.
            var acc = 0.0
            book.streetSharing?.waypoints?.forEach {
                acc += it.duration ?: 0.0
            }
            put("duration", ds - acc)
            put("distance", flight?.distance ?: 0.0)
        }

        val ret = fetchWithErrorLogging {
            viewModel.repository.postStreetQuery(params)
        }

        // Only a present reply with returnCode 1 changes stored state; any other reply is still
        // emitted unchanged.
        if (ret != null && ret.returnCode == 1) {
            viewModel.repository.removeLocation(bookId)
            book.streetSharing = ret.streetSharing
            val receipt = ret.paymentResult?.response?.ticket

            // A payment ticket marks the trip as dropped off now, with status 5.
            if (receipt != null) {
                book.droppedOffTime = DateUtils.formatDate(Date())
                book.status = 5
                viewModel.repository.saveReceipt(receipt)
            }

            viewModel.repository.saveLastLocation(location, bookId)
            viewModel.repository.saveBook(book)
        }

        // Reached whether or not the reply succeeded, so loading is hidden before the result is
        // emitted.
        viewModel.hideLoading()
        collector.emit(ret)
    }
}
