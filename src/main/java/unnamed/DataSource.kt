package unnamed

import android.location.Location
import org.json.JSONObject

interface DataSource {
    fun checkTripFlag(tripId: String, flag: Int): Boolean
    fun saveBook(book: Book): Boolean
    fun getTripById(id: String): Trip?
    fun setVehicleCategory(category: Int)
    fun getFleetCode(): String?
    fun saveMessage(model: ChatMessage, bookId: String)
    fun findBook(bookId: String): Book?
    fun getDriverLimit(): Int
    fun getLastUpdated(): String?
    fun saveCompanyInfo(queueInfo: QueueInfo)
    fun isLoggedIn(): Boolean
    fun getCountryCode(): String?
    fun getAllBooks(): List<Book>?
    fun updateBookCount(bookId: String, status: Int?, count: Int)
    fun clearUserData()
    fun getServerAddress(): String?
    fun isLocationEnabled(): Boolean
    fun setGroupStatus(groupId: String, status: Int)
    fun removeBookAndFlag(bookId: String)
    fun isTripVerified(): Boolean
    fun getMaxCount(): Int
    fun hasBook(bookId: String): Boolean
    fun loadServerConfig(queries: JSONObject, config: ServerConfigResponse?, listener: ServerConfigResponse.Listener?)
    fun saveNote(bookId: String, note: String)
    fun setStatus(status: String)
    fun setOnline(online: Boolean)
    fun setLanguage(language: String)
    fun clearGroup(groupId: String)
    fun setLoginState(loggedIn: Boolean, username: String, token: String)
    fun setOnlineStatus(online: Boolean, status: Int)
    fun getQueuePosition(): Int
    fun saveJobs(ids: ArrayList<String>, jobs: List<Book>, location: Location?)
    fun isServiceRunning(): Boolean
    fun getBooksByStatus(tripId: String, status: Trip.Status): List<Book>?
}
