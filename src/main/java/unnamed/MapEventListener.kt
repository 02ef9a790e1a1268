package unnamed

import android.view.MotionEvent

// Touches on the map as CustomMapView reports them
interface MapEventListener {
    fun onMotionEvent(motionEvent: MotionEvent)
    fun onCameraMoveEnd()
}
