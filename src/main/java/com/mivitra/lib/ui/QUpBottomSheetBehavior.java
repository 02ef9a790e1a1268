/*
 * Bottom sheet behavior with flags that block dragging and flinging, and that withholds the
 * release of a short touch. draggable gates touch interception, touch handling and nested scroll
 * starts; flingEnabled gates nested flings. onTouchEvent stores the down time in lastTouchTime to
 * time each touch.
 */
package com.mivitra.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * BottomSheetBehavior whose dragging can be switched off.
 */
public final class QUpBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    /**
     * Milliseconds of the last ACTION_DOWN, reset to 0 after each release or cancel.
     */
    public long lastTouchTime;
    public boolean draggable = true;
    /**
     * Has no setter; it changes only by assigning the field.
     */
    public boolean flingEnabled = true;

    public QUpBottomSheetBehavior() {}
    public QUpBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setDraggable(boolean draggable) { this.draggable = draggable; }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        return draggable && super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, V child, View target,
                                 float velocityX, float velocityY, boolean consumed) {
        return flingEnabled && super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY) {
        return flingEnabled && super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int axes, int type) {
        return draggable && super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        boolean process = true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // a touch released within 300 ms is not passed on
                process = (System.currentTimeMillis() - lastTouchTime) > 300;
                // With 0 stored, an up or cancel with no recorded down counts as long and is
                // passed on.
                lastTouchTime = 0;
                break;
            }
        }
        // Short-circuiting means the base class sees nothing while dragging is off; e.g. down at
        // 1000 ms and up at 1250 ms gives 250, not above 300, so the up is withheld.
        return draggable && process && super.onTouchEvent(parent, child, event);
    }
}
