// Stands in for the Android Support Library v4 class Glide 3.7.0 links against (not served by any registry); the app itself uses androidx.
package android.support.v4.app;

import java.util.LinkedHashMap;
import java.util.Map;

public class FragmentTransaction {
    private final FragmentManager manager;
    private final Map<String, Fragment> added = new LinkedHashMap<>();

    FragmentTransaction(FragmentManager manager) { this.manager = manager; }

    public FragmentTransaction add(Fragment fragment, String tag) {
        added.put(tag, fragment);
        return this;
    }

    /**
     * Attaches at once; the library's commit only schedules it.
     */
    public int commitAllowingStateLoss() {
        for (Map.Entry<String, Fragment> e : added.entrySet()) {
            Fragment f = e.getValue();
            f.activity = manager.host;
            f.parent = manager.parent;
            manager.fragmentsByTag.put(e.getKey(), f);
            if (f.activity != null) f.onAttach(f.activity);
        }
        return -1;
    }
}
