/*
 * Keeps a driver's current operation state and the per-vehicle-type settings in a SQLCipher
 * database, using two tables. Operation is kept as a single row: every write updates all rows,
 * inserts one when none exist, and every read takes the first row. That row holds the selected
 * vehicle (V_TYPE), queue, shift, rating, feedback counters and status. Vehicle has one row per
 * type, with flags stored as the text "true" or "false". Many readers first look up V_TYPE in
 * Operation and then read a flag from the matching Vehicle row, so saveVehicle/saveOperation and
 * saveVehicles must have run for them to return anything but their defaults.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public final class OperationDao {
    /**
     * Shared instance. The class has no other fields, so every call works only through the
     * database handle passed in.
     */
    public static final OperationDao INSTANCE = new OperationDao();

    /**
     * Reads the food column of the first Vehicle row whose ty equals the argument. The result is
     * true only when that text is exactly "true"; a missing row or any other text gives false. It
     * does no null check of its own, which is why isFoodAvailable checks for null before calling
     * it.
     */
    public final boolean isFood(SQLiteDatabase db, String type) {
        Cursor cursor = db.rawQuery("select food from Vehicle where ty= ?", new String[]{type});
        boolean res = false;

        if (cursor.moveToFirst()) {
            res = "true".equals(cursor.getString(0));
        }

        cursor.close();
        return res;
    }

    /**
     * True when the type is food-enabled itself, or when any food-enabled type lists it in its di
     * array. Example: type "A" has food "false", and row "B" has food "true" and di ["A","C"], so
     * the result is true. The scan keeps going after a match, but the result cannot change back to
     * false.
     */
    public final boolean isFoodAvailable(SQLiteDatabase db, String type) {
        if (type == null) {
            return false;
        }

        var available = isFood(db, type);
        if (!available) {
            // fall back to food vehicle types whose di list contains this type
            var cursor = db.rawQuery("select di from Vehicle where food = ?", new String[]{"true"});
            cursor.moveToFirst();
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // di holds the JSON string array that saveVehicles writes with Gson, so it is
                    // parsed back here into a list for each row.
                    List<String> di = new Gson().fromJson(cursor.getString(0), new TypeToken<ArrayList<String>>() {}.getType());
                    if (di.contains(type)) {
                        available = true;
                    }

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return available;
    }

    /**
     * Null type short-circuits to false without a query. An empty string is still looked up and
     * matches only a Vehicle row whose ty is empty.
     */
    public final boolean isHideDesOD(SQLiteDatabase db, String type) {
        if (type == null) {
            return false;
        }

        var cursor = db.rawQuery("select hideDesOD from Vehicle where ty= ?", new String[]{type});
        var hideDesOD = false;

        if (cursor.moveToFirst()) {
            hideDesOD = "true".equals(cursor.getString(0));
        }

        cursor.close();
        return hideDesOD;
    }

    /**
     * Same lookup pattern as isHideDesOD, but it reads the hideDesRV column.
     */
    public final boolean isHideDesRV(SQLiteDatabase db, String type) {
        if (type == null) {
            return false;
        }

        var cursor = db.rawQuery("select hideDesRV from Vehicle where ty= ?", new String[]{type});
        var hideDesRV = false;

        if (cursor.moveToFirst()) {
            hideDesRV = "true".equals(cursor.getString(0));
        }

        cursor.close();
        return hideDesRV;
    }

    /**
     * Takes no type argument and uses the vehicle type selected in Operation.V_TYPE. A missing
     * Operation row, a NULL value or an empty string returns false before Vehicle is queried.
     */
    public final boolean isHideFareDuringStreetHailing(SQLiteDatabase db) {
        String type = null;

        // Only the first Operation row is read, in line with the single-row use of that table.
        var cursor = db.rawQuery("SELECT V_TYPE FROM Operation", null);
        if (cursor.moveToFirst()) {
            type = cursor.getString(0);
        }

        cursor.close();
        if (type == null || type.length() == 0) {
            return false;
        }

        cursor = db.rawQuery("select hideFareDuringStreetHailing from Vehicle where ty= ?", new String[]{type});
        var res = false;

        if (cursor.moveToFirst()) {
            res = "true".equals(cursor.getString(0));
        }

        cursor.close();
        return res;
    }

    /**
     * Same two-step lookup as isHideFareDuringStreetHailing, but it reads hidePaymentMethod, which
     * saveVehicles fills from getHpm.
     */
    public final boolean isHidePaymentMethod(SQLiteDatabase db) {
        String type = null;
        var cursor = db.rawQuery("SELECT V_TYPE FROM Operation", null);
        if (cursor.moveToFirst()) {
            type = cursor.getString(0);
        }

        cursor.close();
        if (type == null || type.length() == 0) {
            return false;
        }

        cursor = db.rawQuery("select hidePaymentMethod from Vehicle where ty= ?", new String[]{type});
        var res = false;

        if (cursor.moveToFirst()) {
            res = "true".equals(cursor.getString(0));
        }

        cursor.close();
        return res;
    }

    /**
     * Unlike its neighbours, this checks only for null. An empty V_TYPE still reaches the Vehicle
     * query and gives true only if a row with an empty ty has hp set to "true".
     */
    public final boolean isHp(SQLiteDatabase db) {
        String type = null;

        var cursor = db.rawQuery("SELECT V_TYPE FROM Operation", null);
        if (cursor.moveToFirst()) {
            type = cursor.getString(0);
        }

        cursor.close();
        if (type == null) {
            return false;
        }

        cursor = db.rawQuery("select hp from Vehicle where ty=?", new String[]{type});
        var res = false;

        if (cursor.moveToFirst()) {
            res = "true".equals(cursor.getString(0));
        }

        cursor.close();
        return res;
    }

    /**
     * Reads only the type's own intercity flag, with no di fallback. isIntercityOnly relies on
     * this direct flag.
     */
    public final boolean isIntercity(SQLiteDatabase db, String type) {
        Cursor cursor = db.rawQuery("select intercity from Vehicle where ty= ?", new String[]{type});
        boolean res = false;

        if (cursor.moveToFirst()) {
            res = "true".equals(cursor.getString(0));
        }

        cursor.close();
        return res;
    }

    /**
     * Same fallback as isFoodAvailable, applied to rows whose intercity is "true" and whose di
     * array contains the type.
     */
    public final boolean isIntercityAvailable(SQLiteDatabase db, String type) {
        if (type == null) {
            return false;
        }

        var available = isIntercity(db, type);
        if (!available) {
            // fall back to intercity vehicle types whose di list contains this type
            var cursor = db.rawQuery("select di from Vehicle where intercity = ?", new String[]{"true"});
            cursor.moveToFirst();
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    List<String> di = new Gson().fromJson(cursor.getString(0), new TypeToken<ArrayList<String>>() {}.getType());
                    if (di.contains(type)) {
                        available = true;
                    }

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return available;
    }

    /**
     * True only when the type's own intercity flag is set and neither lodging nor delivery is
     * available. Those two checks do include the di fallback. Example: intercity "true", bLb and
     * bNb "false", delivery "false", and no di match, so the result is true.
     */
    public final boolean isIntercityOnly(SQLiteDatabase db, String type) {
        if (type == null) {
            return false;
        }

        var intercityOnly = false;
        var enableLodging = false;
        var enableDelivery = false;

        if (isIntercity(db, type)) {
            enableLodging = isLodgingAvailable(db, type);
            enableDelivery = isDeliveryAvailable(db, type);
            if (!enableLodging && !enableDelivery) {
                intercityOnly = true;
            }
        }

        return intercityOnly;
    }

    /**
     * The joined_queue text is written by setJoinedQueue, saveQueue and saveOperation. No
     * Operation row counts as not joined.
     */
    public final boolean isJoinedQueue(SQLiteDatabase db) {
        var cursor = db.rawQuery("SELECT joined_queue FROM Operation", null);
        var joined = false;

        if (cursor.moveToFirst()) {
            joined = "true".equals(cursor.getString(0));
        }

        cursor.close();
        return joined;
    }

    /**
     * Direct mart flag lookup. isMartAvailable wraps it with a null check and the di fallback.
     */
    public final boolean isMart(SQLiteDatabase db, String type) {
        Cursor cursor = db.rawQuery("select mart from Vehicle where ty= ?", new String[]{type});
        boolean res = false;

        if (cursor.moveToFirst()) {
            res = "true".equals(cursor.getString(0));
        }

        cursor.close();
        return res;
    }

    /**
     * Same fallback as isFoodAvailable, over rows whose mart is "true".
     */
    public final boolean isMartAvailable(SQLiteDatabase db, String type) {
        if (type == null) {
            return false;
        }

        var available = isMart(db, type);
        if (!available) {
            // fall back to mart vehicle types whose di list contains this type
            var cursor = db.rawQuery("select di from Vehicle where mart = ?", new String[]{"true"});
            cursor.moveToFirst();
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    List<String> di = new Gson().fromJson(cursor.getString(0), new TypeToken<ArrayList<String>>() {}.getType());
                    if (di.contains(type)) {
                        available = true;
                    }

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return available;
    }

    /**
     * Column 0 is bLb and feeds bookLater, and column 1 is bNb and feeds bookNow. The return
     * expression reduces to bookNow || bookLater, so either flag makes the type a lodging type.
     */
    public final boolean isLodging(SQLiteDatabase db, String type) {
        boolean bookNow = false, bookLater = false;
        var cursor = db.rawQuery("select bLb, bNb from Vehicle where ty= ?", new String[]{type});
        if (cursor.moveToFirst()) {
            bookLater = "true".equals(cursor.getString(0));
            bookNow = "true".equals(cursor.getString(1));
        }

        cursor.close();
        return !(!bookNow && !bookLater);
    }

    /**
     * Falls back to any Vehicle row with bNb or bLb set to "true" whose di array contains the
     * type.
     */
    public final boolean isLodgingAvailable(SQLiteDatabase db, String type) {
        if (type == null) {
            return false;
        }

        var available = isLodging(db, type);
        if (!available) {
            // fall back to bNb/bLb vehicle types whose di list contains this type
            var cursor = db.rawQuery("select di from Vehicle where bNb = ? OR bLb = ?", new String[]{"true", "true"});
            cursor.moveToFirst();
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    List<String> di = new Gson().fromJson(cursor.getString(0), new TypeToken<ArrayList<String>>() {}.getType());
                    if (di.contains(type)) {
                        available = true;
                    }

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return available;
    }

    /**
     * Reads Operation.marketplace, which only saveOperation writes, and only when the job's
     * marketplace value is non-null.
     */
    public final boolean isMarketplace(SQLiteDatabase db) {
        var cursor = db.rawQuery("select marketplace from Operation", null);
        var mp = false;

        if (cursor.moveToFirst()) {
            mp = "true".equals(cursor.getString(0));
        }

        cursor.close();
        return mp;
    }

    /**
     * The update has no where clause, so it changes every Operation row. If the table is empty
     * nothing is stored, because this method has no insert fallback.
     */
    public final void setJoinedQueue(SQLiteDatabase db, boolean joinedQueue) {
        var values = new ContentValues();
        values.put("joined_queue", joinedQueue ? "true" : "false");
        db.update("Operation", values, null, null);
    }

    /**
     * Null type gives false. Otherwise the value comes from showDestinationPIN of the matching
     * Vehicle row.
     */
    public final boolean isShowDestinationPIN(SQLiteDatabase db, String type) {
        if (type == null) {
            return false;
        }

        var cursor = db.rawQuery("SELECT showDestinationPIN FROM Vehicle WHERE ty= ?", new String[]{type});
        var show = false;

        if (cursor.moveToFirst()) {
            show = "true".equals(cursor.getString(0));
        }

        cursor.close();
        return show;
    }

    /**
     * Both null and empty types return false without touching the database.
     */
    public final boolean isShowSoftwareMeter(SQLiteDatabase db, String type) {
        if (type == null || type.length() == 0) {
            return false;
        }

        var cursor = db.rawQuery("select showSoftwareMeter from Vehicle where ty= ?", new String[]{type});
        var show = false;

        if (cursor.moveToFirst()) {
            show = "true".equals(cursor.getString(0));
        }

        cursor.close();
        return show;
    }

    /**
     * Uses the selected V_TYPE from Operation. An empty or missing selection gives false.
     */
    public final boolean isStreetSharing(SQLiteDatabase db) {
        String type = null;

        var cursor = db.rawQuery("SELECT V_TYPE FROM Operation", null);
        if (cursor.moveToFirst()) {
            type = cursor.getString(0);
        }

        cursor.close();
        if (type == null || type.length() == 0) {
            return false;
        }

        cursor = db.rawQuery("select streetSharing from Vehicle where ty= ?", new String[]{type});
        var res = false;
        if (cursor.moveToFirst()) {
            res = "true".equals(cursor.getString(0));
        }

        cursor.close();
        return res;
    }

    /**
     * Returns the raw travelMode text. It is null when there is no selected type, no matching
     * Vehicle row, or a stored NULL.
     */
    public final String getTravelMode(SQLiteDatabase db) {
        String type = null;
        var cursor = db.rawQuery("SELECT V_TYPE FROM Operation", null);
        if (cursor.moveToFirst()) {
            type = cursor.getString(0);
        }

        cursor.close();
        if (type == null || type.length() == 0) {
            return null;
        }

        cursor = db.rawQuery("select travelMode from Vehicle where ty= ?", new String[]{type});
        String res = null;
        if (cursor.moveToFirst()) {
            res = cursor.getString(0);
        }

        cursor.close();
        return res;
    }

    /**
     * The counter is incremented inside SQL, so no value is read into Java first. With no
     * Operation row the statement changes nothing, and a NULL counter stays NULL under SQLite
     * arithmetic.
     */
    public final void recordFeedback(SQLiteDatabase db, boolean recommended) {
        if (recommended) {
            db.execSQL("UPDATE Operation SET LIKED = LIKED +1 ");
        } else {
            db.execSQL("UPDATE Operation SET DISLIKED = DISLIKED +1 ");
        }
    }

    /**
     * joined_queue is derived from queueId: null or "" stores "false", anything else stores
     * "true". position is stored as text and getQueuePosition parses it back.
     */
    public final void saveQueue(SQLiteDatabase db, boolean joinedQueue, String queueId, String position) {
        var values = new ContentValues();
        values.put("position", position);
        values.put("queueId", queueId);
        values.put("joined_queue", queueId == null || queueId.length() == 0 ? "false" : "true");
        // Upsert for the single-row table. The update touches all rows, and an insert happens only
        // when zero rows were affected, meaning the table was empty.
        if (db.update("Operation", values, null, null) == 0) {
            db.insert("Operation", null, values);
        }
    }

    /**
     * The whole QueueInfo is stored as one Gson JSON string in queueInfo, and getQueueInfo parses
     * it back with the same class.
     */
    public final void saveQueueInfo(SQLiteDatabase db, QueueInfo queue) {
        var values = new ContentValues();
        values.put("queueInfo", new Gson().toJson(queue));
        if (db.update("Operation", values, null, null) == 0) {
            db.insert("Operation", null, values);
        }
    }

    /**
     * Loads the current rating through getOperation, which requires an existing Operation row
     * holding rating JSON; otherwise nothing happens. Example: stars 40 and times 10, with rating
     * 5, become stars 45 and times 11. The updated stats are written back as JSON.
     */
    public final void addRating(SQLiteDatabase db, int rating) {
        var operation = getOperation(db);
        var stats = operation == null ? null : operation.getRating();
        if (stats != null) {
            stats.setStars(stats.getStars() + rating);
            stats.setTimes(stats.getTimes() + 1);

            var values = new ContentValues();
            values.put("rating", new Gson().toJson(stats));
            if (db.update("Operation", values, null, null) == 0) {
                db.insert("Operation", null, values);
            }
        }
    }

    /**
     * STATUS is stored as an integer. With no Operation row the update affects nothing, and
     * getStatus then returns its default of 2.
     */
    public final void setStatus(SQLiteDatabase db, int status) {
        var values = new ContentValues();
        values.put("STATUS", status);
        db.update("Operation", values, null, null);
    }

    /**
     * Writes one DriverJob into Operation and hands its bookings, trips and group bookings to
     * their own DAOs. Optional fields are put only when present. Because update changes only the
     * keys in values, a missing marketplace, EVP data, rating, vehicle or shift keeps the column
     * already stored.
     */
    public final void saveOperation(SQLiteDatabase db, DriverJob op) {
        var values = new ContentValues();
        values.put("queueInfo", new Gson().toJson(op.getQueueInfo()));
        values.put("queueId", op.getQueueId());
        // Same joined_queue rule as saveQueue: the flag follows whether queueId is non-empty.
        values.put("joined_queue", op.getQueueId() == null || op.getQueueId().length() == 0 ? "false" : "true");
        values.put("DISLIKED", op.getDisLiked());
        values.put("TIME_ZONE", op.getTimezone());
        values.put("LIKED", op.getLiked());
        values.put("STATUS", op.getStatus());

        var marketplace = op.getMarketplace();
        if (marketplace != null) {
            values.put("marketplace", marketplace ? "true" : "false");
        }

        var evpExpiryDate = op.getEvpExpiryDate();
        // Both a null and an empty expiry date are skipped, so an empty value never overwrites a
        // stored one.
        if (evpExpiryDate != null && !(evpExpiryDate.length() == 0)) {
            values.put("evpExpiryDate", op.getEvpExpiryDate());
        }

        var evpNumber = op.getEvpNumber();
        if (evpNumber != null && !(evpNumber.length() == 0)) {
            values.put("evpNumber", op.getEvpNumber());
        }

        var rating = op.getRating();
        if (rating != null) {
            values.put("rating", new Gson().toJson(rating));
        }

        // Vehicle columns are added by putVehicleValues, the same helper saveVehicle uses, so both
        // paths write identical V_* columns.
        var vehicle = op.getVehicle();
        if (vehicle != null) {
            putVehicleValues(vehicle, values);
        }

        var shift = op.getShift();
        if (shift != null) {
            values.put("s_shiftId", shift.getShiftId());
            values.put("s_name", shift.getName());
            // s_full is stored as 1 or 0. getShift reads it back as greater than 0.
            values.put("s_full", shift.getFull() ? 1 : 0);
            values.put("s_Mon", shift.getMon());
            values.put("s_Tue", shift.getTue());
            values.put("s_Wed", shift.getWed());
            values.put("s_Thu", shift.getThu());
            values.put("s_Fri", shift.getFri());
            values.put("s_Sat", shift.getSat());
            values.put("s_Sun", shift.getSun());
        }

        // Child records are saved before the Operation row is written, so they are stored even
        // though the Operation upsert comes last.
        var books = op.getCurrentBook();
        if (books != null && !books.isEmpty()) {
            var bookings = new ArrayList<Book>();
            for (var book : books) {
                // Skips bookings whose id is null, empty or "0". Example: ids "12", "0" and ""
                // leave only "12" to be saved through BookDb.
                if (!(book.getBookId() == null || book.getBookId().length() == 0) && !"0".equals(book.getBookId())) {
                    bookings.add(book);
                }
            }

            for (var book : bookings) {
                BookDb.INSTANCE.saveBooking(db, book);
            }
        }

        // Trips are passed as a whole list; only a non-empty list reaches TripDao.
        var trips = op.getCurrentTrip();
        if (trips != null && !trips.isEmpty()) {
            TripDao.INSTANCE.saveTrips(db, trips);
        }

        var groupBookings = op.getGroupBookings();
        if (groupBookings != null && !groupBookings.isEmpty()) {
            GroupBookingDao.INSTANCE.saveGroupBookings(db, groupBookings);
        }

        // Upsert of the accumulated Operation values. With the insert branch, a first save on an
        // empty table creates the row.
        if (db.update("Operation", values, null, null) == 0) {
            db.insert("Operation", null, values);
        }
    }

    /**
     * Uses the selected V_TYPE from Operation. An empty or missing selection gives false.
     */
    public final boolean isViewOtherScreenWhileOnJob(SQLiteDatabase db) {
        String type = null;
        var cursor = db.rawQuery("SELECT V_TYPE FROM Operation", null);
        if (cursor.moveToFirst()) {
            type = cursor.getString(0);
        }

        cursor.close();
        if (type == null || type.length() == 0) {
            return false;
        }

        var res = false;
        cursor = db.rawQuery("select viewOtherScreenWhileOnJob from Vehicle where ty= ?", new String[]{type});
        if (cursor.moveToFirst()) {
            res = "true".equals(cursor.getString(0));
        }

        cursor.close();
        return res;
    }

    /**
     * Writes only the V_* columns. On update, every other Operation column keeps its value.
     */
    public final void saveVehicle(SQLiteDatabase db, Vehicle vehicle) {
        var values = new ContentValues();
        putVehicleValues(vehicle, values);
        if (db.update("Operation", values, null, null) == 0) {
            db.insert("Operation", null, values);
        }
    }

    /**
     * Replaces the whole Vehicle table. The "1" where clause matches every row, so a null or empty
     * list leaves the table empty. Each flag is written as "true" or "false" because the readers
     * compare against the text "true". Some column names differ from the getters: carHailing comes
     * from getCh, etaBeforeAccept from getEb, etaAfterAccept from getEa, and hidePaymentMethod
     * from getHpm.
     */
    public final void saveVehicles(SQLiteDatabase db, List<VehicleType> vehicles) {
        db.delete("Vehicle", "1", null);
        if (vehicles != null && !vehicles.isEmpty()) {
            for (var vt : vehicles) {
                var values = new ContentValues();
                values.put("ty", vt.getTy());
                // di is serialized as a JSON array. The *Available fallbacks parse it back as a
                // list of strings.
                values.put("di", new Gson().toJson(vt.getDi()));
                values.put("travelMode", vt.getTravelMode());
                // maxPassengers is stored in the form the getter returns, and getMaxPassengers
                // reads it with getInt.
                values.put("maxPassengers", vt.getMaxPassengers());
                values.put("hideDesRV", vt.getHideDesRV() ? "true" : "false");
                values.put("carHailing", vt.getCh() ? "true" : "false");
                values.put("hideDesOD", vt.getHideDesOD() ? "true" : "false");
                values.put("marketplace", vt.getMarketplace() ? "true" : "false");
                values.put("intercity", vt.getIntercity() ? "true" : "false");
                values.put("delivery", vt.getDelivery() ? "true" : "false");
                values.put("food", vt.getFood() ? "true" : "false");
                values.put("mart", vt.getMart() ? "true" : "false");
                values.put("bNb", vt.getBNb() ? "true" : "false");
                values.put("bLb", vt.getBLb() ? "true" : "false");
                values.put("etaBeforeAccept", vt.getEb() ? "true" : "false");
                values.put("etaAfterAccept", vt.getEa() ? "true" : "false");
                values.put("hp", vt.getHp() ? "true" : "false");
                values.put("hidePaymentMethod", vt.getHpm() ? "true" : "false");
                values.put("hideFareDuringStreetHailing", vt.getHideFareDuringStreetHailing() ? "true" : "false");
                values.put("hideFareInSoftwareChauffeur", vt.getHideFareInSoftwareChauffeur() ? "true" : "false");
                values.put("showSoftwareMeter", vt.getShowSoftwareMeter() ? "true" : "false");
                values.put("viewOtherScreenWhileOnJob", vt.getViewOtherScreenWhileOnJob() ? "true" : "false");
                values.put("showNavigationLineOnMap", vt.getShowNavigationLineOnMap() ? "true" : "false");
                values.put("streetSharing", vt.getStreetSharing() ? "true" : "false");
                values.put("hideCancelButton", vt.getHideCancelButton() ? "true" : "false");
                values.put("showDestinationPIN", vt.getShowDestinationPIN() ? "true" : "false");
                values.put("streetHailingName", vt.getStreetHailingName());
                values.put("streetSharingName", vt.getStreetSharingName());
                values.put("actualFare", vt.getActualFare() ? "true" : "false");
                values.put("hideDesODDispatch", vt.getHideDesODDispatchScreen() ? "true" : "false");
                values.put("hideDesRVDispatch", vt.getHideDesRVDispatchScreen() ? "true" : "false");
                // Stored as the getter's value with no "true"/"false" conversion.
                // getAllowDriverEnterCustomerInfoStreetHailing returns it as a string.
                values.put("allowDriverEnterCustomerInfoStreetHailing", vt.getAllowDriverEnterCustomerInfoStreetHailing());
                values.put("allowChatWhilePob", vt.getAllowChatWhilePob() ? "true" : "false");

                // Each type becomes its own row. Nothing here prevents two rows with the same ty,
                // and the single-row readers would then use whichever row comes first.
                db.insert("Vehicle", null, values);
            }
        }

        // clear the selected vehicle type if it no longer exists
        var cursor = db.rawQuery("SELECT V_TYPE FROM Operation", null);
        String type = null;
        if (cursor.moveToFirst()) {
            type = cursor.getString(0);
        }

        cursor.close();
        if (!(type == null || type.length() == 0)) {
            // Any column will do here; the query only checks whether a row with this ty still
            // exists.
            cursor = db.rawQuery("select * from Vehicle where ty= ?", new String[]{type});
            if (!cursor.moveToFirst()) {
                var cv = new ContentValues();
                // Clears the selection with an empty string rather than NULL. Most readers treat
                // "" as no selection and return their default.
                cv.put("V_TYPE", "");
                db.update("Operation", cv, null, null);
            }

            cursor.close();
        }
    }

    /**
     * Uses the selected V_TYPE from Operation. The carHailing column was filled from getCh in
     * saveVehicles.
     */
    public final boolean isCarHailing(SQLiteDatabase db) {
        String type = null;

        var cursor = db.rawQuery("SELECT V_TYPE FROM Operation", null);
        if (cursor.moveToFirst()) {
            type = cursor.getString(0);
        }

        cursor.close();
        if (type == null || type.length() == 0) {
            return false;
        }

        cursor = db.rawQuery("select carHailing from Vehicle where ty= ?", new String[]{type});
        var carHailing = false;

        if (cursor.moveToFirst()) {
            carHailing = "true".equals(cursor.getString(0));
        }

        cursor.close();
        return carHailing;
    }

    /**
     * Adds the selected vehicle's columns to the given ContentValues and returns that same object.
     * V_TYPE is the selection that many of the readers here look up in Vehicle. V_HW_METER is
     * stored as "true" or "false" and read back by getVehicle.
     */
    public final ContentValues putVehicleValues(Vehicle vehicle, ContentValues values) {
        values.put("V_VEHICLE_ID", vehicle.getVehicleId());
        values.put("V_TYPE", vehicle.getVehicleType());
        values.put("V_PLATE_NUMBER", vehicle.getPlateNumber());
        values.put("V_VEHICLE_NUMBER", vehicle.getVhcId());
        values.put("V_HW_METER", vehicle.isHwMetered() ? "true" : "false");
        return values;
    }

    /**
     * Returns {evpNumber, evpExpiryDate}, with NULL or empty values turned into "". When no
     * Operation row exists, both elements stay null, because the array is only filled inside the
     * moveToFirst branch.
     */
    public final String[] getEvpInfo(SQLiteDatabase db) {
        var cursor = db.rawQuery("select evpNumber,evpExpiryDate FROM Operation", null);
        var evp = new String[2];
        if (cursor.moveToFirst()) {
            if (cursor.getString(0) == null || cursor.getString(0).length() == 0) {
                evp[0] = "";
            } else {
                evp[0] = cursor.getString(0);
            }
            if (cursor.getString(1) == null || cursor.getString(1).length() == 0) {
                evp[1] = "";
            } else {
                evp[1] = cursor.getString(1);
            }
        }

        cursor.close();
        return evp;
    }

    /**
     * Returns 0 for a null type or when no Vehicle row matches. An empty string is still queried.
     */
    public final int getMaxPassengers(SQLiteDatabase db, String type) {
        if(type == null)
            return 0;

        int maxPassengers = 0;
        var cursor = db.rawQuery("select maxPassengers from Vehicle where ty= ?", new String[]{type});
        if (cursor.moveToFirst()) {
            maxPassengers = cursor.getInt(0);
        }

        cursor.close();
        return maxPassengers;
    }

    /**
     * Rebuilds only part of a DriverJob: timezone, liked, disliked, status and rating. Vehicle,
     * shift and queue data have their own getters. It returns null when Operation is empty.
     */
    public final DriverJob getOperation(SQLiteDatabase db) {
        DriverJob op = null;
        var cursor = db.rawQuery("SELECT * FROM Operation", null);
        if (cursor.moveToFirst()) {
            op = new DriverJob();

            op.setTimezone(cursor.getString(cursor.getColumnIndex("TIME_ZONE")));
            op.setLiked(cursor.getInt(cursor.getColumnIndex("LIKED")));
            op.setDisLiked(cursor.getInt(cursor.getColumnIndex("DISLIKED")));
            op.setStatus(cursor.getInt(cursor.getColumnIndex("STATUS")));

            // A NULL rating column leaves the job's rating unset, so addRating then does nothing.
            var rating = cursor.getString(cursor.getColumnIndex("rating"));
            if (rating != null) {
                op.setRating(new Gson().fromJson(rating, DriverJob.Rating.class));
            }
        }

        cursor.close();
        return op;
    }

    /**
     * Never returns null. No row, a NULL column and an empty string all come back as "".
     */
    public final String getQueueId(SQLiteDatabase db) {
        var cursor = db.rawQuery("SELECT queueId FROM Operation", null);
        if (cursor.moveToFirst()) {
            String queueId = null;
            if (!cursor.isNull(0)) {
                queueId = cursor.getString(0);
            }

            cursor.close();
            return queueId == null || queueId.length() == 0 ? "" : queueId;
        } else {
            cursor.close();
            return "";
        }
    }

    /**
     * Returns null when there is no Operation row. Gson's fromJson also returns null for a null
     * string, so an unset queueInfo column gives null as well.
     */
    public final QueueInfo getQueueInfo(SQLiteDatabase db) {
        QueueInfo queue = null;
        var cursor = db.rawQuery("SELECT queueInfo FROM Operation", null);
        if (cursor.moveToFirst()) {
            queue = new Gson().fromJson(cursor.getString(0), QueueInfo.class);
        }

        cursor.close();
        return queue;
    }

    /**
     * When an Operation row exists, a Shift is always returned even if no shift was ever saved.
     * Its fields are then null and full is false. Only an empty table gives null.
     */
    public final Shift getShift(SQLiteDatabase db) {
        Shift shift = null;
        var cursor = db.rawQuery("SELECT * FROM Operation", null);

        if (cursor.moveToFirst()) {
            shift = new Shift();

            shift.setShiftId(cursor.getString(cursor.getColumnIndex("s_shiftId")));
            shift.setName(cursor.getString(cursor.getColumnIndex("s_name")));
            // s_full is written as 1 or 0, so any positive value means full.
            shift.setFull(cursor.getInt(cursor.getColumnIndex("s_full")) > 0);
            shift.setMon(cursor.getString(cursor.getColumnIndex("s_Mon")));
            shift.setTue(cursor.getString(cursor.getColumnIndex("s_Tue")));
            shift.setWed(cursor.getString(cursor.getColumnIndex("s_Wed")));
            shift.setThu(cursor.getString(cursor.getColumnIndex("s_Thu")));
            shift.setFri(cursor.getString(cursor.getColumnIndex("s_Fri")));
            shift.setSat(cursor.getString(cursor.getColumnIndex("s_Sat")));
            shift.setSun(cursor.getString(cursor.getColumnIndex("s_Sun")));
        }

        cursor.close();
        return shift;
    }

    /**
     * Returns 2 when the Operation table has no row; otherwise it returns the stored STATUS.
     */
    public final int getStatus(SQLiteDatabase db) {
        var cursor = db.rawQuery("SELECT STATUS FROM Operation", null);
        if (cursor.moveToFirst()) {
            var status = cursor.getInt(cursor.getColumnIndex("STATUS"));
            cursor.close();
            return status;
        } else {
            cursor.close();
            return 2;
        }
    }

    /**
     * Returns null when no vehicle type is selected or no matching Vehicle row exists; otherwise
     * it returns the stored name.
     */
    public final String getStreetHailingName(SQLiteDatabase db) {
        String type = null;

        var cursor = db.rawQuery("SELECT V_TYPE FROM Operation", null);
        if (cursor.moveToFirst()) {
            type = cursor.getString(0);
        }

        cursor.close();
        if (type == null || type.length() == 0) {
            return null;
        }

        cursor = db.rawQuery("select streetHailingName from Vehicle where ty= ?", new String[]{type});
        String name = null;
        if (cursor.moveToFirst()) {
            name = cursor.getString(0);
        }

        cursor.close();
        return name;
    }

    /**
     * Same two-step lookup as getStreetHailingName, but it reads streetSharingName.
     */
    public final String getStreetSharingName(SQLiteDatabase db) {
        String type = null;
        var cursor = db.rawQuery("SELECT V_TYPE FROM Operation", null);
        if (cursor.moveToFirst()) {
            type = cursor.getString(0);
        }

        cursor.close();
        if (type == null || type.length() == 0) {
            return null;
        }

        cursor = db.rawQuery("select streetSharingName from Vehicle where ty= ?", new String[]{type});
        String name = null;
        if (cursor.moveToFirst()) {
            name = cursor.getString(0);
        }

        cursor.close();
        return name;
    }

    /**
     * Returns null only for an empty table. hwMetered is true only when V_HW_METER is exactly
     * "true", as written by putVehicleValues.
     */
    public final Vehicle getVehicle(SQLiteDatabase db) {
        Vehicle vehicle = null;

        var cursor = db.rawQuery("SELECT * FROM Operation", null);
        if (cursor.moveToFirst()) {
            vehicle = new Vehicle();
            vehicle.setVehicleId(cursor.getString(cursor.getColumnIndex("V_VEHICLE_ID")));
            vehicle.setVehicleType(cursor.getString(cursor.getColumnIndex("V_TYPE")));
            vehicle.setPlateNumber(cursor.getString(cursor.getColumnIndex("V_PLATE_NUMBER")));
            vehicle.setVhcId(cursor.getString(cursor.getColumnIndex("V_VEHICLE_NUMBER")));
            vehicle.setHwMetered("true".equals(cursor.getString(cursor.getColumnIndex("V_HW_METER"))));
        }

        cursor.close();
        return vehicle;
    }

    /**
     * Both null and empty types return false without querying.
     */
    public final boolean isHideCancelButton(SQLiteDatabase db, String type) {
        if (type == null || type.length() == 0) {
            return false;
        }

        var cursor = db.rawQuery("select hideCancelButton from Vehicle where ty= ?", new String[]{type});
        var hide = false;
        if (cursor.moveToFirst()) {
            hide = "true".equals(cursor.getString(0));
        }

        cursor.close();
        return hide;
    }

    /**
     * Null type gives false. The hideDesODDispatch column is filled from
     * getHideDesODDispatchScreen in saveVehicles.
     */
    public final boolean isHideDesODDispatch(SQLiteDatabase db, String type) {
        if (type == null) {
            return false;
        }

        var cursor = db.rawQuery("select hideDesODDispatch from Vehicle where ty= ?", new String[]{type});
        var hideDesOD = false;
        if (cursor.moveToFirst()) {
            hideDesOD = "true".equals(cursor.getString(0));
        }

        cursor.close();
        return hideDesOD;
    }

    /**
     * Same lookup as isHideDesODDispatch, but it reads hideDesRVDispatch, filled from
     * getHideDesRVDispatchScreen.
     */
    public final boolean isHideDesRVDispatch(SQLiteDatabase db, String type) {
        if (type == null) {
            return false;
        }

        var cursor = db.rawQuery("SELECT hideDesRVDispatch FROM Vehicle WHERE ty= ?", new String[]{type});
        var hideDesRV = false;
        if (cursor.moveToFirst()) {
            hideDesRV = "true".equals(cursor.getString(0));
        }

        cursor.close();
        return hideDesRV;
    }

    /**
     * Both null and empty types give false. Otherwise the value is the type's
     * hideFareInSoftwareChauffeur flag.
     */
    public final boolean isHideFareInSoftwareChauffeur(SQLiteDatabase db, String type) {
        if (type == null || type.length() == 0) {
            return false;
        }

        var cursor = db.rawQuery("select hideFareInSoftwareChauffeur from Vehicle where ty= ?", new String[]{type});
        var res = false;

        if (cursor.moveToFirst()) {
            res = "true".equals(cursor.getString(0));
        }

        cursor.close();
        return res;
    }

    /**
     * Both null and empty types give false. Otherwise the value is the type's actualFare flag.
     */
    public final boolean isActualFare(SQLiteDatabase db, String type) {
        if (type == null || type.length() == 0) {
            return false;
        }

        var cursor = db.rawQuery("select actualFare from Vehicle where ty= ?", new String[]{type});
        var res = false;

        if (cursor.moveToFirst()) {
            res = "true".equals(cursor.getString(0));
        }

        cursor.close();
        return res;
    }

    /**
     * Uses the selected V_TYPE from Operation. An empty or missing selection gives false.
     */
    public final boolean isAllowChatWhilePob(SQLiteDatabase db) {
        String type = null;

        var cursor = db.rawQuery("SELECT V_TYPE FROM Operation", null);
        if (cursor.moveToFirst()) {
            type = cursor.getString(0);
        }

        cursor.close();
        if (type == null || type.length() == 0) {
            return false;
        }

        cursor = db.rawQuery("select allowChatWhilePob from Vehicle where ty= ?", new String[]{type});
        var res = false;
        if (cursor.moveToFirst()) {
            res = "true".equals(cursor.getString(0));
        }

        cursor.close();
        return res;
    }

    /**
     * Returns the raw stored value, or null when no type is selected or no Vehicle row matches.
     */
    public final String getAllowDriverEnterCustomerInfoStreetHailing(SQLiteDatabase db) {
        String type = null;

        var cursor = db.rawQuery("SELECT V_TYPE FROM Operation", null);
        if (cursor.moveToFirst()) {
            type = cursor.getString(0);
        }

        cursor.close();
        if (type == null || type.length() == 0) {
            return null;
        }

        cursor = db.rawQuery("select allowDriverEnterCustomerInfoStreetHailing from Vehicle where ty= ?", new String[]{type});
        String res = null;
        if (cursor.moveToFirst()) {
            res = cursor.getString(0);
        }

        cursor.close();
        return res;
    }

    /**
     * Direct delivery flag lookup. isIntercityOnly reaches it through isDeliveryAvailable, which
     * adds the di fallback.
     */
    public final boolean isDelivery(SQLiteDatabase db, String type) {
        Cursor cursor = db.rawQuery("select delivery from Vehicle where ty= ?", new String[]{type});
        boolean res = false;

        if (cursor.moveToFirst()) {
            res = "true".equals(cursor.getString(0));
        }

        cursor.close();
        return res;
    }

    /**
     * Same fallback as isFoodAvailable, over rows whose delivery is "true" and whose di array
     * contains the type.
     */
    public final boolean isDeliveryAvailable(SQLiteDatabase db, String type) {
        if (type == null) {
            return false;
        }

        var available = isDelivery(db, type);
        if (!available) {
            // fall back to delivery vehicle types whose di list contains this type
            var cursor = db.rawQuery("select di from Vehicle where delivery = ?", new String[]{"true"});
            cursor.moveToFirst();
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    List<String> di = new Gson().fromJson(cursor.getString(0), new TypeToken<ArrayList<String>>() {}.getType());
                    if (di.contains(type)) {
                        available = true;
                    }

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return available;
    }

    /**
     * Null type gives false. etaAfterAccept was filled from getEa.
     */
    public final boolean isEtaAfterAccept(SQLiteDatabase db, String type) {
        if (type == null) {
            return false;
        }

        var cursor = db.rawQuery("select etaAfterAccept from Vehicle where ty= ?", new String[]{type});
        var avail = false;

        if (cursor.moveToFirst()) {
            avail = "true".equals(cursor.getString(0));
        }

        cursor.close();
        return avail;
    }

    /**
     * Null type gives false. etaBeforeAccept was filled from getEb.
     */
    public final boolean isEtaBeforeAccept(SQLiteDatabase db, String type) {
        if (type == null) {
            return false;
        }

        var cursor = db.rawQuery("select etaBeforeAccept from Vehicle where ty= ?", new String[]{type});
        var avail = false;

        if (cursor.moveToFirst()) {
            avail = "true".equals(cursor.getString(0));
        }

        cursor.close();
        return avail;
    }

    /**
     * Unlike saveOperation, a null shift is still written: every shift column is set to NULL and
     * s_full to 0. This clears a previously saved shift.
     */
    public final void saveShift(SQLiteDatabase db, Shift shift) {
        var values = new ContentValues();
        values.put("s_shiftId", shift == null ? null : shift.getShiftId());
        values.put("s_name", shift == null ? null : shift.getName());
        values.put("s_full", shift != null && shift.getFull() ? 1 : 0);
        values.put("s_Mon", shift == null ? null : shift.getMon());
        values.put("s_Tue", shift == null ? null : shift.getTue());
        values.put("s_Wed", shift == null ? null : shift.getWed());
        values.put("s_Thu", shift == null ? null : shift.getThu());
        values.put("s_Fri", shift == null ? null : shift.getFri());
        values.put("s_Sat", shift == null ? null : shift.getSat());
        values.put("s_Sun", shift == null ? null : shift.getSun());
        if (db.update("Operation", values, null, null) == 0) {
            db.insert("Operation", null, values);
        }
    }

    /**
     * Upserts only TIME_ZONE, so a first call on an empty table creates the Operation row.
     */
    public final void saveTimezone(SQLiteDatabase db, String timezone) {
        var values = new ContentValues();
        values.put("TIME_ZONE", timezone);
        if (db.update("Operation", values, null, null) == 0) {
            db.insert("Operation", null, values);
        }
    }

    /**
     * position is stored as text by saveQueue. It parses to an int, and a missing row, NULL or
     * non-numeric text gives 0. Example: "3" gives 3, while "" or "abc" throw
     * NumberFormatException and fall back to 0.
     */
    public final int getQueuePosition(SQLiteDatabase db) {
        var cursor = db.rawQuery("SELECT position FROM Operation", null);
        String position = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        try {
            return position == null ? 0 : Integer.parseInt(position);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public final String[] getVehicleTypeNames(SQLiteDatabase db) {
        var cursor = db.rawQuery("SELECT ty FROM Vehicle", null);
        // The array is sized from the row count before reading. An empty Vehicle table yields an
        // empty array.
        var names = new String[cursor.getCount()];
        // The cursor starts before the first row, so the first moveToNext lands on row 0. The
        // order is whatever SQLite returns, because there is no ORDER BY.
        for (int i = 0; cursor.moveToNext(); i++) {
            names[i] = cursor.getString(0);
        }
        cursor.close();
        return names;
    }

    /**
     * Deletes every Operation row but leaves Vehicle intact. Afterwards the readers return their
     * defaults, for example getStatus gives 2 and getQueueId gives "".
     */
    public final void clear(SQLiteDatabase db) {
        db.delete("Operation", "1", null);
    }
}
