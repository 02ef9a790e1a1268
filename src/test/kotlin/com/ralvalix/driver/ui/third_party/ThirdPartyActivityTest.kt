/*
 * Runs a GCash top-up end to end. openTopUp reaches the top-up screen, and the test picks a
 * payment entry, enters 20 and confirms. It then takes the started ThirdPartyActivity and checks
 * the URL its WebView loaded. It feeds the WebView client a request for the return link and reads
 * the result the page set. It hands that result back to the top-up activity by hand, after which
 * the top-up screen finishes and the backend's credit balance has grown.
 */
package com.ralvalix.driver.ui.third_party

import android.app.Activity
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.EditText
import backend.BackendStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.running
import com.ralvalix.driver.ui.wallets.openTopUp
import com.ralvalix.driver.ui.wallets.opened
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import unnamed.TopUpFragment

// a GCash top-up opens the e-wallet's page; the page's return link goes back to the top-up screen as the 3-D Secure data,
// and sent to the server it completes the top-up: the wallet is credited and the top-up screen closes
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ThirdPartyActivityTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    @Test
    fun eWalletPageOpensAndItsReturnLinkComesBack() {
        val topUp = openTopUp(backend)
        val fragment = await { topUp.supportFragmentManager.findFragmentById(R.id.contentFrame) as? TopUpFragment }!!
        // Waits until the preset amount buttons are populated before selecting a card and typing
        // an amount.
        await { topUp.findViewById<android.widget.LinearLayout>(R.id.llDefaultValue).childCount.takeIf { it > 0 } }
        // Index 1 is the entry whose page URL, checked below, names GCash.
        fragment.selectCard(1)
        topUp.findViewById<EditText>(R.id.edtAmount).setText("20")
        topUp.findViewById<View>(R.id.btnConfirm).performClick()
        // opened throws when no ThirdPartyActivity has been started yet; runCatching turns that
        // into null so the wait goes on.
        val page = await { runCatching { opened(ThirdPartyActivity::class.java) }.getOrNull() }!!
        val web = page.findViewById<WebView>(R.id.webView)
        assertEquals("https://pay.example.com/GCash?amount=20", shadowOf(web).lastLoadedUrl)
        val back = "demo-taxid://topup?status=success"
        // An anonymous WebResourceRequest that carries the return link; its other members return
        // fixed values.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(back)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals(back, shadowOf(page).resultIntent.getStringExtra("new3rdUrl"))
        // Robolectric does not pass a result between the two activities by itself, so the page's
        // result is delivered to the top-up screen here, with the page's intent as the request.
        shadowOf(topUp).receiveResult(page.intent, Activity.RESULT_OK, shadowOf(page).resultIntent)
        assertEquals(true, await { topUp.isFinishing.takeIf { it } })
        // The seeded credit of 120.5 plus the 20 topped up gives 140.5.
        assertEquals(140.5, backend.state.wallets["creditBalance"].asDouble(), 0.001)
    }
}
