/*
 * Stores each new text value as the receipt's otherFeeDetail.
 */
package unnamed

class ReceiptOtherFeeListener(private val receipt: Receipt) : (String) -> Unit {
    override fun invoke(it: String) {
        receipt.otherFeeDetail = it
    }
}
