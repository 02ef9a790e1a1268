// Stands in for the Android Support Library v4 class Glide 3.7.0 links against (not served by any registry); the app itself uses androidx.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private final FragmentManager fragmentManager = new FragmentManager(this, null);

    public FragmentManager getSupportFragmentManager() { return fragmentManager; }
}
