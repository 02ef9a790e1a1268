/*
 * Drives the settings screen: once the view exists it sets the header and wires each settings row
 * to a click handler or switch, reading initial values from the SettingViewModel and writing
 * switch changes back to it. The ringtone row opens a picker with request code 2, and
 * onActivityResult passes the chosen number to updateRingtoneValue to render it. The language row
 * opens LanguageDialog with a LanguageChangeCallback, which restarts the host activity. Views are
 * looked up through findViewCached, and onDestroyView empties that cache so references from a
 * destroyed view hierarchy are not reused.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralvalix.driver.Header;
import com.ralvalix.driver.ui.main.more.setting.dispatch.SettingDispatchActivity;
import com.ralvalix.driver.ui.main.more.setting.license_plate.LicensePlateActivity;
import com.ralvalix.driver.ui.main.more.setting.ringtone.RingtoneActivity;
import com.ralvalix.driver.ui.main.more.setting.shift.ShiftActivity;
import com.mivitra.lib.ui.TextView;
import com.ydrive.driver.R;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SettingFragment extends BaseFragment<SettingViewModel> {
    /**
     * Maps view ids to views already found by findViewCached; entries are valid only for the
     * current view hierarchy and are dropped by clearViewCache.
     */
    public Map<Integer, View> views = new LinkedHashMap<>();

    @Override
    public void clearViewCache() {
        this.views.clear();
    }

    @Override
    public int getLayoutId() {
        return R.layout.more_setting_frag;
    }

    /**
     * Called by the notify switch listener with the new switch state. bindSettingsViews sets the
     * checked state before attaching this listener, so the initial value is not written back to
     * the view model.
     */
    public static final void onNotifyCheckedChanged(SettingFragment settingFragment, CompoundButton compoundButton, boolean isChecked) {
        Intrinsics.checkNotNullParameter(settingFragment, "this$0");
        SettingViewModel settingViewModel = (SettingViewModel) settingFragment.getViewModel();
        Intrinsics.checkNotNull(settingViewModel);
        settingViewModel.setNotifyEnabled(isChecked);
    }

    @Inject
    public SettingFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // Makes the fragment take part in the host's options menu.
        setHasOptionsMenu(true);
        // checkNotNullExpressionValue throws if the layout has no header view, because
        // findViewCached then returns null.
        Header header = (Header) findViewCached(ViewIds.header);
        Intrinsics.checkNotNullExpressionValue(header, "header");
        setHeader(header);
        // Binding runs after super.onViewCreated so getView() is set and findViewCached can
        // resolve ids.
        bindSettingsViews();
    }

    /**
     * Wires each settings row in turn; the license plate and notify rows are shown or hidden from
     * view model flags, and the remaining rows always get handlers.
     */
    public final void bindSettingsViews() {
        // Each local class is a one-argument function passed to UtilsKt.setUserClickLogger; the
        // Object overload casts to View and returns Unit.
        final class OpenRingtoneClick extends Lambda implements Function1 {
            @Override
            public Object invoke(Object o) {
                invoke((View) o);
                return Unit.INSTANCE;
            }

            public final void invoke(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // Request code 2 identifies the ringtone picker result in onActivityResult.
                SettingFragment.this.startActivityForResult(new Intent(SettingFragment.this.getContext(), RingtoneActivity.class), 2);
            }

            public OpenRingtoneClick() {
                super(1);
            }
        }
        UtilsKt.setUserClickLogger((TextView) findViewCached(ViewIds.tvRingtone), new OpenRingtoneClick());
        SettingViewModel settingViewModel = (SettingViewModel) getViewModel();
        Intrinsics.checkNotNull(settingViewModel);
        // Shows the stored ringtone right away, so the label is filled before the picker has ever
        // returned.
        updateRingtoneValue(settingViewModel.getRingtone());
        final class OpenShiftClick extends Lambda implements Function1 {
            @Override
            public Object invoke(Object o) {
                invoke((View) o);
                return Unit.INSTANCE;
            }

            public final void invoke(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                SettingFragment.this.startActivity(new Intent(SettingFragment.this.getContext(), ShiftActivity.class));
            }

            public OpenShiftClick() {
                super(1);
            }
        }
        UtilsKt.setUserClickLogger((TextView) findViewCached(ViewIds.tvShift), new OpenShiftClick());
        final class ChangeLanguageClick extends Lambda implements Function1 {
            @Override
            public Object invoke(Object o) {
                invoke((View) o);
                return Unit.INSTANCE;
            }

            public final void invoke(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                LanguageDialog dialog = LanguageDialog.INSTANCE;
                Context context = SettingFragment.this.requireContext();
                Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                LanguageHelper helper = LanguageHelper.INSTANCE;
                Context context1 = SettingFragment.this.requireContext();
                Intrinsics.checkNotNullExpressionValue(context1, "requireContext()");
                // The dialog receives the language that LanguageHelper currently reports for the
                // "ydrivedriver" key and calls LanguageChangeCallback with the chosen value.
                dialog.show(context, helper.getLanguage(context1, "ydrivedriver"), new LanguageChangeCallback(SettingFragment.this));
            }

            public ChangeLanguageClick() {
                super(1);
            }
        }
        UtilsKt.setUserClickLogger((TextView) findViewCached(ViewIds.tv_language), new ChangeLanguageClick());
        SettingViewModel settingViewModel2 = (SettingViewModel) getViewModel();
        Intrinsics.checkNotNull(settingViewModel2);
        // When the flag is off, the row is hidden and no click handler is attached to it.
        if (settingViewModel2.isLicensePlateEnabled()) {
            UtilsKt.showView((TextView) findViewCached(ViewIds.tvLicensePlate));
            final class OpenLicensePlateClick extends Lambda implements Function1 {
                @Override
                public Object invoke(Object o) {
                    invoke((View) o);
                    return Unit.INSTANCE;
                }

                public final void invoke(View it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    SettingViewModel viewModel = (SettingViewModel) SettingFragment.this.getViewModel();
                    Intrinsics.checkNotNull(viewModel);
                    // Blocked while a job is active: a warning snackbar appears instead, and only
                    // if the fragment is still attached to an activity.
                    if (viewModel.hasActiveJob()) {
                        FragmentActivity activity = SettingFragment.this.getActivity();
                        if (activity != null) {
                            UtilsKt.showSnackbarFromResource(activity, R.string.warning_have_job, false);
                        }
                    } else {
                        SettingFragment.this.startActivity(new Intent(SettingFragment.this.getContext(), LicensePlateActivity.class));
                    }
                }

                public OpenLicensePlateClick() {
                    super(1);
                }
            }
            UtilsKt.setUserClickLogger((TextView) findViewCached(ViewIds.tvLicensePlate), new OpenLicensePlateClick());
        } else {
            UtilsKt.hideView((TextView) findViewCached(ViewIds.tvLicensePlate));
        }
        SettingViewModel settingViewModel3 = (SettingViewModel) getViewModel();
        Intrinsics.checkNotNull(settingViewModel3);
        Collection notifyOptions = settingViewModel3.getNotifyOptions();
        SettingViewModel settingViewModel4 = (SettingViewModel) getViewModel();
        Intrinsics.checkNotNull(settingViewModel4);
        // Both the notify label and switch show only if notify is available and the options
        // collection is non-null and non-empty; the switch state and listener below are set either
        // way.
        if (settingViewModel4.isNotifyAvailable() && notifyOptions != null && !notifyOptions.isEmpty()) {
            UtilsKt.showView((TextView) findViewCached(ViewIds.tvNotify));
            UtilsKt.showView((SwitchCompat) findViewCached(ViewIds.scNotify));
        } else {
            UtilsKt.hideView((SwitchCompat) findViewCached(ViewIds.scNotify));
            UtilsKt.hideView((TextView) findViewCached(ViewIds.tvNotify));
        }
        ((SwitchCompat) findViewCached(ViewIds.scNotify)).setChecked(((SettingViewModel) getViewModel()).isNotifyEnabled());
        ((SwitchCompat) findViewCached(ViewIds.scNotify)).setOnCheckedChangeListener((button, isChecked) -> onNotifyCheckedChanged(this, button, isChecked));
        ((SwitchCompat) findViewCached(ViewIds.scDarkMode)).setChecked(((SettingViewModel) getViewModel()).isDarkModeEnabled());
        ((SwitchCompat) findViewCached(ViewIds.scDarkMode)).setOnCheckedChangeListener((button, isChecked) -> onDarkModeCheckedChanged(this, button, isChecked));
        final class OpenDispatchClick extends Lambda implements Function1 {
            @Override
            public Object invoke(Object o) {
                invoke((View) o);
                return Unit.INSTANCE;
            }

            public final void invoke(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                Fragment fragment = SettingFragment.this;
                SettingDispatchActivity.Companion companion = SettingDispatchActivity.Companion;
                Context context = fragment.requireContext();
                Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                // The dispatch screen's intent comes from its companion's newIntent factory rather
                // than being built here.
                fragment.startActivity(companion.newIntent(context));
            }

            public OpenDispatchClick() {
                super(1);
            }
        }
        UtilsKt.setUserClickLogger((TextView) findViewCached(ViewIds.tv_dispatch_associate), new OpenDispatchClick());
    }

    /**
     * Dark mode counterpart of onNotifyCheckedChanged; it writes the new switch state to the view
     * model on each toggle.
     */
    public static final void onDarkModeCheckedChanged(SettingFragment settingFragment, CompoundButton compoundButton, boolean isChecked) {
        Intrinsics.checkNotNullParameter(settingFragment, "this$0");
        SettingViewModel settingViewModel = (SettingViewModel) settingFragment.getViewModel();
        Intrinsics.checkNotNull(settingViewModel);
        settingViewModel.setDarkModeEnabled(isChecked);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Integer ringtone;
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, and request code 2 matches the ringtone launch in
        // bindSettingsViews; other results are ignored.
        if (resultCode == -1 && requestCode == 2) {
            if (data == null) {
                ringtone = null;
            } else {
                // If the extra is absent, getIntExtra yields its default of -1, which is passed on
                // like any other number.
                ringtone = Integer.valueOf(data.getIntExtra("ringtone", -1));
            }
            // The value is null only when no result intent came back, and then the label is left
            // unchanged.
            if (ringtone != null) {
                updateRingtoneValue(ringtone);
            }
        }
    }

    /**
     * Ringtone 1 shows the default sound label; any other number is formatted into sound_x, e.g. 3
     * gives sound_x with "3".
     */
    public final void updateRingtoneValue(int ringtone) {
        TextView tvRingtoneValue;
        String text;
        if (ringtone != 1) {
            tvRingtoneValue = (TextView) findViewCached(ViewIds.tvRingtoneValue);
            text = getString(R.string.sound_x, String.valueOf(ringtone));
        } else {
            tvRingtoneValue = (TextView) findViewCached(ViewIds.tvRingtoneValue);
            text = getString(R.string.sound_default);
        }
        tvRingtoneValue.setText(text);
    }

    // Returns the view with the given id, caching lookups until the view is destroyed.
    public View findViewCached(int id) {
        Map<Integer, View> map = this.views;
        View view = map.get(Integer.valueOf(id));
        // A cache hit skips the findViewById traversal.
        if (view != null) {
            return view;
        }
        View root = getView();
        // Before the view exists or after it is destroyed there is nothing to search, so null is
        // returned and nothing is cached.
        if (root == null) {
            return null;
        }
        View found = root.findViewById(id);
        // Misses are not stored, so a later call retries the lookup.
        if (found == null) {
            return null;
        }
        map.put(Integer.valueOf(id), found);
        return found;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after super.onDestroyView ensures that the next view creation finds fresh views
        // instead of ones from the destroyed hierarchy.
        clearViewCache();
    }
}
