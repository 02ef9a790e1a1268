/*
 * Lets a RecyclerView hand each intercepted touch to a gesture detector so that taps or flings can
 * be recognised over the list.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.core.util.Preconditions;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Forwards RecyclerView touch events to a {@link GestureDetector}.
 */
public final class GestureTouchListener implements RecyclerView.OnItemTouchListener {
    public final GestureDetector gestureDetector;

    public GestureTouchListener(GestureDetector gestureDetector) {
        Preconditions.checkArgument(gestureDetector != null);
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning true makes this listener take over the gesture. RecyclerView then sends later
        // events to onTouchEvent, which ignores them, so the detector stops seeing that gesture.
        return this.gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
