package unnamed

import android.content.ContentValues
import net.sqlcipher.database.SQLiteDatabase

object TripDao {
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
            }
            if (db.update("Trip", values, "tripId=?", arrayOf(trip.tripId)) == 0) db.insert("Trip", null, values)
        }
    }
}
