/*
 * A WebViewClient that overrides nothing, so the WebView keeps default page loading.
 */
package com.ralvalix.driver.ui.main

import android.webkit.WebViewClient

class MainWebViewClient : WebViewClient()
