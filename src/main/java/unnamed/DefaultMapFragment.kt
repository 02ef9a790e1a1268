/*
 * Implements MapController on a Google Maps MapView. The fragment creates this MapView as its
 * whole view and forwards lifecycle calls to it. The GoogleMap arrives asynchronously, and until
 * then map is null. Until then, calls that need the map do nothing or return null. The exception
 * is setMapEnabled, which records its value so the ready callback can apply it. Markers added by
 * findMarker are kept in a list, which zoomToMarkers uses and clear empties.
 */
package unnamed

import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.mivitra.mapprovider.map.QUpMap

// The map on devices with Google Play services: Google Maps
class DefaultMapFragment : Fragment(), MapController {
    private var mapView: MapView? = null
    private var map: GoogleMap? = null
    private var listener: QUpMap.MapListener? = null
    private var mapEnabled = true
    private val markers = ArrayList<Marker>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        MapView(requireContext()).also { mapView = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The MapView must receive onCreate with the saved state before getMapAsync and before the
        // later lifecycle calls.
        mapView?.onCreate(savedInstanceState)
        mapView?.getMapAsync { googleMap ->
            map = googleMap
            setMapEnabled(mapEnabled)
            // Every camera move start counts as a gesture, whatever its cause.
            googleMap.setOnCameraMoveStartedListener { listener?.onGestureChanged(true) }
            googleMap.setOnCameraIdleListener { listener?.onCameraIdle() }
            googleMap.setOnMapLoadedCallback { listener?.onMapLoaded() }
            (LocationHelper.getInstance() ?: LocationHelper(requireContext())).loadLocation()?.let { moveCamera(LatLng(it.latitude, it.longitude), false) }
            // The listener hears the map is ready only after the callbacks are set and the camera
            // has moved to any stored location.
            listener?.onMapReady()
        }
    }

    override fun onStart() { super.onStart(); mapView?.onStart() }
    override fun onResume() { super.onResume(); mapView?.onResume() }
    /**
     * Pause, stop and destroy are forwarded before the base call. Start and resume are forwarded
     * after it.
     */
    override fun onPause() { mapView?.onPause(); super.onPause() }
    override fun onStop() { mapView?.onStop(); super.onStop() }
    override fun onDestroyView() { mapView?.onDestroy(); super.onDestroyView() }

    override fun setListener(listener: QUpMap.MapListener) {
        this.listener = listener
    }

    override fun setMapEnabled(enable: Boolean) {
        mapEnabled = enable
        map?.uiSettings?.setAllGesturesEnabled(enable)
    }

    /**
     * A null or empty colour falls back to #4A4A4A, and a null thickness to 5 pixels. A malformed
     * colour string makes parseColor throw.
     */
    override fun addPolyline(rectOptions: PolylineOptions, color: String?, tickness: Int?): Any? =
        map?.addPolyline(rectOptions.color(Color.parseColor(if (color.isNullOrEmpty()) "#4A4A4A" else color)).width(tickness?.toFloat() ?: 5f))

    override fun moveCameraToBounds(latLngBounds: LatLngBounds, padding: Int?, animate: Boolean) {
        // Padding defaults to 70 pixels. This form of newLatLngBounds needs the map to have been
        // laid out already.
        val update = CameraUpdateFactory.newLatLngBounds(latLngBounds, padding ?: 70)
        if (animate) map?.animateCamera(update) else map?.moveCamera(update)
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        map?.setPadding(left, top, right, bottom)
    }

    override fun toLatLng(point: Point): LatLng? = map?.projection?.fromScreenLocation(point)

    override fun getCenter(): LatLng? = map?.cameraPosition?.target

    override fun getVisibleRegion(): LatLngBounds? = map?.projection?.visibleRegion?.latLngBounds

    override fun getZoom(): Float? = map?.cameraPosition?.zoom

    override fun toScreenLocation(latLng: LatLng): Point? = map?.projection?.toScreenLocation(latLng)

    override fun setCenterPoint(focus: Point) {
        val height = view?.height ?: return
        // Shifts the visible centre up to focus by adding bottom padding, since the padded area's
        // centre is (height - padding) / 2. For example, height 1000 and focus.y 300 give padding
        // 400, so the centre is at 300. A focus below mid-height gives a negative value, which is
        // clamped to 0.
        map?.setPadding(0, 0, 0, (height - 2 * focus.y).coerceAtLeast(0))
    }

    override fun clearCenter() {
        // Removes all padding, including padding set by setPadding.
        map?.setPadding(0, 0, 0, 0)
    }

    @Suppress("MissingPermission")
    override fun setMyLocationEnabled(enable: Boolean) {
        // Any exception, such as a SecurityException when the location permission is missing, is
        // swallowed.
        runCatching { map?.isMyLocationEnabled = enable }
    }

    override fun moveCamera(latLng: LatLng, animate: Boolean) {
        // Always uses zoom level 15 along with the new target.
        val update = CameraUpdateFactory.newLatLngZoom(latLng, 15f)
        if (animate) map?.animateCamera(update) else map?.moveCamera(update)
    }

    override fun setOnCameraIdle(listener: () -> Unit) {
        // The map keeps one idle listener. This call replaces the one set in onViewCreated that
        // forwarded to the MapListener.
        map?.setOnCameraIdleListener { listener() }
    }

    override fun setOnMarkerClick(listener: (markers: Any) -> Unit) {
        // Returning true consumes the click, so the map neither centres on the marker nor opens
        // its info window.
        map?.setOnMarkerClickListener { listener(it); true }
    }

    /**
     * mode is used directly as the ARGB fill colour, and the polygon is drawn without a stroke.
     */
    override fun drawPath(listLocation: List<LatLng>, mode: Int): Any? =
        map?.addPolygon(PolygonOptions().addAll(listLocation).fillColor(mode).strokeWidth(0f))

    override fun enableInfoWindows() {
        // Replaces any listener from setOnMarkerClick. Only markers with a title open an info
        // window, and every click is consumed.
        map?.setOnMarkerClickListener { if (!it.title.isNullOrEmpty()) it.showInfoWindow(); true }
    }

    override fun startAnimation() {
        listener?.onGestureChanged(true)
    }

    override fun zoomToMarkers() {
        // Returns early because LatLngBounds.Builder.build throws when it has no points.
        if (markers.isEmpty()) return
        val bounds = LatLngBounds.builder().apply { markers.forEach { include(it.position) } }.build()
        moveCameraToBounds(bounds, 100, true)
    }

    override fun clear() {
        // Clearing both keeps the marker list matching what is drawn.
        map?.clear()
        markers.clear()
    }

    override fun findMarker(marker: Marker2<*>): Any? {
        // The anchor is a fraction of the icon size. For example, 0.5 and 1 put the icon's bottom
        // centre on the position.
        val options = MarkerOptions().position(LatLng(marker.lat, marker.lng)).anchor(marker.anchorU, marker.anchorV)
        // A resource id above 0 wins over a bitmap. With neither, the default marker icon is used.
        when {
            marker.iconRes > 0 -> options.icon(BitmapDescriptorFactory.fromResource(marker.iconRes))
            marker.bitmap != null -> options.icon(BitmapDescriptorFactory.fromBitmap(marker.bitmap!!))
        }
        // Adds a new marker on every call and records it. Before the map is ready it returns null
        // and records nothing.
        return map?.addMarker(options)?.also { markers.add(it) }
    }

    override fun setRotateGesturesEnabled(enable: Boolean) {
        map?.uiSettings?.isRotateGesturesEnabled = enable
    }

    override fun setCompassEnabled(enable: Boolean) {
        map?.uiSettings?.isCompassEnabled = enable
    }

    override fun zoomTo(zoom: Float) {
        // Keeps the current target and moves without animation.
        map?.moveCamera(CameraUpdateFactory.zoomTo(zoom))
    }
}
