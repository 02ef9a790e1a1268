/*
 * Binds RouteModel items to route_item rows, takes the title text from the main view model, and
 * passes the tapped model to the callback.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ydrive.driver.R

// Intercity routes of the Trips tab: "from - to", a dot when the route has new trips; a tap opens the route
class ScheduleAdapter(
    private val presenter: DriverMainViewModel,
    private val routes: List<RouteModel>,
    private val onClick: (RouteModel) -> Unit
) : RecyclerView.Adapter<ScheduleAdapter.RouteHolder>() {

    class RouteHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RouteHolder(LayoutInflater.from(parent.context).inflate(R.layout.route_item, parent, false))

    override fun getItemCount(): Int = routes.size

    override fun onBindViewHolder(holder: RouteHolder, position: Int) {
        val route = routes[position]
        // routeNumber 1 shows first to second. Any other value, null included, reverses the pair;
        // for example, route 2 from A to B gives B then A.
        val (from, to) = if (route.routeNumber != 1) route.secondLocation to route.firstLocation else route.firstLocation to route.secondLocation
        holder.itemView.findViewById<TextView>(R.id.tvRoute).text = presenter.getRouteTitle(from?.name, to?.name)
        // Set in both branches so that a recycled row does not keep the previous route's dot. A
        // null check counts as no dot.
        holder.itemView.findViewById<View>(R.id.imvDot).visibility = if (route.check == true) View.VISIBLE else View.GONE
        holder.itemView.setSafeOnClickListener { onClick(route) }
    }
}
