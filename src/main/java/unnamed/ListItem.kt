/*
 * Declares a class with no members, so an instance carries no data.
 */
package unnamed

class ListItem
