package unnamed

import java.io.Serializable

class KeyedItem : Serializable
