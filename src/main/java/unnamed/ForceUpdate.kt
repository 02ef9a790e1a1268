package unnamed

import java.io.Serializable

// Socket `forceUpdate`: the lowest app revision the server still supports
class ForceUpdate : Serializable {
    /**
     * Serializable, so the whole object can travel as an Intent or Bundle extra.
     */
    var minRevSupport: String? = null
    var packageId: String? = null
    var whatIsNew: ArrayList<String>? = null
}
