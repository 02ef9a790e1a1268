/*
 * Wraps the repository's unread inbox lookup, with prepared queries, as a no-argument suspend
 * function.
 */
package unnamed

import java.util.HashMap

internal class InboxUnreadSuspend(
    private val viewModel: DriverMainViewModel,
    private val queries: HashMap<String, Any>,
) : suspend () -> InboxUnreadResponse? {
    override suspend fun invoke(): InboxUnreadResponse? =
        viewModel.repository.getInboxUnread(queries)
}
