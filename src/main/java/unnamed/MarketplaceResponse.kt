package unnamed

class MarketplaceResponse {
    var list: List<Book>? = null

    /**
     * Null and an empty list both count as empty, so no bookings show.
     */
    fun isEmpty() = list.isNullOrEmpty()
}
