/*
 * Converts the query map to a JSONObject and asks the repository for the booking's status, which
 * may come back null.
 */
package unnamed

import java.util.HashMap
import org.json.JSONObject

class CheckStatusResponse(private val viewModel: DriverMainViewModel,private val queries: HashMap<String, Any>) : suspend () -> BookingCheck? {
    override suspend fun invoke(): BookingCheck? {
        return viewModel.repository.checkBookingStatus(JSONObject(queries as Map<*, *>))
    }
}
