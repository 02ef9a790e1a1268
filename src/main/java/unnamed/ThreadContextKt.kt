package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/**
 * This marker is returned when there are no thread context elements, and restoring it does
 * nothing.
 */
@JvmField
val NO_THREAD_ELEMENTS = Symbol("NO_THREAD_ELEMENTS")

/**
 * The result is 0 when there is no element, the element itself when there is exactly one, and
 * otherwise the count. For example, with three elements the steps are 0, then the element, then 2,
 * then 3.
 */
public fun threadContextElements(context: CoroutineContext): Any = context.fold(0) { count, element ->
    if (element is ThreadContextElement<*>) {
        val safeCount = count as? Int ?: 1
        if (safeCount != 0) {
            safeCount + 1
        } else {
            element
        }
    } else {
        count
    }
}

/**
 * Updates the thread context for the [ThreadContextElement]s in [context] and returns
 * the state that [restoreThreadContext] takes back. A non-null [oldState] is used
 * instead of counting the elements again.
 */
public fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any? {
    // A state passed in from an earlier call is reused so the context is not folded twice.
    val countOrElement = oldState ?: threadContextElements(context)
    if (countOrElement === 0) return NO_THREAD_ELEMENTS // very fast path
    val threadState: ThreadState
    // An Int here always means two or more elements, and the ThreadState is sized to that count.
    if (countOrElement is Int) {
        // slow path
        threadState = ThreadState(context, countOrElement)
        return context.fold(threadState, stateUpdater)
    }
    // With exactly one element, that element's own return value is the state to restore.
    @Suppress("UNCHECKED_CAST")
    return (countOrElement as ThreadContextElement<Any?>).updateThreadContext(context)
}

/**
 * Restores context of the current thread.
 */
public fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    if (oldState === NO_THREAD_ELEMENTS) return // very fast path
    // slow path
    if (oldState is ThreadState) {
        // Every element recorded in the ThreadState is restored.
        oldState.restore(context)
        return
    }
    // This takes the first ThreadContextElement, which is the single one counted when the state
    // was made.
    @Suppress("UNCHECKED_CAST")
    val threadContext = context.fold(null, findUpdater) as ThreadContextElement<Any?>
    threadContext.restoreThreadContext(context, oldState)
}

/**
 * Each element is updated and its previous value is recorded for restore.
 */
private val stateUpdater: (ThreadState, CoroutineContext.Element) -> ThreadState = { state, element ->
    if (element is ThreadContextElement<*>) {
        @Suppress("UNCHECKED_CAST")
        val ctxElem = element as ThreadContextElement<Any?>
        val prevValue = ctxElem.updateThreadContext(state.context)
        state.append(ctxElem, prevValue)
    }
    state
}

/**
 * The first match is kept and any later elements are ignored.
 */
private val findUpdater: (ThreadContextElement<*>?, CoroutineContext.Element) -> ThreadContextElement<*>? = { updater, element ->
    updater ?: element as? ThreadContextElement<*>
}
