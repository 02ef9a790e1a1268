package unnamed

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

// The unencrypted device.db of older app versions; only read once to move its fleet code into QUpEncrypt.db
class OldDeviceDatabaseHelper(context: Context) : SQLiteOpenHelper(context, "device.db", null, 1) {
    /**
     * Empty: this helper never builds or changes the schema.
     */
    override fun onCreate(db: SQLiteDatabase) = Unit
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
    /**
     * Overridden so a file with a higher version opens instead of throwing.
     */
    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    companion object {
        @JvmStatic
        fun getLegacyDeviceId(db: SQLiteDatabase): String? =
            db.rawQuery("SELECT fleetId FROM device", null).use { if (it.moveToFirst()) it.getString(0) else null }
    }
}
