/*
 * Declares an unread count that defaults to 0 when absent.
 */
package unnamed

class InboxUnreadResponse {
    var unread = 0
}
