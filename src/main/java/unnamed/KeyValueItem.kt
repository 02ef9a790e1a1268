/*
 * Declares a serializable key/value pair with optional id, title, message and link fields.
 */
package unnamed

import java.io.Serializable

class KeyValueItem(var key: String? = null, var value: String? = null) : Serializable {
    var id: String? = null
    var title: String? = null
    var message: String? = null
    var link: String? = null
}
