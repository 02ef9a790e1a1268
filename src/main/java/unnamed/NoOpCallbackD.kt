/*
 * Callback that does nothing when invoked, for callers needing a no-op action.
 */
package unnamed

object NoOpCallbackD : Function0<Unit>
{ override fun invoke() {} }
