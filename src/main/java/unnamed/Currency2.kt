/*
 * Serializable holder of a currency's ISO code and symbol, both nullable.
 */
package unnamed

import java.io.Serializable

class Currency2 : Serializable {
    var iso: String? = null
    var symbol: String? = null
}
