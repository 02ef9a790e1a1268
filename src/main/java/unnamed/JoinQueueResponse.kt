/*
 * Suspend wrapper that passes the JSON queries to the repository's join-queue call and returns its
 * result.
 */
package unnamed

import org.json.JSONObject

class JoinQueueResponse(private val viewModel: DriverMainViewModel,private val queries: JSONObject) : suspend () -> JoinQueueResult {
    override suspend fun invoke(): JoinQueueResult {
        return viewModel.repository.joinQueue(queries)
    }
}
