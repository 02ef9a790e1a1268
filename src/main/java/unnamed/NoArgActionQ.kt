package unnamed

/**
 * A singleton zero-argument action; each invocation returns Unit without doing anything.
 */
object NoArgActionQ : Function0<Unit> {
    override fun invoke() {
    }
}
