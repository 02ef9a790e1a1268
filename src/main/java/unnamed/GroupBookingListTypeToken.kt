/*
 * Gives Gson the runtime type List<GroupBooking> for JSON arrays.
 */
package unnamed

import com.google.gson.reflect.TypeToken

class GroupBookingListTypeToken : TypeToken<List<GroupBooking>?>() {
}
