/*
 * Redraws one booking's trip card from the presenter each time it is needed, looking the booking
 * up by the bookId argument, and sends the driver's steps through the BooksViewModel. Step,
 * destination, passenger and cancel results come back on LiveData and lead to showBook, or to the
 * parent BookListFragment rebuilding its tabs. A main-thread Handler re-runs refreshTimes every
 * second while the booking waits at pick-up or is on board, and onDestroyView stops it.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvalix.driver.ui.bookings.location.BookLocationActivity
import com.ralvalix.driver.ui.bookings.welcome.WelcomeActivity
import com.ralvalix.driver.ui.documents.DocumentsActivity
import com.ralvalix.driver.ui.location.LocationActivity
import com.ralvalix.driver.ui.messages.MessagesActivity
import com.squareup.otto.Subscribe
import com.ydrive.driver.R

// The on-trip screen of one booking in BooksActivity: arrive, pick up, drop off, no-show, cancel, route, call and chat with the passenger
class BookDetailFragment2 : BaseFragment<BooksViewModel>(), BottomSheetHelper {

    /**
     * Read from the arguments in onViewCreated, and empty when the argument is missing; every
     * lookup of the booking goes through it.
     */
    var bookId: String = ""
    var tripId: String? = null
    var pendingMessage: String? = null
    /**
     * True from the start of a step in processBook until the next bookStatusChanged value arrives.
     */
    var isUpdating = false
    var isCameraIdle = false
    /**
     * The status refreshTimes saw last. It starts at -1 so the first booking counts as a change,
     * and its timer starts from when it was first shown.
     */
    private var shownStatus = -1
    /**
     * Clock time in ms when the current status was first seen; the elapsed time on screen counts
     * from it.
     */
    private var statusSince = 0L
    private val ticker = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() = refreshTimes()
    }

    override val layoutId: Int = R.layout.book_detail2_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bookId = requireArguments().getString("bookId").orEmpty()
        tripId = requireArguments().getString("tripId")
        view.findViewById<TextView>(R.id.tv_trip_number).text = "#${requireArguments().getInt("number")}"
        // Reacts only to this booking, and only when its status differs from the one last timed.
        // Inside a BookListFragment the parent rebuilds its tabs; otherwise this screen redraws
        // itself.
        presenter!!.bookStatusChanged.observe(viewLifecycleOwner) { book ->
            isUpdating = false
            if (book?.bookId == bookId && book.status != shownStatus) {
                // the passenger on board is greeted on the welcome screen
                if (book.status == Book.ENGAGED) startActivity(WelcomeActivity.Companion().createIntent(requireContext(), bookId))
                (parentFragment as? BookListFragment)?.setupTabs() ?: showBook()
            }
        }
        presenter!!.flightInfo.observe(viewLifecycleOwner) { info ->
            val book = presenter!!.getBook(bookId)
            if (info != null && book != null) FlightInfoDialog(requireActivity(), info, presenter!!.isStopSelectable, book).show()
        }
        showBook()
    }

    override fun onDestroyView() {
        // Removes the pending tick before the view goes, so no further update is queued for a
        // destroyed view.
        stopTimers()
        super.onDestroyView()
    }

    private fun showBook() {
        val book = presenter!!.getBook(bookId) ?: return
        val root = view ?: return
        root.findViewById<TextView>(R.id.tv_trip_name).text = book.psgName ?: getString(R.string.no_name)
        updateStatusIcon()
        root.findViewById<TextView>(R.id.tv_trip_pickup).text = book.pickup?.address
        root.findViewById<TextView>(R.id.tv_trip_destination).text = book.destination?.address
        root.findViewById<View>(R.id.imvEditDestination).setUserClickLogger {
            // The picked place comes back in onActivityResult under REQUEST_DESTINATION.
            startActivityForResult(LocationActivity.newIntent(requireContext(), book.destination?.address.orEmpty()), REQUEST_DESTINATION)
        }
        val action = root.findViewById<Button>(R.id.btn_trip_action)
        // The label follows the status the same way processBook does: BOOKED shows arrived,
        // ARRIVED shows pick up, and any other status shows drop off.
        action.setText(
            when (book.status) {
                Book.BOOKED -> R.string.book_arrived
                Book.ARRIVED -> R.string.pick_up
                else -> R.string.drop_off
            }
        )
        action.setUserClickLogger { ProcessBookAction(this, book)() }
        val noShow = root.findViewById<Button>(R.id.btn_trip_no_show)
        // No-show is offered only while the driver waits at pick-up, and the current location is
        // fetched before it is sent.
        noShow.visibility = if (book.status == Book.ARRIVED) View.VISIBLE else View.GONE
        noShow.setUserClickLogger { requestLocation { SendLocationAction(this, it)() } }
        val cancel = root.findViewById<Button>(R.id.btn_trip_cancel)
        cancel.visibility = if (book.status == Book.ENGAGED) View.GONE else View.VISIBLE
        cancel.setUserClickLogger { confirmCancel(book) }
        root.findViewById<Button>(R.id.btn_trip_route).setUserClickLogger { startActivity(BookLocationActivity.createIntent(requireContext(), book)) }
        val call = root.findViewById<Button>(R.id.btn_trip_call)
        call.visibility = if (book.callButtonStatus(presenter!!.isPassengerPhoneShown, presenter!!.isPassengerVoipEnabled)) View.VISIBLE else View.GONE
        call.setUserClickLogger {
            // The VoIP account is passed only when the booking allows VoIP under the fleet flag;
            // otherwise null is passed.
            showCallOption(book.voipAccount.takeIf { book.isShowVoip(presenter!!.isPassengerVoipEnabled) }, book.psgPhone, book.psgName,
                presenter!!.isPassengerPhoneShown, bookId)
        }
        root.findViewById<Button>(R.id.btn_trip_chat).setUserClickLogger {
            // Request code 1001 is not handled in onActivityResult, which acts only on
            // REQUEST_DESTINATION.
            startActivityForResult(MessagesActivity.createIntent(requireContext(), bookId), 1001)
        }
        val flight = root.findViewById<Button>(R.id.btn_trip_flight)
        flight.visibility = if (book.hasFlightInfo()) View.VISIBLE else View.GONE
        flight.setUserClickLogger { presenter?.loadFlightInfo(book.flightNumber.orEmpty(), book.departureTime) }
        root.findViewById<View>(R.id.btn_trip_note).apply {
            visibility = if (book.note.isNullOrEmpty()) View.GONE else View.VISIBLE
            setUserClickLogger { ProceedBookAction(book, this@BookDetailFragment2)() }
        }
        RefreshButtonStateAction(book, this)()
        // a street-sharing trip picks up and drops its walk-in passengers on the way; the last one dropped ends it
        if (book.isStreetSharing) {
            with(BookCardFactory) {
                // The last lambda gets the passenger chosen on the card and hands it to
                // changePassengers; the lambda before it passes null, meaning no passenger.
                root.findViewById<LinearLayout>(R.id.ll_trip_street).addStreetSharingCard(book, true, null, {}, { changePassengers(book, null) }) {
                    changePassengers(book, it)
                }
            }
            // On a street-sharing trip the card carries the steps, so the single step button is
            // hidden.
            action.visibility = View.GONE
        }
        if (book.bookFrom == Book.STREET_SHARING || book.isCarHailing) showStreetEta(book)
        // Runs last so the timer reflects the status just drawn.
        refreshTimes()
    }

    private fun changePassengers(book: Book, passenger: LocationChange?) = requestLocation { location ->
        presenter!!.addOrRemovePassenger(book, location, passenger).observe(viewLifecycleOwner) {
            // If the answer leaves the booking DROPPED_OFF, it goes through bookStatusChanged so
            // the status observer reacts as for any drop; otherwise only this screen redraws.
            if (book.status == Book.DROPPED_OFF) presenter!!.bookStatusChanged.value = book else showBook()
        }
    }

    // A street booking's ETA from where the driver is, as the server computes it
    private fun showStreetEta(book: Book) = requestLocation { location ->
        presenter!!.getStreetEta(book, location).observe(viewLifecycleOwner) { eta ->
            val text = view?.findViewById<TextView>(R.id.tv_trip_eta) ?: return@observe
            val duration = eta?.duration
            val distance = eta?.distance
            // The ETA line shows only when the server gave both a duration and a distance.
            text.visibility = if (duration != null && distance != null) View.VISIBLE else View.GONE
            if (duration != null && distance != null) text.text = getString(R.string.street_eta,
                unnamed.DateUtils.formatDuration(duration, 0L, requireContext()), UiHelperKt.formatDistanceWithUnit(requireContext(), distance, presenter!!.getDistanceUnit()))
        }
    }

    // The booking edited by the operator or the passenger (editBooking): BookListFragment leaves this one's event to this screen
    @Subscribe
    fun onBookUpdated(event: BookUpdatedEvent) {
        if (event.book.bookId == bookId) showBook()
    }

    fun processBook(book: Book) = requestLocation {
        // Set before the location arrives, so the flag covers the wait for the location as well as
        // the request.
        isUpdating = true
        processBook(book, it)
    }

    fun processBook(book: Book, location: Location) {
        // Each call ends in the view model's updateStatus, which posts to bookStatusChanged on
        // success or reloads the booking when the step is refused. With no presenter, nothing is
        // sent.
        when (book.status) {
            Book.BOOKED -> presenter?.arrive(book, location)
            Book.ARRIVED -> presenter?.pickup(book, location)
            else -> presenter?.drop(book, location)
        }
    }

    // The place picked in LocationActivity becomes the booking's destination on the server, then on this screen
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val destination = data?.getSerializableExtra("key_destination") as? BookingLocation
        val book = presenter?.getBook(bookId)
        // All four conditions must hold; a cancelled pick, another request code or a booking gone
        // from the phone does nothing.
        if (requestCode == REQUEST_DESTINATION && resultCode == Activity.RESULT_OK && destination != null && book != null) {
            // updateDestination emits only after a successful request, so the redraw happens only
            // then.
            presenter!!.updateDestination(book, destination).observe(viewLifecycleOwner) { showBook() }
        }
    }

    // The fee, when the fleet charges one, is shown before the cancel goes to the server
    private fun confirmCancel(book: Book) {
        // A failed fee check emits null and falls back to the plain confirmation.
        presenter!!.checkCancelAmount(book).observe(viewLifecycleOwner) { amount ->
            val message = if (amount?.charge == true)
                // The fee text is used only when charge is true; a value such as 12.5 as text
                // becomes 12.5, and a missing or non-numeric value shows as 0.0.
                getString(R.string.confirm_driver_cancel_with_fee, CurrencyFormatter.format(amount.currencyISO, amount.value?.toDoubleOrNull() ?: 0.0))
            else getString(R.string.confirm_cancel_booking)
            // Sent with client buyer and no recipient, so on return code 1 the view model clears
            // the booking and posts it as B_CANCELED; any other code reloads it.
            requireActivity().showConfirmDialog(message, {}) { presenter?.cancelBook(book, "buyer", null) }
        }
    }

    // Food/mart orders on the way to the merchant can be edited; the menu's message shows while they can
    fun setEditableState() {
        val book = presenter?.getBook(bookId) ?: return
        UpdateButtonStateAction(book, this)()
    }

    fun applyEditable(editable: Boolean) {
        val message = view?.findViewById<TextView>(R.id.tv_trip_message) ?: return
        message.text = pendingMessage
        // The text is set either way, but it shows only when the order is editable and the message
        // is non-empty.
        message.visibility = if (editable && !pendingMessage.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    fun showSnackbar(message: String, isError: Boolean) = showSnackbar(requireActivity(), message, isError)

    fun showMessage(bookId: String) = ShowNoteAction(this)(presenter?.getBook(bookId)?.note)

    fun refreshDocuments() = startActivity(Intent(context, DocumentsActivity::class.java))

    fun refreshRecipients() = (parentFragment as? BookListFragment)?.setupTabs() ?: showBook()

    override fun setSheetState(state: Int) {
        view?.findViewById<View>(R.id.ll_trip_actions)?.visibility =
            if (state == com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN) View.GONE else View.VISIBLE
    }

    fun updateStatusIcon() {
        val book = presenter?.getBook(bookId) ?: return
        view?.findViewById<TextView>(R.id.tv_trip_status)?.setText(book.statusString)
    }

    // Time in the current status while waiting at the pick-up (arrived) or on board (engaged), ticking every second
    fun refreshTimes() {
        // Cancels the pending tick first, so however often this is called, at most one tick is
        // queued.
        stopTimers()
        val book = presenter?.getBook(bookId) ?: return
        // The start time resets only on a new status; for example, 65,000 ms after ARRIVED was
        // first seen, the label reads 01:05.
        if (book.status != shownStatus) statusSince = System.currentTimeMillis().also { shownStatus = book.status }
        val time = view?.findViewById<TextView>(R.id.tv_trip_time) ?: return
        val running = book.status == Book.ARRIVED || book.status == Book.ENGAGED
        time.visibility = if (running) View.VISIBLE else View.GONE
        if (!running) return
        time.text = DateUtils.formatElapsedTime((System.currentTimeMillis() - statusSince) / 1000)
        // Re-posts itself each second until the status stops the timer or the view is destroyed.
        ticker.postDelayed(tick, 1000)
    }

    fun stopTimers() = ticker.removeCallbacks(tick)

    companion object {
        const val REQUEST_DESTINATION = 1002

        // Builds the fragment with the bookId, tripId and number arguments that onViewCreated
        // reads; recipient goes into the arguments too.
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
