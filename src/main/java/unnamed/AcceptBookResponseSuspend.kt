/*
 * Wraps the repository's acceptBooking call, with prepared queries, as a no-argument suspend
 * function for fetchWithErrorLogging.
 */
package unnamed

import java.util.HashMap

internal class AcceptBookResponseSuspend(
    private val viewModel: DriverMainViewModel,
    private val queries: HashMap<String, Any>,
) : suspend () -> AcceptBookResponse? {
    override suspend fun invoke(): AcceptBookResponse? =
        viewModel.repository.acceptBooking(queries)
}
