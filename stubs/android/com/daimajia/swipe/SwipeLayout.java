// Stand-in for daimajia AndroidSwipeLayout's SwipeLayout: the surface (last child) slides aside by drag or open()/close() to show the view added for an edge.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {
    public enum ShowMode { LayDown, PullOut }
    public enum DragEdge { Left, Right }
    public enum Status { Middle, Open, Close }

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);
        void onClose(SwipeLayout layout);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private ShowMode showMode = ShowMode.PullOut;
    private DragEdge edge;
    private View bottomView;
    private boolean swipeEnabled = true;
    private Status status = Status.Close;
    private float offset, downX, downOffset;

    public SwipeLayout(Context context) { super(context); }
    public SwipeLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setShowMode(ShowMode mode) { showMode = mode; requestLayout(); }
    public ShowMode getShowMode() { return showMode; }
    public void addDrag(DragEdge dragEdge, View child) { edge = dragEdge; bottomView = child; requestLayout(); }
    public View getSurfaceView() { return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1); }
    public void setSwipeEnabled(boolean enabled) { swipeEnabled = enabled; }
    public boolean isSwipeEnabled() { return swipeEnabled; }
    public Status getOpenStatus() { return status; }
    public void addSwipeListener(SwipeListener l) { listeners.add(l); }
    public void removeSwipeListener(SwipeListener l) { listeners.remove(l); }
    public void open() { moveTo(dragDistance(), Status.Open); }
    public void close() { moveTo(0, Status.Close); }

    private int dragDistance() { return bottomView == null ? 0 : bottomView.getWidth(); }

    private void moveTo(float to, Status next) {
        offset = to;
        applyOffset();
        if (next == status) return;
        status = next;
        for (SwipeListener l : new ArrayList<>(listeners)) {
            if (next == Status.Open) l.onOpen(this); else if (next == Status.Close) l.onClose(this);
        }
    }

    private void applyOffset() {
        View surface = getSurfaceView();
        if (surface == null || bottomView == null || surface == bottomView) return;
        float sign = edge == DragEdge.Left ? 1 : -1;
        surface.setTranslationX(sign * offset);
        float x = edge == DragEdge.Left ? (showMode == ShowMode.PullOut ? offset - bottomView.getWidth() : 0)
                : (showMode == ShowMode.PullOut ? surface.getWidth() - offset : getWidth() - bottomView.getWidth());
        bottomView.setTranslationX(x - bottomView.getLeft());
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        offset = status == Status.Open ? dragDistance() : Math.min(offset, dragDistance());
        applyOffset();
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || bottomView == null) return false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) { downX = ev.getX(); downOffset = offset; }
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || bottomView == null) return super.onTouchEvent(ev);
        float moved = (edge == DragEdge.Left ? 1 : -1) * (ev.getX() - downX);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: downX = ev.getX(); downOffset = offset; return true;
            case MotionEvent.ACTION_MOVE: offset = Math.max(0, Math.min(dragDistance(), downOffset + moved)); status = offset == 0 ? status : Status.Middle; applyOffset(); return true;
            case MotionEvent.ACTION_UP: case MotionEvent.ACTION_CANCEL: if (offset > dragDistance() / 2f) open(); else close(); return true;
            default: return true;
        }
    }
}
