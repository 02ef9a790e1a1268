/*
 * updateKeyReferralEdited's reply: the code and whether it has been edited.
 */
package unnamed

import java.io.Serializable

data class ReferralInfo(var code: String? = null, var edited: Boolean? = null) : Serializable
