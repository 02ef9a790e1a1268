/*
 * Loads the injected page's url into a JavaScript-enabled web view and checks each navigation; the
 * link the view model calls a return link finishes the screen with that link as its result instead
 * of loading.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ydrive.driver.R
import javax.inject.Inject

// Shows the payment page; when it returns to the app, hands the return link back as "new3rdUrl"
class ThirdPartyFragment @Inject constructor() : BaseFragment<ThirdPartyViewModel>() {
    override val layoutId: Int = R.layout.third_party_frag

    @Inject
    lateinit var page: TopUpGCashResponse.TopUpGCashResult

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vm = viewModel ?: return
        val web = view.findViewById<WebView>(R.id.webView)
        web.settings.javaScriptEnabled = true
        web.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(v: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                // Returning false lets the WebView load every other link itself.
                if (!vm.isReturnUrl(url)) return false
                activity?.setResult(Activity.RESULT_OK, Intent().putExtra("new3rdUrl", url))
                activity?.finish()
                return true
            }
        }
        // With no url nothing loads and the page stays blank.
        web.loadUrl(page.url ?: return)
    }
}
