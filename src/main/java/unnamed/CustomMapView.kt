/*
 * Sees every touch before its children do. It feeds the touch to a gesture detector and to the
 * listeners, then dispatches it normally, so the map inside still receives it. A second finger
 * going down starts a gesture. Every move goes to the event listener. The final up or a cancel
 * ends both the camera move and the gesture. Double taps go to the gesture listener, which decides
 * whether they count as handled.
 */
package unnamed

import android.content.Context
import android.graphics.Point
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout

// Wraps a map view to report the driver's gestures on it; a pinch starts a gesture, lifting the fingers ends it
class CustomMapView(context: Context) : FrameLayout(context) {
    interface GestureListener {
        fun onGestureStarted()
        fun onGestureEnd()
        fun onDoubleTap(): Boolean
    }

    private var gestureListener: GestureListener? = null
    private var eventListener: MapEventListener? = null
    /**
     * Only stored for callers; nothing in this class reads it.
     */
    var centerCoordinates: Point? = null
        private set
    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // With no listener set, a double tap is reported as not handled.
        override fun onDoubleTap(e: MotionEvent): Boolean = gestureListener?.onDoubleTap() ?: false
    })

    fun setGestureListener(listener: GestureListener) {
        gestureListener = listener
    }

    fun setEventListener(listener: MapEventListener) {
        eventListener = listener
    }

    fun setCenterCoordinates(point: Point) {
        centerCoordinates = point
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        detector.onTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_POINTER_DOWN -> gestureListener?.onGestureStarted()
            MotionEvent.ACTION_MOVE -> eventListener?.onMotionEvent(ev)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                eventListener?.onCameraMoveEnd()
                gestureListener?.onGestureEnd()
            }
        }
        // The listener calls never consume a touch; the result is whatever normal dispatch
        // returns.
        return super.dispatchTouchEvent(ev)
    }
}
