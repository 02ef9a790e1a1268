/*
 * Wraps the repository's cancelable check as a no-argument suspend function bound to the view
 * model.
 */
package unnamed

internal class CheckCancelableSuspend(
    private val viewModel: DriverMainViewModel,
) : suspend () -> CheckCancelableResponse? {
    override suspend fun invoke(): CheckCancelableResponse? =
        viewModel.repository.callCheckCancelable()
}
