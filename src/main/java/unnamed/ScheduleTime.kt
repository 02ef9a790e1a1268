/*
 * One schedule entry holding a nullable time string.
 */
package unnamed

class ScheduleTime {
    var time: String? = null
}
