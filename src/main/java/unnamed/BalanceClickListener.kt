/*
 * Works out how much to collect from the sender and opens the transfer dialog with that amount,
 * rounded down to zero decimals. It uses the balances from the payment response, taking 0 when
 * they are missing. It also uses the fragment's wallet, credit, cash and total charges.
 */
package unnamed

import android.view.View

internal class BalanceClickListener(
    private val paymentResult: PaymentResponse,
    private val fragment: PaymentFragment
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        val paxBalance = paymentResult.response?.paxBalance ?: 0.0
        val driverBalance = paymentResult.response?.driverBalance ?: 0.0
        var collectSender = 0.0
        val walletCharge = fragment.getWalletCharge()
        val remainingTotal = fragment.getCreditCharge()
        val cashCharge = fragment.getCashCharge()
        val total = fragment.getTotal()
        // When the passenger balance is larger than the total, the method returns and no dialog is
        // shown.
        if (total - paxBalance < 0) return

        // diff is the driver balance left after the wallet charge. When it falls short of the
        // credit charge, the branch chosen depends on whether it exceeds the cash charge.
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
        // This is a floor: an amount below total minus passenger balance is replaced by total plus
        // cash. For example, total 100, pax 30, wallet 20, driver 50, credit 40 and cash 10 give
        // diff 30 and collect 40, which the floor raises to 110.
        if (total - paxBalance > collectSender) {
            // must >= total - pax  to charge
            collectSender = total + cashCharge
        }
        fragment.showTransferDialog(
            paxBalance,
            CurrencyFormatter.roundWithMode(collectSender, 0, "roundDown"),
            total
        )
    }
}
