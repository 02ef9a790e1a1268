package unnamed

import android.os.Bundle
import android.view.View
import com.ralvalix.driver.ui.wallets.cash_wallet.CashWalletActivity
import com.ralvalix.driver.ui.wallets.credit_wallet.CreditWalletActivity
import com.squareup.otto.Subscribe
import com.ydrive.driver.R
import javax.inject.Inject

// The driver's wallets with their balances (the one handed to the screen first, then the server's); the credit wallet opens its screen
class ListWalletsFragment @Inject constructor() : BaseFragment<ListWalletsViewModel>() {
    override val layoutId: Int = R.layout.screens_list_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vm = viewModel ?: return
        vm.balance.observe(viewLifecycleOwner) { b ->
            if (b == null) return@observe
            val rows = listOf(R.string.credit_wallet to b.creditBalance, R.string.cash_wallet to b.cashBalance)
                .map { (name, value) -> "${getString(name)}: ${CurrencyFormatter.formatCurrency(b.currencyISO, value)}" }
            showListItems(view, rows) {
                startActivity(if (it == 0) CreditWalletActivity.createIntent(requireContext(), null) else CashWalletActivity.createIntent(requireContext(), b))
            }
        }
        (activity?.intent?.getSerializableExtra("WalletBalanceResponse") as? WalletBalance)?.let { vm.balance.value = it }
        vm.loadBalance()
    }

    /** A top-up or transfer changed the balance (the screens it was done from post it as the card top-up does). */
    @Subscribe
    fun onWalletChanged(event: BookNavArgs) {
        if (event.isUpdate) viewModel?.loadBalance()
    }
}
