/*
 * Suspend wrapper that fetches the marketplace setting from the repository using the given query
 * map.
 */
package unnamed

import java.util.HashMap

class SettingMarketplaceResponse(private val viewModel: DriverMainViewModel,private val queries: HashMap<String, Any>) : suspend () -> MarketplaceSetting {
    override suspend fun invoke(): MarketplaceSetting {
        return viewModel.repository.getSettingMarketplace(queries)
    }
}
