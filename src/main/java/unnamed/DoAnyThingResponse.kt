package unnamed

import java.io.Serializable

// Socket `doAnything`: a server order (action `kickOut` signs the driver out with msg)
class DoAnyThingResponse : Serializable {
    /**
     * Each field is nullable and stays null when absent.
     */
    var action: String? = null
    var code: String? = null
    var msg: String? = null
}
