package unnamed

import android.content.ContentValues
import net.sqlcipher.database.SQLiteDatabase

object GroupBookingDao {
    fun completeGroup(db: SQLiteDatabase, groupId: String, status: Int) {
        db.update("groupBookings", ContentValues().apply { put("status", status.toString()) }, "id=?", arrayOf(groupId))
    }

    fun saveGroupBookings(db: SQLiteDatabase, groups: List<GroupBooking>) {
        for (group in groups) {
            val values = ContentValues().apply {
                put("id", group.id)
                put("isActive", group.isActive?.toString())
                put("bookedSeats", group.bookedSeats?.toString())
                put("bookedLuggage", group.bookedLuggage?.toString())
                put("availableSeats", group.availableSeats?.toString())
                put("availableLuggage", group.availableLuggage?.toString())
                put("status", group.status?.toString())
                put("fleetID", group.fleetID)
                put("createdDate", group.createdDate)
                put("latestUpdate", group.latestUpdate)
                put("driverID", group.driverID)
            }
            if (db.update("groupBookings", values, "id=?", arrayOf(group.id)) == 0) db.insert("groupBookings", null, values)
            BookDb.INSTANCE.saveBookingsForGroup(db, group.bookings, group.id)
        }
    }
}
