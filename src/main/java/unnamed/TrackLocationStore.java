/*
 * Stores location fixes in an SQLCipher table and reads them back grouped into half-hour windows.
 * insertLocation stamps each row with the insertion wall-clock time in the isInChina column.
 * readTrack selects the rows stamped before the start of the current half hour, in stamp order,
 * and sums the distances between consecutive fixes per window. deleteSegments removes rows by
 * window-end keys, as found in the map readTrack builds. All window arithmetic uses 1,800,000 ms
 * (30 minutes) aligned to the epoch.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.location.Location;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import net.sqlcipher.database.SQLiteDatabase;

public final class TrackLocationStore {

    public static final TrackLocationStore INSTANCE = new TrackLocationStore();

    public final void insertLocation(SQLiteDatabase db, Location location) {
        if (location == null) {
            return;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("lat", Double.valueOf(location.getLatitude()));
        contentValues.put("lng", Double.valueOf(location.getLongitude()));
        contentValues.put("accuracy", Float.valueOf(location.getAccuracy()));
        contentValues.put("time", Long.valueOf(location.getTime()));
        contentValues.put("provider", location.getProvider());
        contentValues.put("altitude", Double.valueOf(location.getAltitude()));
        // The grouping stamp is the insertion time in epoch milliseconds stored as text, separate
        // from the fix's own time column.
        contentValues.put("isInChina", String.valueOf(System.currentTimeMillis()));
        db.insert("trackLocation", null, contentValues);
    }

    public final void deleteSegments(SQLiteDatabase db, HashMap<Long, Double> elements) {
        Set<Long> keySet = elements.keySet();
        for (Long key : keySet) {
            long longValue = key.longValue();
            // For each key K, deletes rows stamped strictly between K − 1,800,000 and K; e.g. K =
            // 3,600,000 removes stamps 1,800,001 to 3,599,999.
            db.delete("trackLocation", "isInChina<? AND isInChina>?", new String[]{String.valueOf(longValue), String.valueOf(longValue - 1800000)});
        }
    }

    // End of the half-hour window containing the given timestamp
    public final long nextHalfHourBoundary(long j) {
        // Example: j = 2,000,000 gives 2,000,000 − 200,000 + 1,800,000 = 3,600,000; a stamp
        // exactly on a boundary, such as 1,800,000, maps to the following boundary, 3,600,000.
        return 1800000 + (j - (j % 1800000));
    }

    // Start of the half-hour window containing the given date
    public final long halfHourStart(Date date) {
        long time = date.getTime();
        // Example: 2,000,000 ms gives 1,800,000.
        return time - (time % 1800000);
    }

    public final FlightInfo readTrack(SQLiteDatabase db) {
        ArrayList arrayList;
        // Only rows stamped before the current window's start are read, so the open half hour is
        // excluded; ordering by stamp keeps consecutive fixes adjacent for the distance sums.
        Cursor rawQuery = db.rawQuery("SELECT * FROM trackLocation WHERE isInChina<? ORDER BY isInChina", new String[]{String.valueOf(halfHourStart(new Date()))});
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        if (rawQuery.moveToFirst()) {
            arrayList = new ArrayList();
            Location location = null;
            while (!rawQuery.isAfterLast()) {
                // Each rebuilt fix starts with an empty provider name, and the stored provider is
                // then set from the row.
                Location location2 = new Location("");
                location2.setLatitude(rawQuery.getDouble(rawQuery.getColumnIndex("lat")));
                location2.setLongitude(rawQuery.getDouble(rawQuery.getColumnIndex("lng")));
                location2.setAccuracy(rawQuery.getFloat(rawQuery.getColumnIndex("accuracy")));
                location2.setTime(rawQuery.getLong(rawQuery.getColumnIndex("time")));
                location2.setProvider(rawQuery.getString(rawQuery.getColumnIndex("provider")));
                location2.setAltitude(rawQuery.getDouble(rawQuery.getColumnIndex("altitude")));
                // Rows are keyed by the end of their half-hour window; the LinkedHashMap keeps
                // windows in ascending order because rows arrive sorted.
                long boundary = nextHalfHourBoundary(rawQuery.getLong(rawQuery.getColumnIndex("isInChina")));
                Double d2 = (Double) linkedHashMap.get(Long.valueOf(boundary));
                if (d2 == null) {
                    d2 = Double.valueOf(0.0d);
                }
                double doubleValue = d2.doubleValue();
                // Adds the distance in metres from the previous fix only when it is under 5000, so
                // larger jumps are left out. The previous fix may belong to the preceding window,
                // so the step that crosses a boundary counts in the later window.
                if (location != null && location.distanceTo(location2) < 5000.0d) {
                    doubleValue += location.distanceTo(location2);
                }
                linkedHashMap.put(Long.valueOf(boundary), Double.valueOf(doubleValue));
                arrayList.add(location2);
                rawQuery.moveToNext();
                location = location2;
            }
        } else {
            // With no rows the location list is null while the map stays empty.
            arrayList = null;
        }
        rawQuery.close();
        return new FlightInfo(arrayList, 0.0d, null, linkedHashMap);
    }
}
