/*
 * Sets up process-wide services when the app starts and logs each move of the whole app between
 * foreground and background. attachBaseContext runs first and wraps the base context, installs
 * split support, replaces the default HTTPS socket factory and starts the native local database.
 * onCreate then runs after the injection that DaggerApplication performs with the component built
 * in applicationInjector. The injected LifecycleTracker observes the process lifecycle and calls
 * back into onAppBecomeActive and onAppEnterBackground, which build a JSON record from its
 * timestamps and current context and pass it to Logger.
 */
package com.ralvalix.driver;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.mivitra.lib.library.LifecycleTracker;

import javax.inject.Inject;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONObject;

import unnamed.AppComponent;
import unnamed.AppComponent2;
import dagger.android.DaggerApplication;
import unnamed.CustomContextWrapper;
import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.Lifecycle;
import unnamed.LocalDatabaseNative;
import unnamed.Logger;
import unnamed.NetworkAwareManager;
import unnamed.NotificationHelper;
import androidx.lifecycle.ProcessLifecycleOwner;
import dagger.android.AndroidInjector;
import dagger.Lazy;
import unnamed.LocalDataRepository;
import unnamed.TLSSSLFactory;

/**
 * Registered in onCreate both as the Maps SDK initialization callback and as a listener on the
 * injected tracker.
 */
public final class BaseApplication extends DaggerApplication implements LifecycleTracker.AppLifecycleListener, OnMapsSdkInitializedCallback {
    /**
     * Set by injection inside super.onCreate and null before that, which is why the lifecycle
     * callbacks and getCurrentContext check it for null.
     */
    @Inject
    public LifecycleTracker lifecycleTracker;
    /**
     * Lazy, so the repository is created only on the first get(), which happens when the night
     * mode is read in onCreate.
     */
    @Inject
    public Lazy<LocalDataRepository> localDataSource;

    @Override
    public void attachBaseContext(Context base) {
        // Everything the application later reads through its base context comes from the wrapped
        // context returned here, not from base itself.
        super.attachBaseContext(
                CustomContextWrapper.Companion.wrap(
                        base,
                        "ydrivedriver"
                )
        );

        // Lets this context reach the code and resources of installed split modules; it runs here
        // so that onCreate can already use them.
        SplitCompat.install(this);

        try {
            // Replaces the process-wide default for HttpsURLConnection, so connections opened
            // afterwards without their own factory use TLSSSLFactory; if its constructor throws
            // SSLException, the platform default stays.
            HttpsURLConnection.setDefaultSSLSocketFactory(new TLSSSLFactory());
        } catch (SSLException e) {
        }
        try {
            // The returned instance is not kept; the call only gets the instance set up during
            // startup, and any Throwable, native link errors included, is swallowed so startup
            // goes on.
            LocalDatabaseNative.getInstance(this);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onCreate() {
        // DaggerApplication injects the fields during this call, so localDataSource and
        // lifecycleTracker may only be used after it.
        super.onCreate();
        // Requests the latest map renderer; the result arrives in onMapsSdkInitialized, because
        // this object is passed as the callback.
        MapsInitializer.initialize(this, MapsInitializer.Renderer.LATEST, this);
        // Loads the native libraries SQLCipher needs before any of its databases can be opened.
        SQLiteDatabase.loadLibs(this);
        // The dark mode chosen in Settings (on until the driver turns it off) applies from the app's start
        AppCompatDelegate.setDefaultNightMode(localDataSource.get().isDarkMode() ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);

        Logger.configure(4, false);
        LifecycleTracker tracker = this.lifecycleTracker;
        // Subscribes this application to the tracker's foreground and background callbacks,
        // handled in onAppBecomeActive and onAppEnterBackground.
        if (tracker != null) {
            tracker.addListener(this);
        }
        Lifecycle lifecycle = ProcessLifecycleOwner.get().getLifecycle();
        LifecycleTracker observer = this.lifecycleTracker;
        // Unlike the check above, a missing tracker here throws, because the process lifecycle
        // observer must exist.
        Intrinsics.checkNotNull(observer);
        lifecycle.addObserver(observer);
        NetworkAwareManager.initReceiver(this);
        NotificationHelper.Companion.initNotificationManager(this);
    }

    @Override
    public AndroidInjector<? extends DaggerApplication> applicationInjector() {
        // This component is what DaggerApplication uses as the app's injector; this application's
        // own fields are also injected from it directly.
        AppComponent component = AppComponent2.builder()
                .application(this)
                .build();

        component.inject(this);

        return component;
    }

    @Override
    public void onAppBecomeActive() {
        try {
            LifecycleTracker tracker = this.lifecycleTracker;
            // Null when the tracker is missing or reports no start time; org.json's put with a
            // null value removes the key, so the record then has no backgroundStartTime or
            // backgroundTotal.
            Long backgroundSince = tracker == null ? null : tracker.getBackgroundSince();
            LifecycleTracker contextTracker = this.lifecycleTracker;
            Context context = contextTracker == null ? null : contextTracker.getContext();
            JSONObject data = new JSONObject();
            // Only an AppActivity2 context contributes its tag; any other context yields null,
            // which leaves the "activity" key out.
            data.put("activity", context instanceof AppActivity2 ? ((AppActivity2) context).getTag() : null);
            data.put("message", "app become active");
            data.put("backgroundStartTime", backgroundSince);
            data.put("backgroundTotal",
                    backgroundSince != null ? Long.valueOf((System.currentTimeMillis() - backgroundSince.longValue()) / 1000) : null);
            Logger.log("BaseApplication", "ui-application", data);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onAppEnterBackground() {
        try {
            LifecycleTracker tracker = this.lifecycleTracker;
            // Same scheme as onAppBecomeActive, measured from the moment the app came to the
            // foreground, so foregroundTotal is the time just spent in the foreground.
            Long foregroundSince = tracker == null ? null : tracker.getForegroundSince();
            LifecycleTracker contextTracker = this.lifecycleTracker;
            Context context = contextTracker == null ? null : contextTracker.getContext();
            JSONObject data = new JSONObject();
            data.put("activity", context instanceof AppActivity2 ? ((AppActivity2) context).getTag() : null);
            data.put("message", "app enter background");
            data.put("foregroundStartTime", foregroundSince);
            data.put("foregroundTotal",
                    foregroundSince != null ? Long.valueOf((System.currentTimeMillis() - foregroundSince.longValue()) / 1000) : null);
            Logger.log("BaseApplication", "ui-application", data);
        } catch (Throwable ignored) {}
    }

    /**
     * Returns the context the tracker currently reports, or null before injection.
     */
    public final Context getCurrentContext() {
        LifecycleTracker tracker = this.lifecycleTracker;
        return tracker == null ? null : tracker.getContext();
    }

    @Override
    public void onMapsSdkInitialized(MapsInitializer.Renderer renderer) {
        // Logs the renderer the SDK actually granted, which can be LEGACY even though LATEST was
        // requested.
        Logger.log("BaseApplication", "MapsInitializer", renderer.name());
    }
}
