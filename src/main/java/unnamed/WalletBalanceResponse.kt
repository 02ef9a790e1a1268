/*
 * Suspend wrapper that returns the wallet balance the repository fetches for the given query map.
 */
package unnamed

import java.util.HashMap

class WalletBalanceResponse(private val viewModel: DriverMainViewModel,private val queries: HashMap<String, Any>) : suspend () -> WalletBalance {
    override suspend fun invoke(): WalletBalance {
        return viewModel.repository.getWalletBalance(queries)
    }
}
