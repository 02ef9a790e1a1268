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
            put("time", location.time)
            put("timeReal", System.currentTimeMillis())
        })
    }

    private fun read(db: SQLiteDatabase, bookId: String, order: String): Location? =
        db.rawQuery("SELECT provider, trackingLocationLat, trackingLocationLon, accuracy, altitude, time FROM LocationTrack " +
                "WHERE trackingBookId=? ORDER BY time $order LIMIT 1", arrayOf(bookId)).use {
            if (!it.moveToFirst()) null else Location(it.getString(0)).apply {
                latitude = it.getDouble(1)
                longitude = it.getDouble(2)
                accuracy = it.getFloat(3)
                altitude = it.getDouble(4)
                time = it.getLong(5)
            }
        }

    fun getFirstLocation(db: SQLiteDatabase, bookId: String) = read(db, bookId, "ASC")
    fun getLastLocation(db: SQLiteDatabase, bookId: String) = read(db, bookId, "DESC")

    fun removeBookLocations(db: SQLiteDatabase, bookId: String) {
        db.delete("LocationTrack", "trackingBookId=?", arrayOf(bookId))
        db.delete("LocationTrackOTW", "trackingBookIdOTW=?", arrayOf(bookId))
    }

    fun saveJobsLocation(db: SQLiteDatabase, ids: ArrayList<String>, jobs: List<Book>, location: Location?) {
        db.insert("trackBooks", null, ContentValues().apply {
            put("books", Gson().toJson(ids))
            put("status", Gson().toJson(jobs.map { it.status }))
            put("location", location?.let { Gson().toJson(doubleArrayOf(it.latitude, it.longitude)) })
            put("time", System.currentTimeMillis())
        })
    }
}
