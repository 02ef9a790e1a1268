/*
 * A reply class with no fields, so it holds no values.
 */
package unnamed

class ReferralHistoryResponse
