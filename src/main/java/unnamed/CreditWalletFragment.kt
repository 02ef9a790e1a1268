/*
 * Fills the wallet screen from two sources. The CreditWalletBalance passed in the activity's
 * intent is shown at once as formatted rows. The balance the view model fetches is added as one
 * more row when it arrives. The buttons open the top-up, customer top-up and history screens. A
 * bus event whose isUpdate is true fetches the balance again.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ralvalix.driver.ui.topup.TopupActivity
import com.ralvalix.driver.ui.topup.TopupCustomerActivity
import com.ralvalix.driver.ui.wallets.credit_wallet.history.TransactionHistoryActivity
import com.squareup.otto.Subscribe
import com.ydrive.driver.R
import javax.inject.Inject

// The credit wallet balance handed to the screen, with its top-up limits, then the server's current balance
class CreditWalletFragment @Inject constructor() : BaseFragment<CreditWalletViewModel>() {
    override val layoutId: Int = R.layout.credit_wallet_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vm = viewModel ?: return
        val wallet = activity?.intent?.getSerializableExtra("CreditWalletBalance") as? CreditWalletBalance
        // listOfNotNull drops parts that are absent, so a missing intent extra gives no rows. For
        // example, a wallet with only a balance and a maximum gives two rows.
        val rows = listOfNotNull(wallet?.creditWallet, wallet?.minimum, wallet?.maximum).map { CurrencyFormatter.formatCurrency(it.currencyISO, it.value) }
        showListItems(view, rows)
        // Each fetched balance is added to the intent rows, not to the previous list, so repeated
        // loads never stack rows.
        vm.balance.observe(viewLifecycleOwner) { if (it != null) showListItems(view, rows + CurrencyFormatter.formatCurrency(it.currencyISO, it.creditBalance)) }
        view.findViewById<View>(R.id.btnTopUp).setUserClickLogger {
            // Uses the intent wallet first, then the fetched balance's creditWallet, then an empty
            // CreditWalletBalance.
            startActivity(TopupActivity.createIntent(requireContext(), wallet ?: vm.balance.value?.creditWallet ?: CreditWalletBalance()))
        }
        view.findViewById<View>(R.id.tvTopUpCustomer).apply {
            // Hidden unless the fleet settings allow top-ups to customers or to drivers. The
            // setting is read once, when the view is created.
            visibility = if (vm.canTopUpOthers) View.VISIBLE else View.GONE
            setUserClickLogger { startActivity(TopupCustomerActivity.createIntent(requireContext(), wallet?.creditWallet?.currencyISO ?: vm.balance.value?.currencyISO)) }
        }
        view.findViewById<View>(R.id.btnHistory).setUserClickLogger { startActivity(Intent(requireContext(), TransactionHistoryActivity::class.java)) }
        // Runs after the observer is attached, so the first fetched balance is shown.
        vm.loadBalance()
    }

    /** A top-up or transfer changed the balance (the screens it was done from post it as the card top-up does). */
    @Subscribe
    fun onWalletChanged(event: BookNavArgs) {
        if (event.isUpdate) viewModel?.loadBalance()
    }
}
