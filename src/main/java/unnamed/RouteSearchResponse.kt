/*
 * A type with no members, so its instances carry no data.
 */
package unnamed

class RouteSearchResponse
