package com.ralvalix.driver.ui.card

import android.view.View
import android.widget.EditText
import backend.BackendStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.running
import com.ralvalix.driver.tapAction
import com.ralvalix.driver.ui.wallets.openTopUp
import com.ralvalix.driver.ui.wallets.opened
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode

// top up -> add a new card: a number failing its check can't be saved; a valid card asks the server for Stripe's setup secret
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class AddCardActivityTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    /**
     * Replaces the whole field content by clearing its editable text and then appending the value.
     */
    private fun type(screen: AddCardActivity, id: Int, value: String) = screen.findViewById<EditText>(id).run { text.clear(); text.append(value) }

    @Test
    fun cardFormChecksTheNumberThenAsksForTheSetupSecret() {
        val topUp = openTopUp(backend)
        // The add-new-card link is clicked only after the wait sees it visible.
        await { topUp.findViewById<View>(R.id.tvAddNewCard).takeIf { it.visibility == View.VISIBLE } }
        topUp.findViewById<View>(R.id.tvAddNewCard).performClick()
        val screen = opened(AddCardActivity::class.java)
        val save = screen.getToolbar()!!.menu.findItem(R.id.actionSave)
        type(screen, R.id.edtCardNumber, "4242424242424241") // first: a new card type clears the security code
        type(screen, R.id.edtCardHolder, "Alex Rivera")
        type(screen, R.id.edtExpDate, "12/30")
        type(screen, R.id.edtCVV, "123")
        assertFalse(save.isEnabled)
        // Changes index 15, the sixteenth and last digit, from 1 to 2 in place. Every other field
        // is unchanged, so the save action turning enabled shows that the number check alone was
        // holding it back.
        screen.findViewById<EditText>(R.id.edtCardNumber).text.replace(15, 16, "2")
        assertTrue(save.isEnabled)
        tapAction(screen, R.id.actionSave)
        assertTrue(await { backend.state.wallets["pendingSetup"] } != null)
        assertEquals(1, backend.state.wallets["cards"].size())
    }
}
