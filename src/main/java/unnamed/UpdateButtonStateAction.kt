/*
 * Passes true to applyEditable only for food or mart books with status OTW_MERCHANT, otherwise
 * false.
 */
package unnamed

class UpdateButtonStateAction(private val book: Book, private val fragment: BookDetailFragment2) : () -> Unit {

    override fun invoke() {
        val isEditable = book.isFoodOrMart && book.status == Book.OTW_MERCHANT
        fragment.applyEditable(isEditable)
    }
}
