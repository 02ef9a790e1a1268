/*
 * A fragment screen where the user enters departure and arrival text and sees the routes the view
 * model finds for them. On creation it either puts the last saved route into both inputs and
 * searches, or requests the device location and loads a pickup zone whose name becomes the
 * departure. Each text edit cancels the pending search and schedules a new one through
 * scheduleSearch. Results arrive through the routes LiveData and are copied into the routes list
 * that the adapter shares. Views are found through a cache keyed by id, which is emptied when the
 * view is destroyed.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import com.mivitra.lib.ui.CustomLayoutManager;
import com.mivitra.lib.ui.ImageView;
import com.ydrive.driver.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class ServiceMembersTarget extends BaseFragment<PreferredViewModel> {
    @Inject
    public ServiceMembersTarget() {
    }

    /**
     * Backing list handed to the route adapter in setupRouteList; it is refilled in place on each
     * result so the adapter keeps reading the same object.
     */
    public final List<RouteModel> routes = new ArrayList<>();

    /**
     * The pending delayed search from scheduleSearch; it is null until the first search is
     * scheduled, and the input handlers dispose it before they schedule a new one.
     */
    public Disposable searchDisposable;

    @Override
    public int getLayoutId() {
        return R.layout.preferred_frag;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        String mode = getString(R.string.mode_preferred);
        setScreenTitle(mode);

        TextView tvTitle = (TextView) findViewCached(ViewIds.tvTitle);
        // The title over the route list stays hidden until a non-empty route result arrives.
        ViewExtensionsKt.hideView(tvTitle);
        setupRouteList();

        PreferredViewModel viewModel = getPresenter();
        Pair<String, String> result = viewModel.getLastRoute();
        // With a saved last route, each clear icon is made visible (0, VISIBLE) only when its text
        // is non-empty, else invisible (4, INVISIBLE). For example, "" and "Airport" hide the
        // departure icon and show the arrival one.
        if (result != null == true) {
            ((android.widget.ImageView)findViewCached(ViewIds.imvClearDeparture)).setVisibility(((String)result.getFirst()).length() == 0 ? 4 : 0);
            ((android.widget.ImageView)findViewCached(ViewIds.imvClearArrival)).setVisibility(((String)result.getSecond()).length() == 0 ? 4 : 0);
            ((AppCompatEditText)findViewCached(ViewIds.edtDeparture)).setText((CharSequence)result.getFirst());
            ((AppCompatEditText)findViewCached(ViewIds.edtArrival)).setText((CharSequence)result.getSecond());
            // The restored pair still goes through scheduleSearch's length check before any search
            // is made.
            scheduleSearch();
        } else {
            // With no saved route, the location is requested through a Kotlin function; the
            // bridging invoke returns Unit because the callback's result is not used.
            requestLocation((Function1)(new Function1() {
                @Override
                public Object invoke(Object value) {
                    this.invoke((Location)value);
                    return Unit.INSTANCE;
                }

                public final void invoke(Location it) {
                    // The location can arrive after the fragment is detached, so views and
                    // presenter are left alone then.
                    if (!ServiceMembersTarget.this.isAdded()) {
                        return;
                    }

                    if (it != null == true) {
                        String lat = String.valueOf(it.getLatitude());
                        String lng = String.valueOf(it.getLongitude());
                        PreferredViewModel presenter = ServiceMembersTarget.this.getPresenter();
                        if (presenter != null == true) {
                            // The point is written longitude first: latitude 10.5 and longitude
                            // 106.7 give "106.7,10.5".
                            String point = lng + ',' + lat;
                            presenter.loadPickupZone(point);
                        }
                    } else {
                        // With no location the progress view is hidden and a search is still
                        // scheduled; empty inputs pass scheduleSearch's check through
                        // bothFieldsEmpty.
                        View progress = ServiceMembersTarget.this.findViewCached(ViewIds.progress);
                        ViewExtensionsKt.hideView(progress);
                        scheduleSearch();
                    }

                }
            }));
        }

        PreferredViewModel viewModel1 = getPresenter();
        // A non-empty result shows the list and title and hides the no-route image and text; null
        // or empty does the opposite. The progress view is hidden in both cases.
        viewModel1.getRoutesLiveData().observe(this, it -> {
            View progress = findViewCached(ViewIds.progress);
            ViewExtensionsKt.hideView(progress);
            if (it != null && !it.isEmpty()) {
                RecyclerView routeList = (RecyclerView)findViewCached(ViewIds.rcvRoutes);
                ViewExtensionsKt.showView(routeList);
                TextView title = (TextView)findViewCached(ViewIds.tvTitle);
                ViewExtensionsKt.showView(title);
                ImageView noRouteImage = (ImageView)findViewCached(ViewIds.imvNoRoute);
                ViewExtensionsKt.hideView(noRouteImage);
                com.mivitra.lib.ui.TextView noRouteText = (com.mivitra.lib.ui.TextView)findViewCached(ViewIds.tvNoRoute);
                ViewExtensionsKt.hideView(noRouteText);
                RecyclerView rcv = (RecyclerView)findViewCached(ViewIds.rcvRoutes);
                rcv.getRecycledViewPool().clear();
                // Refilled in place, not replaced, because the adapter holds this same list
                // object; notifyDataSetChanged then rebinds every row.
                routes.clear();
                routes.addAll(it);
                RecyclerView refreshedList = (RecyclerView)findViewCached(ViewIds.rcvRoutes);
                if (refreshedList != null == true) {
                    RecyclerView.Adapter adapter = refreshedList.getAdapter();
                    if (adapter != null == true) {
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                TextView title = (TextView)findViewCached(ViewIds.tvTitle);
                ViewExtensionsKt.hideView(title);
                RecyclerView routeList = (RecyclerView)findViewCached(ViewIds.rcvRoutes);
                ViewExtensionsKt.hideView(routeList);
                com.mivitra.lib.ui.TextView noRouteText = (com.mivitra.lib.ui.TextView)findViewCached(ViewIds.tvNoRoute);
                ViewExtensionsKt.showView(noRouteText);
                ImageView noRouteImage = (ImageView)findViewCached(ViewIds.imvNoRoute);
                ViewExtensionsKt.showView(noRouteImage);
            }

        });
        // A zone with a non-empty name fills the departure input with the cursor placed after its
        // last character and stops there. A null zone, null name or empty name falls through to
        // the no-route state.
        viewModel1.getPickupZoneLiveData().observe(this, it -> {
            if (it != null == true) {
                CharSequence zoneName = it.getZoneName();
                if (zoneName != null == true) {
                    if (!(zoneName.length() == 0)) {
                        ((AppCompatEditText)findViewCached(ViewIds.edtDeparture)).setText((CharSequence)it.getZoneName());
                        ((AppCompatEditText)findViewCached(ViewIds.edtDeparture)).setSelection(it.getZoneName().length());
                        return;
                    }
                }
            }

            // With no usable zone, the progress view is stopped and only the no-route image and
            // text stay visible.
            View progress = findViewCached(ViewIds.progress);
            ViewExtensionsKt.hideView(progress);
            TextView title = (TextView)findViewCached(ViewIds.tvTitle);
            ViewExtensionsKt.hideView(title);
            RecyclerView routeList = (RecyclerView)findViewCached(ViewIds.rcvRoutes);
            ViewExtensionsKt.hideView(routeList);
            com.mivitra.lib.ui.TextView noRouteText = (com.mivitra.lib.ui.TextView)findViewCached(ViewIds.tvNoRoute);
            ViewExtensionsKt.showView(noRouteText);
            ImageView noRouteImage = (ImageView)findViewCached(ViewIds.imvNoRoute);
            ViewExtensionsKt.showView(noRouteImage);
        });
    }

    /**
     * True only when both inputs are empty; the text is not trimmed, so a single space makes an
     * input count as non-empty.
     */
    public final boolean bothFieldsEmpty() {
        CharSequence departure = (CharSequence)String.valueOf(((AppCompatEditText)findViewCached(ViewIds.edtDeparture)).getText());
        if (departure.length() == 0 == true) {
            CharSequence arrival = (CharSequence)String.valueOf(((AppCompatEditText)findViewCached(ViewIds.edtArrival)).getText());
            if (arrival.length() == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Schedules a search only if both inputs are empty or at least one has 3 or more characters
     * after trimming. For example, "Ha" and "" schedule nothing, " Ha " trims to 2 and schedules
     * nothing, while "Han" schedules.
     */
    public final void scheduleSearch() {
        Editable departureText = ((AppCompatEditText)findViewCached(ViewIds.edtDeparture)).getText();
        Editable arrivalText = ((AppCompatEditText)findViewCached(ViewIds.edtArrival)).getText();
        boolean departureReady = departureText != null && StringsKt.trim((CharSequence) departureText).length() >= 3;
        boolean arrivalReady = arrivalText != null && StringsKt.trim((CharSequence) arrivalText).length() >= 3;
        if (this.bothFieldsEmpty() || departureReady || arrivalReady) {
            // Search one second later; new input disposes a pending search first
            this.searchDisposable = Observable.timer(1000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(tick -> {
                // Both texts are read when the timer fires rather than when it is scheduled, so
                // the search sends the latest input.
                PreferredViewModel presenter = getPresenter();
                presenter.searchRoute(String.valueOf(((AppCompatEditText)findViewCached(ViewIds.edtDeparture)).getText()), String.valueOf(((AppCompatEditText)findViewCached(ViewIds.edtArrival)).getText()));
            }, error -> error.printStackTrace());
        }
    }

    /**
     * Connects the adapter to the routes list itself, sends a tapped route to the presenter's
     * selectRoute, and registers the listeners for the text inputs, the clear icons and the swap
     * icon.
     */
    public final void setupRouteList() {
        RecyclerView rcv = (RecyclerView)findViewCached(ViewIds.rcvRoutes);
        // The cast holds because routes is always created as an ArrayList.
        ArrayList<RouteModel> routeList = (ArrayList<RouteModel>)this.routes;
        Function1 onRouteSelected = new Function1() {
            @Override
            public Object invoke(Object value) {
                this.invoke((RouteModel)value);
                return Unit.INSTANCE;
            }

            public final void invoke(RouteModel it) {
                PreferredViewModel presenter = getPresenter();
                presenter.selectRoute(it);
            }
        };
        RecyclerView.Adapter routeAdapter = new RouteAdapter(routeList, onRouteSelected);
        rcv.setAdapter(routeAdapter);
        Context context = rcv.getContext();
        RecyclerView.LayoutManager layoutManager = new CustomLayoutManager(context);
        rcv.setLayoutManager(layoutManager);
        AppCompatEditText departureInput = (AppCompatEditText)findViewCached(ViewIds.edtDeparture);
        // Each departure text change goes to handleDepartureInput as a String, which cancels any
        // pending search and schedules another.
        ExtensionsKt.addTextChangeListener(departureInput, (Function1)(new Function1() {
            @Override
            public Object invoke(Object value) {
                this.invoke((String)value);
                return Unit.INSTANCE;
            }

            public final void invoke(String it) {
                ServiceMembersTarget.this.handleDepartureInput((CharSequence)it);
            }
        }));
        AppCompatEditText arrivalInput = (AppCompatEditText)findViewCached(ViewIds.edtArrival);
        ExtensionsKt.addTextChangeListener(arrivalInput, (Function1)(new Function1() {
            @Override
            public Object invoke(Object value) {
                this.invoke((String)value);
                return Unit.INSTANCE;
            }

            public final void invoke(String it) {
                ServiceMembersTarget.this.handleArrivalInput((CharSequence)it);
            }
        }));
        android.widget.ImageView clearDeparture = (android.widget.ImageView)findViewCached(ViewIds.imvClearDeparture);
        // The handler registered here empties the departure text and hides its clear icon
        // directly, without waiting on the text listener's visibility update.
        ViewExtensionsKt.setUserClickLogger(clearDeparture, (Function1)(new Function1() {
            @Override
            public Object invoke(Object value) {
                this.invoke((View)value);
                return Unit.INSTANCE;
            }

            public final void invoke(View it) {
                Editable departure = ((AppCompatEditText)findViewCached(ViewIds.edtDeparture)).getText();
                if (departure != null == true) {
                    departure.clear();
                }

                android.widget.ImageView clearButton = (android.widget.ImageView)findViewCached(ViewIds.imvClearDeparture);
                ViewExtensionsKt.hideView(clearButton);
            }
        }));
        android.widget.ImageView clearArrival = (android.widget.ImageView)findViewCached(ViewIds.imvClearArrival);
        // Same as the departure clear handler, for the arrival input and its icon.
        ViewExtensionsKt.setUserClickLogger(clearArrival, (Function1)(new Function1() {
            @Override
            public Object invoke(Object value) {
                this.invoke((View)value);
                return Unit.INSTANCE;
            }

            public final void invoke(View it) {
                Editable arrival = ((AppCompatEditText)findViewCached(ViewIds.edtArrival)).getText();
                if (arrival != null == true) {
                    arrival.clear();
                }

                android.widget.ImageView clearButton = (android.widget.ImageView)findViewCached(ViewIds.imvClearArrival);
                ViewExtensionsKt.hideView(clearButton);
            }
        }));
        // Both texts are captured before either input is replaced, then exchanged.
        android.widget.ImageView swap = (android.widget.ImageView)findViewCached(ViewIds.imvSwap);
        ViewExtensionsKt.setUserClickLogger(swap, (Function1)(new Function1() {
            @Override
            public Object invoke(Object value) {
                this.invoke((View)value);
                return Unit.INSTANCE;
            }

            public final void invoke(View it) {
                Editable departure = ((AppCompatEditText)findViewCached(ViewIds.edtDeparture)).getText();
                Editable arrival = ((AppCompatEditText)findViewCached(ViewIds.edtArrival)).getText();
                ((AppCompatEditText)findViewCached(ViewIds.edtDeparture)).setText((CharSequence)arrival);
                ((AppCompatEditText)findViewCached(ViewIds.edtArrival)).setText((CharSequence)departure);
            }
        }));
    }

    /**
     * Cancelling first means that edits less than a second apart leave only the last one's search
     * pending. The clear icon is shown (0) for non-empty text and made invisible (4) for null or
     * empty text, then a new search is scheduled.
     */
    public final void handleDepartureInput(CharSequence ch) {
        if (this.searchDisposable != null == true) {
            Disposable disposable = this.searchDisposable;
            if (!disposable.isDisposed()) {
                disposable = this.searchDisposable;
                disposable.dispose();
            }
        }

        android.widget.ImageView clearButton = (android.widget.ImageView)this.findViewCached(ViewIds.imvClearDeparture);
        byte visible = 0;
        byte empty;
        if (ch != null == true) {
            CharSequence it = (CharSequence)ch;
            if (!(it.length() == 0)) {
                empty = 0;
                clearButton.setVisibility(empty != 0 ? 4 : visible);
                this.scheduleSearch();
                return;
            }
        }

        empty = 1;
        clearButton.setVisibility(empty != 0 ? 4 : visible);
        this.scheduleSearch();
    }

    /**
     * Same steps as handleDepartureInput, applied to the arrival input and its clear icon.
     */
    public final void handleArrivalInput(CharSequence ch) {
        if (this.searchDisposable != null == true) {
            Disposable disposable = this.searchDisposable;
            if (!disposable.isDisposed()) {
                disposable = this.searchDisposable;
                disposable.dispose();
            }
        }

        android.widget.ImageView clearButton = (android.widget.ImageView)this.findViewCached(ViewIds.imvClearArrival);
        byte visible = 0;
        byte empty;
        if (ch != null == true) {
            CharSequence it = (CharSequence)ch;
            if (!(it.length() == 0)) {
                empty = 0;
                clearButton.setVisibility(empty != 0 ? 4 : visible);
                this.scheduleSearch();
                return;
            }
        }

        empty = 1;
        clearButton.setVisibility(empty != 0 ? 4 : visible);
        this.scheduleSearch();
    }

    /**
     * Views by resource id, filled lazily by findViewCached and emptied in onDestroyView so that
     * only views of the current hierarchy are kept.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    /**
     * Returns the cached view, or looks the id up under the root view and caches the hit. When
     * there is no root view yet or the id is not found, it returns null and caches nothing, so a
     * later call tries again.
     */
    public View findViewCached(int id) {
        View view = (View)this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root != null == true) {
                view = root.findViewById(id);
                if (view != null == true) {
                    this.viewCache.put(id, view);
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
        // Cleared after the view is destroyed so that a recreated view does not get views from the
        // old hierarchy.
        this.clearViewCache();
    }
}
