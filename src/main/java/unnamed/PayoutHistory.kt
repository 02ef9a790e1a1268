/*
 * getPayoutHistory's reply type; it declares no fields, so nothing is kept.
 */
package unnamed

class PayoutHistory
