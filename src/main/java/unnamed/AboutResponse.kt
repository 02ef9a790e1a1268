/*
 * Declares a class with no fields or methods.
 */
package unnamed

class AboutResponse
