package unnamed

class CancelBookResultHandler(
    private val client: String,
    private val viewModel: BooksViewModel,
    private val bookId: String,
    private val book: Booking2,
    private val recipient: Recipient?
) : (CancelResponse) -> Unit {

    override fun invoke(result: CancelResponse) {
        val rc = result.returnCode
        if (rc == 1) {
            if (client == "buyer") {
                // 購入者によるキャンセル処理
                viewModel.getApiService().updateBookStatus(bookId, 15)
            } else {
                // 受取人のステータスを booked に戻して配送情報を更新
                viewModel.getApiService().updateBookStatus(bookId, 14)
                book.deliveryInfo?.recipients?.forEach {
                    it.status = "booked"
                }
                viewModel.getApiService().updateBookDelivery(bookId, book.deliveryInfo)
            }
            viewModel.getJobStatusUpdates().value = Pair(bookId, recipient?.order)
        } else {
            viewModel.showDropError(bookId)
        }
    }
}
