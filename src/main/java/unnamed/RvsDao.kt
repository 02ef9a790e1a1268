/*
 * Mirrors the settings revision record: a single UserSetting row plus FleetSetting rows, which are
 * read into RVSSetting.fleetInfo. Reading gives null when UserSetting is empty, and saving
 * replaces the fleet rows instead of merging them.
 */
package unnamed

import android.content.ContentValues
import net.sqlcipher.database.SQLiteDatabase

// Revision numbers of the server settings (UserSetting, one FleetSetting row per fleet); EncryptedDbHelper.deleteSettings clears them
object RvsDao {
    fun getRvsSetting(db: SQLiteDatabase): RVSSetting? {
        val setting = db.rawQuery("SELECT userInfo, operation, inbox, maskedPhoneNumber, version FROM UserSetting", null).use {
            // No UserSetting row means no result, and FleetSetting is then not read.
            if (!it.moveToFirst()) return null
            // A null stored version becomes an empty string.
            RVSSetting(it.getInt(0), it.getInt(1), it.getInt(2), it.getInt(3), it.getString(4) ?: "")
        }
        // The sequence yields the same cursor, moved on each time. map reads each row before the
        // next move, and a cursor with no rows gives an empty list.
        setting.fleetInfo = db.rawQuery("SELECT fleetId, fleetInfo, fareFlat, fareLocation, fareNormal, fleetFare, vehicleType FROM FleetSetting", null).use { c ->
            generateSequence { if (c.moveToNext()) c else null }.map {
                FleetFare().apply {
                    fleetId = it.getString(0); fleetInfo = it.getInt(1); fareFlat = it.getInt(2); fareLocation = it.getInt(3)
                    fareNormal = it.getInt(4); fleetFare = it.getInt(5); vehicleType = it.getInt(6)
                }
            }.toList()
        }
        return setting
    }

    fun saveRvsSetting(db: SQLiteDatabase, setting: RVSSetting) {
        val values = ContentValues().apply {
            put("userInfo", setting.userInfo); put("operation", setting.operation); put("inbox", setting.inbox)
            put("maskedPhoneNumber", setting.maskedPhoneNumber); put("version", setting.version)
        }
        // Updates every existing row and inserts only when none was updated, so an empty table
        // gains exactly one row.
        if (db.update("UserSetting", values, null, null) == 0) db.insert("UserSetting", null, values)
        // The where clause "1" matches every row. A null fleetInfo therefore leaves the table
        // empty.
        db.delete("FleetSetting", "1", null)
        setting.fleetInfo?.forEach {
            db.insert("FleetSetting", null, ContentValues().apply {
                put("fleetId", it.fleetId); put("fleetInfo", it.fleetInfo); put("fareFlat", it.fareFlat); put("fareLocation", it.fareLocation)
                put("fareNormal", it.fareNormal); put("fleetFare", it.fleetFare); put("vehicleType", it.vehicleType)
            })
        }
    }

    /**
     * Returns 0 when UserSetting has no row.
     */
    fun getInboxExpire(db: SQLiteDatabase): Long =
        db.rawQuery("SELECT inboxExpire FROM UserSetting", null).use { if (it.moveToFirst()) it.getLong(0) else 0L }
}
