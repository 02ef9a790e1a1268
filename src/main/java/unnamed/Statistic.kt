/*
 * Holds one day's gross and total earnings as a serializable value, with equality and hashing over
 * all three fields.
 */
package unnamed

import java.io.Serializable

data class Statistic(val dayOfWeek: String, val grossEarning: Float, val totalEarning: Float): Serializable {
    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else {
            when {
                other !is Statistic -> false
                dayOfWeek != other.dayOfWeek -> false
                grossEarning != other.grossEarning -> false
                totalEarning != other.totalEarning -> false
                else -> true
            }
        }
    }

    override fun hashCode(): Int {
        // Field hashes are combined with the multiplier 31, so statistics that equals accepts,
        // which share all three fields, get the same hash.
        var result = dayOfWeek.hashCode()
        result = 31 * result + grossEarning.hashCode()
        result = 31 * result + totalEarning.hashCode()
        return result
    }
}
