/*
 * A class with no members or body.
 */
package unnamed

class ZoneList
