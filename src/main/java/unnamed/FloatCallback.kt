/*
 * A singleton float callback whose empty body ignores every value passed to it.
 */
package unnamed

object FloatCallback : Function1<Float, Unit> {
    override fun invoke(p1: Float) {
    }
}
