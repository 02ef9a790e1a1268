package unnamed

class MarketplaceSetting {
    class ZoneItem {
        var _id: String? = null
        var isCurrentZone: Boolean? = null
    }
}
