/*
 * Holds one earnings summary for a from–to range, made Serializable so it can be passed around
 * whole.
 */
package unnamed

import java.io.Serializable

data class EarningResponse(
        val trips: Int = 0,
        val grossEarning: Float,
        val totalEarning: Double,
        var currencyISO: String?,
        val from: String,
        val to: String,
        val acceptance: Float = 0.0f,
        val rating: Float = 0.0f,
        val cancellation: Float = 0.0f
): Serializable
