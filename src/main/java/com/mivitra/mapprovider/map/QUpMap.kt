package com.mivitra.mapprovider.map

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PolylineOptions
import com.ydrive.driver.R
import unnamed.ChinaMapFragment
import unnamed.DefaultMapFragment
import unnamed.DeviceUtils
import unnamed.GeoPolygonChecker
import unnamed.GoogleMapFragment
import unnamed.HuaweiMapFragment
import unnamed.LocationHelper
import unnamed.MapController
import unnamed.Marker2

class QUpMap : FrameLayout {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateLayout()
    }

    // Set while a fragment attach has not been committed yet
    var pendingAttach = false
    var inRegion: Boolean? = null

    // 1 = paused (attaches are deferred), 2 = resumed
    var lifecycleState = 2

    // Delegated map controller and external listener
    var mapInterface: MapController? = null
    var listener: MapListener? = null
    var fragmentManager: FragmentManager? = null


    // Base class for listeners observing basic map events
    abstract class MapListenerBase {

    }

    open class MapListener : MapListenerBase() {
        open fun onMapReady() {}

        open fun onGestureChanged(start: Boolean) {}

        open fun onCameraIdle() {}

        open fun onMapLoaded() {}

        open fun onMarkerClick() {}

    }

    // Inflate the map container layout
    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.qup_map_view, this)
    }

    // Attach the concrete map fragment (Google/Huawei/etc.) to this container
    fun attachMap(fm: FragmentManager?, mapControl: MapController?) {
        if (mapControl == null || fm == null) {
            throw IllegalArgumentException("Either mapInterface or fragmentManager is null")
        }



        mapInterface = mapControl
        fragmentManager = fm

        listener?.let { mapControl.setListener(it) }

        pendingAttach = true
        if (lifecycleState == 1) return

        try {
            val transaction = fm.beginTransaction()
            transaction.replace(id, mapInterface as Fragment)
            transaction.commit()
            pendingAttach = false
        } catch (e: Throwable) {
            // ignore
        }
    }

    // Choose concrete map implementation based on config
    fun initMap(
        fragmentManager: FragmentManager,
        shouldUseChinaMaps: Boolean,
        defaultOrUserLocation: LatLng?,
        listener: MapListener,
        bRecoverData: Boolean,
        googlePlayServices: Int,
    ) {
        inRegion = false
        this.listener = listener

        defaultOrUserLocation?.let { latLng ->
            inRegion = GeoPolygonChecker.isInsideChina(context, latLng)
            (LocationHelper.getInstance() ?: LocationHelper(context)).setInChina(inRegion!!)
        }

        if (shouldUseChinaMaps && inRegion!!) {
            val hr = ChinaMapFragment()
            hr.setMapEnabled(bRecoverData)
            attachMap(fragmentManager, hr)
            return
        }

        if (shouldUseChinaMaps) {
            if (!DeviceUtils.isGmsAvailable(context)) {
                val hr = HuaweiMapFragment()
                hr.setMapEnabled(bRecoverData)
                attachMap(fragmentManager, hr)
                return
            }
        }

        val hr: MapController = if (googlePlayServices == 0) {
            DefaultMapFragment()
        } else {
            GoogleMapFragment()
        }
        hr.setMapEnabled(bRecoverData)

        attachMap(fragmentManager, hr)
    }

    // Callers that only wait for the map to be ready pass that action
    fun initMap(fragmentManager: FragmentManager, shouldUseChinaMaps: Boolean, defaultOrUserLocation: LatLng?, onMapReady: () -> Unit,
                bRecoverData: Boolean, googlePlayServices: Int) = initMap(fragmentManager, shouldUseChinaMaps, defaultOrUserLocation,
        object : MapListener() { override fun onMapReady() = onMapReady.invoke() }, bRecoverData, googlePlayServices)

    // Enable or disable the map's scroll and zoom gestures
    fun setMapEnabled(isEnabled: Boolean) {
        mapInterface?.setMapEnabled(isEnabled)
    }

    // Add polyline from the given options
    fun addPolyline(
        rectOptions: PolylineOptions,
        color: String? = null,
        width: Int? = null
    )= mapInterface?.addPolyline(rectOptions,color,width)

    // Move camera with bounds
    fun moveCameraToBounds(latLngBounds: LatLngBounds, padding: Int? = null, animate: Boolean = false) {
        mapInterface?.moveCameraToBounds(latLngBounds, padding, animate)
    }

    // Set map padding (offsets)
    fun setMapPadding(l: Int, t: Int, r: Int, b: Int) {
        mapInterface?.setPadding(l, t, r, b)
    }

    // Convert screen coordinates to latitude/longitude
    fun toLatLng(point: Point): LatLng? {
        return mapInterface?.toLatLng(point)
    }

    // Get current map center
    fun getCenter(): LatLng? {
        return mapInterface?.getCenter()
    }

    // Get visible bounds of the map
    fun getVisibleRegion() = mapInterface?.getVisibleRegion()

    // Get current zoom level
    fun getZoomLevel() = mapInterface?.getZoom()

    // Convert latitude/longitude to screen point
    fun toScreenPoint(latLng: LatLng): Point? {
        return mapInterface?.toScreenLocation(latLng)
    }

    // Set map focus point
    fun setFocus(focus: Point) {
        mapInterface?.setCenterPoint(focus)
    }

    // Enable or disable gesture interactions
    fun setGestureEnable(isEnabled: Boolean) {
        mapInterface?.setMapEnabled(isEnabled)
    }

    // Enable or disable user location display
    fun setMyLocationEnabled(isEnabled: Boolean) {
        mapInterface?.setMyLocationEnabled(isEnabled)
    }

    // Smooth move camera to target point
    fun moveCamera(latLng: LatLng, animate: Boolean) {
        mapInterface?.moveCamera(latLng, animate)
    }

    // Set callback for camera idle
    fun setOnCameraIdleListener(listener: () -> Unit) {
        mapInterface?.setOnCameraIdle(listener)
    }

    // Set marker click handler
    fun setOnMarkerClick(listener: (marker: Any) -> Unit) {
        mapInterface?.setOnMarkerClick(listener)
    }

    // Mark as resumed and retry a deferred fragment attach
    fun resume() {
        lifecycleState = 2
        if (pendingAttach) {
            try {
                attachMap(fragmentManager, mapInterface)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // Draw heat map polygon path
    fun drawPath(listLocation: MutableList<LatLng>, color: Int) = mapInterface?.drawPath(listLocation, color)

    // Stop map animation
    fun stopAnimation() {
        mapInterface?.enableInfoWindows()
    }

    // Zoom to fit all markers
    fun refreshMap() {
        try {

            mapInterface?.zoomToMarkers()
        } catch (e: Throwable) {
            // ignore
        }
    }

    // Clear map markers/overlays
    fun clearMap() {
        mapInterface?.clear()
    }

    // Find marker by model object
    fun findMarker(marker: Marker2<*>) = mapInterface?.findMarker(marker)


    // Set rotation gesture
    fun setRotateGesturesEnabled(isEnabled: Boolean) {
        mapInterface?.setRotateGesturesEnabled(isEnabled)
    }

    // Set map zoom level
    fun setZoom(value: Float) {
        mapInterface?.zoomTo(value)
    }

    // Defer fragment attaches until resume
    fun pause() {
        // Mark a pause so attach/replace can be deferred until resume
        lifecycleState = 1
    }
}
