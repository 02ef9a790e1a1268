/*
 * Wraps the repository's route list fetch for a given page and type as a no-argument suspend
 * function.
 */
package unnamed

internal class RouteListSuspend(
    private val viewModel: DriverMainViewModel,
    private val page: Int,
    private val type: String,
) : suspend () -> List<RouteModel>? {
    override suspend fun invoke(): List<RouteModel>? =
        viewModel.repository.getListRoute(page, type)
}
