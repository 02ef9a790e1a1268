/*
 * Suspend wrapper that forwards the JSON queries to the repository's leave-queue call and returns
 * its result unchanged.
 */
package unnamed

import org.json.JSONObject

class LeaveQueueResponse(private val viewModel: DriverMainViewModel,private val queries: JSONObject) : suspend () -> LeaveQueueResult {
    override suspend fun invoke(): LeaveQueueResult {
        return viewModel.repository.leaveQueue(queries)
    }
}
