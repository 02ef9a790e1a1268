/*
 * Runs a tabbed trips screen: a pager with a confirmed page and, depending on view-model flags, a
 * nearby page and an intercity page, each tab using a custom view with a title and a dot.
 * onViewCreated reads the flags into fields first, because TripsPagerAdapter and setupTabs use
 * them to decide how many pages there are and what each one holds. LiveData observers and Otto bus
 * handlers then show or hide the dots, switch the filter icon, show a tooltip and change pages.
 * The dot fields are assigned only inside setupTabs, so every dot update checks them for null. All
 * view lookups go through a per-view cache that onDestroyView empties.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.mivitra.lib.ui.ViewPager;
import com.squareup.otto.Subscribe;
import com.ydrive.driver.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TripsFragment extends BaseFragment<DriverMainViewModel> {

    /**
     * Maps a view id to a view found in the current view hierarchy. onDestroyView clears it, so a
     * recreated view never gets views from the old hierarchy back.
     */
    public Map<Integer, View> cachedViews = new LinkedHashMap<>();

    /**
     * Dot images inside the custom tab views. Each setupTabs call replaces them with new views,
     * and they stay null until the first call.
     */
    public ImageView intercityDot;
    public ImageView nearbyDot;
    public ImageView confirmedDot;

    /**
     * Read from the view model in onViewCreated and then left alone, so a later change in the view
     * model only shows in code that asks it again.
     */
    public boolean marketplaceEnabled;
    public boolean intercityEnabled;
    public boolean nearbyEnabled;
    /**
     * Starts true and is cleared after the first empty-list reload in onZonesLoaded, so that
     * reload is scheduled at most once per fragment instance.
     */
    public boolean firstNearbyPending = true;
    public boolean offlineBlocked;

    /**
     * Kept so setupTabs can remove the previous listener before it adds a new one. Without this,
     * each rebuild would pile up another listener on the same widgets.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener;
    private TabLayout.TabLayoutOnPageChangeListener pageChangeListener;

    @Inject
    public TripsFragment() {
    }

    /**
     * The layout must hold the pager, tabLayout, btn_filter, tv_status_off and tvUnderReview ids
     * that findCachedViewById looks up.
     */
    @Override
    public int getLayoutId() {
        return R.layout.trips_frag;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The flags are set before any tab is built. updateUnderReviewView below builds the tabs,
        // and the adapter reads these fields.
        offlineBlocked = getViewModel().isOfflineBlocked();
        marketplaceEnabled = getViewModel().isMarketplaceEnabled();

        if (getViewModel().getVehicle() != null) {
            Object vehicle = getViewModel().getVehicle();
            if (vehicle != null) {
                vehicle.hashCode();
            }
        }

        intercityEnabled = getViewModel().isIntercityEnabled();
        // An offline block turns the nearby tab off even when the view model enables it.
        nearbyEnabled = getViewModel().isNearbyEnabled() && !offlineBlocked;

        // Observers are bound to the view lifecycle, so they stop when the view is destroyed and
        // are registered again the next time it is created.
        getViewModel().getBookingList().observe(getViewLifecycleOwner(), this::onZonesLoaded);
        getViewModel().getIntercityCheck().observe(getViewLifecycleOwner(), this::onCheckStatusChanged);
        getViewModel().getAlertVisible().observe(getViewLifecycleOwner(), this::onIntercityChanged);
        getViewModel().getHasNewBooking().observe(getViewLifecycleOwner(), this::onTooltipFlagChanged);
        getViewModel().getAutoFlag().observe(getViewLifecycleOwner(), this::hideNearbyDot);
        getViewModel().getCurrentFilter().observe(getViewLifecycleOwner(), this::onFilterChanged);

        // The filter button asks the view model again on each tap. With marketplace on it toggles
        // marketplace; otherwise it opens the IntercityDialog.
        UtilsKt.setUserClickLogger(findCachedViewById(R.id.btn_filter), (Function1<View, Unit>) v -> {
            if (this.getViewModel().isMarketplaceEnabled()) {
                this.getViewModel().toggleMarketplace();
            } else {
                openFilter();
            }
            return Unit.INSTANCE;
        });

        // Builds the tabs and dot views through setupTabs, then sets up the under-review text.
        updateUnderReviewView();
        updateStatusOffText(getViewModel().getStatusCode());
    }

    public final void updateStatusOffText(int statusCode) {
        // The status text shows only for code 2 with marketplace enabled. For example, code 2 with
        // marketplace off hides it.
        if (statusCode == 2 && getViewModel().isMarketplaceEnabled()) {
            UtilsKt.showView(findCachedViewById(R.id.tv_status_off));
        } else {
            UtilsKt.hideView(findCachedViewById(R.id.tv_status_off));
        }
    }

    public final void updateFilterIcon(FilterModel2 setting) {
        // A null setting leaves the icon as it is.
        if (setting == null) return;
        // The "on" icon means some filter differs from the default: a zone whose isCurrentZone is
        // FALSE, an enabled additional option, or a disabled service. A null Boolean counts as
        // none of these, because Objects.equals with TRUE or FALSE returns false for null.
        if (setting.getZones().stream().anyMatch(item -> Objects.equals(item.isCurrentZone(), Boolean.FALSE)) || setting.getArrayAddl().stream().anyMatch(item -> Objects.equals(item.getEnable(), Boolean.TRUE)) || setting.getArrayServices().stream().anyMatch(item -> Objects.equals(item.getEnable(), Boolean.FALSE))) {
            ((ImageView) findCachedViewById(R.id.btn_filter)).setImageResource(R.drawable.ic_filter_market_on);
        } else {
            ((ImageView) findCachedViewById(R.id.btn_filter)).setImageResource(R.drawable.ic_filter_market);
        }
    }

    public final void showMarketplaceTooltip() {
        // Gives up on state 6 or 4, presenter mode 4, a selected tab other than index 1,
        // marketplaceEnabled false as captured at view creation, or when the view model says not
        // to show the tooltip.
        if (getState() == 6 || getState() == 4 || getPresenterMode() == 4 || ((TabLayout) findCachedViewById(R.id.tabLayout)).getSelectedTabPosition() != 1 || !marketplaceEnabled || !getViewModel().shouldShowTooltip()) {
            return;
        }

        // Anchored below the filter button. With dismissOnTouch false, a touch does not close the
        // tooltip.
        new TooltipBuilder(requireContext())
                .anchor((ImageView) findCachedViewById(R.id.btn_filter))
                .text(getString(R.string.tooltip_marketplace_filter))
                .layout(R.layout.tooltip)
                .gravity(Gravity.BOTTOM)
                .backgroundColor(Color.parseColor("#5891D8"))
                .arrow(true)
                .elevation(0.0F)
                .dismissOnTouch(false)
                .build()
                .show();
    }

    public final void openFilter() {
        IntercityDialog fragment = new IntercityDialog();
        fragment.setProfileName(getViewModel().getProfileStatus());
        fragment.setProfileId(getViewModel().getRegion());
        // Marks pending only when the confirmed status is 1. The callback returns true for every
        // status.
        fragment.onConfirm(status -> {
            if (status == 1) {
                getViewModel().markPending();
            }
            return true;
        });
        fragment.show(getChildFragmentManager(), "");
    }

    public void onCheckStatusChanged(CheckStatus status) {
        // The dot shows when either check flag is exactly true. A null status or null flags hide
        // it. onIntercityChanged drives the same dot, so whichever of the two fires last decides
        // what shows.
        if (status != null && (Objects.equals(status.getCheckScheduled(), true) || Objects.equals(status.getCheckRequested(), true))) {
            if (intercityDot != null) {
                UtilsKt.showView(intercityDot);
            }
        } else if (intercityDot != null) {
            UtilsKt.hideView(intercityDot);
        }
    }

    @Subscribe
    public final void onTripEvent(TripsRefreshEvent event) {
        if (getViewModel().getVehicle() != null) {
            Object vehicle = getViewModel().getVehicle();
            if (vehicle != null) {
                vehicle.hashCode();
            }
        }
        setupTabs();
    }

    public void onIntercityChanged(Boolean hasAlert) {
        // A null value is treated as false and hides the dot.
        if (hasAlert != null && hasAlert) {
            if (intercityDot != null) {
                UtilsKt.showView(intercityDot);
            }
        } else if (intercityDot != null) {
            UtilsKt.hideView(intercityDot);
        }
    }

    public void onTooltipFlagChanged(Boolean hasNewBooking) {
        // Only TRUE leads to a tooltip attempt, and showMarketplaceTooltip still applies its own
        // conditions.
        if (Boolean.TRUE.equals(hasNewBooking)) showMarketplaceTooltip();
    }

    public void hideNearbyDot(Boolean flag) {
        // Hides the nearby dot for any value, whether true, false or null. onServiceEvent is what
        // shows it.
        if (nearbyDot != null) {
            UtilsKt.hideView(nearbyDot);
        }
    }

    public void onFilterChanged(FilterModel2 setting) {
        updateFilterIcon(setting);
    }

    @SuppressLint("InflateParams")
    public final void setupTabs() {
        // Each call makes a new adapter. setupWithViewPager below builds the tabs from that
        // adapter's getCount and getPageTitle, so tab indexes match page positions.
        TripsPagerAdapter adapter = new TripsPagerAdapter(getChildFragmentManager());
        ((ViewPager) findCachedViewById(R.id.pager)).setOffscreenPageLimit(3);
        ((ViewPager) findCachedViewById(R.id.pager)).setAdapter(adapter);
        ((ViewPager) findCachedViewById(R.id.pager)).setAllowSwipe(false);

        ((TabLayout) findCachedViewById(R.id.tabLayout)).setupWithViewPager((ViewPager) findCachedViewById(R.id.pager));

        TabLayout tabLayout = (TabLayout) findCachedViewById(R.id.tabLayout);
        // Removes the listener from the previous build before adding a new one.
        if (tabSelectedListener != null) tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The filter button is managed only when nearby is enabled: it shows on tab 1 and
                // hides on the other tabs. With nearby disabled, its visibility is left unchanged.
                if (nearbyEnabled) {
                    if (tab.getPosition() == 1) {
                        UtilsKt.showView(findCachedViewById(R.id.btn_filter));
                    } else {
                        UtilsKt.hideView(findCachedViewById(R.id.btn_filter));
                    }
                }

                Fragment f = adapter.getFragment(tab.getPosition());
                // Selecting a tab whose page is a NearbyFragment asks that page to load its zones.
                if (f instanceof NearbyFragment) {
                    ((NearbyFragment) f).loadZones();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        // The same replace-then-add pattern as above. TabLayoutOnPageChangeListener moves the tab
        // indicator when the pager page changes.
        if (pageChangeListener != null) ((ViewPager) findCachedViewById(R.id.pager)).removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener((TabLayout) findCachedViewById(R.id.tabLayout));
        ((ViewPager) findCachedViewById(R.id.pager)).addOnPageChangeListener(pageChangeListener);
        ((ViewPager) findCachedViewById(R.id.pager)).setCurrentItem(0);

        // Inflated with a null parent, which is why the InflateParams lint warning is suppressed.
        // Each view holds a tvTitle and an imvDot.
        View confirmedTabView = getLayoutInflater().inflate(R.layout.tablayout_custom, null);
        View nearbyTabView = getLayoutInflater().inflate(R.layout.tablayout_custom, null);
        View intercityTabView = getLayoutInflater().inflate(R.layout.tablayout_custom, null);

        android.widget.TextView confirmedTitle = (android.widget.TextView) confirmedTabView.findViewById(R.id.tvTitle);
        android.widget.TextView nearbyTitle = (android.widget.TextView) nearbyTabView.findViewById(R.id.tvTitle);
        android.widget.TextView intercityTitle = (android.widget.TextView) intercityTabView.findViewById(R.id.tvTitle);

        // Points the dot fields at the new views, so later handlers act on the visible tabs.
        intercityDot = (ImageView) intercityTabView.findViewById(R.id.imvDot);
        nearbyDot = (ImageView) nearbyTabView.findViewById(R.id.imvDot);
        confirmedDot = (ImageView) confirmedTabView.findViewById(R.id.imvDot);

        // Custom tab views are applied only when there is more than one page. With one page the
        // tab strip is hidden below.
        if (adapter.getCount() > 1) {
            String intercitySlug = getViewModel().getNameForKey("intercity");
            if (intercitySlug == null) {
                intercitySlug = getString(R.string.book_intercity);
            }

            TabLayout.Tab confirmedTab = ((TabLayout) findCachedViewById(R.id.tabLayout)).getTabAt(0);
            confirmedTitle.setText(getString(R.string.trips_confirmed));
            if (confirmedTab != null) confirmedTab.setCustomView(confirmedTabView);
            // Runs after confirmedDot is assigned, so a pending count above zero can show the new
            // dot right away.
            updateDotVisibility();

            // Tab 1 gets the nearby view when nearby is on, otherwise the intercity view when
            // intercity is on. This matches the adapter's choice of page for position 1.
            if (nearbyEnabled) {
                TabLayout.Tab nearbyTab = ((TabLayout) findCachedViewById(R.id.tabLayout)).getTabAt(1);
                nearbyTitle.setText(getString(R.string.trips_nearby));
                if (nearbyTab != null) nearbyTab.setCustomView(nearbyTabView);
            } else if (intercityEnabled) {
                TabLayout.Tab nearbyTab = ((TabLayout) findCachedViewById(R.id.tabLayout)).getTabAt(1);
                intercityTitle.setText(intercitySlug);
                if (nearbyTab != null) nearbyTab.setCustomView(intercityTabView);
            }

            // getTabAt(2) is null when there are only two pages, and the null check then skips it.
            // With nearby, intercity and marketplace all on, the three tabs are confirmed, nearby
            // and intercity.
            TabLayout.Tab intercityTab = ((TabLayout) findCachedViewById(R.id.tabLayout)).getTabAt(2);
            intercityTitle.setText(intercitySlug);
            if (intercityTab != null) intercityTab.setCustomView(intercityTabView);
        }

        // With only the confirmed page, the whole tab strip is hidden.
        if (adapter.getCount() == 1) {
            UtilsKt.hideView(findCachedViewById(R.id.tabLayout));
        } else {
            UtilsKt.showView(findCachedViewById(R.id.tabLayout));
        }
    }

    public void onZonesLoaded(TripsResponse zones) {
        // A non-null but empty response while nearby is enabled schedules reloadTripsByTime once.
        // Later empty responses do not schedule it again.
        if (zones != null && zones.isEmpty() && nearbyEnabled && firstNearbyPending) {
            schedule(() -> {
                getViewModel().reloadTripsByTime();
                return Unit.INSTANCE;
            });
            firstNearbyPending = false;
        }
        selectTabDelayed(null);
    }

    // Switches to the tab with the given name after a short delay.
    public final void selectTabDelayed(String tab) {
        ((ViewPager) findCachedViewById(R.id.pager)).postDelayed(() -> selectTabForState(tab), 1000L);
    }

    /**
     * Maps names to pages: confirmed goes to 0, intercity to 2, and nearby to 1 only when nearby
     * is enabled. A null name or any other name leaves the page unchanged.
     */
    public void selectTabForState(String tab) {
        if (tab != null) {
            switch (tab) {
                case "confirmed":
                    ((ViewPager) findCachedViewById(R.id.pager)).setCurrentItem(0);
                    break;
                case "nearby":
                    if (nearbyEnabled) {
                        ((ViewPager) findCachedViewById(R.id.pager)).setCurrentItem(1);
                    }
                    break;
                case "intercity":
                    ((ViewPager) findCachedViewById(R.id.pager)).setCurrentItem(2);
                    break;
            }
        }
    }

    public final void resetToFirstTab() {
        ((ViewPager) findCachedViewById(R.id.pager)).setCurrentItem(0);
    }

    @Subscribe
    public final void onServiceEvent(MarketplaceEvent event) {
        // A booking that is not marketplace just switches the pager to page 1. A marketplace
        // booking shows the nearby dot only if it passes the driver's zone, payment and job-type
        // filters.
        Book job = event.getBooking();

        if (!job.getMarketplace()) {
            ((ViewPager) findCachedViewById(R.id.pager)).setCurrentItem(1);
            return;
        }

        ArrayList<String> zones = getViewModel().getZoneIds();
        // Only enabled filter items are kept. A null list from the view model stays null, and the
        // checks below treat that case differently for payment and job type.
        List<ServiceItem> arrayAddl = getViewModel().getAddlFilters() == null ? null : new ArrayList<>(getViewModel().getAddlFilters().stream().filter(item -> Objects.equals(item.getEnable(), Boolean.TRUE)).collect(Collectors.toList()));
        List<ServiceItem> arrayServices = getViewModel().getServiceFilters() == null ? null : new ArrayList<>(getViewModel().getServiceFilters().stream().filter(item -> Objects.equals(item.getEnable(), Boolean.TRUE)).collect(Collectors.toList()));
        // With no zone ids at all, a marketplace booking never shows the dot.
        boolean disableZones = zones == null || zones.isEmpty();

        if (!disableZones) {
            // A missing pickup gives a null zone id, which matches only a null entry in the list.
            boolean bookingInZone = zones != null && zones.stream().anyMatch(z -> Objects.equals(z, job.getPickup() == null ? null : job.getPickup().getZoneId()));
            // Cash on delivery takes priority over cash on pickup. A booking with neither gets an
            // empty label.
            String bookingPayment = job.getDeliveryInfo() != null && Objects.equals(job.getDeliveryInfo().getCashOnDelivery(), Boolean.TRUE) ? "cashOnDelivery" : job.getDeliveryInfo() != null && Objects.equals(job.getDeliveryInfo().getCashOnPickUp(), Boolean.TRUE) ? "cashOnPickUp" : "";
            // Payment passes when no additional filter is enabled. Otherwise the label must equal
            // the text of an enabled item. For example, with only "cashOnPickUp" enabled, a
            // cash-on-delivery booking fails.
            boolean paymentEnabled = arrayAddl == null || arrayAddl.isEmpty() || new ArrayList<String>() {{
                for (ServiceItem item : arrayAddl) add(item.getText());
            }}.contains(bookingPayment);

            // Unlike payment, job type needs a match. A null list gives null and an empty enabled
            // list gives false, and both fail the TRUE check below.
            Boolean jobTypeEnabled = arrayServices == null ? null : new ArrayList<String>() {{
                for (ServiceItem item : arrayServices) add(item.getText());
            }}.contains(job.getJobType());
            if (bookingInZone && paymentEnabled && Boolean.TRUE.equals(jobTypeEnabled)) {
                if (nearbyDot != null) {
                    UtilsKt.showView(nearbyDot);
                }
            }
        }
    }

    @Subscribe
    public final void onProfileEvent(ReloadEvent event) {
        // Skipped while the fragment is not attached.
        if (isAdded()) {
            updateDotVisibility();
        }
    }

    public final void updateDotVisibility() {
        // This method only ever shows the dot. Hiding happens in hideConfirmedDot, for example
        // when an AmountEvent reports zero or less.
        if (getViewModel().getPendingCount() > 0 && confirmedDot != null) {
            UtilsKt.showView(confirmedDot);
        }
    }

    @Subscribe
    public final void onAmountEvent(AmountEvent event) {
        // An amount of zero or less hides the confirmed dot. Positive amounts leave it as it is.
        if (event.getAmount() <= 0) {
            hideConfirmedDot();
        }
    }

    public final void hideConfirmedDot() {
        if (confirmedDot != null) {
            UtilsKt.hideView(confirmedDot);
        }
    }

    public final void showConfirmedDot() {
        if (confirmedDot != null) {
            UtilsKt.showView(confirmedDot);
        }
    }

    public final void updateUnderReviewView() {
        // Rebuilds the tabs first, then sets up the under-review text from the view model's
        // current marketplace value rather than the cached field.
        setupTabs();

        if (!getViewModel().isMarketplaceEnabled() && "completed".equals(getViewModel().getProfileStatus())) {
            ((android.widget.TextView) findCachedViewById(R.id.tvUnderReview)).setText(HtmlCompat.fromHtml(getString(R.string.account_in_review), 0));
            MainScreenHelpersKt.animateView(findCachedViewById(R.id.tvUnderReview));
        } else if (!getViewModel().isMarketplaceEnabled()) {
            ((android.widget.TextView) findCachedViewById(R.id.tvUnderReview)).setText(getString(R.string.tap_to_completed_profile));
            // For any other profile status, tapping the text marks pending in the view model.
            UtilsKt.setUserClickLogger(findCachedViewById(R.id.tvUnderReview), (Function1<View, Unit>) v -> {
                this.getViewModel().markPending();
                return Unit.INSTANCE;
            });
        }

        // The under-review view shows whenever marketplace is off and hides when it is on.
        if (!getViewModel().isMarketplaceEnabled()) {
            UtilsKt.showView(findCachedViewById(R.id.tvUnderReview));
        } else {
            UtilsKt.hideView(findCachedViewById(R.id.tvUnderReview));
        }
    }

    /**
     * Reads the fragment's flag fields each time it is asked, so its page set follows whatever
     * values the fields hold at that moment.
     */
    public final class TripsPagerAdapter extends FragmentPagerAdapterBase<Fragment> {

        public TripsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Examples: nearby plus intercity and marketplace gives 3 pages; intercity and
            // marketplace without nearby gives 2; nearby alone gives 2; no nearby and no
            // intercity-with-marketplace gives 1.
            int base = nearbyEnabled ? 2 : 1;
            return intercityEnabled && marketplaceEnabled ? base + 1 : base;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;

            // Only the page at position 1 depends on the flags. Position 0 is always the confirmed
            // list, and position 2 and any higher position are intercity schedules.
            if (nearbyEnabled) {
                fragment = new NearbyFragment();
            } else if (intercityEnabled && marketplaceEnabled) {
                fragment = new IntercityScheduleFragment();
            } else {
                fragment = new NearbyFragment();
            }

            switch (position) {
                case 1: return fragment;
                case 2: return new IntercityScheduleFragment();
                case 0: return new ConfirmedTripsFragment();
                default: return new IntercityScheduleFragment();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The intercity title comes from the view model's name for key "intercity", falling
            // back to a string resource when that name is null.
            String intercitySlug = getViewModel().getNameForKey("intercity");
            if (intercitySlug == null) {
                intercitySlug = getString(R.string.book_intercity);
            }

            // Position 1 is titled to match its content: nearby when nearby is on, otherwise the
            // intercity name when intercity is on.
            String secondTitle = "";
            if (nearbyEnabled)         secondTitle = getString(R.string.trips_nearby);
            else if (intercityEnabled) secondTitle = intercitySlug;

            switch (position) {
                case 1: return secondTitle;
                case 0: return getString(R.string.trips_confirmed);
                case 2: return intercitySlug;
                default: return "";
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops views from the destroyed hierarchy, so lookups after the view is recreated search
        // the new one.
        clearCachedViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks the pending count every time the fragment comes back to the foreground.
        updateDotVisibility();
    }

    public void clearCachedViews() {
        cachedViews.clear();
    }

    public View findCachedViewById(int i) {
        View view;
        Map<Integer, View> cachedViewMap = this.cachedViews;
        View cached = cachedViewMap.get(Integer.valueOf(i));
        // On a cache miss the current root view is searched. If there is no root or no match, null
        // is returned and nothing is cached, so a later call searches again.
        if (cached == null) {
            View root = getView();
            if (root != null) {
                view = root.findViewById(i);
            } else {
                view = null;
            }
            if (view == null) {
                return null;
            }
            cachedViewMap.put(Integer.valueOf(i), view);
            cached = view;
        }
        return cached;
    }
}
