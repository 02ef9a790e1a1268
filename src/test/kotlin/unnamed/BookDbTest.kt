/*
 * Exercises booking storage through DataRepository over a real LocalDataRepository. It inserts,
 * changes the status, saves in full, lists and removes a booking, reading it back after each step.
 */
package unnamed

import com.google.gson.Gson
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = android.app.Application::class)
class BookDbTest {
    private val local = LocalDataRepository(RuntimeEnvironment.getApplication())
    /**
     * The socket is a lazy that throws when fetched, so the test fails if any of these booking
     * calls reaches for it.
     */
    private val repository = DataRepository(
        local,
        RemoteDataSource(local, NetworkModule().provideApiService(OkHttpClient(), Gson()), Gson(), dagger.Lazy { error("no socket in this test") })
    )

    @Test
    fun bookingSavedUpdatedAndReadBackThroughDataRepository() {
        repository.updateBook(Book().apply {
            bookId = "B100"
            status = Book.BOOKED
            psgFirstName = "Lan"
            note = "gate 3"
            pickUpTime = "2026-12-11 08:30"
        })
        // Only the status changes; the passenger name and note read back below stay as first
        // saved.
        repository.setBookStatus("B100", Book.ENGAGED)
        val book = repository.findBook("B100")!!
        assertEquals(Book.ENGAGED, book.status)
        assertEquals("Lan", book.psgFirstName)
        assertEquals("gate 3", book.note)
        repository.saveBook(book.apply { status = Book.DROPPED_OFF })
        // Exactly one book is in the store, carrying the last saved status.
        assertEquals(listOf("B100" to Book.DROPPED_OFF), repository.getAllBooks()!!.map { it.bookId to it.status })
        repository.removeBookAndFlag("B100")
        assertNull(repository.findBook("B100"))
    }
}
