package unnamed

import android.graphics.Point
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PolylineOptions
import com.mivitra.mapprovider.map.QUpMap

// What QUpMap asks of the map fragment it hosts, whichever SDK draws it
interface MapController {
    fun setListener(listener: QUpMap.MapListener)
    fun setMapEnabled(enable: Boolean)
    fun addPolyline(rectOptions: PolylineOptions, color: String?, tickness: Int?): Any?
    fun moveCameraToBounds(latLngBounds: LatLngBounds, padding: Int?, animate: Boolean)
    fun setPadding(left: Int, top: Int, right: Int, bottom: Int)
    fun toLatLng(point: Point): LatLng?
    fun getCenter(): LatLng?
    fun getVisibleRegion(): LatLngBounds?
    fun getZoom(): Float?
    fun toScreenLocation(latLng: LatLng): Point?
    fun setCenterPoint(focus: Point)
    fun clearCenter()
    fun setMyLocationEnabled(enable: Boolean)
    fun moveCamera(latLng: LatLng, animate: Boolean)
    fun setOnCameraIdle(listener: () -> Unit)
    fun setOnMarkerClick(listener: (markers: Any) -> Unit)
    fun drawPath(listLocation: List<LatLng>, mode: Int): Any?
    fun enableInfoWindows()
    fun startAnimation()
    fun zoomToMarkers()
    fun clear()
    fun findMarker(marker: Marker2<*>): Any?
    fun setRotateGesturesEnabled(enable: Boolean)
    fun setCompassEnabled(enable: Boolean)
    fun zoomTo(zoom: Float)
}
