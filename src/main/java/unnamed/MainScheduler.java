/*
 * Provides the RxJava scheduler bound to Android's main Looper, passing it through
 * RxAndroidPlugins hooks once at creation and again on each mainThread() call.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class MainScheduler {
        public static final class MainThreadHolder {
            /**
             * The false flag keeps posted messages synchronous rather than marked async.
             */
            public static final Scheduler scheduler = AndroidSchedulers.from(Looper.getMainLooper(), false);
        }

        // Created lazily so the main-thread scheduler can be replaced by a hook
        public static final Scheduler scheduler =
                RxAndroidPlugins.initMainThreadScheduler(() -> MainThreadHolder.scheduler);

        public static Scheduler mainThread() {
            return RxAndroidPlugins.onMainThreadScheduler(scheduler);
        }

        public MainScheduler() {
            throw new AssertionError("No instances.");
        }
}
