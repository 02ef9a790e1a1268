/*
 * Carries one booking location with its display flags and optional counts, time, point and package
 * text, and can be serialized. Since only the location decides equality, items that differ in any
 * flag or count still match each other in sets, maps or list lookups.
 */
package unnamed

import java.io.Serializable

data class LocationItem(val type: LocationType,
                        val location: BookingLocation?,
                        val showSubAddress: Boolean = false,
                        val subAddress: String? = null,
                        val showIndex: Boolean = false,
                        val hideDestination: Boolean = false,
                        val index: Int? = null,
                        val luggage: Int? = null,
                        val seats: Int? = null,
                        val time: String? = null,
                        val point: BookingPoint? = null,
                        var isEditDestination: Boolean = false,
                        val showLabel: Boolean = false,
                        val isMultiPoint: Boolean? = false,
                        val isDropOff: Boolean = false,
                        val packageInfo: String? = null,
                        val isRunItem: Boolean = false) : Serializable {
    // Items are identified by their location only
    override fun equals(other: Any?): Boolean {
        return other is LocationItem && other.location == location
    }

    override fun hashCode(): Int {
        // A null location hashes to 0, which agrees with equals treating two null locations as
        // equal.
        return location?.hashCode() ?: 0
    }
}
