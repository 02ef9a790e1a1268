package unnamed

// The address found by reverse geocoding a position
class RouteSuccess2 : RouteResponse() {
    /**
     * Null when the answer carries no address.
     */
    var searchDetail: BookingLocation? = null
}
