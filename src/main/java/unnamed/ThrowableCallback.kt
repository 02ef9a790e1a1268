package unnamed

/**
 * A singleton throwable callback; the received error is neither rethrown nor logged.
 */
object ThrowableCallback : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
    }
}
