package unnamed

import java.io.Serializable
import java.util.Date

// The nearby-marketplace filter the driver chose: zones, pickup dates, services and additional requirements
class FilterModel2 : Serializable {
    /**
     * The lists start empty, never null; their elements must be serializable for the whole filter
     * to serialize.
     */
    var zones = ArrayList<MarketplaceSetting.ZoneItem>()
    var arrayDate = ArrayList<Date>()
    var arrayServices = ArrayList<ServiceItem>()
    var arrayAddl = ArrayList<ServiceItem>()
}
