package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class MainScheduler {
        public static final class MainThreadHolder {
            public static final Scheduler scheduler = new HandlerScheduler(new Handler(Looper.getMainLooper()), false);
        }

        // Created lazily so the main-thread scheduler can be replaced by a hook
        public static final Scheduler scheduler =
                SchedulerHooks.initMainThreadScheduler(() -> MainThreadHolder.scheduler);

        public static Scheduler scheduler() {
            return SchedulerHooks.onMainThreadScheduler(scheduler);
        }

        public MainScheduler() {
            throw new AssertionError("No instances.");
        }
}
