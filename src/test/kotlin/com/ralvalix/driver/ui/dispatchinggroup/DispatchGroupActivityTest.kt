package com.ralvalix.driver.ui.dispatchinggroup

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.running
import com.ralvalix.driver.signInDriver
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode

// offers sent as `newJob` open the group screen, one row per offer; "No thanks" or a run-out countdown hands it back
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class DispatchGroupActivityTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    private fun status(id: String) = backend.state.booking(id)!!["status"].asText()

    @Test
    fun newJobOpensTheGroupAndNoThanksHandsTheOfferBack() {
        signInDriver(backend)
        backend.push("newJob", backend.state.booking("B1004")!!.put("status", "offered").put("offerInterval", "60000").deepCopy())
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val intent = await { app.nextStartedActivity?.takeIf { it.component?.className == DispatchGroupActivity::class.java.name } }!!
        val group = Robolectric.buildActivity(DispatchGroupActivity::class.java, intent).setup().get()
        val list = group.findViewById<RecyclerView>(R.id.rvOffers)
        // Measuring and laying the list out by hand, at 1080 by 4000, gives it a size so that
        // findViewHolderForAdapterPosition(0) returns a holder.
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        assertEquals(1, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_no_thank).performClick()
        assertEquals("pending", await { status("B1004").takeIf { it == "pending" } })
        // Once the server has the offer back as pending, its row is gone from the list.
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun offerWhoseCountdownRanOutIsHandedBackAndTheScreenCloses() {
        signInDriver(backend)
        // an offer of a second and a half, whose screen is opened after its countdown ran out
        backend.push("newJob", backend.state.booking("B1001")!!.put("status", "offered").put("offerInterval", "1500").deepCopy())
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val intent = await { app.nextStartedActivity?.takeIf { it.component?.className == DispatchGroupActivity::class.java.name } }!!
        // 1600 ms is 100 ms past the 1500 ms offer, so the countdown has run out before the
        // activity is built.
        Thread.sleep(1600)
        val group = Robolectric.buildActivity(DispatchGroupActivity::class.java, intent).setup().get()
        assertEquals("pending", await { status("B1001").takeIf { it == "pending" } })
        assertTrue(group.isFinishing)
    }
}
