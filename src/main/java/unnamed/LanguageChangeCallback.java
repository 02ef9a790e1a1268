/*
 * Handles the language picked in the language dialog: it posts a DriverLanguageChanged event on
 * the fragment's bus, then relaunches the host activity with its own intent and finishes the old
 * instance.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Announces the language change and restarts the host activity.
public final class LanguageChangeCallback extends Lambda implements Function1 {
    public final SettingFragment $fragment;

    public LanguageChangeCallback(SettingFragment settingFragment) {
        super(1);
        this.$fragment = settingFragment;
    }

    @Override
    public Object invoke(Object o) {
        invoke((String) o);
        return Unit.INSTANCE;
    }

    public final void invoke(String str) {
        this.$fragment.getBus().post(new DriverLanguageChanged());
        Activity activity = this.$fragment.getActivity();
        Intent intent = null;
        if (activity != null) {
            intent = activity.getIntent();
        }
        // Starting the new instance before finishing the current one keeps the screen open across
        // the swap.
        this.$fragment.startActivity(intent);
        Activity activity2 = this.$fragment.getActivity();
        if (activity2 != null) {
            activity2.finish();
        }
    }
}
