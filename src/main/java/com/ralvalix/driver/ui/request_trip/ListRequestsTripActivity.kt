/*
 * Hosts the list of trip requests for a route. It places the injected requests fragment in
 * contentFrame once and names its view model class. Unlike the referral screens, it does not
 * enable the home button. createIntent carries the route under the "ROUTE_MODEL" key.
 */
package com.ralvalix.driver.ui.request_trip

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.RouteModel
import unnamed.TripRequestsFragment
import unnamed.TripRequestsViewModel
import unnamed.addFragment

class ListRequestsTripActivity : AppActivity2<TripRequestsViewModel>() {

    @Inject
    @JvmField
    var requestsFragment: Lazy<TripRequestsFragment>? = null

    @LayoutRes
    override val layoutResId = R.layout.list_requests_trip_act

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Adding only into an empty container stops recreation from layering a second requests
        // fragment over the restored one. requestsFragment must already be injected.
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            addFragment(this, requestsFragment?.get() as Fragment, R.id.contentFrame)
        }
    }

    override val viewModelClass: Class<TripRequestsViewModel>  get() =
            TripRequestsViewModel::class.java

    companion object IntentBuilder {
        /**
         * No launch flags are set here, unlike the referral report intents. The reader must use
         * the exact "ROUTE_MODEL" key, and RouteModel must fit an Intent.putExtra overload.
         */
        fun createIntent(context: Context, routeModel: RouteModel): Intent = Intent(context, ListRequestsTripActivity::class.java)
                .putExtra("ROUTE_MODEL", routeModel)
    }

}
