/*
 * An empty type, so its instances carry no data.
 */
package unnamed

class ScheduleDetail
