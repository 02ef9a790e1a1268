/*
 * Food or mart books keep the string as pendingMessage and enter editable state; other books get
 * it in a snackbar.
 */
package unnamed

class PersonalInfoClickListener(private val book: Book, private val fragment: BookDetailFragment2) : (String) -> Unit {

    override fun invoke(it: String) {
        if (book.isFoodOrMart) {
            fragment.apply {
                pendingMessage = it
                setEditableState()
            }
        } else {
            fragment.showSnackbar(it, false)
        }
    }
}
