/*
 * Shows a single location screen for a booking in one content frame and shares the bookings view
 * model. Callers build the launch intent through the companion, which puts the Book under the
 * "book" extra.
 */
package com.ralvalix.driver.ui.bookings.location;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralvalix.driver.AppActivity2;

import unnamed.Book;
import unnamed.BookLocationFragment;
import unnamed.BooksViewModel;
import unnamed.FragmentUtils;

public final class BookLocationActivity extends AppActivity2<BooksViewModel> {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public final Intent createIntent(Context context, Book book) {
            return new Intent(context, BookLocationActivity.class)
                    .putExtra("book", book);
        }
    }

    public static Intent createIntent(Context context, Book book) {
        return Companion.createIntent(context, book);
    }

    @Override
    public int getLayoutResId() {
        return com.ydrive.driver.R.layout.book_location_act;
    }

    @Override
    public Class<BooksViewModel> getViewModelClass() {
        return BooksViewModel.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Adds a fragment only when the frame is empty. A fragment the fragment manager restored
        // after recreation is therefore kept rather than replaced by a fresh one.
        if (getSupportFragmentManager().findFragmentById(com.ydrive.driver.R.id.contentFrame) == null) {
            FragmentUtils.replaceFragment(
                    this,
                    new BookLocationFragment(),
                    com.ydrive.driver.R.id.contentFrame
            );
        }

    }
}
