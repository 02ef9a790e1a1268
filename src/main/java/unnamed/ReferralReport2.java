/*
 * Gson fills the private fields by name, and only getters are exposed to the rest of the app.
 */
package unnamed;

import java.io.Serializable;

// One booking of a referred passenger in the referral report, with what the referral earned the driver
public class ReferralReport2 implements Serializable {
    private String date, bookingId, customerName, currencyISO, referralType;
    /**
     * These primitives read 0 when the JSON leaves them out.
     */
    private double subTotalAfterPromotion, referralEarning, referralPercent, referralMaxAmount;
    /**
     * False when the key is missing, but an explicit JSON null sets it to null.
     */
    private Boolean isReferralMaxAmount = false;

    public String getDate() { return date; }
    public String getBookingId() { return bookingId; }
    public String getCustomerName() { return customerName; }
    public String getCurrencyISO() { return currencyISO; }
    public String getReferralType() { return referralType; }
    public double getSubTotalAfterPromotion() { return subTotalAfterPromotion; }
    public double getReferralEarning() { return referralEarning; }
    public double getReferralPercent() { return referralPercent; }
    public double getReferralMaxAmount() { return referralMaxAmount; }
    /**
     * Boxed, so callers that unbox it must handle null.
     */
    public Boolean isReferralMaxAmount() { return isReferralMaxAmount; }
}
