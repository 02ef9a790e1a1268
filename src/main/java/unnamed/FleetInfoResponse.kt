package unnamed

// The fleet's settings for a vehicle type and pricing (fare, services) as the server answers them
class FleetInfoResponse {
    /**
     * Stays 0 when the response leaves the code out.
     */
    var returnCode: Int = 0
    var fleetInfo: FleetInfo? = null
}
