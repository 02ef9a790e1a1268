package unnamed

// Socket `cancelResult`/`driver_cancel_result`: 1 cancel pending, 2 cancelled, 4 already gone
class BookCancelResultResponse {
    var returnCode = 0
    var bookId: String = ""
    var onShift: Boolean? = null
}
