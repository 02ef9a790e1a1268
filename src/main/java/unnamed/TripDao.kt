package unnamed

import android.content.ContentValues
import net.sqlcipher.database.SQLiteDatabase

object TripDao {
    fun completeTrip(db: SQLiteDatabase, tripId: String, status: Trip.BookStatus) {
        db.update("Trip", ContentValues().apply { put("status", status.value) }, "tripId=?", arrayOf(tripId))
    }
}
