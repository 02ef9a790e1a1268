/*
 * Maps Receipt objects to and from rows of the Receipt table in a SQLCipher database, keyed by the
 * bookId column. Writes go through upsert, which flattens a Receipt into one ContentValues set and
 * tries an update before falling back to an insert. In that set, booleans become 1 or 0 and nested
 * objects and lists become serialized strings. save is the null-checked entry point to upsert.
 * Reads go through findByBookId, which runs a query and passes the first matching row to
 * fromCursor, the inverse mapping that rebuilds a Receipt column by column; the class keeps no
 * fields, so each call works only on the database handle it is given.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public final class ReceiptDao {
    /**
     * Shared instance; the class declares no fields, so this instance carries no state between
     * calls and any caller holding a database handle can use it.
     */
    public static final ReceiptDao INSTANCE = new ReceiptDao();

    /**
     * Rejects a null db or receipt with an exception, then delegates to upsert. upsert does no
     * such check, so callers with a possibly-null receipt should come through here rather than
     * calling upsert directly.
     */
    public void save(SQLiteDatabase db, Receipt receipt) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(receipt, "receipt");
        upsert(db, receipt);
    }

    public void deleteAll(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        // The where clause "1" is true for every row, so the whole Receipt table is emptied; no
        // bind arguments are needed because the clause has no placeholders.
        db.delete("Receipt", "1", null);
    }

    public void deleteByBookId(SQLiteDatabase db, String bookId) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        // The bookId is bound as a parameter, not spliced into the SQL text. Every row with that
        // bookId is removed, and no match simply deletes nothing.
        db.delete("Receipt", "bookId=?", new String[]{bookId});
    }

    public Receipt findByBookId(SQLiteDatabase db, String bookId) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        // Selects all columns because fromCursor looks up each column by name; a narrower select
        // list would leave columns it reads missing from the result.
        Cursor cursor = db.rawQuery("select * from Receipt where bookId=?", new String[]{bookId});
        Receipt receipt = null;
        // Only the first row is mapped: if several rows share the bookId the rest are ignored, and
        // when none match, moveToFirst fails and the method returns null.
        if (cursor.moveToFirst()) {
            Intrinsics.checkNotNullExpressionValue(cursor, "cursor");
            receipt = fromCursor(cursor);
        }
        // Closed before returning; the Receipt has already been filled from the row and keeps no
        // reference to the cursor.
        cursor.close();
        return receipt;
    }

    // Updates the row for the receipt's bookId, inserting it when no row exists yet.
    public void upsert(SQLiteDatabase db, Receipt receipt) {
        // One value set serves both the update and the insert below, so a column added here is
        // written in both cases. Boolean fields are stored as 1 or 0 integers, and fromCursor
        // turns them back into booleans with a greater-than-zero test.
        ContentValues values = new ContentValues();
        values.put("techFeeType", receipt.getTechFeeType());
        values.put("techFeeValue", receipt.getTechFeeValue());
        values.put("bookId", receipt.getBookId());
        values.put("completedTime", receipt.getCompletedTime());
        values.put("total", receipt.getTotal());
        values.put("distanceTour", receipt.getDistanceTour());
        values.put("fare", receipt.getFare());
        values.put("tip", receipt.getTip());
        values.put("taxValue", receipt.getTaxValue());
        values.put("remainingAmount", receipt.getRemainingAmount());
        // Unlike the neighbouring flags, isMinimum is put as its getter returns it, with no 1 or 0
        // conversion; fromCursor reads this column back with getInt.
        values.put("isMinimum", receipt.isMinimum());
        values.put("taxActive", receipt.getTaxActive() ? 1 : 0);
        values.put("tipActive", receipt.getTipActive() ? 1 : 0);
        values.put("airportActive", receipt.getAirportActive() ? 1 : 0);
        values.put("rushHourActive", receipt.getRushHourActive() ? 1 : 0);
        values.put("heavyTrafficActive", receipt.getHeavyTrafficActive() ? 1 : 0);
        values.put("isHeavyTraffic", receipt.isHeavyTraffic() ? 1 : 0);
        values.put("editBasicFare", receipt.getEditBasicFare() ? 1 : 0);
        values.put("editOtherFees", receipt.getEditOtherFees() ? 1 : 0);
        values.put("otherFeeDetail", receipt.getOtherFeeDetail());
        values.put("editTip", receipt.getEditTip() ? 1 : 0);
        values.put("otherFeeActive", receipt.getOtherFeeActive() ? 1 : 0);
        values.put("techFeeActive", receipt.getTechFeeActive() ? 1 : 0);
        values.put("meetDriverActive", receipt.getMeetDriverActive() ? 1 : 0);
        values.put("addNote", receipt.getAddNote() ? 1 : 0);
        values.put("otherFeesDetails", receipt.getOtherFeesDetails());
        values.put("tollFeeActive", receipt.getTollFeeActive() ? 1 : 0);
        values.put("editTax", receipt.getEditTax() ? 1 : 0);
        values.put("actualFare", receipt.getActualFare() ? 1 : 0);
        // bookingFeeActive is also put without conversion, and fromCursor reads it back with
        // getInt into setBookingFeeActive, so it round-trips as a number rather than a flag.
        values.put("bookingFeeActive", receipt.getBookingFeeActive());
        values.put("trackingLog", receipt.getTrackingLog() ? 1 : 0);
        values.put("travellerSignature", receipt.getTravellerSignature() ? 1 : 0);
        values.put("rating", receipt.getRating() ? 1 : 0);
        values.put("isPending", receipt.isPending() ? 1 : 0);
        values.put("shortTripChanged", receipt.getShortTripChanged() ? 1 : 0);
        values.put("otherFeeLimitActive", receipt.getOtherFeeLimitDriverInputActive() ? 1 : 0);
        values.put("tollFeeLimitActive", receipt.getTollFeeLimitDriverInputActive() ? 1 : 0);
        values.put("serviceActive", receipt.getServiceActive() ? 1 : 0);
        values.put("keepMinFee", receipt.getKeepMinFee() ? 1 : 0);
        values.put("isMinimumTotal", receipt.isMinimumTotal() ? 1 : 0);
        // creditInfo is added only when present. When it is null the key is left out, so an update
        // keeps the credit info already stored for this bookId and an insert leaves the column at
        // its default. Example: save with a card, save again with null, and findByBookId still
        // returns the first card.
        if (receipt.getCreditInfo() != null) {
            // Serialized as JSON text with Gson; fromCursor parses it back into a CreditCard with
            // a new Gson instance.
            String creditJson = new Gson().toJson(receipt.getCreditInfo());
            values.put("creditInfo", creditJson);
        }
        values.put("transactionStatus", receipt.getTransactionStatus());
        values.put("otherFee", receipt.getOtherFees());
        values.put("airportSurcharge", receipt.getAirportSurcharge());
        values.put("rushHour", receipt.getRushHour());
        values.put("heavyTraffic", receipt.getHeavyTraffic());
        // Column names do not always match property names: partnerCommissionType holds
        // commissionType, otherFee holds otherFees, paxAvatar holds passengerAvatar. fromCursor
        // uses the same pairings, so a rename must change both sides.
        values.put("partnerCommissionType", receipt.getCommissionType());
        values.put("partnerCommissionValue", receipt.getCommissionValue());
        values.put("promoCode", receipt.getPromoCode());
        values.put("carTypeService", receipt.getCarTypeService());
        values.put("promoAmount", receipt.getPromoAmount());
        values.put("couponType", receipt.getCouponType());
        values.put("couponValue", receipt.getCouponValue());
        values.put("paidBy", receipt.getPaidBy());
        values.put("bookFrom", receipt.getBookFrom());
        // The createdTime column stores the pickup time, and fromCursor reads it back into
        // setPickupTime.
        values.put("createdTime", receipt.getPickupTime());
        values.put("approvalCode", receipt.getApprovalCode());
        values.put("customerName", receipt.getCustomerName());
        values.put("customerFirstName", receipt.getCustomerFirstName());
        values.put("customerLastName", receipt.getCustomerLastName());
        values.put("receiptComment", receipt.getReceiptComment());
        values.put("bookingNotes", receipt.getBookingNotes());
        values.put("itemValue", receipt.getItemValue());
        values.put("totalOrder", receipt.getTotalOrder());
        values.put("pickup", receipt.getPickup());
        values.put("destination", receipt.getDestination());
        // Same rule as creditInfo: a null list leaves the exDestination key out, so an update
        // keeps any list already stored for this bookId.
        if (receipt.getExtraDestination() != null) {
            BookingLocation.Companion companion = BookingLocation.Companion;
            List<BookingLocation> extraDestination = receipt.getExtraDestination();
            Intrinsics.checkNotNull(extraDestination);
            // BookingLocation.Companion.to turns the list into the stored string; fromCursor
            // reverses it with BookingLocation.Companion.getList.
            String exDestinations = companion.to(extraDestination);
            values.put("exDestination", exDestinations);
        }
        values.put("paymentType", receipt.getPaymentType());
        values.put("minimum", receipt.getMinimum());
        values.put("token", receipt.getToken());
        values.put("psgEmail", receipt.getPsgEmail());
        values.put("currencyISO", receipt.getCurrencyISO());
        values.put("meetDriverFee", receipt.getMeetDriverFee());
        values.put("bookingFee", receipt.getBookingFee());
        values.put("taxFee", receipt.getTaxFee());
        values.put("tipFee", receipt.getTipFee());
        values.put("pricingType", receipt.getPricingType());
        values.put("tollFee", receipt.getTollFee());
        values.put("qrImage", receipt.getQrImage());
        values.put("qrName", receipt.getQrName());
        values.put("surchargeFee", receipt.getSurchargeFee());
        values.put("surchargeType", receipt.getSurchargeType());
        values.put("paxAvatar", receipt.getPassengerAvatar());
        values.put("serviceFee", receipt.getServiceFee());
        values.put("subTotal", receipt.getSubTotal());
        values.put("tax", receipt.getTax());
        values.put("techFee", receipt.getTechFee());
        values.put("addOnPrice", receipt.getAddOnPrice());
        values.put("surchargeParam", receipt.getSurchargeParameter());
        values.put("dynamicSurcharge", receipt.getDynamicSurcharge());
        values.put("totalCharged", receipt.getTotalCharged());
        values.put("canceller", receipt.getCanceller());
        values.put("paymentStatus", receipt.getPaymentStatus());
        values.put("authAmount", receipt.getAuthAmount());
        // otherFeeLimit and tollFeeLimit hold the DriverCanInput amounts. The otherFeeLimitActive
        // and tollFeeLimitActive flags put earlier hold the matching LimitDriverInputActive
        // booleans.
        values.put("otherFeeLimit", receipt.getOtherFeeDriverCanInput());
        values.put("tollFeeLimit", receipt.getTollFeeDriverCanInput());
        values.put("typeBooking", receipt.getTypeBooking());
        values.put("promoCustomerType", receipt.getPromoCustomerType());
        values.put("maximumPromoValue", receipt.getMaximumValue());
        // A null from any of these edit getters puts SQL NULL. fromCursor checks isNull for these
        // columns, so an unset edit comes back as null rather than 0.0.
        values.put("basicFareEdit", receipt.getBasicFareEdit());
        values.put("airportFeeEdit", receipt.getAirportFeeEdit());
        values.put("meetDriverFeeEdit", receipt.getMeetDriverFeeEdit());
        values.put("rushHourFeeEdit", receipt.getRushHourFeeEdit());
        values.put("techFeeEdit", receipt.getTechFeeEdit());
        values.put("bookingFeeEdit", receipt.getBookingFeeEdit());
        values.put("taxEdit", receipt.getTaxEdit());
        values.put("tipEdit", receipt.getTipEdit());
        values.put("otherFeesEdit", receipt.getOtherFeesEdit());
        values.put("promoAmountEdit", receipt.getPromoAmountEdit());
        values.put("tollFeeEdit", receipt.getTollFeeEdit());
        values.put("serviceFeeEdit", receipt.getServiceFeeEdit());
        values.put("grossEarning", receipt.getGrossEarning());
        values.put("markupDifference", receipt.getMarkupDifference());
        values.put("paxWalletBalance", receipt.getPaxWalletBalance());
        values.put("creditTransactionFeeAmount", receipt.getCreditTransactionFeeAmount());
        values.put("creditTransactionFeePercent", receipt.getCreditTransactionFeePercent());
        values.put("driverBalance", receipt.getDriverCreditBalance());
        // Both service lists pass through serializeServices and are put unconditionally, unlike
        // creditInfo. Whatever serializeServices returns therefore always replaces the stored
        // value on update.
        values.put("additionalServices", AdditionalFeeItem.Companion.serializeServices(receipt.getAdditionalServices()));
        values.put("fleetServices", AdditionalFeeItem.Companion.serializeServices(receipt.getFleetServices()));
        values.put("fleetServiceFee", receipt.getFleetServiceFee());
        values.put("paidByWallet", receipt.getPaidByWallet());
        values.put("paidByOtherMethod", receipt.getPaidByOtherMethod());
        values.put("transferredChangeByWallet", receipt.getTransferredChangeByWallet());
        values.put("primaryPartialMethod", receipt.getPrimaryPartialMethod());
        values.put("qupBuyPrice", receipt.getQupBuyPrice());
        values.put("qupPreferredAmount", receipt.getQupPreferredAmount());
        values.put("walletName", receipt.getWalletName());
        values.put("hydraPaymentMethod", receipt.getHydraPaymentMethod());
        // The farm-out flag is stored in dispatchType as the text "true" or "false", not as 1 or
        // 0; fromCursor compares the stored text with "true".
        values.put("dispatchType", receipt.isFarmOut() ? "true" : "false");
        // update returns the number of rows it changed; that is 0 only when no row has this
        // bookId, and only then are the same values inserted. If several rows already share the
        // bookId, all of them are overwritten and no insert happens.
        int result = db.update("Receipt", values, "bookId=?", new String[]{receipt.getBookId()});
        if (result == 0) db.insert("Receipt", (String) null, values);
    }

    /**
     * Reads only the row the cursor is currently on, so the caller must position it first, as
     * findByBookId does with moveToFirst. Each column index is looked up by name and used
     * directly, so the query must select every column read here. The plain getters cannot tell SQL
     * NULL from a stored value, which is why the later nullable fields test isNull first.
     */
    public Receipt fromCursor(Cursor cursor) {
        Receipt receipt = new Receipt();
        receipt.setTechFeeValue(cursor.getDouble(cursor.getColumnIndex("techFeeValue")));
        receipt.setCommissionValue(cursor.getDouble(cursor.getColumnIndex("partnerCommissionValue")));
        receipt.setTotal(cursor.getDouble(cursor.getColumnIndex("total")));
        receipt.setDistanceTour(cursor.getDouble(cursor.getColumnIndex("distanceTour")));
        receipt.setFare(cursor.getDouble(cursor.getColumnIndex("fare")));
        receipt.setTip(cursor.getDouble(cursor.getColumnIndex("tip")));
        receipt.setTaxValue(cursor.getDouble(cursor.getColumnIndex("taxValue")));
        receipt.setRemainingAmount(cursor.getDouble(cursor.getColumnIndex("remainingAmount")));
        receipt.setOtherFees(cursor.getDouble(cursor.getColumnIndex("otherFee")));
        receipt.setAirportSurcharge(cursor.getDouble(cursor.getColumnIndex("airportSurcharge")));
        receipt.setRushHour(cursor.getDouble(cursor.getColumnIndex("rushHour")));
        // setHeavyTraffic is called here with the double amount and again below with the
        // isHeavyTraffic flag. Java resolves the two calls to separate overloads by argument type.
        receipt.setHeavyTraffic(cursor.getDouble(cursor.getColumnIndex("heavyTraffic")));
        receipt.setPromoCode(cursor.getString(cursor.getColumnIndex("promoCode")));
        receipt.setCarTypeService(cursor.getString(cursor.getColumnIndex("carTypeService")));
        receipt.setPromoAmount(cursor.getDouble(cursor.getColumnIndex("promoAmount")));
        receipt.setCouponType(cursor.getString(cursor.getColumnIndex("couponType")));
        receipt.setCouponValue(cursor.getDouble(cursor.getColumnIndex("couponValue")));
        receipt.setMinimum(cursor.getDouble(cursor.getColumnIndex("minimum")));
        receipt.setMeetDriverFee(cursor.getDouble(cursor.getColumnIndex("meetDriverFee")));
        receipt.setTaxFee(cursor.getDouble(cursor.getColumnIndex("taxFee")));
        receipt.setTipFee(cursor.getDouble(cursor.getColumnIndex("tipFee")));
        receipt.setBookingFee(cursor.getDouble(cursor.getColumnIndex("bookingFee")));
        receipt.setTollFee(cursor.getDouble(cursor.getColumnIndex("tollFee")));
        receipt.setServiceFee(cursor.getDouble(cursor.getColumnIndex("serviceFee")));
        receipt.setSubTotal(cursor.getDouble(cursor.getColumnIndex("subTotal")));
        receipt.setTax(cursor.getDouble(cursor.getColumnIndex("tax")));
        receipt.setTechFee(cursor.getDouble(cursor.getColumnIndex("techFee")));
        receipt.setAddOnPrice(cursor.getDouble(cursor.getColumnIndex("addOnPrice")));
        receipt.setSurchargeFee(cursor.getDouble(cursor.getColumnIndex("surchargeFee")));
        receipt.setTollFeeDriverCanInput(cursor.getDouble(cursor.getColumnIndex("tollFeeLimit")));
        receipt.setOtherFeeDriverCanInput(cursor.getDouble(cursor.getColumnIndex("otherFeeLimit")));
        receipt.setTechFeeType(cursor.getString(cursor.getColumnIndex("techFeeType")));
        receipt.setCommissionType(cursor.getString(cursor.getColumnIndex("partnerCommissionType")));
        receipt.setBookId(cursor.getString(cursor.getColumnIndex("bookId")));
        receipt.setCompletedTime(cursor.getString(cursor.getColumnIndex("completedTime")));
        receipt.setPaidBy(cursor.getString(cursor.getColumnIndex("paidBy")));
        receipt.setBookFrom(cursor.getString(cursor.getColumnIndex("bookFrom")));
        receipt.setPickupTime(cursor.getString(cursor.getColumnIndex("createdTime")));
        receipt.setApprovalCode(cursor.getString(cursor.getColumnIndex("approvalCode")));
        receipt.setCustomerName(cursor.getString(cursor.getColumnIndex("customerName")));
        receipt.setCustomerFirstName(cursor.getString(cursor.getColumnIndex("customerFirstName")));
        receipt.setCustomerLastName(cursor.getString(cursor.getColumnIndex("customerLastName")));
        receipt.setReceiptComment(cursor.getString(cursor.getColumnIndex("receiptComment")));
        receipt.setBookingNotes(cursor.getString(cursor.getColumnIndex("bookingNotes")));
        receipt.setItemValue(cursor.getDouble(cursor.getColumnIndex("itemValue")));
        receipt.setTotalOrder(cursor.getDouble(cursor.getColumnIndex("totalOrder")));
        receipt.setPickup(cursor.getString(cursor.getColumnIndex("pickup")));
        receipt.setDestination(cursor.getString(cursor.getColumnIndex("destination")));
        receipt.setExtraDestination(BookingLocation.Companion.getList(cursor.getString(cursor.getColumnIndex("exDestination"))));
        receipt.setToken(cursor.getString(cursor.getColumnIndex("token")));
        receipt.setPsgEmail(cursor.getString(cursor.getColumnIndex("psgEmail")));
        receipt.setCurrencyISO(cursor.getString(cursor.getColumnIndex("currencyISO")));
        receipt.setCanceller(cursor.getString(cursor.getColumnIndex("canceller")));
        receipt.setQrImage(cursor.getString(cursor.getColumnIndex("qrImage")));
        receipt.setQrName(cursor.getString(cursor.getColumnIndex("qrName")));
        receipt.setSurchargeType(cursor.getString(cursor.getColumnIndex("surchargeType")));
        receipt.setPassengerAvatar(cursor.getString(cursor.getColumnIndex("paxAvatar")));
        receipt.setPaymentStatus(cursor.getString(cursor.getColumnIndex("paymentStatus")));
        receipt.setSurchargeParameter(cursor.getDouble(cursor.getColumnIndex("surchargeParam")));
        receipt.setDynamicSurcharge(cursor.getDouble(cursor.getColumnIndex("dynamicSurcharge")));
        receipt.setAuthAmount(cursor.getDouble(cursor.getColumnIndex("authAmount")));
        receipt.setTotalCharged(cursor.getDouble(cursor.getColumnIndex("totalCharged")));
        receipt.setFleetServiceFee(cursor.getDouble(cursor.getColumnIndex("fleetServiceFee")));

        // A flag comes back true for any stored value above zero, so the 1 written by upsert maps
        // to true and 0 maps to false.
        receipt.setAirportActive(cursor.getInt(cursor.getColumnIndex("airportActive")) > 0);
        receipt.setRushHourActive(cursor.getInt(cursor.getColumnIndex("rushHourActive")) > 0);
        receipt.setHeavyTrafficActive(cursor.getInt(cursor.getColumnIndex("heavyTrafficActive")) > 0);
        receipt.setHeavyTraffic(cursor.getInt(cursor.getColumnIndex("isHeavyTraffic")) > 0);
        receipt.setEditBasicFare(cursor.getInt(cursor.getColumnIndex("editBasicFare")) > 0);
        receipt.setEditOtherFees(cursor.getInt(cursor.getColumnIndex("editOtherFees")) > 0);
        receipt.setOtherFeeDetail(cursor.getString(cursor.getColumnIndex("otherFeeDetail")));
        receipt.setEditTip(cursor.getInt(cursor.getColumnIndex("editTip")) > 0);
        receipt.setTaxActive(cursor.getInt(cursor.getColumnIndex("taxActive")) > 0);
        receipt.setTipActive(cursor.getInt(cursor.getColumnIndex("tipActive")) > 0);
        receipt.setOtherFeeActive(cursor.getInt(cursor.getColumnIndex("otherFeeActive")) > 0);
        receipt.setAddNote(cursor.getInt(cursor.getColumnIndex("addNote")) > 0);

        // The non-null check throws when this column holds NULL, so every row read here must store
        // a string in otherFeesDetails.
        String otherFeesDetails = cursor.getString(cursor.getColumnIndex("otherFeesDetails"));
        Intrinsics.checkNotNullExpressionValue(otherFeesDetails, "cursor.getString(cursor.…ndex(OTHER_FEES_DETAILS))");
        receipt.setOtherFeesDetails(otherFeesDetails);

        receipt.setTollFeeActive(cursor.getInt(cursor.getColumnIndex("tollFeeActive")) > 0);
        receipt.setActualFare(cursor.getInt(cursor.getColumnIndex("actualFare")) > 0);
        receipt.setTechFeeActive(cursor.getInt(cursor.getColumnIndex("techFeeActive")) > 0);
        receipt.setMeetDriverActive(cursor.getInt(cursor.getColumnIndex("meetDriverActive")) > 0);
        receipt.setEditTax(cursor.getInt(cursor.getColumnIndex("editTax")) > 0);
        receipt.setTrackingLog(cursor.getInt(cursor.getColumnIndex("trackingLog")) > 0);
        receipt.setTravellerSignature(cursor.getInt(cursor.getColumnIndex("travellerSignature")) > 0);
        receipt.setRating(cursor.getInt(cursor.getColumnIndex("rating")) > 0);
        receipt.setServiceActive(cursor.getInt(cursor.getColumnIndex("serviceActive")) > 0);
        receipt.setKeepMinFee(cursor.getInt(cursor.getColumnIndex("keepMinFee")) > 0);
        receipt.setMinimumTotal(cursor.getInt(cursor.getColumnIndex("isMinimumTotal")) > 0);
        receipt.setOtherFeeLimitDriverInputActive(cursor.getInt(cursor.getColumnIndex("otherFeeLimitActive")) > 0);
        receipt.setTollFeeLimitDriverInputActive(cursor.getInt(cursor.getColumnIndex("tollFeeLimitActive")) > 0);
        // paymentType, pricingType and bookingFeeActive are read as plain ints, matching the
        // numeric values upsert writes for them.
        receipt.setPaymentType(cursor.getInt(cursor.getColumnIndex("paymentType")));
        receipt.setPricingType(cursor.getInt(cursor.getColumnIndex("pricingType")));
        receipt.setBookingFeeActive(cursor.getInt(cursor.getColumnIndex("bookingFeeActive")));
        receipt.setMinimum(cursor.getInt(cursor.getColumnIndex("isMinimum")));
        receipt.setPending(cursor.getInt(cursor.getColumnIndex("isPending")) > 0);
        receipt.setShortTripChanged(cursor.getInt(cursor.getColumnIndex("shortTripChanged")) > 0);

        // The JSON is parsed only when the text is non-empty; otherwise setCreditInfo is never
        // called and the Receipt keeps whatever credit info its constructor gave it. Example: a
        // row first inserted with null credit info has no value here, so nothing is parsed.
        String creditJson = cursor.getString(cursor.getColumnIndex("creditInfo"));
        if (!(creditJson == null || creditJson.length() == 0)) {
            CreditCard creditCard = new Gson().fromJson(creditJson, CreditCard.class);
            receipt.setCreditInfo(creditCard);
        }
        receipt.setTransactionStatus(cursor.getString(cursor.getColumnIndex("transactionStatus")));
        receipt.setTypeBooking(cursor.getString(cursor.getColumnIndex("typeBooking")));
        receipt.setPromoCustomerType(cursor.getString(cursor.getColumnIndex("promoCustomerType")));
        receipt.setMaximumValue(cursor.getDouble(cursor.getColumnIndex("maximumPromoValue")));
        // idx is reused for each nullable column. It is assigned inside the isNull test and then
        // read by the getter in the same expression; Java evaluates left to right, so the getter
        // sees the index just found.
        int idx;
        // Each value becomes null when the column is SQL NULL and a Double otherwise. Example: a
        // stored 0 reads back as 0.0, while a never-set edit stays null.
        receipt.setBasicFareEdit(cursor.isNull(idx = cursor.getColumnIndex("basicFareEdit")) ? null : cursor.getDouble(idx));
        receipt.setAirportFeeEdit(cursor.isNull(idx = cursor.getColumnIndex("airportFeeEdit")) ? null : cursor.getDouble(idx));
        receipt.setMeetDriverFeeEdit(cursor.isNull(idx = cursor.getColumnIndex("meetDriverFeeEdit")) ? null : cursor.getDouble(idx));
        receipt.setRushHourFeeEdit(cursor.isNull(idx = cursor.getColumnIndex("rushHourFeeEdit")) ? null : cursor.getDouble(idx));
        receipt.setTechFeeEdit(cursor.isNull(idx = cursor.getColumnIndex("techFeeEdit")) ? null : cursor.getDouble(idx));
        receipt.setBookingFeeEdit(cursor.isNull(idx = cursor.getColumnIndex("bookingFeeEdit")) ? null : cursor.getDouble(idx));
        receipt.setTaxEdit(cursor.isNull(idx = cursor.getColumnIndex("taxEdit")) ? null : cursor.getDouble(idx));
        receipt.setTipEdit(cursor.isNull(idx = cursor.getColumnIndex("tipEdit")) ? null : cursor.getDouble(idx));
        receipt.setOtherFeesEdit(cursor.isNull(idx = cursor.getColumnIndex("otherFeesEdit")) ? null : cursor.getDouble(idx));
        receipt.setPromoAmountEdit(cursor.isNull(idx = cursor.getColumnIndex("promoAmountEdit")) ? null : cursor.getDouble(idx));
        receipt.setTollFeeEdit(cursor.isNull(idx = cursor.getColumnIndex("tollFeeEdit")) ? null : cursor.getDouble(idx));
        receipt.setServiceFeeEdit(cursor.isNull(idx = cursor.getColumnIndex("serviceFeeEdit")) ? null : cursor.getDouble(idx));
        receipt.setGrossEarning(cursor.isNull(idx = cursor.getColumnIndex("grossEarning")) ? null : cursor.getDouble(idx));
        receipt.setMarkupDifference(cursor.isNull(idx = cursor.getColumnIndex("markupDifference")) ? null : cursor.getDouble(idx));
        receipt.setPaxWalletBalance(cursor.isNull(idx = cursor.getColumnIndex("paxWalletBalance")) ? null : cursor.getDouble(idx));
        receipt.setDriverCreditBalance(cursor.isNull(idx = cursor.getColumnIndex("driverBalance")) ? null : cursor.getDouble(idx));
        receipt.setQupBuyPrice(cursor.isNull(idx = cursor.getColumnIndex("qupBuyPrice")) ? null : cursor.getDouble(idx));
        receipt.setQupPreferredAmount(cursor.isNull(idx = cursor.getColumnIndex("qupPreferredAmount")) ? null : cursor.getDouble(idx));
        // A service list is deserialized only when its text is neither NULL nor empty; otherwise
        // the Receipt's default list is left untouched. The fleetServices block below follows the
        // same rule.
        idx = cursor.getColumnIndex("additionalServices");
        String additionalServicesJson = cursor.isNull(idx) ? null : cursor.getString(idx);
        if (additionalServicesJson != null && additionalServicesJson.length() != 0) {
            ArrayList<AdditionalFeeItem> list = AdditionalFeeItem.Companion.deserializeServices(additionalServicesJson);
            receipt.setAdditionalServices(list);
        }
        idx = cursor.getColumnIndex("fleetServices");
        String fleetServicesJson = cursor.isNull(idx) ? null : cursor.getString(idx);
        if (fleetServicesJson != null && fleetServicesJson.length() != 0) {
            ArrayList<AdditionalFeeItem> list = AdditionalFeeItem.Companion.deserializeServices(fleetServicesJson);
            receipt.setFleetServices(list);
        }
        // These two fee values use plain getDouble, so unlike the wallet amounts below they are
        // never returned as null.
        receipt.setCreditTransactionFeeAmount(cursor.getDouble(cursor.getColumnIndex("creditTransactionFeeAmount")));
        receipt.setCreditTransactionFeePercent(cursor.getDouble(cursor.getColumnIndex("creditTransactionFeePercent")));
        receipt.setPaidByWallet(cursor.isNull(idx = cursor.getColumnIndex("paidByWallet")) ? null : cursor.getDouble(idx));
        receipt.setPaidByOtherMethod(cursor.isNull(idx = cursor.getColumnIndex("paidByOtherMethod")) ? null : cursor.getDouble(idx));
        receipt.setTransferredChangeByWallet(cursor.isNull(idx = cursor.getColumnIndex("transferredChangeByWallet")) ? null : cursor.getDouble(idx));
        // Read as an int, or null when the column is NULL, so a missing method stays
        // distinguishable from method 0.
        receipt.setPrimaryPartialMethod(cursor.isNull(idx = cursor.getColumnIndex("primaryPartialMethod")) ? null : cursor.getInt(idx));
        receipt.setWalletName(cursor.isNull(idx = cursor.getColumnIndex("walletName")) ? null : cursor.getString(idx));
        receipt.setHydraPaymentMethod(cursor.isNull(idx = cursor.getColumnIndex("hydraPaymentMethod")) ? null : cursor.getString(idx));
        // areEqual handles null, so a NULL or "false" dispatchType gives false and only the exact
        // text "true" sets farm-out. Example: "TRUE" in upper case would also read as false.
        receipt.setFarmOut(Intrinsics.areEqual(cursor.isNull(idx = cursor.getColumnIndex("dispatchType")) ? null : cursor.getString(idx), "true"));
        return receipt;
    }
}
