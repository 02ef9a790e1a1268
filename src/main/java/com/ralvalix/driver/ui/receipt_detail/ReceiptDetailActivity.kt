/*
 * Shows one receipt by choosing which detail fragment goes into contentFrame, based on the
 * injected Receipt's service type and booking type. onCreate runs this choice once after the base
 * class setup, then ties the report-issues button to the view model. Callers build the launch
 * intent through createIntent, which stores the receipt under the "ReceiptIntent" extra key.
 */
package com.ralvalix.driver.ui.receipt_detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.DeliveryFragment
import unnamed.FoodMartFragment
import unnamed.Receipt
import unnamed.ReceiptDetailFragment
import unnamed.ReceiptDetailViewModel
import unnamed.ViewIds
import unnamed.addFragment
import unnamed.setUserClickLogger

class ReceiptDetailActivity : AppActivity2<ReceiptDetailViewModel>() {

    /**
     * The injected receipt drives the fragment choice. When it is null, both checks below are
     * false and the ride fragment is used.
     */
    @Inject
    @JvmField
    var receiptModel: Receipt? = null

    @Inject
    @JvmField
    var rideFragment: Lazy<ReceiptDetailFragment>? = null

    @Inject
    @JvmField
    var deliveryFragment: Lazy<DeliveryFragment>? = null

    @Inject
    @JvmField
    var foodMartFragment: Lazy<FoodMartFragment>? = null

    @LayoutRes
    override val layoutResId: Int = R.layout.receipt_detail_act

    private fun attachContentFragment() {
        // String?.equals on a null receiver is true only when the argument is also null, so a null
        // model or service counts as not food or mart. Matching is case-sensitive, so "Food" falls
        // through to the checks below.
        val isFoodMart = receiptModel?.carTypeService.equals("food")
            || receiptModel?.carTypeService.equals("mart")

        // Food and mart take priority over typeBooking: a service of "mart" with typeBooking
        // "delivery" still gets the food/mart fragment.
        if (isFoodMart) {
            // A fragment is added only when the container is empty, so a restored fragment is not
            // stacked under a second copy after the activity is recreated. The matching Lazy must
            // already be injected, because a null value fails the cast to Fragment.
            if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
                addFragment(this, foodMartFragment?.get() as Fragment, R.id.contentFrame)
            }
            return
        }

        // This check is reached only for other service types. For example, service "car" with
        // typeBooking "delivery" gets the delivery fragment, and any other booking type gets the
        // ride fragment.
        if (receiptModel?.typeBooking == "delivery") {
            if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
                addFragment(this, deliveryFragment?.get() as Fragment, R.id.contentFrame)
            }
        } else {
            if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
                addFragment(this, rideFragment?.get() as Fragment, R.id.contentFrame)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        attachContentFragment()
        // The listener asserts viewModel, so it must be non-null by the time the button is
        // clicked.
        findViewById<Button>(ViewIds.btnReportIssues).setUserClickLogger { viewModel!!.markRatingDone() }
    }

    override val viewModelClass: Class<ReceiptDetailViewModel>  get() {
        return ReceiptDetailViewModel::class.java
    }

    companion object IntentBuilder {
        fun createIntent(context: Context, model: Receipt) =
                Intent(context, ReceiptDetailActivity::class.java).apply {
                    // The model must match an Intent.putExtra overload, and the reading side must
                    // use the same "ReceiptIntent" key.
                    putExtra("ReceiptIntent", model)
                }
    }

}
