/*
 * Copying is limited to tables that both databases hold, and within them to columns the target
 * table also has. The old file is opened read-only and is removed only if the copy finishes
 * without throwing.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

// Copies the rows of the unencrypted QUp.db of older app versions into the same tables of QUpEncrypt.db, then deletes it
object RepositoryMigrationHelper {
    /**
     * Reads column 0 of each row into a list and closes the cursor.
     */
    private fun names(c: Cursor) = c.use { generateSequence { if (it.moveToNext()) it.getString(0) else null }.toList() }

    fun migrateQUpDatabase(repository: LocalDataRepository, context: Context) {
        val target = repository.database
        val tableQuery = "SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'"
        SQLiteDatabase.openDatabase(context.getDatabasePath("QUp.db").path, null, SQLiteDatabase.OPEN_READONLY).use { old ->
            for (table in names(old.rawQuery(tableQuery, null)) intersect names(target.rawQuery(tableQuery, null)).toSet()) {
                // A LIMIT 0 query returns no rows but still reports the target table's column
                // names.
                val columns = target.rawQuery("SELECT * FROM $table LIMIT 0", null).use { it.columnNames.toSet() }
                old.rawQuery("SELECT * FROM $table", null).use { c ->
                    while (c.moveToNext()) target.insert(table, null, ContentValues().apply {
                        // Every value is read with getString and inserted into the target as a new
                        // row.
                        c.columnNames.forEachIndexed { i, name -> if (name in columns) put(name, c.getString(i)) }
                    })
                }
            }
        }
        context.deleteDatabase("QUp.db")
    }
}
