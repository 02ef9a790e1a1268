/*
 * Builds a street-sharing booking on one screen: a map, plus a bottom sheet holding a fare card
 * and a passenger card. onViewCreated stamps the creation time and observes fare estimates before
 * it sets up the panel and requests the first estimate. Adding or removing a passenger redraws the
 * cards and asks for a new estimate from the current location. Each estimate updates the currency,
 * the fare of every passenger and the shown total. Map setup runs through MapStateListener, whose
 * camera-idle event marks the map ready so that location updates can place the marker. Loading
 * cars sends the booking off, and routeResult reacts to the reply.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralvalix.driver.ui.bookings.BooksActivity;
import com.mivitra.mapprovider.map.QUpMap;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public final class BookDetailFragment3 extends BaseFragment<StreetSharingViewModel> {
    /**
     * The booking being assembled. setupStreetHailing replaces its street sharing with a new one
     * that holds one empty passenger.
     */
    public Book booking = new Book();
    /**
     * Set only through MapStateListener.onCameraIdle. Until then, moveToCurrentLocation leaves the
     * marker alone.
     */
    public boolean mapReady;
    /**
     * Created on the first location update after the map is ready, then only moved.
     */
    public Marker2<Object> marker;
    /**
     * Total from the latest estimate. It is null before any result and after a result without a
     * total; refreshStreetFare shows it.
     */
    public Double totalFare;
    /**
     * Maps a view id to its found view. It is cleared in onDestroyView so that views from a
     * destroyed hierarchy are not reused.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public static final void onViewCreated$lambda$0(BookDetailFragment3 this$0, FareEstimate fareResponse) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.onFareResult(fareResponse);
    }

    /**
     * Applies Kotlin's default-argument mask. When bit 1 is set, peekHeight is replaced by null.
     * MapStateListener passes mask 1, so padding falls back to the fare card's measured height.
     */
    public static void updateMapPadding$default(BookDetailFragment3 fragment, Integer peekHeight, int mask, Object handler) {
        fragment.updateMapPadding((mask & 1) != 0 ? null : peekHeight);
    }

    /**
     * Static forwarders that let the local callback classes and MapStateListener reach this
     * fragment's members and fields.
     */
    public static final void access$updateMarker(BookDetailFragment3 fragment, LatLng latlng) {
        fragment.updateMarker(latlng);
    }

    public static final void access$addPassenger(BookDetailFragment3 fragment) {
        fragment.addPassenger();
    }

    public static final void access$moveToCurrentLocation(BookDetailFragment3 fragment) {
        fragment.moveToCurrentLocation();
    }

    public static final Book access$getBooking$p(BookDetailFragment3 fragment) {
        return fragment.booking;
    }

    public static final void access$updateMapCamera(BookDetailFragment3 fragment) {
        fragment.updateMapCamera();
    }

    public static final boolean access$getMapReady$p(BookDetailFragment3 fragment) {
        return fragment.mapReady;
    }

    public static final void access$removePassenger(BookDetailFragment3 fragment, LocationChange locationChange) {
        fragment.removePassenger(locationChange);
    }

    public static final void access$setMapReady$p(BookDetailFragment3 fragment, boolean mapReady) {
        fragment.mapReady = mapReady;
    }

    public static final void access$updateMapPadding(BookDetailFragment3 fragment, Integer peekHeight) {
        fragment.updateMapPadding(peekHeight);
    }

    public static final void access$loadAvailableCars(BookDetailFragment3 fragment) {
        fragment.loadAvailableCars();
    }

    public static final void access$routeResult(BookDetailFragment3 fragment, Object result) {
        fragment.routeResult(result);
    }

    public final void addPassenger() {
        StreetSharing streetSharing = this.booking.getStreetSharing();
        ArrayList<LocationChange> passengers = streetSharing == null ? null : streetSharing.getPassengers();
        if (passengers != null) {
            // Appends a blank passenger. Each later step reads the same list, so the cards and the
            // estimate include the new entry.
            passengers.add(new LocationChange());
        }
        refreshStreetFare();
        refreshPickupLocation();
        AlertPlayer alertPlayer = AlertPlayer.INSTANCE;
        Context requireContext = requireContext();
        Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
        // Plays tone index 13 as feedback for the add; removePassenger uses 14.
        alertPlayer.playIndexedTone(requireContext, 13);
    }

    public final void refreshPickupLocation() {
        final class PickupLocationCallback extends Lambda implements Function1 {
            @Override
            public Object invoke(Object obj) {
                invoke((Location) obj);
                return Unit.INSTANCE;
            }

            public final void invoke(Location location) {
                // The location can arrive after the fragment has left its activity. The check
                // skips the presenter call then, and also when no location is available.
                if (location != null && BookDetailFragment3.this.isAdded()) {
                    BaseViewModel presenter = BookDetailFragment3.this.getPresenter();
                    Intrinsics.checkNotNull(presenter);
                    ((StreetSharingViewModel) presenter).estimateFare(location, BookDetailFragment3.access$getBooking$p(BookDetailFragment3.this));
                }
            }

            public PickupLocationCallback() {
                super(1);
            }
        }
        requestLocation(new PickupLocationCallback());
    }

    public final Marker2<Object> createMarker(int markerType, int iconRes, LatLng latlng) {
        Marker2.MarkerBuilder markerBuilder = new Marker2.MarkerBuilder();
        markerBuilder.setIconRes(iconRes);
        // Both anchors at 0.5 centre the icon on the coordinate instead of hanging it from its
        // bottom edge.
        markerBuilder.setAnchorU(0.5f);
        markerBuilder.setAnchorV(0.5f);
        markerBuilder.setMarkerType(markerType);
        markerBuilder.setLatitude(latlng.latitude);
        markerBuilder.setLongitude(latlng.longitude);
        Marker2<Object> build = markerBuilder.build();
        // Binds the built marker to the map's own marker object, found through the map view.
        build.attach(((QUpMap) getCachedView(ViewIds.map)).findMarker(build));
        return build;
    }

    public final void moveToCurrentLocation() {
        final class CurrentLocationCallback extends Lambda implements Function1 {
            @Override
            public Object invoke(Object obj) {
                invoke((Location) obj);
                return Unit.INSTANCE;
            }

            public final void invoke(Location location) {
                if (location != null && BookDetailFragment3.this.isAdded()) {
                    FloatingActionButton btn_location = (FloatingActionButton) BookDetailFragment3.this.getCachedView(ViewIds.btn_location);
                    Intrinsics.checkNotNullExpressionValue(btn_location, "btn_location");
                    // Both location buttons are hidden once a fix arrives;
                    // MapStateListener.onMapLoaded shows them again.
                    ViewExtensionsKt.hideView(btn_location);
                    FloatingActionButton btn_st_location = (FloatingActionButton) ((LinearLayout) BookDetailFragment3.this.getCachedView(ViewIds.fl_street_hailing)).findViewById(ViewIds.btn_st_location);
                    Intrinsics.checkNotNullExpressionValue(btn_st_location, "fl_street_hailing.btn_st_location");
                    ViewExtensionsKt.hideView(btn_st_location);
                    LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
                    // Before the first camera idle the map may not be set up, so the fix is
                    // dropped rather than used to move the camera or create a marker.
                    if (BookDetailFragment3.access$getMapReady$p(BookDetailFragment3.this)) {
                        BookDetailFragment3.access$updateMarker(BookDetailFragment3.this, latlng);
                    }
                }
            }

            public CurrentLocationCallback() {
                super(1);
            }
        }
        requestLocation(new CurrentLocationCallback());
    }

    public final void onFareResult(FareEstimate fareResponse) {
        Book book = this.booking;
        String currencyISO;
        FareEstimate.Data response;
        // Currency is always overwritten, with null when there is no response, so a failed
        // estimate clears the previous currency.
        if (fareResponse != null && (response = fareResponse.getResponse()) != null) {
            currencyISO = response.getCurrencyISO();
        } else {
            currencyISO = null;
        }
        book.setCurrencyISO(currencyISO);
        Double totalFare;
        FareEstimate.Data response1;
        if (fareResponse != null && (response1 = fareResponse.getResponse()) != null) {
            totalFare = response1.getTotalFare();
        } else {
            totalFare = null;
        }
        // Passenger fares change only when the estimate has a total. Every local passenger gets
        // the first estimated passenger's fare. For example, estimate fares [12.5, 9.0] and three
        // local passengers leave all three at 12.5; an empty estimate list sets them all to null.
        if (totalFare != null) {
            FareEstimate.Data response2 = fareResponse.getResponse();
            LocationChange firstPassenger;
            ArrayList<LocationChange> farePassengers;
            if (response2 != null && (farePassengers = response2.getPassengers()) != null) {
                firstPassenger = kotlin.collections.CollectionsKt.firstOrNull(farePassengers);
            } else {
                firstPassenger = null;
            }
            StreetSharing streetSharing = this.booking.getStreetSharing();
            if (streetSharing != null) {
                ArrayList<LocationChange> passengers = streetSharing.getPassengers();
                if (passengers != null) {
                    for (LocationChange passenger : passengers) {
                        passenger.setTotalFare(firstPassenger == null ? null : firstPassenger.getTotalFare());
                    }
                }
            }
        }
        // Assigned even when null, so a missing total clears the figure shown by
        // refreshStreetFare.
        this.totalFare = totalFare;
        refreshStreetFare();
    }

    public final void handleFailure(BookingValidation.Info failure) {
        Context context = requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
        Object result = failure.verifyResponse(context);
        if (result instanceof String) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                UtilsKt.showMessage(activity, (String) result, com.ydrive.driver.R.string.ok, true, null);
            }
        } else if (result instanceof Integer) {
            // Only a String result shows a message here; other result types produce nothing
            // visible.
            Intrinsics.areEqual(result, 5);
        }
    }

    public final void updateFareView(ViewGroup viewGroup, Double totalFare) {
        StreetSharingViewModel streetSharingViewModel = (StreetSharingViewModel) getPresenter();
        Intrinsics.checkNotNull(streetSharingViewModel);
        String driverStatus = streetSharingViewModel.getDriverStatus();
        // Distance is formatted from 0.0, so the meter card always shows a zero distance for the
        // driver status.
        String formatDistance = UiHelperKt.formatDistance(0.0d, driverStatus);
        BookCardFactory bookCardFactory = BookCardFactory.INSTANCE;
        Book book = this.booking;
        StreetSharing streetSharing = book.getStreetSharing();
        // With no street sharing or no passenger list, the card is built with a passenger count of
        // 0.
        int i = 0;
        if (streetSharing != null) {
            ArrayList<LocationChange> passengers = streetSharing.getPassengers();
            if (passengers != null) {
                i = passengers.size();
            }
        }
        bookCardFactory.addDigitalMeterCard(viewGroup, book, totalFare, driverStatus, formatDistance, false, i, false, false);
    }

    public final void updateMapCamera() {
        final class MapCameraCallback extends Lambda implements Function1 {
            @Override
            public Object invoke(Object obj) {
                invoke((Location) obj);
                return Unit.INSTANCE;
            }

            public final void invoke(Location location) {
                // Unlike the other location callbacks, a missing location does not stop setup: the
                // map is initialised with a null starting position.
                LatLng latlng = location != null ? new LatLng(location.getLatitude(), location.getLongitude()) : null;
                if (!BookDetailFragment3.this.isAdded()) {
                    return;
                }
                QUpMap map = (QUpMap) BookDetailFragment3.this.getCachedView(ViewIds.map);
                FragmentManager childFragmentManager = BookDetailFragment3.this.getChildFragmentManager();
                Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
                BaseViewModel presenter = BookDetailFragment3.this.getPresenter();
                Intrinsics.checkNotNull(presenter);
                boolean trafficEnabled = ((StreetSharingViewModel) presenter).isTrafficEnabled();
                // The listener is what eventually sets mapReady and triggers the first marker
                // placement.
                MapStateListener listener = new MapStateListener(BookDetailFragment3.this);
                BaseViewModel presenter1 = BookDetailFragment3.this.getPresenter();
                Intrinsics.checkNotNull(presenter1);
                boolean myLocationEnabled = ((StreetSharingViewModel) presenter1).isMyLocationEnabled();
                BaseViewModel presenter2 = BookDetailFragment3.this.getPresenter();
                Intrinsics.checkNotNull(presenter2);
                map.initMap(childFragmentManager, trafficEnabled, latlng, listener, myLocationEnabled, ((StreetSharingViewModel) presenter2).getMapStyle());
            }

            public MapCameraCallback() {
                super(1);
            }
        }
        requestLocation(new MapCameraCallback());
    }

    public final void setupStreetHailing() {
        // Inflated without attaching so that addView below adds it once to the street-hailing
        // container.
        View inflate = getLayoutInflater().inflate(com.ydrive.driver.R.layout.book_detail_street_frag, (LinearLayout) getCachedView(ViewIds.fl_street_hailing), false);
        ((LinearLayout) getCachedView(ViewIds.fl_street_hailing)).addView(inflate);
        ConstraintLayout cst_top = (ConstraintLayout) getCachedView(ViewIds.cst_top);
        Intrinsics.checkNotNullExpressionValue(cst_top, "cst_top");
        // The standard top and bottom panels are hidden so that only the street-hailing panel and
        // its sheet show over the map.
        ViewExtensionsKt.hideView(cst_top);
        ConstraintLayout cst_bottom = (ConstraintLayout) getCachedView(ViewIds.cst_bottom);
        Intrinsics.checkNotNullExpressionValue(cst_bottom, "cst_bottom");
        ViewExtensionsKt.hideView(cst_bottom);
        View slide_shuttle = ((LinearLayout) getCachedView(ViewIds.fl_street_hailing)).findViewById(ViewIds.slide_shuttle);
        Intrinsics.checkNotNullExpressionValue(slide_shuttle, "fl_street_hailing.slide_shuttle");
        ViewExtensionsKt.hideView(slide_shuttle);
        View slide_street = ((LinearLayout) getCachedView(ViewIds.fl_street_hailing)).findViewById(ViewIds.slide_street);
        Intrinsics.checkNotNullExpressionValue(slide_street, "fl_street_hailing.slide_street");
        ViewExtensionsKt.showView(slide_street);
        LinearLayout fl_street_hailing = (LinearLayout) getCachedView(ViewIds.fl_street_hailing);
        Intrinsics.checkNotNullExpressionValue(fl_street_hailing, "fl_street_hailing");
        ViewExtensionsKt.showView(fl_street_hailing);
        ImageButton sl_imv_back = (ImageButton) ((LinearLayout) getCachedView(ViewIds.fl_street_hailing)).findViewById(ViewIds.sl_imv_back);
        Intrinsics.checkNotNullExpressionValue(sl_imv_back, "fl_street_hailing.sl_imv_back");
        ViewExtensionsKt.showView(sl_imv_back);
        ConstraintLayout cst_st_header = (ConstraintLayout) ((LinearLayout) getCachedView(ViewIds.fl_street_hailing)).findViewById(ViewIds.cst_st_header);
        Intrinsics.checkNotNullExpressionValue(cst_st_header, "fl_street_hailing.cst_st_header");
        ViewExtensionsKt.hideView(cst_st_header);
        TextView tv_st_book_id = (TextView) ((LinearLayout) getCachedView(ViewIds.fl_street_hailing)).findViewById(ViewIds.tv_st_book_id);
        Intrinsics.checkNotNullExpressionValue(tv_st_book_id, "fl_street_hailing.tv_st_book_id");
        ViewExtensionsKt.hideView(tv_st_book_id);
        FloatingActionButton btn_st_sos = (FloatingActionButton) ((LinearLayout) getCachedView(ViewIds.fl_street_hailing)).findViewById(ViewIds.btn_st_sos);
        Intrinsics.checkNotNullExpressionValue(btn_st_sos, "fl_street_hailing.btn_st_sos");
        ViewExtensionsKt.hideView(btn_st_sos);
        FloatingActionButton btn_st_document = (FloatingActionButton) ((LinearLayout) getCachedView(ViewIds.fl_street_hailing)).findViewById(ViewIds.btn_st_document);
        Intrinsics.checkNotNullExpressionValue(btn_st_document, "fl_street_hailing.btn_st_document");
        ViewExtensionsKt.hideView(btn_st_document);
        BottomSheetBehavior from = BottomSheetBehavior.from((NestedScrollView) ((LinearLayout) getCachedView(ViewIds.fl_street_hailing)).findViewById(ViewIds.ll_slide));
        Intrinsics.checkNotNullExpressionValue(from, "from(fl_street_hailing.ll_slide)");
        // The sheet cannot be hidden by the user and starts fully expanded.
        from.setHideable(false);
        from.setState(BottomSheetBehavior.STATE_EXPANDED);
        // Holds the fare card's bottom edge from its first layout, so that dragging can restore
        // that peek height later.
        final kotlin.jvm.internal.Ref.IntRef intRef = new kotlin.jvm.internal.Ref.IntRef();
        // The first layout of the fare card sets the collapsed height of the sheet.
        ((LinearLayout) ((LinearLayout) getCachedView(ViewIds.fl_street_hailing)).findViewById(ViewIds.cst_st_fare)).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    ((LinearLayout) ((LinearLayout) BookDetailFragment3.this.getCachedView(ViewIds.fl_street_hailing)).findViewById(ViewIds.cst_st_fare)).removeOnLayoutChangeListener(this);
                    from.setPeekHeight(bottom);
                    intRef.element = bottom;
                }
            });
        from.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                    Intrinsics.checkNotNullParameter(bottomSheet, "bottomSheet");
                }

                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    Intrinsics.checkNotNullParameter(bottomSheet, "bottomSheet");
                    // Value 5 is BottomSheetBehavior.STATE_HIDDEN. The detail text is shown and
                    // the sheet collapses to a fixed 150 px peek.
                    if (newState == 5) {
                        TextView textView = (TextView) BookDetailFragment3.this.getCachedView(ViewIds.tv_st_detail);
                        if (textView != null) {
                            ViewExtensionsKt.showView(textView);
                        }
                        from.setPeekHeight(150);
                        from.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                    // Value 1 is STATE_DRAGGING. The detail text is hidden and the peek height
                    // goes back to the fare card's measured bottom.
                    if (newState == 1) {
                        TextView textView2 = (TextView) BookDetailFragment3.this.getCachedView(ViewIds.tv_st_detail);
                        if (textView2 != null) {
                            ViewExtensionsKt.hideView(textView2);
                        }
                        from.setPeekHeight(intRef.element);
                    }
                    // Runs on every state change, so the map's bottom padding follows whatever
                    // peek height is now set.
                    BookDetailFragment3.access$updateMapPadding(BookDetailFragment3.this, Integer.valueOf(from.getPeekHeight()));
                }
            });
        // A fresh street sharing with one blank passenger is installed before the first render,
        // because the cards read the passenger list.
        StreetSharing streetSharing = new StreetSharing();
        streetSharing.setPassengers(new ArrayList<>());
        this.booking.setStreetSharing(streetSharing);
        StreetSharing streetSharing2 = this.booking.getStreetSharing();
        ArrayList<LocationChange> passengers = streetSharing2 == null ? null : streetSharing2.getPassengers();
        if (passengers != null) {
            passengers.add(new LocationChange());
        }
        refreshStreetFare();
    }

    public final void refreshStreetFare() {
        LinearLayout cst_st_fare = (LinearLayout) ((LinearLayout) getCachedView(ViewIds.fl_street_hailing)).findViewById(ViewIds.cst_st_fare);
        Intrinsics.checkNotNullExpressionValue(cst_st_fare, "fl_street_hailing.cst_st_fare");
        // Redraws the fare card from the stored total. The passenger card is then rebuilt with
        // three callbacks: load cars, add passenger and remove passenger.
        updateFareView(cst_st_fare, this.totalFare);
        BookCardFactory bookCardFactory = BookCardFactory.INSTANCE;
        LinearLayout ll_info_st = (LinearLayout) ((LinearLayout) getCachedView(ViewIds.fl_street_hailing)).findViewById(ViewIds.ll_info_st);
        Book book = this.booking;
        Intrinsics.checkNotNullExpressionValue(ll_info_st, "ll_info_st");
        final class LoadCarsCallback extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                perform();
                return Unit.INSTANCE;
            }

            public final void perform() {
                BookDetailFragment3.access$loadAvailableCars(BookDetailFragment3.this);
            }

            public LoadCarsCallback() {
                super(0);
            }
        }
        final class AddPassengerCallback extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                perform();
                return Unit.INSTANCE;
            }

            public final void perform() {
                BookDetailFragment3.access$addPassenger(BookDetailFragment3.this);
            }

            public AddPassengerCallback() {
                super(0);
            }
        }
        final class RemovePassengerCallback extends Lambda implements Function1 {
            @Override
            public Object invoke(Object obj) {
                invoke((LocationChange) obj);
                return Unit.INSTANCE;
            }

            public final void invoke(LocationChange it) {
                Intrinsics.checkNotNullParameter(it, "it");
                BookDetailFragment3.access$removePassenger(BookDetailFragment3.this, it);
            }

            public RemovePassengerCallback() {
                super(1);
            }
        }
        bookCardFactory.addStreetSharingCard(ll_info_st, book, false, null, new LoadCarsCallback(), new AddPassengerCallback(), new RemovePassengerCallback());
    }

    public final void removePassenger(LocationChange locationChange) {
        StreetSharing streetSharing = this.booking.getStreetSharing();
        ArrayList<LocationChange> passengers = streetSharing == null ? null : streetSharing.getPassengers();
        if (passengers != null) {
            // ArrayList.remove(Object) removes the first element equal to the argument. If none
            // matches, the list is unchanged, but the cards, the estimate and the tone still
            // follow.
            passengers.remove(locationChange);
        }
        refreshStreetFare();
        refreshPickupLocation();
        AlertPlayer alertPlayer = AlertPlayer.INSTANCE;
        Context requireContext = requireContext();
        Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
        alertPlayer.playIndexedTone(requireContext, 14);
    }

    public final void updateMapPadding(Integer peekHeight) {
        try {
            float dimension = getResources().getDimension(com.ydrive.driver.R.dimen.pad_16);
            // Bottom padding is the peek height, or the fare card's height when none is given,
            // plus the pad_16 dimension in pixels. For example, a peek of 300 with pad_16 at 32 px
            // gives 332. The top padding matches the top panel's height.
            int bottomPadding = (peekHeight == null ? ((LinearLayout) ((LinearLayout) getCachedView(ViewIds.fl_street_hailing)).findViewById(ViewIds.cst_st_fare)).getHeight() : peekHeight.intValue()) + ((int) dimension);
            int height = ((ConstraintLayout) getCachedView(ViewIds.cst_top)).getHeight();
            ((QUpMap) getCachedView(ViewIds.map)).setMapPadding(8, height, 8, bottomPadding);
        } catch (Throwable unused) {
        }
    }

    public static final void loadAvailableCars$lambda$0(BookDetailFragment3 this$0, Object obj) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        BookDetailFragment3.access$routeResult(this$0, obj);
    }

    public final void loadAvailableCars() {
        // The presenter is paused before the booking request goes out; this method does not resume
        // it.
        pausePresenter();
        final class CreateBookingCallback extends Lambda implements Function1 {
            @Override
            public Object invoke(Object obj) {
                invoke((Location) obj);
                return Unit.INSTANCE;
            }

            public final void invoke(Location location) {
                if (location != null && BookDetailFragment3.this.isAdded()) {
                    BaseViewModel presenter = BookDetailFragment3.this.getPresenter();
                    Intrinsics.checkNotNull(presenter);
                    StreetSharingViewModel streetSharingViewModel = (StreetSharingViewModel) presenter;
                    Context context = BookDetailFragment3.this.requireContext();
                    Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                    LiveData data = streetSharingViewModel.getAddressToCarHailing(context, location, BookDetailFragment3.access$getBooking$p(BookDetailFragment3.this));
                    LifecycleOwner viewLifecycleOwner = BookDetailFragment3.this.getViewLifecycleOwner();
                    BookDetailFragment3 fragment = BookDetailFragment3.this;
                    // Observed with the view's lifecycle, so each result is routed through
                    // routeResult only while the view exists.
                    data.observe(viewLifecycleOwner, result -> loadAvailableCars$lambda$0(fragment, result));
                }
            }

            public CreateBookingCallback() {
                super(1);
            }
        }
        requestLocation(new CreateBookingCallback());
    }

    public final void routeResult(Object result) {
        FragmentActivity activity = getActivity();
        // Without an activity, no message can be shown and no screen started, so the result is
        // dropped.
        if (activity == null) {
            return;
        }
        if (result instanceof String) {
            UtilsKt.showMessage(activity, (String) result, com.ydrive.driver.R.string.ok, false, null);
        } else if (result instanceof Book) {
            AlertPlayer alertPlayer = AlertPlayer.INSTANCE;
            Context requireContext = requireContext();
            Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
            alertPlayer.playIndexedTone(requireContext, 16);
            BooksActivity.Companion companion = BooksActivity.Companion;
            String bookId = ((Book) result).getBookId();
            Intrinsics.checkNotNull(bookId);
            // Mask 12 sets bits 2 and 3, so the two trailing null arguments take their defaults.
            // The new screen is started before this activity finishes. The reload event is posted
            // last.
            startActivity(BooksActivity.Companion.createIntent$default(companion, activity, bookId, null, null, 12, null));
            activity.finish();
            getBus().post(new ReloadEvent());
        } else if (result instanceof BookingValidation.Info) {
            handleFailure((BookingValidation.Info) result);
        }
    }

    /**
     * The camera is moved on every call. The marker is created on the first call and only
     * repositioned afterwards.
     */
    public final void updateMarker(LatLng latlng) {
        ((QUpMap) getCachedView(ViewIds.map)).moveCamera(latlng, false);
        Marker2<Object> marker2 = this.marker;
        if (marker2 != null) {
            if (marker2 == null) {
                return;
            }
            marker2.setPosition(latlng.latitude, latlng.longitude);
            return;
        }
        this.marker = createMarker(1, com.ydrive.driver.R.drawable.ic_driver, latlng);
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public int getLayoutId() {
        return com.ydrive.driver.R.layout.book_detail_frag;
    }

    // Looks a view up once and keeps it until the view hierarchy is destroyed.
    public View getCachedView(int id) {
        Map<Integer, View> viewCache = this.viewCache;
        View view = viewCache.get(id);
        if (view == null) {
            View rootView = getView();
            if (rootView != null) {
                view = rootView.findViewById(id);
                // Misses are not cached, so a view not found now is looked up again on the next
                // call.
                if (view != null) {
                    viewCache.put(id, view);
                    return view;
                }
            }
            // Returns null when the root view does not exist yet or holds no view with this id.
            view = null;
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the superclass so that lookups during view teardown still use the cache
        // before it is cleared.
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        this.booking.setCreatedTime(DateUtils.INSTANCE.formatDate(new Date()));
        StreetSharingViewModel streetSharingViewModel = (StreetSharingViewModel) getPresenter();
        Intrinsics.checkNotNull(streetSharingViewModel);
        LiveData2<FareEstimate> fareEstimate = streetSharingViewModel.getFareEstimate();
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(viewLifecycleOwner, "viewLifecycleOwner");
        // Registered before setupStreetHailing and refreshPickupLocation, so the estimate
        // requested at the end of this method is observed.
        fareEstimate.observe(viewLifecycleOwner, (Observer<FareEstimate>) fareResponse -> onViewCreated$lambda$0(this, fareResponse));
        setupStreetHailing();
        final class MapCameraTask extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                perform();
                return Unit.INSTANCE;
            }

            public final void perform() {
                BookDetailFragment3.access$updateMapCamera(BookDetailFragment3.this);
            }

            public MapCameraTask() {
                super(0);
            }
        }
        // Map initialisation is passed to schedule rather than run inline with the rest of the
        // setup.
        schedule(new MapCameraTask());
        ImageButton sl_imv_back = (ImageButton) ((LinearLayout) getCachedView(ViewIds.fl_street_hailing)).findViewById(ViewIds.sl_imv_back);
        Intrinsics.checkNotNullExpressionValue(sl_imv_back, "fl_street_hailing.sl_imv_back");
        final class BackClickCallback extends Lambda implements Function1 {
            @Override
            public Object invoke(Object obj) {
                invoke((View) obj);
                return Unit.INSTANCE;
            }

            public final void invoke(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                Activity activity = BookDetailFragment3.this.getActivity();
                if (activity == null) {
                    return;
                }
                // Back finishes the whole activity, not only this fragment.
                activity.finish();
            }

            public BackClickCallback() {
                super(1);
            }
        }
        UtilsKt.setUserClickLogger(sl_imv_back, new BackClickCallback());
        FloatingActionButton btn_st_location = (FloatingActionButton) ((LinearLayout) getCachedView(ViewIds.fl_street_hailing)).findViewById(ViewIds.btn_st_location);
        Intrinsics.checkNotNullExpressionValue(btn_st_location, "fl_street_hailing.btn_st_location");
        final class LocationClickCallback extends Lambda implements Function1 {
            @Override
            public Object invoke(Object obj) {
                invoke((View) obj);
                return Unit.INSTANCE;
            }

            public final void invoke(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                BookDetailFragment3.access$moveToCurrentLocation(BookDetailFragment3.this);
            }

            public LocationClickCallback() {
                super(1);
            }
        }
        UtilsKt.setUserClickLogger(btn_st_location, new LocationClickCallback());
        refreshPickupLocation();
    }
}
