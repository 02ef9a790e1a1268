/*
 * Offers arrive through the "bookIds" extra, first in onCreate and later in onNewIntent, since
 * SINGLE_TOP routes further launches to the running screen. A main-thread tick once a second
 * declines expired offers, redraws the countdowns and closes the screen when no non-marketplace
 * offer is left. Accepting asks for a location and sends the remaining offer ids along. Success
 * opens BooksActivity; failure drops that row and shows an error.
 */
package com.ralvalix.driver.ui.dispatchinggroup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvalix.driver.AppActivity2
import com.ralvalix.driver.ui.bookings.BooksActivity
import com.ralvalix.driver.ui.dipatching.DispatchActivity
import com.ydrive.driver.R
import unnamed.Book
import unnamed.BookNotifier
import unnamed.BookOfferAdapter
import unnamed.BookUpdatedEvent
import unnamed.DriverMainViewModel
import unnamed.ErrorCode
import unnamed.showToastFromResource

// Several offers at once: each row counts down; accept one (the others are released), turn one down, or let it time out
class DispatchGroupActivity : AppActivity2<DriverMainViewModel>() {
    override val layoutResId: Int = R.layout.dispatch_group_act
    override val viewModelClass: Class<DriverMainViewModel> get() = DriverMainViewModel::class.java

    private lateinit var adapter: BookOfferAdapter
    /**
     * A main-looper Handler, so each tick may touch the adapter directly.
     */
    private val ticker = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            val expired = adapter.getExpiredOffers()
            if (expired.isNotEmpty()) viewModel!!.noThank(expired)
            adapter.notifyDataSetChanged()
            // The tick reschedules itself only while offers remain, and onDestroy also removes it.
            if (adapter.getNonMarketplaceBooks().isEmpty()) finish() else ticker.postDelayed(this, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val vm = viewModel!!
        adapter = BookOfferAdapter(vm, { it?.let(::accept) }, { it?.let(::decline) },
            { book -> startActivity(DispatchActivity.createIntent(this, book?.bookId)) })
        findViewById<RecyclerView>(R.id.rvOffers).also { it.layoutManager = LinearLayoutManager(this); it.adapter = adapter }
        addOffers(intent)
        // The first tick runs soon after onCreate, so when none of the ids can be resolved the
        // screen closes almost at once.
        ticker.post(tick)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        addOffers(intent)
    }

    private fun addOffers(intent: Intent) {
        val event = intent.getSerializableExtra("event") as? BookUpdatedEvent
        // Each id is looked up in the view model first, then in the event's book only if that
        // book's id matches. Ids found in neither are skipped.
        intent.getStringArrayListExtra("bookIds").orEmpty().forEach { id ->
            val book = viewModel!!.findBook(id) ?: event?.book?.takeIf { it.bookId == id } ?: return@forEach
            // A repeated id from a later intent does not add a second row.
            if (adapter.allItems.none { it.bookId == id }) adapter.addItem(book)
        }
        adapter.notifyDataSetChanged()
        if (intent.getBooleanExtra("accept", false)) adapter.getNonMarketplaceBooks().firstOrNull()?.let(::accept)
    }

    private fun accept(book: Book) {
        // Collected before the request; these are the ids sent along with the acceptance.
        val others = adapter.getBookIdsExcept(book.bookId)
        requestLocation { location ->
            viewModel!!.acceptBook(book, location, others).observe(this) { response ->
                BookNotifier.removePendingBookId(book.bookId!!)
                // Only 200 counts as success. A null response falls back to code 0 for the error
                // message.
                if (response?.returnCode == 200) {
                    startActivity(BooksActivity.createIntent(this, book.bookId, BookUpdatedEvent(book)))
                    finish()
                } else {
                    adapter.removeItem(book)
                    adapter.notifyDataSetChanged()
                    showToastFromResource(ErrorCode.getErrorResource(response?.returnCode ?: 0), true)
                }
            }
        }
    }

    private fun decline(book: Book) {
        viewModel!!.noThank(arrayListOf(book))
        BookNotifier.removePendingBookId(book.bookId!!)
        adapter.removeItem(book)
        adapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        ticker.removeCallbacks(tick)
        super.onDestroy()
    }

    companion object {
        /**
         * A null id becomes an empty string in the list.
         */
        fun createIntent(context: Context, bookId: String?): Intent = createIntent(context, arrayListOf(bookId.orEmpty()))

        fun createIntent(context: Context, bookIds: List<String>): Intent = Intent(context, DispatchGroupActivity::class.java)
            .putStringArrayListExtra("bookIds", ArrayList(bookIds)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
    }
}
