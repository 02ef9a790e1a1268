/*
 * Holds a single enable flag that is false by default. It is Serializable, so it can be put in an
 * Intent.
 */
package unnamed

import java.io.Serializable

class CashWalletSetting : Serializable {
    var enable = false
}
