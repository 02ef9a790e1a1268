/*
 * Stores the user's profile, driver details, encrypted password, settings and currencies in an
 * SQLCipher database, and treats User as a table with one row. Readers run a query, take only the
 * first row, and return a default (null, empty string, "en", 13 or false) when the table is empty.
 * Writers pass a null where clause, so they change every row. Many writers first update and then
 * insert when no row was affected, which creates the row on the first save. The update-only
 * writers do nothing until that row exists. Nested objects are kept as Gson JSON text and decoded
 * on read.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

@SuppressWarnings("UNUSED")
public final class UserDao {
    /**
     * Shared instance. Only getFullPhone and getUserAndFleetIds are synchronized, so those two
     * lock this object and no other method does.
     */
    public static final UserDao INSTANCE = new UserDao();

    /**
     * Column definitions of the User table, returned by getUserColumns. The names here must match
     * the strings used in the queries and ContentValues below. Readers look columns up by name,
     * and getColumnIndex returns -1 for a name the table lacks.
     */
    public static String USER_COLUMNS =
            "userId TEXT,"
                    + "gender INTEGER,"
                    + "firstName TEXT,"
                    + "lastName TEXT,"
                    + "isActive INTEGER,"
                    + "isComplete INTEGER,"
                    + "mk TEXT,"
                    + "username TEXT,"
                    + "SSAID TEXT,"
                    + "driverAddress TEXT,"
                    + "phone TEXT,"
                    + "countryPCode TEXT,"
                    + "fullPhone TEXT,"
                    + "email TEXT,"
                    + "avatar TEXT,"
                    + "driverType TEXT,"
                    + "d_birth_day TEXT,"
                    + "d_city TEXT,"
                    + "d_zip TEXT,"
                    + "d_state TEXT,"
                    + "d_idType TEXT,"
                    + "d_idLang TEXT,"
                    + "voip_account TEXT,"
                    + "zoneId TEXT,"
                    + "driverID TEXT,"
                    + "statusReview TEXT,"
                    + "deviceToken TEXT,"
                    + "language TEXT,"
                    + "driverLicenseNumber TEXT,"
                    + "companyName TEXT,"
                    + "fleetId TEXT,"
                    + "forceMeter INTEGER,"
                    + " currencySelected TEXT,"
                    + " keyLanguages TEXT,"
                    + " locationMode TEXT,"
                    + " d_hasTopUpOtherDriver TEXT,"
                    + " stripeConnectStatus TEXT,"
                    + "partialPayment TEXT";

    public String getUserColumns() {
        return USER_COLUMNS;
    }

    /**
     * Returns the stored token, or an empty string when there is no row or the column is NULL.
     * getDriverType and getZoneId return null in those cases instead.
     */
    public String getDeviceToken(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT deviceToken FROM User", null);
        String retrieve = "";
        if (cursor.moveToFirst()) {
            String token = cursor.getString(0);
            if (token != null)
                retrieve = token;
        }
        cursor.close();
        return retrieve;
    }

    /**
     * Builds a DriverInfo from the first User row via readDriverInfo, and returns null when the
     * table has no row.
     */
    public DriverInfo getDriverInfo(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT * FROM User", null);
        DriverInfo driverInfo = null;
        if (cursor.moveToFirst()) driverInfo = readDriverInfo(cursor);
        cursor.close();
        return driverInfo;
    }

    /**
     * Reads the cursor's current row by column name, so the cursor must already be positioned and
     * carry every listed column, as SELECT * does. forceMeter is true for any positive stored
     * integer. The top-up flag is true only for the exact text "true", which matches what saveUser
     * writes. d_idLang is passed on as the raw JSON text, and companyName is wrapped in a new
     * Company even when it is NULL.
     */
    public DriverInfo readDriverInfo(Cursor cursor) {
        DriverInfo driverInfo = new DriverInfo(
                cursor.getString(cursor.getColumnIndex("driverAddress")),
                cursor.getString(cursor.getColumnIndex("driverType")),
                cursor.getString(cursor.getColumnIndex("driverLicenseNumber")),
                cursor.getString(cursor.getColumnIndex("stripeConnectStatus")),
                new Company(cursor.getString(cursor.getColumnIndex("companyName"))),
                cursor.getInt(cursor.getColumnIndex("forceMeter")) > 0,
                cursor.getString(cursor.getColumnIndex("driverID")),
                cursor.getString(cursor.getColumnIndex("d_birth_day")),
                cursor.getString(cursor.getColumnIndex("d_city")),
                cursor.getString(cursor.getColumnIndex("d_state")),
                cursor.getString(cursor.getColumnIndex("d_zip")),
                cursor.getString(cursor.getColumnIndex("d_idType")),
                cursor.getString(cursor.getColumnIndex("d_idLang")),
                "true".equals(cursor.getString(cursor.getColumnIndex("d_hasTopUpOtherDriver")))
        );
        return driverInfo;
    }

    /**
     * Returns the driverType of the first row, or null when the table is empty.
     */
    public String getDriverType(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT driverType from User", null);
        String userId = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return userId;
    }

    /**
     * Returns the single zone id that saveUser keeps (the first of the driver's list), or null
     * when no row exists.
     */
    public String getZoneId(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT zoneId from User", null);
        String userId = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return userId;
    }

    /**
     * Returns fullPhone or null. It is synchronized only against getUserAndFleetIds on the same
     * instance, not against any writer.
     */
    public synchronized String getFullPhone(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT fullPhone FROM User", null);
        String retrieve = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return retrieve;
    }

    /**
     * Writes the profile from a UserInfo as an upsert: it updates every row and inserts only if
     * the update touched none. Guarded fields (phone parts, password, default avatar, driver info,
     * zone, VoIP account) are left out of the values when absent, so an update keeps their old
     * contents. Unguarded fields overwrite their columns even with null.
     */
    @SuppressWarnings("UnusedReturnValue")
    public void saveUser(SQLiteDatabase db, UserInfo info) {
        ContentValues values = new ContentValues();
        Phone phoneFormat = info.getPhoneFormat();

        // Each phone part is written only when it is non-null and non-empty. For example, a Phone
        // with a number but an empty country writes phone and keeps the existing countryPCode.
        if ((phoneFormat == null ? null : phoneFormat.getNumber()) != null
                && !(phoneFormat == null ? null : phoneFormat.getNumber()).isEmpty())
            values.put("phone", phoneFormat == null ? null : phoneFormat.getNumber());
        if ((phoneFormat == null ? null : phoneFormat.getCountry()) != null
                && !(phoneFormat == null ? null : phoneFormat.getCountry()).isEmpty())
            values.put("countryPCode", phoneFormat == null ? null : phoneFormat.getCountry());
        if ((phoneFormat == null ? null : phoneFormat.getFull()) != null
                && !(phoneFormat == null ? null : phoneFormat.getFull()).isEmpty())
            values.put("fullPhone", phoneFormat == null ? null : phoneFormat.getFull());

        // The password is encrypted into column mk with a key built from the user id plus a fixed
        // suffix. readUser, getPassword and updatePassword build the same key, so mk decrypts
        // correctly only while userId holds the id used here.
        if (info.getPassword() != null && !info.getPassword().isEmpty()) {
            values.put("mk", DeviceUtils.encrypt(info.getPassword(),
                    info.getUserId() + "68686868"));
        }
        // Only Boolean.TRUE is stored as 1; null and false are both stored as 0.
        values.put("isActive", Boolean.TRUE.equals(info.isActive()) ? 1 : 0);
        values.put("isComplete", Boolean.TRUE.equals(info.isComplete()) ? 1 : 0);
        values.put("statusReview", info.getStatusReview());
        values.put("userId", info.getUserId());
        values.put("username", info.getUserName());
        values.put("lastName", info.getLastName());
        values.put("firstName", info.getFirstName());
        values.put("gender", info.getGender());
        // The default avatar path is not stored. Any other path gets "?&amp;" and the current
        // millisecond count appended, so the stored string differs on every save: "a.png" becomes
        // "a.png?&amp;" followed by the count.
        if (!"images/avatar/avatarDefault.png".equals(info.getAvatar()))
            values.put("avatar", info.getAvatar() + "?&amp;" + System.currentTimeMillis());
        values.put("email", info.getEmail());
        values.put("deviceToken", info.getDeviceToken());
        values.put("fleetId", info.getFleetId());
        values.put("SSAID", info.getImei());

        // Driver columns are written only when a DriverInfo is present; without one, every driver
        // column keeps its previous value.
        DriverInfo driverInfo = info.getDriverInfo();
        if (driverInfo != null) {
            values.put("driverType", driverInfo.getDriverType());
            values.put("driverAddress", driverInfo.getBankAddress());
            values.put("d_birth_day", driverInfo.getDateOfBirth());
            values.put("d_city", driverInfo.getBankCity());
            values.put("d_state", driverInfo.getBankState());
            values.put("d_zip", driverInfo.getBankZip());
            values.put("d_idType", driverInfo.getIdType());
            // The id-type language list is saved as JSON text, and readDriverInfo later hands it
            // back unparsed.
            values.put("d_idLang", new Gson().toJson(driverInfo.getIdTypeLang()));
            values.put("driverID", driverInfo.getDrvId());
            // Stored as the text "true" or "false", which readDriverInfo compares against "true".
            values.put("d_hasTopUpOtherDriver", String.valueOf(driverInfo.getHasTopUpOtherDriver()));
            values.put("driverLicenseNumber", driverInfo.getDriverLicenseNumber());
            values.put("stripeConnectStatus", driverInfo.getStripeConnectStatus());
            values.put("forceMeter", driverInfo.getForceMeter() ? 1 : 0);

            Company company = driverInfo.getCompany();
            values.put("companyName", company == null ? null : company.getName());

            // Only the first zone id is kept. A null or empty list leaves zoneId unchanged.
            List<String> zoneIdList = driverInfo.getZoneId();
            if (zoneIdList != null && !zoneIdList.isEmpty())
                values.put("zoneId", zoneIdList.get(0));
        }

        // A null VoIP account leaves voip_account unchanged. partialPayment, on the next lines, is
        // overwritten with null instead.
        UserInfo.VoipAccount voipAccount = info.getVoipAccount();
        if (voipAccount != null)
            values.put("voip_account", new Gson().toJson(voipAccount));

        // store partialPayment as JSON
        values.put("partialPayment", info.getPartialPayment() !=null ? new Gson().toJson(info.getPartialPayment()) : null);

        if (db.update("User", values, null, null) == 0)
            db.insert("User", null, values);
    }

    /**
     * Updates only the bank and identity fields that are non-null and non-empty. It never inserts,
     * so nothing changes when there is no User row or every argument is empty.
     */
    public void updateDriverInfo(SQLiteDatabase db, String driverAddress, String bankState,
                                 String bankZip, String bankCity, String dateOfBirth, String drvId) {
        ContentValues values = new ContentValues();
        if (driverAddress != null && !driverAddress.isEmpty())
            values.put("driverAddress", driverAddress);
        if (bankState != null && !bankState.isEmpty())
            values.put("d_state", bankState);
        if (bankZip != null && !bankZip.isEmpty())
            values.put("d_zip", bankZip);
        if (bankCity != null && !bankCity.isEmpty())
            values.put("d_city", bankCity);
        if (dateOfBirth != null && !dateOfBirth.isEmpty())
            values.put("d_birth_day", dateOfBirth);
        if (drvId != null && !drvId.isEmpty())
            values.put("driverID", drvId);
        if (values.size() > 0)
            db.update("User", values, null, null);
    }

    /**
     * Upserts the account fields passed in. Unlike saveUser, a non-null Phone writes all three
     * phone columns even when its parts are null or empty. The other unguarded arguments clear
     * their columns when null.
     */
    public void updateUser(SQLiteDatabase db, String userId, String deviceToken, String password, String fleetId,
                           Phone phoneFormat, String userName, String imei, Boolean active,
                           Boolean complete, String statusReview) {
        ContentValues values = new ContentValues();
        if (phoneFormat != null) {
            values.put("phone", phoneFormat.getNumber());
            values.put("countryPCode", phoneFormat.getCountry());
            values.put("fullPhone", phoneFormat.getFull());
        }
        if (password != null && !password.isEmpty())
            values.put("mk", DeviceUtils.encrypt(password, userId + "68686868"));
        values.put("isActive", Boolean.TRUE.equals(active) ? 1 : 0);
        values.put("isComplete", Boolean.TRUE.equals(complete) ? 1 : 0);
        values.put("statusReview", statusReview);
        values.put("userId", userId);
        values.put("username", userName);
        values.put("deviceToken", deviceToken);
        values.put("fleetId", fleetId);
        values.put("SSAID", imei);
        if (db.update("User", values, null, null) == 0)
            db.insert("User", null, values);
    }

    /**
     * Stores the currency as JSON in currencySelected and creates the User row if needed, the same
     * as saveSelectedCurrency.
     */
    public void updateCurrency(SQLiteDatabase db, Currency2 currency) {
        ContentValues values = new ContentValues();
        values.put("currencySelected", new Gson().toJson(currency));
        if (db.update("User", values, null, null) == 0)
            db.insert("User", null, values);
    }

    public void updateStatusReview(SQLiteDatabase db, String status) {
        ContentValues values = new ContentValues();
        values.put("statusReview", status);
        // The status "inComplete" or "inProgress" also sets isActive to 0; any other status leaves
        // isActive as it was.
        if (ArrayUtils.contains(new String[]{"inComplete", "inProgress"}, status))
            values.put("isActive", 0);
        if (db.update("User", values, null, null) == 0)
            db.insert("User", null, values);
    }

    /**
     * True only when a row exists and isActive is positive; an empty table gives false.
     */
    public boolean isActive(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT isActive FROM User", null);
        boolean isActive = cursor.moveToFirst() && cursor.getInt(0) > 0;
        cursor.close();
        return isActive;
    }

    /**
     * False when there is no row or userId is NULL or empty.
     */
    public boolean hasUserId(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT userId FROM User", null);
        CharSequence sessionToken = null;
        if (cursor.moveToFirst())
            sessionToken = cursor.getString(0);
        cursor.close();
        return !(sessionToken == null || sessionToken.length() == 0);
    }

    public String getUserId(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT userId from User", null);
        String userId = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return userId;
    }

    /**
     * Returns a map with the keys userId and fleetId, whose values may be null. Returns an empty
     * map when the table has no row.
     */
    public synchronized HashMap<String, String> getUserAndFleetIds(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT userId,fleetId from User", null);
        HashMap<String, String> items = new HashMap<>();
        if (cursor.moveToFirst()) {
            items.put("userId", cursor.getString(0));
            items.put("fleetId", cursor.getString(1));
        }
        cursor.close();
        return items;
    }

    /**
     * Never returns null: an empty table or a NULL column yields an empty string.
     */
    public String getStatusReview(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT statusReview FROM User", null);
        String retrieve = "";
        if (cursor.moveToFirst())
            retrieve = cursor.getString(0) == null ? "" : cursor.getString(0);
        cursor.close();
        return retrieve;
    }

    /**
     * Decrypts mk with the same key saveUser built from the user id. Returns null when there is no
     * row or userId is NULL.
     */
    public String getPassword(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT mk,userId  FROM User", null);
        if (cursor.moveToFirst()) {
            String userId = cursor.getString(1);
            String passwordEncrypt = cursor.getString(0);
            // The cursor can be closed before decrypting because both values have already been
            // copied out of it.
            cursor.close();
            if (userId == null) return null;
            return DeviceUtils.decrypt(passwordEncrypt, userId + "68686868");
        }
        cursor.close();
        return null;
    }

    /**
     * Replaces the completed-currency list. All rows are deleted first, since the where clause "1"
     * matches every row, and then each currency's symbol and ISO code is inserted. A null or empty
     * list leaves the table empty and the selected currency untouched.
     */
    public void saveCurrencies(SQLiteDatabase database, List<Currency2> currencies) {
        database.delete("CurrenciesCompleted", "1", null);
        // The current selection is read before any insert. When none is stored (no row, or NULL
        // JSON, which Gson decodes to null), the first currency in the list becomes the selection.
        // For example, saving [USD, EUR] with nothing selected selects USD.
        Currency2 currencySelected = getSelectedCurrency(database);
        if (currencies != null && !currencies.isEmpty()) {
            if (currencySelected == null) {
                saveSelectedCurrency(database, currencies.get(0));
            }
            for (Currency2 currency : currencies) {
                ContentValues values = new ContentValues();
                values.put("C_symbol", currency.getSymbol());
                values.put("C_iso", currency.getIso());
                database.insert("CurrenciesCompleted", null, values);
            }
        }
    }

    public void saveSelectedCurrency(SQLiteDatabase database, Currency2 currency) {
        ContentValues values = new ContentValues();
        values.put("currencySelected", new Gson().toJson(currency));
        if (database.update("User", values, null, null) == 0)
            database.insert("User", null, values);
    }

    /**
     * Same as getCurrentUser, but takes the platform's android.database.sqlite.SQLiteDatabase
     * instead of the SQLCipher one.
     */
    public UserInfo getUser(android.database.sqlite.SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT * FROM User", null);
        UserInfo userInfo = null;
        if (cursor.moveToFirst()) userInfo = readUser(cursor);
        cursor.close();
        return userInfo;
    }

    /**
     * Returns the first User row as a UserInfo via readUser, or null for an empty table.
     */
    public UserInfo getCurrentUser(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT * FROM User", null);
        UserInfo userInfo = null;
        if (cursor.moveToFirst()) userInfo = readUser(cursor);
        cursor.close();
        return userInfo;
    }

    /**
     * Marks the user active. When the table is empty, it inserts a row that holds only isActive =
     * 1.
     */
    public void setActive(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("isActive", 1);
        if (db.update("User", values, null, null) == 0)
            db.insert("User", null, values);
    }

    /**
     * Rebuilds a UserInfo from the current cursor row. The cursor must come from SELECT * so that
     * every column looked up here exists.
     */
    public UserInfo readUser(Cursor cursor) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        // the fourth argument is left to its default value
        userInfo.setPhoneFormat(new Phone(
                cursor.getString(cursor.getColumnIndex("countryPCode")),
                cursor.getString(cursor.getColumnIndex("phone")),
                cursor.getString(cursor.getColumnIndex("fullPhone")),
                null
        ));
        // userId is set above, before this step, because decrypting mk needs it for the key. An
        // empty or NULL mk leaves the password unset.
        String password = cursor.getString(cursor.getColumnIndex("mk"));
        if (password != null && !password.isEmpty()) {
            password = DeviceUtils.decrypt(password, userInfo.getUserId() + "68686868");
            userInfo.setPassword(password);
        }
        userInfo.setLastName(cursor.getString(cursor.getColumnIndex("lastName")));
        userInfo.setFirstName(cursor.getString(cursor.getColumnIndex("firstName")));
        userInfo.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
        userInfo.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
        userInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
        userInfo.setDeviceToken(cursor.getString(cursor.getColumnIndex("deviceToken")));
        userInfo.setFleetId(cursor.getString(cursor.getColumnIndex("fleetId")));
        userInfo.setImei(cursor.getString(cursor.getColumnIndex("SSAID")));
        userInfo.setUserName(cursor.getString(cursor.getColumnIndex("username")));

        // A NULL column is detected with isNull and treated the same as empty text.
        final int partialPaymentIndex = cursor.getColumnIndex("partialPayment");
        String partialPaymentJson = cursor.isNull(partialPaymentIndex) ? null : cursor.getString(partialPaymentIndex);
        if (partialPaymentJson != null && !partialPaymentJson.isEmpty()) { // Check if string is not null or empty then deserialize
            UserInfo.PartialPayment  partialPayment = new Gson().fromJson(partialPaymentJson, UserInfo.PartialPayment.class);
            userInfo.setPartialPayment(partialPayment);
        }

        // DriverInfo is always set, even when every driver column is NULL, because readDriverInfo
        // builds one from whatever the row holds.
        userInfo.setDriverInfo(readDriverInfo(cursor));

        // The VoIP JSON is decoded only when present, so a missing account leaves the field at
        // UserInfo's default.
        String voipAccount = cursor.getString(cursor.getColumnIndex("voip_account"));
        if (voipAccount != null && !voipAccount.isEmpty())
            userInfo.setVoipAccount(new Gson().fromJson(voipAccount, UserInfo.VoipAccount.class));
        return userInfo;
    }

    /**
     * Returns every completed currency in cursor order. Returns null, not an empty list, when the
     * table has no rows.
     */
    public List<Currency2> getCurrenciesCompleted(SQLiteDatabase db) {
        ArrayList<Currency2> currencies = null;
        Cursor cursor = db.rawQuery("SELECT C_iso,C_symbol FROM CurrenciesCompleted", null);
        if (cursor.moveToFirst()) {
            currencies = new ArrayList<>();
            while (!cursor.isAfterLast()) {
                Currency2 currency = new Currency2();
                currency.setIso(cursor.getString(cursor.getColumnIndex("C_iso")));
                currency.setSymbol(cursor.getString(cursor.getColumnIndex("C_symbol")));
                currencies.add(currency);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return currencies;
    }

    /**
     * Decodes currencySelected with Gson, and returns null for an empty table or a NULL column.
     */
    public Currency2 getSelectedCurrency(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT currencySelected FROM User", null);
        Currency2 currency2 = null;
        if (cursor.moveToFirst())
            currency2 = new Gson().fromJson(cursor.getString(0), Currency2.class);
        cursor.close();
        return currency2;
    }

    /**
     * Adds the same millisecond suffix that saveUser adds. It only updates, so nothing is saved
     * without a User row.
     */
    public void updateAvatar(SQLiteDatabase db, String avatar) {
        ContentValues values = new ContentValues();
        values.put("avatar", avatar + "?&amp;" + System.currentTimeMillis());
        db.update("User", values, null, null);
    }

    /**
     * Update only: when there is no User row, the email is not saved.
     */
    public void updateEmail(SQLiteDatabase db, String email) {
        ContentValues values = new ContentValues();
        values.put("email", email);
        db.update("User", values, null, null);
    }

    /**
     * Encrypts the new password with the key built from the stored userId, so getPassword and
     * readUser can read it back. With no row the update changes nothing.
     */
    public void updatePassword(SQLiteDatabase db, String password) {
        ContentValues values = new ContentValues();
        String userId = getUserId(db);
        String newPassword = DeviceUtils.encrypt(password, userId + "68686868");
        values.put("mk", newPassword);
        db.update("User", values, null, null);
    }

    /**
     * A null language is ignored; otherwise it is written to an existing row only.
     */
    public void updateLanguage(SQLiteDatabase db, String language) {
        if (language == null) return;
        ContentValues values = new ContentValues();
        values.put("language", language);
        db.update("User", values, null, null);
    }

    /**
     * Saves the list as Gson JSON. A null list is ignored, and no row is ever inserted.
     */
    public void updateKeyLanguages(SQLiteDatabase db, List<KeyValueItem> keyLanguages) {
        if (keyLanguages == null) return;
        ContentValues values = new ContentValues();
        values.put("keyLanguages", new Gson().toJson(keyLanguages));
        db.update("User", values, null, null);
    }

    /**
     * Falls back to "en" when the table is empty or the column is NULL or empty.
     */
    public String getLanguage(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT language FROM User", null);
        String language = "en";
        if (cursor.moveToFirst()) {
            language = cursor.getString(0);
            language = language == null || language.isEmpty() ? "en" : language;
        }
        cursor.close();
        return language;
    }

    /**
     * Decodes through KeyLanguagesListType so that Gson rebuilds a typed list. Returns null when
     * no row exists or the column is NULL.
     */
    public List<KeyValueItem> getKeyLanguages(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT keyLanguages FROM User", null);
        List<KeyValueItem> keyLanguages = null;
        if (cursor.moveToFirst()) {
            keyLanguages = new Gson().fromJson(cursor.getString(0),
                    new KeyLanguagesListType().getType());
        }
        cursor.close();
        return keyLanguages;
    }

    /**
     * Returns 13 when there is no row or the text is NULL or empty. Otherwise it parses the stored
     * text, and Integer.parseInt throws NumberFormatException on a non-numeric value.
     */
    public int getLocationMode(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT locationMode FROM User", null);
        int locationMode = 13;
        if (cursor.moveToFirst()) {
            String locationModeStr = cursor.getString(0);
            locationMode = locationModeStr == null || locationModeStr.isEmpty() ? 13
                    : Integer.parseInt(locationModeStr);
        }
        cursor.close();
        return locationMode;
    }

    /**
     * A null mode is ignored. The Integer goes into a TEXT column, so SQLite keeps it as text (for
     * example "13"), which getLocationMode parses back.
     */
    public void updateLocationMode(SQLiteDatabase db, Integer locationMode) {
        if (locationMode == null) return;
        ContentValues values = new ContentValues();
        values.put("locationMode", locationMode);
        db.update("User", values, null, null);
    }

    /**
     * Update only, and a null status clears the column.
     */
    public void updateStripeConnectStatus(SQLiteDatabase db, String status) {
        ContentValues values = new ContentValues();
        values.put("stripeConnectStatus", status);
        db.update("User", values, null, null);
    }

    /**
     * Returns the decoded partial payment, or null for an empty table or NULL or empty JSON.
     */
    public UserInfo.PartialPayment getPartialPayment(final SQLiteDatabase db) {
        final Cursor cursor = db.rawQuery("SELECT partialPayment FROM User", null);
        final UserInfo.PartialPayment partialPayment;
        if (cursor.moveToFirst()) {
            final String partialPaymentJson = cursor.getString(0);
            if (partialPaymentJson != null && !partialPaymentJson.isEmpty()) { // Check if string is not null or empty then deserialize
                partialPayment = new Gson().fromJson(partialPaymentJson, UserInfo.PartialPayment.class);
            } else {
                partialPayment = null;
            }
        } else {
            partialPayment = null;
        }
        cursor.close();
        return partialPayment;
    }

    /**
     * Deletes every User row, since the where clause "1" is always true. Afterwards the
     * update-only setters do nothing until an upsert such as saveUser creates the row again.
     */
    public void clearUser(SQLiteDatabase db) {
        db.delete("User", "1", null);
    }

    /**
     * Upserts the token, so it can be saved before any other profile data exists.
     */
    public void updateDeviceToken(SQLiteDatabase db, String token) {
        ContentValues values = new ContentValues();
        values.put("deviceToken", token);
        if (db.update("User", values, null, null) == 0)
            db.insert("User", null, values);
    }

    /**
     * Upserts the six profile fields as given. Null arguments clear their columns, and the avatar
     * is stored without the millisecond suffix that saveUser and updateAvatar add.
     */
    public void saveProfile(SQLiteDatabase db, String firstName, String lastName, String email, String phone, String address, String avatar) {
        ContentValues values = new ContentValues();
        values.put("firstName", firstName);
        values.put("lastName", lastName);
        values.put("email", email);
        values.put("phone", phone);
        values.put("driverAddress", address);
        values.put("avatar", avatar);
        if (db.update("User", values, null, null) == 0)
            db.insert("User", null, values);
    }
}
