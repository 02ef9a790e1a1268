package unnamed

// One address suggestion: a Google place to look up, or a location already known
class PlaceAutocomplete(val placeId: String?, val description: String?, val location: BookingLocation? = null) {
    /**
     * The adapter's list row shows this text; a null description shows as empty.
     */
    override fun toString() = description.orEmpty()
}
