/*
 * Wraps the repository's driver balance check as a suspend call, passing the JSON model and the
 * error-display flag through unchanged.
 */
package unnamed

import org.json.JSONObject

class CheckBalanceResponse(private val viewModel: DriverMainViewModel,private val model: JSONObject,private val showError : Boolean) : suspend () -> BalanceResult {
    override suspend fun invoke(): BalanceResult {
        return viewModel.repository.checkDriverBalance(model,showError)
    }
}
