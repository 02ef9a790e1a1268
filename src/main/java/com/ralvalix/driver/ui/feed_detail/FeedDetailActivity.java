/*
 * Shows one feed item in a content frame, optionally with its header, for signed-in users only.
 * Other users are sent to the launcher and this activity finishes. The companion writes the feed
 * data and header flag as extras, and onCreate reads the header flag and the notification fields.
 * A launch from a notification with a campaign id passes that id to trackNotify, and a later
 * intent carrying a ShareModel triggers sharing.
 */
package com.ralvalix.driver.ui.feed_detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralvalix.driver.AppActivity2;
import com.ralvalix.driver.ui.launcher.LauncherActivity;

import java.io.Serializable;

import unnamed.BaseViewModel;
import unnamed.FeedDetailFragment;
import unnamed.FeedDetailViewModel;
import unnamed.FragmentUtils;
import unnamed.ShareModel;

public final class FeedDetailActivity extends AppActivity2<FeedDetailViewModel> {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        // Default-argument bridge: bit 4 of mask makes showHeader fall back to false.
        public static Intent createIntent$default(Companion companion, Context context, String data, boolean showHeader, int mask, Object marker) {
            return companion.createIntent(context, data, (mask & 4) != 0 ? false : showHeader);
        }

        public final Intent createIntent(Context context, String data, boolean showHeader) {
            return new Intent(context, FeedDetailActivity.class)
                    .putExtra("feedData", data)
                    .putExtra("showHeader", showHeader);
        }
    }

    @Override
    public int getLayoutResId() {
        return com.ydrive.driver.R.layout.feed_detail_act;
    }

    @Override
    public Class<FeedDetailViewModel> getViewModelClass() {
        return FeedDetailViewModel.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing intent or extra counts as false, so the header is hidden unless showHeader was
        // explicitly true.
        boolean isShowHeader = intent != null && intent.getBooleanExtra("showHeader", false);
        if (!isShowHeader) {
            setHeaderVisibility(View.GONE);
        }

        if (((FeedDetailViewModel) getViewModel()).isAuthenticated()) {
            // Adding only into an empty frame keeps a fragment that was restored after recreation.
            if (getSupportFragmentManager().findFragmentById(com.ydrive.driver.R.id.contentFrame) == null) {
                FragmentUtils.replaceFragment(
                        this,
                        new FeedDetailFragment(),
                        com.ydrive.driver.R.id.contentFrame
                );
            }
            startServiceIfNeeded();
            Intent notificationIntent = getIntent();
            boolean isFromNotification = notificationIntent != null && notificationIntent.getBooleanExtra("is_from_notification", false);
            Intent campaignIntent = getIntent();
            String campaignId = campaignIntent == null ? null : campaignIntent.getStringExtra("campaignId");
            // Both conditions must hold, so a notification launch with a null or empty campaignId
            // is not tracked.
            if (isFromNotification && !(campaignId == null || campaignId.length() == 0)) {
                BaseViewModel viewModel = getViewModel();
                if (viewModel != null) {
                    viewModel.trackNotify(campaignId);
                }
            }
        } else {
            // Unauthenticated users get no fragment, and finish removes this activity so that back
            // does not return to it.
            startActivity(new Intent(getApplicationContext(), LauncherActivity.class));
            finish();
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only sharing is handled here. The new intent's other extras are not read, and a value
        // that is not a ShareModel is ignored.
        Serializable shareExtra = intent == null ? null : intent.getSerializableExtra("shareModel");
        ShareModel shareModel = shareExtra instanceof ShareModel ? (ShareModel) shareExtra : null;
        if (shareModel != null) {
            ((FeedDetailViewModel) getViewModel()).shareContent(shareModel, this);
        }
    }
}
