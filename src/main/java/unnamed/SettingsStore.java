/*
 * Stores a fleet's configuration in a local SQLCipher database and reads single settings back from
 * it. saveFleetInfo takes a whole FleetInfo object. It turns plain fields into FleetInfo columns,
 * stores nested setting objects as Gson JSON text, and rebuilds the PaymentMethod, Currencies and
 * CurrenciesFleet tables from its lists. Most getters run a one-column query on FleetInfo and look
 * only at the first row. They either convert the value directly or parse the JSON into a FleetInfo
 * nested type, and fall back to null, false, zero or another fixed default when the row or text is
 * missing. Most smaller setters rewrite one column with an update followed by an insert, so
 * FleetInfo has a row afterwards.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Reads and writes the fleet settings kept in the FleetInfo, PaymentMethod and currency tables.
 */
public final class SettingsStore {
    /**
     * Shared instance used by callers. The class declares no other field, so calls share only the
     * database handle each caller passes in.
     */
    public static final SettingsStore INSTANCE = new SettingsStore();

    /**
     * Parses the cash_wallet_setting JSON held in the first FleetInfo row, which
     * setCashWalletSetting writes. The result is null when the table has no row or the text is
     * null or empty, so callers must handle null.
     */
    public final CashWalletSetting getCashWalletSetting(SQLiteDatabase db) {
        CashWalletSetting setting = null;
        Cursor cursor = db.rawQuery("SELECT cash_wallet_setting FROM FleetInfo", null);
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (!TextUtils.isEmpty(data)) {
                setting = new Gson().fromJson(data, CashWalletSetting.class);
            }
        }
        cursor.close();
        return setting;
    }

    /**
     * Intercity counts as on only when intercityActive holds exactly 1. saveFleetInfo writes 1 or
     * 0 there from the Intercity enable flag. An empty table reads as off.
     */
    public final boolean isIntercityActive(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT intercityActive FROM FleetInfo", null);
        boolean active = cursor.moveToFirst() && cursor.getInt(0) == 1;
        cursor.close();
        return active;
    }

    /**
     * Walks every CurrenciesFleet row in cursor order and builds an ISO and symbol pair for each
     * one. It returns null rather than an empty list when the table has no rows, for example after
     * saveFleetInfo was given a null fleet currency list.
     */
    public final List<Currency2> getFleetCurrencies(SQLiteDatabase db) {
        ArrayList<Currency2> currencies = null;
        Cursor cursor = db.rawQuery("SELECT C_iso_fleet,C_symbol_fleet FROM CurrenciesFleet", null);
        if (cursor.moveToFirst()) {
            currencies = new ArrayList<>();
            // The loop depends on moveToFirst having placed the cursor on the first row.
            // isAfterLast turns true once moveToNext steps past the last row, which ends the walk.
            while (!cursor.isAfterLast()) {
                Currency2 currency = new Currency2();
                // Column indexes are looked up by name on each row, so the order of the SELECT
                // columns does not matter here.
                currency.setIso(cursor.getString(cursor.getColumnIndex("C_iso_fleet")));
                currency.setSymbol(cursor.getString(cursor.getColumnIndex("C_symbol_fleet")));
                currencies.add(currency);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return currencies;
    }

    /**
     * Marketplace counts as on only for the value 1. saveFleetInfo writes this column only when a
     * Marketplace object is present, so an update without one keeps the earlier value.
     */
    public final boolean isMarketplaceActive(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT marketplace_fleet FROM FleetInfo", null);
        boolean active = cursor.moveToFirst() && cursor.getInt(0) == 1;
        cursor.close();
        return active;
    }

    /**
     * Returns the stored screen text, or an empty string when FleetInfo has no row. saveFleetInfo
     * also turns a null marketplace default screen into an empty string.
     */
    public final String getDefaultScreen(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT default_screen FROM FleetInfo", null);
        String screen;
        if (cursor.moveToFirst()) {
            screen = cursor.getString(0);
        } else {
            screen = "";
        }
        cursor.close();
        return screen;
    }

    public final boolean isMartActive(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT mart_fleet FROM FleetInfo", null);
        boolean active = cursor.moveToFirst() && cursor.getInt(0) == 1;
        cursor.close();
        return active;
    }

    /**
     * Falls back to mode 1 only when FleetInfo has no row. Otherwise the stored integer is
     * returned unchanged.
     */
    public final int getDispatchingScreenMode(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT dispatchingScreenMode FROM FleetInfo", null);
        int mode = cursor.moveToFirst() ? cursor.getInt(0) : 1;
        cursor.close();
        return mode;
    }

    /**
     * Returns true only when every step of a chain holds: the voip JSON parses, isActive and
     * getDrvCallCC are true, the driver sub-object exists, and its getCallCCMobile is true. Any
     * failed step gives false. isDriverCallCcVoipEnabled and getSipCallCC parse the same column in
     * the same way and differ only in the last driver flag.
     */
    public final boolean isDriverCallCcMobileEnabled(SQLiteDatabase db) {
        FleetInfo.Voip voip = null;
        Cursor cursor = db.rawQuery("SELECT voip FROM FleetInfo", null);
        boolean enabled = false;
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (!TextUtils.isEmpty(data)) {
                voip = new Gson().fromJson(data, FleetInfo.Voip.class);
            }
        }
        cursor.close();
        // The flags are checked after the cursor is closed, because only the parsed object is
        // needed from here on.
        if (voip != null && voip.isActive() && voip.getDrvCallCC()) {
            FleetInfo.Voip.VoipDriver driver = voip.getDriver();
            if (driver != null && driver.getCallCCMobile()) {
                enabled = true;
            }
        }
        return enabled;
    }

    /**
     * Returns the stored alert integer, or 0 when there is no FleetInfo row.
     */
    public final int getDriverAppAlert(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT driverAppAlert FROM FleetInfo", null);
        int alert = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return alert;
    }

    /**
     * multiGateway is a text boolean: saveFleetInfo stores "true" or "false". Only the exact
     * lowercase string "true" counts, so an integer 1 in this column would read as false.
     */
    public final boolean isMultiGatewayEnabled(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT multiGateway FROM FleetInfo", null);
        boolean enabled = cursor.moveToFirst() ? "true".equals(cursor.getString(0)) : false;
        cursor.close();
        return enabled;
    }

    /**
     * Parses eventSetting into FleetInfo.Event, or returns null when there is no row or the text
     * is empty.
     */
    public final FleetInfo.Event getEventSetting(SQLiteDatabase db) {
        FleetInfo.Event event = null;
        Cursor cursor = db.rawQuery("SELECT eventSetting FROM FleetInfo", null);
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (!TextUtils.isEmpty(data)) {
                event = new Gson().fromJson(data, FleetInfo.Event.class);
            }
        }
        cursor.close();
        return event;
    }

    /**
     * Reads only the enable flag of the paymentLimit JSON. getPaymentLimitForCurrency parses the
     * same column for the amount per currency.
     */
    public final boolean isPaymentLimitEnabled(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT paymentLimit FROM FleetInfo", null);
        boolean enabled = false;
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (!TextUtils.isEmpty(data)) {
                enabled = new Gson().fromJson(data, FleetInfo.PaymentLimitation.class).getEnable();
            }
        }
        cursor.close();
        return enabled;
    }

    /**
     * Parses faceMaskAuth, which saveFleetInfo and setFaceMaskAuth write. Returns null when there
     * is no row or the text is empty.
     */
    public final FleetInfo.FaceMaskAuth getFaceMaskAuth(SQLiteDatabase db) {
        FleetInfo.FaceMaskAuth faceMaskAuth = null;
        Cursor cursor = db.rawQuery("SELECT faceMaskAuth FROM FleetInfo", null);
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (!TextUtils.isEmpty(data)) {
                faceMaskAuth = new Gson().fromJson(data, FleetInfo.FaceMaskAuth.class);
            }
        }
        cursor.close();
        return faceMaskAuth;
    }

    /**
     * A null or missing voip gives false. With a parsed voip whose getForApp is false, the result
     * is true no matter what the driver object holds. With getForApp true, the driver must exist
     * and getCallPassengerMobile must be true. Unlike the call-centre checks, voip.isActive is
     * never consulted here.
     */
    public final boolean isPassengerCallMobileEnabled(SQLiteDatabase db) {
        FleetInfo.Voip voip = null;
        Cursor cursor = db.rawQuery("SELECT voip FROM FleetInfo", null);
        boolean enabled = false;
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (!TextUtils.isEmpty(data)) {
                voip = new Gson().fromJson(data, FleetInfo.Voip.class);
            }
        }
        cursor.close();
        if (voip != null) {
            // the driver flag is only checked when the VoIP setting is meant for the app
            if (voip.getForApp()) {
                FleetInfo.Voip.VoipDriver driver = voip.getDriver();
                if (driver == null || !driver.getCallPassengerMobile()) {
                    // Leaves early while enabled is still false, so a missing driver or a driver
                    // whose passenger-mobile flag is off yields false.
                    return enabled;
                }
            }
            enabled = true;
        }
        return enabled;
    }

    /**
     * Returns the fleet name from the first row, or an empty string when the table is empty.
     */
    public final String getName(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT name FROM FleetInfo", null);
        String name;
        if (cursor.moveToFirst()) {
            name = cursor.getString(0);
        } else {
            name = "";
        }
        cursor.close();
        return name;
    }

    /**
     * Reads the driver flag from the SOSDefault JSON. The null check on the parsed object guards
     * against JSON text that parses to nothing. getSosDefaultPhone uses the same flag to decide
     * whether a phone number is returned.
     */
    public final boolean isSosDriverEnabled(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT SOSDefault FROM FleetInfo", null);
        boolean enabled = false;
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (!TextUtils.isEmpty(data)) {
                FleetInfo.SosSettings sos = new Gson().fromJson(data, FleetInfo.SosSettings.class);
                if (sos != null) {
                    enabled = sos.getDriver();
                }
            }
        }
        cursor.close();
        return enabled;
    }

    /**
     * Always returns a two-slot array: index 0 holds the website and index 1 the logo. Both slots
     * stay null when FleetInfo is empty, so callers can index the array without checking its
     * length but must handle null entries.
     */
    public final String[] getWebsiteAndLogo(SQLiteDatabase db) {
        String[] result = new String[2];
        Cursor cursor = db.rawQuery("select website,logo from FleetInfo", null);
        if (cursor.moveToFirst()) {
            result[0] = cursor.getString(0);
            result[1] = cursor.getString(1);
        }
        cursor.close();
        return result;
    }

    /**
     * A null Boolean inside generalSetting counts as false, so only an explicit true turns this
     * on. isIntercityShowPreferredTab and isIntercityShowRequestTab follow the same null-as-false
     * rule for their own fields.
     */
    public final boolean isShowTotalFareWithoutPromotionOnDriverApp(SQLiteDatabase db) {
        FleetInfo.GeneralSetting generalSetting = null;
        Cursor cursor = db.rawQuery("SELECT generalSetting FROM FleetInfo", null);
        boolean show = false;
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (!TextUtils.isEmpty(data)) {
                generalSetting = new Gson().fromJson(data, FleetInfo.GeneralSetting.class);
            }
        }
        cursor.close();
        if (generalSetting != null) {
            Boolean showTotalFareWithoutPromotionOnDriverApp = generalSetting.getShowTotalFareWithoutPromotionOnDriverApp();
            if (showTotalFareWithoutPromotionOnDriverApp == null ? false
                    : showTotalFareWithoutPromotionOnDriverApp.booleanValue()) {
                show = true;
            }
        }
        return show;
    }

    /**
     * The WHERE clause compares forceOpen with the text "true", which matches how saveFleetInfo
     * stores that flag. When forceOpen is "false" or the table is empty, no row matches and the
     * result is -1. For example, forceOpen "false" with forceOpenValue 5 still yields -1.
     */
    public final int getForceOpenValue(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT forceOpenValue FROM FleetInfo WHERE forceOpen=?", new String[]{"true"});
        int value = cursor.moveToFirst() ? cursor.getInt(0) : -1;
        cursor.close();
        return value;
    }

    /**
     * The SQL already filters on P_isActive = 1 and on type cash. The row mapped by
     * readPaymentMethod is then checked again for type and active state. Only the first matching
     * row is looked at, and no row gives false.
     */
    public final boolean isCashPaymentActive(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT * FROM PaymentMethod WHERE P_isActive = 1 AND P_type = ?", new String[]{"cash"});
        boolean active;
        if (cursor.moveToFirst()) {
            PaymentMethod paymentMethod = readPaymentMethod(cursor);
            if (Objects.equals(paymentMethod.getType(), "cash")) {
                active = paymentMethod.isActive();
            } else {
                active = false;
            }
        } else {
            active = false;
        }
        cursor.close();
        return active;
    }

    /**
     * Returns the whole generalSetting object, or null. Several boolean getters below parse the
     * same column themselves instead of calling this method.
     */
    public final FleetInfo.GeneralSetting getGeneralSetting(SQLiteDatabase db) {
        FleetInfo.GeneralSetting generalSetting = null;
        Cursor cursor = db.rawQuery("SELECT generalSetting FROM FleetInfo", null);
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (!TextUtils.isEmpty(data)) {
                generalSetting = new Gson().fromJson(data, FleetInfo.GeneralSetting.class);
            }
        }
        cursor.close();
        return generalSetting;
    }

    /**
     * documentMenu is a text boolean written by saveFleetInfo, so only "true" enables it.
     */
    public final boolean isDocumentMenuEnabled(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT documentMenu FROM FleetInfo", null);
        boolean enabled = cursor.moveToFirst() ? "true".equals(cursor.getString(0)) : false;
        cursor.close();
        return enabled;
    }

    /**
     * googleAddress is an integer written by both saveFleetInfo and updateDriverAppFlags. The
     * result is 0 when there is no row.
     */
    public final int getGoogleAddress(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT googleAddress FROM FleetInfo", null);
        int value = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return value;
    }

    /**
     * saveFleetInfo fills enableDriverDeduc from the fleet's driver deposit flag as "true" or
     * "false". This method returns true only for "true".
     */
    public final boolean isDriverDeductionEnabled(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT enableDriverDeduc FROM FleetInfo", null);
        boolean enabled = cursor.moveToFirst() ? "true".equals(cursor.getString(0)) : false;
        cursor.close();
        return enabled;
    }

    /**
     * Returns null when there is no row or the stored key text is empty. Otherwise the text is
     * decrypted with DeviceUtils.decrypt, using a secret built from the current user id.
     */
    public final String getGoogleApiKey(SQLiteDatabase db) {
        String apiKey = null;
        Cursor cursor = db.rawQuery("SELECT googleKey FROM FleetInfo", null);
        if (cursor.moveToFirst()) {
            String key = cursor.getString(0);
            if (!TextUtils.isEmpty(key)) {
                // the stored key is encrypted with a secret derived from the user id
                String userId = UserDao.INSTANCE.getUserId(db);
                // Throws NullPointerException when UserDao has no user id, so the user record must
                // be stored in the same database before a non-empty key is read.
                Objects.requireNonNull(userId);
                apiKey = DeviceUtils.decrypt(key, userId + "68686868");
            }
        }
        cursor.close();
        return apiKey;
    }

    /**
     * driverSettlement is a text boolean written by saveFleetInfo.
     */
    public final boolean isDriverSettlementEnabled(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT driverSettlement FROM FleetInfo", null);
        boolean enabled = cursor.moveToFirst() ? "true".equals(cursor.getString(0)) : false;
        cursor.close();
        return enabled;
    }

    /**
     * The default of 60 holds in every fallback case: no row, empty text, JSON that parses to
     * null, or a heat map without intervalHeatmap. For example, a stored heatMap whose interval is
     * missing returns 60.
     */
    public final int getHeatMapInterval(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT heatMap FROM FleetInfo", null);
        int interval = 60;
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (!TextUtils.isEmpty(data)) {
                FleetInfo.HeatMap heatMap = new Gson().fromJson(data, FleetInfo.HeatMap.class);
                if (heatMap != null) {
                    Integer intervalHeatmap = heatMap.getIntervalHeatmap();
                    if (intervalHeatmap != null) {
                        interval = intervalHeatmap;
                    }
                }
            }
        }
        cursor.close();
        return interval;
    }

    /**
     * enableTransactionFee is a text boolean, so only "true" enables it.
     */
    public final boolean isTransactionFeeEnabled(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT enableTransactionFee FROM FleetInfo", null);
        boolean enabled = cursor.moveToFirst() ? "true".equals(cursor.getString(0)) : false;
        cursor.close();
        return enabled;
    }

    /**
     * Finds the limit whose currency ISO equals currencyIso, ignoring case, through Kotlin's
     * equals with ignoreCase set to true. The loop never breaks, so the last match wins: entries
     * "usd" 100 and "USD" 200 asked for "USD" return 200. No row, no list or no match all give
     * 0.0.
     */
    public final double getPaymentLimitForCurrency(SQLiteDatabase db, String currencyIso) {
        Cursor cursor = db.rawQuery("SELECT paymentLimit FROM FleetInfo", null);
        double limit = 0.0;
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            FleetInfo.PaymentLimitation paymentLimitation = new Gson().fromJson(data, FleetInfo.PaymentLimitation.class);
            List<CurrencyLimit> limitationByCurrencies = paymentLimitation != null
                    ? paymentLimitation.getLimitationByCurrencies() : null;
            if (limitationByCurrencies != null) {
                for (CurrencyLimit currencyLimit : limitationByCurrencies) {
                    if (kotlin.text.StringsKt.equals(currencyIso, currencyLimit.getCurrencyISO(), true)) {
                        limit = currencyLimit.getValue();
                    }
                }
            }
        }
        cursor.close();
        return limit;
    }

    /**
     * switchMap is a text boolean, so only "true" enables it.
     */
    public final boolean isSwitchMapEnabled(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT switchMap FROM FleetInfo", null);
        boolean enabled = cursor.moveToFirst() ? "true".equals(cursor.getString(0)) : false;
        cursor.close();
        return enabled;
    }

    /**
     * Maps every active PaymentMethod row, in cursor order, through readPaymentMethod. Returns
     * null rather than an empty list when no row is active.
     */
    public final List<PaymentMethod> getActivePaymentMethods(SQLiteDatabase db) {
        ArrayList<PaymentMethod> paymentMethods = null;
        Cursor cursor = db.rawQuery("SELECT * FROM PaymentMethod WHERE P_isActive = 1", null);
        if (cursor.moveToFirst()) {
            paymentMethods = new ArrayList<>();
            while (!cursor.isAfterLast()) {
                paymentMethods.add(readPaymentMethod(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return paymentMethods;
    }

    /**
     * A missing row, empty text or a null autoTranslation value all give false. Unlike the similar
     * generalSetting checks, the parsed object is read before the cursor is closed.
     */
    public final boolean isAutoTranslationEnabled(SQLiteDatabase db) {
        FleetInfo.GeneralSetting generalSetting = null;
        Cursor cursor = db.rawQuery("SELECT generalSetting FROM FleetInfo", null);
        boolean enabled = false;
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (!TextUtils.isEmpty(data)) {
                generalSetting = new Gson().fromJson(data, FleetInfo.GeneralSetting.class);
            }
            if (generalSetting != null) {
                Boolean autoTranslation = generalSetting.getAutoTranslation();
                if (autoTranslation != null) {
                    enabled = autoTranslation;
                }
            }
        }
        cursor.close();
        return enabled;
    }

    /**
     * Hands the raw localNotify text to LocalNotification.Companion.parse. Returns null when there
     * is no row or the text is empty.
     */
    public final ArrayList<LocalNotification> getLocalNotifications(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT localNotify FROM FleetInfo", null);
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (!TextUtils.isEmpty(data)) {
                // The cursor is closed here because the early return skips the close at the end of
                // the method.
                cursor.close();
                return LocalNotification.Companion.parse(data);
            }
        }
        cursor.close();
        return null;
    }

    /**
     * Transport counts as on only for the stored value 1, which saveFleetInfo writes from the
     * Transport enable flag.
     */
    public final boolean isTransportActive(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT transportActive FROM FleetInfo", null);
        boolean active = cursor.moveToFirst() && cursor.getInt(0) == 1;
        cursor.close();
        return active;
    }

    /**
     * Returns the masked phone text from the first row, or null when FleetInfo is empty.
     */
    public final String getMaskedPhoneNumber(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT maskedPhoneNumber FROM FleetInfo", null);
        String phone = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return phone;
    }

    /**
     * Parses the drvApp JSON and reads its useSlider flag. isShowNavigationLineOnMap,
     * getZoomCameraInterval2, isAllowDriverReviewCustomer and getDrvApp each parse the same column
     * on their own.
     */
    public final boolean isUseSlider(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT drvApp FROM FleetInfo", null);
        boolean useSlider = false;
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (data != null && data.length() != 0) {
                useSlider = new Gson().fromJson(data, FleetInfo.DrvApp.class).getUseSlider();
            }
        }
        cursor.close();
        return useSlider;
    }

    /**
     * saveFleetInfo stores maximumBookAhead as an Integer, and it is read back here as a long. The
     * result is 0 when there is no row.
     */
    public final long getMaximumBookAhead(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT maximumBookAhead FROM FleetInfo", null);
        long bookAhead = cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        cursor.close();
        return bookAhead;
    }

    /**
     * Uses the same chain as isDriverCallCcMobileEnabled: an active voip, getDrvCallCC and an
     * existing driver. The last check is getCallCCVoip instead of the mobile flag.
     */
    public final boolean isDriverCallCcVoipEnabled(SQLiteDatabase db) {
        FleetInfo.Voip voip = null;
        Cursor cursor = db.rawQuery("SELECT voip FROM FleetInfo", null);
        boolean enabled = false;
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (!TextUtils.isEmpty(data)) {
                voip = new Gson().fromJson(data, FleetInfo.Voip.class);
            }
        }
        cursor.close();
        if (voip != null && voip.isActive() && voip.getDrvCallCC()) {
            FleetInfo.Voip.VoipDriver driver = voip.getDriver();
            if (driver != null && driver.getCallCCVoip()) {
                enabled = true;
            }
        }
        return enabled;
    }

    /**
     * Parses the noShow JSON into NoShow, or returns null when the text is missing.
     */
    public final NoShow getNoShow(SQLiteDatabase db) {
        NoShow noShow = null;
        Cursor cursor = db.rawQuery("SELECT noShow FROM FleetInfo", null);
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (!TextUtils.isEmpty(data)) {
                noShow = new Gson().fromJson(data, NoShow.class);
            }
        }
        cursor.close();
        return noShow;
    }

    /**
     * Needs voip.getForApp to be true and the driver's getCallPassengerVoip to be true. In
     * isPassengerCallMobileEnabled, by contrast, getForApp false returns true, so the two
     * passenger checks can disagree for the same stored voip.
     */
    public final boolean isPassengerCallVoipEnabled(SQLiteDatabase db) {
        FleetInfo.Voip voip = null;
        Cursor cursor = db.rawQuery("SELECT voip FROM FleetInfo", null);
        boolean enabled = false;
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (!TextUtils.isEmpty(data)) {
                voip = new Gson().fromJson(data, FleetInfo.Voip.class);
            }
        }
        cursor.close();
        if (voip != null && voip.getForApp()) {
            FleetInfo.Voip.VoipDriver driver = voip.getDriver();
            if (driver != null && driver.getCallPassengerVoip()) {
                enabled = true;
            }
        }
        return enabled;
    }

    /**
     * Builds a PaymentMethod from the row the cursor is on and never moves the cursor, so callers
     * position and advance it. The cursor must include every column named here, which SELECT * on
     * PaymentMethod does. Integer flags become true when greater than 0. Column names mirror
     * toContentValues, so a renamed column must change in both places.
     */
    public final PaymentMethod readPaymentMethod(Cursor cursor) {
        PaymentMethod paymentMethod = new PaymentMethod();
        paymentMethod.setType(cursor.getString(cursor.getColumnIndex("P_type")));
        paymentMethod.setGateway(cursor.getString(cursor.getColumnIndex("P_gateway")));
        paymentMethod.setActive(cursor.getInt(cursor.getColumnIndex("P_isActive")) > 0);
        paymentMethod.setRequireEmail(cursor.getInt(cursor.getColumnIndex("p_require_email")) > 0);
        paymentMethod.setZipCode(cursor.getInt(cursor.getColumnIndex("p_zipCode")) > 0);
        paymentMethod.setRequireName(cursor.getInt(cursor.getColumnIndex("p_require_name")) > 0);
        paymentMethod.setChargeExtraType(cursor.getString(cursor.getColumnIndex("chargeExtraType")));
        paymentMethod.setChargeExtraAmount(cursor.getDouble(cursor.getColumnIndex("chargeExtraAmount")));
        // Supported methods are stored as a Gson JSON list. The TypeToken carries the ArrayList of
        // SupportMethod element type that Gson needs to build the typed list.
        paymentMethod.setSupportedMethods((ArrayList) new Gson().fromJson(
                cursor.getString(cursor.getColumnIndex("p_support_methods")),
                new TypeToken<ArrayList<SupportMethod>>() {
                }.getType()));
        paymentMethod.setDrvApp(cursor.getInt(cursor.getColumnIndex("p_drvApp")) > 0);
        paymentMethod.setUseCheckoutPage(cursor.getInt(cursor.getColumnIndex("p_useCheckoutPage")) > 0);
        paymentMethod.setTopupIcon(cursor.getString(cursor.getColumnIndex("p_iconUrl")));
        paymentMethod.setLabel(cursor.getString(cursor.getColumnIndex("p_label")));
        return paymentMethod;
    }

    /**
     * Parses the limitDistanceArrived column, which saveFleetInfo fills from
     * getLimitRadiusDriverCanArriveAndPickup. Returns null when the text is missing or empty.
     */
    public final FleetInfo.LimitRadius getGeneralSettingModel(SQLiteDatabase db) {
        FleetInfo.LimitRadius model = null;
        Cursor cursor = db.rawQuery("SELECT limitDistanceArrived FROM FleetInfo", null);
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (data != null && data.length() != 0) {
                model = new Gson().fromJson(data, FleetInfo.LimitRadius.class);
            }
        }
        cursor.close();
        return model;
    }

    /**
     * Returns the first PaymentMethod row whose type equals p_TYPE exactly, or null when none
     * does. The cursor is closed on both paths.
     */
    public final PaymentMethod getPaymentMethodByType(SQLiteDatabase db, String p_TYPE) {
        Cursor cursor = db.rawQuery("SELECT * FROM PaymentMethod WHERE P_type = ?", new String[]{p_TYPE});
        if (cursor.moveToFirst()) {
            PaymentMethod paymentMethod = readPaymentMethod(cursor);
            cursor.close();
            return paymentMethod;
        }
        cursor.close();
        return null;
    }

    /** Returns 1 when the configured map tile provider is not Google, else 0. */
    public final int isMapTileNotGoogle(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT mapSetting FROM FleetInfo", null);
        String mapTile;
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            // Three cases end as "google": no usable text, JSON whose mapTile is null, and (in the
            // else branch) no row at all. The final comparison is case-sensitive, so a stored
            // "Google" returns 1.
            if (data == null || data.length() == 0
                    || (mapTile = new Gson().fromJson(data, FleetInfo.Map2.class).getMapTile()) == null) {
                mapTile = "google";
            }
        } else {
            mapTile = "google";
        }
        cursor.close();
        return !Objects.equals(mapTile, "google") ? 1 : 0;
    }

    /**
     * Turns a PaymentMethod into a PaymentMethod table row, the reverse of readPaymentMethod.
     * Booleans become 1 or 0 and supported methods become JSON. saveFleetInfo and
     * setPaymentMethods call it once for each method they insert.
     */
    public final ContentValues toContentValues(PaymentMethod paymentMethod) {
        ContentValues values = new ContentValues();
        values.put("P_type", paymentMethod.getType());
        values.put("P_isActive", Integer.valueOf(paymentMethod.isActive() ? 1 : 0));
        values.put("p_zipCode", Integer.valueOf(paymentMethod.isZipCodeShow() ? 1 : 0));
        values.put("p_require_email", Integer.valueOf(paymentMethod.getRequireEmail() ? 1 : 0));
        values.put("p_require_name", Integer.valueOf(paymentMethod.getRequireName() ? 1 : 0));
        values.put("P_gateway", paymentMethod.getGateway());
        values.put("chargeExtraType", paymentMethod.getChargeExtraType());
        values.put("chargeExtraAmount", Double.valueOf(paymentMethod.getChargeExtraAmount()));
        values.put("p_support_methods", new Gson().toJson(paymentMethod.getSupportedMethods()));
        values.put("p_drvApp", Integer.valueOf(paymentMethod.getDrvApp() ? 1 : 0));
        values.put("p_useCheckoutPage", Integer.valueOf(paymentMethod.getUseCheckoutPage() ? 1 : 0));
        values.put("p_iconUrl", paymentMethod.getTopupIcon());
        values.put("p_label", paymentMethod.getLabel());
        return values;
    }

    /**
     * Returns a boxed Double that is null only when FleetInfo has no row, so callers can tell an
     * empty table from a stored value. setMaxDispatchDistance writes this column.
     */
    public final Double getMaxDispatchDistance(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT maxDispatchDistance FROM FleetInfo", null);
        Double distance = cursor.moveToFirst() ? Double.valueOf(cursor.getDouble(0)) : null;
        cursor.close();
        return distance;
    }

    public final String getPhone(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT phone FROM FleetInfo", null);
        String phone = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return phone;
    }

    /**
     * Hands the raw column text, null included, to CurrencyLimit.Companion.parse.
     * getMaxTransferByCurrencies, getWarningByCurrencies and getAllowanceByCurrencies work the
     * same way on their own columns. The result is null when there is no row.
     */
    public final List<CurrencyLimit> getMaxTopupDriverByCurrencies(SQLiteDatabase db) {
        List<CurrencyLimit> limits = null;
        Cursor cursor = db.rawQuery("SELECT maxTopupDriverByCurrencies FROM FleetInfo", null);
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            limits = CurrencyLimit.Companion.parse(data);
        }
        cursor.close();
        return limits;
    }

    /**
     * licensePlate holds "true" or "false" text, written by saveFleetInfo and
     * updateDriverAppFlags. Objects.equals also covers a NULL column.
     */
    public final boolean isLicensePlateEnabled(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT licensePlate FROM FleetInfo", null);
        boolean enabled = cursor.moveToFirst()
                ? Objects.equals(cursor.getString(cursor.getColumnIndex("licensePlate")), "true")
                : false;
        cursor.close();
        return enabled;
    }

    public final List<CurrencyLimit> getMaxTransferByCurrencies(SQLiteDatabase db) {
        List<CurrencyLimit> limits = null;
        Cursor cursor = db.rawQuery("SELECT maxTransferByCurrencies FROM FleetInfo", null);
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            limits = CurrencyLimit.Companion.parse(data);
        }
        cursor.close();
        return limits;
    }

    /**
     * A missing row, empty text and a stored setting that is disabled all return null, so callers
     * cannot tell a disabled setting from an absent one.
     */
    public final FleetInfo.PlaybackSetting getPlaybackSetting(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT playbackSetting FROM FleetInfo", null);
        String data;
        FleetInfo.PlaybackSetting setting;
        if (cursor.moveToFirst() && !TextUtils.isEmpty(data = cursor.getString(0))) {
            setting = new Gson().fromJson(data, FleetInfo.PlaybackSetting.class);
        } else {
            setting = null;
        }
        cursor.close();
        // only an enabled playback setting is returned
        return setting != null && setting.getEnable() ? setting : null;
    }

    /**
     * saveFleetInfo writes meetDriverPayTo only when the value is non-null. The result is 0 when
     * there is no row.
     */
    public final int getMeetDriverPayTo(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT meetDriverPayTo FROM FleetInfo", null);
        int payTo = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return payTo;
    }

    /**
     * Parses acceptAnotherTransportReservation JSON, or returns null when the text is missing or
     * empty.
     */
    public final FleetInfo.AcceptAnotherTransportReservation getAcceptAnotherTransportReservation(SQLiteDatabase db) {
        FleetInfo.AcceptAnotherTransportReservation reservation = null;
        Cursor cursor = db.rawQuery("SELECT acceptAnotherTransportReservation FROM FleetInfo", null);
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (data != null && data.length() != 0) {
                reservation = new Gson().fromJson(data, FleetInfo.AcceptAnotherTransportReservation.class);
            }
        }
        cursor.close();
        return reservation;
    }

    /**
     * Returns a boxed value that is null when there is no row, the text is empty, or the general
     * setting holds no trip time range.
     */
    public final Double getIntercityTripTimeRange(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT generalSetting FROM FleetInfo", null);
        String data;
        FleetInfo.GeneralSetting generalSetting;
        if (cursor.moveToFirst() && !TextUtils.isEmpty(data = cursor.getString(0))) {
            generalSetting = new Gson().fromJson(data, FleetInfo.GeneralSetting.class);
        } else {
            generalSetting = null;
        }
        cursor.close();
        return generalSetting != null ? generalSetting.getIntercityTripTimeRange() : null;
    }

    /**
     * Parses paymentFailed JSON, or returns null when the text is missing or empty.
     */
    public final FleetInfo.PaymentFailed getPaymentFailed(SQLiteDatabase db) {
        FleetInfo.PaymentFailed paymentFailed = null;
        Cursor cursor = db.rawQuery("SELECT paymentFailed FROM FleetInfo", null);
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (data != null && data.length() != 0) {
                paymentFailed = new Gson().fromJson(data, FleetInfo.PaymentFailed.class);
            }
        }
        cursor.close();
        return paymentFailed;
    }

    /**
     * Writes by update only. A null about is ignored, and on an empty table nothing is stored
     * because no insert follows. saveFleetInfo also writes this column.
     */
    public final void setAboutSetting(SQLiteDatabase db, FleetInfo.About about) {
        if (about != null) {
            ContentValues values = new ContentValues();
            values.put("aboutSetting", new Gson().toJson(about));
            db.update("FleetInfo", values, null, null);
        }
    }

    /**
     * The column name is one of two fixed literals: staticKeyQUp when useQUp is true, else
     * staticKey. saveFleetInfo fills them from getPublicKeyQUp and getPublicKey. Returns null when
     * there is no row.
     */
    public final String getStaticKey(SQLiteDatabase db, boolean useQUp) {
        Cursor cursor = db.rawQuery("SELECT " + (useQUp ? "staticKeyQUp" : "staticKey") + " FROM FleetInfo", null);
        String key = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return key;
    }

    /**
     * Writes by update only, so nothing is stored when FleetInfo has no row.
     */
    public final void setFaceMaskAuth(SQLiteDatabase db, FleetInfo.FaceMaskAuth faceMaskAuth) {
        ContentValues values = new ContentValues();
        values.put("faceMaskAuth", new Gson().toJson(faceMaskAuth));
        db.update("FleetInfo", values, null, null);
    }

    /**
     * The update has no where clause, so it changes every FleetInfo row. The insert runs only when
     * the update changed zero rows, that is when the table is empty, and creates a row with only
     * banking_setting set.
     */
    public final void setBankingSetting(SQLiteDatabase db, BankingSetting bankingSetting) {
        ContentValues values = new ContentValues();
        values.put("banking_setting", new Gson().toJson(bankingSetting));
        if (db.update("FleetInfo", values, null, null) == 0) {
            db.insert("FleetInfo", null, values);
        }
    }

    /**
     * Parses referralModel JSON into a Booking. setReferralModel writes this column.
     */
    public final Booking getReferralModel(SQLiteDatabase db) {
        Booking referralModel = null;
        Cursor cursor = db.rawQuery("SELECT referralModel FROM FleetInfo", null);
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (!TextUtils.isEmpty(data)) {
                referralModel = new Gson().fromJson(data, Booking.class);
            }
        }
        cursor.close();
        return referralModel;
    }

    /**
     * Shows the fare only when the stored integer is exactly 1. No row gives 0 and so false.
     */
    public final boolean isShowFare(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT showFare FROM FleetInfo", null);
        int showFare = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return showFare == 1;
    }

    /**
     * Uses the same update-then-insert pattern as setBankingSetting, on the cash_wallet_setting
     * column.
     */
    public final void setCashWalletSetting(SQLiteDatabase db, CashWalletSetting cashWalletSetting) {
        ContentValues values = new ContentValues();
        values.put("cash_wallet_setting", new Gson().toJson(cashWalletSetting));
        if (db.update("FleetInfo", values, null, null) == 0) {
            db.insert("FleetInfo", null, values);
        }
    }

    public final String getReferralDomain(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT referralDomain FROM FleetInfo", null);
        String domain = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return domain;
    }

    /**
     * Reads showIncomingRequest from the generalSetting JSON. Returns false when there is no row
     * or the text is empty.
     */
    public final boolean isShowIncomingRequest(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT generalSetting FROM FleetInfo", null);
        boolean show = false;
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (data != null && data.length() != 0) {
                show = new Gson().fromJson(data, FleetInfo.GeneralSetting.class).getShowIncomingRequest();
            }
        }
        cursor.close();
        return show;
    }

    /**
     * Returns without any write when fleetInfo is null. Otherwise it upserts one FleetInfo row and
     * then replaces the payment and currency tables. Optional objects are added to the values only
     * when non-null, so on an update the columns they would fill keep their earlier values. On the
     * first insert those columns stay empty.
     */
    public final void saveFleetInfo(SQLiteDatabase db, FleetInfo fleetInfo) {
        if (fleetInfo == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("fleetId", fleetInfo.getFleetId());
        values.put("unitDistance", fleetInfo.getUnitDistance());
        values.put("name", fleetInfo.getName());
        values.put("phone", fleetInfo.getPhone());
        values.put("driverAppAlert", Double.valueOf(fleetInfo.getDriverAppAlert()));
        values.put("maskedPhoneNumber", fleetInfo.getMaskedPhoneNumber());
        values.put("staticKey", fleetInfo.getPublicKey());
        values.put("staticKeyQUp", fleetInfo.getPublicKeyQUp());
        values.put("googleAddress", Integer.valueOf(fleetInfo.getGoogleAddress()));
        values.put("referralDomain", fleetInfo.getReferralDomain());
        values.put("logo", fleetInfo.getLogo());
        values.put("fleet_emailsupport", fleetInfo.getEmailSupport());
        // Nested objects are stored as Gson JSON text, and each matching getter parses them with
        // the same FleetInfo type.
        if (fleetInfo.getSupportSocial() != null) {
            values.put("FLEET_supportSocial", new Gson().toJson(fleetInfo.getSupportSocial()));
        }
        if (fleetInfo.getSocialSetting() != null) {
            values.put("socialSetting", new Gson().toJson(fleetInfo.getSocialSetting()));
        }
        values.put("website", fleetInfo.getWebsite());
        values.put("multipleOptions", Integer.valueOf(fleetInfo.getMultipleOptions()));
        values.put("accept", fleetInfo.getAccept());
        // The arrive object is fetched once and reused for both A_value and A_isLimited. Both
        // columns are skipped when it is null.
        Arrive arrive = fleetInfo.getArrive();
        if (arrive != null) {
            values.put("A_value", Integer.valueOf(arrive.getValue()));
        }
        values.put("forceOpenValue", Integer.valueOf(fleetInfo.getForceOpenValue()));
        values.put("googleKey", fleetInfo.getGoogleApiKey());
        // Booleans in this method use two encodings. Some columns get "true" or "false" text, read
        // back by string comparison. Others get 1 or 0, read back with getInt. A getter must match
        // its column: referralActive is text, and isReferralActive compares it with "true".
        values.put("referralActive", fleetInfo.getReferralActive() ? "true" : "false");
        values.put("cashExcessFlow", fleetInfo.getCashExcessFlow() ? "true" : "false");
        // These integer flags are read by getters that test getInt greater than 0, such as
        // isContactLessChange and isAllowDrvTopupPaxViaCreditWallet.
        values.put("contactLessChange", Integer.valueOf(fleetInfo.getContactLessChange() ? 1 : 0));
        values.put("allowDrvTopupPaxViaCreditWallet",
                Integer.valueOf(fleetInfo.getAllowDrvTopupPaxViaCreditWallet() ? 1 : 0));
        values.put("allowDrvTopupDriverViaCreditWallet",
                Integer.valueOf(fleetInfo.getAllowDrvTopupDriverViaCreditWallet() ? 1 : 0));
        values.put("cancelPolicyNow", Integer.valueOf(fleetInfo.getCancelPolicyNow() ? 1 : 0));
        values.put("cancelPolicyRv", Integer.valueOf(fleetInfo.getCancelPolicyRv() ? 1 : 0));
        values.put("allowCreateBookingEstimateGtBalance",
                Integer.valueOf(fleetInfo.getAllowCreateBookingEstimateGtBalance() ? 1 : 0));
        values.put("allowPaxCreateBookingEstimateGtBalance",
                Integer.valueOf(fleetInfo.getAllowPaxCreateBookingEstimateGtBalance() ? 1 : 0));
        values.put("allowPaxCreateBookingWhenWalletIsZero",
                Integer.valueOf(fleetInfo.getAllowPaxCreateBookingWhenWalletIsZero() ? 1 : 0));
        values.put("forceCreditCardToCreateBooking",
                Integer.valueOf(fleetInfo.getForceCreditCardToCreateBooking() ? 1 : 0));
        values.put("creditExcessFlow", Integer.valueOf(fleetInfo.getCreditExcessFlow() ? 1 : 0));
        values.put("carHailing", fleetInfo.getCarHailing() ? "true" : "false");
        values.put("standInQueue", fleetInfo.getStandInQueue() ? "true" : "false");
        values.put("hardwareMeter", fleetInfo.getHardwareMeter() ? "true" : "false");
        values.put("licensePlate", fleetInfo.getLicensePlate() ? "true" : "false");
        values.put("editAvatar", fleetInfo.getEditAvatar() ? "true" : "false");
        if (arrive != null) {
            values.put("A_isLimited", arrive.isLimited() ? "true" : "false");
        }
        values.put("format24Hour", fleetInfo.getFormat24Hour() ? "true" : "false");
        values.put("showEnterCard", fleetInfo.getShowEnterCard() ? "true" : "false");
        values.put("driverSettlement", fleetInfo.getDriverSettlement() ? "true" : "false");
        values.put("enableTransactionFee", fleetInfo.getEnableTransactionFee() ? "true" : "false");
        // enableDriverDeduc takes the driver deposit flag, and isDriverDeductionEnabled reads it
        // back.
        values.put("enableDriverDeduc", fleetInfo.getDriverDeposit() ? "true" : "false");
        values.put("switchMap", fleetInfo.getSwitchMap() ? "true" : "false");
        values.put("showPromo", fleetInfo.getShowPromo() ? "true" : "false");
        values.put("documentMenu", fleetInfo.getDocumentMenu() ? "true" : "false");
        values.put("multiGateway", fleetInfo.getMultiGateway() ? "true" : "false");
        values.put("forceOpen", fleetInfo.getForceOpen() ? "true" : "false");
        // cancelWOD takes getStopDispatchCancelByDrv, and isCancelWod reads it back.
        values.put("cancelWOD", fleetInfo.getStopDispatchCancelByDrv() ? "true" : "false");
        values.put("maximumBookAhead", Integer.valueOf(fleetInfo.getMaximumBookAhead()));
        values.put("dispatchingScreenMode", Integer.valueOf(fleetInfo.getDispatchingScreenMode()));
        values.put("drvCallPaxBookConfirmReservation",
                !fleetInfo.getDrvCallPaxBookConfirmReservation() ? "false" : "true");
        FleetInfo.Passenger passenger = fleetInfo.getPassenger();
        if (passenger != null) {
            // drvRating is stored as an integer. isDriverRatingEnabled compares its text form with
            // "1", so a stored 2 reads as disabled.
            values.put("drvRating", Integer.valueOf(passenger.getDrvRating()));
        }
        if (fleetInfo.getAbout() != null) {
            values.put("aboutSetting", new Gson().toJson(fleetInfo.getAbout()));
        }
        if (fleetInfo.getSOS() != null) {
            values.put("SOSDefault", new Gson().toJson(fleetInfo.getSOS()));
        }
        if (fleetInfo.getHeatMap() != null) {
            values.put("heatMap", new Gson().toJson(fleetInfo.getHeatMap()));
        }
        if (fleetInfo.getNoShow() != null) {
            values.put("noShow", new Gson().toJson(fleetInfo.getNoShow()));
        }
        if (fleetInfo.getPaymentLimitation() != null) {
            values.put("paymentLimit", new Gson().toJson(fleetInfo.getPaymentLimitation()));
        }
        if (fleetInfo.getMinimumByCurrencies() != null) {
            values.put("minimumByCurrencies", new Gson().toJson(fleetInfo.getMinimumByCurrencies()));
        }
        if (fleetInfo.getWarningByCurrencies() != null) {
            values.put("warningByCurrencies", new Gson().toJson(fleetInfo.getWarningByCurrencies()));
        }
        if (fleetInfo.getMaxTransferByCurrencies() != null) {
            values.put("maxTransferByCurrencies", new Gson().toJson(fleetInfo.getMaxTransferByCurrencies()));
        }
        if (fleetInfo.getAllowanceByCurrencies() != null) {
            values.put("allowanceByCurrencies", new Gson().toJson(fleetInfo.getAllowanceByCurrencies()));
        }
        if (fleetInfo.getMaxTopupDriverByCurrencies() != null) {
            values.put("maxTopupDriverByCurrencies", new Gson().toJson(fleetInfo.getMaxTopupDriverByCurrencies()));
        }
        if (fleetInfo.getGeneralSetting() != null) {
            values.put("generalSetting", new Gson().toJson(fleetInfo.getGeneralSetting()));
        }
        if (fleetInfo.getEvent() != null) {
            values.put("eventSetting", new Gson().toJson(fleetInfo.getEvent()));
        }
        if (fleetInfo.getServiceTypes() != null) {
            values.put("serviceTypes", new Gson().toJson(fleetInfo.getServiceTypes()));
        }
        if (fleetInfo.getFaceMaskAuth() != null) {
            values.put("faceMaskAuth", new Gson().toJson(fleetInfo.getFaceMaskAuth()));
        }
        if (fleetInfo.getVoip() != null) {
            values.put("voip", new Gson().toJson(fleetInfo.getVoip()));
        }
        if (fleetInfo.getRounding() != null) {
            values.put("rounding", new Gson().toJson(fleetInfo.getRounding()));
        }
        if (fleetInfo.getLocalNotifications() != null) {
            values.put("localNotify", new Gson().toJson(fleetInfo.getLocalNotifications()));
        }
        if (fleetInfo.getAppShortcuts() != null) {
            values.put("appShortcuts", new Gson().toJson(fleetInfo.getAppShortcuts()));
        }
        if (fleetInfo.getReferral() != null) {
            ReferralSetting referral = fleetInfo.getReferral();
            // referralEnable gets 1 or 0 here. setReferralEnabled writes "1" or "0" through
            // writeColumn.
            values.put("referralEnable", Integer.valueOf(referral.getEnable() ? 1 : 0));
        }
        if (fleetInfo.getMarketplace() != null) {
            FleetInfo.Marketplace marketplace = fleetInfo.getMarketplace();
            // The marketplace, delivery, food, mart, transport and intercity flags are stored as 1
            // or 0, and their getters test for equality with 1.
            values.put("marketplace_fleet", Integer.valueOf(marketplace.getEnable() ? 1 : 0));
        }
        if (fleetInfo.getDelivery() != null) {
            FleetInfo.Delivery delivery = fleetInfo.getDelivery();
            values.put("delivery_fleet", Integer.valueOf(delivery.getEnable() ? 1 : 0));
        }
        if (fleetInfo.getFood() != null) {
            FleetInfo.Food food = fleetInfo.getFood();
            values.put("food_fleet", Integer.valueOf(food.getEnable() ? 1 : 0));
        }
        if (fleetInfo.getMart() != null) {
            FleetInfo.Mart mart = fleetInfo.getMart();
            values.put("mart_fleet", Integer.valueOf(mart.getEnable() ? 1 : 0));
        }
        if (fleetInfo.getTransport() != null) {
            FleetInfo.Transport transport = fleetInfo.getTransport();
            values.put("transportActive", Integer.valueOf(transport.getEnable() ? 1 : 0));
        }
        if (fleetInfo.getIntercity() != null) {
            FleetInfo.Intercity intercity = fleetInfo.getIntercity();
            values.put("intercityActive", Integer.valueOf(intercity.getEnable() ? 1 : 0));
        }
        // Reads Marketplace a second time to store default_screen. A null screen becomes an empty
        // string, which getDefaultScreen then returns.
        if (fleetInfo.getMarketplace() != null) {
            FleetInfo.Marketplace marketplace = fleetInfo.getMarketplace();
            String defaultScreen = marketplace.getDefaultScreen();
            values.put("default_screen", defaultScreen == null ? "" : defaultScreen);
        }
        if (fleetInfo.getFounderFund() != null) {
            values.put("founderFundSetting", new Gson().toJson(fleetInfo.getFounderFund()));
        }
        if (fleetInfo.getPlaybackSetting() != null) {
            values.put("playbackSetting", new Gson().toJson(fleetInfo.getPlaybackSetting()));
        }
        // These pay-to values are written only when non-null, so an update keeps the earlier value
        // when the server leaves them out. Their getters default to 0.
        if (fleetInfo.getTollFeePayTo() != null) {
            values.put("tollFeePayTo", fleetInfo.getTollFeePayTo());
        }
        if (fleetInfo.getAirportPayTo() != null) {
            values.put("airportPayTo", fleetInfo.getAirportPayTo());
        }
        if (fleetInfo.getMeetDriverPayTo() != null) {
            values.put("meetDriverPayTo", fleetInfo.getMeetDriverPayTo());
        }
        values.put("showFare", Integer.valueOf(fleetInfo.getShowFare()));
        values.put("additionalFees", Integer.valueOf(fleetInfo.getAdditionalFees()));
        if (fleetInfo.getDrvApp() != null) {
            values.put("drvApp", new Gson().toJson(fleetInfo.getDrvApp()));
        }
        if (fleetInfo.getLimitRadiusDriverCanArriveAndPickup() != null) {
            values.put("limitDistanceArrived", new Gson().toJson(fleetInfo.getLimitRadiusDriverCanArriveAndPickup()));
        }
        if (fleetInfo.getMap() != null) {
            values.put("mapSetting", new Gson().toJson(fleetInfo.getMap()));
        }
        if (fleetInfo.getPaymentFailed() != null) {
            values.put("paymentFailed", new Gson().toJson(fleetInfo.getPaymentFailed()));
        }
        if (fleetInfo.getDrvPayout() != null) {
            values.put("drvPayout", new Gson().toJson(fleetInfo.getDrvPayout()));
        }
        if (fleetInfo.getAcceptAnotherTransportReservation() != null) {
            values.put("acceptAnotherTransportReservation",
                    new Gson().toJson(fleetInfo.getAcceptAnotherTransportReservation()));
        }
        // Update first, insert only when the table was empty, which keeps FleetInfo at the one row
        // every getter reads with moveToFirst.
        if (db.update("FleetInfo", values, null, null) == 0) {
            db.insert("FleetInfo", null, values);
        }
        // A where clause of "1" matches every row, so the whole PaymentMethod table is emptied and
        // then refilled from the payment clearance houses. A null or empty list leaves it empty,
        // and getActivePaymentMethods then returns null.
        db.delete("PaymentMethod", "1", null);
        List<PaymentMethod> paymentClearanceHouses = fleetInfo.getPaymentClearanceHouses();
        if (paymentClearanceHouses != null && !paymentClearanceHouses.isEmpty()) {
            for (PaymentMethod paymentMethod : paymentClearanceHouses) {
                db.insert("PaymentMethod", null, toContentValues(paymentMethod));
            }
        }
        // The Currencies table is rebuilt the same way: cleared, then filled from getCurrencies. A
        // null list leaves it empty.
        db.delete("Currencies", "1", null);
        List<Currency2> currencies = fleetInfo.getCurrencies();
        if (currencies != null) {
            for (Currency2 currency : currencies) {
                ContentValues currencyValues = new ContentValues();
                currencyValues.put("C_symbol", currency.getSymbol());
                currencyValues.put("C_iso", currency.getIso());
                db.insert("Currencies", null, currencyValues);
            }
        }
        // Rebuilds CurrenciesFleet, which getFleetCurrencies reads. A null fleet currency list
        // leaves it empty.
        db.delete("CurrenciesFleet", "1", null);
        List<Currency2> fleetCurrencies = fleetInfo.getFleetCurrencies();
        if (fleetCurrencies != null) {
            for (Currency2 currency : fleetCurrencies) {
                ContentValues currencyValues = new ContentValues();
                currencyValues.put("C_symbol_fleet", currency.getSymbol());
                currencyValues.put("C_iso_fleet", currency.getIso());
                db.insert("CurrenciesFleet", null, currencyValues);
            }
        }
    }

    /**
     * Parses referralInfoModel, written by setReferralInfoModel and updateReferralInfoModel.
     * Returns null when the text is missing.
     */
    public final ReferralInfo getReferralInfoModel(SQLiteDatabase db) {
        ReferralInfo referralInfo = null;
        Cursor cursor = db.rawQuery("SELECT referralInfoModel FROM FleetInfo", null);
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (!TextUtils.isEmpty(data)) {
                referralInfo = new Gson().fromJson(data, ReferralInfo.class);
            }
        }
        cursor.close();
        return referralInfo;
    }

    /**
     * Reads showNavigationLineOnMap from the drvApp JSON, or returns false when the text is
     * missing or empty.
     */
    public final boolean isShowNavigationLineOnMap(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT drvApp FROM FleetInfo", null);
        boolean show = false;
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (data != null && data.length() != 0) {
                show = new Gson().fromJson(data, FleetInfo.DrvApp.class).getShowNavigationLineOnMap();
            }
        }
        cursor.close();
        return show;
    }

    /**
     * Update-then-insert. A null maxDispatchDistance stores NULL in the column.
     */
    public final void setMaxDispatchDistance(SQLiteDatabase db, Double maxDispatchDistance) {
        ContentValues values = new ContentValues();
        values.put("maxDispatchDistance", maxDispatchDistance);
        if (db.update("FleetInfo", values, null, null) == 0) {
            db.insert("FleetInfo", null, values);
        }
    }

    /**
     * Returns null unless the rounding JSON is enabled and contains an entry whose ISO equals
     * currencyIso exactly. The comparison is case-sensitive, so "USD" does not match "usd". The
     * break keeps the first match when several entries share an ISO.
     */
    public final FleetInfo.RoundingRule getRoundingByCurrency(SQLiteDatabase db, String currencyIso) {
        FleetInfo.RoundingRule rule = null;
        Cursor cursor = db.rawQuery("SELECT rounding FROM FleetInfo", null);
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (!TextUtils.isEmpty(data)) {
                FleetInfo.Rounding rounding = new Gson().fromJson(data, FleetInfo.Rounding.class);
                if (rounding.getEnable()) {
                    List<FleetInfo.RoundingRule> roundingByCurrencies = rounding.getRoundingByCurrencies();
                    if (roundingByCurrencies != null) {
                        for (FleetInfo.RoundingRule candidate : roundingByCurrencies) {
                            if (Objects.equals(candidate.getCurrencyISO(), currencyIso)) {
                                rule = candidate;
                                break;
                            }
                        }
                    }
                }
            }
        }
        cursor.close();
        return rule;
    }

    /**
     * Same null-as-false rule as the other generalSetting flags, applied to
     * intercityShowPreferredTabOnDriverApp.
     */
    public final boolean isIntercityShowPreferredTab(SQLiteDatabase db) {
        FleetInfo.GeneralSetting generalSetting = null;
        Cursor cursor = db.rawQuery("SELECT generalSetting FROM FleetInfo", null);
        boolean show = false;
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (!TextUtils.isEmpty(data)) {
                generalSetting = new Gson().fromJson(data, FleetInfo.GeneralSetting.class);
            }
        }
        cursor.close();
        if (generalSetting != null) {
            Boolean intercityShowPreferredTabOnDriverApp = generalSetting.getIntercityShowPreferredTabOnDriverApp();
            if (intercityShowPreferredTabOnDriverApp == null ? false
                    : intercityShowPreferredTabOnDriverApp.booleanValue()) {
                show = true;
            }
        }
        return show;
    }

    /**
     * Replaces the whole PaymentMethod table, as saveFleetInfo does. A null list leaves it empty.
     */
    public final void setPaymentMethods(SQLiteDatabase db, List<PaymentMethod> paymentMethods) {
        db.delete("PaymentMethod", "1", null);
        if (paymentMethods != null) {
            for (PaymentMethod paymentMethod : paymentMethods) {
                db.insert("PaymentMethod", null, toContentValues(paymentMethod));
            }
        }
    }

    /**
     * Returns an empty string unless the SOS JSON has its driver flag set and a non-null
     * phoneDefault. That is the same flag isSosDriverEnabled reports.
     */
    public final String getSosDefaultPhone(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT SOSDefault FROM FleetInfo", null);
        String phone = "";
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (!TextUtils.isEmpty(data)) {
                FleetInfo.SosSettings sos = new Gson().fromJson(data, FleetInfo.SosSettings.class);
                if (sos.getDriver()) {
                    String phoneDefault = sos.getPhoneDefault();
                    if (phoneDefault != null) {
                        phone = phoneDefault;
                    }
                }
            }
        }
        cursor.close();
        return phone;
    }

    /**
     * Same null-as-false rule, applied to intercityShowRequestTabOnDriverApp.
     */
    public final boolean isIntercityShowRequestTab(SQLiteDatabase db) {
        FleetInfo.GeneralSetting generalSetting = null;
        Cursor cursor = db.rawQuery("SELECT generalSetting FROM FleetInfo", null);
        boolean show = false;
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (!TextUtils.isEmpty(data)) {
                generalSetting = new Gson().fromJson(data, FleetInfo.GeneralSetting.class);
            }
        }
        cursor.close();
        if (generalSetting != null) {
            Boolean intercityShowRequestTabOnDriverApp = generalSetting.getIntercityShowRequestTabOnDriverApp();
            if (intercityShowRequestTabOnDriverApp == null ? false
                    : intercityShowRequestTabOnDriverApp.booleanValue()) {
                show = true;
            }
        }
        return show;
    }

    /**
     * Update-then-insert on referralModel, the column getReferralModel parses.
     */
    public final void setReferralModel(SQLiteDatabase db, Booking data) {
        ContentValues values = new ContentValues();
        values.put("referralModel", new Gson().toJson(data));
        if (db.update("FleetInfo", values, null, null) == 0) {
            db.insert("FleetInfo", null, values);
        }
    }

    /**
     * Starts from an empty list, so missing data returns an empty list rather than null, unlike
     * the other list getters in this class.
     */
    public final ArrayList<KeyedItem> getServiceTypes(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT serviceTypes FROM FleetInfo", null);
        ArrayList<KeyedItem> items = new ArrayList<>();
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (data != null && data.length() != 0) {
                items = new Gson().fromJson(data, new TypeToken<ArrayList<KeyedItem>>() {
                }.getType());
            }
        }
        cursor.close();
        return items;
    }

    /**
     * Returns the stored integer, or 0 when there is no row.
     */
    public final int getTollFeePayTo(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT tollFeePayTo FROM FleetInfo", null);
        int payTo = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return payTo;
    }

    /**
     * Update-then-insert. updateReferralInfoModel writes the same column by update only and
     * creates no row.
     */
    public final void setReferralInfoModel(SQLiteDatabase db, ReferralInfo data) {
        ContentValues values = new ContentValues();
        values.put("referralInfoModel", new Gson().toJson(data));
        if (db.update("FleetInfo", values, null, null) == 0) {
            db.insert("FleetInfo", null, values);
        }
    }

    /**
     * Parses socialSetting JSON, or returns null when the text is missing.
     */
    public final FleetInfo.SocialSettings getSocialSetting(SQLiteDatabase db) {
        FleetInfo.SocialSettings socialSettings = null;
        Cursor cursor = db.rawQuery("SELECT socialSetting FROM FleetInfo", null);
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (!TextUtils.isEmpty(data)) {
                socialSettings = new Gson().fromJson(data, FleetInfo.SocialSettings.class);
            }
        }
        cursor.close();
        return socialSettings;
    }

    /**
     * Writes ten FleetInfo columns in one update, using the same encodings as saveFleetInfo. A
     * null Boolean is stored as "false", and a null Integer is stored as NULL. There is no insert,
     * so nothing is written when the table is empty.
     */
    public final void updateDriverAppFlags(SQLiteDatabase db, Boolean carHailing, Boolean licensePlate,
            Boolean standInQueue, Boolean hardwareMeter, Integer multipleOptions, Integer arriveValue,
            Boolean arriveLimited, Integer googleAddress, Boolean format24Hour, Boolean showEnterCard) {
        ContentValues values = new ContentValues();
        values.put("carHailing", Boolean.TRUE.equals(carHailing) ? "true" : "false");
        values.put("licensePlate", Boolean.TRUE.equals(licensePlate) ? "true" : "false");
        values.put("standInQueue", Boolean.TRUE.equals(standInQueue) ? "true" : "false");
        values.put("hardwareMeter", Boolean.TRUE.equals(hardwareMeter) ? "true" : "false");
        values.put("format24Hour", Boolean.TRUE.equals(format24Hour) ? "true" : "false");
        values.put("multipleOptions", multipleOptions);
        values.put("A_isLimited", Boolean.TRUE.equals(arriveLimited) ? "true" : "false");
        values.put("A_value", arriveValue);
        values.put("googleAddress", googleAddress);
        // The negated form has the same result as the others: only Boolean.TRUE gives "true", and
        // null gives "false".
        values.put("showEnterCard", !Boolean.TRUE.equals(showEnterCard) ? "false" : "true");
        db.update("FleetInfo", values, null, null);
    }

    /**
     * A null sms stores NULL explicitly, which getSmsMarketing reads back as null.
     * Update-then-insert otherwise.
     */
    public final void setSmsMarketing(SQLiteDatabase db, SmsMarketingSetting sms) {
        ContentValues values = new ContentValues();
        values.put("SMSMarketing", sms != null ? new Gson().toJson(sms) : null);
        if (db.update("FleetInfo", values, null, null) == 0) {
            db.insert("FleetInfo", null, values);
        }
    }

    /**
     * Column 0 holds the support JSON and column 1 the support email. The email overrides the
     * parsed object's email only when that object exists and the email is non-empty. An email with
     * no support JSON still gives null.
     */
    public final FleetInfo.SupportSocial getSupportSocialAndEmail(SQLiteDatabase db) {
        FleetInfo.SupportSocial supportSocial = null;
        Cursor cursor = db.rawQuery("SELECT FLEET_supportSocial, fleet_emailsupport FROM FleetInfo", null);
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (!TextUtils.isEmpty(data)) {
                supportSocial = new Gson().fromJson(data, FleetInfo.SupportSocial.class);
            }
            String email = cursor.getString(1);
            if (!TextUtils.isEmpty(email) && supportSocial != null) {
                supportSocial.setEmail(email);
            }
        }
        cursor.close();
        return supportSocial;
    }

    /**
     * Writes by update only, so nothing is stored when FleetInfo is empty. Compare
     * setReferralInfoModel.
     */
    public final void updateReferralInfoModel(SQLiteDatabase db, ReferralInfo response) {
        ContentValues values = new ContentValues();
        values.put("referralInfoModel", new Gson().toJson(response));
        db.update("FleetInfo", values, null, null);
    }

    /**
     * Update-then-insert on translation_setting.
     */
    public final void setTranslationSetting(SQLiteDatabase db, TranslationSetting translationSetting) {
        ContentValues values = new ContentValues();
        values.put("translation_setting", new Gson().toJson(translationSetting));
        if (db.update("FleetInfo", values, null, null) == 0) {
            db.insert("FleetInfo", null, values);
        }
    }

    /**
     * standInQueue is a text boolean, so only "true" enables it.
     */
    public final boolean isStandInQueueEnabled(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT standInQueue FROM FleetInfo", null);
        boolean enabled = cursor.moveToFirst() ? "true".equals(cursor.getString(0)) : false;
        cursor.close();
        return enabled;
    }

    /**
     * Hands the warningByCurrencies text to CurrencyLimit.Companion.parse. Returns null when there
     * is no row.
     */
    public final List<CurrencyLimit> getWarningByCurrencies(SQLiteDatabase db) {
        List<CurrencyLimit> limits = null;
        Cursor cursor = db.rawQuery("SELECT warningByCurrencies FROM FleetInfo", null);
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            limits = CurrencyLimit.Companion.parse(data);
        }
        cursor.close();
        return limits;
    }

    /**
     * Update-then-insert on UrlFounderFund, which getUrlFounderFund reads.
     */
    public final void setUrlFounderFund(SQLiteDatabase db, String urlFounderFund) {
        ContentValues values = new ContentValues();
        values.put("UrlFounderFund", urlFounderFund);
        if (db.update("FleetInfo", values, null, null) == 0) {
            db.insert("FleetInfo", null, values);
        }
    }

    /**
     * Parses translation_setting JSON, or returns null when the text is missing.
     */
    public final TranslationSetting getTranslationSetting(SQLiteDatabase db) {
        TranslationSetting translationSetting = null;
        Cursor cursor = db.rawQuery("SELECT translation_setting FROM FleetInfo", null);
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (!TextUtils.isEmpty(data)) {
                translationSetting = new Gson().fromJson(data, TranslationSetting.class);
            }
        }
        cursor.close();
        return translationSetting;
    }

    /**
     * Reads the zoom camera interval from the drvApp JSON. Returns 0 when there is no row or the
     * text is empty.
     */
    public final int getZoomCameraInterval2(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT drvApp FROM FleetInfo", null);
        int interval = 0;
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (data != null && data.length() != 0) {
                interval = new Gson().fromJson(data, FleetInfo.DrvApp.class).getZoomCameraInterval();
            }
        }
        cursor.close();
        return interval;
    }

    /**
     * Returns the stored integer, or 0 when there is no row.
     */
    public final int getAirportPayTo(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT airportPayTo FROM FleetInfo", null);
        int payTo = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return payTo;
    }

    /**
     * Returns the distance unit text, or an empty string when the table is empty.
     */
    public final String getUnitDistance(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT unitDistance FROM FleetInfo", null);
        String unit;
        if (cursor.moveToFirst()) {
            unit = cursor.getString(0);
        } else {
            unit = "";
        }
        cursor.close();
        return unit;
    }

    /**
     * Stored as 1 or 0 by saveFleetInfo. Any positive value counts as allowed.
     */
    public final boolean isAllowCreateBookingEstimateGtBalance(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT allowCreateBookingEstimateGtBalance FROM FleetInfo", null);
        boolean allowed = cursor.moveToFirst() && cursor.getInt(0) > 0;
        cursor.close();
        return allowed;
    }

    public final String getUrlFounderFund(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT UrlFounderFund FROM FleetInfo", null);
        String url = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return url;
    }

    /**
     * Reads allowDriverReviewCustomer from drvApp, or returns false when there is no JSON.
     */
    public final boolean isAllowDriverReviewCustomer(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT drvApp FROM FleetInfo", null);
        boolean allowed = false;
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (data != null && data.length() != 0) {
                allowed = new Gson().fromJson(data, FleetInfo.DrvApp.class).getAllowDriverReviewCustomer();
            }
        }
        cursor.close();
        return allowed;
    }

    /**
     * Returns the SIP address only under the same conditions that make isDriverCallCcVoipEnabled
     * true, and null otherwise. It can still be null when those conditions hold but no sipCC is
     * stored.
     */
    public final String getSipCallCC(SQLiteDatabase db) {
        String sip = null;
        Cursor cursor = db.rawQuery("SELECT voip FROM FleetInfo", null);
        String data;
        FleetInfo.Voip voip;
        if (cursor.moveToFirst() && !TextUtils.isEmpty(data = cursor.getString(0))) {
            voip = new Gson().fromJson(data, FleetInfo.Voip.class);
        } else {
            voip = null;
        }
        cursor.close();
        if (voip != null && voip.isActive() && voip.getDrvCallCC()) {
            FleetInfo.Voip.VoipDriver driver = voip.getDriver();
            if (driver != null && driver.getCallCCVoip()) {
                sip = voip.getSipCC();
            }
        }
        return sip;
    }

    /**
     * Stored as 1 or 0 by saveFleetInfo. A positive value means allowed, and no row means not
     * allowed.
     */
    public final boolean isAllowDrvTopupDriverViaCreditWallet(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT allowDrvTopupDriverViaCreditWallet FROM FleetInfo", null);
        boolean allowed = cursor.moveToFirst() && cursor.getInt(0) > 0;
        cursor.close();
        return allowed;
    }

    /**
     * A Pair is always returned. Both parts are null when there is no general setting, and each
     * part can be null on its own when only one bound is set.
     */
    public final kotlin.Pair<String, String> getWorkingTimeRange(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT generalSetting FROM FleetInfo", null);
        String data;
        FleetInfo.GeneralSetting generalSetting;
        if (cursor.moveToFirst() && !TextUtils.isEmpty(data = cursor.getString(0))) {
            generalSetting = new Gson().fromJson(data, FleetInfo.GeneralSetting.class);
        } else {
            generalSetting = null;
        }
        cursor.close();
        return new kotlin.Pair<>(generalSetting == null ? null : generalSetting.getWorkingTimeFrom(),
                generalSetting != null ? generalSetting.getWorkingTimeTo() : null);
    }

    public final boolean isAllowDrvTopupPaxViaCreditWallet(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT allowDrvTopupPaxViaCreditWallet FROM FleetInfo", null);
        boolean allowed = cursor.moveToFirst() && cursor.getInt(0) > 0;
        cursor.close();
        return allowed;
    }

    /**
     * Reads hidePaxNameAvatarOnDispatchScreen from the generalSetting JSON, or returns false when
     * there is no text.
     */
    public final boolean isHidePaxNameAvatarOnDispatchScreen(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT generalSetting FROM FleetInfo", null);
        boolean hide = false;
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (data != null && data.length() != 0) {
                hide = new Gson().fromJson(data, FleetInfo.GeneralSetting.class).getHidePaxNameAvatarOnDispatchScreen();
            }
        }
        cursor.close();
        return hide;
    }

    /**
     * Parses drvPayout JSON, or returns null when the text is missing or empty.
     */
    public final FleetInfo.DrvPayout getDrvPayout(SQLiteDatabase db) {
        FleetInfo.DrvPayout drvPayout = null;
        Cursor cursor = db.rawQuery("SELECT drvPayout FROM FleetInfo", null);
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (data != null && data.length() != 0) {
                drvPayout = new Gson().fromJson(data, FleetInfo.DrvPayout.class);
            }
        }
        cursor.close();
        return drvPayout;
    }

    /**
     * format24Hour is a text boolean written by saveFleetInfo and updateDriverAppFlags.
     */
    public final boolean isFormat24Hour(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT format24Hour FROM FleetInfo", null);
        boolean format24Hour = cursor.moveToFirst() ? "true".equals(cursor.getString(0)) : false;
        cursor.close();
        return format24Hour;
    }

    /**
     * Parses the aboutSetting JSON written by saveFleetInfo and setAboutSetting.
     */
    public final FleetInfo.About getAboutSetting(SQLiteDatabase db) {
        FleetInfo.About about = null;
        Cursor cursor = db.rawQuery("SELECT aboutSetting FROM FleetInfo", null);
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (!TextUtils.isEmpty(data)) {
                about = new Gson().fromJson(data, FleetInfo.About.class);
            }
        }
        cursor.close();
        return about;
    }

    /**
     * Returns false when there is no row, the text is empty, or parsing gives null. Otherwise it
     * returns the addBannerAds flag.
     */
    public final boolean isAddBannerAds(SQLiteDatabase db) {
        FleetInfo.GeneralSetting generalSetting = null;
        Cursor cursor = db.rawQuery("SELECT generalSetting FROM FleetInfo", null);
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (!TextUtils.isEmpty(data)) {
                generalSetting = new Gson().fromJson(data, FleetInfo.GeneralSetting.class);
            }
        }
        cursor.close();
        return generalSetting != null && generalSetting.getAddBannerAds();
    }

    /**
     * Returns the accept text from the first row, or null when the table is empty.
     */
    public final String getAccept(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT accept FROM FleetInfo", null);
        String accept = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return accept;
    }

    /**
     * The column name is one of two fixed literals: cancelPolicyRv when isRv is true, else
     * cancelPolicyNow. saveFleetInfo stores both as 1 or 0.
     */
    public final boolean isCancelPolicyEnabled(SQLiteDatabase db, boolean isRv) {
        Cursor cursor = db.rawQuery("SELECT " + (isRv ? "cancelPolicyRv" : "cancelPolicyNow") + " FROM FleetInfo", null);
        boolean enabled = cursor.moveToFirst() && cursor.getInt(0) > 0;
        cursor.close();
        return enabled;
    }

    /**
     * Hands the allowanceByCurrencies text to CurrencyLimit.Companion.parse. Returns null when
     * there is no row.
     */
    public final List<CurrencyLimit> getAllowanceByCurrencies(SQLiteDatabase db) {
        List<CurrencyLimit> limits = null;
        Cursor cursor = db.rawQuery("SELECT allowanceByCurrencies FROM FleetInfo", null);
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            limits = CurrencyLimit.Companion.parse(data);
        }
        cursor.close();
        return limits;
    }

    /**
     * cashExcessFlow is a text boolean, so only "true" enables it.
     */
    public final boolean isCashExcessFlow(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT cashExcessFlow FROM FleetInfo", null);
        boolean enabled = cursor.moveToFirst() ? "true".equals(cursor.getString(0)) : false;
        cursor.close();
        return enabled;
    }

    /**
     * Hands the raw appShortcuts text straight to Gson as a list of AppShortcut, with no
     * empty-text check. Returns null when there is no row.
     */
    public final List<AppShortcut> getAppShortcuts(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT appShortcuts FROM FleetInfo", null);
        List<AppShortcut> shortcuts = cursor.moveToFirst()
                ? (List<AppShortcut>) new Gson().fromJson(cursor.getString(0), new TypeToken<List<AppShortcut>>() {
                }.getType())
                : null;
        cursor.close();
        return shortcuts;
    }

    /**
     * Stored as 1 or 0. A positive value enables it.
     */
    public final boolean isContactLessChange(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT contactLessChange FROM FleetInfo", null);
        boolean enabled = cursor.moveToFirst() && cursor.getInt(0) > 0;
        cursor.close();
        return enabled;
    }

    /**
     * editAvatar holds "true" or "false" text. Objects.equals also covers a NULL column.
     */
    public final boolean isEditAvatar(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT editAvatar FROM FleetInfo", null);
        boolean enabled = cursor.moveToFirst() ? Objects.equals(cursor.getString(0), "true") : false;
        cursor.close();
        return enabled;
    }

    /**
     * Delivery counts as on only for the stored value 1.
     */
    public final boolean isDeliveryActive(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT delivery_fleet FROM FleetInfo", null);
        boolean active = cursor.moveToFirst() && cursor.getInt(0) == 1;
        cursor.close();
        return active;
    }

    /**
     * Parses banking_setting JSON, written by setBankingSetting. Returns null when the text is
     * missing.
     */
    public final BankingSetting getBankingSetting(SQLiteDatabase db) {
        BankingSetting bankingSetting = null;
        Cursor cursor = db.rawQuery("SELECT banking_setting FROM FleetInfo", null);
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (!TextUtils.isEmpty(data)) {
                bankingSetting = new Gson().fromJson(data, BankingSetting.class);
            }
        }
        cursor.close();
        return bankingSetting;
    }

    /**
     * The isNull check keeps a NULL column apart from 0, and both read as off. Only a stored 1
     * enables this, so a stored 2 gives false.
     */
    public final boolean isAdditionalFeesEnabled(SQLiteDatabase db) {
        Integer additionalFees = null;
        Cursor cursor = db.rawQuery("SELECT additionalFees FROM FleetInfo", null);
        if (cursor.moveToFirst()) {
            if (!cursor.isNull(0)) {
                additionalFees = cursor.getInt(0);
            }
        }
        cursor.close();
        return additionalFees != null && additionalFees.intValue() == 1;
    }

    /**
     * A text boolean written by saveFleetInfo as "true" or "false".
     */
    public final boolean isDrvCallPaxBookConfirmReservation(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT drvCallPaxBookConfirmReservation FROM FleetInfo", null);
        boolean enabled = cursor.moveToFirst() ? "true".equals(cursor.getString(0)) : false;
        cursor.close();
        return enabled;
    }

    /**
     * Food counts as on only for the stored value 1.
     */
    public final boolean isFoodActive(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT food_fleet FROM FleetInfo", null);
        boolean active = cursor.moveToFirst() && cursor.getInt(0) == 1;
        cursor.close();
        return active;
    }

    /**
     * cancelWOD is a text boolean filled from getStopDispatchCancelByDrv.
     */
    public final boolean isCancelWod(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT cancelWOD FROM FleetInfo", null);
        boolean enabled = cursor.moveToFirst() ? "true".equals(cursor.getString(0)) : false;
        cursor.close();
        return enabled;
    }

    /**
     * Reads the drv flag of the heatMap JSON, the same column getHeatMapInterval parses.
     */
    public final boolean isDrvHeatMapEnabled(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT heatMap FROM FleetInfo", null);
        boolean enabled = false;
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (!TextUtils.isEmpty(data)) {
                FleetInfo.HeatMap heatMap = new Gson().fromJson(data, FleetInfo.HeatMap.class);
                if (heatMap != null) {
                    enabled = heatMap.getDrv();
                }
            }
        }
        cursor.close();
        return enabled;
    }

    /**
     * Shared one-column reader for the methods below. It returns the first row's text, or null
     * when the table is empty. The column name is joined into the SQL, and every call in this
     * class passes a literal name.
     */
    private String readColumn(SQLiteDatabase db, String column) {
        Cursor cursor = db.rawQuery("SELECT " + column + " FROM FleetInfo", null);
        String data = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return data;
    }

    /**
     * Shared update-then-insert for one text column. A null value stores NULL, which the readers
     * above treat as missing.
     */
    private void writeColumn(SQLiteDatabase db, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        if (db.update("FleetInfo", values, null, null) == 0) {
            db.insert("FleetInfo", null, values);
        }
    }

    /**
     * Parses drvApp through readColumn, or returns null when the text is empty.
     */
    public final FleetInfo.DrvApp getDrvApp(SQLiteDatabase db) {
        String data = readColumn(db, "drvApp");
        return TextUtils.isEmpty(data) ? null : new Gson().fromJson(data, FleetInfo.DrvApp.class);
    }

    /**
     * A null drvApp clears the column, and getDrvApp then returns null.
     */
    public final void setDrvApp(SQLiteDatabase db, FleetInfo.DrvApp drvApp) {
        writeColumn(db, "drvApp", drvApp == null ? null : new Gson().toJson(drvApp));
    }

    /**
     * A null setting clears generalSetting, so every generalSetting-based getter falls back to its
     * default.
     */
    public final void setGeneralSetting(SQLiteDatabase db, FleetInfo.GeneralSetting generalSetting) {
        writeColumn(db, "generalSetting", generalSetting == null ? null : new Gson().toJson(generalSetting));
    }

    /**
     * Parses SMSMarketing JSON written by setSmsMarketing, or returns null when it is missing.
     */
    public final SmsMarketingSetting getSmsMarketing(SQLiteDatabase db) {
        String data = readColumn(db, "SMSMarketing");
        return TextUtils.isEmpty(data) ? null : new Gson().fromJson(data, SmsMarketingSetting.class);
    }

    /**
     * showPromo is a text boolean written by saveFleetInfo.
     */
    public final boolean isShowPromo(SQLiteDatabase db) {
        return "true".equals(readColumn(db, "showPromo"));
    }

    /**
     * Returns the first limit whose ISO equals currencyIso exactly, case-sensitive, or null. This
     * differs from getPaymentLimitForCurrency, which ignores case, keeps the last match and
     * defaults to 0.0.
     */
    public final Double getMinimumBalance(SQLiteDatabase db, String currencyIso) {
        List<CurrencyLimit> limits = CurrencyLimit.Companion.parse(readColumn(db, "minimumByCurrencies"));
        if (limits != null) {
            for (CurrencyLimit limit : limits) {
                if (Objects.equals(limit.getCurrencyISO(), currencyIso)) return limit.getValue();
            }
        }
        return null;
    }

    /**
     * referralActive holds "true" or "false" text from saveFleetInfo.
     */
    public final boolean isReferralActive(SQLiteDatabase db) {
        return "true".equals(readColumn(db, "referralActive"));
    }

    /**
     * The integer drvRating is read as text, so only a stored 1 gives "1". A stored 0 or 2, or a
     * missing row, gives false.
     */
    public final boolean isDriverRatingEnabled(SQLiteDatabase db) {
        return "1".equals(readColumn(db, "drvRating"));
    }

    /**
     * Returns the full parsed voip object, or null when the text is empty.
     */
    public final FleetInfo.Voip getVoip(SQLiteDatabase db) {
        String data = readColumn(db, "voip");
        return TextUtils.isEmpty(data) ? null : new Gson().fromJson(data, FleetInfo.Voip.class);
    }

    /**
     * Deletes every FleetInfo row. The next update-then-insert setter then creates a new row with
     * only its own column filled. The payment and currency tables are not touched.
     */
    public final void clearFleetInfo(SQLiteDatabase db) {
        db.delete("FleetInfo", null, null);
    }

    /**
     * Stores "1" or "0" through writeColumn, in the column saveFleetInfo fills from the referral
     * enable flag.
     */
    public final void setReferralEnabled(SQLiteDatabase db, boolean enabled) {
        writeColumn(db, "referralEnable", enabled ? "1" : "0");
    }
}
