/*
 * getPlaceDetail's reply type, with no fields to receive data.
 */
package unnamed

class PlaceDetail
