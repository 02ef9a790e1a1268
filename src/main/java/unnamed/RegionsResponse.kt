/*
 * Fieldless reply class that keeps nothing it is parsed from.
 */
package unnamed

class RegionsResponse
