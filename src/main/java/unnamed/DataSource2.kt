/*
 * Declares a second storage contract. It covers much of the same booking, trip, user and queue
 * data as DataSource, under other names. It adds read-only setting queries, such as fare display,
 * time format, distance unit, ringtone and location interval, plus account and inbox state. Of the
 * calls that write, only updateBook and insertBook report a Boolean result.
 */
package unnamed

import android.location.Location

interface DataSource2 {
    fun hasBookWithStatus(tripId: String, status: Int): Boolean
    fun updateBook(book: Book): Boolean
    fun getVersionCode(): Int
    fun getTrip(id: String): Trip?
    fun setOperationStatus(status: Int)
    fun getFleetName(): String?
    fun addBookMessage(model: ChatMessage, bookId: String)
    fun getBook(bookId: String?): Book?
    fun getMaxBookAhead(): Int
    fun getTimezone(): String?
    fun setQueueInfo(queueInfo: QueueInfo?)
    fun isDriverSettlementEnabled(): Boolean
    fun getCurrencyIso(): String?
    fun getAllBookings(): List<Book>?
    fun updateBookState(bookId: String, state: Int?, status: Int)
    fun clearUser()
    fun removeTrip(tripId: String)
    fun getAuthToken(): String?
    fun isSmsEnabled(): Boolean
    fun setRvsEnabled(enabled: Boolean)
    fun setGroupBooksState(groupId: String, state: Int)
    fun removeBook(bookId: String)
    fun isMeetAndGreetEnabled(): Boolean
    fun getCancelTimeout(): Int
    fun saveTrip(trip: Trip)
    /**
     * Takes a nullable service id and still must answer with a plain Boolean.
     */
    fun isServiceActive(serviceId: String?): Boolean
    fun insertBook(book: Book): Boolean
    fun updateBookNote(bookId: String, note: String)
    fun updateUserStatus(status: String)
    fun getUserInfo(): UserInfo?
    fun setFeedbackCompleted(completed: Boolean)
    fun updateDeviceToken(token: String?)
    fun saveReceipt(receipt: Receipt)
    fun removeGroupBooking(groupId: String)
    fun saveQueueState(inQueue: Boolean, queueId: String?, queueName: String?)
    fun setIncomingRequest(enabled: Boolean, count: Int)
    fun getRvsCount(): Int
    fun saveJobsLocation(ids: ArrayList<String>, jobs: List<Book>, location: Location?)
    fun updateTrip(trip: Trip)
    fun isPreferredDriverEnabled(): Boolean
    fun getBooksByStatus(tripId: String, status: Trip.BookStatus): List<Book>?
    fun setBookStatus(bookId: String, status: Int)
    fun getServerName(): String?
    fun isLoggedIn(): Boolean
    fun getUserId(): String?
    fun getLanguage(): String?
    fun isShowFare(): Boolean
    fun getRingtone(): Int
    fun isOnline(): Boolean
    fun isFormat24Hour(): Boolean
    fun getDistanceUnitName(): String?
    fun isVehicleTypeEnabled(type: String?): Boolean
    fun isShowTotalFare(): Boolean
    fun getTripCount(): Int
    fun getLocationInterval(): Int
    fun markAccountActivated()
    fun updateStripeConnectStatus(status: String?)
    fun markInboxNotified(notified: Boolean)
    /**
     * Declared as a property, so implementers override a val instead of a getter function.
     */
    val unreadInboxCount: Int
}
