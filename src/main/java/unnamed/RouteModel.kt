/*
 * A serializable route whose identity rests on its "_id" alone.
 */
package unnamed

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RouteModel : Serializable {
    @SerializedName("_id")
    var routeId: String? = null
    var routeNumber: Int? = null
    var firstLocation: Place? = null
    var secondLocation: Place? = null
    var check: Boolean? = null

    class Place : Serializable {
        var name: String? = null
        var timezone: String? = null
    }

    /**
     * Two routes are equal when their ids match, whatever their places or check flag; two null ids
     * also count as equal.
     */
    override fun equals(other: Any?) = other is RouteModel && other.routeId == routeId

    /**
     * Kept in step with equals; a null id hashes to 0.
     */
    override fun hashCode() = routeId.hashCode()
}
