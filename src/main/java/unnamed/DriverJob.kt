/*
 * Turns a driver-job JSON payload into a DriverJob by reading each known key by hand rather than
 * through Gson reflection. parse and the @JsonAdapter annotation both send Gson to
 * DriverJobDeserializer, which starts from a blank DriverJob and copies over only the keys
 * present. Nested objects go to a fresh Gson or to the static parsers of Book, Trip and
 * GroupBooking, and a single object or an array is accepted for each current list. Keys are read
 * in a set order, since queueInfo is kept only if queueId was read first.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.annotations.JsonAdapter
import java.io.Serializable
import java.lang.reflect.Type

@JsonAdapter(DriverJob.DriverJobDeserializer::class)
class DriverJob : SignatureResponse()
{
    /**
     * Holds BOOK_IN or BOOK_OFF once setStatus runs, and stays 0 when the payload has no "status"
     * key.
     */
    var status: Int = 0

    var vehicle: Vehicle? = null
    var shift: Shift? = null
    var queueInfo: QueueInfo? = null
    var queueId: String? = null
    var position: String? = null

    /**
     * Filled from the JSON key "currentGroup", not "groupBookings".
     */
    var groupBookings: List<GroupBooking>? = null
    var currentBook: List<Book>? = null
    var currentTrip: List<Trip>? = null
    var liked: Int? = null
    var disLiked: Int? = null
    var rating: Rating? = null
    var time: Long = 0

    var timezone: String? = null
    var evpNumber: String? = null
    var evpExpiryDate: String? = null
    var marketplace: Boolean? = null
    var isIgnoreJob: Boolean = false
    var incomingJobs: Boolean? = false

    data class Rating(
            var stars: Int,
            var times: Int
    ) : Serializable

    companion object
    {
        const val BOOK_OFF = 2
        const val BOOK_IN = 1


        // Registers the same deserializer that the class annotation names, so both routes produce
        // identical results; malformed JSON surfaces as a Gson exception.
        fun parse(data: String): DriverJob
        {
            val builder = GsonBuilder()
            builder.registerTypeAdapter(DriverJob::class.java, DriverJobDeserializer())
            val gson = builder.create()
            return gson.fromJson(data, DriverJob::class.java)
        }
    }

    // Anything other than "bookOff" counts as booked in.
    fun setStatus(status: String?)
    {
        // A JSON null status arrives here as null and so also yields BOOK_IN (1).
        this.status = if (status == "bookIn") BOOK_IN
        else if (status == "bookOff") BOOK_OFF else BOOK_IN
    }

    /**
     * Fields whose key is absent keep the defaults of a new DriverJob, such as time 0, isIgnoreJob
     * false and incomingJobs false.
     */
    class DriverJobDeserializer : JsonDeserializer<DriverJob>
    {
        @Throws(JsonParseException::class)
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): DriverJob
        {
            val info = DriverJob()
            val jsonObject = json.asJsonObject
            if (jsonObject.has("status"))
            {
                // The safe call leaves statusStr null, and so status BOOK_IN, when
                // getJsonElementOrNull yields null.
                val statusStr = jsonObject.getJsonElementOrNull("status")?.asString
                info.setStatus(statusStr)
            }
            if (jsonObject.has("returnCode"))
            {
                // returnCode is declared on SignatureResponse; it is set here because this
                // deserializer replaces reflective filling of inherited fields.
                info.returnCode = jsonObject["returnCode"].asInt
            }
            if (jsonObject.has("disLiked"))
            {
                info.disLiked = jsonObject["disLiked"].asInt
            }
            if (jsonObject.has("liked"))
            {
                info.liked = jsonObject["liked"].asInt
            }
            if (jsonObject.has("position"))
            {
                info.position = jsonObject["position"].asString
            }
            if (jsonObject.has("time"))
            {
                info.time = jsonObject["time"].asLong
            }
            if (jsonObject.has("evpExpiryDate"))
            {
                info.evpExpiryDate =
                    jsonObject["evpExpiryDate"].asString
            }
            if (jsonObject.has("evpNumber"))
            {
                info.evpNumber = jsonObject["evpNumber"].asString
            }
            if (jsonObject.has("timezone"))
            {
                info.timezone = jsonObject["timezone"].asString
            }
            if (jsonObject.has("marketplace"))
            {
                // Unlike the plain asString reads above, this goes through getJsonElementOrNull,
                // so a null result leaves marketplace null instead of calling asBoolean.
                info.marketplace = jsonObject.getJsonElementOrNull("marketplace")?.asBoolean
            }
            if (jsonObject.has("incomingJobs"))
            {
                info.incomingJobs = jsonObject.getJsonElementOrNull("incomingJobs")?.asBoolean
            }

            if (jsonObject.has("rating"))
            {
                // Uses a new default Gson rather than the supplied context, so type adapters
                // registered on the caller's Gson do not apply to this nested object.
                info.rating = Gson().fromJson(jsonObject.getAsJsonObject("rating"), Rating::class.java)
            }

            // This block must stay before the queueInfo block, which checks the queueId set here.
            if (jsonObject.has("queueId"))
            {
                info.queueId = jsonObject["queueId"].asString
            }

            if (jsonObject.has("shift"))
            {
                info.shift = Gson().fromJson(jsonObject.getAsJsonObject("shift"), Shift::class.java)
            }

            // Queue info is only taken when a queue id is present.
            if (jsonObject.has("queueInfo") && !info.queueId.isNullOrEmpty())
            {
                info.queueInfo = Gson().fromJson(jsonObject.getAsJsonObject("queueInfo"), QueueInfo::class.java)
            }

            if (jsonObject.has("vehicle"))
            {
                info.vehicle = Gson().fromJson(jsonObject.getAsJsonObject("vehicle"), Vehicle::class.java)
            }

            if (jsonObject.has("currentBook"))
            {
                val bookObj = jsonObject["currentBook"]
                // A JSON null or primitive here matches neither branch, leaving currentBook null.
                if (bookObj is JsonArray)
                {
                    info.currentBook = Book.parseBookList(bookObj)
                }
                else if (bookObj is JsonObject)
                {
                    // A lone object is wrapped in a one-element list so callers always read a
                    // list.
                    val temp = arrayListOf<Book>()
                    val book = Book.parseBook(bookObj)
                    temp.add(book)
                    info.currentBook = temp
                }
            }

            if (jsonObject.has("currentTrip"))
            {
                val tripObj = jsonObject["currentTrip"]
                if (tripObj is JsonArray)
                {
                    info.currentTrip = Trip.parseList(tripObj)
                }
                else if (tripObj is JsonObject)
                {
                    val temp = arrayListOf<Trip>()
                    val trip = Trip.parse(tripObj)
                    temp.add(trip)
                    info.currentTrip = temp
                }
            }

            if (jsonObject.has("currentGroup"))
            {
                // The variable name is reused from the trip block but holds the "currentGroup"
                // element.
                val tripObj = jsonObject["currentGroup"]
                if (tripObj is JsonArray)
                {
                    info.groupBookings = GroupBooking.parseList(tripObj)
                }
                else if (tripObj is JsonObject)
                {
                    val temp = arrayListOf<GroupBooking>()
                    val trip = GroupBooking.parse(tripObj)
                    temp.add(trip)
                    info.groupBookings = temp
                }
            }
            return info
        }
    }
}
