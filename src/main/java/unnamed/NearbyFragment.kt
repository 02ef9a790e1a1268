package unnamed

import android.app.Activity
import android.location.Location
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvalix.driver.ui.main.mytrips.nearby.filter.MarketFilterActivity
import com.ralvalix.driver.ui.marketplace_detail.MarketPlaceDetailActivity
import com.ydrive.driver.R

// Trips tab "Nearby": marketplace bookings around the driver, filtered by zones, days and services; a tap opens the booking to accept it
class NearbyFragment : BaseFragment<DriverMainViewModel>() {
    override val layoutId: Int get() = R.layout.nearby_frag
    private var adapter: BookListAdapter? = null

    /**
     * Registered as a field, because result callers must be registered before the fragment starts.
     */
    private val filterResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val model = result.data?.getSerializableExtra("newFilterModel") as? FilterModel2
        // A cancelled screen or a missing model leaves the current filter unchanged.
        if (result.resultCode == Activity.RESULT_OK && model != null) viewModel?.applyFilter(model)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vm = viewModel ?: return
        // Both click kinds open the same detail screen.
        val open = { book: Book -> startActivity(MarketPlaceDetailActivity.createIntent(requireContext(), book)) }
        // The adapter asks at each use whether the current filter has any dates chosen.
        adapter = BookListAdapter(vm, { vm.currentFilter.value?.arrayDate?.isNotEmpty() == true }, open, open)
        view.findViewById<RecyclerView>(R.id.lvNearby).also { it.layoutManager = LinearLayoutManager(requireContext()); it.adapter = adapter }
        vm.nearbyList.observe(viewLifecycleOwner) { response ->
            adapter?.replaceItems(response?.list.orEmpty())
            adapter?.notifyDataSetChanged()
            // A null response also shows the empty text.
            view.findViewById<View>(R.id.tvNoNearby).visibility = if (response?.list.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
        // The flag is reset before opening, so a recreated view that gets the value again does not
        // open the filter a second time.
        vm.autoFlag.observe(viewLifecycleOwner) { if (it == true) { vm.autoFlag.value = false; openFilter() } }
        loadZones()
    }

    fun openFilter() {
        // Needs the filter that loadWithZones builds; before it exists, nothing opens.
        val filter = viewModel?.currentFilter?.value ?: return
        filterResult.launch(MarketFilterActivity.createIntent(requireContext(), FilterModel(filter, null)))
    }

    fun loadZones() {
        requestLocation { location -> loadWithZones(location) }
    }

    private fun loadWithZones(location: Location) {
        val vm = viewModel ?: return
        // With a filter already set, page 1 reloads with it; zones are fetched only to build the
        // first filter.
        if (vm.currentFilter.value != null) return vm.loadNearby(location, 1)
        vm.loadMarketSetting(location).observe(viewLifecycleOwner) { setting ->
            vm.currentFilter.value = FilterModel2().apply { zones = setting?.zones ?: arrayListOf() }
            vm.loadNearby(location, 1)
        }
    }
}
