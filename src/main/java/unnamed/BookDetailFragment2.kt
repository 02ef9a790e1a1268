package unnamed

import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.ydrive.driver.R

// The on-trip screen of one booking in BooksActivity: arrive, pick up, drop off, no-show
class BookDetailFragment2 : BaseFragment<BooksViewModel>() {

    var bookId: String = ""
    var tripId: String? = null

    override val layoutId: Int = R.layout.book_detail2_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bookId = requireArguments().getString("bookId").orEmpty()
        tripId = requireArguments().getString("tripId")
        view.findViewById<TextView>(R.id.tv_trip_number).text = "#${requireArguments().getInt("number")}"
        presenter!!.bookStatusChanged.observe(viewLifecycleOwner) { book ->
            if (book?.bookId == bookId) (parentFragment as? BookListFragment)?.setupTabs() ?: showBook()
        }
        showBook()
    }

    private fun showBook() {
        val book = presenter!!.getBook(bookId) ?: return
        val root = view ?: return
        root.findViewById<TextView>(R.id.tv_trip_name).text = book.psgName ?: getString(R.string.no_name)
        root.findViewById<TextView>(R.id.tv_trip_status).setText(book.statusString)
        root.findViewById<TextView>(R.id.tv_trip_pickup).text = book.pickup?.address
        root.findViewById<TextView>(R.id.tv_trip_destination).text = book.destination?.address
        val action = root.findViewById<Button>(R.id.btn_trip_action)
        action.setText(
            when (book.status) {
                Book.BOOKED -> R.string.book_arrived
                Book.ARRIVED -> R.string.pick_up
                else -> R.string.drop_off
            }
        )
        action.setUserClickLogger { requestLocation { processBook(book, it) } }
        val noShow = root.findViewById<Button>(R.id.btn_trip_no_show)
        noShow.visibility = if (book.status == Book.ARRIVED) View.VISIBLE else View.GONE
        noShow.setUserClickLogger { requestLocation { presenter?.onNoShow(bookId, tripId, it) } }
    }

    fun processBook(book: Book, location: Location) {
        when (book.status) {
            Book.BOOKED -> presenter?.arrive(book, location)
            Book.ARRIVED -> presenter?.pickup(book, location)
            else -> presenter?.drop(book, location)
        }
    }

    companion object {
        fun newInstance(bookId: String, tripId: String?, number: Int, recipient: DeliveryOrder.DeliveryParty?) =
            BookDetailFragment2().apply {
                arguments = Bundle().apply {
                    putString("bookId", bookId)
                    putString("tripId", tripId)
                    putInt("number", number)
                    putSerializable("recipient", recipient)
                }
            }
    }
}
