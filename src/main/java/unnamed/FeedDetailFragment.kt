/*
 * Shows an event or leaderboard web page in a WebView inside a pull-to-refresh layout and lets
 * that page send actions back to the app. onViewCreated picks the URL and records its origin in
 * allowedOrigin. It installs a WebViewClient that updates pageOrigin whenever a page starts and
 * opens deep links as native screens. It then loads the page and registers JsBridge. Bridge calls
 * run off the UI thread and act only while pageOrigin equals allowedOrigin, so both fields are
 * read across threads. The back key and the close messages both end in openEventsOrFinish.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.Gson
import com.ralvalix.driver.ui.events.EventsActivity
import com.ydrive.driver.R

import javax.inject.Inject

class FeedDetailFragment @Inject constructor() : BaseFragment<FeedDetailViewModel>() {

    // When set, this URL is loaded instead of the event / leaderboard page built from the presenter
    @JvmField
    @Inject
    var baseUrl: String? = null

    // Origin of the page this screen was opened with; only pages from it may use the JS bridge
    @Volatile
    private var allowedOrigin: String? = null

    // Origin of the page currently shown in the web view
    @Volatile
    private var pageOrigin: String? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing activity or extra counts as false, so the status-bar margin is then applied.
        val showHeader = activity?.intent?.getBooleanExtra("showHeader", false) ?: false
        if (!showHeader) {
            // Without a header the content is pushed below the status bar
            (requireView().findViewById<SwipeRefreshLayout>(R.id.swFeed).layoutParams as ViewGroup.MarginLayoutParams)
                .topMargin = UiHelperKt.getStatusBarHeight(requireActivity())
        }

        val eventId = activity?.intent?.getStringExtra("eventId")
        val toLeaderBoard = activity?.intent?.getBooleanExtra("toLeaderBoard", false)
        // A missing user id becomes an empty string, so the query ends in "userId=". A null
        // eventId is still templated in as the text "null".
        val userId = presenter!!.getUserId() ?: ""

        // A non-empty baseUrl always wins. Otherwise toLeaderBoard true gives, for event 7 and
        // user u1, base + "leaderboard?userType=driver&eventId=7&userId=u1", and false or null
        // gives the events-detail page. The base is joined without a separator, so it must end
        // with one.
        val url = when {
            !baseUrl.isNullOrEmpty() -> baseUrl
            toLeaderBoard == true -> "${presenter!!.getWebBaseUrl()}leaderboard?userType=driver&eventId=${eventId}&userId=${userId}"
            else -> "${presenter!!.getWebBaseUrl()}events-detail?userType=driver&eventId=${eventId}&userId=${userId}"
        }

        // Leaving here skips all web view setup, so allowedOrigin stays null and the bridge is
        // never registered.
        if (url.isNullOrEmpty()) {
            activity?.finish()
            return
        }
        // Set before loading so that bridge messages from the first page already have an origin to
        // match.
        allowedOrigin = originOf(url)
        requireView().findViewById<WebView>(R.id.wvContent).apply { UiHelperKt.configureWebView(this) }
        requireView().findViewById<WebView>(R.id.wvContent).webViewClient = object : WebViewClient() {
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Returning false lets the WebView load the URL itself when the fragment is
                // detached or the link maps to no app screen.
                val activity = activity ?: return false
                // Links that map to an app screen are opened natively instead of in the web view
                val intent = url?.trim().parseDeepLinkIntent(activity) ?: return false
                startActivity(intent)
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // Updated on every navigation, including back steps, so a page from another origin
                // loses bridge access as soon as it starts loading.
                pageOrigin = originOf(url)
                requireView().findViewById<WebView>(R.id.wvContent).makeVisible()

                super.onPageStarted(view, url, favicon)
            }
        }
        requireView().findViewById<WebView>(R.id.wvContent).loadUrl(url)
        requireView().findViewById<WebView>(R.id.wvContent).addJavascriptInterface(JsBridge(eventId), "JSBridge")
        requireView().findViewById<SwipeRefreshLayout>(R.id.swFeed).apply {
            setColorSchemeResources(R.color.colorPrimary)
            // reloadFeed hides the spinner right after asking for a reload, not when the page
            // finishes.
            setOnRefreshListener {
                reloadFeed()
            }
        }
    }

    override val layoutId: Int get() {
        return R.layout.feed_detail_frag
    }

    override fun onBackPressed(): Boolean {
        // Web history is used up first. True is always returned, so the host never handles back
        // itself.
        if (requireView().findViewById<WebView>(R.id.wvContent).canGoBack())
            requireView().findViewById<WebView>(R.id.wvContent).goBack()
        else openEventsOrFinish()
        return true
    }

    // Receives the JSON messages the web page posts through the "JSBridge" object
    inner class JsBridge constructor(val eventId: String?) {
        @JavascriptInterface
        fun showMessageInNative(message: String) {
            val currentOrigin = pageOrigin
            // Messages are dropped before any page has started, or when the current page's origin
            // differs from the one the screen opened with.
            if (currentOrigin == null || currentOrigin != allowedOrigin) return
            val el = Gson().fromJson<JsBridgeMessage>(message, JsBridgeMessage::class.java)
            // Actions not listed below are ignored.
            when (el.action) {
                "close", "closeEventUIView" -> {
                    openEventsOrFinish()
                }
                "shareLeaderboardView" -> {
                    var link = el.shareUrl
                    if (!link.isNullOrEmpty()) {
                        val referralCode = presenter!!.getReferralCode()
                        // For share URL "x?e=1" this gives "x?e=1&appId=…&referralCode=R", and
                        // "&userType=driver" is added only if it is not already present. An empty
                        // or null link is passed on unchanged.
                        link ="$link${"&appId=your-app-id&referralCode=$referralCode"}"
                        if (!link.contains("userType=driver"))
                            link ="$link${"&userType=driver"}"
                    }
                    // Only the loader is posted to the UI thread. The share call itself runs on
                    // the bridge thread.
                    activity?.runOnUiThread { presenter!!.showLoading() }
                    presenter!!.shareShortLink(
                        link,
                        eventId,
                        "leaderboard",
                        requireActivity()
                    )
                }
                "shareEventUIView" -> {
                    var link = el.shareUrl
                    val referralCode = presenter!!.getReferralCode()
                    if (!link.isNullOrEmpty()) {
                        link = "$link${"&appId=your-app-id&referralCode=$referralCode"}"
                        // Unlike the leaderboard branch, userType=driver is appended without
                        // checking whether it is already there.
                        link ="$link${"&userType=driver"}"
                    }
                    activity?.runOnUiThread { presenter!!.showLoading() }
                    presenter!!.shareShortLink(
                        link,
                        eventId,
                        context = requireActivity()
                    )
                }
            }
        }
    }

    private fun originOf(url: String?): String? {
        // Null input, or a URL with no scheme or host (such as a relative path), yields no origin.
        val uri = Uri.parse(url?.trim() ?: return null)
        val scheme = uri.scheme?.lowercase() ?: return null
        val host = uri.host?.lowercase() ?: return null
        return "$scheme://$host:${uri.port}"
    }

    private fun reloadFeed() {
        requireView().findViewById<WebView>(R.id.wvContent).reload()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swFeed).isRefreshing = false
    }

    // Returns to the events list unless another screen started this one for a result
    private fun openEventsOrFinish() {
        // A null callingActivity means the screen was not started for a result. The events list is
        // then opened with request code 1 before this activity finishes.
        if (activity?.callingActivity == null) {
            startActivityForResult(Intent(requireActivity(), EventsActivity::class.java), 1)
        }
        activity?.finish()
    }
}
