package com.ralvalix.driver.ui.documents

import android.widget.ListView
import android.widget.TextView
import com.ralvalix.driver.MoreStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.ui.documents.detail.DocumentDetailActivity
import com.ydrive.driver.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode

// More -> documents: the fleet's documents with the driver's state; a tap shows the driver's copy as the server reviewed it
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class DocumentsActivityTest {
    private val more = MoreStandIn()

    @After
    fun stop() = more.stop()

    @Test
    fun documentOpensWithItsReviewStateAndExpiry() {
        val documents = more.openFromMore(R.id.tvDocument, DocumentsActivity::class.java)
        val list = documents.findViewById<ListView>(R.id.lvItems)
        // The count reads as null while the adapter is missing or empty, so the wait ends only
        // once entries are present; exactly two are then expected.
        assertEquals(2, await { list.adapter?.count?.takeIf { it > 0 } })
        shadowOf(list).performItemClick(0)
        val detail = more.open(DocumentDetailActivity::class.java, more.started(documents, DocumentDetailActivity::class.java))
        val content = detail.findViewById<TextView>(R.id.tvContent)
        // The expected text uses the localized expiry label, so the comparison does not depend on
        // the locale's wording.
        assertEquals("approved\n" + detail.getString(R.string.exp_date) + ": 2028-06-30\nChecked by the fleet",
            await { content.text.toString().ifEmpty { null } })
        assertEquals("Driver licence", detail.getToolbar()!!.title.toString())
    }
}
