/*
 * Hosts a welcome screen for a booking in a layout with one content frame and uses the shared
 * bookings view model. The companion builds its launch intent with the booking id under the
 * "bookId" extra.
 */
package com.ralvalix.driver.ui.bookings.welcome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralvalix.driver.AppActivity2;

import unnamed.BooksViewModel;
import unnamed.FragmentUtils;
import unnamed.WelcomeFragment;

public final class WelcomeActivity extends AppActivity2<BooksViewModel> {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public final Intent createIntent(Context context, String bookId) {
            return new Intent(context, WelcomeActivity.class)
                    .putExtra("bookId", bookId);
        }
    }

    @Override
    public int getLayoutResId() {
        return com.ydrive.driver.R.layout.book_welcome_act;
    }

    @Override
    public Class<BooksViewModel> getViewModelClass() {
        return BooksViewModel.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only an empty frame gets a new fragment, so recreation keeps the restored one.
        if (getSupportFragmentManager().findFragmentById(com.ydrive.driver.R.id.contentFrame) == null) {
            FragmentUtils.replaceFragment(
                    this,
                    new WelcomeFragment(),
                    com.ydrive.driver.R.id.contentFrame
            );
        }

    }
}
