package unnamed

/**
 * A singleton zero-argument action whose empty body makes every call do nothing.
 */
object NoArgActionR : Function0<Unit> {
    override fun invoke() {
    }
}
