/*
 * Serializable record of one transaction's details, with nullable text fields, a numeric type code
 * and the amount as a Double.
 */
package unnamed

import java.io.Serializable

data class TransactionHistory(
	val reason: String?,

	val dateAndTime: String?,

	val bookingId: String?,

	val channelLog: String?,

	val cardMasked: String?,

	val type: Int,

	val amount: Double,

	val currency: String?,

	val walletName: String?,

	val receiverName: String?,

	val receiverPhone: String?,

	val senderName: String?,

	val senderPhone: String?
) : Serializable
