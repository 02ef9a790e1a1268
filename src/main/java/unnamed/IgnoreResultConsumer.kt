/*
 * Shared no-op callback for results that need no handling.
 */
package unnamed

object IgnoreResultConsumer : (Any) -> Unit {
    override fun invoke(value: Any) {
        // 何もしない
    }
}
