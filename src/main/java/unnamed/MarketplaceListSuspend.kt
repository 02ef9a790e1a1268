/*
 * Wraps the repository's marketplace booking lookup, with prepared queries, as a no-argument
 * suspend function.
 */
package unnamed

import java.util.HashMap

internal class MarketplaceListSuspend(
    private val viewModel: DriverMainViewModel,
    private val queries: HashMap<String, Any>,
) : suspend () -> MarketplaceResponse? {
    override suspend fun invoke(): MarketplaceResponse? =
        viewModel.repository.getBookingMarketPlace(queries)
}
