/*
 * Serializable booking flags and nested data: referral and incentive switches, packages with
 * passenger promo codes, and an incentive end date. getFirstPackage returns null when packages is
 * null or empty.
 */
package unnamed

import java.io.Serializable

class Booking : Serializable {
    var canShowHistory = false
    var isDrvReferDrvActive = false
    var isDrvReferPaxActive = false
    var packages: List<Package>? = null
    var isActive = false
    var isDistributeIncentiveToDriver = false
    var distributeIncentiveToDriver: Incentive? = null

    fun getFirstPackage(): Package? = packages?.firstOrNull()

    class Package : Serializable {
        var passenger: Passenger? = null
    }

    class Passenger : Serializable {
        var promoCode: String? = null
    }

    class Incentive : Serializable {
        var endDate: String? = null
    }
}
