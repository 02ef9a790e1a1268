package unnamed

/**
 * A singleton zero-argument action; invoking it performs no work and returns Unit.
 */
object NoArgActionS : Function0<Unit> {
    override fun invoke() {
    }
}
