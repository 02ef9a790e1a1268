/*
 * Hosts a Mapbox map inside a CustomMapView and serves it through MapController, converting Google
 * Maps LatLng, LatLngBounds and PolylineOptions to and from Mapbox types on every call.
 * onCreateView builds the views, onViewCreated forwards onCreate and runs initMap after 100 ms,
 * and initMap receives the MapboxMap, loads a MapTiler style and moves to the last known location.
 * Gesture callbacks from CustomMapView toggle gestureActive and scroll gestures. startAnimation
 * starts a repeating poll that samples the centre through onCameraMoved, which arms a 600 ms timer
 * that reports onMapLoaded and stops polling. Most members dereference mapboxMap with !!, so they
 * throw until getMapAsync has delivered it.
 */
package unnamed

import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.graphics.PointF
import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PolylineOptions
import com.mapbox.mapboxsdk.Mapbox
import com.mapbox.mapboxsdk.annotations.IconFactory
import com.mapbox.mapboxsdk.annotations.Marker
import com.mapbox.mapboxsdk.annotations.MarkerOptions
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mivitra.mapprovider.map.QUpMap
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

open class GoogleMapFragment : Fragment(),
    MapController,
    MapEventListener,
    CustomMapView.GestureListener {

    /**
     * Created in onCreateView; it wraps mapView and sends gesture and motion events back to this
     * fragment.
     */
    private var customMapView: CustomMapView? = null
    /**
     * Null until the getMapAsync callback in initMap assigns it.
     */
    private var mapboxMap: MapboxMap? = null
    private var mapView: MapView? = null
    /**
     * When set by setCenterPoint, onCameraMoved samples this screen point instead of the camera
     * target.
     */
    private var focusPoint: Point? = null
    private var listener: QUpMap.MapListener? = null
    /**
     * Set by onGestureStarted and onDoubleTap, cleared by onCameraMoveEnd and onGestureEnd; while
     * true, onCameraMoved does not arm the onMapLoaded timer.
     */
    private var gestureActive = false
    /**
     * Previous sampled centre; onCameraMoved compares against it to skip unchanged samples.
     */
    private var lastCenter: LatLng? = null
    private var timerSubscription: Disposable? = null
    /**
     * One-shot 600 ms timer from onCameraMoved; disposed by every touch event and every poll tick,
     * so onMapLoaded fires only if neither arrives first.
     */
    private var cameraSubscription: Disposable? = null
    /**
     * Only markers added through findMarker; zoomToMarkers reads this list and clear empties it.
     */
    private val markers = arrayListOf<Marker>()

    override fun onGestureStarted() {
        // Scrolling is suspended only while zoom gestures are on, so after setMapEnabled(false)
        // this leaves the settings untouched; onCameraMoveEnd restores scrolling.
        if (mapboxMap!!.uiSettings.isZoomGesturesEnabled) {
            gestureActive = true
            mapboxMap!!.uiSettings.isScrollGesturesEnabled = false
        }
    }

    override fun toLatLng(point: Point): com.google.android.gms.maps.model.LatLng? {
        // Converts a screen pixel to a geographic position through the Mapbox projection, then
        // rewraps it as a Google LatLng.
        return mapboxMap!!.projection.fromScreenLocation(PointF(point.x.toFloat(), point.y.toFloat())).let {
            com.google.android.gms.maps.model.LatLng(it.latitude, it.longitude)
        }
    }

    override fun getCenter(): com.google.android.gms.maps.model.LatLng? {
        return mapboxMap!!.cameraPosition.target.let {
            com.google.android.gms.maps.model.LatLng(it.latitude, it.longitude)
        }
    }

    override fun onMotionEvent(motionEvent: MotionEvent) {
        // A touch cancels any pending onMapLoaded timer before the listener hears onMapReady.
        cameraSubscription?.apply {
            if (!isDisposed) {
                dispose()
            }
        }
        listener?.onMapReady()
    }

    override fun setListener(listener: QUpMap.MapListener) {
        this.listener = listener
    }

    /**
     * Reads the MapTiler key from the application's manifest meta-data; initMap puts it into the
     * style URL.
     */
    private fun mapTilerKey(): String? {
        return requireActivity().packageManager.getApplicationInfo(
            requireActivity().packageName,
            PackageManager.GET_META_DATA
        ).metaData.getString("com.maptiler.simplemap.mapTilerKey")
    }

    private fun moveToLastLocation(){
        (LocationHelper.getInstance() ?: LocationHelper(requireActivity())).loadLocation()?.apply {
            moveCamera(com.google.android.gms.maps.model.LatLng(latitude, longitude), false)
        }
    }

    private fun initMap() {
        // Runs once the map is ready. setStyle loads asynchronously with an empty callback, so the
        // steps after it run before the style has finished.
        mapView!!.getMapAsync {
            this.mapboxMap = it
            val url = "https://api.maptiler.com/maps/streets/style.json?key=${mapTilerKey()}"
            mapboxMap!!.setStyle(url) {}
            configureUi()
            moveToLastLocation()
            setMyLocationEnabled(false)
            // Gives the listener an initial idle signal once setup is done.
            listener?.onCameraIdle()
        }
    }

    /**
     * Runs the action on the main thread after 100 ms in a new scope; any exception it throws is
     * caught and dropped.
     */
    private fun schedule(action: () -> Unit) {
        CoroutineScope(Dispatchers.Main + SupervisorJob()).launch {
            try {
                delay(TimeUnit.MILLISECONDS.toMillis(100))
                action.invoke()
            } catch (ex: Throwable) {
            }
        }
    }

    private fun configureUi() {
        mapboxMap!!.uiSettings.apply {
            isZoomGesturesEnabled = true
            isScrollGesturesEnabled = true
            isTiltGesturesEnabled = false
        }
        // Empty here, like the setMyLocationEnabled(false) call that initMap makes afterwards.
        setMyLocationEnabled(true)
    }

    private fun startTimer() {
        // Stopping first keeps at most one poll subscription held.
        stopTimer()
        // The first tick comes after 100 ms and later ticks every 5000 ms, delivered on the main
        // thread.
        timerSubscription = Observable.interval(
            TimeUnit.MILLISECONDS.toMillis(100),
            5000, TimeUnit.MILLISECONDS
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Each tick cancels the pending 600 ms timer before sampling again.
                    cameraSubscription?.apply {
                        if (!isDisposed) {
                            dispose()
                        }
                    }
                    onCameraMoved()
                },
                { it.printStackTrace() }
            )
    }

    private fun stopTimer() {
        timerSubscription?.dispose()
        timerSubscription = null
    }

    private fun onCameraMoved() {
        try {
            // The centre is the geographic position of focusPoint when one is set, otherwise the
            // camera target.
            val center: LatLng = if (focusPoint != null) {
                val point = PointF(focusPoint!!.x.toFloat(), focusPoint!!.y.toFloat())
                mapboxMap!!.projection.fromScreenLocation(point)
            } else {
                mapboxMap!!.cameraPosition.target
            }

            lastCenter?.let {
                // Returns when either coordinate matches the previous sample, without updating
                // lastCenter; for example, a pure east-west pan keeps the latitude equal and is
                // treated as unchanged.
                if (center.latitude == it.latitude || center.longitude == it.longitude) {
                    return
                }
            }

            if (!gestureActive) {
                // After 600 ms the listener gets onMapLoaded and polling stops; the new
                // subscription replaces the field.
                cameraSubscription = Observable.timer(600, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            listener?.onMapLoaded()
                            stopTimer()
                        },
                        { it.printStackTrace() }
                    )
            }

            lastCenter = center
        } catch (ex: Exception) {
            // Failures in the projection or the !! dereferences are printed, and lastCenter is
            // left unchanged.
            ex.printStackTrace()
        }

    }

    override fun getZoom(): Float? {
        return mapboxMap!!.cameraPosition.zoom.toFloat()
    }

    override fun onCameraMoveEnd() {
        // Mirrors onGestureStarted, then notifies the listener through onMarkerClick.
        if (mapboxMap!!.uiSettings.isZoomGesturesEnabled) {
            gestureActive = false
            mapboxMap!!.uiSettings.isScrollGesturesEnabled = true
        }
        listener?.onMarkerClick()
    }

    override fun clear() {
        // Removes every annotation from the map and empties the local list, so zoomToMarkers does
        // nothing until findMarker adds more.
        mapboxMap!!.clear()
        markers.clear()
    }

    override fun onDestroyView() {
        timerSubscription?.dispose()
        mapView?.onDestroy()
        super.onDestroyView()
    }

    override fun zoomToMarkers() {
        if (markers.isEmpty()) {
            return
        }
        // Collects the marker positions into Google bounds, then measures the diagonal from the
        // north-east to the south-west corner in metres.
        val builder = LatLngBounds.builder()
        markers.forEach {
            val lat = it.position.latitude
            val lng = it.position.longitude
            builder.include(com.google.android.gms.maps.model.LatLng(lat, lng))
        }

        builder.build().let { bound ->
            val distance = FloatArray(1)
            Location.distanceBetween(
                bound.northeast.latitude,
                bound.northeast.longitude,
                bound.southwest.latitude,
                bound.southwest.longitude,
                distance
            )
            // Fits the camera only when that diagonal exceeds 200 m, with padding 100 and
            // animation. A single marker gives 0 m, and two markers 150 m apart also leave the
            // camera where it is.
            if (distance[0] > 200) {
                builder.build().let {
                    moveCameraToBounds(it, 100, true)
                }
            }
        }
    }

    override fun onGestureEnd() {
        // Stopping the poll here means no more samples until startAnimation runs again.
        gestureActive = false
        stopTimer()
        listener?.onGestureChanged(false)
    }

    override fun onDoubleTap(): Boolean {
        // Marks a gesture as active, which blocks onMapLoaded timers until onCameraMoveEnd or
        // onGestureEnd, and returns true to CustomMapView.
        gestureActive = true
        listener?.onMarkerClick()
        return true
    }

    override fun setCenterPoint(focus: Point) {
        focusPoint = focus
        // Passes the point to CustomMapView and seeds lastCenter with its current position, so an
        // unchanged map returns early at the next sample.
        customMapView!!.setCenterCoordinates(focus)
        val point = PointF(focus.x.toFloat(), focus.y.toFloat())
        lastCenter = mapboxMap!!.projection.fromScreenLocation(point)
    }

    override fun clearCenter() {
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    override fun onDestroy() {
        mapView?.onDestroy()
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        requireActivity().apply {
            // Mapbox.getInstance is called before the MapView is constructed. The CustomMapView
            // that wraps the MapView becomes the fragment's root view.
            Mapbox.getInstance(this)
            mapView = MapView(this)
            customMapView = CustomMapView(this).apply {
                addView(mapView)
                setGestureListener(this@GoogleMapFragment)
                setEventListener(this@GoogleMapFragment)
            }
            return customMapView
        }
    }

    override fun onResume() {
        super.onResume()
        // This and the other lifecycle overrides forward each callback to mapView, which needs its
        // host to relay them.
        mapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onStart() {
        super.onStart()
        mapView?.onStart()
    }

    override fun onStop() {
        super.onStop()
        mapView?.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        mapView?.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The map is initialised 100 ms after onCreate, through schedule.
        mapView?.onCreate(savedInstanceState)
        schedule {
            initMap()
        }
    }

    override fun findMarker(marker: Marker2<*>): Any? {
        // Creates and adds a Mapbox marker, with a resource icon when iconRes is positive, else a
        // bitmap icon, else the default icon. The marker is recorded for zoomToMarkers and
        // returned.
        return MarkerOptions()
            .setPosition(LatLng(marker.lat, marker.lng))
            .apply {
                if (marker.iconRes > 0) {
                    this.icon(
                        IconFactory.getInstance(requireContext())
                            .fromResource(marker.iconRes)
                    )
                } else if (marker.bitmap != null) {
                    marker.bitmap?.let {
                        this.icon(
                            IconFactory.getInstance(requireContext())
                                .fromBitmap(it)
                        )
                    }
                }
            }.let {
                val result = mapboxMap!!.addMarker(it)
                markers.add(result)
                return result
            }
    }

    override fun startAnimation() {
        // Reports that a gesture has started, then starts the centre poll.
        listener?.onGestureChanged(true)
        startTimer()
    }

    override fun setOnCameraIdle(listener: () -> Unit) {
        // Adds another idle listener on every call; earlier ones stay registered.
        mapboxMap!!.addOnCameraIdleListener {
            listener.invoke()
        }
    }

    override fun setOnMarkerClick(listener: (markers: Any) -> Unit) {
        // Returning true consumes the click. This replaces any handler set before, including the
        // one from enableInfoWindows.
        mapboxMap!!.setOnMarkerClickListener {
            listener(it)
            true
        }
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        mapboxMap!!.setPadding(left, top, right, bottom)
    }

    override fun enableInfoWindows() {
        mapboxMap!!.setOnMarkerClickListener {
            // Only titled markers show an info window; the click is consumed either way.
            if (!TextUtils.isEmpty(it.title)) {
                it.showInfoWindow(mapboxMap!!, mapView!!)
            }
            true
        }
    }

    override fun toScreenLocation(latLng: com.google.android.gms.maps.model.LatLng): Point? {
        return mapboxMap!!.projection.toScreenLocation(LatLng(latLng.latitude, latLng.longitude)).let {
            // Pixel coordinates are truncated to whole numbers.
            Point(it.x.toInt(), it.y.toInt())
        }
    }

    override fun moveCamera(latLng: com.google.android.gms.maps.model.LatLng, animate: Boolean) {
        // The zoom is fixed at 15 whatever the current zoom is.
        val cameraUpdate =
            CameraUpdateFactory.newLatLngZoom(LatLng(latLng.latitude, latLng.longitude), 15.0)
        if (animate) {
            mapboxMap!!.animateCamera(cameraUpdate)
        } else {
            mapboxMap!!.moveCamera(cameraUpdate)
        }
    }

    override fun setMyLocationEnabled(enable: Boolean) {
    }

    override fun setMapEnabled(enable: Boolean) {
        // Does nothing before the map is ready. Turning zoom off also stops the gesture callbacks
        // from changing scrolling.
        mapboxMap?.let {
            it.uiSettings.isScrollGesturesEnabled = enable
            it.uiSettings.isZoomGesturesEnabled = enable
        }
    }

    override fun setRotateGesturesEnabled(enable: Boolean) {
    }

    override fun moveCameraToBounds(
        latLngBounds: com.google.android.gms.maps.model.LatLngBounds,
        padding: Int?,
        animate: Boolean
    ) {
        // Mapbox's from takes north, east, south and west, which matches the north-east and
        // south-west corners here.
        com.mapbox.mapboxsdk.geometry.LatLngBounds.from(
            latLngBounds.northeast.latitude,
            latLngBounds.northeast.longitude,
            latLngBounds.southwest.latitude,
            latLngBounds.southwest.longitude
        ).let {
            try {
                // A null padding becomes 70. If building or applying the update throws, it retries
                // with zero padding and without animation.
                CameraUpdateFactory.newLatLngBounds(it, padding?.toInt() ?: 70)
                    .let { cameraUpdate ->
                        if (animate) {
                            mapboxMap?.animateCamera(cameraUpdate)
                        } else {
                            mapboxMap?.moveCamera(cameraUpdate)
                        }
                    }
            } catch (ex: Throwable) {
                mapboxMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(it, 0))
            }
        }
    }

    override fun zoomTo(zoom: Float) {
        val cameraUpdate = CameraUpdateFactory.zoomTo(zoom.toDouble())
        mapboxMap!!.moveCamera(cameraUpdate)
    }

    override fun setCompassEnabled(enable: Boolean) {
    }

    override fun drawPath(listLocation: List<com.google.android.gms.maps.model.LatLng>, mode: Int): Any? {
        // Draws a filled polygon, not a line: mode is used as the fill colour with 0.4 alpha.
        // Returns null before the map is ready.
        return mapboxMap?.addPolygon(com.mapbox.mapboxsdk.annotations.PolygonOptions().fillColor(mode).alpha(0.4f)
            .addAll(listLocation.map { LatLng(it.latitude, it.longitude) }))
    }

    override fun getVisibleRegion(): LatLngBounds? {
        // Rebuilds the visible Mapbox bounds as Google bounds, with the south-west corner from
        // latSouth and lonWest and the north-east corner from latNorth and lonEast.
        return mapboxMap?.projection?.visibleRegion?.latLngBounds?.let {
            LatLngBounds(com.google.android.gms.maps.model.LatLng(it.latSouth, it.lonWest), com.google.android.gms.maps.model.LatLng(it.latNorth, it.lonEast))
        }
    }

    override fun addPolyline(rectOptions: PolylineOptions, color: String?, tickness: Int?): Any? {
        com.mapbox.mapboxsdk.annotations.PolylineOptions().apply {
            val points = ArrayList<LatLng>().apply {
                rectOptions.points.forEach {
                    this.add(com.mapbox.mapboxsdk.geometry.LatLng(it.latitude, it.longitude))
                }
            }
            // A null or empty colour falls back to "#4A4A4A" before parseColor, and a null
            // thickness becomes a width of 5.
            this.color(Color.parseColor(if (color.isNullOrEmpty()) "#4A4A4A" else color))
            this.width(tickness?.toFloat() ?: 5f)
            this.addAll(points)
        }.let {
            return mapboxMap!!.addPolyline(it)
        }
    }
}
