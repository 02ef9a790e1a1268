/*
 * Declares, without implementing them, the storage calls for bookings and trips, login and user
 * state, driver and queue settings, server setup, chat messages, notes and receipts. Every member
 * is a plain function that does not suspend. Nullable returns mark data that may be absent, such
 * as an unknown book or no stored server address.
 */
package unnamed

import android.location.Location
import org.json.JSONObject

// The repository contract as DataRepository names it (LocalDataRepository implements the same data under DataSource2's names)
interface DataSource {
    fun checkTripFlag(tripId: String, flag: Int): Boolean
    fun saveBook(book: Book): Boolean
    fun getVersionCode(): Int
    fun getTripById(id: String): Trip?
    fun setVehicleCategory(category: Int)
    fun getFleetCode(): String?
    fun saveMessage(model: ChatMessage, bookId: String)
    fun findBook(bookId: String?): Book?
    fun getDriverLimit(): Int
    fun getLastUpdated(): String?
    fun saveCompanyInfo(queueInfo: QueueInfo?)
    fun isLoggedIn(): Boolean
    fun getCountryCode(): String?
    fun getAllBooks(): List<Book>?
    fun updateBookCount(bookId: String, status: Int?, count: Int)
    fun clearUserData()
    fun removeTrip(tripId: String)
    fun getServerAddress(): String?
    fun isLocationEnabled(): Boolean
    fun setRvsEnabled(enabled: Boolean)
    fun setGroupStatus(groupId: String, status: Int)
    fun removeBookAndFlag(bookId: String)
    fun isTripVerified(): Boolean
    fun getMaxCount(): Int
    fun saveTrip(it: Trip)
    fun hasBook(bookId: String?): Boolean
    fun updateBook(book: Book): Boolean
    /**
     * The only member that takes a callback. Its outcome goes to the optional listener rather than
     * to a return value.
     */
    fun loadServerConfig(queries: JSONObject, config: ServerConfigResponse?, listener: ServerConfigResponse.Listener?)
    fun saveNote(bookId: String, note: String)
    fun setStatus(status: String)
    fun getUserInfo(): UserInfo?
    fun setOnline(online: Boolean)
    fun setLanguage(language: String)
    fun saveReceipt(receipt: Receipt)
    fun clearGroup(groupId: String)
    fun setLoginState(loggedIn: Boolean, username: String?, token: String?)
    fun setOnlineStatus(online: Boolean, status: Int)
    fun getQueuePosition(): Int
    fun saveJobs(ids: ArrayList<String>, jobs: List<Book>, location: Location?)
    fun updateTrip(trip: Trip)
    fun isServiceRunning(): Boolean
    /**
     * May return null as well as a list, so callers must handle both.
     */
    fun getBooksByStatus(tripId: String, status: Trip.BookStatus): List<Book>?
    fun setBookStatus(bookId: String, status: Int)
}
