/*
 * Helpers shared by the wallet tests. opened builds the activity the app started, and rows reads a
 * list's items as text. openTopUp chains them to get from sign-in to the top-up screen.
 */
package com.ralvalix.driver.ui.wallets

import android.app.Activity
import android.widget.ListView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// The wallet screens the app opened next, built with the intent it started them with
fun <T : Activity> opened(cls: Class<T>): T {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    while (true) {
        // Takes started intents in order and skips those of other classes. When none are left, it
        // throws an error that names the class expected.
        val intent = app.nextStartedActivity ?: error("${cls.simpleName} was not opened")
        if (intent.component?.className == cls.name) return Robolectric.buildActivity(cls, intent).setup().get()
    }
}

/**
 * A list with no adapter gives an empty list.
 */
fun rows(list: ListView): List<String> = (0 until (list.adapter?.count ?: 0)).map { list.adapter.getItem(it).toString() }

/** Signed in, wallet list -> credit wallet -> top up. */
fun openTopUp(backend: backend.BackendStandIn): com.ralvalix.driver.ui.topup.TopupActivity {
    com.ralvalix.driver.signInDriver(backend).viewModel!!.openWallet()
    val wallets = opened(ListWalletsActivity::class.java).findViewById<ListView>(com.ydrive.driver.R.id.lvItems)
    com.ralvalix.driver.await { rows(wallets).takeIf { it.isNotEmpty() } }
    wallets.performItemClick(wallets, 0, 0)
    val wallet = opened(com.ralvalix.driver.ui.wallets.credit_wallet.CreditWalletActivity::class.java)
    com.ralvalix.driver.await { rows(wallet.findViewById(com.ydrive.driver.R.id.lvItems)).takeIf { it.isNotEmpty() } }
    // The credit wallet's Top up button starts TopupActivity, which opened then builds from its
    // intent.
    wallet.findViewById<android.view.View>(com.ydrive.driver.R.id.btnTopUp).performClick()
    return opened(com.ralvalix.driver.ui.topup.TopupActivity::class.java)
}
