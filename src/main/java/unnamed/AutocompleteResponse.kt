/*
 * Place predictions list, plus the status field inherited from RouteResponse.
 */
package unnamed

class AutocompleteResponse : RouteResponse() {
    var autocompleteList: ArrayList<PlaceAutocomplete>? = null
}
