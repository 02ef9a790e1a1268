/*
 * Binds each route to a route_item row's text and passes the tapped route to onClick.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ydrive.driver.R

// Routes found by the preferred-route search: "from - to" in the route's direction; a tap picks the route
class RouteAdapter(private val routes: List<RouteModel>, private val onClick: (RouteModel) -> Unit) :
    RecyclerView.Adapter<RouteAdapter.RouteHolder>() {

    class RouteHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RouteHolder(LayoutInflater.from(parent.context).inflate(R.layout.route_item, parent, false))

    override fun getItemCount(): Int = routes.size

    override fun onBindViewHolder(holder: RouteHolder, position: Int) {
        val route = routes[position]
        // Only routeNumber 1 keeps first-to-second order. A value of 2, null or anything else
        // swaps the places, so route 2 from A to B shows "B - A".
        val (from, to) = if (route.routeNumber != 1) route.secondLocation to route.firstLocation else route.firstLocation to route.secondLocation
        // A missing place or name leaves its side blank, for example " - B".
        holder.itemView.findViewById<TextView>(R.id.tvRoute).text = "${from?.name ?: ""} - ${to?.name ?: ""}"
        holder.itemView.setSafeOnClickListener { onClick(route) }
    }
}
