/*
 * rateCustomer's reply; every field stays null when the server omits it.
 */
package unnamed

class RatingResponse {
    var success: Boolean? = null
    var like: Int? = null
    var stars: Int? = null
}
