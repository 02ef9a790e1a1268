/*
 * Forwards map events to the fragment: ready sets isUpdating and stops timers, camera idle
 * refreshes the status icon and times, and loaded shows the location buttons and stops timers.
 */
package unnamed

import android.widget.LinearLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.mivitra.mapprovider.map.QUpMap

class RideMapCallback(private val fragment: BookDetailFragment2): QUpMap.MapListener() {

    override fun onMapReady() {
        super.onMapReady()
        fragment.apply {
            isUpdating = true
            stopTimers()
        }
    }

    override fun onCameraIdle() {
        fragment.apply {
            isCameraIdle = true
            updateStatusIcon()
            refreshTimes()
        }
    }

    override fun onMapLoaded() {
        fragment.requireView().run {
            findViewById<FloatingActionButton>(ViewIds.btn_location).showView()
            // The ?. skips the inner button when the layout does not contain it.
            findViewById<LinearLayout>(ViewIds.fl_street_hailing).findViewById<FloatingActionButton>(ViewIds.btn_st_location)?.showView()
        }
        fragment.stopTimers()
    }
}
