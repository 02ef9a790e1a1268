package unnamed

class HeatMapsResponse {
    /**
     * Null when the reply has no such field; readers must check.
     */
    var heatMaps: List<HeatMapZone>? = null
}

// A heat-map area: its colour (#RRGGBB) and its outline as [lng, lat] points
class HeatMapZone(val color: String, val coordinates: List<List<Double>>)
