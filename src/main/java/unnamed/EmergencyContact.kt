/*
 * Serializable record of one emergency contact, with defaults for every field so it can be built
 * without arguments.
 */
package unnamed

import java.io.Serializable

data class EmergencyContact(
    var _id: String = "",
    var __v: Int? = null,
    var userId: String = "",
    var name: String = "",
    var phone: Phone? = null,
    var autoAlert: Boolean = false
) : Serializable
