/*
 * Captures the Play install-referrer broadcast and keeps what it carries in the "QUpReferrer"
 * SharedPreferences file, opened with mode 0. onReceive hands the raw string to ReferrerStore.
 * ReferrerStore splits it by prefix into a fleet id, a referral code or an attribution source. Its
 * readers then gate each value on "used" flags, so a referral code or fleet id is reported only
 * until it is marked consumed. Every method reopens the same preferences file, so all state lives
 * there rather than in fields.
 */
package com.mivitra.lib.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class QUpReferrer extends BroadcastReceiver {

    /**
     * Single shared store instance, used by onReceive and usable by other code without creating a
     * receiver.
     */
    public static final ReferrerStore store = new ReferrerStore(null);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null) return;
        if (intent == null) return;

        if (Intrinsics.areEqual("com.android.vending.INSTALL_REFERRER", intent.getAction())) {
            if (intent.getExtras() != null) {
                String referrer = intent.getStringExtra("referrer");
                // Clearing "used" first lets a fresh broadcast make a referral visible to
                // getReferralInfo again, even after an earlier one was consumed.
                store.clearUsed(context);
                store.storeReferrer(context, referrer);
            }
        }
    }

    public static final class ReferrerStore {

        public ReferrerStore() {
        }

        public ReferrerStore(DefaultConstructorMarker marker) {
            this();
        }

        // Default-argument bridge: bit 2 of the mask drops the referrer.
        public static void storeReferrer$default(ReferrerStore store, Context context, String referrer, int mask,
                Object unused) {
            // A dropped referrer reaches storeReferrer as null. That writes a null "referrer",
            // clears phone and country, and marks the referral used.
            store.storeReferrer(context, (mask & 2) != 0 ? null : referrer);
        }

        public final String getReferrer(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            SharedPreferences pref = context.getSharedPreferences("QUpReferrer", 0);
            return pref.getString("referrer", null);
        }

        /**
         * Returns the pending fleet id only until markFleetIdUsed sets "usedFleetId". clearUsed
         * never resets that flag, so after it is set this always returns null.
         */
        public final String getFleetId(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            SharedPreferences pref = context.getSharedPreferences("QUpReferrer", 0);
            String usedFleetId = pref.getString("usedFleetId", null);
            if (usedFleetId == null) {
                return pref.getString("fleetId", null);
            }
            return null;
        }

        public final String[] getReferralInfo(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            SharedPreferences pref = context.getSharedPreferences("QUpReferrer", 0);

            String[] result = new String[3];
            // referrer, phone, country
            String referrer = pref.getString("referrer", null);
            String used = pref.getString("used", null);
            // A referrer of 16 characters or fewer is never reported, even when unused. For
            // example, a 17-character code is returned, while a 16-character one leaves slot 0
            // null.
            if (used == null && referrer != null && referrer.length() > 16) {
                result[0] = referrer;
            }
            result[1] = pref.getString("phone", null);
            result[2] = pref.getString("country", null);
            return result;
        }

        public final void storeReferrer(Context context, String referrer) {
            Intrinsics.checkNotNullParameter(context, "context");
            SharedPreferences pref = context.getSharedPreferences("QUpReferrer", 0);
            SharedPreferences.Editor editor = pref.edit();

            // A UTM referrer is kept only as the source. The "referrer" key is left as it was.
            if (referrer != null && StringsKt.contains(referrer, "utm_source", false)) {
                saveSource(context, referrer);
            } else if (referrer != null && StringsKt.startsWith(referrer, "f_", false)) {
                // replace removes every "f_", not just the prefix. "f_12f_3" becomes "123".
                editor.putString("fleetId", StringsKt.replace(referrer, "f_", "", false));
            } else if (referrer != null && StringsKt.startsWith(referrer, "source_", false)) {
                /**
                 * source carries URL-encoded JSON that may hold a referral code
                 */
                try {
                    // The remainder is URL-decoded and then parsed as JSON. If decoded to
                    // {"referralCode":"ABC"}, "ABC" becomes the stored referrer and the object is
                    // saved as the source.
                    String data = StringsKt.replace(referrer, "source_", "", false);
                    data = URLDecoder.decode(data, "UTF-8");

                    JsonElement json = JsonParser.parseString(data);
                    // Valid JSON that is not an object, such as an array, is saved unparsed as the
                    // source.
                    if (json.isJsonObject()) {
                        JsonObject obj = json.getAsJsonObject();
                        if (obj.has("referralCode")) {
                            editor.putString("referrer", obj.get("referralCode").getAsString());
                        }
                        saveSource(context, obj.toString());
                    } else {
                        saveSource(context, referrer);
                    }
                } catch (Throwable ignored) {
                    // Any decode or parse failure falls back to saving the whole raw string,
                    // prefix included, as the source.
                    saveSource(context, referrer);
                }
            } else {
                // For a null referrer, putString(null) removes the "referrer" key from the
                // preferences.
                editor.putString("referrer", referrer);
            }

            // This check runs after the branch above and does not depend on it. An empty or null
            // referrer always wipes phone and country and flags the referral as used, which hides
            // slot 0 in getReferralInfo.
            boolean referrerIsEmpty = (referrer == null) || referrer.length() == 0;
            if (referrerIsEmpty) {
                editor.putString("phone", null);
                editor.putString("country", null);
                editor.putString("used", "used");
            }

            // saveSource commits through its own editor, so the source may be written before this
            // batch is applied.
            editor.apply();
        }

        public final void savePhoneAndCountry(Context context, String phone, String country) {
            Intrinsics.checkNotNullParameter(context, "context");
            SharedPreferences pref = context.getSharedPreferences("QUpReferrer", 0);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("phone", phone);
            editor.putString("country", country);
            editor.apply();
        }

        public final void saveSource(Context context, String source) {
            Intrinsics.checkNotNullParameter(context, "context");
            SharedPreferences pref = context.getSharedPreferences("QUpReferrer", 0);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("source", source);
            editor.apply();
        }

        public final void clearUsed(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            SharedPreferences pref = context.getSharedPreferences("QUpReferrer", 0);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("used", null);
            editor.apply();
        }

        /**
         * Consumes the fleet id for good: it sets the flag that getFleetId checks and removes the
         * stored id.
         */
        public final void markFleetIdUsed(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            SharedPreferences pref = context.getSharedPreferences("QUpReferrer", 0);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("usedFleetId", "used");
            editor.putString("fleetId", null);
            editor.apply();
        }
    }
}
