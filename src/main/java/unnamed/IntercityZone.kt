/*
 * Declares a class that holds an optional zone name.
 */
package unnamed

class IntercityZone {
    var zoneName: String? = null
}
