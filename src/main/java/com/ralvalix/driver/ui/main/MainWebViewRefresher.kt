/*
 * When invoked, it finds the WebView with id ViewIds.mWebView and passes it to hideView; it
 * reloads nothing.
 */
package com.ralvalix.driver.ui.main

import android.webkit.WebView
import unnamed.ViewIds
import unnamed.hideView

class MainWebViewRefresher(
    private val activity: MainActivity
) : () -> Unit {
    override fun invoke() {
        val view = activity.findViewById<WebView>(ViewIds.mWebView)
        hideView(view)
    }
}
