/*
 * Stores trips in the SQLCipher Trip table and reads them back. saveTrips upserts each trip by
 * tripId and passes its bookings to BookDb. The readers share one private query builder that
 * always sorts by startTime and fills only the stored columns. So a trip read back has no
 * bookings, estimate, pickup time or currency. completeTrip overwrites the stored Int status with
 * a BookStatus value.
 */
package unnamed

import android.content.ContentValues
import net.sqlcipher.database.SQLiteDatabase

object TripDao {
    /**
     * Changes only the status column of the matching row; an unknown tripId updates nothing.
     */
    fun completeTrip(db: SQLiteDatabase, tripId: String, status: Trip.BookStatus) {
        db.update("Trip", ContentValues().apply { put("status", status.value) }, "tripId=?", arrayOf(tripId))
    }

    fun saveTrips(db: SQLiteDatabase, trips: List<Trip>) {
        for (trip in trips) {
            val values = ContentValues().apply {
                put("tripId", trip.tripId)
                put("status", trip.status)
                put("startTime", trip.startTime)
                put("routeFromZoneName", trip.routeFromZoneName)
                put("routeToZoneName", trip.routeToZoneName)
                put("timezone", trip.timezone)
                put("seats", trip.seats)
                put("bookedSeats", trip.bookedSeats)
            }
            // Tries an update first and inserts only when no row matched, so saving the same trip
            // twice keeps one row.
            if (db.update("Trip", values, "tripId=?", arrayOf(trip.tripId)) == 0) db.insert("Trip", null, values)
            // the trip's bookings as the server sends them, kept with it: the trip screens read them by tripId
            BookDb.INSTANCE.saveBookingsForTrip(db, trip.bookings, trip.tripId)
        }
    }

    /**
     * Builds SELECT * FROM Trip, with WHERE and LIMIT only when given, always ordered by startTime
     * as stored text. toList must stay inside use: the sequence reads the cursor lazily, and once
     * use closes the cursor no row can be read.
     */
    private fun read(db: SQLiteDatabase, where: String?, args: Array<String>?, limit: String? = null): List<Trip> =
        db.rawQuery("SELECT * FROM Trip" + (where?.let { " WHERE $it" } ?: "") + " ORDER BY startTime" + (limit?.let { " LIMIT $it" } ?: ""), args).use { c ->
            generateSequence { if (c.moveToNext()) c else null }.map {
                Trip().apply {
                    tripId = it.getString(it.getColumnIndexOrThrow("tripId"))
                    status = it.getInt(it.getColumnIndexOrThrow("status"))
                    startTime = it.getString(it.getColumnIndexOrThrow("startTime"))
                    routeFromZoneName = it.getString(it.getColumnIndexOrThrow("routeFromZoneName"))
                    routeToZoneName = it.getString(it.getColumnIndexOrThrow("routeToZoneName"))
                    timezone = it.getString(it.getColumnIndexOrThrow("timezone"))
                    seats = it.getInt(it.getColumnIndexOrThrow("seats"))
                    bookedSeats = it.getInt(it.getColumnIndexOrThrow("bookedSeats"))
                }
            }.toList()
        }

    /**
     * Null when no row has that tripId.
     */
    fun findTripById(db: SQLiteDatabase, tripId: String): Trip? = read(db, "tripId=?", arrayOf(tripId)).firstOrNull()

    /**
     * The limit text "offset, limit" is SQLite's skip-then-count form. Offset 20 with limit 10
     * gives rows 21 to 30 in startTime order.
     */
    fun getTripsPage(db: SQLiteDatabase, offset: Int, limit: Int): List<Trip> = read(db, null, null, "$offset, $limit")

    // The trip being driven: started or in transit
    fun getCurrentTrip(db: SQLiteDatabase): Trip? = read(db, "status IN (?, ?)",
        arrayOf(Trip.BookStatus.STARTED.value.toString(), Trip.BookStatus.IN_TRANSIT.value.toString())).firstOrNull()

    /**
     * Counts by opening a cursor over every row and reading its count.
     */
    fun getTripCount(db: SQLiteDatabase): Int = db.query("Trip", null, null, null, null, null, null).use { it.count }

    fun removeTrip(db: SQLiteDatabase, tripId: String) {
        db.delete("Trip", "tripId=?", arrayOf(tripId))
    }

    fun clearTrips(db: SQLiteDatabase) {
        // The where clause "1" matches every row, so every trip is deleted.
        db.delete("Trip", "1", null)
    }
}
