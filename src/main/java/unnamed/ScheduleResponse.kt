/*
 * Holds a nullable list of RouteModel items named notifications.
 */
package unnamed

class ScheduleResponse {
    var notifications: List<RouteModel>? = null
}
