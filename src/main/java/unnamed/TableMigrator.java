/*
 * Drops the named table if present and recreates it from the column schema, losing its rows.
 */
package unnamed;

import net.sqlcipher.database.SQLiteDatabase;

public final class TableMigrator {
    public static void recreateTable(SQLiteDatabase db, String table, String schema) {
        db.execSQL("DROP TABLE IF EXISTS " + table);
        db.execSQL("CREATE TABLE " + table + "(" + schema + ")");
    }
}
