// Stands in for the Android Support Library v4 class Glide 3.7.0 links against (not served by any registry); the app itself uses androidx.
package android.support.v4.app;

import android.app.Activity;

public class Fragment {
    FragmentActivity activity;
    Fragment parent;
    private FragmentManager childFragmentManager;

    public FragmentActivity getActivity() { return activity; }

    public Fragment getParentFragment() { return parent; }

    public FragmentManager getChildFragmentManager() {
        if (childFragmentManager == null) childFragmentManager = new FragmentManager(activity, this);
        return childFragmentManager;
    }

    public void onAttach(Activity activity) {}

    public void onDetach() {}

    public void onStart() {}

    public void onStop() {}

    public void onDestroy() {}

    public void onLowMemory() {}
}
