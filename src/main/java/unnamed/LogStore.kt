package unnamed

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.gson.JsonElement
import com.google.gson.JsonParser

// Log rows waiting for the report server; a batch holds at most `level` rows
class LogStore private constructor(context: Context) : SQLiteOpenHelper(context, "logs.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE log (id INTEGER PRIMARY KEY AUTOINCREMENT, body TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun save(body: String) {
        writableDatabase.insert("log", null, ContentValues().apply { put("body", body) })
    }

    val pending: Map<Long, JsonElement>
        get() = readableDatabase.rawQuery("SELECT id, body FROM log ORDER BY id LIMIT $level", null).use {
            val rows = LinkedHashMap<Long, JsonElement>()
            while (it.moveToNext()) rows[it.getLong(0)] = JsonParser.parseString(it.getString(1))
            rows
        }

    fun removeSent(sent: Map<Long, JsonElement>) {
        writableDatabase.delete("log", "id IN (${sent.keys.joinToString(",")})", null)
    }

    companion object {
        var level = 21

        fun create(context: Context) = LogStore(context.applicationContext ?: context)
    }
}
