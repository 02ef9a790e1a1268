package unnamed

// The fleet's SIP settings (FleetInfo.voip) the call manager configures the linphone core with
class AccountSettings(
    val ipv6: Boolean?,
    val stunEnabled: Boolean?,
    val turnEnabled: Boolean?,
    val iceEnabled: Boolean?,
    val tls: Boolean?,
    val stunServer: String?,
    val turnUser: String?,
    val turnPassword: String?
)
