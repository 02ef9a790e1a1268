/*
 * A payment method's settings as Gson fills them, Serializable so it can be passed between
 * screens.
 */
package unnamed

import java.io.Serializable

class PaymentMethod : Serializable {
    var type: String? = null
    var gateway: String? = null
    var label: String? = null
    var topupIcon: String? = null
    var isActive = false
    var requireEmail = false
    var requireName = false
    /**
     * Java callers read zipCode as isZipCodeShow().
     */
    @get:JvmName("isZipCodeShow")
    var zipCode = false
    var chargeExtraType: String? = null
    var chargeExtraAmount = 0.0
    var supportedMethods: ArrayList<SupportMethod>? = null
    var drvApp = false
    var useCheckoutPage = false
}
