/*
 * One referral report page request's filters, Serializable so it can be passed between screens.
 */
package unnamed

import java.io.Serializable

data class ReferralReportParams(val fleetId: String?, val referralCode: String?, val from: String, val to: String,
                                val page: Int, val size: Int, val driverId: String) : Serializable
