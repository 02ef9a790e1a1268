/*
 * Hosts the bookings screen. On each delivered intent it shows either a detail view for the view
 * model's completed trip or a list of bookings. The companion factories write the booking id, an
 * optional update event, an optional list position and, on the completion path, a completion model
 * under fixed extra keys, and handleIntent reads the same keys back. handleIntent runs from
 * onCreate and again from onNewIntent, so every delivery replaces the content fragment, and
 * messages carried by the event or completion model are shown as dialogs.
 */
package com.ralvalix.driver.ui.bookings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralvalix.driver.AppActivity2;

import java.io.Serializable;
import java.util.Objects;

import unnamed.Book;
import unnamed.BookDetailFragment;
import unnamed.BookListFragment;
import unnamed.BookUpdatedEvent;
import unnamed.BooksViewModel;
import unnamed.FragmentUtils;
import unnamed.PaymentCompletedDoneFragment;
import unnamed.Trip;
import unnamed.UtilsKt;

public final class BooksActivity extends AppActivity2<BooksViewModel> {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        // Default-argument bridge: each set bit of mask makes the matching parameter fall back to null.
        public static Intent createIntent$default(Companion companion, Context context, String bookId, BookUpdatedEvent event, Integer order, int mask, Object marker) {
            return companion.createIntent(context, (mask & 2) != 0 ? null : bookId, (mask & 4) != 0 ? null : event, (mask & 8) != 0 ? null : order);
        }

        // Default-argument bridge: bit 8 of mask makes the event fall back to null.
        public static Intent createCompleteIntent$default(Companion companion, Context context, String bookId, String msg, BookUpdatedEvent event, int mask, Object marker) {
            return companion.createCompleteIntent(context, bookId, msg, (mask & 8) != 0 ? null : event);
        }

        /**
         * NEW_TASK lets a non-activity context start the screen, and CLEAR_TOP removes activities
         * stacked above an existing BooksActivity in its task. A null event or order is still
         * written as an extra, and a null order later reads back as -1.
         */
        public final Intent createIntent(
                Context context,
                String bookId,
                BookUpdatedEvent event,
                Integer order
        ) {
            return new Intent(context, BooksActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("bookId", bookId)
                    .putExtra("event", event)
                    .putExtra("order", order);
        }

        /**
         * Uses the same flags as createIntent but writes no order, so the list path selects no
         * index. The completion model pairs the booking id with msg so handleIntent can show msg.
         */
        public final Intent createCompleteIntent(Context context, String bookId, String msg, BookUpdatedEvent event) {
            return new Intent(context, BooksActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("bookId", bookId)
                    .putExtra("completeModel", new PaymentCompletedDoneFragment.CompleteModel(bookId, msg))
                    .putExtra("event", event);
        }
    }

    public static Intent createIntent(Context context, String bookId) {
        return Companion.createIntent(context, bookId, null, null);
    }

    public static Intent createIntent(Context context, String bookId, BookUpdatedEvent event) {
        return Companion.createIntent(context, bookId, event, null);
    }

    /**
     * Passes an empty message, which handleIntent skips because it shows only non-empty completion
     * messages.
     */
    public static Intent createCompleteIntent(Context context, String bookId) {
        return Companion.createCompleteIntent(context, bookId, "", null);
    }

    public static Intent createCompleteIntent(Context context, String bookId, String msg, BookUpdatedEvent event) {
        return Companion.createCompleteIntent(context, bookId, msg, event);
    }

    @Override
    public int getLayoutResId() {
        return com.ydrive.driver.R.layout.book_detail_act;
    }

    @Override
    public Class<BooksViewModel> getViewModelClass() {
        return BooksViewModel.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startServiceIfNeeded();
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A redelivered intent rebuilds the content from scratch and replaces whatever fragment
        // was shown.
        handleIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        startServiceIfNeeded();
    }

    public final void handleIntent(Intent intent) {
        // The instanceof checks turn absent or wrong-typed extras into null instead of throwing
        // ClassCastException.
        Serializable eventExtra = intent == null ? null : intent.getSerializableExtra("event");
        BookUpdatedEvent event = eventExtra instanceof BookUpdatedEvent ? (BookUpdatedEvent) eventExtra : null;
        Serializable completeExtra = intent == null ? null : intent.getSerializableExtra("completeModel");
        PaymentCompletedDoneFragment.CompleteModel completeModel = completeExtra instanceof PaymentCompletedDoneFragment.CompleteModel
                ? (PaymentCompletedDoneFragment.CompleteModel) completeExtra
                : null;
        // This branch depends only on the view model's current trip, not on the intent. The detail
        // fragment is keyed by the trip id, and the intent's bookId is ignored.
        Trip trip = ((BooksViewModel) getViewModel()).getTrip();
        if (trip != null && trip.isComplete()) {
            String tripId = trip.getTripId();
            // A completed trip without an id throws NullPointerException here, before any sync or
            // fragment change.
            Objects.requireNonNull(tripId);
            ((BooksViewModel) getViewModel()).syncTrip(tripId);

            BookDetailFragment bookDetailFragment = new BookDetailFragment();
            bookDetailFragment.bookId = trip.getTripId();
            FragmentUtils.replaceFragment(
                    this, bookDetailFragment, com.ydrive.driver.R.id.contentFrame
            );

            // On this path any non-empty event message is shown, whatever the update status. The
            // list path below filters by status.
            if (event != null) {
                Book book = event.getBook();
                if (book.getMsg().length() > 0) {
                    UtilsKt.showMessage(this, book.getMsg(), com.ydrive.driver.R.string.ok, false, null);
                }
            }
            if (completeModel != null && completeModel.getMsg().length() > 0) {
                UtilsKt.showMessage(this, completeModel.getMsg(), com.ydrive.driver.R.string.ok, false, null);
            }
            return;
        }
        BookListFragment bookListFragment = new BookListFragment();
        String bookId = intent == null ? null : intent.getStringExtra("bookId");
        // order is null only when intent is null. An absent order extra yields -1.
        Integer order = intent != null ? Integer.valueOf(intent.getIntExtra("order", -1)) : null;
        if (event != null) {
            Book book = event.getBook();
            // Status -1 shows the message for any booking, and status 4 shows it only for
            // intercity ones. Other statuses show nothing, so status 4 on a non-intercity book
            // stays silent.
            if (book.getUpdateStatus() == -1 && book.getMsg().length() > 0) {
                UtilsKt.showMessage(this, book.getMsg(), com.ydrive.driver.R.string.ok, false, null);
            }
            if (book.getUpdateStatus() == 4 && book.getMsg().length() > 0 && book.isIntercity()) {
                UtilsKt.showMessage(this, book.getMsg(), com.ydrive.driver.R.string.ok, false, null);
            }
        }

        // The completion model and bookId may both be null and are passed on unchanged.
        bookListFragment.setBookInfo(completeModel);
        bookListFragment.setSelectedBookId(bookId);
        // -1 means no position, so setSelectedIndex is skipped. An order of 3 selects index 3,
        // while a null order from a null intent is still passed on.
        if (order == null || order.intValue() != -1) {
            bookListFragment.setSelectedIndex(order);
        }
        FragmentUtils.replaceFragment(this, bookListFragment, com.ydrive.driver.R.id.contentFrame);
    }
}
