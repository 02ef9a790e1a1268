/*
 * Every field is nullable and starts null, including both places and both route settings.
 */
package unnamed

class RouteDetails {
    var routeNumber: Int? = null
    var firstLocation: RouteModel.Place? = null
    var secondLocation: RouteModel.Place? = null
    var departure: HashMap<Any, HashMap<Any, Any>>? = null
    var routeOneSetting: RouteSetting? = null
    var routeTwoSetting: RouteSetting? = null
}
