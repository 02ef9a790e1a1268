// Stands in for the Android Support Library v4 class Glide 3.7.0 links against (not served by any registry); the app itself uses androidx.
package android.support.v4.app;

import java.util.HashMap;
import java.util.Map;

public class FragmentManager {
    final FragmentActivity host;
    final Fragment parent;
    final Map<String, Fragment> fragmentsByTag = new HashMap<>();

    FragmentManager(FragmentActivity host, Fragment parent) {
        this.host = host;
        this.parent = parent;
    }

    public Fragment findFragmentByTag(String tag) { return fragmentsByTag.get(tag); }

    public FragmentTransaction beginTransaction() { return new FragmentTransaction(this); }
}
