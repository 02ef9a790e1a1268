package com.ralvalix.driver.ui.wallets.credit_wallet

import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.widget.ListView
import backend.BackendStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.running
import com.ralvalix.driver.signInDriver
import com.ralvalix.driver.ui.wallets.ListWalletsActivity
import com.ralvalix.driver.ui.wallets.credit_wallet.history.TransactionHistoryActivity
import com.ralvalix.driver.ui.wallets.opened
import com.ralvalix.driver.ui.wallets.rows
import com.ydrive.driver.R
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode

// wallet list -> credit wallet (the server's balance, here after a top-up the backend was told was paid, whose pushes are
// notified with the amount added and the top-up's result) -> its transaction history
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class CreditWalletActivityTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    @Test
    fun creditWalletShowsTheBalanceAndItsHistory() {
        signInDriver(backend).viewModel!!.openWallet()
        val wallets = opened(ListWalletsActivity::class.java).findViewById<ListView>(R.id.lvItems)
        // Waiting for rows first means the list has loaded before the top-up, so the later click
        // at position 0 lands on a real row.
        await { rows(wallets).takeIf { it.isNotEmpty() } }
        backend.topUp(30.0)
        val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val pushed = listOf("Your credit wallet balance has been updated: +$30.00", "Top-up successful.")
        // A lambda, so each call re-reads the notifications posted so far, taking the text from
        // the standard android.text extra.
        val texts = { notifications.allNotifications.map { it.extras.getCharSequence("android.text").toString() } }
        // On failure the message lists the texts that were actually posted.
        assertTrue(texts().toString(), await { texts().takeIf { it.containsAll(pushed) } } != null)
        wallets.performItemClick(wallets, 0, 0)
        val wallet = opened(CreditWalletActivity::class.java)
        assertTrue(await { rows(wallet.findViewById(R.id.lvItems)).takeIf { it.contains("$150.50") } } != null)
        wallet.findViewById<View>(R.id.btnHistory).performClick()
        val history = opened(TransactionHistoryActivity::class.java).findViewById<ListView>(R.id.lvItems)
        // Exactly three rows: index 0 is the top-up and index 2 the commission, with a negative
        // amount.
        val items = await { rows(history).takeIf { it.size == 3 } }!!
        assertTrue(items[0], items[0].contains("Top-up") && items[0].contains("$30.00"))
        assertTrue(items[2], items[2].contains("Commission B0990") && items[2].contains("-$4.50"))
    }
}
