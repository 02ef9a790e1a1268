// Stands in for SQLCipher's net.sqlcipher.database.SQLiteDatabase (native, can't load on the JVM): plain android.database.sqlite underneath, no encryption.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class SQLiteDatabase {
    final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Does nothing; SQLCipher loads its native libraries in this call.
     */
    public static void loadLibs(Context context) {
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public Cursor rawQuery(String sql, String[] args) {
        return db.rawQuery(sql, args);
    }

    public Cursor rawQuery(String sql, Object[] args) {
        String[] strings = new String[args.length];
        // Turns every argument into text, a null into "null"; SQLCipher binds Object arguments by
        // their own types, with nulls as NULL.
        for (int i = 0; i < args.length; i++) strings[i] = String.valueOf(args[i]);
        return db.rawQuery(sql, strings);
    }

    public Cursor query(String table, String[] columns, String selection, String[] args, String groupBy, String having, String orderBy) {
        return db.query(table, columns, selection, args, groupBy, having, orderBy);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String where, String[] args) {
        return db.update(table, values, where, args);
    }

    public int delete(String table, String where, String[] args) {
        return db.delete(table, where, args);
    }
}
