/*
 * Serializable shortcut entry: name, icon, optional action and availability, sort order.
 */
package unnamed

import java.io.Serializable

class AppShortcut : Serializable {
    var name: String = ""
    var action: String? = null
    var icon: String = ""
    var available: String? = null
    var sortNumber = 0
}
