/*
 * Empty class with no fields or methods.
 */
package unnamed

class DetailResponse
