package unnamed

/**
 * A singleton callback taking any nullable value; its empty body ignores the argument.
 */
object ObjectCallbackL : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
    }
}
