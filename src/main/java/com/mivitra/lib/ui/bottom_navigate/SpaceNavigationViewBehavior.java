/*
 * Moves its child view in a CoordinatorLayout in response to snackbars and to vertical nested
 * scrolling. It declares a dependency on any snackbar layout, so the coordinator calls
 * onDependentViewChanged as the snackbar moves, and the child is lifted by the snackbar's visible
 * height. It also claims vertical nested scrolls and, on each scroll step, asks NavigationAnimator
 * to move the child down by its own height or back to zero. Both paths drive the child's
 * translationY, so whichever runs last decides where the child sits.
 */
package com.mivitra.lib.ui.bottom_navigate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;
import unnamed.NavigationAnimator;

public final class SpaceNavigationViewBehavior<V extends android.view.View> extends CoordinatorLayout.Behavior<V> {

    /**
     * CoordinatorLayout builds behaviors named in layout XML through this (Context, AttributeSet)
     * constructor; the arguments are only null-checked and not read.
     */
    public SpaceNavigationViewBehavior(@NotNull Context context, @NotNull AttributeSet attrs) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
    }

    @Override
    public boolean layoutDependsOn(@NotNull CoordinatorLayout parent, @NotNull V child, @NotNull View dependency) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(child, "child");
        Intrinsics.checkNotNullParameter(dependency, "dependency");
        // Returning true only for snackbar layouts means onDependentViewChanged runs for snackbars
        // and for no other sibling.
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(@NotNull CoordinatorLayout parent, @NotNull V child,
        @NotNull View dependency) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(child, "child");
        Intrinsics.checkNotNullParameter(dependency, "dependency");
        // keep the view above a showing snackbar
        float translationY = Math.min(0.0F, dependency.getTranslationY() - dependency.getHeight());
        child.setTranslationY(translationY);
        // True tells the coordinator that the child's position changed.
        return true;
    }

    @Override
    public void onNestedScroll(@NotNull CoordinatorLayout coordinatorLayout,
        @NotNull V child, @NotNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
        int dyUnconsumed) {
        Intrinsics.checkNotNullParameter(coordinatorLayout, "coordinatorLayout");
        Intrinsics.checkNotNullParameter(child, "child");
        Intrinsics.checkNotNullParameter(target, "target");
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // slide out when scrolling down, back in when scrolling up
        if(dyConsumed > 0){
            // The target is the child's full height, so it ends entirely below its resting
            // position; a scroll step with dyConsumed of 0 leaves it where it is.
            NavigationAnimator.Companion.animateTranslationY(child, child.getHeight());
        } else if (dyConsumed < 0){
            NavigationAnimator.Companion.animateTranslationY(child, 0F);
        }
    }

    @Override
    public boolean onStartNestedScroll(@NotNull CoordinatorLayout coordinatorLayout,
        @NotNull V child, @NotNull View directTargetChild, @NotNull View target, int axes) {
        Intrinsics.checkNotNullParameter(coordinatorLayout, "coordinatorLayout");
        Intrinsics.checkNotNullParameter(child, "child");
        Intrinsics.checkNotNullParameter(directTargetChild, "directTargetChild");
        Intrinsics.checkNotNullParameter(target, "target");
        // Axes value 2 is ViewCompat.SCROLL_AXIS_VERTICAL; accepting it is what makes the
        // coordinator deliver onNestedScroll calls, while any other axes value is left to the base
        // class.
        return axes == 2 || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes);
    }

    /**
     * No-argument form for attaching the behavior from code instead of from layout XML.
     */
    public SpaceNavigationViewBehavior() {}
}
