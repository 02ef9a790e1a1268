package unnamed

import androidx.lifecycle.viewModelScope
import com.ralvalix.driver.AppActivity2
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import java.util.HashMap

class MainViewModel : BaseViewModel() {

    fun checkStatus(bookId: String) = flow {
        val request = hashMapOf<String, Any>().apply {
            put("bookId", bookId)
        }
        val response = safeApiCall { repository.checkStatus(request) }
        emit(response)
    }

    fun noThank(books: ArrayList<Book>) {
        viewModelScope.launch {
            var bids = ArrayList<HashMap<String, Any>>()
            for (book in books) {
                if (!book.acceptSuccess) {
                    val bookId = book.bookId!!
                    removeBooking(bookId)
                    val request = hashMapOf(
                        "bookId" to bookId,
                        "requestId" to (book.requestId ?: ""),
                        "timeRemaining" to (book.offerInterval!!.toLong() - (System.currentTimeMillis() - book.receivedTime)),
                        "distanceValue" to book.distance,
                        "estimateValue" to book.estimate,
                        "totalWithoutPromo" to (book.totalWithoutPromo ?: ""),
                        "etaFare" to (book.fare ?: 0.0),
                        "groupDispatching" to true
                    )
                    bids.add(request)
                }
            }
            try {
                repository.sendNoThank(bids)
            }catch (_:Throwable) {}
        }
    }

    inner class ApplyFilterCallback(private val applyTo: FilterItem.ApplyTo) : (List<FilterItem>) -> Unit {
        override fun invoke(items: List<FilterItem>) {
            when(applyTo) {
                FilterItem.ApplyTo.HOME -> AppActivity2.locationMode++
                FilterItem.ApplyTo.OTHER -> AppActivity2.lastRequestCode++
                else -> { }
            }
            queueList.value = items.filter { it.apply == applyTo && it.activate == true }
        }
    }

}
