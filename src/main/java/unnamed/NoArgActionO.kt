package unnamed

/**
 * A singleton zero-argument action; invoking it does nothing and returns Unit.
 */
object NoArgActionO : Function0<Unit> {
    override fun invoke() {
    }
}
