/*
 * Gson model of a trip, also Serializable. Status arrives as a number or as text, and
 * StatusAdapter turns it into an Int. The computed properties compare that Int with the BookStatus
 * values. Bookings go through BooksAdapter, which hands each array element to Book's own adapter.
 * The companion parses a trip, or a list of trips, from any object whose toString yields JSON
 * text.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.google.gson.reflect.TypeToken
import java.io.Serializable
import java.lang.reflect.Type

class Trip : Serializable {
    var tripId: String? = null
    @JsonAdapter(StatusAdapter::class)
    var status = 0
    var finishedBy: String? = null
    var startTime: String? = null
    var routeFromZoneName: String? = null
    var routeToZoneName: String? = null
    var tripType: String? = null
    var pickUpTime: String? = null
    var timezone: String? = null
    var seats: Int = 0
    var bookedSeats: Int = 0
    var requiredSeats: Int? = null
    var currencyISO: String? = null
    var estimate: Estimate? = null
    @JsonAdapter(BooksAdapter::class)
    var bookings: List<Book>? = null
    /**
     * True only for statuses 0, 1 and 2. Status 3 and above means underway or done, and -1
     * (canceled) falls below the range.
     */
    val isNotStarted: Boolean get() = status in 0 until BookStatus.STARTED.value
    /**
     * Null for any status without an enum entry, such as 0 or 2.
     */
    val status_2: BookStatus? get() = BookStatus.values().firstOrNull { it.value == status }
    val isComplete: Boolean get() = status == BookStatus.COMPLETED.value
    val isCanceled: Boolean get() = status == BookStatus.CANCELED.value

    // Trip progress, named after the status of its bookings (3 picked up next, 4 on board, 5 dropped off)
    enum class BookStatus(val value: Int) { STARTED(3), IN_TRANSIT(4), COMPLETED(5), CANCELED(-1) }

    class Estimate : Serializable {
        var fare: Double? = null
        var totalWithoutPromo: Double? = null
        var duration: Double? = null
        var durationUnit: String? = null
        var distance: Double? = null
    }

    // The trip's bookings come in the server's booking form
    class BooksAdapter : JsonDeserializer<List<Book>> {
        /**
         * The JSON must be an array. A fresh Book.BookJsonAdapter reads each element as a Book.
         */
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): List<Book> =
            json.asJsonArray.map { Book.BookJsonAdapter().deserialize(it, Book::class.java, context) }
    }

    // Pushes give the status as text ("canceled"), the trip lists as a number
    class StatusAdapter : TypeAdapter<Int>() {
        override fun write(out: JsonWriter, value: Int?) { out.value(value) }
        /**
         * A number is taken as it is. Text that parses as an integer, such as "4", gives 4. Text
         * containing lowercase "cancel" gives -1, and any other text gives 0.
         */
        override fun read(reader: JsonReader): Int = if (reader.peek() == JsonToken.NUMBER) reader.nextInt()
            else reader.nextString().let { it.toIntOrNull() ?: if (it.contains("cancel")) BookStatus.CANCELED.value else 0 }
    }

    companion object {
        /**
         * Parses the JSON text that any.toString() returns, as an org.json object would give.
         */
        fun parse(any: Any): Trip = Gson().fromJson(any.toString(), Trip::class.java)

        /**
         * The anonymous TypeToken keeps the List<Trip> element type for Gson.
         */
        fun parseList(any: Any): List<Trip> = Gson().fromJson(any.toString(), object : TypeToken<List<Trip>>() {}.type)
    }
}
