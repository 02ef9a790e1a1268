/*
 * Callback that hands the stored book to the fragment's processBook.
 */
package unnamed

class ProcessBookAction(private val fragment: BookDetailFragment2, private val book: Book) : () -> Unit {

    override fun invoke() {
        fragment.processBook(book)
    }
}
