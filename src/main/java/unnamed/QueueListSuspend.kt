/*
 * Wraps the repository's queue list fetch, with JSON queries, as a no-argument suspend function.
 */
package unnamed

import org.json.JSONObject

internal class QueueListSuspend(
    private val viewModel: DriverMainViewModel,
    private val queries: JSONObject,
) : suspend () -> ArrayList<QueueItem>? {
    override suspend fun invoke(): ArrayList<QueueItem>? =
        viewModel.repository.getListQueue(queries)
}
