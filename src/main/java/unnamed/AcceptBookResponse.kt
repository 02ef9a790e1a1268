package unnamed

class AcceptBookResponse {
    var returnCode: Int = 0
    var bookId: String? = null
    var limit: Int? = null
}
