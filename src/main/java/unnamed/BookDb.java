/*
 * Maps booking rows of the Book table and chat rows of the Message table between the SQLCipher
 * database and the app's Book and ChatMessage objects. Whole bookings are written through
 * toContentValues and read through fromCursor. upsertBook tries an update keyed on bookId and
 * inserts only when no row matched, while the many update methods each rewrite a few columns of
 * the matching rows. The caller supplies the open database on every call and keeps ownership of
 * it, and every method here that opens a cursor closes it before returning. Flags are stored in
 * two forms that readers must match: "true"/"false" text compared against "true", and numbers read
 * back as true when above zero.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Holds no state of its own. Every method works only on the database handle it is given, so
 * callers share data only through the tables.
 */
public final class BookDb {
    /**
     * The single shared instance through which callers reach these methods.
     */
    public static final BookDb INSTANCE = new BookDb();

    /**
     * Rewrites every column that toContentValues produces for the row whose bookId matches, and
     * returns true when at least one row changed. Unlike upsertBook it never inserts and does not
     * stamp time_update_duration, so a booking that is not yet stored yields false.
     */
    public final boolean updateBook(SQLiteDatabase db, Book book) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(book, "book");
        return db.update("Book", toContentValues(book), "bookId=?", new String[]{book.getBookId()}) > 0;
    }

    public final void updateDestination(SQLiteDatabase db, String bookId, BookingLocation destination) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        ContentValues values = new ContentValues();

        // A null destination, or one with an empty address, leaves the stored destination columns
        // untouched rather than clearing them. This mirrors toContentValues, which skips such a
        // destination.
        if (destination == null || TextUtils.isEmpty(destination.getAddress())) {
            return;
        }

        // Address details are kept as a Gson JSON string, which fromCursor parses back into
        // AddressDetails. When they are null the column keeps its previous value.
        if (destination.getAddressDetails() != null)
            values.put("d_address_detail", new Gson().toJson(destination.getAddressDetails()));
        values.put("d_address", destination.getAddress());
        // Geo arrays hold longitude first and latitude second throughout this class, so index 0
        // goes to d_lng and index 1 to d_lat. fromCursor rebuilds the array in the same order.
        values.put("d_lng", destination.getGeo()[0]);
        values.put("d_lat", destination.getGeo()[1]);
        values.put("d_zip_code", destination.getZipCode());

        // Only rows whose bookId matches are changed; no row is created when none exists.
        db.update("Book", values, "bookId=?", new String[]{bookId});
    }

    public final void updateDispatchImmediate(SQLiteDatabase db, String bookId, boolean isDispatchImmediate) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        ContentValues values = new ContentValues();

        // Stored as text because fromCursor compares this column with the literal "true"; a stored
        // 1 would read back as "1" and so as false. Within this class only this method writes the
        // column, so upsertBook leaves it as it was.
        values.put("isDispatchImmediate", isDispatchImmediate ? "true" : "false");

        db.update("Book", values, "bookId=?", new String[]{bookId});
    }

    public final void updateExtraDestinations(SQLiteDatabase db, String bookId, List<BookingLocation> extraDestinations) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        ContentValues values = new ContentValues();
        // The list is encoded by BookingLocation.Companion.to, the same encoder toContentValues
        // uses, and fromCursor decodes it with getList.
        if (extraDestinations != null) {
            BookingLocation.Companion Companion = BookingLocation.Companion;
            values.put("extraDestination", Companion.to(extraDestinations));
        }
        db.update("Book", values, "bookId=?", new String[]{bookId});
    }

    public final void updateMessageStatus(SQLiteDatabase db, String messageId, int status) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(messageId, "messageId");
        ContentValues values = new ContentValues();
        // m_status is also the key replaceMessages uses: rows whose status is 1 are deleted there
        // before a new list is stored.
        values.put("m_status", status);
        db.update("Message", values, "messageID=?", new String[]{messageId});
    }

    public final void updateNote(SQLiteDatabase db, String bookId, String note) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        Intrinsics.checkNotNullParameter(note, "note");
        ContentValues values = new ContentValues();
        values.put("note", note);
        db.update("Book", values, "bookId=?", new String[]{bookId});
    }

    public final void updatePhotos(SQLiteDatabase db, String bookId, boolean isGoodsPhoto, List<String> photos) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        String photosString;
        ContentValues values = new ContentValues();
        // A null or empty list stores SQL NULL, which clears any earlier photos, and fromCursor
        // then leaves the book's photo list unset. For example, passing an empty list after two
        // photos were saved wipes the column instead of writing "[]".
        if (photos == null || photos.isEmpty()) {
            photosString = null;
        } else {
            photosString = new Gson().toJson(photos);
        }
        // The flag picks which of the two photo columns is rewritten, and the other keeps its
        // value. Neither column is written by toContentValues, so upsertBook never overwrites
        // photos.
        if (isGoodsPhoto) {
            values.put("goods_photo", photosString);
        } else {
            values.put("recipient_photo", photosString);
        }
        db.update("Book", values, "bookId=?", new String[]{bookId});
    }

    public final void updateDeliveryInfo(SQLiteDatabase db, String bookId, DeliveryOrder deliveryInfo) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        ContentValues values = new ContentValues();
        if (deliveryInfo != null) {
            // The order is serialized with Gson, and fromCursor reads it back as a DeliveryOrder
            // when the stored string is non-empty.
            values.put("delivery_info", new Gson().toJson(deliveryInfo));
        }
        db.update("Book", values, "bookId=?", new String[]{bookId});
    }

    public final void updateAdditionalServices(SQLiteDatabase db, String bookId, ArrayList<AddServiceFee> services) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(services, "services");

        ContentValues values = new ContentValues();
        // The list is encoded by AddServiceFee.Companion.toJson, the counterpart of
        // AddServiceFee.Companion.parse in fromCursor.
        values.put("additional_services", AddServiceFee.Companion.toJson(services));

        db.update("Book", values, "bookId=?", new String[]{bookId});
    }

    public final void updateShareTimeout(SQLiteDatabase db, String bookId, boolean isShareTimeout) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        ContentValues values = new ContentValues();
        // The Boolean goes in through ContentValues; fromCursor reads shareTimeout with getInt and
        // treats anything above zero as true.
        values.put("shareTimeout", isShareTimeout);
        db.update("Book", values, "bookId=?", new String[]{bookId});
    }

    public final void updateShareLocation(SQLiteDatabase db, String bookId, boolean isShareTimeout, boolean isShareLocation, double[] geo) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        ContentValues values = new ContentValues();
        values.put("shareLocation", isShareLocation);
        values.put("shareTimeout", isShareTimeout);
        // Coordinates are written only when the array holds at least two values. A null or
        // one-element array updates just the two flags and keeps the previous shared position.
        if (geo != null && geo.length > 1) {
            values.put("shareLocationLat", geo[1]);
            values.put("shareLocationLng", geo[0]);
        }
        db.update("Book", values, "bookId=?", new String[]{bookId});
    }

    public final void updateStatus(SQLiteDatabase db, String bookId, int status) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        ContentValues values = new ContentValues();
        values.put("status", status);
        db.update("Book", values, "bookId=?", new String[]{bookId});
    }

    public final boolean updateArrival(SQLiteDatabase db, String bookId, boolean isCarLive, Integer duration, boolean isArriving) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        ContentValues values = new ContentValues();
        // Only a live car stamps arrivedTime with the current time formatted by DateUtils and
        // moves the row to status 17. Otherwise the status is left alone, and only the arriving
        // flag and the countdown change.
        if (isCarLive) {
            values.put("arrivedTime", DateUtils.INSTANCE.format(new Date()));
            values.put("status", 17);
        }
        // Written as "true"/"false" text to match the string comparison in fromCursor.
        values.put("arriving", String.valueOf(isArriving));
        // A null duration is stored as SQL NULL, which clears the countdown column. The method
        // returns true only when at least one row matched bookId.
        values.put("durationCountdownNoshow", duration);
        return db.update("Book", values, "bookId=?", new String[]{bookId}) > 0;
    }

    public final void updateCanceled(SQLiteDatabase db, String bookId, Integer status, int isCanceled) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        ContentValues values = new ContentValues();
        // A null status leaves the stored status as it is, so the call can mark a booking canceled
        // without moving it to another status.
        if (status != null)
            values.put("status", status);
        values.put("canceled", isCanceled);
        db.update("Book", values, "bookId=?", new String[]{bookId});
    }

    public final void updateStartTrip(SQLiteDatabase db, String bookId, int status) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(bookId, "bookId");

        ContentValues values = new ContentValues();
        values.put("status", status);
        // Starting a trip writes isStartTrip as "true" together with the given status; this method
        // never writes "false".
        values.put("isStartTrip", "true");
        db.update("Book", values, "bookId=?", new String[]{bookId});
    }

    public final void updateStatusByGroup(SQLiteDatabase db, String groupId, int status) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(groupId, "groupId");
        // Statuses 3, 4, 5 and 7 also raise isStartTrip, and the flag is never lowered here. For
        // example, status 4 sets both columns for every booking of the group, while status 2
        // changes only status and leaves isStartTrip as it was.
        List<Integer> startList = ArraysKt.asList(new Integer[]{3, 4, 5, 7});

        ContentValues values = new ContentValues();
        if (startList.contains(status))
            values.put("isStartTrip", "true");
        values.put("status", status);
        // Matches on groupId, so all bookings saved for the group through saveBookingsForGroup
        // change together.
        db.update("Book", values, "groupId=?", new String[]{groupId});
    }

    public final void updateStatusByTrip(SQLiteDatabase db, String tripId, int status) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(tripId, "tripId");

        // Same rule as updateStatusByGroup, applied to all rows that share the tripId.
        List<Integer> startList = ArraysKt.asList(new Integer[]{3, 4, 5, 7});
        ContentValues values = new ContentValues();
        if (startList.contains(status))
            values.put("isStartTrip", "true");
        values.put("status", status);
        db.update("Book", values, "tripId=?", new String[]{tripId});
    }

    public final void updateTranslatedMessage(SQLiteDatabase db, String messageId, TranslatedMessage translatedModel) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(messageId, "messageId");
        Intrinsics.checkNotNullParameter(translatedModel, "translatedModel");

        ContentValues values = new ContentValues();
        // The whole translated model is stored as one Gson JSON string, and getMessages parses it
        // back into a TranslatedMessage.
        values.put("translatedMessage", new Gson().toJson(translatedModel));
        db.update("Message", values, "messageID=?", new String[]{messageId});
    }

    public final void updateTranslated(SQLiteDatabase db, String messageId, int translated) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(messageId, "messageId");

        ContentValues values = new ContentValues();
        // getMessages reads this column as true when it is above zero.
        values.put("translated", translated);
        db.update("Message", values, "messageID=?", new String[]{messageId});
    }

    public final boolean saveBooking(SQLiteDatabase db, Book jobInfo) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(jobInfo, "booking");

        // Thin wrapper over upsertBook; returns true when the row was updated or inserted.
        return upsertBook(db, jobInfo);
    }

    public final void saveBookingsForTrip(SQLiteDatabase db, List<Book> bookings, String tripId) {
        Intrinsics.checkNotNullParameter(db, "db");
        // A null or empty list writes nothing. Otherwise each booking is stamped with tripId
        // before it is saved, so the stored row links to the trip whatever id the object carried
        // before; the passed objects are changed in place.
        if (bookings == null || bookings.isEmpty()) {
            return;
        }

        for (Book booking : bookings) {
            booking.setTripId(tripId);
            upsertBook(db, booking);
        }
    }

    public final void saveBookingsForGroup(SQLiteDatabase db, List<Book> bookings, String groupId) {
        Intrinsics.checkNotNullParameter(db, "db");
        // Same as saveBookingsForTrip, but it stamps groupId, which getBookingsByGroup,
        // updateStatusByGroup and deleteByGroup then key on.
        if (bookings == null || bookings.isEmpty()) {
            return;
        }

        for (Book booking : bookings) {
            booking.setGroupId(groupId);
            upsertBook(db, booking);
        }
    }

    public final void saveIncomingMessage(SQLiteDatabase db, ChatMessage message, String bookId) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(message, "model");
        Intrinsics.checkNotNullParameter(bookId, "bookId");

        // Incoming messages are stored with isSender 0 and m_status 3, and they carry the sender's
        // name and app type.
        ContentValues values = new ContentValues();
        values.put("messageID", message.getId());
        values.put("time", message.getTime());
        values.put("m_firstName", message.getFirstName());
        values.put("M_lastName", message.getLastName());
        values.put("M_senderAppType", message.getSenderAppType());
        values.put("message", message.getMessage());
        values.put("isSender", 0);
        values.put("bookId", bookId);
        values.put("m_status", 3);
        // Update-then-insert on messageID: a message seen before is overwritten in place, and a
        // new one is inserted only when no row matched, so repeated delivery of the same id keeps
        // a single row.
        int update = db.update("Message", values, "messageID=?", new String[]{message.getId()});
        if (update == 0) {
            db.insert("Message", null, values);
        }
    }

    public final void saveOutgoingMessage(SQLiteDatabase db, ChatMessage message, String bookId) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(message, "model");
        Intrinsics.checkNotNullParameter(bookId, "bookId");

        // Outgoing messages are stored with isSender 1 and m_status 0. The name columns are not in
        // these values, so an update keeps whatever names the row already had.
        ContentValues values = new ContentValues();
        values.put("messageID", message.getId());
        values.put("time", message.getTime());
        values.put("message", message.getMessage());
        values.put("isSender", 1);
        values.put("m_status", 0);
        values.put("bookId", bookId);
        int update = db.update("Message", values, "messageID=?", new String[]{message.getId()});
        if (update == 0) {
            db.insert("Message", null, values);
        }
    }

    public final void replaceMessages(SQLiteDatabase db, List<ChatMessage> messages) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(messages, "messages");

        // Rows in m_status 1 are removed first, then each message in the list is written with
        // update-then-insert. For example, a stored message in status 1 that is absent from the
        // list disappears, while an absent one in status 3 stays.
        db.delete("Message", "m_status=?", new String[]{"1"});
        for (ChatMessage message : messages) {
            ContentValues values = new ContentValues();
            values.put("messageID", message.getId());
            values.put("time", message.getTime());
            values.put("m_firstName", message.getFirstName());
            values.put("M_lastName", message.getLastName());
            values.put("M_senderAppType", message.getSenderAppType());
            values.put("message", message.getMessage());
            // Unlike the save methods, the sender flag, status and bookId come from each message
            // itself, so one call can hold messages of several bookings.
            values.put("isSender", message.isSender() ? 1 : 0);
            values.put("m_status", message.getStatus());
            values.put("bookId", message.getBookId());
            int update = db.update("Message", values, "messageID=?", new String[]{message.getId()});
            if (update == 0) {
                db.insert("Message", null, values);
            }
        }
    }

    public final boolean checkGroupCompleted(SQLiteDatabase db, String groupId, int status) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(groupId, "groupId");
        boolean groupCompleted = false;
        Object[] arr = new Object[2];
        arr[0] = groupId;
        arr[1] = status;

        Cursor cursor = db.rawQuery("SELECT * FROM Book WHERE groupId=? AND status=?", arr);
        // no booking of the group is left in the given status
        if (!cursor.moveToFirst()) {
            // A group with no rows at all also passes this check. The group is then closed through
            // GroupBookingDao with the value 3 and the method returns true, and every call that
            // finds no match repeats that completion.
            GroupBookingDao.INSTANCE.completeGroup(db, groupId, 3);
            groupCompleted = true;
        }

        // The cursor is closed on both branches before the result is returned.
        cursor.close();
        return groupCompleted;
    }

    public final boolean checkTripCompleted(SQLiteDatabase db, String tripId, int status) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(tripId, "tripId");
        boolean tripCompleted = false;
        Object[] arr = new Object[2];
        arr[0] = tripId;
        arr[1] = status;

        Cursor cursor = db.rawQuery("SELECT * FROM Book WHERE tripId =? AND status=? GROUP BY bookId ORDER BY pickUpTime", arr);
        // no booking of the trip is left in the given status
        if (!cursor.moveToFirst()) {
            // Finding no booking of the trip in the given status moves the trip on: status 3 leads
            // to IN_TRANSIT and any other status to COMPLETED. For example, with status 3 and
            // every booking already at 4, the trip becomes IN_TRANSIT and true is returned.
            TripDao.INSTANCE.completeTrip(db, tripId, status == 3 ? Trip.BookStatus.IN_TRANSIT : Trip.BookStatus.COMPLETED);
            tripCompleted = true;
        }

        cursor.close();
        return tripCompleted;
    }

    public final void deleteAll(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        // The where clause "1" is true for every row, so all bookings are removed; the Message
        // table is not touched.
        db.delete("Book", "1", null);
    }

    public final void deleteInactiveBookings(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");

        // Keeps bookings that are started ("true") or in status 0 or 1, and deletes the rest. For
        // example, a row with isStartTrip "false" and status 2 is deleted, while one with status 1
        // stays. A NULL in isStartTrip or status makes the comparison unknown in SQL, so such a
        // row also stays; rows written by toContentValues always hold "true" or "false" there.
        db.delete("Book", "isStartTrip!=? and status!=? and status!=?"
                , new String[]{"true", "0", "1"});
    }

    public final boolean deleteBook(SQLiteDatabase db, String bookId) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        int delete = db.delete("Book", "bookId=?", new String[]{bookId});

        // Logs the id with the number of deleted rows; the result is true when that number is
        // non-zero.
        Logger.INSTANCE.logIfEnabled("BookDB", "DELETE " + bookId + " - " + delete);

        return delete != 0;
    }

    public final void deleteByGroup(SQLiteDatabase db, String groupId) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(groupId, "groupId");
        // Only Book rows of the group are removed; no group or message rows are touched here.
        db.delete("Book", "groupId=?", new String[]{groupId});
    }

    public final void deleteByTrip(SQLiteDatabase db, String tripId) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(tripId, "tripId");

        // Only Book rows of the trip are removed; no trip or message rows are touched here.
        db.delete("Book", "tripId=?", new String[]{tripId});
    }

    public final List<Book> getStartedBookings(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        ArrayList<Book> bookings = new ArrayList<Book>();
        String[] arr = new String[1];
        arr[0] = "true";

        // Reads every started booking whatever its status, then orders the result with
        // BookComparator. The returned list is a new sorted copy made by sortedWith, not the
        // ArrayList filled here.
        Cursor cursor = db.rawQuery("SELECT * FROM Book WHERE isStartTrip=?", arr);
        // This move-to-first loop, used by every list reader here, yields an empty list when no
        // row matches. fromCursor reads whichever row the cursor currently points at.
        if(cursor.moveToFirst()){
            while(!cursor.isAfterLast()){
                bookings.add(fromCursor(db, cursor));
                cursor.moveToNext();
            }
        }

        cursor.close();
        return CollectionsKt.sortedWith(bookings, new BookComparator());
    }

    public final Book getBook(SQLiteDatabase db, String bookId) {
        Intrinsics.checkNotNullParameter(db, "db");
        Book book = null;
        // A null or empty id returns null without querying the database.
        if (TextUtils.isEmpty(bookId)) {
            return null;
        }

        Cursor cursor = db.rawQuery("SELECT * FROM Book WHERE bookId=?", new String[]{bookId});
        // If more than one row shares the bookId, only the first is used.
        if (cursor.moveToFirst()) {
            book = fromCursor(db, cursor);
        }
        cursor.close();

        // Logs the requested id next to the id found, or null when no row matched.
        Logger.INSTANCE.logIfEnabled("BookDB", "GET " + bookId + " - " + (book != null ? book.getBookId() : null));

        return book;
    }

    /**
     * Builds the full column set for one booking; upsertBook and updateBook both use it. Optional
     * fields are added only when present, and an update leaves absent columns unchanged. So on an
     * existing row, a field that became null, such as etaFare or creditInfo, keeps its old stored
     * value.
     */
    public final ContentValues toContentValues(Book book) {
        ContentValues values = new ContentValues();

        values.put("jobType", book.getJobType());
        values.put("bookId", book.getBookId());
        values.put("requestId", book.getRequestId());
        values.put("fleetId", book.getFleetId());
        values.put("psgFleetId", book.getPsgFleetId());
        values.put("pickUpTime", book.getPickUpTime());
        // Written on every call, even when the service list is empty; whatever
        // AddServiceFee.Companion.toJson returns for that list is stored.
        values.put("additional_services", AddServiceFee.Companion.toJson(book.getServices()));
        // Numeric 1/0 flag that fromCursor reads as true when above zero. The same form is used
        // for dispatchRideSharing, isShortTrip, is_airline and superHelper.
        values.put("service_active", book.isServiceActive() ? 1 : 0);
        values.put("note", book.getNote());
        values.put("promoValue", book.getPromoValue());

        CharSequence offerInterval = book.getOfferInterval();
        // A null or empty interval is skipped, so an existing row keeps its earlier interval.
        if (offerInterval != null && offerInterval.length() != 0) {
            values.put("offerInterval", book.getOfferInterval());
        }

        // The last name goes to psgName and the first name to first_name, and fromCursor reads
        // them back the same way.
        values.put("psgName", book.getPsgLastName());
        values.put("first_name", book.getPsgFirstName());
        values.put("psgPhone", book.getPsgPhone());
        values.put("psgVoip", book.getVoipAccount());
        values.put("psgUserId", book.getPsgUserId());

        // The default avatar path is never written, so the column keeps its previous value for
        // such passengers. Any other value is stored with "?&amp;" and the current time in
        // milliseconds appended, so the stored string changes on every save. For example, "a.png"
        // is stored as "a.png?&amp;" followed by the millisecond count, and fromCursor returns
        // that longer string.
        if (!"images/avatar/avatarDefault.png".equals(book.getPsgAvatar())) {
            values.put("psgAvatar", book.getPsgAvatar() + "?&amp;" + System.currentTimeMillis());
        }

        values.put("vehicleType", book.getVehicleType());
        values.put("vehicleTypeAppDisplayName", book.getVehicleTypeAppDisplayName());
        values.put("status", book.getStatus());

        values.put("duration", book.getDuration());
        values.put("arrived", book.getArrived());
        values.put("bookFrom", book.getBookFrom());
        values.put("flightNumber", book.getFlightNumber());
        values.put("airline", book.getAirline());
        values.put("hourly", book.getHourly());
        values.put("packageRateName", book.getPackageRateName());
        values.put("currencyISO", book.getCurrencyISO());
        values.put("ident", book.getIdent());
        values.put("faFlightId", book.getFaFlightID());

        values.put("estimate", book.getEstimate());
        // These Booleans go in as Boolean objects; fromCursor reads isShowNavigate, shareLocation
        // and shareTimeout with getInt and treats values above zero as true.
        values.put("isShowNavigate", book.isShowNavigate());
        values.put("shareLocation", book.isShareLocation());
        values.put("pickUpOrder", book.getPickUpOrder());
        values.put("dropOffOrder", book.getDropOffOrder());
        values.put("shareTimeout", book.isShareTimeout());
        // The shared position is stored with latitude from index 1 and longitude from index 0, and
        // fromCursor rebuilds it as {lng, lat}.
        if (book.getGeo() != null) {
            values.put("shareLocationLat", book.getGeo()[1]);
            values.put("shareLocationLng", book.getGeo()[0]);
        }

        values.put("latPickUp", book.getLat());
        values.put("lonPickUp", book.getLng());
        values.put("etaDistance", book.getDistance());
        values.put("type", book.getType());
        values.put("remainingAmount", book.getRemainingAmount());
        values.put("typeMode", book.getTypeMode());
        values.put("pricingType", book.getPricingType());
        // The farm-out flag is kept in the dispatchType column as "true"/"false" text, which
        // fromCursor compares with "true".
        values.put("dispatchType", book.isFarmOut() ? "true" : "false");
        values.put("tip", book.getTip());
        // These four flags go in as text through String.valueOf, giving "true" or "false", which
        // fromCursor and the isStartTrip queries compare against.
        values.put("isStartTrip", String.valueOf(book.isStartTrip()));
        values.put("reservation", String.valueOf(book.isReservation()));
        values.put("isAssignedJob", String.valueOf(book.isAssignedJob()));
        values.put("arriving", String.valueOf(book.isArriving()));
        values.put("canceled", book.getCanceled());
        values.put("preMode", book.getPreMode());
        values.put("rank", book.getRank());
        values.put("paymentType", book.getPaymentType());
        values.put("dispatchRideSharing", book.isDispatchRideSharing() ? 1 : 0);
        values.put("isShortTrip", book.getShortTrip() ? 1 : 0);
        values.put("is_airline", book.isAirline() ? 1 : 0);
        values.put("basicFare", book.getFare());

        values.put("totalWithoutPromo", book.getTotalWithoutPromo());

        values.put("departuretime", book.getDepartureTime());
        values.put("arrivaltime", book.getArrivalTime());
        values.put("durationCountdownNoshow", book.getCountdownDuration());
        values.put("typeRate", book.getTypeRate());
        if (book.getInstructions() != null) {
            values.put("instructions", new Gson().toJson(book.getInstructions()));
        }
        values.put("promoCustomerType", book.getPromoCustomerType());
        values.put("superHelper", book.getSuperHelper() ? 1 : 0);
        if (book.getDeliveryInfo() != null) {
            values.put("delivery_info", new Gson().toJson(book.getDeliveryInfo()));
        }

        if (book.getEtaFare() != null) {
            values.put("etaFare", new Gson().toJson(book.getEtaFare()));
        }

        // A received time of zero is treated as unset and is not written, so an existing row keeps
        // its earlier value.
        if (book.getReceivedTime() != 0) {
            values.put("receivedTime", book.getReceivedTime());
        }

        // Passenger and luggage counts are written only when non-null. fromCursor reads them as
        // strings and parses them, turning an empty or NULL column into null.
        if (book.getPaxNumber() != null) {
            values.put("paxNumber", book.getPaxNumber());
        }

        if (book.getLuggageNumber() != null) {
            values.put("luggageNumber", book.getLuggageNumber());
        }

        if (book.getCreditInfo() != null) {
            values.put("creditInfo", new Gson().toJson(book.getCreditInfo()));
        }

        if (book.getExtraDestination() != null) {
            BookingLocation.Companion Companion = BookingLocation.Companion;
            values.put("extraDestination", Companion.to(book.getExtraDestination()));
        }

        // Any exception in the pickup block is swallowed, and the values put before the failing
        // call stay. For example, with a null geo array, p_address, p_timezone and p_zip_code are
        // written, but p_lng, p_lat, the zone id and the address details are not.
        try {
            BookingLocation pickup = book.getPickup();
            if (pickup != null) {
                values.put("p_address", pickup.getAddress());
                values.put("p_timezone", pickup.getTimezone());
                values.put("p_zip_code", pickup.getZipCode());
                values.put("p_lng", pickup.getGeo()[0]);
                values.put("p_lat", pickup.getGeo()[1]);
                CharSequence zoneId = pickup.getZoneId();
                // Only a non-empty zone id is written; otherwise p_zone_id keeps its prior value.
                if (zoneId != null && zoneId.length() != 0) {
                    values.put("p_zone_id", pickup.getZoneId());
                }

                if (pickup.getAddressDetails() != null)
                    values.put("p_address_detail", new Gson().toJson(pickup.getAddressDetails()));
            }
        } catch (Exception ignored) {}

        BookingLocation destination = book.getDestination();
        // A destination is written only when it has an address, which matches the read side:
        // fromCursor builds a destination only when d_address is non-empty. A failing geo lookup
        // drops only the two coordinates.
        if (destination != null && !TextUtils.isEmpty(destination.getAddress())) {

            if (destination.getAddressDetails() != null)
                values.put("d_address_detail", new Gson().toJson(destination.getAddressDetails()));
            values.put("d_address", destination.getAddress());
            values.put("d_zip_code", destination.getZipCode());
            try {
                values.put("d_lng", destination.getGeo()[0]);
                values.put("d_lat", destination.getGeo()[1]);
            } catch (Exception ignored2) {}
        }

        // tripId and groupId are always written, so saving a booking whose ids are null clears any
        // earlier link. saveBookingsForTrip and saveBookingsForGroup set the id on the booking
        // before calling upsertBook.
        values.put("tripId", book.getTripId());
        values.put("groupId", book.getGroupId());

        values.put("primaryPartialMethod", book.getPrimaryPartialMethod());
        // The showFare column is written here, but fromCursor fills showGrossEarning from
        // SettingsStore instead of reading this column back.
        values.put("showFare", book.getShowGrossEarning());
        // A null gross earning is left out, so the stored value survives. fromCursor parses the
        // column text with Double.parseDouble when it is not NULL.
        if (book.getGrossEarning() != null) {
            values.put("grossEarning", book.getGrossEarning());
        }

        values.put("createdTime", book.getCreatedTime());
        values.put("droppedOffTime", book.getDroppedOffTime());
        values.put("bookType", book.getBookType());

        ArrayList<BookingPoint> puPoints = book.getPuPoints();
        // Point lists are encoded with PointUtils.toJson, and a null list stores SQL NULL.
        // fromCursor passes the column to PointUtils.parse in either case.
        values.put("puPoints", puPoints == null ? null : PointUtils.toJson(puPoints));
        ArrayList<BookingPoint> doPoints = book.getDoPoints();
        values.put("doPoints", doPoints == null ? null : PointUtils.toJson(doPoints));
        // A null isMultiPoints counts as false, because only Boolean.TRUE yields "true".
        values.put("isMultiPoints", Intrinsics.areEqual(book.isMultiPoints(), Boolean.TRUE) ? "true" : "false");
        StreetSharing streetSharing = book.getStreetSharing();
        values.put("streetSharing", streetSharing != null ? StreetSharing.Companion.toJson(streetSharing) : null);
        values.put("estimateMarket", book.getEstimateMarket());
        values.put("distanceMarket", book.getDistanceMarket());
        values.put("isUsingApp", book.isUsingApp() ? "true" : "false");
        values.put("arrivedTime", book.getArrivedTime());
        values.put("walletName", book.getWalletName());
        values.put("timePickUp", book.getTimePickUp());

        return values;
    }

    /**
     * Reads the row under the cursor into a new Book and neither moves nor closes the cursor, so
     * callers position it and close it. Columns are looked up by name, so the query must select
     * every one of them; the SELECT * queries here do. The database is used only for the
     * SettingsStore fare setting.
     */
    public final Book fromCursor(SQLiteDatabase db, Cursor cursor) {
        Book book = new Book();

        String string = cursor.getString(cursor.getColumnIndex("jobType"));
        // jobType must be non-null: a NULL column makes this check throw, so every stored row
        // needs a job type.
        Intrinsics.checkNotNullExpressionValue(string, "cursor.getString(cursor.getColumnIndex(JOB_TYPE))");
        book.setJobType(string);
        book.setBookId(cursor.getString(cursor.getColumnIndex("bookId")));
        book.setRequestId(cursor.getString(cursor.getColumnIndex("requestId")));
        book.setFleetId(cursor.getString(cursor.getColumnIndex("fleetId")));
        book.setPsgFleetId(cursor.getString(cursor.getColumnIndex("psgFleetId")));
        book.setPickUpTime(cursor.getString(cursor.getColumnIndex("pickUpTime")));

        // The services JSON is parsed only when present; a NULL column leaves the services as the
        // Book constructor set them.
        String services = cursor.getString(cursor.getColumnIndex("additional_services"));
        if (services != null) {
            book.setServices(AddServiceFee.Companion.parse(services));
        }

        book.setServiceActive(cursor.getInt(cursor.getColumnIndex("service_active")) > 0);
        book.setNote(cursor.getString(cursor.getColumnIndex("note")));
        book.setPromoValue(cursor.getString(cursor.getColumnIndex("promoValue")));
        book.setOfferInterval(cursor.getString(cursor.getColumnIndex("offerInterval")));
        book.setPsgLastName(cursor.getString(cursor.getColumnIndex("psgName")));
        book.setPsgFirstName(cursor.getString(cursor.getColumnIndex("first_name")));
        book.setPsgPhone(cursor.getString(cursor.getColumnIndex("psgPhone")));
        book.setVoipAccount(cursor.getString(cursor.getColumnIndex("psgVoip")));
        book.setPsgUserId(cursor.getString(cursor.getColumnIndex("psgUserId")));
        book.setPsgAvatar(cursor.getString(cursor.getColumnIndex("psgAvatar")));
        book.setVehicleType(cursor.getString(cursor.getColumnIndex("vehicleType")));
        book.setBookFrom(cursor.getString(cursor.getColumnIndex("bookFrom")));
        book.setFlightNumber(cursor.getString(cursor.getColumnIndex("flightNumber")));
        book.setAirline(cursor.getString(cursor.getColumnIndex("airline")));
        book.setPackageRateName(cursor.getString(cursor.getColumnIndex("packageRateName")));
        book.setCurrencyISO(cursor.getString(cursor.getColumnIndex("currencyISO")));
        book.setIdent(cursor.getString(cursor.getColumnIndex("ident")));
        book.setFaFlightID(cursor.getString(cursor.getColumnIndex("faFlightId")));
        book.setPreMode(cursor.getString(cursor.getColumnIndex("preMode")));

        // The extra-destinations column is passed to getList even when it is NULL, and
        // BookingLocation handles that case.
        book.setExtraDestination(BookingLocation.Companion.getList(cursor.getString(cursor.getColumnIndex("extraDestination"))));
        book.setHourly(cursor.getInt(cursor.getColumnIndex("hourly")));
        book.setType(cursor.getInt(cursor.getColumnIndex("type")));

        book.setRemainingAmount(cursor.getDouble(cursor.getColumnIndex("remainingAmount")));
        book.setTypeMode(cursor.getInt(cursor.getColumnIndex("typeMode")));
        book.setPricingType(cursor.getInt(cursor.getColumnIndex("pricingType")));

        book.setPickUpOrder(cursor.getInt(cursor.getColumnIndex("pickUpOrder")));
        book.setDropOffOrder(cursor.getInt(cursor.getColumnIndex("dropOffOrder")));

        book.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        book.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
        book.setArrived(cursor.getLong(cursor.getColumnIndex("arrived")));
        book.setCanceled(cursor.getInt(cursor.getColumnIndex("canceled")));
        book.setRank(cursor.getInt(cursor.getColumnIndex("rank")));
        book.setTypeRate(cursor.getInt(cursor.getColumnIndex("typeRate")));
        book.setPaymentType(cursor.getInt(cursor.getColumnIndex("paymentType")));
        book.setDispatchRideSharing(cursor.getInt(cursor.getColumnIndex("dispatchRideSharing")) > 0);

        book.setDepartureTime(cursor.getLong(cursor.getColumnIndex("departuretime")));
        book.setArrivalTime(cursor.getLong(cursor.getColumnIndex("arrivaltime")));
        book.setReceivedTime(cursor.getLong(cursor.getColumnIndex("receivedTime")));

        book.setCountdownDuration(cursor.getInt(cursor.getColumnIndex("durationCountdownNoshow")));
        book.setPromoCustomerType(cursor.getString(cursor.getColumnIndex("promoCustomerType")));

        String luggage = cursor.getString(cursor.getColumnIndex("luggageNumber"));
        // Counts are read as text and parsed, so "3" becomes 3, while NULL or "" becomes null.
        book.setLuggageNumber(luggage == null || luggage.isEmpty() ? null : Integer.parseInt(luggage));

        String pax = cursor.getString(cursor.getColumnIndex("paxNumber"));
        book.setPaxNumber(pax == null || pax.isEmpty() ? null : Integer.parseInt(pax));

        book.setTip(cursor.getDouble(cursor.getColumnIndex("tip")));
        book.setFare(cursor.getDouble(cursor.getColumnIndex("basicFare")));
        book.setTotalWithoutPromo(cursor.getDouble(cursor.getColumnIndex("totalWithoutPromo")));
        book.setEstimate(cursor.getDouble(cursor.getColumnIndex("estimate")));

        book.setShowNavigate(cursor.getInt(cursor.getColumnIndex("isShowNavigate")) > 0);
        book.setShortTrip(cursor.getInt(cursor.getColumnIndex("isShortTrip")) > 0);
        // This setAirline call takes the boolean from is_airline, while the earlier one passes the
        // airline name text, so the two calls go to different overloads.
        book.setAirline(cursor.getInt(cursor.getColumnIndex("is_airline")) > 0);
        book.setShareLocation(cursor.getInt(cursor.getColumnIndex("shareLocation")) > 0);
        book.setShareTimeout(cursor.getInt(cursor.getColumnIndex("shareTimeout")) > 0);
        book.setSuperHelper(cursor.getInt(cursor.getColumnIndex("superHelper")) > 0);

        // JSON columns are parsed only when non-empty, so NULL or "" leaves the field unset. The
        // same guard covers etaFare, both photo lists and the instructions.
        String deliveryInfo = cursor.getString(cursor.getColumnIndex("delivery_info"));
        if (deliveryInfo != null && !deliveryInfo.isEmpty()) {
            book.setDeliveryInfo(new Gson().fromJson(deliveryInfo, DeliveryOrder.class));
        }

        String etaFareString = cursor.getString(cursor.getColumnIndex("etaFare"));
        if (etaFareString != null && !etaFareString.isEmpty()) {
            book.setEtaFare(new Gson().fromJson(etaFareString, EtaFare.class));
        }

        String goodsPhotoString = cursor.getString(cursor.getColumnIndex("goods_photo"));
        if (goodsPhotoString != null && !goodsPhotoString.isEmpty()) {
            // GoodPhotosType and DeliveryPhotosType supply the Type that Gson uses to rebuild the
            // list of strings.
            ArrayList<String> arrayList = new Gson().fromJson(goodsPhotoString, new GoodPhotosType().getType());
            book.setGoodPhotos(arrayList);
        }

        String recipientPhotoString = cursor.getString(cursor.getColumnIndex("recipient_photo"));
        if (recipientPhotoString != null && !recipientPhotoString.isEmpty()) {
            ArrayList<String> arrayList = new Gson().fromJson(recipientPhotoString, new DeliveryPhotosType().getType());
            book.setDeliveryPhotos(arrayList);
        }

        // Empty ids are skipped, so a book read back is never given "" as its trip or group id.
        String tripId = cursor.getString(cursor.getColumnIndex("tripId"));
        if (tripId != null && !tripId.isEmpty()) {
            book.setTripId(tripId);
        }

        String groupId = cursor.getString(cursor.getColumnIndex("groupId"));
        if (groupId != null && !groupId.isEmpty()) {
            book.setGroupId(groupId);
        }

        book.setDistance(cursor.getDouble(cursor.getColumnIndex("etaDistance")));

        String instructionString = cursor.getString(cursor.getColumnIndex("instructions"));
        if (instructionString != null && !instructionString.isEmpty()) {
            Instructions ins = new Gson().fromJson(instructionString, Instructions.class);
            book.setInstructions(ins);
        }

        // The shared position is rebuilt as {lng, lat}, the order toContentValues used when it
        // split the array.
        book.setGeo(new double[]{
                cursor.getDouble(cursor.getColumnIndex("shareLocationLng")),
                cursor.getDouble(cursor.getColumnIndex("shareLocationLat"))});
        book.setLat(cursor.getDouble(cursor.getColumnIndex("latPickUp")));
        book.setLng(cursor.getDouble(cursor.getColumnIndex("lonPickUp")));

        // Text flags are true only when the column holds exactly "true"; NULL, "false" or a number
        // all read as false.
        book.setIsStartTrip(Intrinsics.areEqual("true", cursor.getString(cursor.getColumnIndex("isStartTrip"))));
        book.setReservation(Intrinsics.areEqual("true", cursor.getString(cursor.getColumnIndex("reservation"))));
        book.setAssignedJob(Intrinsics.areEqual("true", cursor.getString(cursor.getColumnIndex("isAssignedJob"))));
        book.setArriving(Intrinsics.areEqual("true", cursor.getString(cursor.getColumnIndex("arriving"))));
        book.setDispatchImmediate(Intrinsics.areEqual("true", cursor.getString(cursor.getColumnIndex("isDispatchImmediate"))));
        String creditCardString = cursor.getString(cursor.getColumnIndex("creditInfo"));
        // Unlike the other JSON columns, this one is checked only for NULL, not for an empty
        // string.
        if (creditCardString != null) {
            CreditCard creditCard = new Gson().fromJson(creditCardString, CreditCard.class);
            book.setCreditInfo(creditCard);
        }
        // grossEarning becomes null for a NULL column; otherwise its text is parsed, so "12.5"
        // gives 12.5.
        book.setGrossEarning(cursor.isNull(cursor.getColumnIndex("grossEarning")) ? null : Double.parseDouble(cursor.getString(cursor.getColumnIndex("grossEarning"))));
        // The show-fare flag reflects the SettingsStore setting at read time, not the showFare
        // column.
        book.setShowGrossEarning(SettingsStore.INSTANCE.isShowFare(db));

        book.setCreatedTime(cursor.getString(cursor.getColumnIndex("createdTime")));
        book.setDroppedOffTime(cursor.getString(cursor.getColumnIndex("droppedOffTime")));
        book.setBookType(cursor.getInt(cursor.getColumnIndex("bookType")));

        // A pickup object is always attached, even when its columns are empty, whereas a
        // destination is built only when d_address holds text.
        BookingLocation pickup = new BookingLocation();
        String pickupDetail = cursor.getString(cursor.getColumnIndex("p_address_detail"));
        if (pickupDetail != null && !pickupDetail.isEmpty()) {
            BookingLocation.AddressDetails details = new Gson().fromJson(pickupDetail, BookingLocation.AddressDetails.class);
            pickup.setAddressDetails(details);
        }

        pickup.setAddress(cursor.getString(cursor.getColumnIndex("p_address")));
        // The pickup geo is rebuilt as {p_lng, p_lat}.
        pickup.setGeo(new double[]{
                cursor.getDouble(cursor.getColumnIndex("p_lng")),
                cursor.getDouble(cursor.getColumnIndex("p_lat"))});
        pickup.setZipCode(cursor.getString(cursor.getColumnIndex("p_zip_code")));
        pickup.setTimezone(cursor.getString(cursor.getColumnIndex("p_timezone")));

        String zoneId = cursor.getString(cursor.getColumnIndex("p_zone_id"));
        if (zoneId != null && !zoneId.isEmpty()) {
            pickup.setZoneId(zoneId);
        }
        book.setPickup(pickup);

        if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("d_address")))) {
            BookingLocation destination = new BookingLocation();
            destination.setAddress(cursor.getString(cursor.getColumnIndex("d_address")));
            destination.setGeo(new double[]{
                    cursor.getDouble(cursor.getColumnIndex("d_lng")),
                    cursor.getDouble(cursor.getColumnIndex("d_lat"))});
            destination.setZipCode(cursor.getString(cursor.getColumnIndex("d_zip_code")));
            destination.setDistanceTour(cursor.getDouble(cursor.getColumnIndex("distance")));

            String destinationDetail = cursor.getString(cursor
                    .getColumnIndex("d_address_detail"));
            if (destinationDetail != null && !destinationDetail.isEmpty()) {
                BookingLocation.AddressDetails details = new Gson().fromJson(destinationDetail, BookingLocation.AddressDetails.class);
                destination.setAddressDetails(details);
            }

            book.setDestination(destination);
        }

        book.setPuPoints(PointUtils.parse(cursor.getString(cursor.getColumnIndex("puPoints"))));
        book.setDoPoints(PointUtils.parse(cursor.getString(cursor.getColumnIndex("doPoints"))));
        book.setMultiPoints(Intrinsics.areEqual(cursor.getString(cursor.getColumnIndex("isMultiPoints")), "true"));
        book.setStreetSharing(StreetSharing.Companion.parse(cursor.getString(cursor.getColumnIndex("streetSharing"))));

        // NULL market figures become 0 rather than null.
        book.setEstimateMarket(cursor.isNull(cursor.getColumnIndex("estimateMarket")) ? 0 : cursor.getDouble(cursor.getColumnIndex("estimateMarket")));
        book.setDistanceMarket(cursor.isNull(cursor.getColumnIndex("distanceMarket")) ? 0 : cursor.getDouble(cursor.getColumnIndex("distanceMarket")));

        book.setVehicleTypeAppDisplayName(cursor.getString(cursor.getColumnIndex("vehicleTypeAppDisplayName")));
        book.setUsingApp(Intrinsics.areEqual(cursor.getString(cursor.getColumnIndex("isUsingApp")), "true"));
        // These nullable columns map NULL to null explicitly before reading the value.
        book.setArrivedTime(cursor.isNull(cursor.getColumnIndex("arrivedTime")) ? null : cursor.getString(cursor.getColumnIndex("arrivedTime")));
        book.setPrimaryPartialMethod(cursor.isNull(cursor.getColumnIndex("primaryPartialMethod")) ? null : cursor.getInt(cursor.getColumnIndex("primaryPartialMethod")));
        book.setWalletName(cursor.isNull(cursor.getColumnIndex("walletName")) ? null : cursor.getString(cursor.getColumnIndex("walletName")));
        book.setTimePickUp(cursor.isNull(cursor.getColumnIndex("timePickUp")) ? null : cursor.getString(cursor.getColumnIndex("timePickUp")));

        String is_dispatchType = cursor.isNull(cursor.getColumnIndex("dispatchType")) ? null : cursor.getString(cursor.getColumnIndex("dispatchType"));
        // Farm-out is read from the dispatchType column and is true only for "true".
        book.setFarmOut(Intrinsics.areEqual(is_dispatchType, "true"));

        return book;
    }

    /**
     * Returns one page of bookings that belong to no trip and no group and whose status is not 1,
     * one row per bookId, ordered by pickUpTime. The two numbers go straight into the SQL text as
     * "LIMIT from, count", where SQLite reads the first as an offset: from 20 and count 10 give
     * the 21st to 30th rows.
     */
    public final List<Book> getUnassignedBookings(SQLiteDatabase db, int from, int count) {
        Intrinsics.checkNotNullParameter(db, "db");
        ArrayList<Book> bookings = new ArrayList<Book>();
        Cursor cursor = db.rawQuery("SELECT * FROM Book WHERE status!=? AND tripId IS NULL AND "
                + "groupId IS NULL GROUP BY bookId ORDER BY pickUpTime LIMIT " + from + ", " + count
                , new String[]{"1"});
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                bookings.add(fromCursor(db, cursor));
                cursor.moveToNext();
            }
        }

        cursor.close();
        return bookings;
    }

    public final List<Book> getBookingsByGroup(SQLiteDatabase db, String groupId) {
        Intrinsics.checkNotNullParameter(db, "db");
        ArrayList<Book> bookings = new ArrayList<Book>();
        String[] arr = new String[1];
        arr[0] = groupId;

        // GROUP BY bookId keeps one row per booking id, and the group's bookings come back in
        // pickUpOrder.
        Cursor cursor = db.rawQuery("SELECT * FROM Book WHERE groupId =? GROUP BY bookId ORDER BY pickUpOrder", arr);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                bookings.add(fromCursor(db, cursor));
                cursor.moveToNext();
            }
        }

        cursor.close();
        return bookings;
    }

    public final List<Book> getBookingsByTrip(SQLiteDatabase db, String tripId) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(tripId, "tripId");

        ArrayList<Book> bookings = new ArrayList<Book>();
        String[] arr = new String[1];
        arr[0] = tripId;

        // Trip bookings come back one row per bookId, ordered by pickUpTime.
        Cursor cursor = db.rawQuery("SELECT * FROM Book WHERE tripId =? GROUP BY bookId ORDER BY pickUpTime", arr);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                bookings.add(fromCursor(db, cursor));
                cursor.moveToNext();
            }
        }

        cursor.close();
        return bookings;
    }

    public final List<Book> getBookingsByTripAndStatus(SQLiteDatabase db, String tripId, Trip.BookStatus status) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(tripId, "tripId");
        Intrinsics.checkNotNullParameter(status, "status");
        // The status defaults to 5 with dropOffOrder. STARTED queries status 3 ordered by
        // pickUpOrder, IN_TRANSIT queries status 4 by dropOffOrder, and any other value keeps the
        // defaults; for example, COMPLETED queries status 5 by dropOffOrder.
        int s = 5;
        String orderBy = "dropOffOrder";
        switch (status) {
            case STARTED:
                s = 3;
                orderBy = "pickUpOrder";
                break;
            case IN_TRANSIT:
                s = 4;
                break;
        }
        ArrayList<Book> list = new ArrayList<Book>();

        // orderBy only ever holds one of the two fixed column names above, so the concatenated SQL
        // is one of two known strings.
        Cursor cursor = db.rawQuery("SELECT * FROM Book WHERE tripId =? AND status=? " +
                "GROUP BY bookId ORDER BY " + orderBy, new Object[]{tripId, s});
        if(cursor.moveToFirst()){
            while(!cursor.isAfterLast()){
                list.add(fromCursor(db, cursor));
                cursor.moveToNext();
            }
        }

        cursor.close();
        return list;
    }

    public final ArrayList<ChatMessage> getMessages(SQLiteDatabase db, String bookId) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        ArrayList<ChatMessage> list = new ArrayList<ChatMessage>();

        // Returns the booking's messages sorted by the stored time value.
        Cursor cursor = db.rawQuery("SELECT * FROM Message WHERE bookId=? ORDER BY time", new String[]{bookId});
        if(cursor.moveToFirst()){
            while(!cursor.isAfterLast()){
                // A NULL messageID becomes "" so that the ChatMessage constructor receives a
                // non-null id.
                String messageId = cursor.getString(cursor.getColumnIndex("messageID"));
                ChatMessage message =
                        new ChatMessage(bookId
                                , messageId == null ? "" : messageId
                                , cursor.getInt(cursor.getColumnIndex("isSender")) > 0
                                , cursor.getString(cursor.getColumnIndex("message"))
                                , cursor.getString(cursor.getColumnIndex("time"))
                                , cursor.getInt(cursor.getColumnIndex("m_status"))
                                , cursor.getString(cursor.getColumnIndex("m_firstName"))
                                , cursor.getString(cursor.getColumnIndex("M_lastName"))
                                , cursor.getString(cursor.getColumnIndex("M_senderAppType")));
                message.setTranslated(cursor.getInt(cursor.getColumnIndex("translated")) > 0);
                // Gson returns null for a null string, so a message without a stored translation
                // gets a null translated model.
                message.setTranslatedMessage(new Gson().fromJson(
                        cursor.getString(cursor.getColumnIndex("translatedMessage")), TranslatedMessage.class));
                list.add(message);
                cursor.moveToNext();
            }
        }

        cursor.close();
        return list;
    }

    public final int countUnassignedBookings(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        // Uses the same filter as getUnassignedBookings but without paging or GROUP BY; getCount
        // gives the number of matching rows.
        Cursor cursor = db.query("Book", null, "status!=? AND tripId IS NULL AND groupId IS NULL",
                new String[]{"1"}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public final boolean upsertBook(SQLiteDatabase db, Book book) {

        ContentValues values = toContentValues(book);

        // Every upsert stamps time_update_duration with SystemClock.elapsedRealtime(), the
        // milliseconds since boot, which restart from zero after a reboot and are not wall-clock
        // time.
        values.put("time_update_duration", SystemClock.elapsedRealtime());
        // update the existing row first, insert when no row matched
        long update = db.update("Book", values, "bookId=?", new String[]{book.getBookId()});
        // insert returns the new row id, or -1 on failure. So the result is true after any matched
        // update or successful insert and false when the insert fails; for example, no stored row
        // and an insert that returns row id 42 gives true.
        if (update == 0L)
            update = db.insert("Book", null, values);

        // Logs the booking id with either the updated row count or the new row id.
        Logger.INSTANCE.logIfEnabled("BookDB", "ADD" + " " + book.getBookId() + " - " + update);
        return update > 0;
    }

    public final boolean hasStartedTrips(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        // True as soon as one booking has isStartTrip "true"; the cursor is only asked whether a
        // first row exists.
        Cursor cursor = db.query("Book", null, "isStartTrip=?", new String[]{"true"}, null, null, null);
        boolean hasTrip = cursor.moveToFirst();
        cursor.close();
        return hasTrip;
    }

    public final boolean hasActiveSharedTrips(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        // Matches started bookings in status 4 or 5 with dispatchRideSharing 0, and any one such
        // row makes the result true.
        Cursor cursor = db.query("Book", null,
                "isStartTrip=? AND (status=? OR status=?) AND dispatchRideSharing=?", new String[]{"true",
                        "4", "5", "0"}, null, null, null);
        boolean hasTrip = cursor.moveToFirst();
        cursor.close();
        return hasTrip;
    }
}
