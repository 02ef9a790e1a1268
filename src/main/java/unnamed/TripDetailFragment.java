/*
 * Shows either a single trip or a group of bookings, depending on which id the host activity
 * supplies. From this screen the driver can accept or start it, reach a contact, and view the
 * pickup or drop-off route on a map. onViewCreated validates the ids, starts the load in the view
 * model and subscribes observers; the static on... handlers then bind the trip or summary and
 * react to accept, start, route and phone results. A two-page pager and a pickup/drop-off radio
 * group follow each other. The checked radio decides which stop coordinates are sorted, routed,
 * cached and marked. Route drawing is gated by routeReady, which is set only from the map-ready
 * callback after a location lookup, and inNavigation lets that callback replay a map request that
 * came too early.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.ralvalix.driver.ui.bookings.BooksActivity;
import com.ralvalix.driver.ui.facemask.FaceMaskActivity;
import com.ralvalix.driver.ui.schedule_detail.ScheduleDetailActivity;
import com.mivitra.lib.ui.ViewPager;
import com.mivitra.mapprovider.map.QUpMap;
import com.squareup.otto.Subscribe;
import com.ydrive.driver.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * getViewModel returns the base class's model; every use here casts it to ScheduleDetailViewModel
 * and asserts non-null, so the view model must exist before any handler runs.
 */
public final class TripDetailFragment extends BaseFragment<ScheduleDetailViewModel> {
    // 1 shows the start trip action, any other value the accept trip action
    @Inject
    public Integer callMode;
    /**
     * Navigate menu item, stored in onCreateOptionsMenu and null until then, so every use checks
     * it first. It is hidden while the map is shown and visible in the details view, and
     * applySortOption reads its visibility to tell whether the map is on screen.
     */
    public MenuItem navigateItem;
    /**
     * Set true only from the map-ready callback in loadCurrentLocation. Until then showRouteFor
     * returns at once, without sorting, loading routes or drawing markers.
     */
    public boolean routeReady;
    /**
     * Set true by the navigate action and reset to false by showRouteFor once the map is ready. So
     * it stays true only when the map was not ready yet, and the map-ready callback then replays
     * showRouteOnMap.
     */
    public boolean inNavigation;
    /**
     * Last single trip delivered by the trip observer; it stays null for a group. startTrip
     * returns without action when both this and tripSummary are null.
     */
    public Trip trip;
    /**
     * Markers now on the map. drawMarkers removes every one before building a new list; with no
     * bookings it removes them and keeps the old list object.
     */
    public ArrayList<Marker2<Object>> markers;
    /**
     * Route results cached per direction, so switching radios can redraw without another load. A
     * result is stored by whichever radio is checked when it arrives, and applySortOption clears
     * the pickup cache because a new order changes the pickup route.
     */
    public ApiSuccess pickupRoute;
    public ApiSuccess dropOffRoute;
    /**
     * Bookings in the order last used by showRouteFor. The first entry is the route origin, and
     * the order fixes the marker numbers drawn by drawMarkers.
     */
    public List<Book> sortedBookings;
    /**
     * Contact request held while phone numbers load under masked calling. handlePhones may set its
     * phone, and showStartOrAccept reads its title, label and phone.
     */
    public ScheduleDetailViewModel.PhoneInfo pendingRequest;
    /**
     * After onViewCreated passes its check, at least one of tripId and groupId is non-empty. When
     * both are set, tripId takes precedence for loading, titles and the bookings used for routes.
     */
    public String tripId;
    public String groupId;
    /**
     * Last group summary from the observer. A non-null value sends startTrip down the group
     * confirm dialog path instead of the single-trip path.
     */
    public GroupBooking tripSummary;
    /**
     * Route lines returned by the map view, typed as Object because the map may hand back a
     * polyline from any of several map SDKs; clearPolylines matches each type.
     */
    public ArrayList<Object> overlays = new ArrayList<>();
    public final int layoutId;
    /**
     * Views cached by id, filled lazily by findCachedViewById. It is cleared in onDestroyView so
     * that a recreated view hierarchy is never served views from the old one.
     */
    public Map<Integer, View> viewCache;

    @Inject
    public TripDetailFragment() {
        // getLayoutId returns this fixed layout id.
        layoutId = R.layout.schedule_detail_frag;
        viewCache = new LinkedHashMap<>();
    }

    /**
     * Radio listener for group summaries. It moves the pager to the matching page and shows the
     * sort spinner only for pickups, since showRouteFor applies the spinner only to type 1. When
     * the map is visible, it also sets the generic route title, clears the toolbar title and
     * redraws type 2 for drop-off or type 1 for pickup. Other ids are ignored.
     */
    public static final void onAddressRadioChanged(TripDetailFragment this$0, RadioGroup group, int checkedId) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        switch (checkedId) {
            case R.id.rdbDropOff: {
                AppCompatSpinner spnFilter = (AppCompatSpinner) this$0.findCachedViewById(ViewIds.spnFilter);
                Intrinsics.checkNotNullExpressionValue(spnFilter, "spnFilter");
                UtilsKt.hideView(spnFilter);
                ((ViewPager) this$0.findCachedViewById(ViewIds.pager)).setCurrentItem(1);
                if (((QUpMap) this$0.findCachedViewById(ViewIds.map)).isShown()) {
                    String title = this$0.getString(R.string.route);
                    Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.route)");
                    this$0.setScreenTitle(title);
                    this$0.setToolbarTitle("");
                    this$0.showRouteFor(2);
                }
                break;
            }
            case R.id.rdbPickup: {
                ((ViewPager) this$0.findCachedViewById(ViewIds.pager)).setCurrentItem(0);
                AppCompatSpinner spnFilter = (AppCompatSpinner) this$0.findCachedViewById(ViewIds.spnFilter);
                Intrinsics.checkNotNullExpressionValue(spnFilter, "spnFilter");
                UtilsKt.showView(spnFilter);
                if (((QUpMap) this$0.findCachedViewById(ViewIds.map)).isShown()) {
                    String title = this$0.getString(R.string.route);
                    Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.route)");
                    this$0.setScreenTitle(title);
                    this$0.setToolbarTitle("");
                    this$0.showRouteFor(1);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Radio listener for a single trip, installed by bindTrip with that trip captured. Paging
     * works as in onAddressRadioChanged, but with the map visible the screen title becomes the
     * trip's to or from zone name, asserted non-null. The sort spinner is left alone because
     * bindTrip hides it.
     */
    public static final void onRouteRadioChanged(TripDetailFragment this$0, Trip $this_run, RadioGroup group, int checkedId) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($this_run, "$this_run");
        switch (checkedId) {
            case R.id.rdbDropOff:
                ((ViewPager) this$0.findCachedViewById(ViewIds.pager)).setCurrentItem(1);
                if (((QUpMap) this$0.findCachedViewById(ViewIds.map)).isShown()) {
                    this$0.setToolbarTitle("");
                    String routeToZoneName = $this_run.getRouteToZoneName();
                    Intrinsics.checkNotNull(routeToZoneName);
                    this$0.setScreenTitle(routeToZoneName);
                    this$0.showRouteFor(2);
                }
                break;
            case R.id.rdbPickup:
                ((ViewPager) this$0.findCachedViewById(ViewIds.pager)).setCurrentItem(0);
                if (((QUpMap) this$0.findCachedViewById(ViewIds.map)).isShown()) {
                    this$0.setToolbarTitle("");
                    String routeFromZoneName = $this_run.getRouteFromZoneName();
                    Intrinsics.checkNotNull(routeFromZoneName);
                    this$0.setScreenTitle(routeFromZoneName);
                    this$0.showRouteFor(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Comparator body for the route sort option: pickup order only, where a missing order compares
     * as equal.
     */
    public static final int onItemSelected$lambda$0(TripDetailFragment this$0, Book o1, Book o2) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullExpressionValue(o1, "o1");
        Intrinsics.checkNotNullExpressionValue(o2, "o2");
        return this$0.comparePickupOrder(o1, o2);
    }

    /**
     * Comparator body for the time sort: earlier pickup time first. showRouteFor chains pickup
     * order after it to break ties.
     */
    public static final int onItemSelected$lambda$1(TripDetailFragment this$0, Book o1, Book o2) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullExpressionValue(o1, "o1");
        Intrinsics.checkNotNullExpressionValue(o2, "o2");
        return this$0.comparePickupTime(o1, o2);
    }

    /**
     * Trip observer. Null emissions are ignored, so the last bound trip stays on screen; the trip
     * is stored before binding so startTrip and showRouteOnMap can read it.
     */
    public static final void onTripLoaded(TripDetailFragment this$0, Trip it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (it != null) {
            this$0.trip = it;
            this$0.bindTrip(it);
        }
    }

    /**
     * Summary observer. Storing the summary matters beyond display, because startTrip checks
     * tripSummary to choose the group start path.
     */
    public static final void onSummaryLoaded(TripDetailFragment this$0, GroupBooking it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (it != null) {
            this$0.tripSummary = it;
            this$0.bindSummary(it);
        }
    }

    /**
     * Accept succeeded: posts a reload event, opens the bookings screen for the captured trip id
     * (asserted non-null) and finishes the host activity if it is still attached.
     */
    public static final void onBookCompleted(TripDetailFragment this$0, String $tripId, StartJobResponse response) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (response != null) {
            this$0.getBus().post(new ReloadEvent());
            BooksActivity.Companion companion = BooksActivity.Companion;
            Context context = this$0.requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
            Intrinsics.checkNotNull($tripId);
            this$0.startActivity(BooksActivity.Companion.createIntent$default(companion, context, $tripId, null, null, 12, null));
            Activity activity = this$0.getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Accept error observer: a non-null error goes to handleOfferError for a toast, and a null
     * emission asks the view model to clear its error state.
     */
    public static final void onOfferError(TripDetailFragment this$0, ScheduleDetailViewModel $this_run, ApiError it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($this_run, "$this_run");
        if (it != null) {
            this$0.handleOfferError(it);
        } else {
            $this_run.clearError();
        }
    }

    /**
     * Every route result arrives here, for both directions. It is cached under the direction whose
     * radio is checked at arrival and then drawn; drawRoute ignores a null result.
     */
    public static final void onPickupRouteLoaded(TripDetailFragment this$0, ApiSuccess result) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (((RadioButton) this$0.findCachedViewById(ViewIds.rdbPickup)).isChecked()) {
            this$0.pickupRoute = result;
        } else {
            this$0.dropOffRoute = result;
        }
        this$0.drawRoute(result);
    }

    /**
     * With masked calling on, the request is parked and phone numbers are fetched; the flow
     * continues through onPhonesLoaded, handlePhones and showStartOrAccept. With masked calling
     * off, the help or direct-call path opens at once.
     */
    public static final void onContactRequested(TripDetailFragment this$0, ScheduleDetailViewModel.PhoneInfo data) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ScheduleDetailViewModel viewModel = (ScheduleDetailViewModel) this$0.getViewModel();
        Intrinsics.checkNotNull(viewModel);
        if (viewModel.isMaskedCallEnabled()) {
            this$0.pendingRequest = data;
            ScheduleDetailViewModel viewModel2 = (ScheduleDetailViewModel) this$0.getViewModel();
            Intrinsics.checkNotNull(viewModel2);
            viewModel2.loadPhones();
        } else {
            this$0.showTripDialog();
        }
    }

    /**
     * Phone list observer; a null list is ignored and leaves pendingRequest waiting.
     */
    public static final void onPhonesLoaded(TripDetailFragment this$0, ArrayList result) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (result != null) {
            this$0.handlePhones(result);
        }
    }

    /**
     * Accept-offer success: posts the trip itself plus two refresh events on the bus, shows a
     * success snackbar on the host activity and then finishes it.
     */
    public static final void onOfferAccepted(TripDetailFragment this$0, Trip it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (it != null) {
            this$0.getBus().post(it);
            this$0.getBus().post(new RefreshEvent());
            this$0.getBus().post(new TripsRefreshEvent());
            FragmentActivity activity = this$0.requireActivity();
            Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
            String message = this$0.getString(R.string.offer_success);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.offer_success)");
            UtilsKt.showSnackbar(activity, message, false);
            this$0.requireActivity().finish();
        }
    }

    /**
     * Start error observer; it shares handleOfferError with accept errors, so a
     * MinStartReservation code here shows the early-start toast.
     */
    public static final void onStartError(TripDetailFragment this$0, ScheduleDetailViewModel $this_run, ApiError it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($this_run, "$this_run");
        if (it != null) {
            this$0.handleOfferError(it);
        } else {
            $this_run.clearError();
        }
    }

    /**
     * Group start result. Return code 1 reloads, opens the bookings screen for the captured group
     * id and finishes the activity. Code 6 shows the early-start error using the response's
     * minimum start value. A null response or any other code does nothing, so the loader shown
     * before starting stays up.
     */
    public static final void onStartResult(TripDetailFragment this$0, String $groupId, GroupBookingResponse response) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Integer status = response == null ? null : response.getReturnCode();
        if (status == null || status.intValue() != 1) {
            if (status != null && status.intValue() == 6) {
                this$0.showStartTripError(response.getMinStartReservation());
            }
        } else {
            this$0.getBus().post(new ReloadEvent());
            BooksActivity.Companion companion = BooksActivity.Companion;
            Context context = this$0.requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
            this$0.startActivity(BooksActivity.Companion.createIntent$default(companion, context, $groupId, null, null, 12, null));
            Activity activity = this$0.getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Bit 2 of mask replaces the title with null and bit 4 replaces the message with null. For
     * example, mask 2 keeps only the message, and mask 6 passes null for both. Returns whether a
     * configured dialog was shown.
     */
    public static boolean showErrorDialogDefault(TripDetailFragment fragment, String keyName, String title, String message, int mask, Object marker) {
        return fragment.showErrorDialog(keyName, (mask & 2) != 0 ? null : title, (mask & 4) != 0 ? null : message);
    }

    /**
     * Static forwarders used by the lambdas and inner classes below to reach this fragment's
     * fields and methods.
     */
    public static final int comparePickupOrderOf(TripDetailFragment this$0, Book o1, Book o2) {
        return this$0.comparePickupOrder(o1, o2);
    }

    public static final String getGroupId(TripDetailFragment this$0) {
        return this$0.groupId;
    }

    public static final boolean isNavigating(TripDetailFragment this$0) {
        return this$0.inNavigation;
    }

    public static final String getTripId(TripDetailFragment this$0) {
        return this$0.tripId;
    }

    public static final void reloadLocation(TripDetailFragment this$0) {
        this$0.loadCurrentLocation();
    }

    public static final void onAcceptClicked(TripDetailFragment this$0) {
        this$0.acceptTrip();
    }

    public static final void onStartClicked(TripDetailFragment this$0) {
        this$0.startTrip();
    }

    /**
     * Called only from the map-ready callback; this is the single place routeReady becomes true.
     */
    public static final void setRouteReady(TripDetailFragment this$0, boolean result) {
        this$0.routeReady = result;
    }

    public static final void showRouteOnMapOf(TripDetailFragment this$0) {
        this$0.showRouteOnMap();
    }

    public static final void applySortOptionOf(TripDetailFragment this$0, SortOption option) {
        this$0.applySortOption(option);
    }

    /**
     * Early-start error for a group start. With a minimum value, it is formatted as minutes and a
     * configured dialog is tried first; when no configuration exists for the key, a built-in
     * message dialog is the fallback. Without a value, the generic key is used with mask 6, so
     * neither title nor message is filled into the template.
     */
    public final void showStartTripError(Long minStartReservation) {
        if (minStartReservation != null) {
            DateUtils dateUtils = DateUtils.INSTANCE;
            // The Long is cast to int before formatting, so values outside int range are truncated
            // by the cast.
            int minutes = (int) minStartReservation.longValue();
            Context context = requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
            String time = dateUtils.formatMinutes(minutes, context);
            String message = getString(R.string.error_not_allow_start_trip_early, time);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.error\u2026w_start_trip_early, time)");
            // Mask 2 sends the formatted time as the message placeholder and no title.
            if (!showErrorDialogDefault(this, "error_not_allow_start_trip_early", null, time, 2, null)) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    UtilsKt.showMessageDialog(activity, message, R.string.ok, false, null);
                }
            }
        } else if (!showErrorDialogDefault(this, "error_not_allow_start_trip", null, null, 6, null)) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                String message = getString(R.string.error_not_allow_start_trip);
                Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.error_not_allow_start_trip)");
                UtilsKt.showMessageDialog(activity, message, R.string.ok, false, null);
            }
        }
    }

    /**
     * Toast version of the early-start error, used for the MinStartReservation API code. The
     * details string is parsed as whole minutes, so a non-numeric string throws
     * NumberFormatException.
     */
    public final void showStartTripErrorText(String minStartReservation) {
        String msg;
        if (minStartReservation != null) {
            DateUtils dateUtils = DateUtils.INSTANCE;
            int minutes = Integer.parseInt(minStartReservation);
            Context context = requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
            msg = getString(R.string.error_not_allow_start_trip_early, dateUtils.formatMinutes(minutes, context));
        } else {
            msg = getString(R.string.error_not_allow_start_trip);
        }
        Intrinsics.checkNotNullExpressionValue(msg, "if (minStartReservation \u2026low_start_trip)\n        }");
        FragmentActivity activity = getActivity();
        if (activity != null) {
            UtilsKt.showToast(activity, msg, true);
        }
    }

    /**
     * Orders bookings by pickup order. Any missing order fails the null assertion, which is
     * caught, so the pair compares equal. Example: orders 2 and 5 give -1, 5 and 5 give 0, and
     * null with 5 gives 0.
     */
    public final int comparePickupOrder(Book o1, Book o2) {
        int compareValues = 0;
        try {
            Integer firstOrder = o1.getPickUpOrder();
            Intrinsics.checkNotNull(firstOrder);
            int first = firstOrder;
            Integer secondOrder = o2.getPickUpOrder();
            Intrinsics.checkNotNull(secondOrder);
            compareValues = Intrinsics.compare(first, secondOrder.intValue());
        } catch (Throwable ignored) {
        }
        return compareValues;
    }

    /**
     * Compares parsed pickup times as epoch milliseconds. Unlike comparePickupOrder nothing is
     * caught here, so a null or unparseable time aborts the whole sort.
     */
    public final int comparePickupTime(Book o1, Book o2) {
        DateUtils dateUtils = DateUtils.INSTANCE;
        String firstTime = o1.getPickUpTime();
        Intrinsics.checkNotNull(firstTime);
        long first = dateUtils.parseDate(firstTime).getTime();
        DateUtils dateUtils2 = DateUtils.INSTANCE;
        String secondTime = o2.getPickUpTime();
        Intrinsics.checkNotNull(secondTime);
        return Intrinsics.compare(first, dateUtils2.parseDate(secondTime).getTime());
    }

    /**
     * Renders a marker icon, optionally numbered, using the fragment's context; it is asserted
     * non-null, so it needs an attached fragment.
     */
    public final Bitmap createMarkerBitmap(int drawRes, Integer number) {
        Context context = requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
        Bitmap bitmap = UtilsKt.loadMarkerBitmap(context, drawRes, number);
        Intrinsics.checkNotNull(bitmap);
        return bitmap;
    }

    /**
     * Position 0 is the time sort (order 1) and position 1 is the route sort (order 2). The
     * spinner therefore starts on time, and showRouteFor treats anything other than 2, including
     * no selection, as time.
     */
    public final ArrayList<SortOption> buildSortOptions() {
        ArrayList<SortOption> options = new ArrayList<>();
        String byTime = getString(R.string.sort_by_time);
        Intrinsics.checkNotNullExpressionValue(byTime, "getString(R.string.sort_by_time)");
        options.add(new SortOption(byTime, 1));
        String byRoute = getString(R.string.sort_by_route);
        Intrinsics.checkNotNullExpressionValue(byRoute, "getString(R.string.sort_by_route)");
        options.add(new SortOption(byRoute, 2));
        return options;
    }

    /**
     * When the fetched list's first number is non-empty and a request is pending, the request's
     * phone is set from the view model's phone number. In every case the flow then continues to
     * showStartOrAccept.
     */
    public final void handlePhones(ArrayList<String> phones) {
        boolean empty = phones.isEmpty();
        if (!empty) {
            String firstPhone = phones.get(0);
            Intrinsics.checkNotNullExpressionValue(firstPhone, "phones[0]");
            if (firstPhone.length() > 0) {
                ScheduleDetailViewModel.PhoneInfo request = this.pendingRequest;
                if (request != null) {
                    ScheduleDetailViewModel viewModel = (ScheduleDetailViewModel) getViewModel();
                    Intrinsics.checkNotNull(viewModel);
                    request.setPhone(viewModel.getPhoneNumber());
                }
            }
        }
        showStartOrAccept();
    }

    /**
     * Maps API error codes to localized toasts, and each known code returns early.
     * MinStartReservation goes to the toast in showStartTripErrorText; any other code falls
     * through to the generic server-unavailable toast. A null error returns quietly, but a null
     * code would throw in the string switch.
     */
    public final void handleOfferError(ApiError it) {
        if (it == null) {
            return;
        }
        FragmentActivity activity;
        String message;
        switch (it.getCode()) {
            case "WarningMinimumSeats":
                activity = requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                message = getString(R.string.warning_minimum_seats);
                Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.warning_minimum_seats)");
                UtilsKt.showToast(activity, message, false);
                return;
            case "LimitPerDay":
                activity = requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                UtilsKt.showToastFromResource(activity, R.string.limit_daily_trip, false);
                return;
            case "OverLapTrip":
                activity = requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                UtilsKt.showToastFromResource(activity, R.string.overlap_trip, false);
                return;
            case "LimitWholeTime":
                activity = requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                UtilsKt.showToastFromResource(activity, R.string.limit_whole_time_trip, false);
                return;
            case "DepartureDateInvalid":
                activity = requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                UtilsKt.showToastFromResource(activity, R.string.maximum_book_ahead_trip, false);
                return;
            case "TripInvalid":
                activity = requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                message = getString(R.string.trip_invalid);
                Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.trip_invalid)");
                UtilsKt.showToast(activity, message, false);
                return;
            case "InvalidTripType":
                activity = requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                UtilsKt.showToastFromResource(activity, R.string.invalid_trip_type, false);
                return;
            case "TripNotFound":
                activity = requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                // The id is shown with a leading '#'; a null tripId becomes "#null" through
                // stringPlus.
                message = getString(R.string.error_another_driver_accept, Intrinsics.stringPlus("#", this.tripId));
                Intrinsics.checkNotNullExpressionValue(message, "getString(\n             \u2026Id\"\n                    )");
                UtilsKt.showToast(activity, message, false);
                return;
            case "DriverInProgress":
                activity = requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                message = getString(R.string.error_driver_is_book_off);
                Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.error_driver_is_book_off)");
                UtilsKt.showToast(activity, message, false);
                return;
            case "CarTypeInvalid":
                activity = requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                UtilsKt.showToastFromResource(activity, R.string.your_car_invalid, false);
                return;
            case "NotEnoughBalanceForRequiredSeats": {
                activity = requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                Object[] args = new Object[1];
                ScheduleDetailViewModel viewModel = (ScheduleDetailViewModel) getViewModel();
                Intrinsics.checkNotNull(viewModel);
                // The view model's required balance fills the single placeholder in the message.
                args[0] = viewModel.getRequiredBalance();
                message = getString(R.string.not_enought_balance_to_accept_trip, args);
                Intrinsics.checkNotNullExpressionValue(message, "getString(\n             \u2026unt\n                    )");
                UtilsKt.showToast(activity, message, false);
                return;
            }
            case "MinStartReservation":
                showStartTripErrorText(it.getDetails());
                return;
            default:
                break;
        }
        // Reached only by codes that match no case above.
        UtilsKt.showToastFromResource(requireActivity(), R.string.error_server_unavailable, false);
    }

    /**
     * The listener indexes the same list that backs the adapter, so positions line up. Each
     * selection, including the one the spinner reports after its first layout, goes to
     * applySortOption.
     */
    public final void setupSortSpinner() {
        ArrayList<SortOption> sortOptions = buildSortOptions();
        ArrayAdapter<SortOption> adapter = new ArrayAdapter<>(requireContext(), R.layout.spinner_item_view, sortOptions);
        adapter.setDropDownViewResource(R.layout.spinner_item_view_drop);
        ((AppCompatSpinner) findCachedViewById(ViewIds.spnFilter)).setAdapter(adapter);
        adapter.notifyDataSetChanged();
        ((AppCompatSpinner) findCachedViewById(ViewIds.spnFilter)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                TripDetailFragment fragment = TripDetailFragment.this;
                SortOption option = sortOptions.get(position);
                Intrinsics.checkNotNullExpressionValue(option, "items[position]");
                applySortOptionOf(fragment, option);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        if (((QUpMap) findCachedViewById(ViewIds.map)).isShown()) {
            showDetailsView();
            return true;
        }
        return false;
    }

    /**
     * Map setup waits for a location so the camera can start at the driver's position, or with a
     * null position when none is known. The isAdded check skips setup when the callback arrives
     * after the fragment has left its activity, since the view and child fragment manager would
     * then be unusable.
     */
    public final void loadCurrentLocation() {
        requestLocation(location -> {
            LatLng latLng = location != null ? new LatLng(location.getLatitude(), location.getLongitude()) : null;
            if (isAdded()) {
                QUpMap map = (QUpMap) findCachedViewById(ViewIds.map);
                FragmentManager childFragmentManager = getChildFragmentManager();
                Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
                ScheduleDetailViewModel viewModel = (ScheduleDetailViewModel) getViewModel();
                Intrinsics.checkNotNull(viewModel);
                boolean nightMode = viewModel.isMapNightMode();
                ScheduleDetailViewModel viewModel2 = (ScheduleDetailViewModel) getViewModel();
                Intrinsics.checkNotNull(viewModel2);
                boolean myLocationEnabled = viewModel2.isMyLocationEnabled();
                ScheduleDetailViewModel viewModel3 = (ScheduleDetailViewModel) getViewModel();
                Intrinsics.checkNotNull(viewModel3);
                // Night mode, the my-location layer and the map provider all come from the view
                // model and are read at setup time only.
                map.initMap(childFragmentManager, nightMode, latLng, new QUpMap.MapListener() {
                    @Override
                    public void onMapReady() {
                        // Once the map is ready, show the route if navigation was requested meanwhile
                        setRouteReady(TripDetailFragment.this, true);
                        if (isNavigating(TripDetailFragment.this)) {
                            showRouteOnMapOf(TripDetailFragment.this);
                        }
                    }
                }, myLocationEnabled, viewModel3.getMapProvider());
            }
            return Unit.INSTANCE;
        });
    }

    @SuppressLint("InflateParams")
    public final void setupPager() {
        // Runs on every trip or summary bind, so each bind installs a fresh adapter starting at
        // page 0, and the offscreen limit of 2 keeps both pages alive. The page listener checks
        // the matching radio on a swipe; the radio listener then asks for the page that is already
        // showing.
        FragmentManager childFragmentManager = getChildFragmentManager();
        Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
        TripPagerAdapter pagerAdapter = new TripPagerAdapter(childFragmentManager);
        ((ViewPager) findCachedViewById(ViewIds.pager)).setOffscreenPageLimit(2);
        ((ViewPager) findCachedViewById(ViewIds.pager)).setAdapter(pagerAdapter);
        ((ViewPager) findCachedViewById(ViewIds.pager)).setCurrentItem(0);
        PagerAdapter adapter = ((ViewPager) findCachedViewById(ViewIds.pager)).getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        ((ViewPager) findCachedViewById(ViewIds.pager)).addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position != 0) {
                    if (position == 1) {
                        ((RadioButton) TripDetailFragment.this.findCachedViewById(ViewIds.rdbDropOff)).setChecked(true);
                    }
                } else {
                    ((RadioButton) TripDetailFragment.this.findCachedViewById(ViewIds.rdbPickup)).setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    // Binds a group booking summary
    public final void bindSummary(GroupBooking it) {
        ((RadioButton) findCachedViewById(ViewIds.rdbPickup)).setChecked(true);
        // The pickup radio is checked before this bind's radio listener is attached.
        setupPager();
        ((RadioGroup) findCachedViewById(ViewIds.rdgAddress)).setOnCheckedChangeListener((group, checkedId) -> onAddressRadioChanged(this, group, checkedId));
        Context context = requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
        GroupBooking.Estimate estimate = it.getEstimate();
        // A missing estimate or distance falls back to 0.0, so the label shows a zero distance
        // rather than staying blank.
        double distance = 0.0;
        if (estimate != null) {
            Double distanceValue = estimate.getDistanceValue();
            if (distanceValue != null) {
                distance = distanceValue;
            }
        }
        ScheduleDetailViewModel viewModel = (ScheduleDetailViewModel) getViewModel();
        Intrinsics.checkNotNull(viewModel);
        String distanceText = UiHelperKt.formatDistanceWithUnit(context, distance, viewModel.getDistanceUnit());
        ((TextView) findCachedViewById(ViewIds.tvDistance)).setText(distanceText);
        DateUtils dateUtils = DateUtils.INSTANCE;
        GroupBooking.Estimate estimate1 = it.getEstimate();
        // A missing estimate value formats as a zero duration.
        long etaTime = 0L;
        if (estimate1 != null) {
            Long estimateValue = estimate1.getEstimateValue();
            if (estimateValue != null) {
                etaTime = estimateValue;
            }
        }
        Context context1 = requireContext();
        Intrinsics.checkNotNullExpressionValue(context1, "requireContext()");
        String time = dateUtils.formatDuration(etaTime, 0L, context1);
        ((TextView) findCachedViewById(ViewIds.tvDuration)).setText(time);
        ScheduleDetailViewModel viewModel2 = (ScheduleDetailViewModel) getViewModel();
        Intrinsics.checkNotNull(viewModel2);
        Double total = it.totalFare(viewModel2.isShowFareWithoutPromo());
        // The total is shown only when a fare exists and fares are not hidden. Its currency comes
        // from the first booking, or null when there are none, and the break skips the hiding
        // below. Every other case falls through and hides both the total title and its value.
        totalBlock: {
            if (total != null) {
                ScheduleDetailViewModel viewModel3 = (ScheduleDetailViewModel) getViewModel();
                Intrinsics.checkNotNull(viewModel3);
                if (!viewModel3.isHideFare()) {
                    TextView tvTotal = (TextView) findCachedViewById(ViewIds.tvTotal);
                    CurrencyFormatter formatter = CurrencyFormatter.INSTANCE;
                    List<Book> bookings = it.getBookings();
                    String currencyISO;
                    Book firstBooking;
                    if (bookings != null && (firstBooking = CollectionsKt.firstOrNull(bookings)) != null) {
                        currencyISO = firstBooking.getCurrencyISO();
                    } else {
                        currencyISO = null;
                    }
                    tvTotal.setText(formatter.format(currencyISO, total.doubleValue()));
                    break totalBlock;
                }
            }
            TextView tvTitleTotal = (TextView) findCachedViewById(ViewIds.tvTitleTotal);
            Intrinsics.checkNotNullExpressionValue(tvTitleTotal, "tvTitleTotal");
            UtilsKt.hideView(tvTitleTotal);
            TextView tvTotal = (TextView) findCachedViewById(ViewIds.tvTotal);
            Intrinsics.checkNotNullExpressionValue(tvTotal, "tvTotal");
            UtilsKt.hideView(tvTotal);
        }
        TextView tvStops = (TextView) findCachedViewById(ViewIds.tvStops);
        Object[] args = new Object[1];
        List<Book> bookings = it.getBookings();
        // The stop count is the number of bookings; with no booking list, null is passed to the
        // plural format.
        args[0] = bookings != null ? Integer.valueOf(bookings.size()) : null;
        tvStops.setText(getString(R.string.x_stops, args));
        TextView tvRemindTime = (TextView) findCachedViewById(ViewIds.tv_remind_time);
        Intrinsics.checkNotNullExpressionValue(tvRemindTime, "tv_remind_time");
        // The start reminder is hidden for groups; bindTrip shows it for single trips.
        UtilsKt.hideView(tvRemindTime);
        hideLoader();
    }

    // Binds a single trip
    public final void bindTrip(Trip it) {
        ((RadioButton) findCachedViewById(ViewIds.rdbPickup)).setChecked(true);
        ((RadioGroup) findCachedViewById(ViewIds.rdgAddress)).setOnCheckedChangeListener((group, checkedId) -> onRouteRadioChanged(this, it, group, checkedId));
        // The fare is picked by the promo setting and formatted even when fares are hidden, in
        // which case the views are hidden right after. A missing estimate or fare formats as 0.0.
        ScheduleDetailViewModel viewModel = (ScheduleDetailViewModel) getViewModel();
        Intrinsics.checkNotNull(viewModel);
        boolean withoutPromo = viewModel.isShowFareWithoutPromo();
        Double total;
        if (withoutPromo) {
            Trip.Estimate estimate = it.getEstimate();
            total = estimate != null ? estimate.getTotalWithoutPromo() : null;
        } else {
            Trip.Estimate estimate = it.getEstimate();
            total = estimate != null ? estimate.getFare() : null;
        }
        ((TextView) findCachedViewById(ViewIds.tvTotal))
                .setText(CurrencyFormatter.INSTANCE.format(it.getCurrencyISO(), total == null ? 0.0 : total.doubleValue()));
        ScheduleDetailViewModel viewModel2 = (ScheduleDetailViewModel) getViewModel();
        Intrinsics.checkNotNull(viewModel2);
        if (viewModel2.isHideFare()) {
            TextView tvTotal = (TextView) findCachedViewById(ViewIds.tvTotal);
            Intrinsics.checkNotNullExpressionValue(tvTotal, "tvTotal");
            UtilsKt.hideView(tvTotal);
            TextView tvTitleTotal = (TextView) findCachedViewById(ViewIds.tvTitleTotal);
            Intrinsics.checkNotNullExpressionValue(tvTitleTotal, "tvTitleTotal");
            UtilsKt.hideView(tvTitleTotal);
        }
        Trip.Estimate estimate = it.getEstimate();
        // The unit "minute" selects the minute label, and any other unit or a missing estimate
        // selects the hour label. The number is not converted, and a null duration prints as
        // "null" through %s.
        if (Intrinsics.areEqual("minute", estimate == null ? null : estimate.getDurationUnit())) {
            TextView tvDuration = (TextView) findCachedViewById(ViewIds.tvDuration);
            Object[] args = new Object[2];
            Trip.Estimate estimate1 = it.getEstimate();
            args[0] = estimate1 == null ? null : estimate1.getDuration();
            args[1] = getString(R.string.min);
            String format = String.format("%s %s", Arrays.copyOf(args, 2));
            Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
            tvDuration.setText(format);
        } else {
            TextView tvDuration = (TextView) findCachedViewById(ViewIds.tvDuration);
            Object[] args = new Object[2];
            Trip.Estimate estimate1 = it.getEstimate();
            args[0] = estimate1 == null ? null : estimate1.getDuration();
            args[1] = getString(R.string.hour);
            String format = String.format("%s %s", Arrays.copyOf(args, 2));
            Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
            tvDuration.setText(format);
        }
        ScheduleDetailViewModel viewModel3 = (ScheduleDetailViewModel) getViewModel();
        Intrinsics.checkNotNull(viewModel3);
        // The distance label follows the view model's unit: "km" gives kilometres and any other
        // value miles. The estimate's number is shown as given, and a null distance prints as
        // "null".
        if (Intrinsics.areEqual("km", viewModel3.getDistanceUnit())) {
            TextView tvDistance = (TextView) findCachedViewById(ViewIds.tvDistance);
            Object[] args = new Object[2];
            Trip.Estimate estimate1 = it.getEstimate();
            args[0] = estimate1 != null ? estimate1.getDistance() : null;
            args[1] = getString(R.string.km);
            String format = String.format("%s %s", Arrays.copyOf(args, 2));
            Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
            tvDistance.setText(format);
        } else {
            TextView tvDistance = (TextView) findCachedViewById(ViewIds.tvDistance);
            Object[] args = new Object[2];
            Trip.Estimate estimate1 = it.getEstimate();
            args[0] = estimate1 != null ? estimate1.getDistance() : null;
            args[1] = getString(R.string.mi);
            String format = String.format("%s %s", Arrays.copyOf(args, 2));
            Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
            tvDistance.setText(format);
        }
        DateUtils dateUtils = DateUtils.INSTANCE;
        String startTime = it.getStartTime();
        // A null start time is passed to the formatter as an empty string.
        String date = startTime == null ? "" : startTime;
        ScheduleDetailViewModel viewModel4 = (ScheduleDetailViewModel) getViewModel();
        Intrinsics.checkNotNull(viewModel4);
        String formattedDate = dateUtils.formatDateTime(date, it.getTimezone(), viewModel4.getDateFormat());
        TextView tvRemindTime = (TextView) findCachedViewById(ViewIds.tv_remind_time);
        String remindFormat = getString(R.string.remind_start_trip);
        Intrinsics.checkNotNullExpressionValue(remindFormat, "getString(R.string.remind_start_trip)");
        String remindText = String.format(remindFormat, Arrays.copyOf(new Object[]{formattedDate}, 1));
        Intrinsics.checkNotNullExpressionValue(remindText, "format(format, *args)");
        tvRemindTime.setText(remindText);
        // For a single trip the reminder is shown while the stop count and sort spinner are
        // hidden, the reverse of bindSummary.
        setupPager();
        TextView remindView = (TextView) findCachedViewById(ViewIds.tv_remind_time);
        Intrinsics.checkNotNullExpressionValue(remindView, "tv_remind_time");
        UtilsKt.showView(remindView);
        TextView tvStops = (TextView) findCachedViewById(ViewIds.tvStops);
        Intrinsics.checkNotNullExpressionValue(tvStops, "tvStops");
        UtilsKt.hideView(tvStops);
        AppCompatSpinner spnFilter = (AppCompatSpinner) findCachedViewById(ViewIds.spnFilter);
        Intrinsics.checkNotNullExpressionValue(spnFilter, "spnFilter");
        UtilsKt.hideView(spnFilter);
        hideLoader();
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    /**
     * Sorts the bookings for type 1 (pickups) or 2 (drop-offs), then redraws a cached route or
     * requests one; a loaded route is later drawn by onPickupRouteLoaded. Bookings come from the
     * trip when tripId is set, otherwise from the group, with groupId asserted non-null. Markers
     * are redrawn in every case; for an unknown type sortedBookings keeps the previous order.
     */
    public final void showRouteFor(int type) {
        if (!routeReady) {
            return;
        }
        // Drawing a route ends any pending navigation request and turns map gestures back on.
        inNavigation = false;
        ((QUpMap) findCachedViewById(ViewIds.map)).setGestureEnable(true);
        CharSequence currentTripId = this.tripId;
        List<Book> bookings;
        if (!(currentTripId == null || currentTripId.length() == 0)) {
            ScheduleDetailViewModel viewModel = (ScheduleDetailViewModel) getViewModel();
            Intrinsics.checkNotNull(viewModel);
            String id = this.tripId;
            Intrinsics.checkNotNull(id);
            bookings = viewModel.getTripBookings(id);
        } else {
            ScheduleDetailViewModel viewModel = (ScheduleDetailViewModel) getViewModel();
            Intrinsics.checkNotNull(viewModel);
            String id = this.groupId;
            Intrinsics.checkNotNull(id);
            bookings = viewModel.getGroupBookings(id);
        }

        switch (type) {
            case 1: {
                Object selectedItem = ((AppCompatSpinner) findCachedViewById(ViewIds.spnFilter)).getSelectedItem();
                SortOption option = selectedItem instanceof SortOption ? (SortOption) selectedItem : null;
                Integer sortOrder = option != null ? Integer.valueOf(option.getSortOrder()) : null;
                List<Book> sorted;
                // Any choice except the route option (2), including no selection, sorts by pickup
                // time with pickup order as the tiebreak.
                if (sortOrder == null || sortOrder.intValue() != 2) {
                    Comparator<Book> timeComparator = (first, second) -> onItemSelected$lambda$1(this, first, second);
                    sorted = CollectionsKt.sortedWith(bookings, timeComparator.thenComparing((first, second) -> comparePickupOrderOf(this, first, second)));
                } else {
                    sorted = CollectionsKt.sortedWith(bookings, (first, second) -> onItemSelected$lambda$0(this, (Book) first, (Book) second));
                }
                this.sortedBookings = sorted;
                if (!(sorted == null || sorted.isEmpty())) {
                    List<Book> current = this.sortedBookings;
                    Intrinsics.checkNotNull(current);
                    BookingLocation pickup = current.get(0).getPickup();
                    Intrinsics.checkNotNull(pickup);
                    String origin = pickup.getLatLngString();
                    ArrayList<String> waypoints = new ArrayList<>();
                    List<Book> current1 = this.sortedBookings;
                    Intrinsics.checkNotNull(current1);
                    // Example: sorted A, B, C, D gives origin A and destinations [D, B, C],
                    // because the last stop is added first and the middle stops follow in order.
                    if (current1.size() > 1) {
                        List<Book> current2 = this.sortedBookings;
                        Intrinsics.checkNotNull(current2);
                        List<Book> after = CollectionsKt.drop(current2, 1);
                        // the last stop is the route's end, the ones between are waypoints
                        BookingLocation lastPickup = after.get(CollectionsKt.getLastIndex(after)).getPickup();
                        Intrinsics.checkNotNull(lastPickup);
                        waypoints.add(lastPickup.getLatLngString());
                        List<Book> between = CollectionsKt.dropLast(after, 1);
                        if (!between.isEmpty()) {
                            Iterator<Book> iterator = between.iterator();
                            while (iterator.hasNext()) {
                                BookingLocation stop = iterator.next().getPickup();
                                Intrinsics.checkNotNull(stop);
                                waypoints.add(stop.getLatLngString());
                            }
                        }
                    } else {
                        // With one booking there are no destinations, so the camera centres on
                        // that stop. A route is still requested, with an empty destination array,
                        // when none is cached.
                        QUpMap map = (QUpMap) findCachedViewById(ViewIds.map);
                        List<Book> current2 = this.sortedBookings;
                        Intrinsics.checkNotNull(current2);
                        BookingLocation onlyPickup = current2.get(0).getPickup();
                        Intrinsics.checkNotNull(onlyPickup);
                        map.moveCamera(onlyPickup.getLatLng(), false);
                    }
                    // A cached pickup route skips the network load; applySortOption clears it
                    // whenever the order can change.
                    ApiSuccess route = this.pickupRoute;
                    if (route != null) {
                        drawRoute(route);
                    } else {
                        ScheduleDetailViewModel viewModel = (ScheduleDetailViewModel) getViewModel();
                        Intrinsics.checkNotNull(viewModel);
                        Context context = requireContext();
                        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                        Object[] destinations = waypoints.toArray(new String[0]);
                        Intrinsics.checkNotNullExpressionValue(destinations, "des.toArray(arrayOf())");
                        viewModel.loadRoute(context, origin, (String[]) destinations);
                    }
                }
                break;
            }
            // Drop-offs ignore the spinner and always sort by pickup order. They use destination
            // coordinates and the same origin and destination layout as pickups.
            case 2: {
                List<Book> sorted = CollectionsKt.sortedWith(bookings, (first, second) -> comparePickupOrderOf(this, (Book) first, (Book) second));
                this.sortedBookings = sorted;
                if (!(sorted == null || sorted.isEmpty())) {
                    List<Book> current = this.sortedBookings;
                    Intrinsics.checkNotNull(current);
                    BookingLocation destination = current.get(0).getDestination();
                    Intrinsics.checkNotNull(destination);
                    String origin = destination.getLatLngString();
                    ArrayList<String> waypoints = new ArrayList<>();
                    List<Book> current1 = this.sortedBookings;
                    Intrinsics.checkNotNull(current1);
                    if (current1.size() > 1) {
                        List<Book> current2 = this.sortedBookings;
                        Intrinsics.checkNotNull(current2);
                        List<Book> after = CollectionsKt.drop(current2, 1);
                        BookingLocation lastDestination = after.get(CollectionsKt.getLastIndex(after)).getDestination();
                        Intrinsics.checkNotNull(lastDestination);
                        waypoints.add(lastDestination.getLatLngString());
                        List<Book> between = CollectionsKt.dropLast(after, 1);
                        if (!between.isEmpty()) {
                            Iterator<Book> iterator = between.iterator();
                            while (iterator.hasNext()) {
                                BookingLocation stop = iterator.next().getDestination();
                                Intrinsics.checkNotNull(stop);
                                waypoints.add(stop.getLatLngString());
                            }
                        }
                    } else {
                        QUpMap map = (QUpMap) findCachedViewById(ViewIds.map);
                        List<Book> current2 = this.sortedBookings;
                        Intrinsics.checkNotNull(current2);
                        BookingLocation onlyDestination = current2.get(0).getDestination();
                        Intrinsics.checkNotNull(onlyDestination);
                        map.moveCamera(onlyDestination.getLatLng(), false);
                    }
                    ApiSuccess route = this.dropOffRoute;
                    if (route != null) {
                        drawRoute(route);
                    } else {
                        ScheduleDetailViewModel viewModel = (ScheduleDetailViewModel) getViewModel();
                        Intrinsics.checkNotNull(viewModel);
                        Context context = requireContext();
                        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                        Object[] destinations = waypoints.toArray(new String[0]);
                        Intrinsics.checkNotNullExpressionValue(destinations, "des.toArray(arrayOf())");
                        viewModel.loadRoute(context, origin, (String[]) destinations);
                    }
                }
                break;
            }
            default:
                break;
        }

        // Runs even when nothing was sorted, so markers always reflect the latest sortedBookings,
        // including clearing them when it is empty.
        drawMarkers(this.sortedBookings);
    }

    /**
     * Finishes a contact request. Under masked calling, a request with a title and contact options
     * enabled opens the call-option sheet with the request's title, phone, label and the trip id.
     * Otherwise masked calling dials the request's phone directly, which may be null. Without
     * masked calling the help or direct-call path runs instead.
     */
    public final void showStartOrAccept() {
        ScheduleDetailViewModel viewModel = (ScheduleDetailViewModel) getViewModel();
        Intrinsics.checkNotNull(viewModel);
        if (viewModel.isMaskedCallEnabled()) {
            ScheduleDetailViewModel.PhoneInfo request = this.pendingRequest;
            String phone = request == null ? null : request.getPhone();
            ScheduleDetailViewModel.PhoneInfo request1 = this.pendingRequest;
            CharSequence title = request1 == null ? null : request1.getTitle();
            if (!(title == null || title.length() == 0)) {
                ScheduleDetailViewModel viewModel2 = (ScheduleDetailViewModel) getViewModel();
                Intrinsics.checkNotNull(viewModel2);
                if (viewModel2.isContactOptionsEnabled()) {
                    ScheduleDetailViewModel.PhoneInfo request2 = this.pendingRequest;
                    String contactTitle = request2 == null ? null : request2.getTitle();
                    ScheduleDetailViewModel.PhoneInfo request3 = this.pendingRequest;
                    String label = request3 != null ? request3.getLabel() : null;
                    ScheduleDetailViewModel viewModel3 = (ScheduleDetailViewModel) getViewModel();
                    Intrinsics.checkNotNull(viewModel3);
                    showCallOption(contactTitle, phone, label, viewModel3.getContactOptions(), tripId, false);
                    return;
                }
            }
            startCall(phone, false, false);
            return;
        }
        showTripDialog();
    }

    /**
     * Uses the view model's phone number. When the help centre is enabled it opens the option
     * sheet with the help centre title and options and no trip id; otherwise it dials the number.
     */
    public final void showTripDialog() {
        ScheduleDetailViewModel viewModel = (ScheduleDetailViewModel) getViewModel();
        Intrinsics.checkNotNull(viewModel);
        String phone = viewModel.getPhoneNumber();
        ScheduleDetailViewModel viewModel2 = (ScheduleDetailViewModel) getViewModel();
        Intrinsics.checkNotNull(viewModel2);
        if (viewModel2.isHelpCentreEnabled()) {
            ScheduleDetailViewModel viewModel3 = (ScheduleDetailViewModel) getViewModel();
            Intrinsics.checkNotNull(viewModel3);
            String title = viewModel3.getHelpCentreTitle();
            String help = getString(R.string.help_centre);
            ScheduleDetailViewModel vm = (ScheduleDetailViewModel) getViewModel();
            Intrinsics.checkNotNull(vm);
            showCallOption(title, phone, help, vm.getHelpCentreOptions(), null, true);
            return;
        }
        startCall(phone, false, false);
    }

    /**
     * The flag is set before showRouteOnMap, so an early tap is replayed once the map becomes
     * ready.
     */
    public final void onNavigateClicked() {
        inNavigation = true;
        showRouteOnMap();
    }

    @Subscribe
    public final void onFinishEvent(MainEvent it) {
        Intrinsics.checkNotNullParameter(it, "event");
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Subscribe
    public final void onBookingUpdated(BookUpdatedEvent it) {
        Intrinsics.checkNotNullParameter(it, "event");
        int updateStatus = it.getBook().getUpdateStatus();
        if (updateStatus == 1) {
            String currentTripId = this.tripId;
            if (!(currentTripId == null || currentTripId.length() == 0)) {
                ScheduleDetailViewModel viewModel = (ScheduleDetailViewModel) getViewModel();
                Intrinsics.checkNotNull(viewModel);
                viewModel.loadTrip(currentTripId);
            }
            String currentGroupId = this.groupId;
            if (!(currentGroupId == null || currentGroupId.length() == 0)) {
                requestLocation(location -> {
                    ScheduleDetailViewModel viewModel = (ScheduleDetailViewModel) getViewModel();
                    Intrinsics.checkNotNull(viewModel);
                    viewModel.loadGroupBooking(currentGroupId, location);
                    return Unit.INSTANCE;
                });
            }
        }
    }

    /**
     * Does nothing without a trip id. Success and failure come back through the accept observers
     * registered in onViewCreated.
     */
    public final void acceptTrip() {
        String currentTripId = this.tripId;
        if (currentTripId == null || currentTripId.length() == 0) {
            return;
        }
        ScheduleDetailViewModel viewModel = (ScheduleDetailViewModel) getViewModel();
        Intrinsics.checkNotNull(viewModel);
        viewModel.acceptTrip(currentTripId);
    }

    /**
     * Needs a group id and a loaded summary. The countdown uses the first booking's pickup time;
     * without one pickUpAt is 0, remain is negative and the plain confirmation is shown. Example:
     * a pickup 90,000 ms ahead passes 90 to formatDuration for the countdown message.
     */
    public final void showConfirmStartDialog() {
        String currentGroupId = this.groupId;
        GroupBooking summary = this.tripSummary;
        if (!(currentGroupId == null || currentGroupId.length() == 0) && summary != null) {
            List<Book> bookings = summary.getBookings();
            Book firstBooking = bookings == null ? null : CollectionsKt.firstOrNull(bookings);
            long pickUpAt;
            String pickUpTime;
            if (firstBooking != null && (pickUpTime = firstBooking.getPickUpTime()) != null) {
                pickUpAt = DateUtils.INSTANCE.parseDate(pickUpTime).getTime();
            } else {
                pickUpAt = 0L;
            }
            long remain = pickUpAt - new Date().getTime();
            String message;
            if (remain > 0L) {
                Object[] args = new Object[1];
                DateUtils dateUtils = DateUtils.INSTANCE;
                long seconds = remain / 1000;
                Context context = requireContext();
                Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                args[0] = dateUtils.formatDuration(seconds, 0L, context);
                message = getString(R.string.confirm_till_start_trip, args);
            } else {
                message = getString(R.string.confirm_start_trip);
            }
            Intrinsics.checkNotNullExpressionValue(message, "if (remain > 0) {\n      \u2026irm_start_trip)\n        }");
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // OK shows the loader, then starts the group trip once a location arrives; the
                // outcome lands in onStartResult or onStartError.
                UtilsKt.showMessageDialog(activity, message, R.string.ok, false, () -> {
                    getViewModel().showLoading();
                    requestLocation(location -> {
                        ScheduleDetailViewModel viewModel = (ScheduleDetailViewModel) getViewModel();
                        Intrinsics.checkNotNull(viewModel);
                        viewModel.startGroupTrip(currentGroupId, location);
                        return Unit.INSTANCE;
                    });
                    return Unit.INSTANCE;
                });
            }
        }
    }

    /**
     * Checks run in order. A required face mask opens the mask screen and stops, and
     * onActivityResult calls back here on success. A loaded group summary takes the group confirm
     * dialog. Otherwise a loaded trip is needed, whose start time is asserted non-null.
     */
    public final void startTrip() {
        ScheduleDetailViewModel viewModel = (ScheduleDetailViewModel) getViewModel();
        Intrinsics.checkNotNull(viewModel);
        if (viewModel.isFaceMaskRequired()) {
            startActivityForResult(new Intent(getContext(), FaceMaskActivity.class), 105);
            return;
        }
        if (tripSummary != null) {
            showConfirmStartDialog();
            return;
        }
        Trip currentTrip = this.trip;
        if (currentTrip == null) {
            return;
        }
        DateUtils dateUtils = DateUtils.INSTANCE;
        String startTime = currentTrip.getStartTime();
        Intrinsics.checkNotNull(startTime);
        // Example: a start time 5 minutes ahead gives remain 300,000 ms, so 300 is formatted into
        // the countdown. A start time at or before now gives the plain confirmation.
        long remain = dateUtils.parseDate(startTime).getTime() - new Date().getTime();
        String message;
        if (remain > 0L) {
            Object[] args = new Object[1];
            DateUtils dateUtils2 = DateUtils.INSTANCE;
            long seconds = remain / 1000;
            Context context = requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
            args[0] = dateUtils2.formatDuration(seconds, 0L, context);
            message = getString(R.string.confirm_till_start_trip, args);
        } else {
            message = getString(R.string.confirm_start_trip);
        }
        Intrinsics.checkNotNullExpressionValue(message, "if (remain > 0) {\n      \u2026irm_start_trip)\n        }");
        FragmentActivity activity = getActivity();
        if (activity != null) {
            UtilsKt.showMessageDialog(activity, message, R.string.ok, false, () -> {
                ScheduleDetailViewModel vm = (ScheduleDetailViewModel) getViewModel();
                Intrinsics.checkNotNull(vm);
                // The trip id is read when OK is tapped, not when the dialog opens, and must be
                // non-null then.
                String id = getTripId(this);
                Intrinsics.checkNotNull(id);
                vm.startTrip(id);
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * The map view may return a polyline from any of four SDK types, so each overlay is matched
     * against each type and removed from the map; anything else is skipped.
     */
    public final void clearPolylines() {
        for (Object overlay : overlays) {
            if (overlay instanceof Polyline) {
                ((Polyline) overlay).remove();
                continue;
            }
            if (overlay instanceof com.tencent.tencentmap.mapsdk.maps.model.Polyline) {
                ((com.tencent.tencentmap.mapsdk.maps.model.Polyline) overlay).remove();
                continue;
            }
            if (overlay instanceof com.huawei.hms.maps.model.Polyline) {
                ((com.huawei.hms.maps.model.Polyline) overlay).remove();
                continue;
            }
            if (overlay instanceof com.mapbox.mapboxsdk.annotations.Polyline) {
                ((com.mapbox.mapboxsdk.annotations.Polyline) overlay).remove();
            }
        }
    }

    /**
     * Old markers are removed first, so an empty or null list just clears them and leaves the
     * camera where it is. Each stop gets a 1-based numbered icon and marker type index + 4, and
     * the camera then fits all stops. Example: three pickups get numbers 1, 2, 3 and marker types
     * 4, 5, 6.
     */
    public final void drawMarkers(List<Book> items) {
        ArrayList<Marker2<Object>> oldMarkers = markers;
        if (oldMarkers != null) {
            for (Marker2<Object> marker : oldMarkers) {
                marker.remove();
            }
        }
        int index = 0;
        if (items == null || items.isEmpty()) {
            return;
        }
        markers = new ArrayList<>();
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        Intrinsics.checkNotNullExpressionValue(boundsBuilder, "builder()");
        // The checked radio picks pickup coordinates with one icon, or destination coordinates
        // with another, matching the direction that showRouteFor sorted for.
        if (((RadioButton) findCachedViewById(ViewIds.rdbPickup)).isChecked()) {
            for (Book item : items) {
                int number = index + 1;
                BookingLocation pickup = item.getPickup();
                Intrinsics.checkNotNull(pickup);
                LatLng latLng = pickup.getLatLng();
                boundsBuilder.include(latLng);
                ArrayList<Marker2<Object>> current = markers;
                if (current != null) {
                    current.add(createMarker(index + 4, createMarkerBitmap(R.drawable.ic_marker_primary_number, Integer.valueOf(number)),
                            latLng));
                }
                index = number;
            }
        } else {
            for (Book item : items) {
                int number = index + 1;
                BookingLocation destination = item.getDestination();
                Intrinsics.checkNotNull(destination);
                LatLng latLng = destination.getLatLng();
                boundsBuilder.include(latLng);
                ArrayList<Marker2<Object>> current = markers;
                if (current != null) {
                    current.add(createMarker(index + 4, createMarkerBitmap(R.drawable.ic_marker_red_number, Integer.valueOf(number)), latLng));
                }
                index = number;
            }
        }
        QUpMap map = (QUpMap) findCachedViewById(ViewIds.map);
        Intrinsics.checkNotNullExpressionValue(map, "map");
        LatLngBounds bounds = boundsBuilder.build();
        Intrinsics.checkNotNullExpressionValue(bounds, "builder.build()");
        map.moveCameraToBounds(bounds, null, false);
    }

    /**
     * Looks up a configured error entry by key. None means false, and callers then show their own
     * fallback. Otherwise the entry's message template is filled with the fleet name, "#" plus the
     * group id, the driver name, and the given message and title, and a link tapped in the dialog
     * opens the parsed deep-link intent.
     */
    public final boolean showErrorDialog(String keyName, String title, String message) {
        ScheduleDetailViewModel viewModel = (ScheduleDetailViewModel) getViewModel();
        Intrinsics.checkNotNull(viewModel);
        KeyValueItem item = viewModel.getErrorConfig(keyName);
        if (item != null) {
            String itemMessage = item.getMessage();
            String groupLabel = Intrinsics.stringPlus("#", groupId);
            ScheduleDetailViewModel viewModel2 = (ScheduleDetailViewModel) getViewModel();
            Intrinsics.checkNotNull(viewModel2);
            String fleetName = viewModel2.getFleetName();
            ScheduleDetailViewModel viewModel3 = (ScheduleDetailViewModel) getViewModel();
            Intrinsics.checkNotNull(viewModel3);
            String msg = UiHelperKt.replacePlaceholders$default(itemMessage, null, fleetName, groupLabel, null, viewModel3.getDriverName(), null, null, null, message, null, null, null, title,
                    null, 24018, null);
            FragmentActivity activity = requireActivity();
            Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
            new ErrorDialog(activity, item, msg, (String link) -> {
                Fragment fragment = this;
                FragmentActivity host = fragment.requireActivity();
                Intrinsics.checkNotNullExpressionValue(host, "requireActivity()");
                fragment.startActivity(UtilsKt.parseDeepLinkIntent(link, host));
                return Unit.INSTANCE;
            }, () -> Unit.INSTANCE).show();
            return true;
        }
        return false;
    }

    /**
     * Reverse of showRouteOnMap: it restores the pager and bottom bar, hides the map, titles the
     * toolbar with "#" and the trip id (or the group id when there is none), and shows the
     * navigate action again.
     */
    public final void showDetailsView() {
        ViewPager pager = (ViewPager) findCachedViewById(ViewIds.pager);
        Intrinsics.checkNotNullExpressionValue(pager, "pager");
        UtilsKt.showView(pager);
        ConstraintLayout viewBottom = (ConstraintLayout) findCachedViewById(ViewIds.viewBottom);
        Intrinsics.checkNotNullExpressionValue(viewBottom, "viewBottom");
        UtilsKt.showView(viewBottom);
        QUpMap map = (QUpMap) findCachedViewById(ViewIds.map);
        Intrinsics.checkNotNullExpressionValue(map, "map");
        UtilsKt.hideView(map);
        CharSequence currentTripId = this.tripId;
        if (!(currentTripId == null || currentTripId.length() == 0)) {
            setToolbarTitle(Intrinsics.stringPlus("#", this.tripId));
        } else {
            setToolbarTitle(Intrinsics.stringPlus("#", groupId));
        }
        String title = getString(R.string.trip_details);
        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.trip_details)");
        setScreenTitle(title);
        MenuItem item = navigateItem;
        if (item != null) {
            item.setVisible(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 105 is the face-mask screen launched by startTrip; only RESULT_OK retries
        // the start, so a cancelled check leaves the trip unstarted.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 105 && resultCode == Activity.RESULT_OK) {
            startTrip();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        inflater.inflate(R.menu.action_navigate, menu);
        navigateItem = menu.findItem(R.id.actionNavigate);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        if (item.getItemId() == R.id.actionNavigate) {
            onNavigateClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        requestLocationPermission(() -> {
            reloadLocation(this);
            return Unit.INSTANCE;
        });
        ScheduleDetailActivity.Companion companion = ScheduleDetailActivity.Companion;
        FragmentActivity activity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        String tripIdArg = companion.getTripId(activity);
        ScheduleDetailActivity.Companion companion1 = ScheduleDetailActivity.Companion;
        FragmentActivity activity1 = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity1, "requireActivity()");
        String groupIdArg = companion1.getGroupId(activity1);
        // validate input
        if ((groupIdArg == null || groupIdArg.length() == 0) && (tripIdArg == null || tripIdArg.length() == 0)) {
            Activity host = getActivity();
            if (host != null) {
                host.finish();
            }
            return;
        }
        // Both ids are stored even when only one is used, and the pager pages and showRouteFor
        // read them later.
        this.tripId = tripIdArg;
        this.groupId = groupIdArg;
        if (!(tripIdArg == null || tripIdArg.length() == 0)) {
            setToolbarTitle(Intrinsics.stringPlus("#", tripIdArg));
            ScheduleDetailViewModel viewModel = (ScheduleDetailViewModel) getViewModel();
            Intrinsics.checkNotNull(viewModel);
            viewModel.loadTrip(tripIdArg);
        } else if (!(groupIdArg == null || groupIdArg.length() == 0)) {
            setToolbarTitle(Intrinsics.stringPlus("#", groupIdArg));
            // The group booking is loaded with the current location, so the load starts only once
            // requestLocation calls back.
            requestLocation(location -> {
                ScheduleDetailViewModel viewModel = (ScheduleDetailViewModel) getViewModel();
                Intrinsics.checkNotNull(viewModel);
                viewModel.loadGroupBooking(groupIdArg, location);
                return Unit.INSTANCE;
            });
        }
        ScheduleDetailViewModel vm = (ScheduleDetailViewModel) getViewModel();
        Intrinsics.checkNotNull(vm);
        LiveData2 tripData = vm.getTripData();
        LifecycleOwner owner = getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(owner, "viewLifecycleOwner");
        tripData.observe(owner, (Observer<Trip>) it -> onTripLoaded(this, it));
        LiveData2 summaryData = vm.getGroupBookingData();
        LifecycleOwner owner1 = getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(owner1, "viewLifecycleOwner");
        summaryData.observe(owner1, (Observer<GroupBooking>) it -> onSummaryLoaded(this, it));
        LiveData2 acceptResult = vm.getAcceptResult();
        LifecycleOwner owner2 = getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(owner2, "viewLifecycleOwner");
        // The accept and group-start handlers capture the ids as read here, not the fields at
        // result time.
        acceptResult.observe(owner2, (Observer<StartJobResponse>) it -> onBookCompleted(this, tripIdArg, it));
        LiveData2 acceptError = vm.getAcceptError();
        LifecycleOwner owner3 = getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(owner3, "viewLifecycleOwner");
        acceptError.observe(owner3, (Observer<ApiError>) it -> onOfferError(this, vm, it));
        LiveData2 routeData = vm.getRouteData();
        LifecycleOwner owner4 = getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(owner4, "viewLifecycleOwner");
        routeData.observe(owner4, (Observer<ApiSuccess>) it -> onPickupRouteLoaded(this, it));
        LiveData2 contactData = vm.getContactData();
        LifecycleOwner owner5 = getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(owner5, "viewLifecycleOwner");
        contactData.observe(owner5, (Observer<ScheduleDetailViewModel.PhoneInfo>) it -> onContactRequested(this, it));
        LiveData2 phonesData = vm.getPhonesData();
        LifecycleOwner owner6 = getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(owner6, "viewLifecycleOwner");
        phonesData.observe(owner6, (Observer<ArrayList>) it -> onPhonesLoaded(this, it));
        LiveData2 acceptedTrip = vm.getAcceptedTrip();
        LifecycleOwner owner7 = getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(owner7, "viewLifecycleOwner");
        acceptedTrip.observe(owner7, (Observer<Trip>) it -> onOfferAccepted(this, it));
        LiveData2 startError = vm.getStartError();
        LifecycleOwner owner8 = getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(owner8, "viewLifecycleOwner");
        startError.observe(owner8, (Observer<ApiError>) it -> onStartError(this, vm, it));
        LiveData2 startGroupResult = vm.getStartGroupResult();
        LifecycleOwner owner9 = getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(owner9, "viewLifecycleOwner");
        startGroupResult.observe(owner9, (Observer<GroupBookingResponse>) it -> onStartResult(this, groupIdArg, it));
        // The loader shown here is hidden by bindTrip or bindSummary once data arrives.
        vm.showLoading();
        setupSortSpinner();
        Integer mode = callMode;
        // A null callMode, or any value other than 1, wires the accept action.
        if (mode == null || mode.intValue() != 1) {
            ((AppCompatButton) findCachedViewById(ViewIds.btnStartTrip)).setText(R.string.accept_trip);
            AppCompatButton button = (AppCompatButton) findCachedViewById(ViewIds.btnStartTrip);
            Intrinsics.checkNotNullExpressionValue(button, "btnStartTrip");
            UtilsKt.setSafeOnClickListener(button, (View it) -> {
                Intrinsics.checkNotNullParameter(it, "it");
                onAcceptClicked(this);
                return Unit.INSTANCE;
            });
        } else {
            ((AppCompatButton) findCachedViewById(ViewIds.btnStartTrip)).setText(R.string.start_trip);
            AppCompatButton button = (AppCompatButton) findCachedViewById(ViewIds.btnStartTrip);
            Intrinsics.checkNotNullExpressionValue(button, "btnStartTrip");
            UtilsKt.setSafeOnClickListener(button, (View it) -> {
                Intrinsics.checkNotNullParameter(it, "it");
                onStartClicked(this);
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Swaps the details view for the map and hides the navigate action. For a single trip the
     * title becomes a zone name, asserted non-null; a group keeps its previous title. The route is
     * drawn only if the map is ready, otherwise showRouteFor returns and the map-ready callback
     * replays this call while inNavigation is set.
     */
    public final void showRouteOnMap() {
        ViewPager pager = (ViewPager) findCachedViewById(ViewIds.pager);
        Intrinsics.checkNotNullExpressionValue(pager, "pager");
        UtilsKt.hideView(pager);
        ConstraintLayout viewBottom = (ConstraintLayout) findCachedViewById(ViewIds.viewBottom);
        Intrinsics.checkNotNullExpressionValue(viewBottom, "viewBottom");
        UtilsKt.hideView(viewBottom);
        QUpMap map = (QUpMap) findCachedViewById(ViewIds.map);
        Intrinsics.checkNotNullExpressionValue(map, "map");
        UtilsKt.showView(map);
        setToolbarTitle("");
        MenuItem item = navigateItem;
        if (item != null) {
            item.setVisible(false);
        }
        if (((RadioButton) findCachedViewById(ViewIds.rdbPickup)).isChecked()) {
            Trip currentTrip = trip;
            if (currentTrip != null) {
                String routeFromZoneName = currentTrip.getRouteFromZoneName();
                Intrinsics.checkNotNull(routeFromZoneName);
                setScreenTitle(routeFromZoneName);
            }
            showRouteFor(1);
        } else {
            Trip currentTrip = trip;
            if (currentTrip != null) {
                String routeToZoneName = currentTrip.getRouteToZoneName();
                Intrinsics.checkNotNull(routeToZoneName);
                setScreenTitle(routeToZoneName);
            }
            showRouteFor(2);
        }
    }

    /**
     * Passes the sort order to the page fragment now shown and drops the cached pickup route,
     * since the stop order may change. When the navigate item is hidden, meaning the map is
     * showing, it redraws the pickup route. Before the menu exists the item is null, so no redraw
     * happens.
     */
    public final void applySortOption(SortOption option) {
        PagerAdapter adapter = ((ViewPager) findCachedViewById(ViewIds.pager)).getAdapter();
        // A missing or foreign adapter yields no fragment, and the sort mode is then not
        // forwarded.
        FragmentPagerAdapterBase pagerAdapter = adapter instanceof TripPagerAdapter ? (TripPagerAdapter) adapter : null;
        Fragment fragment = pagerAdapter == null ? null : pagerAdapter.getFragment(((ViewPager) findCachedViewById(ViewIds.pager)).getCurrentItem());
        if (fragment instanceof TripPageFragment) {
            ((TripPageFragment) fragment).setSortMode(option.getSortOrder());
        }
        this.pickupRoute = null;
        MenuItem item = this.navigateItem;
        if (item != null && !item.isVisible()) {
            showRouteFor(1);
        }
    }

    /**
     * Builds a marker model at the given position and attaches whatever the map view's findMarker
     * returns for it; drawMarkers later removes it through remove.
     */
    public final Marker2<Object> createMarker(int markerId, Bitmap markerIcon, LatLng latLng) {
        Marker2.MarkerBuilder<Object> markerBuilder = new Marker2.MarkerBuilder<>();
        markerBuilder.setIcon(markerIcon);
        markerBuilder.setMarkerType(markerId);
        markerBuilder.setLatitude(latLng.latitude);
        markerBuilder.setLongitude(latLng.longitude);
        Marker2<Object> marker = markerBuilder.build();
        marker.attach(((QUpMap) findCachedViewById(ViewIds.map)).findMarker(marker));
        return marker;
    }

    /**
     * Null results are ignored. Old route lines are removed, the decoded overview polyline is
     * added twice, and only the lines the map returns are tracked. The camera fits the route
     * bounds only when their diagonal exceeds 200 metres; a 150 m diagonal keeps the current
     * camera.
     */
    public final void drawRoute(ApiSuccess route) {
        if (route == null) {
            return;
        }
        clearPolylines();
        PolylineDecoder decoder = PolylineDecoder.INSTANCE;
        String overviewPolyline = route.getOverview_polyline();
        Intrinsics.checkNotNull(overviewPolyline);
        ArrayList<LatLng> decoded = decoder.decode(overviewPolyline);
        ArrayList<LatLng> points = new ArrayList<>(decoded);
        PolylineOptions options = new PolylineOptions().addAll(points);
        Intrinsics.checkNotNullExpressionValue(options, "PolylineOptions().addAll(result)");
        // a wider light line under a narrower dark one
        Object outerPolyline = ((QUpMap) findCachedViewById(ViewIds.map)).addPolyline(options, "#559CF8", 15);
        Object innerPolyline = ((QUpMap) findCachedViewById(ViewIds.map)).addPolyline(options, "#3170EF", 10);
        if (outerPolyline != null) {
            overlays.add(outerPolyline);
        }
        if (innerPolyline != null) {
            overlays.add(innerPolyline);
        }
        LatLngBounds bounds = route.getBounds();
        if (bounds != null) {
            LatLng ne = bounds.northeast;
            Intrinsics.checkNotNullExpressionValue(ne, "bounds.northeast");
            LatLng sw = bounds.southwest;
            Intrinsics.checkNotNullExpressionValue(sw, "bounds.southwest");
            float[] results = new float[1];
            Location.distanceBetween(ne.latitude, ne.longitude, sw.latitude, sw.longitude,
                    results);
            if (results[0] > 200.0F) {
                QUpMap map = (QUpMap) findCachedViewById(ViewIds.map);
                Intrinsics.checkNotNullExpressionValue(map, "map");
                map.moveCameraToBounds(bounds, null, false);
            }
        }
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    /**
     * Returns a cached view, or looks it up under the fragment's root and caches a hit. A miss, or
     * a call before the view exists, returns null and is not cached, so a later call tries again.
     */
    public View findCachedViewById(int id) {
        Map<Integer, View> cached = this.viewCache;
        View view = cached.get(id);
        if (view == null) {
            View root = getView();
            if (root != null) {
                view = root.findViewById(id);
                if (view != null) {
                    cached.put(id, view);
                    return view;
                }
            }
            view = null;
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // The cache is cleared after the base class tears down the view, so the next view
        // hierarchy starts with an empty cache.
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Spinner entry whose toString supplies the label the ArrayAdapter displays. sortOrder 1 means
     * time and 2 means route, as built in buildSortOptions.
     */
    public static final class SortOption {
        public final String label;
        public final int sortOrder;

        static {
            new Companion(null);
        }

        public SortOption(String label, int sortOrder) {
            Intrinsics.checkNotNullParameter(label, "restId");
            this.label = label;
            this.sortOrder = sortOrder;
        }

        public final int getSortOrder() {
            return sortOrder;
        }

        @Override
        public String toString() {
            return label;
        }

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }

    /**
     * Always two pages: 0 for pickups and 1 for drop-offs, matching the radio mapping. Each page
     * is a new TripPageFragment that receives its position, both ids and whether calling is shown
     * (callMode 1). The ids are read when a page is created, so they must be set before setupPager
     * runs.
     */
    public final class TripPagerAdapter extends FragmentPagerAdapterBase<Fragment> {
        public TripPagerAdapter(FragmentManager mFragmentManager) {
            super(mFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putString("tripId", getTripId(TripDetailFragment.this));
            bundle.putString("groupId", getGroupId(TripDetailFragment.this));
            Integer mode = TripDetailFragment.this.callMode;
            bundle.putBoolean("showCall", mode != null && mode.intValue() == 1);
            Fragment fragment = new TripPageFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }
}
