package unnamed

// A fleet of the account: the one the app is set up for (fleet code and stored fleet name)
data class FleetItem(val fleetId: String? = null, val name: String? = null)
