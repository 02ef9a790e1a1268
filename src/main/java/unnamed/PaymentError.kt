package unnamed

// A delivery recipient's payment the server refused: its return code and answer
class PaymentError(val returnCode: Int, val response: PaymentResponse.Response?)
