/*
 * Turns lists of LocationItem into booking-screen rows and map markers. The row side starts in
 * addLocations, which fills a LinearLayout in full or collapsed form through addLocationItem,
 * addDivider and addStopsSummary. The marker side starts in createMarkers, which calls addMarker
 * for each visible item and widens a LatLngBounds.Builder that the caller builds once the loop
 * ends. addShuttleLocation and addPassengerView are separate row builders with their own layouts.
 * The methods share no state: each one inflates a layout against the given parent without
 * attaching it, fills it in, and appends it. Rows and markers both skip destinations that are
 * flagged as hidden.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function0;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.mivitra.mapprovider.map.QUpMap;
import com.ydrive.driver.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Locale;

/**
 * Has no fields, so calls may come in any order; each method reads only its arguments and changes
 * only the views, builder or map it is given.
 */
public final class BookLocationViews {
    /**
     * Passing attachToRoot false lets the parent's layout params apply without attaching the view
     * early; the explicit addView then puts the divider after the current last child.
     */
    public static final void addDivider(LinearLayout linearLayout) {
        Intrinsics.checkNotNullParameter(linearLayout, "<this>");
        linearLayout.addView(LayoutInflater.from(linearLayout.getContext()).inflate(R.layout.book_location_divider_view, (ViewGroup) linearLayout, false));
    }

    /**
     * Picks a bitmap for the item, then places it at the item's coordinates and widens the bounds
     * builder. It returns null and adds nothing to the map or the bounds when the item has no
     * location or the location has no geo array. The bitmap is still loaded in that case.
     */
    public static final Marker2<Object> addMarker(QUpMap qUpMap, LatLngBounds.Builder builder, LocationItem item, int position, int pickupIconRes, int destinationIconRes, boolean isWaypoint) {
        Bitmap bitmap;
        Intrinsics.checkNotNullParameter(qUpMap, "<this>");
        Intrinsics.checkNotNullParameter(builder, "builder");
        Intrinsics.checkNotNullParameter(item, "item");
        // Numbered icons show a one-based label: an explicit item index wins over the list
        // position, so index 2 shows "3", and with no index position 0 shows "1". A resource
        // argument of 0 falls back to the default drawable for that stop type.
        if (item.getShowIndex()) {
            if (item.getType() == LocationType.PICK_UP) {
                Context context = qUpMap.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "context");
                if (pickupIconRes == 0) {
                    pickupIconRes = R.drawable.ic_marker_green;
                }
                Integer index = item.getIndex();
                bitmap = UtilsKt.loadMarkerBitmap(context, pickupIconRes, Integer.valueOf((index != null ? index.intValue() : position) + 1));
            } else {
                Context context = qUpMap.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "context");
                if (destinationIconRes == 0) {
                    destinationIconRes = R.drawable.ic_marker_red_number;
                }
                Integer index = item.getIndex();
                bitmap = UtilsKt.loadMarkerBitmap(context, destinationIconRes, Integer.valueOf((index != null ? index.intValue() : position) + 1));
            }
        } else {
            Context context = qUpMap.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            // Unnumbered icons use destinationIconRes only for a waypoint with a non-zero
            // resource. In every other case pick-ups get the primary marker and all other types
            // the red one, and no label is passed.
            int ic = (!isWaypoint || destinationIconRes == 0) ? item.getType() == LocationType.PICK_UP ? R.drawable.ic_marker_primary : R.drawable.ic_marker_red : destinationIconRes;
            bitmap = UtilsKt.loadMarkerBitmap(context, ic, null);
        }
        double[] geo;
        BookingLocation location = item.getLocation();
        // A missing location and a location without geo both lead to the null return below.
        if (location == null) {
            geo = null;
        } else {
            geo = location.getGeo();
        }
        if (geo != null) {
            // geo holds longitude at index 0 and latitude at index 1
            Marker2.MarkerBuilder<Object> markerBuilder = new Marker2.MarkerBuilder<>();
            Intrinsics.checkNotNull(bitmap);
            markerBuilder.setIcon(bitmap);
            // The index order matters: swapping 0 and 1 would put the marker at transposed
            // coordinates.
            markerBuilder.setLatitude(geo[1]);
            markerBuilder.setLongitude(geo[0]);
            Marker2<Object> marker = markerBuilder.build();
            // The built marker is passed to the map's findMarker and the result is attached to it
            // before the bounds are widened with the same location.
            marker.attach(qUpMap.findMarker(marker));
            builder.include(item.getLocation().getLatLng());
            return marker;
        }
        return null;
    }

    /**
     * Appends one row with the passenger's full name as the label. The phone number is shown in
     * masked form, and an empty or null phone leaves the value view as inflated.
     */
    public static final void addPassengerView(LinearLayout linearLayout, LocationChange pax) {
        Intrinsics.checkNotNullParameter(linearLayout, "<this>");
        Intrinsics.checkNotNullParameter(pax, "pax");
        View inflate = LayoutInflater.from(linearLayout.getContext()).inflate(R.layout.book_shuttle_phone_view, (ViewGroup) linearLayout, false);
        ((TextView) inflate.findViewById(ViewIds.tv_label)).setText(pax.getFullName());
        String phone = pax.getPhone();
        boolean phoneMissing = true;
        // Only a non-empty phone clears phoneMissing, so null and "" both skip the value text.
        if (!(phone == null || phone.length() == 0)) {
            phoneMissing = false;
        }
        // replaceRange keeps characters 0 to 2 and the last four, and puts "****" in place of
        // everything between. For example, "0912345678" has length 10, so indices 3 to 5 are
        // replaced and the result is "091****5678". A phone shorter than seven characters makes
        // the end index fall below 3, and replaceRange throws.
        if (!phoneMissing) {
            // Mask the middle part of the phone number
            ((TextView) inflate.findViewById(ViewIds.tv_value)).setText(StringsKt.replaceRange(phone, 3, phone.length() - 4, "****").toString());
        }
        // The row is added only after both texts are set, so it never appears half-filled.
        linearLayout.addView(inflate);
    }

    /**
     * Returns one entry per item that is not a hidden destination, in list order. The entry is
     * addMarker's result as is, so items without coordinates add a null element. The caller still
     * has to build the bounds from the builder.
     */
    public static final ArrayList<Marker2<Object>> createMarkers(ArrayList<LocationItem> arrayList, LatLngBounds.Builder builder, QUpMap map, int pickupIconRes, int destinationIconRes, boolean markWaypoints) {
        Intrinsics.checkNotNullParameter(arrayList, "<this>");
        Intrinsics.checkNotNullParameter(builder, "builder");
        Intrinsics.checkNotNullParameter(map, "map");
        ArrayList<Marker2<Object>> markers = new ArrayList<>();
        int size = arrayList.size();
        Iterator<LocationItem> it = arrayList.iterator();
        int index = 0;
        while (it.hasNext()) {
            Object next = it.next();
            int nextIndex = index + 1;
            // This guards against the running int index wrapping negative on an extremely long
            // iteration; in practice it never triggers.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            LocationItem item = (LocationItem)next;
            // Hidden destinations are skipped, but the index still counts them, so later items
            // keep their place in the full list. That index is the fallback label number in
            // addMarker.
            if (item.getType() != LocationType.DESTINATION || !item.getHideDestination()) {
                // With markWaypoints set, every item except the last is treated as a waypoint. For
                // a list of 3, indices 0 and 1 pass true and index 2 passes false.
                markers.add(addMarker(map, builder, item, index, pickupIconRes, destinationIconRes, markWaypoints && index < size - 1));
            }
            index = nextIndex;
        }
        return markers;
    }

    /**
     * Builds one address row for the item and appends it. Nothing happens for a hidden
     * destination. The row is built but not added when the item has neither a location nor
     * edit-destination set. A colorRes of 0 keeps the layout's sub-address color, and editClick
     * runs on taps only for edit-destination items.
     */
    public static final void addLocationItem(LinearLayout linearLayout, LocationItem item, boolean showFullAddress, int addressType, final int colorRes, boolean showPosition, Function0<Unit> editClick) {
        Intrinsics.checkNotNullParameter(linearLayout, "<this>");
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(editClick, "editClick");
        if (item.getType() != LocationType.DESTINATION || !item.getHideDestination()) {
            LayoutInflater from = LayoutInflater.from(linearLayout.getContext());
            View inflate = from.inflate(R.layout.book_location_item_view, (ViewGroup) linearLayout, false);
            ((TextView) inflate.findViewById(ViewIds.tv_position)).setText((CharSequence) null);
            ((TextView) inflate.findViewById(ViewIds.tv_position)).setBackgroundResource(item.getType() == LocationType.PICK_UP ? R.drawable.ic_pick_new : R.drawable.ic_des_new);
            // The position badge always gets its pick-up or destination background first;
            // showPosition only decides whether it stays shown.
            if (!showPosition) {
                TextView tvPosition = (TextView) inflate.findViewById(ViewIds.tv_position);
                Intrinsics.checkNotNullExpressionValue(tvPosition, "view.tv_position");
                UtilsKt.hideView((View) tvPosition);
            }
            int subAddressMissing = 1;
            // This is decided before any view work, because the location may be null and the row
            // would otherwise show no address at all.
            boolean shouldAdd = item.getLocation() != null || item.isEditDestination();
            ((com.mivitra.lib.ui.TextView) inflate.findViewById(ViewIds.tv_location)).setText(item.getLocation() == null ? null : item.getLocation().shortAddress(addressType));
            // The item's own sub-address takes precedence over the one derived from the location
            // for this addressType. When showSubAddress is false, the sub-address view keeps its
            // inflated visibility.
            if (item.getShowSubAddress()) {
                CharSequence subAddress = item.getSubAddress();
                if (subAddress == null) {
                    subAddress = item.getLocation() == null ? null : item.getLocation().subAddress(addressType);
                }
                if (!(subAddress == null || subAddress.length() == 0)) {
                    subAddressMissing = 0;
                }
                // A null or empty sub-address hides the line instead of leaving an empty gap.
                if (subAddressMissing == 0) {
                    com.mivitra.lib.ui.TextView tvSubLocation = (com.mivitra.lib.ui.TextView)inflate.findViewById(ViewIds.tv_sub_location);
                    Intrinsics.checkNotNullExpressionValue(tvSubLocation, "view.tv_sub_location");
                    ViewExtensionsKt.makeVisible(tvSubLocation);
                    ((com.mivitra.lib.ui.TextView)inflate.findViewById(ViewIds.tv_sub_location)).setText(subAddress);
                } else {
                    com.mivitra.lib.ui.TextView tvSubLocation = (com.mivitra.lib.ui.TextView)inflate.findViewById(ViewIds.tv_sub_location);
                    Intrinsics.checkNotNullExpressionValue(tvSubLocation, "view.tv_sub_location");
                    UtilsKt.hideView((View) tvSubLocation);
                }
            }
            // This block runs after the sub-address step and overrides it. Either the full address
            // replaces the short one on the main line and the sub line is hidden, or the main line
            // turns bold and the sub line is shown with the full address.
            if (showFullAddress) {
                String fullAddress = item.getLocation() == null ? null : AddressFormatter.INSTANCE.format(item.getLocation());
                CharSequence pointOfInterest = null;
                if (item.getLocation() != null) {
                    BookingLocation.AddressDetails addressDetails = item.getLocation().getAddressDetails();
                    if (addressDetails != null) {
                        pointOfInterest = addressDetails.getPointOfInterest();
                    }
                }
                // Without a point of interest the full address goes on the main line
                if (pointOfInterest == null || pointOfInterest.length() == 0) {
                    ((com.mivitra.lib.ui.TextView)inflate.findViewById(ViewIds.tv_location)).setText(fullAddress);
                    ((com.mivitra.lib.ui.TextView)inflate.findViewById(ViewIds.tv_location)).setMaxLines(3);
                    com.mivitra.lib.ui.TextView tvSubLocation = (com.mivitra.lib.ui.TextView)inflate.findViewById(ViewIds.tv_sub_location);
                    Intrinsics.checkNotNullExpressionValue(tvSubLocation, "view.tv_sub_location");
                    UtilsKt.hideView((View) tvSubLocation);
                } else {
                    ((com.mivitra.lib.ui.TextView)inflate.findViewById(ViewIds.tv_location)).setTypeface(Typeface.DEFAULT_BOLD);
                    com.mivitra.lib.ui.TextView tvSubLocation = (com.mivitra.lib.ui.TextView)inflate.findViewById(ViewIds.tv_sub_location);
                    Intrinsics.checkNotNullExpressionValue(tvSubLocation, "view.tv_sub_location");
                    ViewExtensionsKt.makeVisible(tvSubLocation);
                    ((com.mivitra.lib.ui.TextView)inflate.findViewById(ViewIds.tv_sub_location)).setMaxLines(3);
                    ((com.mivitra.lib.ui.TextView)inflate.findViewById(ViewIds.tv_sub_location)).setText(fullAddress);
                }
            }
            // Both the address text and the edit view call editClick, so either one opens editing.
            if (item.isEditDestination()) {
                com.mivitra.lib.ui.TextView tvLocation = (com.mivitra.lib.ui.TextView)inflate.findViewById(ViewIds.tv_location);
                Intrinsics.checkNotNullExpressionValue(tvLocation, "view.tv_location");
                UtilsKt.setUserClickLogger(tvLocation, v -> {
                    editClick.invoke();
                    return Unit.INSTANCE;
                });

                TextView imvEdit = (TextView) inflate.findViewById(ViewIds.imv_edit);
                Intrinsics.checkNotNullExpressionValue(imvEdit, "view.imv_edit");
                UtilsKt.setUserClickLogger(imvEdit, v -> {
                    editClick.invoke();
                    return Unit.INSTANCE;
                });

                // With no location yet, the main line becomes a green "add destination" prompt and
                // the position badge is set invisible. The edit view is only made visible once a
                // location exists.
                if (item.getLocation() == null) {
                    ((com.mivitra.lib.ui.TextView)inflate.findViewById(ViewIds.tv_location)).setText(linearLayout.getContext().getString(R.string.add_destination));
                    TextView tvLocationView = (com.mivitra.lib.ui.TextView) inflate.findViewById(ViewIds.tv_location);
                    Context context = linearLayout.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "context");
                    tvLocationView.setTextColor(UtilsKt.getColorRes(context, R.color.green_2));
                    TextView tvPosition = (TextView) inflate.findViewById(ViewIds.tv_position);
                    Intrinsics.checkNotNullExpressionValue(tvPosition, "view.tv_position");
                    UtilsKt.setViewInvisible(tvPosition);
                } else {
                    TextView imvEditView = (TextView) inflate.findViewById(ViewIds.imv_edit);
                    Intrinsics.checkNotNullExpressionValue(imvEditView, "view.imv_edit");
                    ViewExtensionsKt.makeVisible(imvEditView);
                }
            }
            // This runs last, so the custom color also applies to full-address text placed on the
            // sub line above.
            if (colorRes != 0) {
                TextView tvSubLocation = (com.mivitra.lib.ui.TextView)inflate.findViewById(ViewIds.tv_sub_location);
                Context context = linearLayout.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "context");
                tvSubLocation.setTextColor(UtilsKt.getColorRes(context, colorRes));
            }
            // The row is only appended if the condition set earlier holds; otherwise the inflated
            // view is simply dropped.
            if (shouldAdd) {
                linearLayout.addView(inflate);
            }
        }
    }

    /**
     * Builds one stop row for the shuttle layout and appends it. The stop type picks its green or
     * red color, the one-based index label and the pick-up or drop-off label. Flags switch
     * optional parts on and off. A non-null behavior gets its peek height set from this row's
     * first layout.
     */
    public static final void addShuttleLocation(LinearLayout linearLayout, LocationItem item, int position, int addressType, boolean showSchedule, boolean showStopIcon, boolean largeLocationText, boolean showStopLabels, boolean showMoreIcon, boolean showFullAddress, BottomSheetBehavior<?> behavior, int selectedIndex, Function0<Unit> click) {
        Intrinsics.checkNotNullParameter(linearLayout, "<this>");
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(click, "click");
        if (item.getType() != LocationType.DESTINATION || !item.getHideDestination()) {
            LayoutInflater from = LayoutInflater.from(linearLayout.getContext());
            View inflate = from.inflate(R.layout.book_shuttle_location_view, (ViewGroup) linearLayout, false);
            // This color serves as the badge tint, the selection strip, and the label text color.
            int stopColorRes = item.getType() == LocationType.PICK_UP ? R.color.green_3 : R.color.red_4;
            Integer index = item.getIndex();
            // An explicit item index replaces the position argument, both for the badge number and
            // for the comparison with selectedIndex.
            if (index != null) {
                position = index.intValue();
            }
            if (item.getShowIndex()) {
                ((com.mivitra.lib.ui.TextView) inflate.findViewById(ViewIds.shuttle_tv_position)).setText(String.format(Locale.US, "%s", Arrays.copyOf(new Object[]{Integer.valueOf(position + 1)}, 1)));
                com.mivitra.lib.ui.TextView shuttleTvPosition2 = (com.mivitra.lib.ui.TextView)inflate.findViewById(ViewIds.shuttle_tv_position);
                Intrinsics.checkNotNullExpressionValue(shuttleTvPosition2, "view.shuttle_tv_position");
                UtilsKt.setBackgroundTintFromColor(shuttleTvPosition2, stopColorRes);
            } else {
                ((com.mivitra.lib.ui.TextView)inflate.findViewById(ViewIds.shuttle_tv_position)).setText((CharSequence) null);
            }
            // Highlight the currently selected stop
            if (position == selectedIndex) {
                View viewSelected = (View) inflate.findViewById(ViewIds.viewSelected);
                Intrinsics.checkNotNullExpressionValue(viewSelected, "view.viewSelected");
                ViewExtensionsKt.makeVisible(viewSelected);
                inflate.findViewById(ViewIds.viewSelected).setBackgroundResource(stopColorRes);
                inflate.setBackgroundResource(R.color.black_2);
            }
            TextView labelPickUp = (com.mivitra.lib.ui.TextView)inflate.findViewById(ViewIds.tv_label_pick_up);
            Context context = linearLayout.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            labelPickUp.setTextColor(UtilsKt.getColorRes(context, stopColorRes));
            // Hiding the labels also hides the time, and the later time step never makes it
            // visible again.
            if (!showStopLabels) {
                com.mivitra.lib.ui.TextView shuttleTvPosition3 = (com.mivitra.lib.ui.TextView)inflate.findViewById(ViewIds.shuttle_tv_position);
                Intrinsics.checkNotNullExpressionValue(shuttleTvPosition3, "view.shuttle_tv_position");
                UtilsKt.hideView((View) shuttleTvPosition3);
                com.mivitra.lib.ui.TextView tvLabelPickUp = (com.mivitra.lib.ui.TextView)inflate.findViewById(ViewIds.tv_label_pick_up);
                Intrinsics.checkNotNullExpressionValue(tvLabelPickUp, "view.tv_label_pick_up");
                UtilsKt.hideView((View) tvLabelPickUp);
                TextView tvTime = (TextView) inflate.findViewById(ViewIds.tv_time);
                Intrinsics.checkNotNullExpressionValue(tvTime, "view.tv_time");
                UtilsKt.hideView((View) tvTime);
            }
            if (showSchedule) {
                TextView tvSchedule = (TextView) inflate.findViewById(ViewIds.tv_schedule);
                Intrinsics.checkNotNullExpressionValue(tvSchedule, "view.tv_schedule");
                ViewExtensionsKt.makeVisible(tvSchedule);
            } else {
                TextView tvSchedule2 = (TextView) inflate.findViewById(ViewIds.tv_schedule);
                Intrinsics.checkNotNullExpressionValue(tvSchedule2, "view.tv_schedule");
                UtilsKt.hideView((View) tvSchedule2);
            }
            // This only shows the icon; with showMoreIcon false the layout's own visibility stays.
            if (showMoreIcon) {
                ImageView imvShuttleMore = (ImageView) inflate.findViewById(ViewIds.imv_shuttle_more);
                Intrinsics.checkNotNullExpressionValue(imvShuttleMore, "view.imv_shuttle_more");
                ViewExtensionsKt.makeVisible(imvShuttleMore);
            }
            int ic = 0;
            // ic stays 0 when showStopIcon is false, and that is passed as the start drawable.
            if (showStopIcon) {
                if (item.getType() == LocationType.PICK_UP) {
                    ic = R.drawable.ic_pick_shuttle;
                } else {
                    ic = R.drawable.ic_des_shuttle;
                }
            }
            com.mivitra.lib.ui.TextView shuttleTvLocation = (com.mivitra.lib.ui.TextView)inflate.findViewById(ViewIds.shuttle_tv_location);
            Intrinsics.checkNotNullExpressionValue(shuttleTvLocation, "view.shuttle_tv_location");
            ViewExtensionsKt.setCompoundDrawables(shuttleTvLocation, ic, 0, 0, 0);
            int i10 = 1;
            ((com.mivitra.lib.ui.TextView)inflate.findViewById(ViewIds.shuttle_tv_location)).setText(item.getLocation() == null ? null : item.getLocation().shortAddress(addressType));
            // The full address replaces the short one set just above, and the text may use up to
            // three lines.
            if (showFullAddress) {
                ((com.mivitra.lib.ui.TextView)inflate.findViewById(ViewIds.shuttle_tv_location)).setText(item.getLocation() == null ? null : AddressFormatter.INSTANCE.format(item.getLocation()));
                ((com.mivitra.lib.ui.TextView)inflate.findViewById(ViewIds.shuttle_tv_location)).setMaxLines(3);
            }
            ((com.mivitra.lib.ui.TextView)inflate.findViewById(ViewIds.tv_pax_number)).setText(item.getSeats() == null ? null : item.getSeats().toString());
            // A null count hides its view, while a count of 0 is shown as "0".
            if (item.getSeats() == null) {
                com.mivitra.lib.ui.TextView tvPaxNumber = (com.mivitra.lib.ui.TextView)inflate.findViewById(ViewIds.tv_pax_number);
                Intrinsics.checkNotNullExpressionValue(tvPaxNumber, "view.tv_pax_number");
                UtilsKt.hideView((View) tvPaxNumber);
            }
            ((com.mivitra.lib.ui.TextView)inflate.findViewById(ViewIds.tv_pax_luggage)).setText(item.getLuggage() == null ? null : item.getLuggage().toString());
            if (item.getLuggage() == null) {
                com.mivitra.lib.ui.TextView tvPaxLuggage = (com.mivitra.lib.ui.TextView)inflate.findViewById(ViewIds.tv_pax_luggage);
                Intrinsics.checkNotNullExpressionValue(tvPaxLuggage, "view.tv_pax_luggage");
                UtilsKt.hideView((View) tvPaxLuggage);
            }
            TextView tvTime2 = (TextView) inflate.findViewById(ViewIds.tv_time);
            tvTime2.setText(item.getTime());
            CharSequence time = item.getTime();
            // i10 is always 1 here, so the time view is hidden exactly when the time is null or
            // empty.
            if ((time != null && time.length() != 0 ? 0 : i10) != 0) {
                TextView tvTime3 = (TextView) inflate.findViewById(ViewIds.tv_time);
                Intrinsics.checkNotNullExpressionValue(tvTime3, "view.tv_time");
                UtilsKt.hideView((View) tvTime3);
            }
            TextView tvLabelPickUp2 = (com.mivitra.lib.ui.TextView)inflate.findViewById(ViewIds.tv_label_pick_up);
            // position is reused to hold a string resource id. Any later use of it would get the
            // resource id, not the stop index.
            if (item.getType() == LocationType.PICK_UP) {
                position = R.string.pick_up;
            } else {
                position = R.string.drop_off;
            }
            tvLabelPickUp2.setText(position);
            if (largeLocationText) {
                ((com.mivitra.lib.ui.TextView)inflate.findViewById(ViewIds.shuttle_tv_location)).setTextSize(0, linearLayout.getContext().getResources().getDimension(R.dimen.size_20));
            }
            Intrinsics.checkNotNullExpressionValue(inflate, "view");
            // The whole row is clickable and runs click.
            UtilsKt.setUserClickLogger(inflate, v -> {
                click.invoke();
                return Unit.INSTANCE;
            });

            // Once laid out, size the bottom sheet's peek height to the pick-up info block
            inflate.findViewById(ViewIds.cst_pick_info).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The listener removes itself before doing anything else, so the peek height
                    // is set only on the first layout change. Any exception is swallowed, and
                    // behavior is left as it was.
                    try {
                        if (inflate != null) {
                            ConstraintLayout constraintLayout = (ConstraintLayout)inflate.findViewById(ViewIds.cst_pick_info);
                            if (constraintLayout != null) {
                                constraintLayout.removeOnLayoutChangeListener(this);
                            }
                        }
                        if (behavior != null) {
                            // bottom is the info block's bottom edge in its parent's coordinates.
                            // Adding pad_28 makes the collapsed sheet show the block plus that
                            // margin.
                            behavior.setPeekHeight(bottom + ((int) inflate.getContext().getResources().getDimension(R.dimen.pad_28)));
                        }
                    } catch (Throwable ignored) {
                    }
                }
            });
            // The row is added last, and that addition triggers the layout the listener waits for.
            linearLayout.addView(inflate);
        }
    }

    /**
     * Appends one summary row that shows how many stops lie between the trip's ends. A tap on the
     * row calls viewAll, and the row's view-more text is hidden.
     */
    public static final void addStopsSummary(LinearLayout linearLayout, ArrayList<LocationItem> items, Function0<Unit> viewAll) {
        Intrinsics.checkNotNullParameter(linearLayout, "<this>");
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(viewAll, "viewAll");
        // Count only the stops between the first pick-up and the last destination
        ArrayList arrayList = new ArrayList(items);
        Iterator<LocationItem> it = arrayList.iterator();
        // Ends as the index of the first PICK_UP, or -1 if there is none; then nothing is removed
        // at that end.
        int firstPickupIndex = 0;
        while (true) {
            if (!it.hasNext()) {
                firstPickupIndex = -1;
                break;
            }
            int isPickup = 1;
            if ((it.next().getType() == LocationType.PICK_UP ? 1 : 0) == 0) {
                isPickup = 0;
            }
            if (isPickup != 0) {
                break;
            }
            firstPickupIndex++;
        }
        // The last destination is searched in the copy after this removal, so the index it gets is
        // valid for the shortened list.
        if (firstPickupIndex != -1) arrayList.remove(firstPickupIndex);
        ListIterator listIterator = arrayList.listIterator(arrayList.size());
        int lastDestinationIndex = -1;
        while (true) {
            if (!listIterator.hasPrevious()) {
                break;
            }
            Object previous = listIterator.previous();
            int isDestination = 1;
            if ((((LocationItem)previous).getType() == LocationType.DESTINATION ? 1 : 0) == 0) {
                isDestination = 0;
            }
            if (isDestination != 0) {
                // After previous(), nextIndex() equals the index of the element just returned.
                lastDestinationIndex = listIterator.nextIndex();
                break;
            }
        }
        // For example, [PICK_UP, DESTINATION, DESTINATION, DESTINATION] loses its pick-up and then
        // its last destination, which leaves 2 stops. A list with neither end type is counted
        // whole.
        if (lastDestinationIndex != -1) arrayList.remove(lastDestinationIndex);
        int size = arrayList.size();
        LayoutInflater from = LayoutInflater.from(linearLayout.getContext());
        View inflate = from.inflate(R.layout.book_location_stop_item_view, (ViewGroup) linearLayout, false);
        TextView tvViewMore = (TextView) inflate.findViewById(ViewIds.tvViewMore);
        Intrinsics.checkNotNullExpressionValue(tvViewMore, "view.tvViewMore");
        UtilsKt.hideView((View) tvViewMore);
        Intrinsics.checkNotNullExpressionValue(inflate, "view");
        UtilsKt.setUserClickLogger(inflate, v -> {
            viewAll.invoke();
            return Unit.INSTANCE;
        });

        ((TextView) inflate.findViewById(ViewIds.tvStops)).setText(linearLayout.getContext().getString(R.string.x_stops, String.valueOf(size)));
        // Label text comes from the x_stops string with the count passed as text.
        linearLayout.addView(inflate);
    }

    /**
     * Fills parent with the items, either as one row each or in collapsed form. The collapsed form
     * is used only when expanded is false and there are more than 3 items. In full form, every row
     * gets subLocationColorRes.
     */
    public static final void addLocations(ArrayList<LocationItem> arrayList, LinearLayout parent, boolean expanded, int addressType, boolean showFullAddress, int subLocationColorRes, Function0<Unit> editClick, Function0<Unit> viewAll) {
        Intrinsics.checkNotNullParameter(arrayList, "<this>");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(editClick, "editClick");
        Intrinsics.checkNotNullParameter(viewAll, "viewAll");
        // Collapsed form: pick-up, a stops summary, then drop-off
        if (!expanded && arrayList.size() > 3) {
            // Both indices are found on the original list, and -1 means no match, so that row is
            // skipped. The summary gets the whole list and removes the same two ends itself.
            // Collapsed rows pass colorRes 0, so subLocationColorRes has no effect here.
            Iterator<LocationItem> it = arrayList.iterator();
            int lastDestinationIndex = 0;
            int firstPickupIndex = 0;
            while (true) {
                if (!it.hasNext()) {
                    firstPickupIndex = -1;
                    break;
                } else if (it.next().getType() == LocationType.PICK_UP) {
                    break;
                } else {
                    firstPickupIndex++;
                }
            }
            ListIterator<LocationItem> listIterator = arrayList.listIterator(arrayList.size());
            while (true) {
                if (!listIterator.hasPrevious()) {
                    lastDestinationIndex = -1;
                    break;
                } else if (listIterator.previous().getType() == LocationType.DESTINATION) {
                    lastDestinationIndex = listIterator.nextIndex();
                    break;
                }
            }
            if (firstPickupIndex != -1) {
                addLocationItem(parent, arrayList.get(firstPickupIndex), showFullAddress, addressType, 0, true, editClick);
            }
            addDivider(parent);
            // The divider and summary are added even when no pick-up row was found.
            addStopsSummary(parent, arrayList, viewAll);
            if (lastDestinationIndex != -1) {
                // The destination row may still be skipped inside addLocationItem if it is a
                // hidden destination.
                addLocationItem(parent, arrayList.get(lastDestinationIndex), showFullAddress, addressType, 0, true, editClick);
                return;
            }
            return;
        }
        Iterator<LocationItem> iterator = arrayList.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            Object next = iterator.next();
            int nextIndex = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            // Every row here passes true for showPosition.
            addLocationItem(parent, (LocationItem) next, showFullAddress, addressType, subLocationColorRes, true, editClick);
            boolean hasSeveral = arrayList.size() > 1;
            // A divider goes after the first row when there are at least two, and when expanded
            // after every row except the last. Collapsed [A, B, C] gives A, divider, B, C;
            // expanded gives A, divider, B, divider, C; a single item gets no divider. Dividers
            // are added even for rows that addLocationItem skipped.
            if (index == 0 && hasSeveral || (expanded && index != arrayList.size() - 1)) {
                addDivider(parent);
            }
            index = nextIndex;
        }
    }
}
