/*
 * Serializable pair of an integer value and a limit flag.
 */
package unnamed

import java.io.Serializable

class Arrive : Serializable {
    var value = 0
    var isLimited = false
}
