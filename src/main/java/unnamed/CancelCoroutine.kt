/*
 * Chooses the cancel call by pricing type: 1 uses cancelPricingBook, and any other value uses
 * cancel, both with the same JSON queries.
 */
package unnamed

import org.json.JSONObject

internal class CancelCoroutine(
    private val pricingType: Int,
    private val viewModel: DriverMainViewModel,
    private val queries: JSONObject,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? =
        if (pricingType == 1) viewModel.repository.cancelPricingBook(queries)
        else viewModel.repository.cancel(queries)
}
