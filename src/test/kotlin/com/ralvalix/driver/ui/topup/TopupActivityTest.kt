package com.ralvalix.driver.ui.topup

import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.click
import com.ralvalix.driver.running
import com.ralvalix.driver.ui.wallets.openTopUp
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import unnamed.TopUpFragment

// credit wallet -> top up with the saved card: presets shown, the amount must be within the limits; a top-up the card's payment
// service took (the test says so: the stand-in's payment service is unpaid otherwise) credits the wallet and closes the screen
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class TopupActivityTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    /** Picks the saved card as the driver does: the card icon opens the payment-method list, then a tap on its row. */
    private fun withSavedCard(): TopupActivity {
        val screen = openTopUp(backend)
        // The three preset buttons are awaited so the screen has loaded.
        await { screen.findViewById<LinearLayout>(R.id.llDefaultValue).childCount.takeIf { it == 3 } }
        // Without the card list loaded, the payment-method list would be empty when opened.
        await { (screen.supportFragmentManager.findFragmentById(R.id.contentFrame) as TopUpFragment).viewModel!!.getListCards().value }
        click(screen.findViewById(R.id.imvCardType))
        val list = screen.findViewById<RecyclerView>(R.id.lvPaymentMethods)
        // In Robolectric a RecyclerView creates no rows until it is measured and laid out, and
        // findViewHolderForAdapterPosition needs a laid-out row.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // A down and an up 50 ms apart, 5 px inside the first row, make a tap. It goes through the
        // list's touch handling, as a driver's tap would.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, row.top + 5f, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10f, row.top + 5f, 0))
        // The chosen card shows only its last four digits.
        assertEquals("*4242", screen.findViewById<TextView>(R.id.tvCardMask).text.toString())
        return screen
    }

    @Test
    fun paidCardTopUpCreditsTheWallet() {
        val screen = withSavedCard()
        backend.state.wallets.put("cardPaid", true)
        // The second preset fills in 20.
        screen.findViewById<LinearLayout>(R.id.llDefaultValue).getChildAt(1).performClick()
        assertEquals("20", screen.findViewById<EditText>(R.id.edtAmount).text.toString())
        screen.findViewById<View>(R.id.btnConfirm).performClick()
        assertEquals(true, await { screen.isFinishing.takeIf { it } })
        // The balance goes from 120.50 to 120.50 + 20 = 140.50.
        assertEquals(140.5, backend.state.wallets["creditBalance"].asDouble(), 0.001)
    }

    @Test
    fun amountBelowTheMinimumCannotBeConfirmed() {
        val screen = withSavedCard()
        val amount = screen.findViewById<EditText>(R.id.edtAmount)
        amount.setText("5")
        // 5 is under the minimum, so Confirm is disabled.
        assertFalse(screen.findViewById<View>(R.id.btnConfirm).isEnabled)
        amount.setText("10")
        // 10 is accepted, so the minimum lies above 5 and at most 10.
        assertTrue(screen.findViewById<View>(R.id.btnConfirm).isEnabled)
    }
}
