package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

// Keeps the current network type and signal strength, updated on every connectivity change
object NetworkAwareManager {
    /**
     * NONE without a connected network, else the platform's type name, such as WIFI or MOBILE.
     */
    var networkState: String? = "NONE"
        private set
    /**
     * Null when there is no active network or no capabilities for it.
     */
    var networkSignal: Int? = null
        private set

    @JvmStatic
    fun initReceiver(context: Context) {
        // Nothing here unregisters the receiver, so it lives as long as the given context.
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) = update(context)
        }, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        // Sets the state right away instead of waiting for the first broadcast.
        update(context)
    }

    private fun update(context: Context) {
        val manager = context.getSystemService(ConnectivityManager::class.java)
        val info = manager.activeNetworkInfo
        networkState = if (info != null && info.isConnected) info.typeName else "NONE"
        networkSignal = manager.getNetworkCapabilities(manager.activeNetwork)?.signalStrength
    }
}
