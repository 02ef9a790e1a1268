/*
 * Shows a driver's bookings as one tab per booking, or per delivery recipient, and puts a detail,
 * payment or completion screen into the bookFrame container when a tab is picked. setupTabs does
 * most of the work: it picks a book list from the view model, splits multi-recipient deliveries
 * into single-recipient copies, rebuilds the tab strip through addTabs, wires tab selection to
 * showBookFragment and createBookFragment, and restores the earlier selection after layout. Book
 * updates arrive from loadBook through onBookLoaded and handleBookUpdate, or as bus events in
 * onBookEvent. Every view lookup goes through getCachedView, whose cache is emptied in
 * onDestroyView.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;
import kotlin.text.StringsKt;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.ralvalix.driver.ui.main.MainActivity;
import com.squareup.otto.Subscribe;
import com.ydrive.driver.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public final class BookListFragment extends BaseFragment<BooksViewModel> {
    /**
     * Completion data set from outside. For a status 5 or 6 book, createBookFragment shows the
     * completed screen only when this model's book id matches that book's id, ignoring case.
     */
    public PaymentCompletedDoneFragment.CompleteModel bookInfo;
    /**
     * Used during tab restore as a recipient order value, not a tab position: the tab whose book
     * has a recipient with this order is selected.
     */
    public Integer selectedIndex;

    /**
     * Book to reselect after the tabs are rebuilt. It also narrows the recipient-order match, and
     * it is used alone when selectedIndex is null.
     */
    public String selectedBookId;

    /**
     * Empty public constructor, so the injection framework can build the fragment and the platform
     * can recreate it.
     */
    @Inject
    public BookListFragment() {
    }

    public final void setBookInfo(PaymentCompletedDoneFragment.CompleteModel bookInfo) {
        this.bookInfo = bookInfo;
    }

    /**
     * Builds one custom tab view per book, in list order, and appends it to pagerTabs, so callers
     * must remove the old tabs first. InflateParams is suppressed because the view is inflated
     * without a parent and is given layout params by hand.
     */
    @SuppressLint("InflateParams")
    public final void addTabs(final List<Book> books) {
        Iterator iterator = CollectionsKt.withIndex((Iterable)books).iterator();
        IndexedValue item;
        View view;
        int idx;
        String tabNumber;
        String name;

        while(iterator.hasNext()) {
            item = (IndexedValue)iterator.next();
            Book book = (Book)item.component2();
            idx = item.component1();

            view = this.getLayoutInflater().inflate(R.layout.book_tab_custom, (ViewGroup)null, false);
            Drawable bgResource;
            // Books with status 4, 14 or 5 get the red number background. Every other status gets
            // the green one.
            if (!ArrayUtils.contains(new Integer[]{4, 14, 5}, book.getStatus())) {
                Context requireContext = this.requireContext();

                bgResource = UtilsKt.getDrawableRes(requireContext, R.drawable.book_green_selector);
            } else {
                Context requireContext = this.requireContext();

                bgResource = UtilsKt.getDrawableRes(requireContext, R.drawable.book_red_selector);
            }

            ((AppCompatTextView)view.findViewById(ViewIds.tv_number)).setBackground(bgResource);

            // -2 is WRAP_CONTENT for both sides. It is set because inflating with a null parent
            // leaves the view without layout params.
            view.setLayoutParams(new ViewGroup.LayoutParams(-2,-2));
            // Number rules: intercity or group-manifest books show pickup order plus one at status
            // 3, and drop-off order plus one otherwise, with a missing order counted as 0 (shown
            // as 1). Other delivery books show list position plus one. All remaining books get no
            // number. Example: pickUpOrder 2 at status 3 shows 3.
            tabNumber = null;
            if (!book.isIntercity() && !book.isGroupManifest()) {
                if (book.isDelivery()) {
                    tabNumber = String.valueOf(idx + 1);
                }
            } else if (book.getStatus() == 3) {
                Integer pickUpOrder = book.getPickUpOrder();
                tabNumber = String.valueOf((pickUpOrder != null ? pickUpOrder.intValue() : 0) + 1);
            } else {
                Integer dropOffOrder = book.getDropOffOrder();
                tabNumber = String.valueOf((dropOffOrder != null ? dropOffOrder.intValue() : 0) + 1);
            }

            if(book.isDelivery()) {
                DeliveryOrder.DeliveryParty
                        party = null;
                // Taking the first recipient throws on an empty list. The catch turns that into no
                // recipient, so the tab title becomes null.
                try {
                  DeliveryOrder  deliveryInfo = book.getDeliveryInfo();
                    if (deliveryInfo != null) {
                        ArrayList<DeliveryOrder.DeliveryParty>
                                recipients = deliveryInfo.getRecipients();
                        if (recipients != null) {
                            party = recipients.get(0);
                        }

                    }
                } catch (final Throwable ignored) {
                }
                name = (party == null) ? null: party.getName();
            }  else {
                // Non-delivery tabs show the passenger name, or the no_name string when that name
                // is null or empty.
                CharSequence psgName = (CharSequence)book.getPsgName();
                boolean noName;
                if (psgName != null && psgName.length() != 0) {
                    noName = false;
                } else {
                    noName = true;
                }

                 name = (String)(noName ? this.getString(R.string.no_name) : book.getPsgName());
            }

            ((AppCompatTextView)view.findViewById(ViewIds.tvTitle)).setText(name);

            // A null number hides the badge instead of leaving it empty.
            if (tabNumber != null) {
                ((AppCompatTextView)view.findViewById(ViewIds.tv_number)).setText((CharSequence)tabNumber);
            } else {
                View numberView = view.findViewById(ViewIds.tv_number);
                Intrinsics.checkNotNullExpressionValue(numberView, "view.tv_number");
                UtilsKt.hideView(((AppCompatTextView)numberView));
            }

            TabLayout.Tab tab = ((TabLayout)this.getCachedView(ViewIds.pagerTabs)).newTab().setCustomView(view);
            Intrinsics.checkNotNullExpressionValue(tab, "pagerTabs.newTab().setCustomView(view)");
            ((TabLayout)this.getCachedView(ViewIds.pagerTabs)).addTab(tab);
        }

        // Treats the tab layout's first child as the row holding the tab views. When it is a
        // LinearLayout, it draws a 2 by 1 pixel divider in the window background colour between
        // tabs only (show-dividers value 2 is middle), with 10 pixels of padding.
        view = ((TabLayout)this.getCachedView(ViewIds.pagerTabs)).getChildAt(0);
        Intrinsics.checkNotNullExpressionValue(view, "pagerTabs.getChildAt(0)");
        if (view instanceof LinearLayout) {
            LinearLayout layout = (LinearLayout)view;
            layout.setShowDividers(2);
            GradientDrawable divider = new GradientDrawable();
            Context requireContext = this.requireContext();
            Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
            int colorValue = UtilsKt.getColorRes(requireContext, R.color.windowBackground);
            divider.setColor(colorValue);
            divider.setSize(2, 1);
            layout.setDividerPadding(10);
            layout.setDividerDrawable((Drawable)divider);
        }
    }

    /**
     * Returns true only when the child in bookFrame is a BaseFragment that consumed the back press
     * itself. Otherwise the caller handles it.
     */
    @Override
    public boolean onBackPressed() {
        boolean handled;
        found: {
            handled = true;
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.bookFrame);
            if (fragment instanceof BaseFragment) {
                if (((BaseFragment)fragment).onBackPressed()) {
                    break found;
                }
            }

            handled = false;
        }

        return handled;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tabs are built only once the view exists, because setupTabs reaches pagerTabs through
        // getCachedView, which returns null without a root view.
        this.setupTabs();
    }

    /**
     * Shows the loading state, then observes the view model's result for bookId with this fragment
     * as lifecycle owner. Each emitted response goes to onBookLoaded, which also clears dialogs.
     */
    public final void loadBook(String bookId) {
        ((BooksViewModel)this.getViewModel()).showLoading();
        BooksViewModel booksViewModel = (BooksViewModel)this.getViewModel();
        booksViewModel.showDropError(bookId).observe(this, (bookInfoResponse) ->  {
            onBookLoaded(this, bookInfoResponse);

        });

    }

    public final String getSelectedBookId() {
        return this.selectedBookId;
    }

    /**
     * Picks the screen for books[i]. Statuses 5 and 6 lead to the completed screen when bookInfo
     * matches the book, and to payment without a recipient otherwise. Other statuses look at the
     * first delivery recipient: a recipient with status 16 leads to payment for that recipient,
     * and anything else leads to the detail screen. The book id must be non-null on every path, or
     * the null checks throw.
     */
    public final Fragment createBookFragment(int i, List<Book> books) {
        Fragment fragment;
        Book book = (Book)books.get(i);
        int status = book.getStatus();
        Integer order = null;
        if (status != 5 && status != 6) {
            DeliveryOrder.DeliveryParty recipient = null;
            try {
                DeliveryOrder
                        deliveryInfo = book.getDeliveryInfo();

                if (deliveryInfo != null) {
                    ArrayList<DeliveryOrder.DeliveryParty>
                            recipients = deliveryInfo.getRecipients();
                    if (recipients != null) {
                        recipient = recipients.get(0);
                    }

                }
            } catch (final Throwable ignored) {
            }
            Integer statusInt;
            // A missing recipient or a null recipient status counts as not 16, so such books fall
            // through to the detail screen.
            boolean deliveryComplete = recipient != null && (statusInt = recipient.getStatusInt()) != null && statusInt.intValue() == 16;
            if (deliveryComplete) {
                String bookId = book.getBookId();

                PaymentFragment.Companion paymentCompanion = PaymentFragment.Companion;
                    Intrinsics.checkNotNull(bookId);
                fragment = paymentCompanion.newInstance(bookId, recipient, books.size());
            } else {
                String bookNo = book.getBookId();

                  BookDetailFragment2.Companion detailCompanion = BookDetailFragment2.Companion;
                    Intrinsics.checkNotNull(bookNo);
                String tripId = book.getTripId();
                    // Detail number: delivery books use the recipient's order unchanged, or i plus
                    // one when there is no order. Other books use pickup order (status 3) or
                    // drop-off order, plus one, with null counted as 0. Example: drop-off order 4
                    // gives 5, and a delivery at i 0 without a recipient gives 1.
                    int number;
                if (book.isDelivery()) {
                    if (recipient != null) {
                      order = recipient.getOrder();
                    }
                    number = order == null ? i + 1 : order.intValue();
                } else {
                    int num = 0;
                    if (book.getStatus() == 3) {
                        Integer pickUpOrder = book.getPickUpOrder();
                        if (pickUpOrder != null) {
                            num = pickUpOrder;
                        }
                    } else {
                        Integer dropOffOrder = book.getDropOffOrder();
                        if (dropOffOrder != null) {
                            num = dropOffOrder;
                        }
                    }

                    number = num + 1;
                }

                fragment = detailCompanion.newInstance(bookNo, tripId, number, recipient);
            }
        } else {
            PaymentCompletedDoneFragment.CompleteModel completeModel = this.bookInfo;
            // Ids are compared ignoring case, and a null bookInfo never matches a book.
            if (StringsKt.equals(completeModel != null ? completeModel.getBookId() : null, book.getBookId(), true)) {
                fragment = PaymentCompletedDoneFragment.Companion.newInstance(this.bookInfo);
            } else {

              PaymentFragment.Companion paymentCompanion = PaymentFragment.Companion;
                String bookId = book.getBookId();
                Intrinsics.checkNotNull(bookId);
                fragment = paymentCompanion.newInstance(bookId, null, books.size());
            }
        }

        return fragment;
    }

    public final Integer getSelectedIndex() {
        return this.selectedIndex;
    }

    public final void setSelectedIndex(Integer selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Acts only when the view model accepts the update. A trip start rebuilds all tabs. A
     * reservation is marked with update status 2, posted on the bus as a BookUpdatedEvent, and
     * given a reminder at the view model's interval in minutes. Other accepted updates change
     * nothing here.
     */
    public final void handleBookUpdate( Book book) {
        BooksViewModel viewModel = (BooksViewModel)this.getViewModel();

        if (viewModel.canUpdateBook(book)) {
            if (book.isStartTrip()) {
                this.setupTabs();
            } else if (book.isReservation()) {
                book.setUpdateStatus(2);
                this.getBus().post(new BookUpdatedEvent(book));
                NotificationHandler notificationHandler = NotificationHandler.INSTANCE;
                Context context = this.requireContext();
                Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                BooksViewModel booksViewModel = (BooksViewModel)this.getViewModel();

                notificationHandler.scheduleBookReminder(context, booksViewModel.getReminderIntervalMinutes(), book);
            }

        }
    }

    /**
     * Rebuilds the tab strip from current data. It must run after the view exists, since every
     * pagerTabs access goes through getCachedView.
     */
    public final void setupTabs() {
        BooksViewModel bookVM = (BooksViewModel)this.getViewModel();
        Trip activeTrip = bookVM.getActiveTrip();
        // A completed active trip is only closed in the view model, and no tabs are built.
        if (activeTrip != null && activeTrip.isComplete()) {
            BooksViewModel tripViewModel = (BooksViewModel)this.getViewModel();
            String tripId = activeTrip.getTripId();
            Intrinsics.checkNotNull(tripId);

            tripViewModel.completeTrip(tripId);
        } else {
            BooksViewModel settingsViewModel = (BooksViewModel)this.getViewModel();

            GroupBooking driverSettings = settingsViewModel.getDriverSettings();

            // Book source, in priority order: the group settings' books, then the active trip's
            // books for its status, then all books.
            List<Book> booksByStatus = null;
            if(driverSettings != null){
                booksByStatus = driverSettings.getBooksByStatus();
            }else if(activeTrip != null) {
                booksByStatus = ((BooksViewModel) getViewModel()).getBooksByStatus(activeTrip.getTripId(), activeTrip.getStatus_2());
            }else {
                booksByStatus = ((BooksViewModel) getViewModel()).getAllBooks();
            }

            // books is the list that the tabs and the selection listener use. It is rearranged
            // below when deliveries are split.
            ArrayList books = new ArrayList();
            books.addAll(booksByStatus);


            String id;
            // With nothing to show, the group is synced if there is one, the active trip is
            // completed if there is one, and a fresh main activity replaces this screen, which is
            // finished.
            if (books.isEmpty()) {
                if (driverSettings != null){
                    BooksViewModel groupViewModel = (BooksViewModel)this.getViewModel();
                    id = driverSettings.getId();
                    Intrinsics.checkNotNull(id);
                    groupViewModel.syncGroup(id);
                }

                if (activeTrip != null) {
                    BooksViewModel tripViewModel = (BooksViewModel)this.getViewModel();
                    String tripId = activeTrip.getTripId();
                    Intrinsics.checkNotNull(tripId);

                    tripViewModel.completeTrip(tripId);
                }

                FragmentActivity activity1 = this.getActivity();
                if (activity1 != null) {
                    activity1.startActivity(MainActivity.Companion.newIntent(getActivity(), Boolean.FALSE, false));
                    activity1.finish();
                }
            } else {
                // tabBooks is a separate snapshot, so books can be edited while tabBooks is
                // iterated.
                ArrayList tabBooks = new ArrayList();
                // Set when some book has more than one recipient and its delivery is not yet at
                // the last recipient. It keeps the tab strip visible even with a single tab.
                boolean hasMultiDelivered = false;
                Book book = null;

                tabBooks.addAll(books);
                if (!tabBooks.isEmpty()) {
                    Iterator multiIterator = tabBooks.iterator();

                    while(multiIterator.hasNext()) {
                        Book item = (Book)multiIterator.next();
                        int tabsSize = 0;
                        DeliveryOrder
                                deliveryInfo = item.getDeliveryInfo();
                        Collection
                                 recipients = null;
                            if(deliveryInfo != null){
                                recipients = deliveryInfo.getRecipients();
                            }

                          if (recipients !=null){
                              tabsSize = recipients.size();
                          }
                        if (tabsSize > 1) {
                            DeliveryOrder
                                    deliveryInfo2 = item.getDeliveryInfo();

                            boolean hasPendingRecipients;
                            if (deliveryInfo2 == null || deliveryInfo2.isLastRecipient()) {
                                hasPendingRecipients = false;
                            } else {
                                hasPendingRecipients = true;
                            }

                            if (hasPendingRecipients) {
                                hasMultiDelivered = true;
                                break;
                            }
                        }
                    }
                }


                // Splitting runs only when at least one book is a delivery. book records the first
                // such book but serves only as that flag.
                if (!tabBooks.isEmpty()) {
                    Iterator deliveryIterator = tabBooks.iterator();

                    while(deliveryIterator.hasNext()) {
                        Book item = (Book)deliveryIterator.next();
                        if (item.isDelivery()) {
                            book = item;
                            break;
                        }
                    }
                }

                // Split delivery bookings with several recipients into one tab per recipient.
                if (book != null) {
                    // For each book, completed recipients are removed in place first. A book still
                    // holding more than one recipient is taken out of books and replaced by
                    // copies, each with exactly one recipient, appended at the end. Example: books
                    // [A, B] where A keeps three recipients becomes [B, A1, A2, A3].
                    Iterator bookIterator = tabBooks.iterator();

                    while(bookIterator.hasNext()) {
                        Book item = (Book)bookIterator.next();
                        DeliveryOrder
                                deliveryInfo = item.getDeliveryInfo();
                        if (deliveryInfo != null) {
                            deliveryInfo.removeCompleted();
                        }

                        DeliveryOrder
                                   deliveryInfo2 = item.getDeliveryInfo();
                        int size = deliveryInfo2 == null ? 0 : deliveryInfo2.getSize();
                        if (size > 1) {
                            books.remove(item);
                            DeliveryOrder
                                    deliveryInfo3 = item.getDeliveryInfo();
                            Iterable recipients = deliveryInfo3.getRecipients();
                            // When the recipient list is null, the book stays removed and gets no
                            // copies.
                            if (recipients == null) {
                                continue;
                            }
                            Iterator recipientIterator = recipients.iterator();
                            while(recipientIterator.hasNext()) {
                                Object next = recipientIterator.next();
                                DeliveryOrder.DeliveryParty recipient = (DeliveryOrder.DeliveryParty)next;
                                // Each recipient gets its own copy from deepCopy. The copy's
                                // recipient list is cleared and then filled with only that
                                // recipient.
                                Book modifiedBook = (Book)DeviceUtils.INSTANCE.deepCopy(item);

                               if (modifiedBook !=null){
                                   DeliveryOrder
                                    deliveryInfo21 = modifiedBook.getDeliveryInfo();
                                   if (deliveryInfo21 !=null){
                                       ArrayList<DeliveryOrder.DeliveryParty>
                                               r2 = deliveryInfo21.getRecipients();
                                       if (r2 != null){
                                           r2.clear();
                                       }
                                   }

                               }if (modifiedBook !=null){
                                   DeliveryOrder
                                           deliveryInfo21 = modifiedBook.getDeliveryInfo();
                                   if (deliveryInfo21 !=null){
                                       ArrayList<DeliveryOrder.DeliveryParty>
                                               r2 = deliveryInfo21.getRecipients();
                                       if (r2 != null){
                                          r2.add(recipient);
                                       }
                                   }

                               }

                                books.add((Object)modifiedBook);
                            }
                        }
                    }
                }

                // More than three tabs switch the strip to scrollable. Fewer tabs leave the mode
                // as it was.
                if (books.size() > 3) {
                    ((TabLayout)this.getCachedView(ViewIds.pagerTabs)).setTabMode(TabLayout.MODE_SCROLLABLE);
                }

                ((TabLayout)this.getCachedView(ViewIds.pagerTabs)).removeAllTabs();
                ((TabLayout)this.getCachedView(ViewIds.pagerTabs)).clearOnTabSelectedListeners();
                ((TabLayout)this.getCachedView(ViewIds.pagerTabs)).addOnTabSelectedListener(new TabLayout.OnTabSelectedListener () {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        Intrinsics.checkNotNullParameter(tab, "tab");
                        // Uses the books list captured here, so tab positions map to the split and
                        // reordered list that addTabs receives. Listeners from earlier rebuilds
                        // were cleared just before, so their stale lists no longer get selections.
                        BookListFragment.onTabPicked(BookListFragment.this, tab.getPosition(), (ArrayList)books);
                        }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        Intrinsics.checkNotNullParameter(tab, "tab");
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                        Intrinsics.checkNotNullParameter(tab, "tab");
                    }
                });

                // The listener is registered before the tabs are added. TabLayout selects the
                // first tab added to an empty strip, so that tab's screen is shown through
                // onTabSelected.
                addTabs(books);

                    ((TabLayout)this.getCachedView(ViewIds.pagerTabs)).post(() -> {
                      // Runs after the tabs are laid out. selectedIndex is matched against the
                      // recipient orders of books whose id equals selectedBookId, or of any book
                      // when that id is null. The first match gives the tab. With no match the
                      // index is -1, getTabAt returns null and nothing is selected. Example:
                      // selectedIndex 2, id X, books [B, X(order 1), X(order 2)] selects position
                      // 2.
                      TabLayout tabLayout = (TabLayout)this.getCachedView(ViewIds.pagerTabs);
                        Integer selected = this.getSelectedIndex();
                        int nnIndex = 0;
                        Integer index;
                        if (selected != null) {
                            int selectedOrder = selected.intValue();
                            int position = 0;
                            index = -1;
                            Iterator tabIterator = books.iterator();
                            while (tabIterator.hasNext()) {
                                Book tabBook = (Book)tabIterator.next();
                                boolean isSelected = false;
                                if (this.getSelectedBookId() == null || Intrinsics.areEqual(tabBook.getBookId(), this.getSelectedBookId())) {
                                    DeliveryOrder deliveryInfo = tabBook.getDeliveryInfo();
                                    if (deliveryInfo != null) {
                                        ArrayList<DeliveryOrder.DeliveryParty> recipients = deliveryInfo.getRecipients();
                                        if (recipients != null && !recipients.isEmpty()) {
                                            for (DeliveryOrder.DeliveryParty recipient : recipients) {
                                                Integer recipientOrder = recipient.getOrder();
                                                if (recipientOrder != null && recipientOrder.intValue() == selectedOrder) {
                                                    isSelected = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                if (isSelected) {
                                    index = position;
                                    break;
                                }
                                position++;
                            }
                        } else {
                            index = null;
                        }

                        // Without selectedIndex, selectedBookId is found through indexOf on a
                        // probe Book carrying only the id, so the match depends on Book's
                        // equality. With neither value set, tab 0 is selected.
                        if (index == null) {
                            String bookId = this.getSelectedBookId();
                            if (bookId != null) {
                                Book probe = new Book();
                                probe.setBookId(bookId);
                                index = books.indexOf(probe);
                                nnIndex = index;
                            }
                        } else {
                            nnIndex = index;
                        }

                        TabLayout.Tab tabAt = tabLayout.getTabAt(nnIndex);
                        if (tabAt != null) {
                            tabAt.select();
                        }

                        return;
                    });

                // The strip is shown when there is more than one tab, a pending multi-recipient
                // delivery, or any intercity or group-manifest book, and hidden otherwise. The
                // early return applies the same rule as soon as a special book is found.
                boolean hasSpecialOrders = false;

                    if (!books.isEmpty()) {
                        Iterator<Book> iterator2 = books.iterator();
                        while (iterator2.hasNext()) {
                            Book book2 = iterator2.next();
                            if (book2.isIntercity() || book2.isGroupManifest()) {
                                hasSpecialOrders = true;
                                ((TabLayout) getCachedView(ViewIds.pagerTabs)).setVisibility((books.size() > 1 || hasMultiDelivered || hasSpecialOrders) ? View.VISIBLE : View.GONE);
                                return;

                            }
                        }
                    }
                ((TabLayout) getCachedView(ViewIds.pagerTabs)).setVisibility((books.size() > 1 || hasMultiDelivered || hasSpecialOrders) ? View.VISIBLE : View.GONE);


            }
        }
    }

    /**
     * Bus handler for book updates. An update for the book shown in the detail screen is ignored.
     * For any other book with a non-empty message, a dialog is shown, and when the update reports
     * a successful accept, its OK button loads that book through showBook.
     */
    @Subscribe
    public final void onBookEvent(BookUpdatedEvent event) {

        Book book = event.getBook();
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.bookFrame);
        BookDetailFragment2 detailFragment = null;

        if(fragment instanceof BookDetailFragment2){
            detailFragment = (BookDetailFragment2)fragment;
        }

        String currentBookNo = null;
        if(detailFragment != null){
            currentBookNo = detailFragment.getBookId();
        }
        if (!Intrinsics.areEqual(book.getBookId(), currentBookNo)) {
            if (book.getMsg().length() > 0) {
                if (book.getAcceptSuccess()) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                            UtilsKt.showMessageDialog(activity, book.getMsg(), R.string.ok, false, (Function0) (() -> {
                                String bookId = book.getBookId();
                                Intrinsics.checkNotNull(bookId);
                                showBook(this, bookId);
                            return Unit.INSTANCE;
                        }));
                    }

                } else {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        UtilsKt.showMessageDialog(activity, book.getMsg(), R.string.ok, false, (Function0) null);
                    }

                }
            }
        }
    }

    /**
     * Replaces whatever is in bookFrame with the screen that createBookFragment chooses for
     * position i.
     */
    public final void showBookFragment(int i, ArrayList<Book> books) {
        FragmentUtils fragmentHelper = FragmentUtils.INSTANCE;

        FragmentManager childFragmentManager = this.getChildFragmentManager();
        Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
        fragmentHelper.replaceFragment(childFragmentManager, this.createBookFragment(i, books), R.id.bookFrame);

    }

    /**
     * Called from onDestroyView so views from a destroyed hierarchy are not handed out again.
     */
    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public int getLayoutId() {
        return R.layout.books_frag;
    }

    public final void setSelectedBookId(String bookId) {
        this.selectedBookId = bookId;
    }

    /**
     * Views found by id under the fragment's root, kept until clearViewCache runs.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap <>();

    /**
     * Returns the cached view, or looks it up under the root view and caches it. It returns null
     * and caches nothing when no view exists yet, after the view is destroyed and the cache
     * cleared, or when no view has that id.
     */
    public View getCachedView( int id) {
        View view;
        if ((view = (View)this.viewCache.get(id)) == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            if ((view = root.findViewById(id)) == null) {
                return null;
            }

            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    /**
     * Clears open dialogs, then passes the book to handleBookUpdate only when the response holds a
     * book with a non-empty id whose driver user id equals the view model's. Anything else is
     * dropped.
     */
    public static final void onBookLoaded(BookListFragment this$0, BookInfoResponse bookInfoResponse) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        UtilsKt.clearDialogs();
        Book book = bookInfoResponse == null ? null : bookInfoResponse.getResponse();
        boolean bookFound = false;
        if (book != null) {
            CharSequence bookId = book.getBookId();
            boolean noBookId;
            if (bookId == null || bookId.length() == 0) {
                noBookId = true;
            } else {
                noBookId = false;
            }

            if (noBookId == false) {
                bookFound = true;
            }
        }

        if (bookFound) {
            Intrinsics.checkNotNull(book);
            String driverId = book.getDriverUserId();
            BooksViewModel booksViewModel = (BooksViewModel)this$0.getViewModel();
            if (Intrinsics.areEqual(driverId, booksViewModel.getDriverUserId())) {
                this$0.handleBookUpdate(book);
            }
        }
    }

    /**
     * Tab selection entry point, used by the listener set up in setupTabs.
     */
    public static final void onTabPicked(BookListFragment this$0, int selectedTab, ArrayList<Book> books) {
        this$0.showBookFragment(selectedTab, books);
    }

    /**
     * Called from the message dialog in onBookEvent to load the accepted book.
     */
    public static final void showBook(BookListFragment this$0, String bookId) {
       this$0.loadBook(bookId);
    }

}
