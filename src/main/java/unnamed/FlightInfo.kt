/*
 * Data class with value equality over locations, distance, bookId and segments.
 */
package unnamed

import android.location.Location

data class FlightInfo(
    val locations: List<Location>?,
    val distance: Double,
    val bookId: String?,
    val segments: Map<Long, Double>?
)
