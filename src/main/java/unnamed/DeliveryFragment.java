/*
 * Renders the detail screen for one injected delivery receipt and handles the actions offered on
 * it. onViewCreated subscribes to the view model's email-sent, error and rating-done streams. It
 * then sets up a non-draggable bottom sheet over the package info frame and calls
 * renderBookingDetails, which fills the header, payment, fare, delivery point and rating sections
 * from the receipt. Clicking a delivery point opens package details in the sheet; the sheet's
 * state changes swap the toolbar title and the mail action, and back collapses it. The mail action
 * opens an address dialog, and a successful rating updates the receipt, redraws the rating panel
 * and posts an update event. Views are found through a per-view cache that is cleared when the
 * view is destroyed.
 */
package unnamed;

import androidx.appcompat.app.AlertDialog;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.mivitra.lib.ui.QUpBottomSheetBehavior;
import com.mivitra.lib.ui.TextView;
import com.ydrive.driver.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

/**
 * The type argument lets onViewCreated take getViewModel() as a ReceiptDetailViewModel directly,
 * while the other methods hold it as BaseViewModel and cast it.
 */
public final class DeliveryFragment extends BaseFragment<ReceiptDetailViewModel> {
    /**
     * The receipt being shown, which every renderer reads. renderBookingDetails returns early when
     * it is null, so nothing is drawn. submitRating changes its rating value and comment in place
     * after a successful submit.
     */
    @Inject
    public Receipt book;
    /**
     * Set only when onCreateOptionsMenu inflates the mail action. It stays null in gross earning
     * mode, which is why BottomSheetStateCallback checks it for null before toggling visibility.
     */
    public MenuItem mailMenuItem;
    /**
     * Assigned in onViewCreated from the package info frame. showPackageInfo expands it,
     * onBackPressed collapses it, and BottomSheetStateCallback reacts to its state.
     */
    public QUpBottomSheetBehavior<?> bottomSheetBehavior;
    public final int layoutResId;
    /**
     * Cache for findCachedView, keyed by view id. It is emptied in onDestroyView so that views
     * from a destroyed hierarchy are not handed out after the view is recreated.
     */
    public Map<Integer, View> viewCache;

    /**
     * Fixes the layout that getLayoutId reports to the base class and starts with an empty view
     * cache.
     */
    @Inject
    public DeliveryFragment() {
        layoutResId = R.layout.history_delivery_detail_frag;
        viewCache = new LinkedHashMap<>();
    }

    /**
     * Target of the emailSent observer. The emitted value is the address the receipt was sent to,
     * and it is placed in the success snackbar.
     */
    public static final void onReceiptSent(DeliveryFragment fragment, String email) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.showSendReceiptOk(email);
    }

    /**
     * The error payload is not read, so every emission of the error stream produces the same
     * failure toast.
     */
    public static final void onReceiptError(DeliveryFragment fragment, Object event) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.showSendReceiptError();
    }

    /**
     * Runs on each ratingDone emission, and the Boolean is not read, so any emission opens the
     * dialog. The subject is report_issues_subject formatted with the username and the booking id,
     * which is null when there is no receipt. Token, login flag, support social, user id, fleet id
     * and user info are copied from the view model, and this fragment is passed as host.
     */
    public static final void showIssuesDialog(DeliveryFragment fragment, Boolean shouldShow) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Object[] args = new Object[2];
        BaseViewModel baseViewModel = fragment.getViewModel();
        Intrinsics.checkNotNull(baseViewModel);
        args[0] = ((ReceiptDetailViewModel) baseViewModel).getUsername();
        Receipt booking = fragment.book;
        args[1] = booking == null ? null : booking.getBookId();
        String s = fragment.getString(R.string.report_issues_subject, args);
        Intrinsics.checkNotNullExpressionValue(s, "getString(\n             \u2026del?.bookId\n            )");
        ReportIssuesDialog reportFragment = new ReportIssuesDialog();
        reportFragment.setSubject(s);
        BaseViewModel viewModel = fragment.getViewModel();
        Intrinsics.checkNotNull(viewModel);
        reportFragment.setToken(((ReceiptDetailViewModel) viewModel).getToken());
        BaseViewModel viewModel2 = fragment.getViewModel();
        Intrinsics.checkNotNull(viewModel2);
        reportFragment.setLoggedIn(((ReceiptDetailViewModel) viewModel2).isLoggedIn());
        BaseViewModel viewModel3 = fragment.getViewModel();
        Intrinsics.checkNotNull(viewModel3);
        reportFragment.setSupportSocial(((ReceiptDetailViewModel) viewModel3).getSupportSocial());
        BaseViewModel viewModel4 = fragment.getViewModel();
        Intrinsics.checkNotNull(viewModel4);
        reportFragment.setUserId(((ReceiptDetailViewModel) viewModel4).getUserId());
        reportFragment.setHostFragment(fragment);
        BaseViewModel viewModel5 = fragment.getViewModel();
        Intrinsics.checkNotNull(viewModel5);
        reportFragment.setFleetId(((ReceiptDetailViewModel) viewModel5).getFleetId());
        BaseViewModel viewModel6 = fragment.getViewModel();
        Intrinsics.checkNotNull(viewModel6);
        reportFragment.setUserInfo(((ReceiptDetailViewModel) viewModel6).getUserInfo());
        // Shown through the child fragment manager, so the dialog is tied to this fragment rather
        // than to the activity.
        reportFragment.show(fragment.getChildFragmentManager(), "IssuesDialogFragment");
    }

    /**
     * Threshold for requiring a comment before submit: 3.5 stars counts as low, 4.0 does not. It
     * reads the RatingBar inside the rating panel, so the view must already exist.
     */
    public final boolean isRatingLow() {
        return ((RatingBar) findCachedView(ViewIds.ratingView).findViewById(ViewIds.rtbDriver)).getRating() < 4.0f;
    }

    /**
     * Builds the "email receipt" dialog from send_mail_dialog and wires its Send, Cancel, clear
     * and text-change handlers.
     */
    @SuppressLint("InflateParams")
    public final void showSendMailDialog() {
        FragmentActivity activity = this.getActivity();
        // With no activity the builder is null, so the dialog is null too. The layout is still
        // inflated and the listeners attached, but nothing is shown.
        AlertDialog.Builder alertDialogBuilder = activity != null ? ViewExtensionsKt.createDialogBuilder(activity) : null;
        View sendMailDialogView = getLayoutInflater().inflate(R.layout.send_mail_dialog, null, false);
        EditText edtMail = (EditText) sendMailDialogView.findViewById(R.id.edtMail);
        Button btnSend = (Button) sendMailDialogView.findViewById(R.id.btnSend);
        Button btnCancel = (Button) sendMailDialogView.findViewById(R.id.btnCancel);
        ImageView imvClean = (ImageView) sendMailDialogView.findViewById(R.id.imvClean);
        if (alertDialogBuilder != null) {
            alertDialogBuilder.setView(sendMailDialogView);
        }
        AlertDialog alertDialog = alertDialogBuilder == null ? null : alertDialogBuilder.create();
        // Touches outside do not dismiss the dialog; only Send or Cancel close it.
        if (alertDialog != null) {
            alertDialog.setCanceledOnTouchOutside(false);
        }
        Intrinsics.checkNotNullExpressionValue(btnSend, "btnSend");
        // Send closes the dialog first, then asks the view model to mail the receipt to the typed
        // address for this booking id. The outcome comes back through the emailSent or errorEvent
        // streams observed in onViewCreated.
        ViewExtensionsKt.setUserClickLogger(btnSend, v -> {
            if (alertDialog != null) alertDialog.cancel();
            getViewModel().sendMailReceipt(String.valueOf(edtMail.getText()), book == null ? null : book.getBookId());
            return Unit.INSTANCE;
        });
        Intrinsics.checkNotNullExpressionValue(btnCancel, "btnCancel");
        ViewExtensionsKt.setUserClickLogger(btnCancel, v -> {
            if (alertDialog != null) alertDialog.cancel();
            return Unit.INSTANCE;
        });
        Intrinsics.checkNotNullExpressionValue(imvClean, "imvClean");
        // Clear empties the field and disables Send itself, keeping the same rule as the text
        // listener: Send is usable only with non-empty input.
        ViewExtensionsKt.setUserClickLogger(imvClean, v -> {
            edtMail.setText("");
            btnSend.setEnabled(false);
            return Unit.INSTANCE;
        });
        Intrinsics.checkNotNullExpressionValue(edtMail, "edtEmail");
        // Send is enabled only while the field has text: typing one character enables it, and
        // deleting that character disables it again.
        ExtensionsKt.addTextChangeListener(edtMail, text -> {
            btnSend.setEnabled(text.length() != 0);
            return Unit.INSTANCE;
        });
        if (alertDialog != null) {
            alertDialog.show();
        }
    }

    /**
     * The toast is skipped when the fragment has no activity, so an error that arrives after
     * detaching is dropped silently.
     */
    public final void showSendReceiptError() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ViewExtensionsKt.showToastFromResource(activity, R.string.send_receipt_error, false);
        }
    }

    /**
     * Shows send_receipt_ok formatted with the address as a snackbar. It is skipped when the
     * fragment is detached.
     */
    public final void showSendReceiptOk(String str) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            String string = getString(R.string.send_receipt_ok, str);
            Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.send_receipt_ok, email)");
            UtilsKt.showSnackbar(activity, string, false);
        }
    }

    /**
     * Decides whether the passenger can still be rated. It needs a receipt, no existing rating
     * (null and 0.0 both count as unrated) and completion inside the window. Example: completion
     * 47 hours ago gives 169,200,000 ms elapsed, under 172,800,000, so true; at 49 hours it is
     * false. completedTime must be non-null here or checkNotNull throws.
     */
    public final boolean canRate() {
        Receipt booking = this.book;
        if (booking == null) {
            return false;
        }
        Double passengerRatingValue = booking.getPassengerRatingValue();
        if (passengerRatingValue != null && !Intrinsics.areEqual(passengerRatingValue, 0.0)) {
            return false;
        }
        DateUtils instance = DateUtils.INSTANCE;
        String completedTime = booking.getCompletedTime();
        Intrinsics.checkNotNull(completedTime);
        long time = instance.parseDateTime(completedTime).getTime();
        // rating is open for 48 hours after completion
        return System.currentTimeMillis() - time < 172800000L;
    }

    /**
     * Puts the rating panel into one of three forms: hidden, editable, or a read-only display of
     * the stored rating. Called during the first render and again after a successful submit.
     */
    public final void renderRatingView() {
        BaseViewModel baseViewModel = this.getViewModel();
        Intrinsics.checkNotNull(baseViewModel);
        View viewById;
        // The panel is hidden when the view model disallows passenger rating, when the booking
        // came from "Car-hailing" (case ignored), or when the passenger name is null or empty. A
        // null receipt gives a null name and so also hides it.
        if (!((ReceiptDetailViewModel) baseViewModel).isPassengerRatingAllowed() || StringsKt.equals("Car-hailing", book == null ? null : book.getBookFrom(), true) || (book == null ? null : book.getPsgName()) == null || Intrinsics.areEqual((Object) ((CharSequence) (book == null ? null : book.getPsgName())), (Object) "")) {
            viewById = findCachedView(ViewIds.ratingView);
            Intrinsics.checkNotNullExpressionValue(viewById, "ratingView");
            ViewExtensionsKt.hideView(viewById);
        } else {
            viewById = findCachedView(ViewIds.ratingView);
            Intrinsics.checkNotNullExpressionValue(viewById, "ratingView");
            ViewExtensionsKt.showView(viewById);
            // Editable form: the stars start at 0 and Submit gets RatingSubmitClick, which checks
            // the comment rule before calling submitRating.
            if (canRate()) {
                ((RatingBar) findCachedView(ViewIds.ratingView).findViewById(ViewIds.rtbDriver)).setIsIndicator(false);
                ((RatingBar) findCachedView(ViewIds.ratingView).findViewById(ViewIds.rtbDriver)).setRating(0f);
                Button button = (Button) findCachedView(ViewIds.ratingView).findViewById(ViewIds.btnSubmit);
                Intrinsics.checkNotNullExpressionValue(button, "ratingView.btnSubmit");
                ViewExtensionsKt.setUserClickLogger(button, new RatingSubmitClick());
            } else {
                // Read-only form: with no stored comment, the comment box and its divider line are
                // hidden. In every read-only case Submit is hidden, the stars become an indicator,
                // and the stored value (0 when absent) and the comment are filled in.
                CharSequence ratingComment = book == null ? null : book.getPassengerRatingComment();
                if (ratingComment == null || ratingComment.length() == 0) {
                    EditText editText = (com.mivitra.lib.ui.EditText) findCachedView(ViewIds.ratingView).findViewById(ViewIds.edtComment);
                    Intrinsics.checkNotNullExpressionValue(editText, "ratingView.edtComment");
                    ViewExtensionsKt.hideView(editText);
                    View view = findCachedView(ViewIds.ratingView).findViewById(ViewIds.viewLine);
                    Intrinsics.checkNotNullExpressionValue(view, "ratingView.viewLine");
                    ViewExtensionsKt.hideView(view);
                }
                Button button = (Button) findCachedView(ViewIds.ratingView).findViewById(ViewIds.btnSubmit);
                Intrinsics.checkNotNullExpressionValue(button, "ratingView.btnSubmit");
                ViewExtensionsKt.hideView(button);
                ((RatingBar) findCachedView(ViewIds.ratingView).findViewById(ViewIds.rtbDriver)).setIsIndicator(true);
                ((com.mivitra.lib.ui.EditText) findCachedView(ViewIds.ratingView).findViewById(ViewIds.edtComment)).setEnabled(false);
                ((RatingBar) findCachedView(ViewIds.ratingView).findViewById(ViewIds.rtbDriver)).setRating((float) (book == null ? 0.0 : Intrinsics.areEqual((Object) book.getPassengerRatingValue(), (Object) null) ? 0.0 : book.getPassengerRatingValue().doubleValue()));
                ((com.mivitra.lib.ui.EditText) findCachedView(ViewIds.ratingView).findViewById(ViewIds.edtComment)).setText(book == null ? null : book.getPassengerRatingComment());
            }
        }
        // Runs after either branch above, so a terminal status hides the panel even if it was just
        // shown.
        String status = book == null ? null : book.getTransactionStatus();

        if (status != null) {
            // Locale.ROOT keeps the lowercasing independent of the device locale, so a value like
            // "INCIDENT" still matches under a Turkish locale.
            String lowerCase = status.toLowerCase(Locale.ROOT);
            // no rating for no-show, cancelled or incident bookings
            if (lowerCase.equals("noshow") || lowerCase.equals("canceled") || lowerCase.equals("incident")) {
                View ratingView = findCachedView(ViewIds.ratingView);
                Intrinsics.checkNotNullExpressionValue(ratingView, "ratingView");
                ViewExtensionsKt.hideView(ratingView);
            }
        }
    }

    /**
     * Consumes back only to collapse an expanded package sheet. Returning false in every other
     * state lets the host handle back as usual.
     */
    @Override
    public boolean onBackPressed() {
        BottomSheetBehavior behavior = this.bottomSheetBehavior;
        if (behavior != null && behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            BottomSheetBehavior behavior1 = this.bottomSheetBehavior;
            if (behavior1 != null) {
                behavior1.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
            return true;
        }
        return false;
    }

    @Override
    public int getLayoutId() {
        return layoutResId;
    }

    /**
     * The mail action is added only when gross earnings are hidden. In gross earning mode the
     * receipt cannot be mailed from this screen and mailMenuItem stays null.
     */
    @Override
    public void onCreateOptionsMenu(Menu paramMenu, MenuInflater paramMenuInflater) {
        Intrinsics.checkNotNullParameter(paramMenu, "menu");
        Intrinsics.checkNotNullParameter(paramMenuInflater, "inflater");
        BaseViewModel baseViewModel = getViewModel();
        Intrinsics.checkNotNull(baseViewModel);
        if (!((ReceiptDetailViewModel) baseViewModel).isGrossEarningShown()) {
            paramMenuInflater.inflate(R.menu.action_mail, paramMenu);
            mailMenuItem = paramMenu.findItem(R.id.actionMail);
        }
        super.onCreateOptionsMenu(paramMenu, paramMenuInflater);
    }

    /**
     * Any item other than the mail action finishes the host activity, and every selection is
     * reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        if (item.getItemId() == R.id.actionMail) {
            showSendMailDialog();
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
        return true;
    }

    /**
     * Order matters here. The observers and the bottom sheet must be set before rendering:
     * renderBookingDetails reads views that findCachedView can only find once the view exists, and
     * point clicks later need bottomSheetBehavior.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // Without this call the fragment never receives onCreateOptionsMenu, so the mail action
        // would not appear.
        setHasOptionsMenu(true);

        ReceiptDetailViewModel baseViewModel = getViewModel();
        if (baseViewModel != null) {
            LiveData2 emailSent = baseViewModel.getEmailSent();
            if (emailSent != null) {
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                Intrinsics.checkNotNullExpressionValue(viewLifecycleOwner, "viewLifecycleOwner");
                // Observers are bound to the view lifecycle owner, so they stop with the view and
                // do not pile up when onViewCreated runs again for a recreated view.
                emailSent.observe(viewLifecycleOwner, (Observer<String>) email -> onReceiptSent(this, email));
            }
        }

        ReceiptDetailViewModel baseViewModel2 = getViewModel();
        if (baseViewModel2 != null) {
            LiveData2 errorEvent = baseViewModel2.getErrorEvent();
            if (errorEvent != null) {
                LifecycleOwner viewLifecycleOwner2 = getViewLifecycleOwner();
                Intrinsics.checkNotNullExpressionValue(viewLifecycleOwner2, "viewLifecycleOwner");
                errorEvent.observe(viewLifecycleOwner2, event -> onReceiptError(this, event));
            }
        }

        ReceiptDetailViewModel baseViewModel3 = getViewModel();
        if (baseViewModel3 != null) {
            LiveData2 ratingDone = baseViewModel3.getRatingDone();
            if (ratingDone != null) {
                LifecycleOwner viewLifecycleOwner3 = getViewLifecycleOwner();
                Intrinsics.checkNotNullExpressionValue(viewLifecycleOwner3, "viewLifecycleOwner");
                // Every ratingDone emission opens the report issues dialog through
                // showIssuesDialog.
                ratingDone.observe(viewLifecycleOwner3, (Observer<Boolean>) shouldShow -> showIssuesDialog(this, shouldShow));
            }
        }

        // The behavior attached to frPackageInfo in the layout must be a QUpBottomSheetBehavior or
        // this cast fails. Dragging is turned off, so the sheet moves only through showPackageInfo
        // and onBackPressed.
        QUpBottomSheetBehavior behavior = (QUpBottomSheetBehavior) BottomSheetBehavior.from((FrameLayout) findCachedView(ViewIds.frPackageInfo));
        this.bottomSheetBehavior = behavior;
        if (behavior != null) {
            behavior.setDraggable(false);
        }

        QUpBottomSheetBehavior<?> sheetBehavior = this.bottomSheetBehavior;
        if (sheetBehavior != null) {
            // Only a state-change callback is supplied; it swaps the toolbar title and the mail
            // action's visibility as the sheet opens or closes.
            ExtensionsKt.setBottomSheetCallbacks(sheetBehavior, null, new BottomSheetStateCallback());
        }
        renderBookingDetails();
    }

    /**
     * Each call adds a new observer to the returned LiveData, bound to the view lifecycle. Only a
     * success value of TRUE changes anything; a null response or a false success leaves the panel
     * editable for another try. On success the receipt takes the new stars and comment, and the
     * panel is redrawn: for non-zero stars canRate now returns false, so the panel shows the
     * read-only form. OrderUpdatedEvent then carries the changed receipt to other subscribers.
     */
    public final void submitRating(String orderId, float f, String edtreason) {
        BaseViewModel baseViewModel = this.getViewModel();
        Intrinsics.checkNotNull(baseViewModel);
        ((ReceiptDetailViewModel) baseViewModel).submitRating(orderId, f, edtreason).observe(getViewLifecycleOwner(), (Observer<RatingResponse>) orderInfo -> {
            if (!((orderInfo == null ? false : Intrinsics.areEqual(orderInfo.getSuccess(), Boolean.TRUE)))) {
                return;
            }
            Receipt booking = this.book;
            if (booking != null) {
                booking.setPassengerRatingValue((double) f);
            }
            Receipt booking2 = this.book;
            if (booking2 != null) {
                booking2.setPassengerRatingComment(edtreason);
            }
            this.renderRatingView();
            this.getEventBus().post(new OrderUpdatedEvent(this.book));
        });
    }

    /**
     * Hides the promo label, the promo value and the divider view2 together. Used when no
     * qualifying promo exists and in gross earning mode.
     */
    public final void hidePromo() {
        TextView promoView = (TextView) findCachedView(ViewIds.tv_promo);
        Intrinsics.checkNotNullExpressionValue(promoView, "tv_promo");
        ViewExtensionsKt.hideView(promoView);
        android.widget.TextView promoValueView = (android.widget.TextView) findCachedView(ViewIds.tv_promo_value);
        Intrinsics.checkNotNullExpressionValue(promoValueView, "tv_promo_value");
        ViewExtensionsKt.hideView(promoValueView);
        View separator = findCachedView(ViewIds.view2);
        Intrinsics.checkNotNullExpressionValue(separator, "view2");
        ViewExtensionsKt.hideView(separator);
    }

    /**
     * Opens the package sheet. Whatever fragment sits in frPackageInfo is replaced by a new
     * details fragment for this receipt with the given tab preselected, and then the sheet is
     * expanded, which makes BottomSheetStateCallback retitle the screen and hide mail.
     */
    public final void showPackageInfo(Integer index) {
        PackageInfoDetailsFragment packageInfoFragment = new PackageInfoDetailsFragment();
        packageInfoFragment.setDetails(book);
        packageInfoFragment.setSelectedTab(index);
        FragmentUtils fragmentUtils = FragmentUtils.INSTANCE;
        FragmentManager childFragmentManager = getChildFragmentManager();
        Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
        fragmentUtils.replaceFragment(childFragmentManager, packageInfoFragment, R.id.frPackageInfo);
        BottomSheetBehavior behavior = this.bottomSheetBehavior;
        if (behavior != null) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Fills tv_payment_method (text plus a leading icon) and, for pending or terminal bookings,
     * the tv_canceled banner. Pending is checked before the status switch, so a pending booking
     * never reaches it.
     */
    public final void renderPaymentMethod(Receipt booking) {
        if (booking.isPending()) {
            // Pending: the banner reads pending_payment, and the payment text comes from the first
            // requested payment type and the wallet name.
            android.widget.TextView textView5 = (android.widget.TextView) findCachedView(ViewIds.tv_canceled);
            Intrinsics.checkNotNullExpressionValue(textView5, "tv_canceled");
            ViewExtensionsKt.showView(textView5);
            ((android.widget.TextView) findCachedView(ViewIds.tv_canceled)).setText(R.string.pending_payment);
            android.widget.TextView textView7 = (TextView) findCachedView(ViewIds.tv_payment_method);
            Context requireContext = requireContext();
            Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
            textView7.setText(Book.Companion.getPaymentLabel(requireContext, booking.getFirstRqPaymentType(), booking.getWalletName(), false));
            int paymentTypeIcon = Receipt.Companion.getPaymentTypeIcon(booking);
            TextView textView8 = (TextView) findCachedView(ViewIds.tv_payment_method);
            Intrinsics.checkNotNullExpressionValue(textView8, "tv_payment_method");
            ViewExtensionsKt.setCompoundDrawables(textView8, paymentTypeIcon, 0, 0, 0);
        } else {
            Receipt.Companion bookingModelCompanion = Receipt.Companion;
            Context requireContext = requireContext();
            Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
            String statusLabel = bookingModelCompanion.getStatusLabel(requireContext, booking.getTransactionStatus(), booking.getCanceller(), booking.getWalletName(), booking.getHydraPaymentMethod());
            String transactionStatus = booking.getTransactionStatus();
            // Lowercasing with Locale.US makes the switch ignore case and device locale. For
            // example, "Cash" becomes "cash" and takes the cash icon branch.
            String status = transactionStatus != null ? transactionStatus.toLowerCase(Locale.US) : null;
            if (status != null) {
                switch (status) {
                    // Terminal statuses put the status label in the banner and describe the
                    // payment the same way as the pending branch, not with the status label.
                    case "noshow":
                    case "canceled":
                    case "incident": {
                        android.widget.TextView textView10 = (android.widget.TextView) findCachedView(ViewIds.tv_canceled);
                        Intrinsics.checkNotNullExpressionValue(textView10, "tv_canceled");
                        ViewExtensionsKt.showView(textView10);
                        android.widget.TextView textView11 = (android.widget.TextView) findCachedView(ViewIds.tv_canceled);
                        Intrinsics.checkNotNull(textView11);
                        textView11.setText(statusLabel);
                        android.widget.TextView textView12 = (TextView) findCachedView(ViewIds.tv_payment_method);
                        Context requireContext2 = this.requireContext();
                        Intrinsics.checkNotNullExpressionValue(requireContext2, "requireContext()");
                        textView12.setText(Book.Companion.getPaymentLabel(requireContext2, booking.getFirstRqPaymentType(), booking.getWalletName(), false));
                        TextView textView13 = (TextView) findCachedView(ViewIds.tv_payment_method);
                        Intrinsics.checkNotNullExpressionValue(textView13, "tv_payment_method");
                        ViewExtensionsKt.setCompoundDrawables(textView13, Receipt.Companion.getPaymentTypeIcon(booking), 0, 0, 0);
                        return;
                    }
                    // The remaining cases put the status label in the payment text with an icon
                    // for each payment kind. The single-line case sets only the text and leaves
                    // the icon untouched.
                    case "vippsewallet":
                    case "paxwallet": {
                        ((TextView) findCachedView(ViewIds.tv_payment_method)).setText(statusLabel);
                        TextView textView28 = (TextView) findCachedView(ViewIds.tv_payment_method);
                        Intrinsics.checkNotNullExpressionValue(textView28, "tv_payment_method");
                        ViewExtensionsKt.setCompoundDrawables(textView28, R.drawable.ic_wallet, 0, 0, 0);
                        return;
                    }
                    case "qrcode": {
                        ((TextView) findCachedView(ViewIds.tv_payment_method)).setText(statusLabel);
                        TextView textView15 = (TextView) findCachedView(ViewIds.tv_payment_method);
                        Intrinsics.checkNotNullExpressionValue(textView15, "tv_payment_method");
                        ViewExtensionsKt.setCompoundDrawables(textView15, R.drawable.ic_qr_code, 0, 0, 0);
                        return;
                    }
                    case "tngewallet": {
                        ((TextView) findCachedView(ViewIds.tv_payment_method)).setText(statusLabel);
                        TextView textView18 = (TextView) findCachedView(ViewIds.tv_payment_method);
                        Intrinsics.checkNotNullExpressionValue(textView18, "tv_payment_method");
                        ViewExtensionsKt.setCompoundDrawables(textView18, R.drawable.ic_tng_wallet, 0, 0, 0);
                        return;
                    }
                    case "cash":
                    case "cashbysender":
                    case "cashbyrecipient": {
                        ((TextView) findCachedView(ViewIds.tv_payment_method)).setText(statusLabel);
                        TextView textView16 = (TextView) findCachedView(ViewIds.tv_payment_method);
                        Intrinsics.checkNotNullExpressionValue(textView16, "tv_payment_method");
                        ViewExtensionsKt.setCompoundDrawables(textView16, R.drawable.ic_cash, 0, 0, 0);
                        return;
                    }
                    case "prepaid": {
                        ((TextView) findCachedView(ViewIds.tv_payment_method)).setText(statusLabel);
                        TextView textView20 = (TextView) findCachedView(ViewIds.tv_payment_method);
                        Intrinsics.checkNotNullExpressionValue(textView20, "tv_payment_method");
                        ViewExtensionsKt.setCompoundDrawables(textView20, R.drawable.ic_pre_paid, 0, 0, 0);
                        return;
                    }
                    case "applepay":
                        ((TextView) findCachedView(ViewIds.tv_payment_method)).setText(statusLabel);
                        return;
                    case "directbilling": {
                        ((TextView) findCachedView(ViewIds.tv_payment_method)).setText(statusLabel);
                        TextView textView17 = (TextView) findCachedView(ViewIds.tv_payment_method);
                        Intrinsics.checkNotNullExpressionValue(textView17, "tv_payment_method");
                        ViewExtensionsKt.setCompoundDrawables(textView17, R.drawable.ic_direct, 0, 0, 0);
                        return;
                    }
                    case "fleetcard": {
                        ((TextView) findCachedView(ViewIds.tv_payment_method)).setText(statusLabel);
                        TextView textView19 = (TextView) findCachedView(ViewIds.tv_payment_method);
                        Intrinsics.checkNotNullExpressionValue(textView19, "tv_payment_method");
                        ViewExtensionsKt.setCompoundDrawables(textView19, R.drawable.ic_extenal, 0, 0, 0);
                        return;
                    }
                    // Every matched case returns, so only unknown statuses and a null status reach
                    // the personal card fallback below.
                    default:
                        break;
                }
            }
            ((TextView) findCachedView(ViewIds.tv_payment_method)).setText(getString(R.string.personal_card));
            TextView textView23 = (TextView) findCachedView(ViewIds.tv_payment_method);
            Intrinsics.checkNotNullExpressionValue(textView23, "tv_payment_method");
            // The card brand icon comes from the stored card type; the helper receives null when
            // the receipt has no credit info.
            CreditCard creditCard = booking.getCreditInfo();
            ViewExtensionsKt.setCompoundDrawables(textView23, ViewExtensionsKt.getCardBrandIcon(creditCard != null ? creditCard.getCardType() : null), 0, 0, 0);
        }
    }

    /**
     * Appends one DeliveryPointView per party to llPersonalInfo, in the order pickup, merchants,
     * recipients. Nothing removes earlier children, so calling this twice on the same view
     * duplicates the list; renderBookingDetails calls it once per view creation.
     */
    public final void renderDeliveryPoints(Receipt booking) {
        DeliveryOrder deliveryInfo = booking.getDeliveryInfo();
        if (deliveryInfo == null) {
            return;
        }

        DeliveryOrder currentDeliveryInfo = booking.getDeliveryInfo();
        Intrinsics.checkNotNull(currentDeliveryInfo);
        ArrayList<DeliveryOrder.DeliveryParty> recipientList = currentDeliveryInfo.getRecipients();
        // The recipient count is passed to every point view; it is 0 when the list is null.
        int deliveryIndex = recipientList == null ? 0 : recipientList.size();
        BaseViewModel viewModel = getViewModel();
        Intrinsics.checkNotNull(viewModel);
        // The address mode read from the view model is likewise shared by every point view.
        int counter = ((ReceiptDetailViewModel) viewModel).getAddressMode();
        ArrayList<DeliveryOrder.DeliveryParty> shopMerchants;
        DeliveryOrder.DeliveryParty shopTarget;
        if (deliveryInfo.isShopForYou() && (shopMerchants = deliveryInfo.getMerchants()) != null) {
            shopTarget = shopMerchants.get(0);
        } else {
            shopTarget = null;
        }
        DeliveryOrder.DeliveryParty pickupInfo = deliveryInfo.getPickup();
        if ((pickupInfo == null ? null : pickupInfo.getAddress()) != null) {
            Context requireContext = requireContext();
            Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
            DeliveryOrder.DeliveryParty pickup = deliveryInfo.getPickup();
            // The pickup point uses 0 as the third argument and a click callback that does
            // nothing. It is added only when the pickup has an address.
            DeliveryPointView pickupView = new DeliveryPointView(requireContext, pickup, 0, counter, deliveryIndex, false, true, false, () -> Unit.INSTANCE, null, null, 0x600, null);
            ((LinearLayout) findCachedView(ViewIds.llPersonalInfo)).addView(pickupView);
        }
        ArrayList<DeliveryOrder.DeliveryParty> merchants = deliveryInfo.getMerchants();
        if (merchants != null) {
            int position = 0;
            for (DeliveryOrder.DeliveryParty merchant : merchants) {
                int index = position + 1;
                // Guards the int position against wrapping negative; this is unreachable for
                // realistic list sizes.
                if (position < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                Context requireContext2 = requireContext();
                Intrinsics.checkNotNullExpressionValue(requireContext2, "requireContext()");
                // All merchants use 1 as the third argument. A click opens the package sheet with
                // the merchant's list position as the tab.
                DeliveryPointView merchantView = new DeliveryPointView(requireContext2, merchant, 1, counter, deliveryIndex, false, true, false, new PartyIndexCallback(position), null, null, 0x600, null);
                ((LinearLayout) findCachedView(ViewIds.llPersonalInfo)).addView(merchantView);
                position = index;
            }
        }

        ArrayList<DeliveryOrder.DeliveryParty> recipients = deliveryInfo.getRecipients();
        if (recipients != null) {
            int position = 0;
            for (DeliveryOrder.DeliveryParty recipient : recipients) {
                int index = position + 1;
                if (position < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                Context context = requireContext();
                Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                // Recipients use position + 2 as the third argument, e.g. 2, 3 and 4 for three
                // recipients. A click opens the package sheet at the recipient's own position,
                // which starts from 0.
                DeliveryPointView recipientView = new DeliveryPointView(context, recipient, position + 2, counter, deliveryIndex, false, true, false, new RecipientIndexCallback(position), null, null, 0x600, null);
                ((LinearLayout) findCachedView(ViewIds.llPersonalInfo)).addView(recipientView);
                position = index;
            }
        }
    }

    /**
     * Renders the whole receipt once per view and does nothing when book is null. It sets the
     * toolbar title, completion time, order id, avatar, name, payment, fare with promo or gross
     * earning, delivery points and the rating panel, in that order.
     */
    public final void renderBookingDetails() {
        Receipt savedBooking = book;
        if (savedBooking == null) {
            return;
        }

        Intrinsics.checkNotNull(savedBooking);
        DeliveryOrder savedDeliveryInfo = savedBooking.getDeliveryInfo();
        // Shop-for-you orders get a fixed title. Other orders use the view model's configured name
        // for "delivery", falling back to book_parcel; BottomSheetStateCallback uses the same
        // fallback when the sheet collapses.
        if (savedDeliveryInfo != null && savedDeliveryInfo.isShopForYou()) {
            String string = getString(R.string.shop_for_you);
            Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.shop_for_you)");
            setToolbarTitle(string);
        } else {
            BaseViewModel baseViewModel = getViewModel();
            Intrinsics.checkNotNull(baseViewModel);
            String headerTitle = ((ReceiptDetailViewModel) baseViewModel).getNameForKey("delivery");
            if (headerTitle == null) {
                headerTitle = getString(R.string.book_parcel);
                Intrinsics.checkNotNullExpressionValue(headerTitle, "getString(R.string.book_parcel)");
            }
            setToolbarTitle(headerTitle);
        }
        Receipt booking = book;
        Intrinsics.checkNotNull(booking);
        // today is moved forward one day to find tomorrow's day of month. Calendar's lenient
        // rollover turns 31 January into 1 February, which is why the month check below uses this
        // advanced calendar.
        Calendar today = Calendar.getInstance();
        Calendar bookingDate = Calendar.getInstance();
        DateUtils dateUtils = DateUtils.INSTANCE;
        String completedTime = booking.getCompletedTime();
        String grossEarningText = "";
        // A missing completion time is handed to the parser as an empty string.
        bookingDate.setTimeInMillis(dateUtils.parseDate(completedTime != null ? completedTime : "").getTime());
        int day = today.get(Calendar.DAY_OF_MONTH);
        today.set(Calendar.DAY_OF_MONTH, day + 1);
        int tomorrow = today.get(Calendar.DAY_OF_MONTH);
        // The completion time is labelled with the localized today or tomorrow word; otherwise
        // only the formatted time is shown. The view model chooses 12- or 24-hour style.
        if (android.text.format.DateUtils.isToday(bookingDate.getTimeInMillis())) {
            android.widget.TextView textView = (android.widget.TextView) findCachedView(ViewIds.tv_time);
            Object[] objArray = new Object[2];
            String bookingTime = booking.getCompletedTime();
            BaseViewModel viewModel = getViewModel();
            Intrinsics.checkNotNull(viewModel);
            objArray[0] = DateUtils.INSTANCE.formatDateTime(bookingTime != null ? bookingTime : "", null, ((ReceiptDetailViewModel) viewModel).is24HourFormat());
            objArray[1] = getString(R.string.today);
            String formattedDateTime = String.format("%s (%s)", Arrays.copyOf(objArray, 2));
            Intrinsics.checkNotNullExpressionValue(formattedDateTime, "format(format, *args)");
            textView.setText(formattedDateTime);
        } else if (tomorrow == bookingDate.get(Calendar.DAY_OF_MONTH) && today.get(Calendar.MONTH) == bookingDate.get(Calendar.MONTH)) {
            android.widget.TextView textView = (android.widget.TextView) findCachedView(ViewIds.tv_time);
            Object[] objArray = new Object[2];
            String bookingTime = booking.getCompletedTime();
            BaseViewModel viewModel = getViewModel();
            Intrinsics.checkNotNull(viewModel);
            objArray[0] = DateUtils.INSTANCE.formatDateTime(bookingTime != null ? bookingTime : "", null, ((ReceiptDetailViewModel) viewModel).is24HourFormat());
            objArray[1] = getString(R.string.tomorrow);
            String formattedDateTime = String.format("%s (%s)", Arrays.copyOf(objArray, 2));
            Intrinsics.checkNotNullExpressionValue(formattedDateTime, "format(format, *args)");
            textView.setText(formattedDateTime);
        } else {
            android.widget.TextView textView = (android.widget.TextView) findCachedView(ViewIds.tv_time);
            String bookingTime = booking.getCompletedTime();
            BaseViewModel viewModel = getViewModel();
            Intrinsics.checkNotNull(viewModel);
            textView.setText(DateUtils.INSTANCE.formatDateTime(bookingTime != null ? bookingTime : "", null, ((ReceiptDetailViewModel) viewModel).is24HourFormat()));
        }

        android.widget.TextView textView2 = (android.widget.TextView) findCachedView(ViewIds.tv_order_id);
        // The order id gets a leading #, e.g. id 1234 shows as #1234.
        String formattedOrderId = String.format("#%s", Arrays.copyOf(new Object[]{booking.getBookId()}, 1));
        Intrinsics.checkNotNullExpressionValue(formattedOrderId, "format(format, *args)");
        textView2.setText(formattedOrderId);
        CharSequence passengerAvatar = booking.getPassengerAvatar();
        // The avatar is loaded only for a non-empty path that differs from the stock default path.
        // Otherwise the loading spinner is simply hidden.
        if (!(passengerAvatar == null || passengerAvatar.length() == 0) && !Intrinsics.areEqual("images/avatar/avatarDefault.png", booking.getPassengerAvatar())) {
            BaseViewModel avatarViewModel = getViewModel();
            Intrinsics.checkNotNull(avatarViewModel);
            // The receipt holds a relative path, so the view model's image base URL is put in
            // front of it.
            String paxAvatar = ((ReceiptDetailViewModel) avatarViewModel).getImageBaseUrl() + booking.getPassengerAvatar();
            BitmapTypeRequest<String> asBitmap = Glide.with(getActivity()).load(paxAvatar).asBitmap();
            // Both outcomes hide the loading spinner. Returning false lets Glide continue its
            // normal handling of the target after the spinner is hidden.
            asBitmap.listener(new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                    Intrinsics.checkNotNullParameter(e, "e");
                    Intrinsics.checkNotNullParameter(model, "model");
                    Intrinsics.checkNotNullParameter(target, "target");
                    ProgressBar pgPaxAvatar = (ProgressBar) DeliveryFragment.this.findCachedView(ViewIds.pgPaxAvatar);
                    Intrinsics.checkNotNullExpressionValue(pgPaxAvatar, "pgPaxAvatar");
                    ViewExtensionsKt.hideView(pgPaxAvatar);
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    Intrinsics.checkNotNullParameter(resource, "resource");
                    Intrinsics.checkNotNullParameter(model, "model");
                    Intrinsics.checkNotNullParameter(target, "target");
                    ProgressBar pgPaxAvatar = (ProgressBar) DeliveryFragment.this.findCachedView(ViewIds.pgPaxAvatar);
                    Intrinsics.checkNotNullExpressionValue(pgPaxAvatar, "pgPaxAvatar");
                    ViewExtensionsKt.hideView(pgPaxAvatar);
                    return false;
                }
            });
            asBitmap.into((CircleImageView) this.findCachedView(ViewIds.imvPaxAvatar));
        } else {
            ProgressBar pgPaxAvatar = (ProgressBar) findCachedView(ViewIds.pgPaxAvatar);
            Intrinsics.checkNotNullExpressionValue(pgPaxAvatar, "pgPaxAvatar");
            ViewExtensionsKt.hideView(pgPaxAvatar);
        }
        CharSequence psgName = booking.getPsgName();
        // An empty or missing name shows no_name. The VIP icon is added only when a name exists
        // and the passenger is marked VIP.
        if (!(psgName == null || psgName.length() == 0)) {
            android.widget.TextView textView3 = (TextView) this.findCachedView(ViewIds.tvName);
            Intrinsics.checkNotNull(textView3);
            textView3.setText(booking.getPsgName());
            if (booking.isVipPassenger()) {
                TextView textView4 = (TextView) this.findCachedView(ViewIds.tvName);
                Intrinsics.checkNotNullExpressionValue(textView4, "tvName");
                ViewExtensionsKt.setCompoundDrawables(textView4, 0, 0, R.drawable.ic_my_trips_vip, 0);
            }
        } else {
            android.widget.TextView textView3 = (TextView) this.findCachedView(ViewIds.tvName);
            Intrinsics.checkNotNull(textView3);
            textView3.setText(getString(R.string.no_name));
        }
        Receipt bookingPayment = book;
        Intrinsics.checkNotNull(bookingPayment);
        // The fare shows the receipt total formatted in its currency; gross earning mode below
        // overwrites this text.
        renderPaymentMethod(bookingPayment);
        ((android.widget.TextView) findCachedView(ViewIds.tv_fare_value)).setText(CurrencyFormatter.INSTANCE.format(booking.getCurrencyISO(), booking.getTotal()));

        // The promo line shows only for a positive amount that is not a referral promo. An amount
        // of 2.5 becomes "-" followed by the formatted 2.5; zero, negative or referral promos hide
        // the line.
        if (!(booking.getPromoAmount() <= 0.0) && !Intrinsics.areEqual("referral", booking.getPromoCustomerType())) {
            android.widget.TextView textView31 = (android.widget.TextView) findCachedView(ViewIds.tv_promo_value);
            String formattedPromo = String.format("-%s", Arrays.copyOf(new Object[]{CurrencyFormatter.INSTANCE.format(booking.getCurrencyISO(), booking.getPromoAmount())}, 1));
            Intrinsics.checkNotNullExpressionValue(formattedPromo, "format(format, *args)");
            textView31.setText(formattedPromo);
        } else {
            hidePromo();
        }

        BaseViewModel viewModel3 = getViewModel();
        Intrinsics.checkNotNull(viewModel3);
        // Gross earning mode hides the promo and replaces the fare text with the gross earning, or
        // with an empty string when the receipt has none.
        if (((ReceiptDetailViewModel) viewModel3).isGrossEarningShown()) {
            hidePromo();
            android.widget.TextView grossPrice = (android.widget.TextView) findCachedView(ViewIds.tv_fare_value);
            if (booking.getGrossEarning() != null) {
                CurrencyFormatter currencyFormatter = CurrencyFormatter.INSTANCE;
                String currencyISO = booking.getCurrencyISO();
                Double grossEarning = booking.getGrossEarning();
                Intrinsics.checkNotNull(grossEarning);
                grossEarningText = currencyFormatter.format(currencyISO, grossEarning);
            }
            grossPrice.setText(grossEarningText);
        }
        // Delivery points and the rating panel come last, and each reads the receipt and view
        // model on its own.
        renderDeliveryPoints(booking);
        renderRatingView();
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    /**
     * Returns the view for an id from the cache, or else searches the current root view and caches
     * the result only when a view is found. Returns null when the fragment has no view yet or the
     * id is absent; callers then fail at their null checks or casts.
     */
    public View findCachedView(int id) {
        Map<Integer, View> viewCache = this.viewCache;
        View view = viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root != null) {
                view = root.findViewById(id);
                if (view != null) {
                    viewCache.put(id, view);
                    return view;
                }
            }
            view = null;
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing after super drops references into the destroyed hierarchy, so a recreated view
        // is searched afresh.
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Listener for bottom sheet state changes. The newState argument is not used; the current
     * state is read from bottomSheetBehavior instead.
     */
    private final class BottomSheetStateCallback extends Lambda implements Function1 {
        public BottomSheetStateCallback() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            invoke(((Number) o).intValue());
            return Unit.INSTANCE;
        }

        public final void invoke(int newState) {
            BottomSheetBehavior behavior = DeliveryFragment.this.bottomSheetBehavior;
            Integer state;
            if (behavior == null) {
                state = null;
            } else {
                state = behavior.getState();
            }
            // 3 and 4 are BottomSheetBehavior's STATE_EXPANDED and STATE_COLLAPSED values.
            // Expanded hides mail and titles the screen package_details, collapsed restores mail
            // and the delivery title, and other states change nothing.
            if (state == null || state.intValue() != 3) {
                if (state != null && state.intValue() == 4) {
                    MenuItem item = DeliveryFragment.this.mailMenuItem;
                    if (item != null) {
                        item.setVisible(true);
                    }
                    BaseViewModel baseViewModel = DeliveryFragment.this.getViewModel();
                    Intrinsics.checkNotNull(baseViewModel);
                    String headerTitle = ((ReceiptDetailViewModel) baseViewModel).getNameForKey("delivery");
                    if (headerTitle == null) {
                        headerTitle = DeliveryFragment.this.getString(R.string.book_parcel);
                        Intrinsics.checkNotNullExpressionValue(headerTitle, "getString(R.string.book_parcel)");
                    }
                    DeliveryFragment.this.setToolbarTitle(headerTitle);
                }
            } else {
                MenuItem item = DeliveryFragment.this.mailMenuItem;
                if (item != null) {
                    item.setVisible(false);
                }
                String string = DeliveryFragment.this.getString(R.string.package_details);
                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.package_details)");
                DeliveryFragment.this.setToolbarTitle(string);
            }
        }
    }

    /**
     * Click callback for merchant point views; it passes the merchant's list position to
     * showPackageInfo as the selected tab.
     */
    private final class PartyIndexCallback extends Lambda implements Function0 {
        public final int index;

        public PartyIndexCallback(int index) {
            super(0);
            this.index = index;
        }

        @Override
        public Object invoke() {
            invoke_2();
            return Unit.INSTANCE;
        }

        public final void invoke_2() {
            DeliveryFragment.this.showPackageInfo(index);
        }
    }

    /**
     * Built for recipient point views; the index is the recipient's own position, not offset by
     * the number of merchants.
     */
    private final class RecipientIndexCallback extends Lambda implements Function0 {
        public final int index;

        public RecipientIndexCallback(int index) {
            super(0);
            this.index = index;
        }

        @Override
        public Object invoke() {
            invoke_2();
            return Unit.INSTANCE;
        }

        public final void invoke_2() {
            DeliveryFragment.this.showPackageInfo(index);
        }
    }

    /**
     * Submit handler for the editable rating panel. A low rating needs a non-empty comment;
     * without one a toast asks for a reason and nothing is sent. For example, 3 stars with an
     * empty box is blocked, while 5 stars with an empty box is sent with an empty comment.
     */
    private final class RatingSubmitClick extends Lambda implements Function1 {
        public RatingSubmitClick() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            invoke((View) o);
            return Unit.INSTANCE;
        }

        public final void invoke(View view) {
            Intrinsics.checkNotNullParameter(view, "it");
            if (DeliveryFragment.this.isRatingLow()) {
                CharSequence comment = ((com.mivitra.lib.ui.EditText) DeliveryFragment.this.findCachedView(ViewIds.ratingView).findViewById(ViewIds.edtComment)).getText();
                if (comment == null || comment.length() == 0) {
                    FragmentActivity requireActivity = DeliveryFragment.this.requireActivity();
                    Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
                    ViewExtensionsKt.showToastFromResource(requireActivity, R.string.input_reason_rating, false);
                    return;
                }
            }
            // Sends the booking id (null with no receipt), the current star value and the comment
            // text converted to a string.
            Receipt booking = DeliveryFragment.this.book;
            DeliveryFragment.this.submitRating(booking == null ? null : booking.getBookId(),
                    ((RatingBar) DeliveryFragment.this.findCachedView(ViewIds.ratingView).findViewById(ViewIds.rtbDriver)).getRating(),
                    String.valueOf(((com.mivitra.lib.ui.EditText) DeliveryFragment.this.findCachedView(ViewIds.ratingView).findViewById(ViewIds.edtComment)).getText()));
        }
    }
}
