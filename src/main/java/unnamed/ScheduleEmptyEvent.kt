/*
 * A memberless class; only its type distinguishes it.
 */
package unnamed

class ScheduleEmptyEvent
