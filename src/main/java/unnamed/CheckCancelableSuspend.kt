package unnamed

internal class CheckCancelableSuspend(
    private val viewModel: DriverMainViewModel,
) : suspend () -> CancellableEvent? {
    override suspend fun invoke(): CancellableEvent? =
        viewModel.repository.checkCancelable()
}
