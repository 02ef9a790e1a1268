/*
 * Shows the cash balance and withdraws a typed amount, using the currency taken from the latest
 * balance. A balance handed in by the opening activity is shown at once, and then loadBalance
 * refreshes it through the same observer. The two transfer buttons share one handler, which
 * rejects blank, non-numeric, zero or negative amounts. A withdraw result with returnCode 200
 * clears the field, any other result shows the server's message, and null shows a connection
 * error.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ralvalix.driver.ui.wallets.cash_wallet.history.CashWalletHistoryActivity
import com.ydrive.driver.R
import javax.inject.Inject

// The cash wallet: its balance, a withdrawal to the bank account (when banking is on) or to the credit wallet, and its history
class CashWalletFragment @Inject constructor() : BaseFragment<WithDrawViewModel>() {
    override val layoutId: Int = R.layout.cash_wallet_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vm = viewModel ?: return
        val tvBalance = view.findViewById<TextView>(R.id.tvBalance)
        // Only the balance observer sets this, so a withdrawal made before any balance arrives
        // sends an empty currency.
        var currency = ""
        vm.balance.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            currency = it.currencyISO.orEmpty()
            tvBalance.text = CurrencyFormatter.formatCurrency(it.currencyISO, it.cashBalance)
        }
        (activity?.intent?.getSerializableExtra("CashWalletBalance") as? WalletBalance)?.let { vm.balance.value = it }
        vm.loadBalance()
        val edtAmount = view.findViewById<EditText>(R.id.edtAmount)
        val btnToBank = view.findViewById<View>(R.id.btnTransferToBank)
        if (vm.getBankingSetting()?.enable != true) btnToBank.hideView()
        listOf(btnToBank to "bankAccount", view.findViewById<View>(R.id.btnTransferToCredit) to "creditWallet").forEach { (button, destination) ->
            button.setUserClickLogger {
                val amount = edtAmount.text.toString().toDoubleOrNull()
                if (amount == null || amount <= 0.0) activity?.showToastFromResource(R.string.amount_invalid, true)
                else vm.withdraw(amount, currency, destination)
            }
        }
        vm.getWithdrawResult().observe(viewLifecycleOwner) {
            if (it == null) activity?.showToastFromResource(R.string.error_connection, true)
            else if (it.returnCode == 200) edtAmount.text.clear()
            else activity?.showToast(it.msg, true)
        }
        view.findViewById<View>(R.id.btnHistory).setUserClickLogger {
            startActivity(android.content.Intent(requireContext(), CashWalletHistoryActivity::class.java))
        }
    }
}
