/*
 * getReferralCode's reply; code stays null when the server sends none.
 */
package unnamed

class ReferralCodeResponse(var code: String? = null)
