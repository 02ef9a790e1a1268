package unnamed

import java.io.Serializable

// Push/socket `kickOutQueue`: the driver was removed from the taxi queue
class KickOutModel : Serializable {
    var id: String? = null
    var showToast = false
}
