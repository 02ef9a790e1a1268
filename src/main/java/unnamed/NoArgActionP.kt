package unnamed

/**
 * A singleton zero-argument action with an empty body, so calling it has no effect.
 */
object NoArgActionP : Function0<Unit> {
    override fun invoke() {
    }
}
