package unnamed

import java.io.Serializable

class MarketplaceSetting {
    /**
     * Seeds the first nearby filter's zones; null there becomes an empty list.
     */
    var zones: ArrayList<ZoneItem>? = null

    class ZoneItem : Serializable {
        var _id: String? = null
        var zoneName: String? = null
        var isCurrentZone: Boolean? = null
    }
}
