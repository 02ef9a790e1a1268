/*
 * An empty type declared without any fields or members.
 */
package unnamed

class TopUpHistory
