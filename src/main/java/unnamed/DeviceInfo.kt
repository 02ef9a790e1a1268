/*
 * Collects device and app facts in one shared instance. The build values are fixed when the
 * instance is created, and init reads the app identity. The companion sets the GPS and
 * location-mode names. Network, battery, overlay and notification states are read fresh on each
 * access. init must run first, because the values that need a context stay null until it stores
 * the application context.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat

class DeviceInfo {
    private var context: Context? = null
    var ime: String? = null
    var appName: String? = null
    var appVersion: String? = null
    var packageName: String? = null
    /**
     * Read from Build when the instance is created; never changes afterwards.
     */
    val osBuild: String = Build.DISPLAY
    val osVersion: String = Build.VERSION.RELEASE
    val manufacturer: String = Build.MANUFACTURER
    /**
     * Holds the enum constant's name, such as NO or STRONG, not the enum itself.
     */
    var gpsSignal: String = AccuracyLevel.NO.name
    var locationMode: String = LocationSource.NO.name
    /**
     * Delegates to NetworkAwareManager on every read and keeps no copy.
     */
    val networkState get() = NetworkAwareManager.networkState
    val networkSignal get() = NetworkAwareManager.networkSignal
    /**
     * Queried on every access, and null before init.
     */
    val ignoreBattery get() = context?.let { it.getSystemService(PowerManager::class.java).isIgnoringBatteryOptimizations(it.packageName) }
    val drawOverLays get() = context?.let { Settings.canDrawOverlays(it) }
    val enableNotification get() = context?.let { NotificationManagerCompat.from(it).areNotificationsEnabled() }

    @SuppressLint("HardwareIds")
    fun init(context: Context) {
        // Keeps the application context, so the long-lived singleton does not hold on to a screen.
        this.context = context.applicationContext
        ime = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        appName = context.applicationInfo.loadLabel(context.packageManager).toString()
        // getPackageInfo can throw NameNotFoundException, though here it asks about the app's own
        // package.
        appVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        packageName = context.packageName
    }

    /**
     * Builds the value from Build on each call, like osVersion with a prefix.
     */
    fun osName(): String = "Android " + Build.VERSION.RELEASE

    fun manufacturer(): String = Build.MANUFACTURER

    enum class AccuracyLevel { NO, POOR, WEAK, STRONG }

    enum class LocationSource { NO, NETWORK_ONLY, GPS_ONLY, GPS_NETWORK }

    companion object {
        /**
         * The single shared instance; getDevice is its static accessor for Java callers.
         */
        val instance = DeviceInfo()

        @JvmStatic
        fun getDevice() = instance

        fun setAccuracyLevel(level: AccuracyLevel) {
            instance.gpsSignal = level.name
        }

        fun setLocationSource(source: LocationSource) {
            instance.locationMode = source.name
        }
    }
}
