package unnamed

// A place looked up by id (place details, or geocoding by place id)
class SearchSuccess : RouteResponse() {
    /**
     * Null when the answer carries no place.
     */
    var searchDetail: BookingLocation? = null
}
