/*
 * Reads the booking and food flag from the host activity's intent and adds one unselected tab per
 * party; selecting a tab clears the list and fills it with that party's non-empty details. The
 * listener is attached before the tabs, so the final select call is what first fills the list.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.ralvalix.driver.ui.deliverypackageinfo.PackageInfoActivity
import com.ydrive.driver.R

// The package details of a delivery (merchants for food/mart, otherwise recipients), one tab per party
class PackageInfoFragment : BaseFragment<PackageInfoViewModel>() {

    override val layoutId: Int = R.layout.package_info_details_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val intent = requireActivity().intent
        val delivery = PackageInfoActivity.getBook(intent).deliveryInfo ?: return
        val parties = (if (PackageInfoActivity.isFood(intent)) delivery.merchants else delivery.recipients).orEmpty()
        val tabs = view.findViewById<TabLayout>(R.id.tabLayout)
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showParty(parties[tab.position])
            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
        // An unnamed party's tab shows its 1-based number, e.g. the third reads 3.
        parties.forEachIndexed { i, party -> tabs.addTab(tabs.newTab().setText(party.name ?: "${i + 1}"), false) }
        // A single party hides the strip but is still selected below, so its details show.
        tabs.visibility = if (parties.size > 1) View.VISIBLE else View.GONE
        // The index extra is clamped to the tabs: 5 with three parties selects the third; with
        // none, getTabAt returns null and nothing is selected.
        tabs.getTabAt(intent.getIntExtra("index", 0).coerceIn(0, (parties.size - 1).coerceAtLeast(0)))?.select()
    }

    private fun showParty(party: DeliveryOrder.DeliveryParty) {
        val list = requireView().findViewById<LinearLayout>(R.id.viewDynamic)
        list.removeAllViews()
        listOf(
            R.string.phone to party.phone,
            R.string.address to party.address?.address,
            R.string.package_details to party.packageInfo,
            R.string.item_value to party.itemValue
        ).filter { !it.second.isNullOrEmpty() }.forEach { (label, value) ->
            list.addView(TextView(requireContext()).apply { text = "${getString(label)}: $value" })
        }
    }
}
