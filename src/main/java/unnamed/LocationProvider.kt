package unnamed

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.mivitra.mapprovider.map.LocationUpdatesBroadcastReceiver

// The fused location client: continuous fixes go to LocationUpdatesBroadcastReceiver (then QUpService),
// single fixes to listeners. Tracking starts with the instance; in the background it runs at low power.
class LocationProvider private constructor(private val context: Context) {
    val client: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)
    private var running = false
    private var paused = false

    private val updatesIntent: PendingIntent
        get() = PendingIntent.getBroadcast(context, 0,
            Intent(context, LocationUpdatesBroadcastReceiver::class.java).setAction("location.update.action.PROCESS_UPDATES"),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)

    init {
        start()
    }

    // The last known fix, or null when there is none or no permission
    @SuppressLint("MissingPermission")
    fun addListener(listener: (Location?) -> Unit) {
        if (!DeviceUtils.hasLocationPermission(context)) return listener(null)
        client.lastLocation.addOnSuccessListener { listener(it ?: platformFix()) }.addOnFailureListener { listener(platformFix()) }
    }

    // Without Google Play services (HMS phones) the fused client has no fix: the platform's last GPS or network fix
    @SuppressLint("MissingPermission")
    private fun platformFix(): Location? = (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).let { m ->
        m.getLastKnownLocation(LocationManager.GPS_PROVIDER) ?: m.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
    }

    @SuppressLint("MissingPermission")
    private fun start() {
        if (!DeviceUtils.hasLocationPermission(context)) return
        client.requestLocationUpdates(if (paused) backgroundRequest else mLocationRequest, updatesIntent)
        running = true
    }

    fun stop() {
        if (running) client.removeLocationUpdates(updatesIntent)
        running = false
    }

    fun reset() {
        stop()
        start()
    }

    fun pause() {
        paused = true
        if (running) reset()
    }

    fun resume() {
        paused = false
        if (running) reset()
    }

    companion object {
        @JvmField
        val mLocationRequest: LocationRequest = LocationRequest.create().setInterval(5000L).setFastestInterval(2000L)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        private val backgroundRequest: LocationRequest = LocationRequest.create().setInterval(30000L).setFastestInterval(10000L)
            .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
        @SuppressLint("StaticFieldLeak")
        private var instance: LocationProvider? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): LocationProvider =
            instance ?: LocationProvider(context.applicationContext).also { instance = it }
    }
}
