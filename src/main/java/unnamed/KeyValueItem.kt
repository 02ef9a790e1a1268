package unnamed

import java.io.Serializable

class KeyValueItem(var key: String? = null, var value: String? = null) : Serializable
