/*
 * Lists trips for the route passed in the activity's intent. The view model loads a first page and
 * publishes it through trips, and each emission rebuilds the adapter. Each row shows the route's
 * zone names, a formatted pickup time and the seats wanted against the vehicle capacity. That
 * capacity is read once, when the view is created. A tap opens ScheduleDetailActivity only while
 * the view model reports the driver available.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvalix.driver.ui.schedule_detail.ScheduleDetailActivity
import com.ydrive.driver.R
import javax.inject.Inject

// ListRequestsTripActivity's content: passengers' trip requests on the route of the "ROUTE_MODEL" extra, each with the seats it needs of the vehicle's;
// a request opens as a trip to accept (ScheduleDetailActivity type 0: "Accept trip") while the fleet shows drivers the requests
class TripRequestsFragment @Inject constructor() : BaseFragment<TripRequestsViewModel>() {
    override val layoutId: Int get() = R.layout.trip_requests_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The hosting activity must put a RouteModel under ROUTE_MODEL. Without it, or with
        // another type there, the cast throws.
        val route = requireActivity().intent.getSerializableExtra("ROUTE_MODEL") as RouteModel
        val list = view.findViewById<RecyclerView>(R.id.rcvRequests)
        list.layoutManager = LinearLayoutManager(requireContext())
        // Read once here, so a later change in capacity shows only after the view is recreated.
        val capacity = viewModel!!.getVehicleCapacity()
        // A null list is shown as empty, with the no-requests text visible. Each emission builds a
        // new adapter over the emitted list.
        viewModel!!.trips.observe(viewLifecycleOwner) { trips ->
            view.findViewById<View>(R.id.tvNoRequests).visibility = if (trips.isNullOrEmpty()) View.VISIBLE else View.GONE
            list.adapter = RequestAdapter(trips.orEmpty(), capacity, viewModel!!.repository.is24HourFormat()) { trip ->
                if (viewModel!!.isAvailable()) startActivity(ScheduleDetailActivity.createIntent(requireContext(), trip.tripId, 0))
            }
        }
        // Started after the observer is attached; the list stays empty until trips emits.
        viewModel!!.loadTrips(1, 20, route)
    }

    /**
     * Holds a fixed list. The fragment swaps in a new adapter instead of updating this one.
     */
    class RequestAdapter(private val trips: List<Trip>, private val capacity: Int, private val use24h: Boolean, private val open: (Trip) -> Unit) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * A bare ViewHolder, so every bind looks up the row's views again.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object :
            RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.trip_request_item, parent, false)) {}

        override fun getItemCount(): Int = trips.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val trip = trips[position]
            val view = holder.itemView
            // A missing zone name gives an empty side, so two missing names show " - ".
            view.findViewById<TextView>(R.id.tvRoute).text = "${trip.routeFromZoneName ?: ""} - ${trip.routeToZoneName ?: ""}"
            // the server's time on the route's clock, as the trip rows show times
            view.findViewById<TextView>(R.id.tvPickUpTime).text = (trip.pickUpTime ?: trip.startTime)?.let { DateUtils.formatDateTime(it, trip.timezone, use24h) }
            // Shows requiredSeats when set, otherwise the trip's seats, against capacity. For
            // example, 2 and 4 are passed into trip_request_seats.
            view.findViewById<TextView>(R.id.tvSeat).text =
                view.context.getString(R.string.trip_request_seats, trip.requiredSeats ?: trip.seats, capacity)
            // The 300 ms guard keeps a quick double tap from opening two detail screens.
            view.setSafeOnClickListener { open(trip) }
        }
    }
}
