package com.ralvalix.driver.ui.referral.history

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import com.ralvalix.driver.MoreStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.tapAction
import com.ralvalix.driver.ui.referral.ReferralActivity
import org.robolectric.shadows.ShadowToast
import com.ydrive.driver.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode

// More -> referral -> history: the drivers this driver referred; only those who completed a first trip show as active, with its date
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ReferralHistoryActivityTest {
    private val more = MoreStandIn()

    @After
    fun stop() = more.stop()

    @Test
    fun refereesWithAFirstTripShowAsActive() {
        val referral = more.openFromMore(R.id.tvReferral, ReferralActivity::class.java)
        // the driver's code from the sign-in's user info, and the History action in the screen's toolbar
        assertEquals("ALEXR42", referral.findViewById<EditText>(R.id.edtReferralCode).text.toString())
        // The toolbar's History action starts the history screen, which is built from that
        // recorded intent.
        tapAction(referral, R.id.actionHistory)
        val screen = more.open(ReferralHistoryActivity::class.java, more.started(referral, ReferralHistoryActivity::class.java))
        val list = screen.findViewById<ListView>(R.id.lvItems)
        assertEquals(2, await { list.adapter?.count?.takeIf { it > 0 } })
        // Rows are inflated straight from the adapter, so the check does not depend on the
        // ListView laying out its children.
        val rows = (0..1).map { list.adapter.getView(it, null, FrameLayout(screen)) }
        assertEquals("Sam Lee", rows[0].findViewById<TextView>(R.id.tvItemRefereeName).text.toString())
        // The first referee completed a first trip, so tvMoney reads "active".
        assertEquals(screen.getString(R.string.active), rows[0].findViewById<TextView>(R.id.tvMoney).text.toString())
        // The second has none: tvMoney is hidden entirely, not left blank.
        assertEquals(View.GONE, rows[1].findViewById<TextView>(R.id.tvMoney).visibility)
    }

    // the seeded fleet's referral programme shows the More row; a code another driver holds is refused as taken, a free one is kept
    @Test
    fun aCodeAnotherDriverHoldsIsTaken() {
        val referral = more.openFromMore(R.id.tvReferral, ReferralActivity::class.java)
        val code = referral.findViewById<EditText>(R.id.edtReferralCode)
        // tvEdit makes the code editable before the new one is typed.
        referral.findViewById<View>(R.id.tvEdit).performClick()
        // This code belongs to another driver in the seeded state.
        code.setText("SAMO23")
        referral.findViewById<View>(R.id.tvSave).performClick()
        // The taken code is reported with a toast; await polls until it has been shown.
        assertEquals(true, await { ShadowToast.showedToast(referral.getString(R.string.this_referral_code_taken)).takeIf { it } })
        code.setText("ALEX2026")
        referral.findViewById<View>(R.id.tvSave).performClick()
        // A free code is stored on the driver in backend state.
        assertEquals("ALEX2026", await { more.state.driver["referralCode"].asText().takeIf { it == "ALEX2026" } })
    }
}
