package unnamed

// The server's answer to startGroupBookings: 1 = started, 6 = too early (minStartReservation minutes before pick-up)
class GroupBookingResponse {
    var returnCode: Int? = null
    /**
     * In minutes, and meaningful only when returnCode is 6.
     */
    var minStartReservation: Long? = null
    var group: GroupBooking? = null
}
