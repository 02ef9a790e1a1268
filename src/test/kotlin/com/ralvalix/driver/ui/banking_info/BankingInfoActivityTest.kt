package com.ralvalix.driver.ui.banking_info

import android.os.Looper
import android.widget.EditText
import backend.BackendStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.running
import com.ralvalix.driver.signInDriver
import com.ralvalix.driver.ui.wallets.opened
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.fakes.RoboMenuItem

// J56: More -> Banking: the bank account typed in is saved at the server for payouts
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class BankingInfoActivityTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    @Test
    fun bankAccountIsSavedAtTheServer() {
        signInDriver(backend).viewModel!!.openBanking()
        val screen = opened(BankingInfoActivity::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        screen.findViewById<EditText>(R.id.edtBankName).setText("Chase")
        screen.findViewById<EditText>(R.id.edtAccName).setText("Alex Rivera")
        screen.findViewById<EditText>(R.id.edtAccNumber).setText("000123456789")
        screen.supportFragmentManager.findFragmentById(R.id.contentFrame)!!.onOptionsItemSelected(RoboMenuItem(R.id.actionSave))
        val saved = await { backend.state.driver["bankInfo"] }!!
        assertEquals("000123456789", saved["bankNumber"].asText())
    }
}
