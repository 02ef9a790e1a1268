/*
 * Carries no data; only the instance's type matters to a receiver.
 */
package unnamed

class RecreateEvent
