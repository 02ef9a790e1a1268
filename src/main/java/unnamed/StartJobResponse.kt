/*
 * Answer to starting a job: return code, booking id, minStartReservation.
 */
package unnamed

class StartJobResponse {
    var returnCode: Int = 0
    var bookId: String? = null
    var minStartReservation: Long? = null
}
