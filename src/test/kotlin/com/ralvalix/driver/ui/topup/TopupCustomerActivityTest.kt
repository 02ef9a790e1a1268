/*
 * Walks the customer top-up screen, reached from the signed-in driver through the wallet list and
 * the credit wallet. It then runs phone searches with the driver or customer radio set, and reads
 * each refusal from the latest dialog. The search and found helpers work on one screen throughout:
 * a refused search, a refused amount, a driver whose confirm stays disabled, and then a paid
 * top-up. The final checks read the backend state as well as the wallet screens opened earlier,
 * which are still held and must show the new balance.
 */
package com.ralvalix.driver.ui.topup

import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import backend.BackendStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.running
import com.ralvalix.driver.signInDriver
import com.ralvalix.driver.ui.wallets.ListWalletsActivity
import com.ralvalix.driver.ui.wallets.credit_wallet.CreditWalletActivity
import com.ralvalix.driver.ui.wallets.opened
import com.ralvalix.driver.ui.wallets.rows
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog

// credit wallet -> top up a customer or driver: the driver's own number and an unknown one get the view model's messages; an amount
// over the credit balance is refused, and one over the fleet's cap for a driver can't be confirmed; a customer found by phone gets the
// amount in their wallet, out of the driver's credit wallet, whose screen and the wallet list behind it show the new balance
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class TopupCustomerActivityTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    /**
     * Returns the text of the latest dialog only while it is showing and its message is non-empty.
     * It then dismisses that dialog, so the next call cannot read the same one again.
     */
    private fun message(): String? = await {
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()?.ifEmpty { null }
    }.also { ShadowDialog.getLatestDialog().dismiss() }

    @Test
    fun customerFoundByPhoneIsToppedUpFromTheCreditWallet() {
        signInDriver(backend).viewModel!!.openWallet()
        val wallets = opened(ListWalletsActivity::class.java).findViewById<ListView>(R.id.lvItems)
        await { rows(wallets).takeIf { it.isNotEmpty() } }
        // Row 0 is the credit wallet, in the Credit-then-Cash order of the wallet list.
        wallets.performItemClick(wallets, 0, 0)
        val wallet = opened(CreditWalletActivity::class.java)
        await { rows(wallet.findViewById(R.id.lvItems)).takeIf { it.isNotEmpty() } }
        val entry = wallet.findViewById<View>(R.id.tvTopUpCustomer)
        assertEquals(View.VISIBLE, entry.visibility)
        entry.performClick()
        val screen = opened(TopupCustomerActivity::class.java)
        // Waits until a country code is shown before any search is made.
        await { screen.findViewById<TextView>(R.id.tvCountryCode).text.toString().ifEmpty { null } }
        fun search(number: String, driver: Boolean) {
            screen.findViewById<RadioButton>(if (driver) R.id.rbDriver else R.id.rbCustomer).isChecked = true
            screen.findViewById<EditText>(R.id.edtPhoneNumber).setText(number)
            screen.findViewById<View>(R.id.btnSearch).performClick()
        }
        // 4155550142 is the signed-in driver's own phone, so searching it as a driver gets the
        // top-up-yourself message.
        search("4155550142", driver = true)
        assertEquals(screen.getString(R.string.error_topup_yourself), message())
        // 4155550100 matches no customer and gets the invalid-number message.
        search("4155550100", driver = false)
        assertEquals(screen.getString(R.string.invalid_phone_number), message())
        fun found(name: String) = assertEquals(name, await { screen.findViewById<TextView>(R.id.tvName).text.toString().takeIf { it == name } })
        val amount = screen.findViewById<EditText>(R.id.edtAmount)
        val confirm = screen.findViewById<View>(R.id.btnConfirm)
        search("4155550111", driver = false)
        found("Maria Lopez")
        // 150 is more than the 120.5 credit balance, so the top-up is refused and the balance
        // stays at 120.5.
        amount.setText("150")
        confirm.performClick()
        assertEquals(screen.getString(R.string.error_send_money_off), message())
        assertEquals(120.5, backend.state.wallets["creditBalance"].asDouble(), 0.001)
        // Sam Okafor is found as a driver, and confirm stays disabled with the 150 still in the
        // amount field.
        search("4155550123", driver = true)
        found("Sam Okafor")
        assertFalse(confirm.isEnabled)
        search("4155550111", driver = false)
        found("Maria Lopez")
        // Taking 25 from 120.5 leaves 95.5, the value the backend and both wallet screens must
        // then show.
        amount.setText("25")
        confirm.performClick()
        assertEquals(true, await { screen.isFinishing.takeIf { it } })
        assertEquals(95.5, backend.state.wallets["creditBalance"].asDouble(), 0.001)
        assertTrue(await { rows(wallet.findViewById(R.id.lvItems)).takeIf { "$95.50" in it } } != null)
        assertTrue(await { rows(wallets).takeIf { "Credit wallet: $95.50" in it } } != null)
        // Every booking of passenger pax-1, the customer topped up here, must show a wallet
        // balance of 25. If there is no such booking, all() is true.
        val maria = backend.state.bookings.map { it["psgInfo"] }.filter { it["userId"].asText() == "pax-1" }
        assertTrue(maria.all { it["walletBalance"].asDouble() == 25.0 })
    }
}
