/*
 * One queue from getListQueue: its id and name, each nullable.
 */
package unnamed

class QueueItem(val queueId: String?, val name: String?)
