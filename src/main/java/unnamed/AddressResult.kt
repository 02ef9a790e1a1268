/*
 * Empty class with no fields or members, carrying no data.
 */
package unnamed

class AddressResult
