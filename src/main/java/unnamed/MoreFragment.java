package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralvalix.driver.ui.events.EventsActivity;
import com.mivitra.lib.ui.TextView;
import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.squareup.otto.Subscribe;
import com.ydrive.driver.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class MoreFragment extends BaseFragment<DriverMainViewModel> {


    @Inject
    public MoreFragment() {
    }

    public final void showApplicationStatusDialog() {
        IntercityDialog intercityDialog = new IntercityDialog();
        BaseViewModel baseViewModel = (DriverMainViewModel) this.getViewModel();
        intercityDialog.setProfileName(((DriverMainViewModel) baseViewModel).getApplicationStatus());
        BaseViewModel viewModel = this.getViewModel();
        intercityDialog.setProfileId(((DriverMainViewModel) viewModel).getUsername());
        intercityDialog.onConfirm(new ConfirmCallback());
        intercityDialog.show(this.getChildFragmentManager(), "");
    }

    private final class ConfirmCallback extends Lambda implements Function1 {
        ConfirmCallback() {
            super(1);
        }

        @Override
        public Object invoke(Object status) {
            return invoke(((Number) status).intValue());
        }

        public final Boolean invoke(int status) {
            if (status == 1) {
                BaseViewModel baseViewModel = (DriverMainViewModel) MoreFragment.this.getViewModel();
                ((DriverMainViewModel) baseViewModel).markPending();
            }
            return true;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        this.updateWarningView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Profile
        ConstraintLayout profile = (ConstraintLayout) this.findCachedViewById(ViewIds.ctlProfile);
        UtilsKt.setOnClick(profile, new ProfileClickListener());

        //Banking setting
        BaseViewModel baseViewModel = (DriverMainViewModel) this.getViewModel();
        BankingSetting bankingSetting = ((DriverMainViewModel) baseViewModel).getBankingSetting();
        boolean bankingEnable = bankingSetting != null && bankingSetting.getEnable();
        if (bankingEnable) {
            TextView banking = (TextView) this.findCachedViewById(ViewIds.tvBanking);
            UtilsKt.setOnClick(banking, new BankingClickListener());
            TextView banking1 = (TextView) this.findCachedViewById(ViewIds.tvBanking);
            UtilsKt.showView(banking1);
            View lineBanking = this.findCachedViewById(ViewIds.lineBanking);
            UtilsKt.showView(lineBanking);
        } else {
            TextView banking = (TextView) this.findCachedViewById(ViewIds.tvBanking);
            UtilsKt.hideView(banking);
            View lineBanking = this.findCachedViewById(ViewIds.lineBanking);
            UtilsKt.hideView(lineBanking);
        }

        // Stripe Payout
        BaseViewModel viewModel = (DriverMainViewModel) this.getViewModel();
        FleetInfo.DrvPayout drvPayout = ((DriverMainViewModel) viewModel).getDrvPayout();
        boolean activeConnectAccount = drvPayout != null && drvPayout.getActiveConnectAccount();
        if (activeConnectAccount) {
            TextView tvStripeConnect = (TextView) this.findCachedViewById(ViewIds.tvStripeConnect);
            UtilsKt.setOnClick(tvStripeConnect, new StripeConnectClickListener());
            TextView tvStripeConnect1 = (TextView) this.findCachedViewById(ViewIds.tvStripeConnect);
            UtilsKt.showView(tvStripeConnect1);
            View line = this.findCachedViewById(ViewIds.lineStripeConnect);
            UtilsKt.showView(line);
        } else {
            TextView tvStripeConnect = (TextView) this.findCachedViewById(ViewIds.tvStripeConnect);
            UtilsKt.hideView(tvStripeConnect);
            View line = this.findCachedViewById(ViewIds.lineStripeConnect);
            UtilsKt.hideView(line);
        }

        // Setting
        TextView imgSetting = (TextView) this.findCachedViewById(ViewIds.imgSetting);
        UtilsKt.setOnClick(imgSetting, new SettingClickListener());

        // Wallet
        TextView imgWallet = (TextView) this.findCachedViewById(ViewIds.imgWallet);
        UtilsKt.setOnClick(imgWallet, new WalletClickListener());

        // Referral
        TextView tvReferral = (TextView) this.findCachedViewById(ViewIds.tvReferral);
        UtilsKt.setOnClick(tvReferral, new ReferralClickListener());

        // Notification
        TextView tvNotification = (TextView) this.findCachedViewById(ViewIds.tvNotification);
        UtilsKt.setOnClick(tvNotification, new NotificationClickListener());

        // about us
        TextView tvAbout = (TextView) this.findCachedViewById(ViewIds.tvAbout);
        UtilsKt.setOnClick(tvAbout, new AboutClickListener());

        // Emergency
        TextView tvEmergency = (TextView) this.findCachedViewById(ViewIds.tvEmergency);
        UtilsKt.setOnClick(tvEmergency, new EmergencyClickListener());

        // Location Optimization
        TextView imvLocationAdvice = (TextView) this.findCachedViewById(ViewIds.imvLocationAdvice);
        UtilsKt.setOnClick(imvLocationAdvice, new LocationAdviceClickListener());

        // Customer service
        TextView imvCSService = (TextView) this.findCachedViewById(ViewIds.tvSupport);
        UtilsKt.setOnClick(imvCSService, new SupportClickListener());

        // Document
        BaseViewModel viewModel1 = (DriverMainViewModel) this.getViewModel();
        boolean liveBtmApp = ((DriverMainViewModel) viewModel1).isDocumentEnabled();
        if (liveBtmApp) {
            TextView tvDocument = (TextView) this.findCachedViewById(ViewIds.tvDocument);
            UtilsKt.showView(tvDocument);
            View vLine = this.findCachedViewById(ViewIds.lineDocument);
            UtilsKt.showView(vLine);
            TextView tvDocument1 = (TextView) this.findCachedViewById(ViewIds.tvDocument);
            UtilsKt.setOnClick(tvDocument1, new DocumentClickListener());
        }
        boolean contactSupport = this.hasSupportContact();
        if (contactSupport) {
            TextView tvSupport = (TextView) this.findCachedViewById(ViewIds.tvSupport);
            UtilsKt.showView(tvSupport);
            View vLineSupport = this.findCachedViewById(ViewIds.lineSupport);
            UtilsKt.showView(vLineSupport);
        }

        // avatar and info
        BaseViewModel userInfo = (DriverMainViewModel) this.getViewModel();
        UserInfo user = ((DriverMainViewModel) userInfo).getUserInfo();
        if (user != null) {
            if (user.getAvatar() != null && !user.getAvatar().isEmpty()) {
                BaseViewModel userInfo1 = (DriverMainViewModel) this.getViewModel();
                this.loadAvatar(((DriverMainViewModel) userInfo1).getImageServerUrl() + user.getAvatar());
            }
            this.setDriverName(user.getFirstName() + " " + user.getLastName());
        }

        // Rating driver
        this.updateStars();

        // Referral program
        BaseViewModel viewModel2 = (DriverMainViewModel) this.getViewModel();
        boolean referralProgram = ((DriverMainViewModel) viewModel2).isReferralEnabled();
        if (referralProgram) {
            TextView tvReferral1 = (TextView) this.findCachedViewById(ViewIds.tvReferral);
            UtilsKt.showView(tvReferral1);
            View vLineReferral = this.findCachedViewById(ViewIds.lineReferral);
            UtilsKt.showView(vLineReferral);
        } else {
            TextView tvReferral1 = (TextView) this.findCachedViewById(ViewIds.tvReferral);
            UtilsKt.hideView(tvReferral1);
            View vLineReferral = this.findCachedViewById(ViewIds.lineReferral);
            UtilsKt.hideView(vLineReferral);
        }

        // Cash wallet
        BaseViewModel baseViewModel1 = (DriverMainViewModel) this.getViewModel();
        CashWalletSetting cashWalletSetting= ((DriverMainViewModel) baseViewModel1).getCashWalletSetting();
        boolean cashWalletSettingEnable = cashWalletSetting != null && cashWalletSetting.getEnable();
        BaseViewModel viewModel3 = (DriverMainViewModel) this.getViewModel();
        boolean cashWalletEnable = ((DriverMainViewModel) viewModel3).isCashWalletEnabled();
        if (cashWalletEnable || cashWalletSettingEnable) {
            TextView imgWallet1 = (TextView) this.findCachedViewById(ViewIds.imgWallet);
            UtilsKt.showView(imgWallet1);
            View lineWallet = this.findCachedViewById(ViewIds.lineWallet);
            UtilsKt.showView(lineWallet);
        } else {
            TextView imgWallet1 = (TextView) this.findCachedViewById(ViewIds.imgWallet);
            UtilsKt.hideView(imgWallet1);
            View lineWallet = this.findCachedViewById(ViewIds.lineWallet);
            UtilsKt.hideView(lineWallet);
        }

        // Quests
        BaseViewModel baseViewModel2 = (DriverMainViewModel) this.getViewModel();
        FleetInfo.Event event = ((DriverMainViewModel) baseViewModel2).getEvent();
        boolean showEvent = event != null && event.getAvailableOnDrv();
        if (showEvent && !TextUtils.isEmpty(event.getUrlOfDrv())) {
            TextView tvQuests = (TextView) this.findCachedViewById(ViewIds.tvQuests);
            tvQuests.setText(this.getString(R.string.incentives));
            TextView tvQuests1 = (TextView) this.findCachedViewById(ViewIds.tvQuests);
            UtilsKt.showView(tvQuests1);
            View lineQuests = this.findCachedViewById(ViewIds.lineQuests);
            UtilsKt.showView(lineQuests);
            android.widget.TextView tvTagNew = (android.widget.TextView) this.findCachedViewById(ViewIds.tvTagNew);
            UtilsKt.showView(tvTagNew);
            TextView tvQuests2 = (TextView) this.findCachedViewById(ViewIds.tvQuests);
            UtilsKt.setOnClick(tvQuests2, new QuestsClickListener());
        } else if (event != null) {
            View lineQuests = this.findCachedViewById(ViewIds.lineQuests);
            UtilsKt.hideView(lineQuests);
            TextView tvQuests = (TextView) this.findCachedViewById(ViewIds.tvQuests);
            UtilsKt.hideView(tvQuests);
            android.widget.TextView tvTagNew = (android.widget.TextView) this.findCachedViewById(ViewIds.tvTagNew);
            UtilsKt.hideView(tvTagNew);
        }

        // tvEmergency
        TextView tvEmergency1 = (TextView) this.findCachedViewById(ViewIds.tvEmergency);
        BaseViewModel baseViewModel3 = (DriverMainViewModel) this.getViewModel();
        tvEmergency1.setVisibility(((DriverMainViewModel) baseViewModel3).isEmergencyEnabled() ? View.VISIBLE : View.GONE);
        View lineEmergency = this.findCachedViewById(ViewIds.lineEmergency);
        BaseViewModel baseViewModel4 = (DriverMainViewModel) this.getViewModel();
        lineEmergency.setVisibility(((DriverMainViewModel) baseViewModel4).isEmergencyEnabled() ? View.VISIBLE : View.GONE);

        this.updateWarningView();
    }

    private class ProfileClickListener extends Lambda implements Function1 {
        ProfileClickListener() {
            super(1);
        }

        @Override
        public Object invoke(Object view) {
            invoke((View) view);
            return Unit.INSTANCE;
        }

        public final void invoke(View it) {
            BaseViewModel viewModel = (DriverMainViewModel) MoreFragment.this.getViewModel();
            ((DriverMainViewModel) viewModel).openProfile();
        }
    }

    private class BankingClickListener extends Lambda implements Function1 {
        BankingClickListener() {
            super(1);
        }

        @Override
        public Object invoke(Object view) {
            invoke((View) view);
            return Unit.INSTANCE;
        }

        public final void invoke(View it) {
            BaseViewModel baseViewModel = (DriverMainViewModel) MoreFragment.this.getViewModel();
            ((DriverMainViewModel) baseViewModel).openBanking();

        }
    }

    private class StripeConnectClickListener extends Lambda implements Function1 {
        StripeConnectClickListener() {
            super(1);
        }

        @Override
        public Object invoke(Object view) {
            invoke((View) view);
            return Unit.INSTANCE;
        }

        public final void invoke(View it) {
            BaseViewModel baseViewModel = (DriverMainViewModel) MoreFragment.this.getViewModel();
            ((DriverMainViewModel) baseViewModel).openStripeConnect();
        }
    }

    private class SettingClickListener extends Lambda implements Function1 {
        SettingClickListener() {
            super(1);
        }

        @Override
        public Object invoke(Object view) {
            invoke((View) view);
            return Unit.INSTANCE;
        }

        public final void invoke(View it) {
            BaseViewModel baseViewModel = (DriverMainViewModel) MoreFragment.this.getViewModel();
            ((DriverMainViewModel) baseViewModel).openSetting();
        }
    }

    private class WalletClickListener extends Lambda implements Function1 {
        WalletClickListener() {
            super(1);
        }

        @Override
        public Object invoke(Object view) {
            invoke((View) view);
            return Unit.INSTANCE;
        }

        public final void invoke(View it) {
            BaseViewModel baseViewModel = (DriverMainViewModel) MoreFragment.this.getViewModel();
            boolean canAction = ((DriverMainViewModel) baseViewModel).isApproved();
            if (!canAction) {
                redirectIfUnverified(MoreFragment.this);
            } else {
                BaseViewModel baseViewModel1 = (DriverMainViewModel) MoreFragment.this.getViewModel();
                ((DriverMainViewModel) baseViewModel1).openWallet();
            }
        }
    }


    private class ReferralClickListener extends Lambda implements Function1 {
        ReferralClickListener() {
            super(1);
        }

        @Override
        public Object invoke(Object view) {
            invoke((View) view);
            return Unit.INSTANCE;
        }

        public final void invoke(View it) {
            BaseViewModel viewModel = (DriverMainViewModel) MoreFragment.this.getViewModel();
            boolean canAction = ((DriverMainViewModel) viewModel).isApproved();
            if (!canAction) {
                redirectIfUnverified(MoreFragment.this);
            } else {
                BaseViewModel baseViewModel = (DriverMainViewModel) MoreFragment.this.getViewModel();
                ((DriverMainViewModel) baseViewModel).openReferral();
            }
        }
    }

    public static final void redirectIfUnverified(MoreFragment fragment) {
        fragment.showApplicationStatusDialog();
    }

    private class NotificationClickListener extends Lambda implements Function1 {
        NotificationClickListener() {
            super(1);
        }

        @Override
        public Object invoke(Object view) {
            invoke((View) view);
            return Unit.INSTANCE;
        }

        public final void invoke(View it) {
            BaseViewModel baseViewModel = (DriverMainViewModel) MoreFragment.this.getViewModel();
            ((DriverMainViewModel) baseViewModel).openNotification();
        }
    }

    private class AboutClickListener extends Lambda implements Function1 {
        AboutClickListener() {
            super(1);
        }

        @Override
        public Object invoke(Object view) {
            invoke((View) view);
            return Unit.INSTANCE;
        }

        public final void invoke(View it) {
            BaseViewModel baseViewModel = (DriverMainViewModel) MoreFragment.this.getViewModel();
            ((DriverMainViewModel) baseViewModel).openAbout();
        }
    }

    private class EmergencyClickListener extends Lambda implements Function1 {
        EmergencyClickListener() {
            super(1);
        }

        @Override
        public Object invoke(Object view) {
            invoke((View) view);
            return Unit.INSTANCE;
        }

        public final void invoke(View it) {
            BaseViewModel baseViewModel = (DriverMainViewModel) MoreFragment.this.getViewModel();
            ((DriverMainViewModel) baseViewModel).openEmergency();
        }
    }


    private class LocationAdviceClickListener extends Lambda implements Function1 {
        LocationAdviceClickListener() {
            super(1);
        }

        @Override
        public Object invoke(Object view) {
            invoke((View) view);
            return Unit.INSTANCE;
        }

        public final void invoke(View it) {
            BaseViewModel baseViewModel = (DriverMainViewModel) MoreFragment.this.getViewModel();
            ((DriverMainViewModel) baseViewModel).openLocationAdvice();
        }
    }

    private class DocumentClickListener extends Lambda implements Function1 {
        DocumentClickListener() {
            super(1);
        }

        @Override
        public Object invoke(Object view) {
            invoke((View) view);
            return Unit.INSTANCE;
        }

        public final void invoke(View it) {
            BaseViewModel baseViewModel = (DriverMainViewModel) MoreFragment.this.getViewModel();
            ((DriverMainViewModel) baseViewModel).openDocument();
        }
    }

    private class QuestsClickListener extends Lambda implements Function1 {
        QuestsClickListener() {
            super(1);
        }

        @Override
        public Object invoke(Object view) {
            invoke((View) view);
            return Unit.INSTANCE;
        }

        public final void invoke(View it) {
            BaseViewModel viewModel = (DriverMainViewModel) MoreFragment.this.getViewModel();
            boolean canAction = ((DriverMainViewModel) viewModel).isApproved();
            if (!canAction) {
                redirectIfUnverified(MoreFragment.this);
            } else {
                MoreFragment moreFragment = MoreFragment.this;
                Intent intent = new Intent(moreFragment.getActivity(), EventsActivity.class);
                moreFragment.startActivity(intent);
            }
        }
    }

    private class SupportClickListener extends Lambda implements Function1 {
        SupportClickListener() {
            super(1);
        }

        @Override
        public Object invoke(Object view) {
            invoke((View) view);
            return Unit.INSTANCE;
        }

        public final void invoke(View it) {
            String emailSubject = getString(R.string.email_support_subject, ((DriverMainViewModel) getViewModel()).getUsername(), getString(R.string.app_name));
            ReportIssuesDialog dialog = new ReportIssuesDialog();
            dialog.setSubject(emailSubject);
            dialog.setToken(((DriverMainViewModel) getViewModel()).getToken());
            dialog.setLoggedIn(((DriverMainViewModel) getViewModel()).isLoggedIn());
            dialog.setSupportSocial(((DriverMainViewModel) getViewModel()).getSupportSocial());
            dialog.setUserId(((DriverMainViewModel) getViewModel()).getUserId());
            dialog.setHostFragment(MoreFragment.this);
            dialog.setFleetId(((DriverMainViewModel) getViewModel()).getFleetId());
            dialog.setUserInfo(((DriverMainViewModel) getViewModel()).getUserInfo());
            dialog.setFleetInfo(((DriverMainViewModel) getViewModel()).getFleetInfo());
            dialog.setFromMenu(true);
            dialog.show(getChildFragmentManager(), "IssuesDialogFragment");

        }
    }

    public final void updateWarningView() {
        BaseViewModel baseViewModel = (DriverMainViewModel) this.getViewModel();
        if (!((DriverMainViewModel) baseViewModel).isApproved()) {
            View viewWarning = this.findCachedViewById(ViewIds.viewWarning);
            UtilsKt.showView(viewWarning);
            this.updateApplicationStatus();
        } else {
            View viewWarning = this.findCachedViewById(ViewIds.viewWarning);
            UtilsKt.hideView(viewWarning);
        }
    }

    public final void loadAvatar(String url) {
        BitmapRequestBuilder<String, Bitmap> requestBuilder = Glide.with(this.getContext()).load(url).asBitmap().dontAnimate();
        requestBuilder.listener(new AvatarLoadListener());
        requestBuilder.placeholder(R.drawable.avatar_default);
        requestBuilder.into((CircleImageView) MoreFragment.this.findCachedViewById(ViewIds.imgAvatar));
    }

    public final void updateApplicationStatus() {
        BaseViewModel baseViewModel = (DriverMainViewModel) this.getViewModel();
        String state = ((DriverMainViewModel) baseViewModel).getApplicationStatus();
        switch (state) {
            case "inComplete":
                android.widget.TextView tvTiTle = (android.widget.TextView) this.findCachedViewById(ViewIds.tvTitle);
                tvTiTle.setText(this.getString(R.string.almost_done));
                android.widget.TextView tvSubTitle = (android.widget.TextView) this.findCachedViewById(ViewIds.tvSubTitle);
                tvSubTitle.setText(this.getString(R.string.finish_profile_tobe_driving));
                android.widget.TextView tvAction = (android.widget.TextView) this.findCachedViewById(ViewIds.tvAction);
                UtilsKt.showView(tvAction);
                android.widget.TextView tvAction1 = (android.widget.TextView) this.findCachedViewById(ViewIds.tvAction);
                tvAction1.setText(this.getString(R.string.complete_application));
                android.widget.TextView tvAction2 = (android.widget.TextView) this.findCachedViewById(ViewIds.tvAction);
                UtilsKt.setOnClick(tvAction2, new CompleteApplicationClickListener());
                break;
            case "inProgress":
                android.widget.TextView tvTiTle1 = (android.widget.TextView) this.findCachedViewById(ViewIds.tvTitle);
                tvTiTle1.setText(this.getString(R.string.miss_document));
                android.widget.TextView tvSubTitle1 = (android.widget.TextView) this.findCachedViewById(ViewIds.tvSubTitle);
                tvSubTitle1.setText(this.getString(R.string.description_miss_document));
                android.widget.TextView tvAction3 = (android.widget.TextView) this.findCachedViewById(ViewIds.tvAction);
                tvAction3.setText(this.getString(R.string.complete_application));
                android.widget.TextView tvAction4 = (android.widget.TextView) this.findCachedViewById(ViewIds.tvAction);
                UtilsKt.showView(tvAction4);
                android.widget.TextView tvAction5 = (android.widget.TextView) this.findCachedViewById(ViewIds.tvAction);
                UtilsKt.setOnClick(tvAction5, new InProgressClickListener());
                break;
            case "completed":
                android.widget.TextView tvTiTle2 = (android.widget.TextView) this.findCachedViewById(ViewIds.tvTitle);
                tvTiTle2.setText(this.getString(R.string.app_in_review));
                android.widget.TextView tvSubTitle2 = (android.widget.TextView) this.findCachedViewById(ViewIds.tvSubTitle);
                tvSubTitle2.setText(this.getString(R.string.description_app_in_review));
                android.widget.TextView tvAction6 = (android.widget.TextView) this.findCachedViewById(ViewIds.tvAction);
                UtilsKt.hideView(tvAction6);
                android.widget.TextView tvAction7 = (android.widget.TextView) this.findCachedViewById(ViewIds.tvAction);
                UtilsKt.setOnClick(tvAction7, NoOpClickListener.INSTANCE);
                break;

        }
    }

    private class CompleteApplicationClickListener extends Lambda implements Function1 {
        CompleteApplicationClickListener() {
            super(1);
        }

        @Override
        public Object invoke(Object view) {
            invoke((View) view);
            return Unit.INSTANCE;
        }

        public final void invoke(View it) {
            BaseViewModel baseViewModel = (DriverMainViewModel) MoreFragment.this.getViewModel();
            ((DriverMainViewModel) baseViewModel).markPending();
        }
    }

    private class InProgressClickListener extends Lambda implements Function1 {
        InProgressClickListener() {
            super(1);
        }

        @Override
        public Object invoke(Object view) {
            invoke((View) view);
            return Unit.INSTANCE;
        }

        public final void invoke(View it) {
            BaseViewModel baseViewModel = (DriverMainViewModel) MoreFragment.this.getViewModel();
            ((DriverMainViewModel) baseViewModel).markPending();
        }
    }

    public final void setDriverName(final String name) {
        TextView tvDriverName = (TextView) this.findCachedViewById(ViewIds.tvDriverName);
        tvDriverName.setText(name);
    }

    public final void updateStars() {
        BaseViewModel baseViewModel = (DriverMainViewModel) this.getViewModel();
        CharSequence stars = ((DriverMainViewModel) baseViewModel).getRatingText();
        boolean show = stars.length() > 0;
        if (show) {
            TextView tvStars = (TextView) this.findCachedViewById(ViewIds.tvStars);
            tvStars.setText(stars);
            TextView tvStars1 = (TextView) this.findCachedViewById(ViewIds.tvStars);
            UtilsKt.showView(tvStars1);
        } else {
            TextView tvStars2 = (TextView) this.findCachedViewById(ViewIds.tvStars);
            UtilsKt.hideView(tvStars2);
        }
    }

    public final boolean hasSupportContact() {
        BaseViewModel baseViewModel = (DriverMainViewModel) this.getViewModel();
        FleetInfo.SupportSocial social = ((DriverMainViewModel) baseViewModel).getSupportSocial();
        CharSequence phone = social == null ? null : social.getPhone();
        if (phone == null) phone = "";
        CharSequence email = social == null ? null : social.getEmail();
        if (email == null) email = "";
        CharSequence telegram = social == null ? null : social.getTelegram();
        if (telegram == null) telegram = "";
        CharSequence whatsapp = social == null ? null : social.getWhatsapp();

        if (whatsapp == null) whatsapp = "";

        CharSequence messenger = social == null ? null : social.getMessenger();
        if (messenger == null) messenger = "";

        CharSequence intercom = social == null ? null : social.getIntercom();
        if (intercom == null) intercom = "";

        CharSequence intercomUrl = social == null ? null : social.getIntercomURL();
        if (intercomUrl == null) intercomUrl = "";

        return phone.length() > 0 || email.length() > 0 || telegram.length() > 0 || whatsapp.length() > 0 || messenger.length() > 0 ||
                (intercom.length() > 0 && intercomUrl.length() > 0);
    }

    @Subscribe
    public final void onAvatarReceived(ProfileResponse.Builder response) {
        byte avatarBytes[] = Base64.decode(response.getAvatar(), Base64.DEFAULT);
        InputStream is = new ByteArrayInputStream(avatarBytes);
        Bitmap bm = BitmapFactory.decodeStream(is);
        if (bm != null) {
            ((CircleImageView) this.findCachedViewById(ViewIds.imgAvatar)).setImageBitmap(bm);
        }
    }

    public final void updateUnreadBadge(final Integer unreadCount) {
        ImageView viewUnread = (ImageView) this.findCachedViewById(ViewIds.viewUnread);
        if (viewUnread != null) {
            int count = 0;
            if (unreadCount != null) {
                count = unreadCount;
            }
            viewUnread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe
    public final void onNewInboxEvent(BadgeCountEvent newInboxEvent) {
        this.updateUnreadBadge(newInboxEvent.getValue());
    }

    public final void refreshUnreadCount() {
        DriverMainViewModel viewModel = (DriverMainViewModel) this.getViewModel();
        Integer unReadCount = viewModel == null? null : ((DriverMainViewModel) this.getViewModel()).getUnreadCount();
        this.updateUnreadBadge(unReadCount);
        this.updateWarningView();
    }

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.more_frag;
    }

    public void clearViews() {
        viewCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViews();
    }

    public View findCachedViewById(int i) {
        Map<Integer, View> viewMap = viewCache;
        View view = viewMap.get(i);
        if (view == null) {
            View view2 = getView();
            if (view2 == null) return null;
            view = view2.findViewById(i);
            if (view == null) return null;

            viewMap.put(i, view);
        }
        return view;
    }
}
