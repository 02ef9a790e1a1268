/*
 * Signs in and opens the wallet list through the main view model. It waits for exactly two rows
 * and checks their text. It then clicks the second row and expects the cash wallet activity to
 * have been started.
 */
package com.ralvalix.driver.ui.wallets

import backend.BackendStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.running
import com.ralvalix.driver.signInDriver
import com.ralvalix.driver.ui.wallets.cash_wallet.CashWalletActivity
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode

// More -> Wallet lists the seeded credit and cash balances; the cash row opens the cash wallet
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ListWalletsActivityTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    @Test
    fun walletListShowsBothBalancesAndOpensTheCashWallet() {
        signInDriver(backend).viewModel!!.openWallet()
        val list = opened(ListWalletsActivity::class.java).findViewById<android.widget.ListView>(R.id.lvItems)
        // rows reads each adapter item's toString, so the check compares those strings in
        // Credit-then-Cash order.
        assertEquals(listOf("Credit wallet: $120.50", "Cash wallet: $35.00"), await { rows(list).takeIf { it.size == 2 } })
        list.performItemClick(list, 1, 1)
        opened(CashWalletActivity::class.java)
    }
}
