/*
 * Handles a cancel response. Return code 1 sets a new book status that depends on who cancelled,
 * then publishes the book ID and recipient order to the job-status updates. Any other code shows a
 * drop error.
 */
package unnamed

class CancelBookResultHandler(
    private val client: String,
    private val viewModel: BooksViewModel,
    private val bookId: String,
    private val book: Book,
    private val recipient: DeliveryOrder.DeliveryParty?
) : (CancelResponse) -> Unit {

    override fun invoke(result: CancelResponse) {
        val rc = result.returnCode
        if (rc == 1) {
            // Any client value other than exactly "buyer" takes the recipient path.
            if (client == "buyer") {
                // 購入者によるキャンセル処理
                viewModel.getApiService().setBookStatus(bookId, 15)
            } else {
                // 受取人のステータスを booked に戻して配送情報を更新
                viewModel.getApiService().setBookStatus(bookId, 14)
                // Recipients are marked "booked" in memory first, so the delivery info sent next
                // carries the new statuses.
                book.deliveryInfo?.recipients?.forEach {
                    it.status = "booked"
                }
                viewModel.getApiService().updateBookStatusInfo(bookId, book.deliveryInfo)
            }
            // A null recipient publishes a null order.
            viewModel.getJobStatusUpdates().value = Pair(bookId, recipient?.order)
        } else {
            viewModel.showDropError(bookId)
        }
    }
}
