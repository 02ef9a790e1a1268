/*
 * submitOffer's reply: a code the offer screen reports as its error, and an optional trip.
 */
package unnamed

class OfferResponse {
    var code: String? = null
    var trip: Trip? = null
}
