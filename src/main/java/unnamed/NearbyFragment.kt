package unnamed

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import com.ralvalix.driver.ui.marketplace_detail.MarketPlaceDetailActivity
import com.ydrive.driver.R

// Trips tab "Nearby": marketplace bookings around the driver; a tap opens the booking to accept it
class NearbyFragment : BaseFragment<DriverMainViewModel>() {
    override val layoutId: Int get() = R.layout.nearby_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<ListView>(R.id.lvNearby)
        viewModel?.nearbyList?.observe(viewLifecycleOwner) { response ->
            val books = response?.list ?: emptyList()
            list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, books.map { "${it.pickUpTime ?: ""}  ${it.bookId}" })
            list.setOnItemClickListener { _, _, position, _ -> startActivity(MarketPlaceDetailActivity.createIntent(requireContext(), books[position])) }
            view.findViewById<View>(R.id.tvNoNearby).visibility = if (books.isEmpty()) View.VISIBLE else View.GONE
        }
        loadZones()
    }

    fun loadZones() {
        requestLocation { viewModel?.loadNearby(it, 1) }
    }
}
