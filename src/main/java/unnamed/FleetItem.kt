package unnamed

// One fleet the signed-in account belongs to (a driver of several fleets picks one)
data class FleetItem(val fleetId: String? = null, val name: String? = null)
