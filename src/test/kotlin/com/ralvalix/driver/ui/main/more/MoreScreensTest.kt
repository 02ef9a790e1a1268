package com.ralvalix.driver.ui.main.more

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import com.ralvalix.driver.MoreStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.click
import com.ralvalix.driver.shownList
import com.ralvalix.driver.ui.events.EventsActivity
import com.ralvalix.driver.ui.feed_detail.FeedDetailActivity
import com.ralvalix.driver.ui.main.more.about.AboutActivity
import com.ralvalix.driver.ui.main.more.setting.SettingActivity
import com.ralvalix.driver.ui.main.more.setting.shift.ShiftActivity
import com.ydrive.driver.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import unnamed.MoreFragment

// The More tab's small screens: shift history, quests, the in-app web page, about,
// the support dialog's channels from the More tab and the inbox's unread count
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class MoreScreensTest {
    private val more = MoreStandIn()

    @After
    fun stop() = more.stop()

    /**
     * Waits until the list has at least one row and returns that row's text; if no row arrives,
     * the result is null and assertEquals fails.
     */
    private fun firstRow(list: ListView) = await { list.adapter?.takeIf { it.count > 0 }?.getItem(0)?.toString() }

    @Test
    fun shiftHistoryAndQuestsComeFromTheServer() {
        val settings = more.openFromMore(R.id.imgSetting, SettingActivity::class.java)
        settings.findViewById<View>(R.id.tvShift).performClick()
        // Settings may start other screens first; started skips them until it finds the shift
        // screen's intent.
        val shifts = more.open(ShiftActivity::class.java, more.started(settings, ShiftActivity::class.java))
        assertEquals("2026-12-10T07:00:00.000Z – 2026-12-10T15:00:00.000Z", firstRow(shifts.findViewById(R.id.lvItems)))
        // Quests are opened directly with a new intent rather than by a tap.
        val quests = more.open(EventsActivity::class.java, Intent(settings, EventsActivity::class.java))
        assertEquals("Weekend quest: 4/10 · \$25", firstRow(quests.findViewById(R.id.lvItems)))
    }

    // a driver whose application is incomplete taps "Complete application": the page is the server's sign-up-completed address
    @Test
    fun completeApplicationOpensTheServersPage() {
        // Set before the tab opens, so the tab loads the incomplete review status and shows the
        // action.
        more.state.driver.put("isActive", false).put("statusReview", "inComplete")
        val main = more.moreTab()
        // Searched only inside MoreFragment's views, because the neighbouring tab has views with
        // the same ids.
        await { main.supportFragmentManager.fragments.firstOrNull { it is MoreFragment }?.view?.findViewById<View>(R.id.tvAction)
            ?.takeIf { it.visibility == View.VISIBLE } }!!.performClick()
        assertEquals(more.backend.url + "/driver/completeProfile", await { shadowOf(main.findViewById<WebView>(R.id.mWebView)).lastLoadedUrl })
    }

    @Test
    fun webPageOpensTheGivenAddress() {
        val link = more.backend.url + "/delete?f=4155550142&t=driver"
        val page = more.open(FeedDetailActivity::class.java, FeedDetailActivity.Companion().createIntent(more.moreTab(), link, false))
        assertEquals(link, await { shadowOf(page.findViewById<WebView>(R.id.wvContent)).lastLoadedUrl })
    }

    @Test
    fun aboutShowsTheFleetsContacts() {
        val about = more.openFromMore(R.id.tvAbout, AboutActivity::class.java)
        // ifEmpty turns a blank text into null, so await keeps waiting until the text is filled.
        val text = await { about.findViewById<TextView>(R.id.tvAbout).text.toString().ifEmpty { null } }!!
        assertTrue(text, "support@ydrive.example.com" in text)
    }

    @Test
    fun supportOffersTheFleetsPhoneAndMail() {
        val main = more.moreTab()
        val support = await { main.supportFragmentManager.fragments.firstOrNull { it is MoreFragment }?.view?.findViewById<TextView>(R.id.tvSupport) }!!
        assertEquals("Support", support.text.toString())
        click(support)
        val shown = await { shownList() }!!
        assertEquals(2, shown.adapter.count)
        // Row 1 of the two channels is mail.
        shadowOf(shown).performItemClick(1)
        // Other started screens are skipped until the mail app's SENDTO intent appears.
        val mail = await { generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_SENDTO } }!!
        assertTrue(mail.dataString!!, mail.dataString!!.startsWith("mailto:support@ydrive.example.com?subject="))
    }

    // the stars beside the driver's name are the average of the ratings the server counts
    @Test
    fun starsAreTheDriversAverageRating() {
        // The stars are a total over the rating count: 47 / 10 = 4.7.
        more.state.driver.putObject("rating").put("stars", 47).put("times", 10)
        val main = more.moreTab()
        assertEquals("4.7", await { main.supportFragmentManager.fragments.firstOrNull { it is MoreFragment }?.view
            ?.findViewById<TextView>(R.id.tvStars)?.text?.toString()?.ifEmpty { null } })
    }

    @Test
    fun unreadCountIsTheServersUnreadMessages() {
        val main = more.moreTab()
        // Read from the view model's live data rather than from a view.
        assertEquals(2, await { main.viewModel!!.inboxUnreadLive.value?.unread })
    }
}
