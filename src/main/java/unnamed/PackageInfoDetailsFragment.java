/*
 * Shows the package or menu items of a receipt, with one tab per delivery party. The host sets
 * details, and optionally selectedTab, before the view is created. onViewCreated then observes the
 * view model's receipt-detail LiveData, builds tabs from the merchants or else the recipients, and
 * shows a formatted total for food receipts. Selecting a tab goes through showMenuForTab, which
 * either re-renders a cached response or asks the view model to load one. The observer caches the
 * arriving response under the selected tab, and renderData rebuilds the item views. View lookups
 * go through a per-view cache that is emptied in onDestroyView.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

public final class PackageInfoDetailsFragment extends BaseFragment<ReceiptDetailViewModel> {
    public Receipt details;
    /**
     * Tab index to select shortly after the tabs are built; null means tab 0.
     */
    public Integer selectedTab;
    /**
     * Last responses received while tab 0 or tab 1 was selected; other tab positions have no cache
     * and are reloaded on every selection.
     */
    public MenuDetailResponse tabOneData;
    public MenuDetailResponse tabTwoData;
    public final int layoutResId;
    /**
     * Views found by id in the current view hierarchy; emptied in onDestroyView so views from a
     * destroyed hierarchy are not handed out again.
     */
    public Map<Integer, View> viewCache;

    @Inject
    public PackageInfoDetailsFragment() {
        layoutResId = com.ydrive.driver.R.layout.package_info_details_frag;
        viewCache = new LinkedHashMap<>();
    }

    @Override
    public int getLayoutId() {
        return layoutResId;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without details nothing is observed and no tabs are built, so setDetails must be called
        // before the view is created.
        if (details == null) {
            return;
        }

        BaseViewModel viewModel = getViewModel();
        LiveData2<MenuDetailResponse> receiptDetail = ((ReceiptDetailViewModel) viewModel).getReceiptDetail();
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        // The response is stored under whichever tab is selected when it arrives, not under the
        // tab that requested it; a null response is ignored and the current views stay.
        receiptDetail.observe(viewLifecycleOwner, (Observer<MenuDetailResponse>) it -> {
            if (it == null) {
                return;
            }
            if (((TabLayout) findCachedViewById(ViewIds.tabLayout)).getSelectedTabPosition() == 0) {
                tabOneData = it;
            }
            if (((TabLayout) findCachedViewById(ViewIds.tabLayout)).getSelectedTabPosition() == 1) {
                tabTwoData = it;
            }
            renderData(it);
        });

        DeliveryOrder deliveryInfo = details.getDeliveryInfo();
        ArrayList<DeliveryOrder.DeliveryParty> recipients = deliveryInfo == null ? null : deliveryInfo.getRecipients();
        DeliveryOrder merchantInfo = details.getDeliveryInfo();
        ArrayList<DeliveryOrder.DeliveryParty> merchants = merchantInfo == null ? null : merchantInfo.getMerchants();
        // Merchants take precedence: recipients become the tabs only when the merchant list is
        // null or empty; with neither list, no tabs are set up and nothing is loaded.
        if (merchants != null && merchants.size() > 0) {
            merchants.size();
            setupTabs(merchants);
        } else if (recipients != null && recipients.size() > 0) {
            recipients.size();
            setupTabs(recipients);
        }

        if (details != null && details.isFood()) {
            TextView titleTotal = (TextView) findCachedViewById(ViewIds.tvTitleTotal);
            ViewExtensionsKt.showView(titleTotal);
            TextView total = (TextView) findCachedViewById(ViewIds.tvTotal);
            ViewExtensionsKt.showView(total);
            TextView totalText = (TextView) findCachedViewById(ViewIds.tvTotal);
            // A missing currency code falls back to an empty string before formatting, and missing
            // details format 0.0.
            String currency = "";
            if (details != null && details.getCurrencyISO() != null) {
                currency = details.getCurrencyISO();
            }
            totalText.setText(CurrencyFormatter.INSTANCE.format(currency, details == null ? 0.0 : details.getItemValue()));
        }
    }

    /**
     * Tabs 0 and 1 re-render their cached response without calling the view model. Otherwise, if
     * the party has menu data, the view model loads it and the result reaches renderData through
     * the observer. With no cache and null data the current item views are left as they are.
     */
    public final void showMenuForTab(int index, DeliveryOrder.MenuData data) {
        switch (index) {
            case 0:
                if (tabOneData != null) {
                    renderData(tabOneData);
                    return;
                }
                break;
            case 1:
                if (tabTwoData != null) {
                    renderData(tabTwoData);
                    return;
                }
                break;
        }
        if (data != null) {
            BaseViewModel viewModel = getViewModel();
            String currency = "";
            if (details != null && details.getCurrencyISO() != null) {
                currency = details.getCurrencyISO();
            }
            ((ReceiptDetailViewModel) viewModel).loadMenuDetail(data, currency);
        }
    }

    /**
     * Replaces every view in viewDynamic with one view per item whose getValidData is true, built
     * by PackageViewFactory in item order; a null item list just clears the container.
     */
    public final void renderData(MenuDetailResponse data) {
        if (data == null) {
            return;
        }
        ((LinearLayout) findCachedViewById(ViewIds.viewDynamic)).removeAllViews();
        Iterable items = data.getData();
        if (items != null) {
            for (PackageItem item : (Iterable<PackageItem>) items) {
                if (item.getValidData()) {
                    FragmentActivity activity = requireActivity();
                    PackageItemView instance = PackageViewFactory.create(item, activity);
                    ((LinearLayout) findCachedViewById(ViewIds.viewDynamic)).addView(instance.getView());
                }
            }
        }
    }

    /**
     * Runs from the delayed post in setupTabs; an out-of-range selectedTab makes getTabAt return
     * null, so nothing is selected. Selecting a different tab fires the listener added in
     * setupTabs, which loads that party's menu.
     */
    private void selectTabAfterLayout() {
        TabLayout tabLayout = (TabLayout) findCachedViewById(ViewIds.tabLayout);
        if (tabLayout != null) {
            TabLayout.Tab tab = tabLayout.getTabAt(selectedTab == null ? 0 : selectedTab.intValue());
            if (tab != null) {
                tab.select();
            }
        }
    }

    @SuppressLint("InflateParams")
    public final void setupTabs(ArrayList<DeliveryOrder.DeliveryParty> data) {
        // The first tab added to an empty TabLayout becomes selected, so the position read further
        // down is normally 0.
        for (DeliveryOrder.DeliveryParty party : data) {
            ((TabLayout) findCachedViewById(ViewIds.tabLayout)).addTab(((TabLayout) findCachedViewById(ViewIds.tabLayout)).newTab().setText(party.getName()));
        }
        // A single party gets no visible tab strip; more than three switch to scrollable mode, so
        // five parties scroll instead of sharing fixed widths.
        if (data.size() <= 1) {
            ViewExtensionsKt.hideView((TabLayout) findCachedViewById(ViewIds.tabLayout));
        }
        if (data.size() > 3) {
            ((TabLayout) findCachedViewById(ViewIds.tabLayout)).setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        HorizontalScrollView scrollView = (TabLayout) findCachedViewById(ViewIds.tabLayout);
        if (scrollView != null) {
            // Selection of selectedTab is deferred by 200 ms through the view's message queue,
            // after the listener below has been added.
            scrollView.postDelayed(this::selectTabAfterLayout, 200L);
        }
        // Loads the initially selected tab directly, because the listener is registered after the
        // tabs are added and so misses that first selection.
        showMenuForTab(
                ((TabLayout) findCachedViewById(ViewIds.tabLayout)).getSelectedTabPosition(),
                data.get(((TabLayout) findCachedViewById(ViewIds.tabLayout)).getSelectedTabPosition()).getMenuData()
        );

        TabLayout tabLayout = (TabLayout) findCachedViewById(ViewIds.tabLayout);
        // Each later selection loads the menu of the party at the same index; reselecting the
        // current tab does nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showMenuForTab(tab.getPosition(), data.get(tab.getPosition()).getMenuData());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
    }

    public final void setSelectedTab(Integer selectedTab) {
        this.selectedTab = selectedTab;
    }

    public final void setDetails(Receipt details) {
        this.details = details;
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    /**
     * Returns the cached view for id, otherwise looks it up under getView() and caches only a
     * non-null result; before the view exists, or for an unknown id, it returns null without
     * caching.
     */
    public View findCachedViewById(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if (view == null) {
            View root = getView();
            if (root != null) {
                view = root.findViewById(id);
                if (view != null) {
                    cache.put(id, view);
                    return view;
                }
            }
            view = null;
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
