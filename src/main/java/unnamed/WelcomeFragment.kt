/*
 * Takes the booking id from the hosting activity's intent, looks the booking up through the
 * presenter, and fills the welcome layout with the passenger's name and destination address; the
 * close button finishes the activity.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ydrive.driver.R

// Greets the passenger of the booking WelcomeActivity was opened for, with where the trip goes
class WelcomeFragment : BaseFragment<BooksViewModel>() {

    override val layoutId: Int = R.layout.book_welcome_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing extra becomes an empty id; the presenter must already be set here or the !!
        // throws.
        val book = presenter!!.getBook(requireActivity().intent.getStringExtra("bookId").orEmpty())
        // No booking for the id closes the screen instead of showing empty fields.
        if (book == null) {
            requireActivity().finish()
            return
        }
        // A booking with no passenger name greets with the no_name string.
        view.findViewById<TextView>(R.id.tv_welcome_name).text = getString(R.string.welcome_passenger, book.psgName ?: getString(R.string.no_name))
        view.findViewById<TextView>(R.id.tv_welcome_destination).text = book.destination?.address
        view.findViewById<View>(R.id.btn_welcome_close).setUserClickLogger { requireActivity().finish() }
    }
}
