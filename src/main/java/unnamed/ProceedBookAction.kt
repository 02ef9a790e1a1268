/*
 * Transport books trigger refreshDocuments; every other book shows a message built from the
 * fragment's bookId.
 */
package unnamed

class ProceedBookAction(private val book: Book, private val fragment: BookDetailFragment2) : () -> Unit {

    override fun invoke() {
        if (book.isTransport) {
            fragment.refreshDocuments()
        } else {
            fragment.showMessage(fragment.bookId)
        }
    }
}
