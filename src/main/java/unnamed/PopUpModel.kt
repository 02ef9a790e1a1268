package unnamed

import java.io.Serializable

// Push/socket `popup`: a message the main screen shows in a dialog
class PopUpModel : Serializable {
    var id: String? = null
    var title: String? = null
    var message: String? = null
}
