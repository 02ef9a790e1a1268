package unnamed

/**
 * A singleton callback that accepts any value, including null, and discards it.
 */
object ObjectCallbackK : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
    }
}
