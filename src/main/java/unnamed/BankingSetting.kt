/*
 * Two serializable banking flags, each false until something assigns it.
 */
package unnamed

import java.io.Serializable

class BankingSetting : Serializable {
    var enable = false
    var allowDrvUpdateBanking = false
}
