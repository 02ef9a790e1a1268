package unnamed

internal class CheckCancelableSuspend(
    private val viewModel: MainViewModel,
) : suspend () -> CancellableEvent? {
    override suspend fun invoke(): CancellableEvent? =
        viewModel.repository.checkCancelable()
}
