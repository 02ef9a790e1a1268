/*
 * An enumeration of four event kinds with no extra data.
 */
package unnamed

enum class EventType { SENT, ON, RECEIVED, TIMEOUT }
