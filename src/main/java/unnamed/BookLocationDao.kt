/*
 * Writes and reads per-book GPS points in SQLCipher tables, using the open database the caller
 * passes in. saveLocation and addLocation each insert one row per fix, and getTrack reads a book's
 * rows back in order as Location objects and sums their legs. removeBookLocations deletes a book's
 * rows from both track tables, and saveJobsLocation stores a JSON snapshot of ids, statuses and
 * position.
 */
package unnamed

import android.content.ContentValues
import android.location.Location
import com.google.gson.Gson
import net.sqlcipher.database.SQLiteDatabase

// Per-book GPS tracks: LocationTrack while on board, LocationTrackOTW on the way to pick-up; trackBooks for offers seen
object BookLocationDao {
    fun saveLocation(db: SQLiteDatabase, location: Location, bookId: String?) {
        db.insert("LocationTrackOTW", null, ContentValues().apply {
            put("trackingBookIdOTW", bookId)
            put("trackingLocationLatOTW", location.latitude)
            put("trackingLocationLonOTW", location.longitude)
        })
    }

    fun addLocation(db: SQLiteDatabase, location: Location, bookId: String?) {
        db.insert("LocationTrack", null, ContentValues().apply {
            put("trackingBookId", bookId)
            put("provider", location.provider)
            put("trackingLocationLat", location.latitude)
            put("trackingLocationLon", location.longitude)
            put("accuracy", location.accuracy.toDouble())
            put("altitude", location.altitude)
            // time is the fix's own time, which getTrack sorts by; timeReal is the phone clock at
            // insert.
            put("time", location.time)
            put("timeReal", System.currentTimeMillis())
        })
    }

    // The book's track on the way to pick-up (LocationTrackOTW) or on board (LocationTrack), with its length in metres
    fun getTrack(db: SQLiteDatabase, bookId: String, onTheWay: Boolean): FlightInfo? {
        // The OTW table has no provider or time columns, so NULL and 0 fill those positions and
        // both queries read the same four column indices; OTW rows come back in insert order.
        val sql = if (onTheWay) "SELECT trackingLocationLatOTW, trackingLocationLonOTW, NULL, 0 FROM LocationTrackOTW WHERE trackingBookIdOTW=? ORDER BY rowid"
        else "SELECT trackingLocationLat, trackingLocationLon, provider, time FROM LocationTrack WHERE trackingBookId=? ORDER BY time"
        val locations = db.rawQuery(sql, arrayOf(bookId)).use { c ->
            generateSequence { if (c.moveToNext()) c else null }.map {
                Location(it.getString(2)).apply { latitude = it.getDouble(0); longitude = it.getDouble(1); time = it.getLong(3) }
            }.toList()
        }
        // No rows gives null, not an empty track.
        if (locations.isEmpty()) return null
        // The length sums the legs between consecutive points: fixes 100 m and then 150 m apart
        // give 250.0, and a single point gives 0.0.
        return FlightInfo(locations, locations.zipWithNext { a, b -> a.distanceTo(b).toDouble() }.sum(), bookId, null)
    }

    fun removeBookLocations(db: SQLiteDatabase, bookId: String) {
        db.delete("LocationTrack", "trackingBookId=?", arrayOf(bookId))
        db.delete("LocationTrackOTW", "trackingBookIdOTW=?", arrayOf(bookId))
    }

    fun saveJobsLocation(db: SQLiteDatabase, ids: ArrayList<String>, jobs: List<Book>, location: Location?) {
        db.insert("trackBooks", null, ContentValues().apply {
            put("books", Gson().toJson(ids))
            put("status", Gson().toJson(jobs.map { it.status }))
            // A null location stores a null column.
            put("location", location?.let { Gson().toJson(doubleArrayOf(it.latitude, it.longitude)) })
            put("time", System.currentTimeMillis())
        })
    }
}
