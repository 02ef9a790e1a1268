/*
 * Wraps each collector in a SafeCollector bound to the calling coroutine's context, passes it to
 * subclass flowCollect, then releases its intercepted continuation even when collection throws.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlin.coroutines.coroutineContext

abstract class AbstractFlow<T> : Flow<T> {
    final override suspend fun collect(collector: FlowCollector<T>) {
        val safeCollector = SafeCollector(collector, coroutineContext)
        try {
            flowCollect(safeCollector)
        } finally {
            safeCollector.releaseIntercepted()
        }
    }
    abstract suspend fun flowCollect(collector: FlowCollector<T>)
}
