/*
 * Callback that does nothing when invoked, for callers needing a no-op action.
 */
package unnamed

object NoOpCallbackC : Function0<Unit>
{ override fun invoke() {} }
