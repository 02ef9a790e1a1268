/*
 * Builds an accept-booking request from the book, the current location and optional extra book
 * ids, and sends it through fetchWithErrorLogging. The loading indicator is hidden next. On a 200
 * return code, the book's trip state is updated and saved. The response, which may be null, is
 * then emitted to the collector.
 */
package unnamed

import android.location.Location
import kotlinx.coroutines.flow.FlowCollector
import java.util.HashMap

internal class AcceptBookCoroutine(
    private val book: Book,
    private val location: Location,
    private val bookIds: List<String>?,
    private val groupDispatching: Boolean?,
    private val viewModel: DriverMainViewModel,
) : suspend (FlowCollector<AcceptBookResponse?>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<AcceptBookResponse?>) {
        val queries = HashMap<String, Any>().also {
            // Throws if the book has no id, before any request is sent.
            it["bookId"] = book.bookId!!
            // Coordinates go longitude first, then latitude.
            it["geo"] = listOf(location.longitude, location.latitude)
            if (!bookIds.isNullOrEmpty()) {
                it["otherBookId"] = bookIds
            }
            if (groupDispatching != null) {
                it["groupDispatching"] = groupDispatching
            }
            it["distanceValue"] = book.distance
            it["estimateValue"] = book.estimate
        }

        val response = fetchWithErrorLogging(AcceptBookResponseSuspend(viewModel, queries))
        viewModel.hideLoading()
        // A null response fails this check, so the book is left unsaved.
        if (response?.returnCode == 200) {
            // A reservation gets status 2 and is not started. An immediate book gets status 3 and
            // isStartTrip, and vehicle category 1 is also set.
            if (book.isReservation) {
                book.apply {
                    isStartTrip = false
                    status = 2
                }
            } else {
                viewModel.repository.setVehicleCategory(1)
                book.apply {
                    isStartTrip = true
                    status = 3
                }
            }
            book.canceled = 0
            viewModel.repository.saveBook(book)
        }
        collector.emit(response)
    }
}
