/*
 * Tests whether a map point lies inside a polygon read from an app asset, and offers small float
 * helpers for planar distance and angle conversion. isInsideChina loads one vertex per line.
 * isInsidePolygon then counts how many edges a ray from the point crosses, asking
 * isRayIntersectingEdge for each edge. Longitude serves as x and latitude as y, and an odd
 * crossing count means inside.
 */
package unnamed

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

object GeoPolygonChecker {

    @JvmStatic
    fun isInsideChina(context: Context, chinaLatLng: LatLng?, fileName: String? = null): Boolean {
        // A null point is reported as outside.
        if(chinaLatLng == null) return false
        var reader: BufferedReader? = null
        val chinaPolygon = mutableListOf<LatLng>()
        // If the asset cannot be read, the vertices gathered so far are used; with none, the loop
        // below finds no crossings and the result is false.
        try {
            val inputStream: InputStream = context.assets.open(fileName ?: "china_polygon.txt")
            reader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
            for (line in reader.readLines()) {
                // Each line is read as latitude then longitude, and empty fields left by a
                // trailing comma are dropped.
                val args = line.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                chinaPolygon.add(LatLng(args[0].toDouble(), args[1].toDouble()))
            }
        } catch (_: IOException) { }
        finally {
            try {
                reader?.close()
            } catch (_: IOException) { }
        }
        return isInsidePolygon(chinaLatLng, chinaPolygon.toCollection(ArrayList()))
    }

    @JvmStatic
    fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        return sqrt(((x1 - x2).toDouble().pow(2.0) + (y1 - y2).toDouble().pow(2.0))).toFloat()
    }

    @JvmStatic
    fun normalizeRadian(angle: Float): Float {
        // Negative angles are replaced by 2π minus their magnitude; angles above 2π are reduced modulo 2π
        var normalizedAngle: Float = angle
        if (normalizedAngle < 0) {
            // Example: -1.5708 (minus a quarter turn) becomes 6.2832 - 1.5708 = 4.7124, three
            // quarters of a turn.
            normalizedAngle = abs(2 * PI).toFloat() - abs(normalizedAngle)
        } else if (normalizedAngle > 2 * PI) {
            normalizedAngle = (normalizedAngle % (2 * PI)).toFloat()
        }
        return normalizedAngle
    }

    fun isInsidePolygon(tap: LatLng, vertices: ArrayList<LatLng>): Boolean {
        val verticesSize = vertices.size
        var intersections = 0
        for (i in vertices.indices) {
            val vertex1: LatLng = vertices[i]
            // The last vertex pairs with the first so the polygon is closed.
            val vertex2: LatLng = vertices[if (i + 1 < verticesSize) i + 1 else 0]
            if (isRayIntersectingEdge(tap, vertex1, vertex2)) {
                intersections++
            }
        }
        return intersections % 2 == 1
    }

    fun isRayIntersectingEdge(tap: LatLng, vertex1: LatLng, vertex2: LatLng): Boolean {
        var tapX = tap.longitude
        var tapY = tap.latitude
        var vertex1X = vertex1.longitude
        var vertex1Y = vertex1.latitude
        var vertex2X = vertex2.longitude
        var vertex2Y = vertex2.latitude

        // Swaps the endpoints so vertex1 is always the lower one; the span test and slope
        // comparison below rely on that order.
        if (vertex1Y > vertex2Y) {
            val temp = vertex1Y
            vertex1Y = vertex2Y
            vertex2Y = temp
            val temp2 = vertex1X
            vertex1X = vertex2X
            vertex2X = temp2
        }

        // Handle cases where longitude wraps around 180/-180
        if (tapX < 0 || vertex1X < 0 || vertex2X < 0) {
            tapX += 360
            vertex1X += 360
            vertex2X += 360
        }

        if (tapY == vertex1Y || tapY == vertex2Y) {
            // Nudging the point up keeps a ray through a vertex from matching both edges that
            // share it.
            tapY += 0.00000001
        }

        // Vertical lines get infinite slope instead of dividing by zero.
        val slopeVertex1 = if ((vertex1X != tapX)) (tapY - vertex1Y) / (tapX - vertex1X) else Double.POSITIVE_INFINITY
        val slopeVertex2 = if ((vertex1X != vertex2X)) (vertex2Y - vertex1Y) / (vertex2X - vertex1X) else Double.POSITIVE_INFINITY

        // An edge counts when the point is within its latitude span and not east of both ends. It
        // must also lie west of both ends, or have a slope from the lower vertex at least the
        // edge's slope, meaning the ray heading east crosses it.
        return !((tapY > vertex2Y || tapY < vertex1Y) || (tapX > max(vertex1X, vertex2X)))
                && (tapX < min(vertex1X, vertex2X) || slopeVertex1 >= slopeVertex2)
    }

    @JvmStatic
    fun toRadians(angleInDegrees: Float): Float {
        // Example: 90f gives about 1.5708.
        return (angleInDegrees * PI).toFloat() / 180
    }

    @JvmStatic
    fun toDegrees(angleInRadians: Float): Float {
        return (angleInRadians * 180 / PI).toFloat()
    }
}
