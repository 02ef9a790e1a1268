/*
 * Models a group of bookings parsed from JSON with Gson, with Book objects going through Book's
 * own adapter. From the bookings it works out which ones the current stage still needs: while any
 * booking has status 3 or 17, those are listed in pick-up order; otherwise those with status 4 or
 * 5 are listed in drop-off order. Completion, stop count and summed fare are recomputed from the
 * bookings list on every access. Equality and hashing use only the id.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GroupBooking(
    @SerializedName("_id") val id: String? = null,
    val bookIDS: List<String>? = null,
    val isActive: Boolean? = null,
    val bookedSeats: Long? = null,
    val bookedLuggage: Long? = null,
    val availableSeats: Long? = null,
    val availableLuggage: Long? = null,
    val status: Long? = null,
    val fleetID: String? = null,
    val createdDate: String? = null,
    val latestUpdate: String? = null,
    val driverID: String? = null,
    val bookings: List<Book>? = null,
    val estimate: Estimate? = null
) : Serializable {

    /**
     * Trip states for the numeric status field; isStartTrip checks against STARTED.
     */
    companion object {
        const val NONE = 0
        const val ASSIGNED = 1
        const val STARTED = 2
        const val COMPLETED = 3

        /**
         * Parses the argument's toString() as JSON. A fresh Gson is built on each call so that
         * Book fields use BookJsonAdapter.
         */
        fun parse(any: Any): GroupBooking {
            val gson: Gson = GsonBuilder()
                .registerTypeAdapter(Book::class.java, Book.BookJsonAdapter())
                .create()
            return gson.fromJson(any.toString(), GroupBooking::class.java)
        }

        fun parseList(any: Any): List<GroupBooking> {
            val gson: Gson = GsonBuilder()
                .registerTypeAdapter(Book::class.java, Book.BookJsonAdapter())
                .create()
            // The TypeToken subclass carries the generic List element type, which Gson cannot
            // recover from GroupBooking::class alone.
            return gson.fromJson(any.toString(), GroupBookingListTypeToken().type)
        }
    }

    // True when no booking is still waiting at its pick-up stage (status 3 or 17)
    private val isPickUp: Boolean
        get() {
            return bookings != null && bookings.none {
                listOf(3, 17).contains(it.status)
            }
        }

    val booksByStatus: ArrayList<Book>
        get() {
            return ArrayList(bookings ?: listOf()).let {
                if (isPickUp) {
                    // Example: statuses [4, 5, 3] keep pick-up mode and list only the status-3
                    // booking; statuses [4, 5, 9] list the 4 and 5 bookings by dropOffOrder.
                    ArrayList(it.filter { it.status in listOf(4, 5) }.sortedWith(DropOffOrderComparator()))
                } else {
                    ArrayList(it.filter { it.status in listOf(3, 17) }.sortedWith(PickUpOrderComparator()))
                }
            }
        }

    val totalStop: Int
        get() {
            // A null bookings list counts as zero stops.
            return bookings?.sumBy { it.getStopCount() } ?: 0
        }

    val isComplete: Boolean
        get() {
            // True when no booking is in status 3, 4, 5 or 17, including when bookings is null.
            return booksByStatus.isEmpty()
        }

    val isStartTrip: Boolean
        get() {
            return status?.toInt() == STARTED
        }

    fun totalFare(isDelivery: Boolean): Double? {
        if (bookings.isNullOrEmpty()) return null
        // Returns null when no booking has a fare. Otherwise missing fares count as zero, so fares
        // 10.0, null and 5.5 sum to 15.5.
        return if (bookings.any { it.getFare(isDelivery) != null }) {
            bookings.fold(0.0) { acc, booking2 ->
                acc + (booking2.getFare(isDelivery) ?: 0.0)
            }
        } else {
            null
        }
    }

    data class Estimate(
        val estimateValue: Long? = null,
        val distanceValue: Double? = null
    ) : Serializable

    override fun hashCode(): Int {
        // A null id hashes to 0, so all id-less groups share one hash.
        return id.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (other is GroupBooking) {
            return other.id == id
        }
        return super.equals(other)
    }

}
