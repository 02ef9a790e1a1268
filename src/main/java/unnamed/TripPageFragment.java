/*
 * Shows the bookings of one trip or one group of trips as a sorted list, reading the position,
 * tripId, groupId and showCall arguments when its view is created. A trip id fills the header with
 * zone name, seats and start time, then loads that trip's bookings. A group id hides the zone name
 * and loads the group's bookings. Both paths end in bindBookings, which sorts by sortMode and
 * hands the list to a TripPickupAdapter. Views are looked up through a per-fragment cache that is
 * emptied when the view is destroyed.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.StringCompanionObject;
import androidx.fragment.app.FragmentActivity;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public final class TripPageFragment extends BaseFragment<ScheduleDetailViewModel> {

    public final int layoutResId = com.ydrive.driver.R.layout.schedule_detail_list_book_frag;
    /**
     * Views found by findViewCached, keyed by resource id; it holds them only while the view
     * exists, since onDestroyView clears it.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    public int sortMode = 1; // 2 = order by stop order, otherwise by pick up time

    @Inject
    public TripPageFragment() { }

    /**
     * Static bridge so TieBreakComparator can fall back to the stop-order comparison of this
     * fragment for a given position.
     */
    public static final int compareByIndexTieBreak(TripPageFragment fragment, int index, Book o1, Book o2) {
        return fragment.compareByIndex(index, o1, o2);
    }

    @Override
    public int getLayoutId() {
        return layoutResId;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // A missing bundle gives position 0, the pickup side, but a bundle without the key gives
        // -1, which compareByIndex and loadTripDetails treat like any non-zero value, that is, the
        // drop-off side.
        int index = args == null ? 0 : args.getInt("position", -1);
        Bundle args2 = getArguments();
        String tripId = args2 == null ? null : args2.getString("tripId");
        Bundle args3 = getArguments();
        String groupId = args3 == null ? null : args3.getString("groupId");

        Bundle args4 = getArguments();
        // Boxed so it stays null when there are no arguments; it is passed through to the adapter
        // unchanged.
        Boolean enable = args4 == null ? null : args4.getBoolean("showCall", false);
        boolean isGroupTripItem = tripId == null || tripId.length() == 0;
        // A null or empty tripId skips trip loading; when both ids are present both loads run and
        // each binds the list, the group one last.
        if (!isGroupTripItem) {
            loadTripDetails(tripId, index, enable);
        }

        boolean isGNS;
        if (groupId == null) {
            isGNS = true;
        } else {
            isGNS = groupId.length() == 0;
        }
        // Group pages have no single zone, so the zone name view is hidden before the group's
        // bookings are bound.
        if (!isGNS) {
            TextView tvZoneName = (TextView) findViewCached(ViewIds.tvZoneName);
            Intrinsics.checkNotNullExpressionValue(tvZoneName, "tvZoneName");
            ViewExtensionsKt.hideView(tvZoneName);
            loadBookingsForGroup(groupId, index, enable);
        }
        return;
    }
    /**
     * Orders by pickup order at position 0 and by drop-off order otherwise. A null order makes
     * checkNotNull throw, and the catch turns that into 0, so such bookings compare as equal
     * rather than failing the sort; for example, orders 2 and 5 give a negative result, while 2
     * and null give 0.
     */
    public final int compareByIndex(int index, Book o1, Book o2) {
        int result = 0;
        try {
            if (index != 0) { // dropOff
                Integer x = o1.getDropOffOrder();
                Intrinsics.checkNotNull(x);
                Integer y = o2.getDropOffOrder();
                Intrinsics.checkNotNull(y);
                result = Intrinsics.compare(x, y);
            } else { // pickUp
                Integer x = o1.getPickUpOrder();
                Intrinsics.checkNotNull(x);
                Integer y = o2.getPickUpOrder();
                Intrinsics.checkNotNull(y);
                result = Intrinsics.compare(x, y);
            }
        } catch (Throwable e) {
        }

        return result;
    }


    /**
     * Compares pickup times as epoch milliseconds parsed by DateUtils; a null pickup time throws
     * from checkNotNull, and unlike compareByIndex nothing catches it here, so the sort itself
     * fails.
     */
    public final int comparePickUpTime(Book o1, Book o2) {
        DateUtils dateUtils = DateUtils.INSTANCE;
        String pickUpTime1 = o1.getPickUpTime();
        Intrinsics.checkNotNull(pickUpTime1);
        long x = dateUtils.parseDate(pickUpTime1).getTime();
        String pickUpTime2 = o2.getPickUpTime();
        Intrinsics.checkNotNull(pickUpTime2);
        long y = dateUtils.parseDate(pickUpTime2).getTime();

        return Intrinsics.compare(x, y);
    }

    /**
     * Builds the header time text: a today or tomorrow label, or a plain formatted date, followed
     * by the date formatted in the trip's timezone. A null input falls back to the current UTC
     * time in Date.toString form, which is then parsed like any other input.
     */
    public final String formatDateLabel(String string, String timezone) {
        String dateOri = string == null
                ? DateTime.now(DateTimeZone.UTC).toDate().toString()
                : string;
        DateUtils dateUtils = DateUtils.INSTANCE;
        BaseViewModel presenter = getPresenter();
        Intrinsics.checkNotNull(presenter);
        String date = dateUtils.formatWithTimezone(dateOri, ((ScheduleDetailViewModel) presenter).isAcceptable(), timezone);

        Calendar today = Calendar.getInstance();
        Calendar tripDate = Calendar.getInstance();
        tripDate.setTimeInMillis(DateUtils.INSTANCE.parseDate(dateOri).getTime());
        int currentDay = today.get(Calendar.DAY_OF_MONTH);
        // Calendar is lenient by default, so day 31 plus one rolls into the next month, for
        // example 31 January becomes 1 February, and today now holds tomorrow's date.
        today.set(Calendar.DAY_OF_MONTH, currentDay + 1);
        int tomorrowDay = today.get(Calendar.DAY_OF_MONTH);

        // Today is checked on the trip's instant; otherwise tomorrow matches when the advanced
        // calendar's day of month and month equal the trip date's.
        CharSequence dateLabel = android.text.format.DateUtils.isToday(tripDate.getTimeInMillis())
                ? requireActivity().getString(com.ydrive.driver.R.string.today)
                : ((tomorrowDay == tripDate.get(Calendar.DAY_OF_MONTH)) && (today.get(Calendar.MONTH) == tripDate.get(Calendar.MONTH)))
                    ? requireActivity().getString(com.ydrive.driver.R.string.tomorrow)
                    : dateUtils.formatDate(dateOri);
        Intrinsics.checkNotNullExpressionValue(dateLabel, "when {\n            today\u2026)\n            }\n        }");

        // An empty label drops the comma and leaves only the timezone-formatted date; otherwise
        // the result reads as label, date.
        boolean tomorrowNotSet = dateLabel.length() == 0;
        return !tomorrowNotSet
                ? String.format("%s, %s", Arrays.copyOf(new Object[] { dateLabel, date }, 2))
                : String.format("%s", Arrays.copyOf(new Object[] { date }, 1));
    }

    /**
     * Sorts the bookings, then installs a new TripPickupAdapter and layout manager on the list,
     * replacing whatever a previous call set. In sort mode 2 only stop order counts; otherwise
     * pickup time decides and stop order breaks ties.
     */
    public final void bindBookings(int index, List<Book> bookings, Boolean enable) {

        bookings = sortMode == 2
                ? CollectionsKt.sortedWith(bookings, (o1, o2) -> compareByIndex(index, o1, o2))
                : CollectionsKt.sortedWith(
                        bookings,
                        new TieBreakComparator<>(
                                (Comparator<Book>) (o1, o2) -> comparePickUpTime(o1, o2), this, index
                        )
                );
        RecyclerView rvBookings = (RecyclerView) findViewCached(ViewIds.rvBookings);

        BaseViewModel presenter1 = getPresenter();
        Intrinsics.checkNotNull(presenter1);
        ScheduleDetailViewModel m = (ScheduleDetailViewModel) presenter1;

        // Function object the adapter calls with a note's text; it shows the text in a dialog with
        // an OK button, and does nothing when the fragment has no activity.
        final class ShowNoteCallback extends Lambda implements Function1 {
            @Override
            public Object invoke(Object o) {
                // The generic entry point casts its argument and returns Unit, as Function1
                // requires.
                invoke((String) o);
                return Unit.INSTANCE;
            }

            public final void invoke(String it) {
                Intrinsics.checkNotNullParameter(it, "it");
                FragmentActivity activity = TripPageFragment.this.getActivity();
                if (activity != null) {
                    UtilsKt.createDialogBuilder(activity).setTitle(com.ydrive.driver.R.string.note).setMessage(it).setPositiveButton(com.ydrive.driver.R.string.ok, null).show();
                }
            }

            public ShowNoteCallback() {
                super(1);
            }
        }
        ShowNoteCallback showNote = new ShowNoteCallback();

        // Function object the adapter calls with a phone number and a name; it forwards them to
        // the view model's postPhoneInfo, so the presenter must be non-null when it runs.
        final class CallPhoneCallback extends Lambda implements Function3 {
            @Override
            public Object invoke(Object o, Object o1, Object o2) {
                invoke((String) o, (String) o1, (String) o2);
                return Unit.INSTANCE;
            }

            public final void invoke(String phone, String firstName, String lastName) {
                Intrinsics.checkNotNullParameter(phone, "phone");
                BaseViewModel presenter = TripPageFragment.this.getPresenter();
                Intrinsics.checkNotNull(presenter);
                ((ScheduleDetailViewModel) presenter).postPhoneInfo(phone, firstName, lastName);
            }

            public CallPhoneCallback() {
                super(3);
            }
        }

        CallPhoneCallback callPhone = new CallPhoneCallback();
        rvBookings.setAdapter(new TripPickupAdapter(enable, bookings, index, m, showNote, callPhone));

        Context context = rvBookings.getContext();
        // A fresh vertical LinearLayoutManager is set on each bind, built from the list's own
        // context.
        rvBookings.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Fetches the group's bookings from the view model in the same call and binds them.
     */
    public final void loadBookingsForGroup(String groupId, int index, Boolean enable) {
        BaseViewModel presenter = getPresenter();
        Intrinsics.checkNotNull(presenter);
        List<Book> bookings = ((ScheduleDetailViewModel) presenter).getGroupSchedule(groupId);
        bindBookings(index, bookings, enable);
    }

    @SuppressLint("SetTextI18n")
    public final void loadTripDetails(String tripId, int index, Boolean enable) {
        BaseViewModel presenter1 = this.getPresenter();
        Intrinsics.checkNotNull(presenter1);
        Trip trip = ((ScheduleDetailViewModel) presenter1).getTripById(tripId);
        if (trip != null) {
            // Position 0 shows where the route starts; any other position shows where it ends.
            String string = index == 0 ? trip.getRouteFromZoneName() : trip.getRouteToZoneName();
            boolean flag = string == null ? true : string.length() == 0;
            if (!flag) {
                // Names over 20 characters are cut to 20 and given an ellipsis; for example, a
                // 25-character name shows its first 20 characters plus three dots. Null or empty
                // names leave the view's text untouched.
                if (string.length() > 20) {
                    TextView tvZoneName = (TextView) this.findViewCached(ViewIds.tvZoneName);
                    tvZoneName.setText(Intrinsics.stringPlus(StringsKt.take(string, 20), "..."));
                } else {
                    TextView tvZoneName = (TextView) this.findViewCached(ViewIds.tvZoneName);
                    tvZoneName.setText(string);
                }
            }

            TextView tvSeat = (TextView) this.findViewCached(ViewIds.tvSeat);
            StringCompanionObject sCompanion = StringCompanionObject.INSTANCE;
            // Shows booked seats over total seats, for example 3/8.
            tvSeat.setText(String.format("%s/%s", Arrays.copyOf(new Object[] {trip.getBookedSeats(), trip.getSeats()}, 2)));

            TextView tvTime = (TextView) this.findViewCached(ViewIds.tvTime);
            tvTime.setText(this.formatDateLabel(trip.getStartTime(), trip.getTimezone()));
        }


        BaseViewModel presenter2 = getPresenter();
        Intrinsics.checkNotNull(presenter2);
        List<Book> bookings = ((ScheduleDetailViewModel) presenter2).getTripSchedule(tripId);
        bindBookings(index, bookings, enable);
    }

    /**
     * Stores the new mode and reads the arguments the same way onViewCreated does, but only group
     * pages are rebound here; a trip page keeps its current order until it is loaded again.
     */
    public final void setSortMode(int mode) {
        Bundle args = this.getArguments();
        int index = (args == null ? 0 : args.getInt("position", -1));

        Bundle args2 = this.getArguments();
        String groupId = (args2 == null ? null : args2.getString("groupId"));

        Bundle args3 = this.getArguments();
        Boolean enable = (args3 == null ? null : args3.getBoolean("showCall", false));

        boolean flag = groupId == null || groupId.length() == 0;
        this.sortMode = mode;
        if (!flag) {
            loadBookingsForGroup(groupId, index, enable);
        }

        return;
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    /**
     * Returns the cached view, or looks it up under the fragment's root view. A miss is not
     * cached, so a lookup before the view exists, or for an absent id, returns null and is retried
     * next time.
     */
    public View findViewCached(int viewId) {
        View view = viewCache.get(viewId);
        if (view == null) {
            View root = getView();
            view = root == null ? null : root.findViewById(viewId);
            if (view != null) {
                viewCache.put(viewId, view);
            }
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
