/*
 * Serializable named shift, with a full flag and one nullable string per weekday.
 */
package unnamed

import java.io.Serializable

class Shift : Serializable {
    var shiftId: String? = null
    var name: String? = null
    var full = false
    var mon: String? = null
    var tue: String? = null
    var wed: String? = null
    var thu: String? = null
    var fri: String? = null
    var sat: String? = null
    var sun: String? = null
}
