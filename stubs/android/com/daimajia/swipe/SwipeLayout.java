// Stand-in for daimajia's AndroidSwipeLayout (com.daimajia.swipe, not served by any registry): a row whose
// surface (last child) slides aside on a horizontal drag to show the view dragged in from an edge.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {
    public enum ShowMode { LayDown, PullOut }
    public enum DragEdge { Left, Right }

    private ShowMode showMode = ShowMode.PullOut;
    private DragEdge dragEdge = DragEdge.Right;
    private View dragView;
    private boolean swipeEnabled = true;
    private boolean open;
    private float downX;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
    }

    /**
     * Keeps only the last edge and view given. The library keeps one drag view per edge, so
     * several edges can be added.
     */
    public void addDrag(DragEdge edge, View child) {
        dragEdge = edge;
        dragView = child;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
        if (!enabled) close();
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Moves the surface at once. The library slides it open with an animation through
     * ViewDragHelper.
     */
    public void open() {
        View surface = getSurfaceView();
        if (surface == null || dragView == null) return;
        float distance = dragView.getWidth();
        surface.setTranslationX(dragEdge == DragEdge.Right ? -distance : distance);
        if (showMode == ShowMode.PullOut) dragView.setTranslationX(0);
        open = true;
    }

    public void close() {
        View surface = getSurfaceView();
        if (surface != null) surface.setTranslationX(0);
        open = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downX = ev.getX();
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            if (Math.abs(dx) > getWidth() / 8f) {
                boolean towardsEdge = dragEdge == DragEdge.Right ? dx < 0 : dx > 0;
                if (towardsEdge) open(); else close();
                return true;
            }
        }
        return false;
    }
}
