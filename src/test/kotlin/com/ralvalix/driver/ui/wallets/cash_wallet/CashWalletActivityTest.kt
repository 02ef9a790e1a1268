/*
 * Reaches the cash wallet through the second row of the wallet list. Each test types an amount and
 * presses the transfer button through withdraw. One test follows a transfer within the balance to
 * the new balances, on screen and in the backend, and then on to the history. The other sends more
 * than the balance and expects a toast, with the cash balance unchanged.
 */
package com.ralvalix.driver.ui.wallets.cash_wallet

import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.running
import com.ralvalix.driver.signInDriver
import com.ralvalix.driver.ui.wallets.ListWalletsActivity
import com.ralvalix.driver.ui.wallets.cash_wallet.history.CashWalletHistoryActivity
import com.ralvalix.driver.ui.wallets.opened
import com.ralvalix.driver.ui.wallets.rows
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowToast

// wallet list -> cash wallet: a withdrawal above the balance is refused, one within it moves to the credit wallet; the history lists it
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class CashWalletActivityTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    private fun cashWallet(): CashWalletActivity {
        signInDriver(backend).viewModel!!.openWallet()
        val wallets = opened(ListWalletsActivity::class.java).findViewById<ListView>(R.id.lvItems)
        await { rows(wallets).takeIf { it.isNotEmpty() } }
        // Row 1 is the cash wallet; row 0 is the credit wallet.
        wallets.performItemClick(wallets, 1, 1)
        return opened(CashWalletActivity::class.java)
    }

    private fun withdraw(screen: CashWalletActivity, amount: String) {
        screen.findViewById<EditText>(R.id.edtAmount).setText(amount)
        screen.findViewById<View>(R.id.btnTransferToCredit).performClick()
    }

    @Test
    fun withdrawalToTheCreditWalletMovesTheMoneyAndShowsInTheHistory() {
        val screen = cashWallet()
        // Taking 10 from 35 leaves 25 in cash, and moves credit from 120.5 to 130.5.
        withdraw(screen, "10")
        assertEquals("$25.00", await { screen.findViewById<TextView>(R.id.tvBalance).text.toString().takeIf { it == "$25.00" } })
        assertEquals(130.5, backend.state.wallets["creditBalance"].asDouble(), 0.001)
        screen.findViewById<View>(R.id.btnHistory).performClick()
        val list = opened(CashWalletHistoryActivity::class.java).findViewById<RecyclerView>(R.id.rvTransactionHistory)
        // takeIf keeps the item count only once it is exactly 2.
        assertEquals(2, await { list.adapter?.itemCount?.takeIf { it == 2 } })
    }

    @Test
    fun withdrawalAboveTheBalanceIsRefused() {
        val screen = cashWallet()
        // 50 is more than the 35 cash balance.
        withdraw(screen, "50")
        assertEquals(true, await { ShadowToast.showedToast("The amount is more than the cash wallet balance").takeIf { it } })
        // The cash balance stays at the seeded 35.
        assertEquals(35.0, backend.state.wallets["cashBalance"].asDouble(), 0.001)
    }
}
