package unnamed

import java.io.Serializable

class PaymentMethod : Serializable {
    var gateway: String? = null
    var label: String? = null
    var topupIcon: String? = null
}
