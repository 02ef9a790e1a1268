package com.ralvalix.driver.ui.banking_info

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import com.ralvalix.driver.MoreStandIn
import com.ralvalix.driver.await
import com.ydrive.driver.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.fakes.RoboMenuItem

// J56: More -> Banking (shown as the fleet's banking setting says, which lets the driver edit it): the bank account typed in
// is saved at the server for payouts, with the driver's e-mail and phone as the profile has them; "not my own account" asks for the
// beneficiary, "my own account" doesn't and is saved as the owner's; reopened, the account number shows masked
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class BankingInfoActivityTest {
    private val more = MoreStandIn()

    @After
    fun stop() = more.stop()

    @Test
    fun bankAccountIsSavedAtTheServer() {
        val screen = more.openFromMore(R.id.tvBanking, BankingInfoActivity::class.java)
        val number = await { screen.findViewById<EditText>(R.id.edtAccNumber).takeIf { it.isEnabled } }!!
        screen.findViewById<EditText>(R.id.edtBankName).setText("Chase")
        screen.findViewById<EditText>(R.id.edtAccName).setText("Alex Rivera")
        number.setText("000123456789")
        val beneficiary = screen.findViewById<View>(R.id.tl_id_ic)
        screen.findViewById<RadioButton>(R.id.rbNo).performClick()
        assertEquals(View.VISIBLE, beneficiary.visibility)
        screen.findViewById<RadioButton>(R.id.rbYes).performClick()
        assertEquals(View.GONE, beneficiary.visibility)
        assertFalse(screen.findViewById<RadioButton>(R.id.rbNo).isChecked)
        screen.supportFragmentManager.findFragmentById(R.id.contentFrame)!!.onOptionsItemSelected(RoboMenuItem(R.id.actionSave))
        val saved = await { more.state.driver["bankInfo"] }!!
        assertEquals("000123456789", saved["bankNumber"].asText())
        assertEquals("alex.rivera@example.com", saved["email"].asText())
        assertEquals("+14155550142", saved["phone"].asText())
        assertEquals(true, saved["isBankAccountOwner"].asBoolean())
        val reopened = more.open(BankingInfoActivity::class.java, screen.intent)
        assertEquals("*6789", await { reopened.findViewById<EditText>(R.id.edtAccNumber).text.toString().ifEmpty { null } })
    }
}
