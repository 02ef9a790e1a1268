/*
 * Shows the view model's status text once on creation and wires two buttons to one flow. Each
 * button asks pageUrl for a link, passing true for setup and false for the dashboard, and opens
 * the link in a custom tab.
 */
package com.ralvalix.driver.ui.main.more.stripeconnect

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import unnamed.StripeConnectViewModel
import unnamed.UiHelperKt
import unnamed.setUserClickLogger

// Stripe Connect payouts: the account's status, and Stripe's pages to set the account up or to manage it
class StripeConnectActivity : AppActivity2<StripeConnectViewModel>() {
    override val layoutResId: Int = R.layout.stripe_connect_act
    override val viewModelClass: Class<StripeConnectViewModel> get() = StripeConnectViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tvStatus).text = viewModel?.status()
        listOf(R.id.btnSetup to true, R.id.btnDashboard to false).forEach { (id, onboarding) ->
            findViewById<View>(id).setUserClickLogger {
                // A null or empty URL is ignored, leaving the screen unchanged.
                viewModel?.pageUrl(onboarding)?.observe(this) { url -> if (!url.isNullOrEmpty()) UiHelperKt.openCustomTab(this, url) }
            }
        }
    }
}
