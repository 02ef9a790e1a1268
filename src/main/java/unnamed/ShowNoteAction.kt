/*
 * Shows non-empty notes through showErrorDialog; a null or empty note, or no attached activity,
 * shows nothing.
 */
package unnamed

import com.ydrive.driver.R

class ShowNoteAction(private val fragment: BookDetailFragment2) : (String?) -> Unit {

    override fun invoke(note: String?) {
        if (!note.isNullOrEmpty()) {
            fragment.activity?.showErrorDialog(R.string.note, note)
        }
    }
}
