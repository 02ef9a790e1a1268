/*
 * Serializable referral flag; toString prints only the enable value.
 */
package unnamed

import java.io.Serializable

data class ReferralSetting(
    var enable: Boolean = false
) : Serializable {
    override fun toString(): String {
        return "Referral(enable=$enable)"
    }
}
