/*
 * Stores group bookings in the groupBookings table of an SQLCipher database and reads them back,
 * with each group's bookings kept through BookDb. Saving writes every scalar as text and upserts
 * by id, then hands the group's bookings to BookDb. Reading turns the text back into Boolean and
 * Long values, and any number that does not parse becomes null. Every read is ordered by
 * createdDate, so paging and the current-group lookup both depend on that order.
 */
package unnamed

import android.content.ContentValues
import net.sqlcipher.database.SQLiteDatabase

object GroupBookingDao {
    fun completeGroup(db: SQLiteDatabase, groupId: String, status: Int) {
        // The status is written as text to match saveGroupBookings, and read parses it back with
        // toLongOrNull.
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
            // update returns the number of rows it changed; 0 means no row has this id yet, so the
            // same values are inserted as a new row.
            if (db.update("groupBookings", values, "id=?", arrayOf(group.id)) == 0) db.insert("groupBookings", null, values)
            BookDb.INSTANCE.saveBookingsForGroup(db, group.bookings, group.id)
        }
    }

    /**
     * where and limit are pasted into the SQL text, and only args are bound to the ? placeholders.
     * For example, limit "20, 10" becomes "LIMIT 20, 10", which skips 20 rows and returns the next
     * 10.
     */
    private fun read(db: SQLiteDatabase, where: String?, args: Array<String>?, limit: String? = null): List<GroupBooking> =
        db.rawQuery("SELECT * FROM groupBookings" + (where?.let { " WHERE $it" } ?: "") + " ORDER BY createdDate" + (limit?.let { " LIMIT $it" } ?: ""), args).use { c ->
            generateSequence { if (c.moveToNext()) c else null }.map {
                // The id is read first so that the group's bookings can be fetched from BookDb
                // with it; a missing column throws instead of yielding -1.
                val id = it.getString(it.getColumnIndexOrThrow("id"))
                // toBoolean gives true only for "true" in any case; any other stored text reads as
                // false.
                GroupBooking(id = id, isActive = it.getString(it.getColumnIndexOrThrow("isActive"))?.toBoolean(),
                    bookedSeats = it.getString(it.getColumnIndexOrThrow("bookedSeats"))?.toLongOrNull(),
                    bookedLuggage = it.getString(it.getColumnIndexOrThrow("bookedLuggage"))?.toLongOrNull(),
                    availableSeats = it.getString(it.getColumnIndexOrThrow("availableSeats"))?.toLongOrNull(),
                    availableLuggage = it.getString(it.getColumnIndexOrThrow("availableLuggage"))?.toLongOrNull(),
                    status = it.getString(it.getColumnIndexOrThrow("status"))?.toLongOrNull(),
                    fleetID = it.getString(it.getColumnIndexOrThrow("fleetID")),
                    createdDate = it.getString(it.getColumnIndexOrThrow("createdDate")),
                    latestUpdate = it.getString(it.getColumnIndexOrThrow("latestUpdate")),
                    driverID = it.getString(it.getColumnIndexOrThrow("driverID")),
                    bookings = id?.let { g -> BookDb.INSTANCE.getBookingsByGroup(db, g) })
            }.toList()
        }

    /**
     * For example, offset 0 and limit 20 return the 20 oldest groups by createdDate.
     */
    fun getRecordsPage(db: SQLiteDatabase, offset: Int, limit: Int): List<GroupBooking> = read(db, null, null, "$offset, $limit")

    // The group being driven: assigned or started
    fun getCurrent(db: SQLiteDatabase): GroupBooking? =
        read(db, "status IN (?, ?)", arrayOf(GroupBooking.ASSIGNED.toString(), GroupBooking.STARTED.toString())).firstOrNull()

    /**
     * The count is taken from a cursor over every row of the table.
     */
    fun getCount(db: SQLiteDatabase): Int = db.query("groupBookings", null, null, null, null, null, null).use { it.count }

    fun remove(db: SQLiteDatabase, groupId: String) {
        // Only the group row is deleted; the bookings BookDb saved for it are not touched here.
        db.delete("groupBookings", "id=?", arrayOf(groupId))
    }

    fun clear(db: SQLiteDatabase) {
        // The where clause "1" matches every row, so the table is emptied.
        db.delete("groupBookings", "1", null)
    }
}
