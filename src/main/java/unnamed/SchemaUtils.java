/*
 * Adds whichever listed column definitions an existing table lacks.
 */
package unnamed;

import android.database.Cursor;

import java.util.HashSet;
import java.util.Set;

import net.sqlcipher.database.SQLiteDatabase;

public final class SchemaUtils {
    // Adds each column of "name TYPE, ..." that the table lacks
    public static void ensureColumns(SQLiteDatabase db, String table, String columns) {
        Set<String> existing = new HashSet<>();
        // Column 1 of table_info is the column name. Names are lowercased because SQLite compares
        // column names case-insensitively.
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (cursor.moveToNext()) existing.add(cursor.getString(1).toLowerCase());
        cursor.close();
        for (String column : columns.split(",")) {
            String def = column.trim();
            // The first word of a definition is its name, so "note TEXT" checks "note". Blank
            // pieces are skipped.
            if (!def.isEmpty() && !existing.contains(def.split("\\s+")[0].toLowerCase())) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + def);
            }
        }
    }
}
