/*
 * Wraps the repository's earning lookup, with prepared queries, as a no-argument suspend function.
 */
package unnamed

import java.util.HashMap

internal class EarningResponseSuspend(
    private val viewModel: DriverMainViewModel,
    private val queries: HashMap<String, Any>,
) : suspend () -> EarningResponse? {
    override suspend fun invoke(): EarningResponse? =
        viewModel.repository.getEarning(queries)
}
