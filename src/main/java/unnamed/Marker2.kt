package unnamed

import android.graphics.Bitmap
import com.google.android.gms.maps.model.LatLng

// A marker the app places on QUpMap; `attach` binds it to the SDK marker the map fragment created
class Marker2<T> private constructor(builder: MarkerBuilder<T>) {
    var lat = builder.latitude
        private set
    var lng = builder.longitude
        private set
    val iconRes = builder.iconRes
    val bitmap = builder.icon
    val anchorU = builder.anchorU
    val anchorV = builder.anchorV
    val markerType = builder.markerType
    var handle: Any? = null
        private set

    fun attach(handle: Any?) {
        this.handle = handle
    }

    fun setPosition(lat: Double, lng: Double) = setPosition(LatLng(lat, lng))

    fun setPosition(latLng: LatLng) {
        lat = latLng.latitude
        lng = latLng.longitude
        when (val h = handle) {
            is com.google.android.gms.maps.model.Marker -> h.position = latLng
            is com.mapbox.mapboxsdk.annotations.Marker -> h.position = com.mapbox.mapboxsdk.geometry.LatLng(lat, lng)
        }
    }

    fun remove() {
        when (val h = handle) {
            is com.google.android.gms.maps.model.Marker -> h.remove()
            is com.mapbox.mapboxsdk.annotations.Marker -> h.remove()
        }
        handle = null
    }

    class MarkerBuilder<T> {
        internal var latitude = 0.0
        internal var longitude = 0.0
        internal var iconRes = 0
        internal var icon: Bitmap? = null
        internal var anchorU = 0.5f
        internal var anchorV = 1f
        internal var markerType = 0

        fun setLatitude(value: Double) = apply { latitude = value }
        fun setLongitude(value: Double) = apply { longitude = value }
        fun setIconRes(value: Int) = apply { iconRes = value }
        fun setIcon(value: Bitmap?) = apply { icon = value }
        fun setAnchorU(value: Float) = apply { anchorU = value }
        fun setAnchorV(value: Float) = apply { anchorV = value }
        fun setMarkerType(value: Int) = apply { markerType = value }
        fun build() = Marker2(this)
    }
}
