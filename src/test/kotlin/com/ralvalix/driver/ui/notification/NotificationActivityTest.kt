package com.ralvalix.driver.ui.notification

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.ralvalix.driver.MoreStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.ui.notification.detail.NotificationDetailActivity
import com.ydrive.driver.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode

// More -> notification: the inbox lists the server's messages; opening one marks it read there
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class NotificationActivityTest {
    private val more = MoreStandIn()

    @After
    fun stop() = more.stop()

    @Test
    fun openedMessageIsReadOnTheServer() {
        val inbox = more.openFromMore(R.id.tvNotification, NotificationActivity::class.java)
        val list = inbox.findViewById<RecyclerView>(R.id.rvNotification)
        assertEquals(3, await { list.adapter?.itemCount?.takeIf { it > 0 } })
        // Measuring and laying out at 1000 by 2000 gives the list its row views, so the holder
        // lookup below finds a row instead of null.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        val unread = more.state.inbox.indexOfFirst { !it["isRead"].asBoolean() }
        val row = list.findViewHolderForAdapterPosition(unread)!!.itemView
        // A down event and an up event 50 ms apart, 5 pixels below the row's top, make up the tap.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, row.top + 5f, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10f, row.top + 5f, 0))
        more.open(NotificationDetailActivity::class.java, more.started(inbox, NotificationDetailActivity::class.java))
        assertEquals(true, await { more.state.inbox[unread]["isRead"].asBoolean().takeIf { it } })
    }
}
