/*
 * Serializable SMS marketing flag, false until set.
 */
package unnamed

import java.io.Serializable

class SmsMarketingSetting : Serializable {
    var enable = false
}
