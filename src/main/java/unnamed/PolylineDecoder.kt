/*
 * Keeps running latitude and longitude totals, since each encoded pair is only the change from the
 * previous point.
 */
package unnamed

import com.google.android.gms.maps.model.LatLng

// Decodes a route's overview_polyline (Google's encoded polyline format: 5-decimal lat/lng deltas in 5-bit chunks)
object PolylineDecoder {
    fun decode(encoded: String): ArrayList<LatLng> {
        val points = ArrayList<LatLng>()
        var index = 0
        var lat = 0
        var lng = 0
        while (index < encoded.length) {
            val delta = IntArray(2)
            for (i in 0..1) {
                var shift = 0
                var result = 0
                do {
                    // Minus 63, each char is 6 bits: the low 5 are data, least significant first,
                    // and 0x20 means more follow.
                    val b = encoded[index++].code - 63
                    result = result or ((b and 0x1f) shl shift)
                    shift += 5
                } while (b >= 0x20)
                // Odd means negative: result 3 gives -2, result 4 gives 2.
                delta[i] = if (result and 1 != 0) (result shr 1).inv() else result shr 1
            }
            lat += delta[0]
            lng += delta[1]
            points.add(LatLng(lat / 1e5, lng / 1e5))
        }
        return points
    }
}
