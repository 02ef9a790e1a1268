package unnamed

// The flight of a booking as the server's flight tracker reports it (times in epoch seconds)
class FlightInfoResponse {
    var ident: String? = null
    var status: String? = null
    var originName: String? = null
    var destinationName: String? = null
    var departuretime: Long? = null
    var arrivaltime: Long? = null
}
