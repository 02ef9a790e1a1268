package unnamed

import java.io.Serializable

// A fleet service type: its key, display name and icon
class KeyedItem : Serializable {
    var keyName: String? = null
    var name: String? = null
    var icon: String? = null
}
