/*
 * Tracks whether the app is in the foreground and since when, and fans each transition out to
 * registered listeners. It is a lifecycle observer: an ON_RESUME event or a call to start() moves
 * it to active, and ON_STOP moves it to background. The active flag, the two timestamps and the
 * listener list are shared state updated by those paths. Exactly one of foregroundSince and
 * backgroundSince is non-null after the first transition.
 */
package com.mivitra.lib.library;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import kotlin.jvm.internal.Intrinsics;

@Singleton
public final class LifecycleTracker implements LifecycleObserver {

    /**
     * Guards enterForeground, so repeated ON_RESUME events notify listeners only once per
     * background-to-foreground switch.
     */
    public boolean active;
    public Context context;
    public Long backgroundSince;
    public Long foregroundSince;
    public final List<AppLifecycleListener> listeners;

    @Inject
    public LifecycleTracker() {
        this.listeners = new ArrayList<>();
    }

    public final boolean isActive() {
        return active;
    }

    public final Context getContext() {
        return context;
    }

    public final Long getBackgroundSince() {
        return backgroundSince;
    }

    public final Long getForegroundSince() {
        return foregroundSince;
    }

    /**
     * Listeners run after foregroundSince is set but before backgroundSince is cleared, so inside
     * onAppBecomeActive they can read how long the app was away. For example, backgroundSince 1000
     * and timeMillis 4000 gives 3000 ms.
     */
    public final void enterForeground(long timeMillis) {
        if (!active) {
            active = true;
            foregroundSince = timeMillis;

            for (AppLifecycleListener listener : listeners) {
                listener.onAppBecomeActive();
            }

            backgroundSince = null;
        }
    }

    /**
     * Stores the context, then counts as a foreground entry at the current time. If the tracker is
     * already active, only the context changes.
     */
    public final void start(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        enterForeground(System.currentTimeMillis());
    }

    public final void addListener(AppLifecycleListener appLifecycleListener) {
        Intrinsics.checkNotNullParameter(appLifecycleListener, "appLifecycleListener");
        listeners.add(appLifecycleListener);
    }

    public final void removeListener(AppLifecycleListener appLifecycleListener) {
        listeners.remove(appLifecycleListener);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestroy() {
        // no-op
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void onAppForegrounded() {
        enterForeground(System.currentTimeMillis());
    }

    /**
     * Unlike enterForeground, there is no active check here, so every ON_STOP updates
     * backgroundSince and notifies listeners. foregroundSince is cleared only after the listeners
     * run, so they can still read the session start.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void onAppBackgrounded() {
        active = false;
        backgroundSince = System.currentTimeMillis();

        for (AppLifecycleListener listener : listeners) {
            listener.onAppEnterBackground();
        }

        foregroundSince = null;
    }

    public interface AppLifecycleListener {
        void onAppBecomeActive();
        void onAppEnterBackground();
    }
}
