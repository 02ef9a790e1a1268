/*
 * Chooses the coroutine main dispatcher factory once, when the class is initialized, and keeps the
 * outcome in mainDispatcher as a success or failure result. Factories come from FastServiceLoader
 * or from a generic service load, depending on the flag. The factory with the highest load
 * priority wins, and any throwable during loading becomes a failure.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

import kotlinx.coroutines.internal.MainDispatcherFactory;

public final class MainDispatcherLoader {
    public static final MainDispatcherLoader INSTANCE = new MainDispatcherLoader();
    public static final boolean FAST_SERVICE_LOADER_ENABLED = SystemProperties.getBoolean("kotlinx.coroutines.fast.service.loader", true);

    /**
     * Must stay after INSTANCE and FAST_SERVICE_LOADER_ENABLED: statics initialize in text order,
     * so moving it up would call through a null INSTANCE.
     */
    public static final MainDispatcherResult mainDispatcher = INSTANCE.loadMainDispatcher();

    public final MainDispatcherResult loadMainDispatcher() {
        MainDispatcherResult result;
        try {
            List listFlattenIterables;
            if (FAST_SERVICE_LOADER_ENABLED) {
                listFlattenIterables = FastServiceLoader.INSTANCE.loadMainDispatcherFactory$kotlinx_coroutines_core();
            } else {
                listFlattenIterables = SequenceCollections.toList(SequenceAdapters.asSequence(MainDispatcherFactoryServices.load()));
            }
            // Pick the factory with the highest load priority.
            Iterator it = listFlattenIterables.iterator();
            Object next;
            if (!it.hasNext()) {
                next = null;
            } else {
                next = it.next();
                if (it.hasNext()) {
                    int loadPriority = ((MainDispatcherFactory) next).getLoadPriority();
                    do {
                        Object next2 = it.next();
                        int loadPriority2 = ((MainDispatcherFactory) next2).getLoadPriority();
                        // The strict comparison keeps the earliest of tied factories; priorities
                        // 1, 3, 3 select the second one.
                        if (loadPriority < loadPriority2) {
                            next = next2;
                            loadPriority = loadPriority2;
                        }
                    } while (it.hasNext());
                }
            }
            MainDispatcherFactory mainDispatcherFactory = (MainDispatcherFactory) next;
            // An empty list gives a failure with no cause.
            result = mainDispatcherFactory != null ? DispatcherResults.success(mainDispatcherFactory, listFlattenIterables) : DispatcherResults.failure$default(null, null, 3, null);
        } catch (Throwable th) {
            result = DispatcherResults.failure$default(th, null, 2, null);
        }
        return result;
    }
}
