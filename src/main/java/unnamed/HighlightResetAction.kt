/*
 * Clears the given book's highlight flag when invoked as a function.
 */
package unnamed

class HighlightResetAction(val book: Book) : () -> Unit {

    override fun invoke() {
        book.isHighLight = false
    }
}
