/*
 * Holds a shift response with its id, an on-shift flag, and optional nested booking and passenger
 * details.
 */
package unnamed

import java.io.Serializable

class ShiftStatus : SignatureResponse() {
    var id: String? = null
    var info: Info? = null
    var onShift: Boolean? = null

    /**
     * Null when info or its passenger is absent.
     */
    fun getPsgInfo(): PsgInfo? {
        return info?.psgInfo
    }
    data class Info(var bookId: String? = null, val psgInfo: PsgInfo? = null) : Serializable
    data class PsgInfo(val firstName: String?, val lastName: String?, val fullName: String?, val userId: String?) : Serializable
}
