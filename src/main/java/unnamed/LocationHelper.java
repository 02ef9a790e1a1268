/*
 * Stores a last known latitude/longitude and an in-China flag in one row of an SQLCipher-encrypted
 * SQLite table. Companion.getInstance hands out the static instance that every constructor call
 * records, and each read or write opens the database through getDatabase with the same key.
 * saveLocation and setInChina share an update-then-insert step, so both write the same row.
 * Construction also deletes two other database files if they are present.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public final class LocationHelper extends SQLiteOpenHelper {
    private static final int DB_VERSION = 462800;
    private static final String LOCATION = "location";
    private static final String LOCATION_DB_KEY = "YOUR_DATABASE_KEY";
    private static final String LOCATION_DB_NAME = "QUpLocation.db";
    private static final String LOCATION_ENCRYPTED_DB_NAME = "locationEncrypt.db";
    private static final String LOCATION_OLD_DB_NAME = "location.db";
    private static final String LOCATION_TABLE_SCHEMA = "isInChina TEXT,lat DOUBLE, lng DOUBLE";
    @SuppressLint({"StaticFieldLeak"})
    public static LocationHelper instance;
    public static final Companion Companion = new Companion(null);
    public final String tableSchema;

    public static final class Companion {
        public Companion() {
        }

        /**
         * Synchronized on the Companion, so concurrent calls here cannot both see null and build
         * two helpers; the constructor itself stores the new helper.
         */
        public final synchronized LocationHelper getInstance(Context context) {
            LocationHelper instance;
            Intrinsics.checkNotNullParameter(context, "context");
            instance = LocationHelper.getInstance();
            if (instance == null) {
                instance = new LocationHelper(context, (DefaultConstructorMarker) null);
            }
            return instance;
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public LocationHelper(Context context) {
        super(context, LOCATION_DB_NAME, null, DB_VERSION);
        tableSchema = LOCATION_TABLE_SCHEMA;
        // Deletes the files named by LOCATION_ENCRYPTED_DB_NAME and LOCATION_OLD_DB_NAME, leaving
        // LOCATION_DB_NAME as the only database this helper uses.
        boolean exists = context.getDatabasePath(LOCATION_ENCRYPTED_DB_NAME).exists();
        if (exists) {
            context.deleteDatabase(LOCATION_ENCRYPTED_DB_NAME);
        }
        if (context.getDatabasePath(LOCATION_OLD_DB_NAME).exists()) {
            context.deleteDatabase(LOCATION_OLD_DB_NAME);
        }
        instance = this;
    }

    public LocationHelper(Context context, DefaultConstructorMarker defaultConstructorMarker) {
        this(context);
    }

    public static final LocationHelper getInstance() {
        return instance;
    }

    public final void saveLocation(Location location) {
        Intrinsics.checkNotNullParameter(location, "location");
        SQLiteDatabase writableDatabase = getDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("lat", Double.valueOf(location.getLatitude()));
        contentValues.put("lng", Double.valueOf(location.getLongitude()));
        // Without a WHERE clause the update rewrites every row; only an empty table gets an
        // insert, so writes here keep it at one row.
        if (writableDatabase.update(LOCATION, contentValues, null, null) == 0) {
            writableDatabase.insert(LOCATION, null, contentValues);
        }
    }

    public final Location loadLocation() {
        Location location;
        SQLiteDatabase writableDatabase = getDatabase();
        boolean z = true;
        Cursor rawQuery = writableDatabase.rawQuery("select lat,lng from location", (String[]) null);
        // No row, or a stored position of exactly 0.0, 0.0, yields null; lat 0.0 with lng 12.5 is
        // still returned.
        if (!rawQuery.moveToFirst() || (rawQuery.getDouble(0) == 0.0 && rawQuery.getDouble(1) == 0.0)) {
            z = false;
        }
        if (z) {
            location = new Location("");
            location.setLatitude(rawQuery.getDouble(0));
            location.setLongitude(rawQuery.getDouble(1));
        } else {
            location = null;
        }
        rawQuery.close();
        return location;
    }

    public final SQLiteDatabase getDatabase() {
        // Every accessor comes through here; SQLiteOpenHelper runs onCreate or onUpgrade on the
        // first open.
        SQLiteDatabase writableDatabase = getWritableDatabase(LOCATION_DB_KEY);
        Intrinsics.checkNotNullExpressionValue(writableDatabase, "this.getWritableDatabase(\"YOUR_DATABASE_KEY\")");
        return writableDatabase;
    }

    public final boolean isInChina() {
        boolean z = false;
        try {
            SQLiteDatabase writableDatabase = getDatabase();
            Cursor rawQuery = writableDatabase.rawQuery("select isInChina from location", (String[]) null);
            // 1 from setInChina reads as true, while -1 or no row reads as false; any exception is
            // printed and also gives false.
            z = rawQuery.moveToFirst() && rawQuery.getInt(0) > 0;
            rawQuery.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return z;
    }

    public final void setInChina(boolean z) {
        SQLiteDatabase writableDatabase = getDatabase();
        ContentValues contentValues = new ContentValues();
        // A row first created here has no lat or lng.
        contentValues.put("isInChina", Integer.valueOf(z ? 1 : -1));
        if (writableDatabase.update(LOCATION, contentValues, null, null) == 0) {
            writableDatabase.insert(LOCATION, null, contentValues);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        Intrinsics.checkNotNullParameter(sQLiteDatabase, "db");
        StringBuilder sb = new StringBuilder();
        // The schema comes from the instance field, so onCreate and onUpgrade build the same
        // columns.
        sb.append("CREATE TABLE location(");
        sb.append(tableSchema);
        sb.append(")");
        sQLiteDatabase.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        Intrinsics.checkNotNullParameter(sQLiteDatabase, "db");
        // Any version change, whatever the numbers, hands the table and its current schema to
        // TableMigrator.recreateTable.
        TableMigrator.recreateTable(sQLiteDatabase, LOCATION, tableSchema);
    }
}
