/*
 * Shows the driver's confirmed work as one sorted list with sticky headers, mixing bookings,
 * intercity trips and group bookings, and routes taps and cancel requests from it. onViewCreated
 * observes the view model's booking list, builds the list in initList, then requests the first
 * page. Each response goes through showTrips, which merges the three collections and passes them
 * to showBookings to sort and display. Event-bus subscribers react to booking, trip and
 * cancellation events by reloading, updating or removing adapter items, then refresh the
 * empty-state views. pendingBook remembers the item whose cancellation was last requested, so
 * later results know what to remove.
 */
package unnamed;

import androidx.appcompat.app.AlertDialog;
import com.ydrive.driver.R;
import kotlin.Unit;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralvalix.driver.ui.bookings.BooksActivity;
import com.ralvalix.driver.ui.delivery.DeliveryActivity;
import com.ralvalix.driver.ui.schedule_detail.ScheduleDetailActivity;
import com.ralvalix.driver.ui.trip_detail.TripDetailActivity;
import com.mivitra.lib.ui.TextView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

/**
 * Views are looked up through viewCache via getViewById. The cache is emptied in onDestroyView, so
 * lookups after a view is recreated find the new views.
 */
public final class ConfirmedTripsFragment extends BaseFragment<DriverMainViewModel> {

  /**
   * Sent with offset on every booking request; with offset 0 this asks for the first 20 entries.
   */
  public final int pageSize = 20;
  /**
   * Set once per view creation in onViewCreated. Together with shouldShowEmptyHint it decides
   * whether an empty list shows the hint image or the "no trip was found" text.
   */
  public boolean hasData;
  /**
   * Within this class, only the pull-to-refresh listener writes this field, setting it back to 0.
   */
  public int offset;
  /**
   * Set to true when the user pulls to refresh.
   */
  public boolean refreshing;
  /**
   * The item the driver last asked to cancel. It is removed from the adapter when a successful
   * cancellation result arrives (requestCancelBook, or event types 2 and 4). It is not cleared
   * afterwards.
   */
  public Object pendingBook;
  /**
   * Created in initList. Most event handlers dereference it directly, so they rely on
   * onViewCreated having run.
   */
  public TripListAdapter adapter;

  /**
   * No-argument constructor so the fragment can be provided by injection.
   */
  @Inject
  public ConfirmedTripsFragment() {
  }

  public final TripListAdapter getAdapter() {
    return adapter;
  }

  public final void setAdapter(TripListAdapter adapter) {
    this.adapter = adapter;
  }

  /**
   * Wires the adapter's two callbacks: a tap goes to openTrip and a cancel goes to
   * onItemCancelRequested. Each lambda returns Unit.INSTANCE because the adapter takes Kotlin
   * function types.
   */
  public final void initList() {
    final DriverMainViewModel driverViewModel = getViewModel();
    adapter = new TripListAdapter(driverViewModel,
      item -> {
        openTrip(item);
        return Unit.INSTANCE;
      },
      it -> {
        onItemCancelRequested(it);
        return Unit.INSTANCE;
      });
    // Stable ids let the RecyclerView keep item views matched across the notifyDataSetChanged
    // calls used throughout this class.
    adapter.setHasStableIds(true);
    ((RecyclerView) getViewById(R.id.rvMyTrips)).setAdapter(adapter);
    RecyclerView recyclerView = (RecyclerView) getViewById(R.id.rvMyTrips);
    FragmentActivity hostActivity = requireActivity();
    // Orientation 1 is vertical, and the list is not reversed.
    recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity, 1, false));
    // The sticky header decoration reads section headers from the same adapter, so it must be
    // created after the adapter.
    StickyHeaderDecoration headerDecoration = new StickyHeaderDecoration(adapter);
    ((RecyclerView) getViewById(R.id.rvMyTrips)).addItemDecoration(headerDecoration);
    // A vertical divider whose default drawable is replaced with the line divider resource below.
    DividerDecoration2 dividerDecoration = new DividerDecoration2(getActivity(), 1);
    Drawable drawable = UtilsKt.getDrawableRes(requireActivity(), com.ydrive.driver.R.drawable.line_divider_8);
    dividerDecoration.setDrawable(drawable);
    ((RecyclerView) getViewById(R.id.rvMyTrips)).addItemDecoration(dividerDecoration);
    // The header decoration caches headers. Every notification this class sends is
    // notifyDataSetChanged, which arrives here and drops stale headers before they are drawn.
    adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override
      public void onChanged() {
        super.onChanged();
        headerDecoration.invalidateHeaders();
      }
    });

    ((SwipeRefreshLayout) getViewById(R.id.swipeRefreshLayout)).setOnRefreshListener(() -> {
      // A pull restarts from the first page. Because the gesture leaves the spinner on, showTrips
      // clears the adapter before showing the reply.
      offset = 0;
      refreshing = true;
      ((SwipeRefreshLayout) getViewById(R.id.swipeRefreshLayout)).setColorSchemeResources(
        com.ydrive.driver.R.color.colorPrimary,
        com.ydrive.driver.R.color.colorPrimary,
        com.ydrive.driver.R.color.colorPrimary);
      loadTrips(true);
    });

    // Registered after the adapter exists, because the observer only applies the flag when the
    // adapter is non-null.
    observeCancellable();
  }

  /**
   * Routes by the pair's first element. A started Book opens the bookings screen, a delivery Book
   * opens the delivery screen, and any other Book opens trip detail for a result. A Trip without
   * bookings shows a toast; otherwise it opens schedule detail if not started, or the bookings
   * screen if started. A GroupBooking does the same by its id. Any other type is ignored.
   */
  public final void openTrip(Pair<? extends Object, Boolean> item) {
    if (item.getFirst() instanceof Book) {
      Book book1 = (Book) item.getFirst();
      if (book1.isStartTrip()) {
        Context context = requireContext();
        startActivity(BooksActivity.createIntent(context, book1.getBookId()));
      } else {
        if (book1.isDelivery()) {
          FragmentActivity fm = requireActivity();
          startActivity(
            DeliveryActivity.Companion.createIntent(fm, book1)
          );
        } else {
          TripDetailActivity.Companion companion = TripDetailActivity.Companion;
          Context context = requireContext();
          // Only this branch starts an activity for a result, with request code 103.
          startActivityForResult(companion.createIntent(context, book1.getBookId()), 103);
        }
      }
    } else if (item.getFirst() instanceof Trip) {
      Trip schedule = (Trip) item.getFirst();
      Collection<? extends Object> bookings = schedule.getBookings();
      // A null bookings collection is treated the same as an empty one and ends in the toast
      // below.
      if (!(bookings == null || bookings.isEmpty())) {
        if (schedule.isNotStarted()) {
          FragmentActivity fm = requireActivity();
          startActivity(
            ScheduleDetailActivity.Companion.createIntent(fm, schedule.getTripId(), 1, null)
          );
        } else {
          Context context = requireContext();
          startActivity(BooksActivity.createIntent(context, schedule.getTripId()));
        }
      } else {
        // getActivity is null when the fragment is detached, in which case the toast is skipped.
        FragmentActivity activity = getActivity();
        if (activity != null) {
          UtilsKt.showToastFromResource(activity, com.ydrive.driver.R.string.no_booking_assigned_trip, true);
        }
      }
    } else if (item.getFirst() instanceof GroupBooking) {
      GroupBooking schedule = (GroupBooking) item.getFirst();
      if (schedule.isStartTrip()) {
        Context context = requireContext();
        startActivity(BooksActivity.createIntent(context, schedule.getId()));
      } else {
        FragmentActivity fm = requireActivity();
        startActivity(
          ScheduleDetailActivity.Companion.createIntent(fm, null, 1, schedule.getId())
        );
      }
    }
  }

  /**
   * Each call registers a new lifecycle-bound observer on the LiveData returned by
   * callCheckCancelable. It is called from initList, cancel results 2 and 4, and onTripsRefreshed.
   * The result enables or disables the adapter's items.
   */
  public final void observeCancellable() {
    getViewModel().callCheckCancelable().observe(getViewLifecycleOwner(), it -> {
      boolean result = false;
      if (adapter != null) {
        if (it == null) {
          result = false;
        } else {
          // Boolean.TRUE.equals maps a null cancellable value to false without unboxing.
          result = Boolean.TRUE.equals(it.getCancellable());
        }
        adapter.setEnabled(result);
        adapter.notifyDataSetChanged();
      }
    });
  }

  /**
   * Turning the spinner on before reloading makes showTrips clear the adapter, even when the new
   * result is empty.
   */
  @Subscribe
  public final void onTripsChanged(TripsChangedEvent model) {
    ((SwipeRefreshLayout) getViewById(R.id.swipeRefreshLayout)).setRefreshing(true);
    loadTrips(true);
  }

  @Subscribe
  public final void onBookingsChanged(BookingsChangedEvent model) {
    ((SwipeRefreshLayout) getViewById(R.id.swipeRefreshLayout)).setRefreshing(true);
    loadTrips(true);
  }

  /**
   * Branches on the result type. Type 1 shows a blocking warning. Type 2 (canceled by the
   * customer) re-checks cancellability and removes pendingBook once its toast callback runs. Type
   * 3 (overtime) offers continue or call. Type 4 removes pendingBook at once. Type 5 reports the
   * cancel limit. Other types only refresh the empty state.
   */
  @Subscribe
  public final void onCancelBookingResult(BookingStatusEvent event) {
    switch (event.getType()) {
      case 1:
        showCancelWarning();
        break;
      case 2: {
        observeCancellable();
        FragmentActivity activity = getActivity();
        if (activity != null) {
          MainScreenHelpersKt.showToastMessage(activity, com.ydrive.driver.R.string.book_canceled_by_customer, 0, false,
            () -> {
              if (pendingBook != null) {
                adapter.removeItem(pendingBook);
                adapter.notifyDataSetChanged();
              }
              return Unit.INSTANCE;
            });
        }
        break;
      }
      case 3: {
        getViewModel().hideLoading();
        FragmentActivity activity = getActivity();
        if (activity != null) {
          MainScreenHelpersKt.showDialogWithConfig(activity, com.ydrive.driver.R.string.book_canceled_overtime,
            com.ydrive.driver.R.string.continue_ride,
            com.ydrive.driver.R.string.call,
            () -> {
              // The dialog's action callback leads to the help centre or the support phone.
              contactSupport();
              return Unit.INSTANCE;
            });
        }
        break;
      }
      case 4:
        getViewModel().hideLoading();
        observeCancellable();
        if (pendingBook != null) {
          adapter.removeItem(pendingBook);
          adapter.notifyDataSetChanged();
        }
        break;
      case 5: {
        FragmentActivity activity = getActivity();
        if (activity != null) {
          MainScreenHelpersKt.showToastMessage(activity, com.ydrive.driver.R.string.book_cancel_reached_limit, 0, false, null);
        }
        break;
      }
    }
    // Runs for every type, including unmatched ones, so the empty views follow any removal above.
    updateEmptyState();
  }

  /**
   * If a help centre exists, its URL opens in a custom tab and the method returns. Only otherwise
   * is the support phone called.
   */
  public final void contactSupport() {
    String phone = getViewModel().getSupportPhone();
    if (getViewModel().hasHelpCentre()) {
      String helpCentreUrl = getViewModel().getHelpCentreUrl();
      String title = getString(com.ydrive.driver.R.string.help_centre);
      UiHelperKt.openCustomTab(requireContext(), helpCentreUrl);
      return;
    }
    startCall(phone, false, false);
  }

  /**
   * Dispatches on the book's updateStatus. Statuses -2, -1 and 4 reload the whole list with the
   * spinner shown. Statuses 1 and 3 replace the single item in place. Status 2 may show a wallet
   * snackbar, then either re-inserts the item or reloads. Other values only refresh the empty
   * state.
   */
  @Subscribe
  public final void onBookUpdated(BookUpdatedEvent event) {
    Book book = event.getBook();
    int updateStatus = book.getUpdateStatus();
    switch (updateStatus) {
      case -2:
      case -1:
        getViewModel().hideLoading();
        ((SwipeRefreshLayout) getViewById(R.id.swipeRefreshLayout)).setRefreshing(true);
        loadTrips(true);
        break;
      case 1:
        getViewModel().hideLoading();
        adapter.updateItem(book);
        adapter.notifyDataSetChanged();
        break;
      case 2:
        Integer paymentType = book.getPaymentType();
        // paymentType is a boxed Integer. The null check must come first, because the ==
        // comparisons with int literals unbox it.
        if (paymentType != null && (paymentType == 13 || paymentType == 20)) {
          FragmentActivity activity = getActivity();
          if (activity != null) {
            UtilsKt.showSnackbarFromResource(activity, com.ydrive.driver.R.string.wallet_job_selected, true);
          }
        }
        if (book.isAssignedJob()) {
          // Removing before adding keeps a single entry for this book, carrying the updated data.
          adapter.removeItem(book);
          adapter.addItem(book);
          adapter.notifyDataSetChanged();
        } else {
          ((SwipeRefreshLayout) getViewById(R.id.swipeRefreshLayout)).setRefreshing(true);
          loadTrips(true);
        }
        break;
      case 3:
        getViewModel().hideLoading();
        adapter.updateItem(book);
        adapter.notifyDataSetChanged();
        break;
      case 4:
        getViewModel().hideLoading();
        ((SwipeRefreshLayout) getViewById(R.id.swipeRefreshLayout)).setRefreshing(true);
        loadTrips(true);
        break;
    }
    updateEmptyState();
  }

  /**
   * Reloads with the loading flag off while still showing the swipe spinner.
   */
  @Subscribe
  public final void onDataChangedSilently(DeliveryCompletedEvent model) {
    ((SwipeRefreshLayout) getViewById(R.id.swipeRefreshLayout)).setRefreshing(true);
    loadTrips(false);
  }

  /**
   * Reloads without the spinner and hides both empty-state views right away, before the response
   * arrives.
   */
  @Subscribe
  public final void onIntercityTripUpdated(Trip model) {
    loadTrips(true);

    TextView tvNoMyTrips = (TextView) getViewById(R.id.tvNoMyTrips);
    UtilsKt.hideView(tvNoMyTrips);
    AppCompatImageView imvNoConfirmed = (AppCompatImageView) getViewById(R.id.imvNoConfirmed);
    UtilsKt.hideView(imvNoConfirmed);
  }

  @Subscribe
  public final void onReloadRequested(ReloadEvent event) {
    // When the fragment is not attached, getView is null and getViewById would return null, so the
    // reload is skipped.
    if (isAdded()) {
      ((SwipeRefreshLayout) getViewById(R.id.swipeRefreshLayout)).setRefreshing(true);
      loadTrips(true);
    }
  }

  /**
   * Besides reloading quietly, this re-queries whether items may be cancelled.
   */
  @Subscribe
  public final void onTripsRefreshed(TripsRefreshEvent event) {
    ((SwipeRefreshLayout) getViewById(R.id.swipeRefreshLayout)).setRefreshing(true);
    loadTrips(false);
    observeCancellable();
  }

  /**
   * With items, both empty views are hidden. With none, the text is shown. The image is shown only
   * when the hint applies and a current trip existed; otherwise the text is switched to the "no
   * trip was found" string.
   */
  public final void updateEmptyState() {
    if (!adapter.isEmpty()) {
      TextView tvNoMyTrips = (TextView) getViewById(R.id.tvNoMyTrips);
      UtilsKt.hideView(tvNoMyTrips);
      AppCompatImageView imvNoConfirmed = (AppCompatImageView) getViewById(R.id.imvNoConfirmed);
      UtilsKt.hideView(imvNoConfirmed);
    } else {
      TextView tvNoMyTrips = (TextView) getViewById(R.id.tvNoMyTrips);
      UtilsKt.showView(tvNoMyTrips);
      if (getViewModel().shouldShowEmptyHint() && hasData) {
        AppCompatImageView imvNoConfirmed = (AppCompatImageView) getViewById(R.id.imvNoConfirmed);
        UtilsKt.showView(imvNoConfirmed);
      } else {
        ((TextView) getViewById(R.id.tvNoMyTrips)).setText(getString(com.ydrive.driver.R.string.no_trip_was_found));
      }
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Does nothing when detached. setCancelable(false) stops back presses and outside taps from
   * dismissing the dialog.
   */
  public final void showCancelWarning() {
    FragmentActivity activity = getActivity();
    if (activity == null) {
      return;
    }
    View view = getLayoutInflater().inflate(com.ydrive.driver.R.layout.dialog_cancel_warning, null);
    AlertDialog.Builder builder = UtilsKt.createDialogBuilder(activity);
    builder.setCancelable(false);
    builder.setView(view);
    builder.show();
  }

  /**
   * A true second flag asks for confirmation first, then records pendingBook and sends the cancel
   * request. That branch casts the item to Book without a check, so the adapter must only flag
   * Book items. A false flag starts the fee-checking flow, for Book items only.
   */
  public final void onItemCancelRequested(Pair<? extends Object, Boolean> itemWithFlag) {
    adapter.notifyDataSetChanged();
    if (itemWithFlag.getSecond().booleanValue()) {
      FragmentActivity activity = getActivity();
      if (activity != null) {
        MainScreenHelpersKt.showDialogWithConfig(activity, com.ydrive.driver.R.string.confirm_cancel_trip,
          com.ydrive.driver.R.string.keep_trip,
          com.ydrive.driver.R.string.cancel_this_trip,
          () -> {
            pendingBook = itemWithFlag.getFirst();
            requestCancelBook(((Book) itemWithFlag.getFirst()).getBookId());
            return Unit.INSTANCE;
          });
      }
    } else {
      if (itemWithFlag.getFirst() instanceof Book) {
        pendingBook = itemWithFlag.getFirst();
        startCancelFlow(((Book) itemWithFlag.getFirst()).getBookId());
      }
    }
  }

  /**
   * Looks the book up by id and stops if it is not found. If reservations may be cancelled, it
   * asks for a cancellation fee. With no fee it shows the plain confirmation; with a fee it
   * formats the value, for example "12.5" with the reply's currency code, into the fee message.
   * Confirming that message runs ConfirmCancelWithFee.
   */
  public final void startCancelFlow(final String bookId) {
    DriverMainViewModel viewModel = getViewModel();
    Book book = viewModel == null ? null : viewModel.findBook(bookId);
    if (book == null) {
      return;
    }
    if (getViewModel().canCancelReservation(book.isReservation())) {
      getViewModel().checkCancelAmount(book).observe(getViewLifecycleOwner(), it -> {
        // The checks run in order: no reply, no charge, null value, then empty value. Any of them
        // means there is no fee to show.
        if (it == null || !it.getCharge() || it.getValue() == null || it.getValue().length() == 0) {
          showCancelConfirmation(book);
        } else {
          // parseDouble throws on a non-numeric value, so the reply's value must be a plain number
          // string.
          double dAmount = Double.parseDouble(it.getValue());
          String fare = CurrencyFormatter.INSTANCE.formatCurrency(it.getCurrencyISO(), dAmount);
          String message = getString(com.ydrive.driver.R.string.confirm_driver_cancel_with_fee, fare);

          FragmentActivity activity = getActivity();
          if (activity != null) {
            MainScreenHelpersKt.showConfirmation(
              activity,
              message,
              new ConfirmCancelWithFee(this, bookId, book));
          }
        }
      });
    } else {
      showCancelConfirmation(book);
    }
  }

  /**
   * Picks the confirmation text; either way, confirming sends the on-the-way distance with the
   * book's pricing type.
   */
  public final void showCancelConfirmation(final Book book) {
    final String bookId = book.getBookId();
    if (book.isDelivery()) {
      FragmentActivity activity = getActivity();
      if (activity != null) {
        String message = getString(com.ydrive.driver.R.string.confirm_cancel_job);
        MainScreenHelpersKt.showConfirmation(
          activity,
          message,
          () -> {
            getViewModel().sendOtwDistance(bookId, book.getPricingType());
            return Unit.INSTANCE;
          });
      }
    } else {
      // Without a pickup time and with a pricing type other than 1, a without-driver account gets
      // the wod message. For example, pickUpTime null, pricingType 2 and isWithoutDriver true
      // choose confirm_cancel_booking_wod. Every other combination uses confirm_cancel_booking.
      String message = "";
      if (book.getPickUpTime() != null)
        message = getString(com.ydrive.driver.R.string.confirm_cancel_booking);
      else if (book.getPricingType() != 1)
        message = getViewModel().isWithoutDriver() ? getString(com.ydrive.driver.R.string.confirm_cancel_booking_wod) : getString(com.ydrive.driver.R.string.confirm_cancel_booking);
      else
        message = getString(com.ydrive.driver.R.string.confirm_cancel_booking);

      FragmentActivity activity = getActivity();
      if (activity != null) {
        MainScreenHelpersKt.showConfirmation(
          activity,
          message,
          () -> {
            getViewModel().sendOtwDistance(bookId, book.getPricingType());
            return Unit.INSTANCE;
          });
      }
    }
  }

  /**
   * Observes the reply for this booking. Code 1 with a pending item removes it, posts a
   * RefreshEvent and updates the empty state. Code 0 shows the overtime toast. A null or other
   * code does nothing. The reply itself is assumed non-null.
   */
  public final void requestCancelBook(String bookId) {
    getViewModel()
      .getTripDetail(bookId)
      .observe(getViewLifecycleOwner(), it -> {
        Integer code = it.getCode();
        // The null check runs before code != 1 unboxes the value.
        if (code == null || code != 1) {
          if (code != null && code == 0) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
              MainScreenHelpersKt.showToastMessage(activity, com.ydrive.driver.R.string.error_cancel_trip_overtime, 0, false, null);
            }
          }
        } else if (pendingBook != null) {
          adapter.removeItem(pendingBook);
          adapter.notifyDataSetChanged();
          getEventBus().post(new RefreshEvent());
          updateEmptyState();
        }
      });
  }

  /**
   * A visible spinner marks a full reload, so the old items are cleared before the spinner is
   * stopped.
   */
  public final void showTrips(TripsResponse scheduleResult) {
    if (((SwipeRefreshLayout) getViewById(R.id.swipeRefreshLayout)).isRefreshing()) {
      adapter.clear();
    }
    ((SwipeRefreshLayout) getViewById(R.id.swipeRefreshLayout)).setRefreshing(false);
    TextView tvNoMyTrips = (TextView) getViewById(R.id.tvNoMyTrips);
    if (scheduleResult != null && !scheduleResult.isEmpty()) {
      UtilsKt.hideView(tvNoMyTrips);
      AppCompatImageView imvNoConfirmed = (AppCompatImageView) getViewById(R.id.imvNoConfirmed);
      UtilsKt.hideView(imvNoConfirmed);

      ArrayList<Object> data = new ArrayList<>();
      // Reservations, then intercity trips, then group bookings are appended, skipping null or
      // empty parts. Ties in the later sort keep this order.
      Collection<? extends Object> booksMap = scheduleResult.getBookReservation();
      if (!(booksMap == null || booksMap.isEmpty())) {
        data.addAll(scheduleResult.getBookReservation());
      }

      Collection<? extends Object> schedules = scheduleResult.getIntercityTrip();
      if (!(schedules == null || schedules.isEmpty())) {
        data.addAll(scheduleResult.getIntercityTrip());
      }

      Collection<? extends Object> scheduleGroupBookings = scheduleResult.getGroupBookings();
      if (!(scheduleGroupBookings == null || scheduleGroupBookings.isEmpty())) {
        data.addAll(scheduleResult.getGroupBookings());
      }

      // If all three parts are empty although the result is not, showBookings leaves the current
      // items in place.
      showBookings(data);
    } else {
      UtilsKt.showView(tvNoMyTrips);
      AppCompatImageView imvNoConfirmed = (AppCompatImageView) getViewById(R.id.imvNoConfirmed);
      UtilsKt.showView(imvNoConfirmed);
      if (!(getViewModel().shouldShowEmptyHint() && hasData)) {
        ((TextView) getViewById(R.id.tvNoMyTrips)).setText(getString(com.ydrive.driver.R.string.no_trip_was_found));
      }
      // An empty result also posts an amount of zero on the bus, and the text keeps its hint
      // unless the hint applies and a current trip existed.
      getEventBus().post(new AmountEvent(0));
    }
  }

  public final void loadTripsSilently() {
    // The loading flag is passed as false.
    loadTrips(false);
  }

  public final void loadTrips(boolean loading) {
    // Only issues the request; the reply arrives through getBookingList, which onViewCreated
    // routes to showTrips.
    getViewModel().getBooking(pageSize, offset, loading);
  }

  /**
   * An empty list changes nothing. Otherwise the list is shown and its contents are replaced with
   * a copy sorted by TripComparator.
   */
  public final void showBookings(List<? extends Object> sortedBookings) {
    if (!sortedBookings.isEmpty()) {
      RecyclerView rvMyTrips = (RecyclerView) getViewById(R.id.rvMyTrips);
      UtilsKt.showView(rvMyTrips);
      adapter.clear();
      adapter.addItems(CollectionsKt.sortedWith(sortedBookings, new TripComparator<>()));
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public int getLayoutId() {
    return com.ydrive.driver.R.layout.my_trips_frag;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Evaluated once per view creation: it needs a current trip whose hash code is not zero.
    hasData = getViewModel().getCurrentTrip() != null && Objects.hashCode(getViewModel().getCurrentTrip()) != 0;
    // Registered before initList. LiveData delivers only once the view lifecycle is started, which
    // comes after this method, so the adapter already exists.
    getViewModel().getBookingList().observe(getViewLifecycleOwner(), it -> {
      showTrips(it);
    });
    this.initList();
    // The first page is requested with the loading flag off.
    loadTripsSilently();
  }

  @SuppressLint("NotifyDataSetChanged")
  @Override
  public void onResume() {
    super.onResume();
    // startRefresh here and stopRefresh in onPause bracket the adapter's refreshing to the resumed
    // state.
    adapter.notifyDataSetChanged();
    adapter.startRefresh();
    boolean enabled = getViewModel() != null && getViewModel().isFeatureEnabled();
    // A full reload with the spinner happens on resume only when the view model's feature flag is
    // set.
    if (enabled) {
      ((SwipeRefreshLayout) getViewById(R.id.swipeRefreshLayout)).setRefreshing(true);
      loadTrips(true);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    adapter.stopRefresh();
  }

  public void clearViews() {
    // Empties the lookup cache so getViewById does not return views from a destroyed hierarchy.
    this.viewCache.clear();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing after the view is destroyed means the next view's lookups start fresh.
    clearViews();
  }

  /**
   * Maps view ids to views found in the current fragment view.
   */
  public Map<Integer, View> viewCache = new LinkedHashMap<>();

  /**
   * A cached view is returned directly. On a miss it searches the current root and caches the view
   * if found. It returns null when there is no root or no such id, and nothing is cached in that
   * case. Callers cast and use the result without a null check.
   */
  public View getViewById(int id) {
    Map<Integer, View> viewCache = this.viewCache;
    View view = viewCache.get(id);
    if (view == null) {
      View view1 = getView();
      if (view1 == null) {
        view = null;
      } else {
        view = view1.findViewById(id);
        if (view == null) {
          return null;
        }
        viewCache.put(id, view);
      }
    }
    return view;
  }
}
