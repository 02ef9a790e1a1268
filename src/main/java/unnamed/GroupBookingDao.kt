package unnamed

import android.content.ContentValues
import net.sqlcipher.database.SQLiteDatabase

object GroupBookingDao {
    fun completeGroup(db: SQLiteDatabase, groupId: String, status: Int) {
        db.update("groupBookings", ContentValues().apply { put("status", status.toString()) }, "id=?", arrayOf(groupId))
    }
}
