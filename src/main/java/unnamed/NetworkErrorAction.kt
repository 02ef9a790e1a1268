package unnamed

import kotlinx.coroutines.CoroutineScope

// Delivers a network failure to the callback inside a coroutine scope
class NetworkErrorAction(
    private val error: (Throwable) -> Unit,
    private val e: Throwable
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope is unused; exceptions thrown by the callback propagate to the caller.
     */
    override suspend fun invoke(p1: CoroutineScope) {
        error(e)
    }
}
