package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
    private val db = EncryptedDbHelper(RuntimeEnvironment.getApplication()).openWritableDatabase()

    @Test
    fun bookingSavedThenStartedIsReadBackWithItsNewStatus() {
        BookDb.INSTANCE.saveBooking(db, Book().apply {
            bookId = "B100"
            status = Book.BOOKED
            psgFirstName = "Lan"
            note = "gate 3"
            pickUpTime = "2026-12-11 08:30"
        })
        assertTrue(BookDb.INSTANCE.getStartedBookings(db).isEmpty())
        BookDb.INSTANCE.updateStartTrip(db, "B100", Book.ENGAGED)
        val book = BookDb.INSTANCE.getStartedBookings(db).single()
        assertEquals("B100", book.bookId)
        assertEquals(Book.ENGAGED, book.status)
        assertEquals("Lan", book.psgFirstName)
        assertEquals("gate 3", BookDb.INSTANCE.getBook(db, "B100")!!.note)
        BookDb.INSTANCE.saveBooking(db, book.apply { status = Book.DROPPED_OFF })
        assertEquals(Book.DROPPED_OFF, BookDb.INSTANCE.getBook(db, "B100")!!.status)
        assertEquals(1, db.rawQuery("SELECT bookId FROM Book", null).use { it.count })
        BookDb.INSTANCE.deleteBook(db, "B100")
        assertNull(BookDb.INSTANCE.getBook(db, "B100"))
    }
}
