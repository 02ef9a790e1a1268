package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.ralvalix.driver.AppActivity2

// Registered by each screen: when the device loses its network the screen's status strip shows "no connection"
class ConnectivityReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // This posts only when all connectivity is lost and the context is an AppActivity2;
        // regaining a network posts nothing.
        if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false) && context is AppActivity2<*>) {
            context.bus.post(ConnectionEvent("error"))
        }
    }
}
