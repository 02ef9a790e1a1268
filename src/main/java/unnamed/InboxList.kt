/*
 * Declares a holder for an optional list of Notification2 entries.
 */
package unnamed

class InboxList {
    var list: ArrayList<Notification2>? = null
}
