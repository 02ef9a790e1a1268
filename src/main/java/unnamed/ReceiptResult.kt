/*
 * getReceipt's reply: a receipt list or single ticket, plus returnCode defaulting to 0.
 */
package unnamed

class ReceiptResult {
    var returnCode: Int = 0
    var response: List<Receipt>? = null
    var ticket: Receipt? = null
}
