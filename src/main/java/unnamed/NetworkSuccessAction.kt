package unnamed

import kotlinx.coroutines.CoroutineScope

// Delivers a successful network response to the callback inside a coroutine scope
class NetworkSuccessAction(
    private val success: (Any?) -> Unit,
    private val response: Any?
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope is unused; a null response is passed on unchanged as null.
     */
    override suspend fun invoke(p1: CoroutineScope) {
        success(response)
    }
}
