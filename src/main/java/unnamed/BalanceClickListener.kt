package unnamed

import android.view.View

internal class BalanceClickListener(
    private val paymentResult: PaymentResult,
    private val fragment: PaymentFragment
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        val paxBalance = paymentResult.response?.paxBalance ?: 0.0
        val driverBalance = paymentResult.response?.driverBalance ?: 0.0
        var collectSender = 0.0
        val walletCharge = fragment.walletCharge
        val remainingTotal = fragment.remainingTotal
        val cashCharge = fragment.cashCharge
        val total = fragment.total
        if (total - paxBalance < 0) return

        val diff = driverBalance - walletCharge
        when {
            diff < remainingTotal -> {
                collectSender = when {
                    diff > cashCharge -> {
                        diff + cashCharge
                    }

                    else -> {
                        total - paxBalance + cashCharge
                    }
                }
            }

            // driver balance after the wallet charge covers the remaining total
            else -> {
                collectSender = remainingTotal + (total - paxBalance)
            }
        }
        if (total - paxBalance > collectSender) {
            // must >= total - pax  to charge
            collectSender = total + cashCharge
        }
        fragment.showTransfer(
            paxBalance,
            CurrencyFormatter.round(collectSender, decimalPlace = 0, roundType = "roundDown"),
            total
        )
    }
}
