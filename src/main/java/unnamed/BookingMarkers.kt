package unnamed

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import com.mivitra.mapprovider.map.QUpMap

// The pickup pin (with the number of jobs already queued in it) and a label marker with the trip's distance and time, or the address
fun Activity.createBookingMarkers(iconRes: Int, pickup: BookingLocation, map: QUpMap, queueSize: Int, typeTrip: String, showEta: Boolean): Pair<Marker2<Any>, Marker2<Any>> {
    val label = TextView(this).apply { text = if (showEta) typeTrip else AddressFormatter.format(pickup) }
    // UNSPECIFIED lets the label take its natural size.
    val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    label.measure(spec, spec)
    label.layout(0, 0, label.measuredWidth, label.measuredHeight)
    // At least 1×1, since createBitmap rejects a zero width or height, as with empty text.
    val labelBitmap = Bitmap.createBitmap(label.measuredWidth.coerceAtLeast(1), label.measuredHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    label.draw(Canvas(labelBitmap))
    // A queue size of 0 or less is passed as null.
    val pin = loadMarkerBitmap(this, iconRes, queueSize.takeIf { it > 0 })
    val markers = listOf(pin, labelBitmap).map { icon ->
        Marker2.MarkerBuilder<Any>().setIcon(icon).setLatitude(pickup.latLng.latitude).setLongitude(pickup.latLng.longitude).build()
            .also { it.attach(map.findMarker(it)) }
    }
    // The pin first, then the label, both at the pick-up's coordinates.
    return Pair(markers[0], markers[1])
}
