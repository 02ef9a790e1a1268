package unnamed

/**
 * A singleton zero-argument action with an empty body, so every call does nothing.
 */
object NoArgActionT : Function0<Unit> {
    override fun invoke() {
    }
}
