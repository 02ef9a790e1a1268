/*
 * Serializable record of one ride's payment figures, statuses and labels, written through setters
 * and read back through matching getters. No method derives one value from another, so totals,
 * earnings and fees hold exactly what was last set, and keeping them consistent rests with the
 * caller. Most amounts are primitive doubles that start at 0.0. Five are boxed Doubles that also
 * start at 0.0 but can become null. The text fields and paymentTypes start null.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every field type here (primitives, String, Double and ArrayList) is itself serializable, so the
 * whole object can go through Java serialization.
 */
public final class RidePaymentBreakdown implements Serializable {

    /**
     * Primitive double: reads 0.0 when never set and can never be null, unlike the five boxed
     * amounts.
     */
    public double airportSurcharge;

    /**
     * Null on a new instance; no setter here requires or checks any field.
     */
    public String bookId;

    public String bookingStatus;

    public String canceller;

    /**
     * Boxed and preset to 0.0, so getCashReceived gives zero rather than null until a caller
     * passes null to the setter.
     */
    public Double cashReceived = 0.0d;

    public String completedTime;

    public String createdTime;

    /**
     * Describes the currency of the amount fields; no amount is converted or formatted in this
     * class.
     */
    public String currencyISO;

    public String currencySymbol;

    public double driverCommissionFromServiceFee;

    public double driverDeduction;

    public double fare;

    public double fleetServiceFee;

    public double grossEarning;

    public double heavyTraffic;

    /**
     * Held as free text next to paidBy and paymentTypes; no rule links the three.
     */
    public String hydraPaymentMethod;

    /**
     * Stored apart from meetDriverFee; clearing this flag leaves the fee value untouched.
     */
    public boolean meetDriverActive;

    public double meetDriverFee;

    public double netEarning;

    public double otherFees;

    public String paidBy;

    /**
     * Boxed with a 0.0 start like cashReceived; the getter returns null only after
     * setPaidByOtherMethod(null).
     */
    public Double paidByOtherMethod = 0.0d;

    public Double paidByWallet = 0.0d;

    public double partnerCommission;

    /**
     * Null until set; the setter stores the caller's list object itself and the getter returns
     * that same object, so edits through either reference show here.
     */
    public ArrayList<String> paymentTypes;

    public double promoAmount;

    public String promoCustomerType;

    /**
     * Another boxed amount starting at 0.0 instead of null.
     */
    public Double returnedChangeByCash = 0.0d;

    public double ridePayment;

    public double rushHour;

    public double serviceFee;

    public boolean shortTrip;

    public double subTotal;

    public double tax;

    public double techFee;

    /**
     * Independent of techFee: setting this false does not zero the fee.
     */
    public boolean techFeeActive;

    public double tip;

    public double tipAfterCompleted;

    public double tollFee;

    /**
     * Not summed from subTotal, tax, tip or fees; for example, setting fare 10 and tax 1 leaves
     * total at 0.0 until setTotal is called.
     */
    public double total;

    public double totalEarning;

    public double transactionFee;

    public String transactionStatus;

    /**
     * Fifth boxed amount preset to 0.0; like the others it can be set to null.
     */
    public Double transferredChangeByWallet = 0.0d;

    public String walletName;

    public final double getAirportSurcharge() {
        return airportSurcharge;
    }

    public final String getBookId() {
        return bookId;
    }

    public final String getBookingStatus() {
        return bookingStatus;
    }

    public final String getCanceller() {
        return canceller;
    }

    /**
     * Can return null after setCashReceived(null), so unboxing straight into a double would throw
     * NullPointerException.
     */
    public final Double getCashReceived() {
        return cashReceived;
    }

    public final String getCompletedTime() {
        return completedTime;
    }

    public final String getCreatedTime() {
        return createdTime;
    }

    public final String getCurrencyISO() {
        return currencyISO;
    }

    public final String getCurrencySymbol() {
        return currencySymbol;
    }

    public final double getDriverCommissionFromServiceFee() {
        return driverCommissionFromServiceFee;
    }

    public final double getDriverDeduction() {
        return driverDeduction;
    }

    public final double getFare() {
        return fare;
    }

    public final double getFleetServiceFee() {
        return fleetServiceFee;
    }

    public final double getGrossEarning() {
        return grossEarning;
    }

    public final double getHeavyTraffic() {
        return heavyTraffic;
    }

    public final String getHydraPaymentMethod() {
        return hydraPaymentMethod;
    }

    /**
     * Returns false unless setMeetDriverActive(true) was called.
     */
    public final boolean getMeetDriverActive() {
        return meetDriverActive;
    }

    public final double getMeetDriverFee() {
        return meetDriverFee;
    }

    public final double getNetEarning() {
        return netEarning;
    }

    public final double getOtherFees() {
        return otherFees;
    }

    public final String getPaidBy() {
        return paidBy;
    }

    /**
     * Same null caveat as getCashReceived when assigning to a double.
     */
    public final Double getPaidByOtherMethod() {
        return paidByOtherMethod;
    }

    /**
     * Boxed result: compare with equals or unbox after a null check, since == on two Double
     * objects tests identity.
     */
    public final Double getPaidByWallet() {
        return paidByWallet;
    }

    public final double getPartnerCommission() {
        return partnerCommission;
    }

    /**
     * Hands out the stored list without copying; may be null.
     */
    public final ArrayList<String> getPaymentTypes() {
        return paymentTypes;
    }

    public final double getPromoAmount() {
        return promoAmount;
    }

    public final String getPromoCustomerType() {
        return promoCustomerType;
    }

    public final Double getReturnedChangeByCash() {
        return returnedChangeByCash;
    }

    public final double getRidePayment() {
        return ridePayment;
    }

    public final double getRushHour() {
        return rushHour;
    }

    public final double getServiceFee() {
        return serviceFee;
    }

    public final boolean getShortTrip() {
        return shortTrip;
    }

    public final double getSubTotal() {
        return subTotal;
    }

    public final double getTax() {
        return tax;
    }

    public final double getTechFee() {
        return techFee;
    }

    public final boolean getTechFeeActive() {
        return techFeeActive;
    }

    public final double getTip() {
        return tip;
    }

    public final double getTipAfterCompleted() {
        return tipAfterCompleted;
    }

    public final double getTollFee() {
        return tollFee;
    }

    public final double getTotal() {
        return total;
    }

    public final double getTotalEarning() {
        return totalEarning;
    }

    public final double getTransactionFee() {
        return transactionFee;
    }

    public final String getTransactionStatus() {
        return transactionStatus;
    }

    public final Double getTransferredChangeByWallet() {
        return transferredChangeByWallet;
    }

    public final String getWalletName() {
        return walletName;
    }

    public final void setAirportSurcharge(double airportSurcharge) {
        this.airportSurcharge = airportSurcharge;
    }

    public final void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public final void setBookingStatus(String bookingStatus) {
        this.bookingStatus = bookingStatus;
    }

    public final void setCanceller(String canceller) {
        this.canceller = canceller;
    }

    /**
     * Accepts null and replaces the 0.0 default with it.
     */
    public final void setCashReceived(Double cashReceived) {
        this.cashReceived = cashReceived;
    }

    public final void setCompletedTime(String completedTime) {
        this.completedTime = completedTime;
    }

    public final void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public final void setCurrencyISO(String currencyISO) {
        this.currencyISO = currencyISO;
    }

    public final void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    /**
     * Stored without any link to serviceFee; no percentage or cap is applied.
     */
    public final void setDriverCommissionFromServiceFee(double driverCommissionFromServiceFee) {
        this.driverCommissionFromServiceFee = driverCommissionFromServiceFee;
    }

    public final void setDriverDeduction(double driverDeduction) {
        this.driverDeduction = driverDeduction;
    }

    public final void setFare(double fare) {
        this.fare = fare;
    }

    public final void setFleetServiceFee(double fleetServiceFee) {
        this.fleetServiceFee = fleetServiceFee;
    }

    public final void setGrossEarning(double grossEarning) {
        this.grossEarning = grossEarning;
    }

    public final void setHeavyTraffic(double heavyTraffic) {
        this.heavyTraffic = heavyTraffic;
    }

    public final void setHydraPaymentMethod(String hydraPaymentMethod) {
        this.hydraPaymentMethod = hydraPaymentMethod;
    }

    public final void setMeetDriverActive(boolean meetDriverActive) {
        this.meetDriverActive = meetDriverActive;
    }

    public final void setMeetDriverFee(double meetDriverFee) {
        this.meetDriverFee = meetDriverFee;
    }

    /**
     * Independent of grossEarning and totalEarning; no relation between the earnings fields is
     * enforced.
     */
    public final void setNetEarning(double netEarning) {
        this.netEarning = netEarning;
    }

    public final void setOtherFees(double otherFees) {
        this.otherFees = otherFees;
    }

    public final void setPaidBy(String paidBy) {
        this.paidBy = paidBy;
    }

    public final void setPaidByOtherMethod(Double paidByOtherMethod) {
        this.paidByOtherMethod = paidByOtherMethod;
    }

    public final void setPaidByWallet(Double paidByWallet) {
        this.paidByWallet = paidByWallet;
    }

    public final void setPartnerCommission(double partnerCommission) {
        this.partnerCommission = partnerCommission;
    }

    /**
     * Keeps a reference to the given list rather than a copy; passing null makes getPaymentTypes
     * return null.
     */
    public final void setPaymentTypes(ArrayList<String> paymentTypes) {
        this.paymentTypes = paymentTypes;
    }

    public final void setPromoAmount(double promoAmount) {
        this.promoAmount = promoAmount;
    }

    public final void setReturnedChangeByCash(Double returnedChangeByCash) {
        this.returnedChangeByCash = returnedChangeByCash;
    }

    public final void setRidePayment(double ridePayment) {
        this.ridePayment = ridePayment;
    }

    public final void setRushHour(double rushHour) {
        this.rushHour = rushHour;
    }

    public final void setServiceFee(double serviceFee) {
        this.serviceFee = serviceFee;
    }

    public final void setShortTrip(boolean shortTrip) {
        this.shortTrip = shortTrip;
    }

    public final void setSubTotal(double subTotal) {
        this.subTotal = subTotal;
    }

    public final void setTax(double tax) {
        this.tax = tax;
    }

    public final void setTechFee(double techFee) {
        this.techFee = techFee;
    }

    public final void setTechFeeActive(boolean techFeeActive) {
        this.techFeeActive = techFeeActive;
    }

    public final void setTip(double tip) {
        this.tip = tip;
    }

    /**
     * Kept separate from tip; setting one never changes the other.
     */
    public final void setTipAfterCompleted(double tipAfterCompleted) {
        this.tipAfterCompleted = tipAfterCompleted;
    }

    public final void setTollFee(double tollFee) {
        this.tollFee = tollFee;
    }

    /**
     * Overwrites total only; subTotal, tax and the fee fields are not checked against it.
     */
    public final void setTotal(double total) {
        this.total = total;
    }

    public final void setTotalEarning(double totalEarning) {
        this.totalEarning = totalEarning;
    }

    public final void setTransactionFee(double transactionFee) {
        this.transactionFee = transactionFee;
    }

    public final void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    /**
     * Null is accepted here as for the other boxed amounts.
     */
    public final void setTransferredChangeByWallet(Double transferredChangeByWallet) {
        this.transferredChangeByWallet = transferredChangeByWallet;
    }

    /**
     * Like every setter here, assigns the value with no validation, trimming or change
     * notification.
     */
    public final void setWalletName(String walletName) {
        this.walletName = walletName;
    }
}
