/*
 * Shows the receipt of a food or mart delivery order from the injected Receipt. It covers the
 * title by service, the amounts, the note, the completion time, the passenger avatar and name, the
 * payment status, the delivery points and a passenger rating panel. onViewCreated wires the view
 * model's email, error and rating LiveData, sets up the order-info bottom sheet and then calls
 * bindOrder, which ends with bindPaymentMethod, bindDeliveryInfo and bindRatingView. Views are
 * found through findCachedViewById, whose cache is emptied in onDestroyView. Tapping View order or
 * a merchant or recipient point fills and expands the sheet; back collapses it, and the sheet
 * state switches the toolbar title and the mail item.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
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
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.mivitra.lib.ui.QUpBottomSheetBehavior;
import com.ydrive.driver.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class FoodMartFragment extends BaseFragment<ReceiptDetailViewModel> {
    /**
     * The order every binder reads; when it is null, bindOrder, the fee dialog and most of
     * onViewCreated do nothing.
     */
    @Inject
    public Receipt order;
    /**
     * Set only when the mail menu is inflated, which happens only while gross earning is hidden;
     * otherwise it stays null and the sheet listener skips it.
     */
    public MenuItem mailMenuItem;
    /**
     * Assigned in setupBottomSheet; onBackPressed, showOrderInfoSheet and the state listener read
     * it and check it for null.
     */
    public QUpBottomSheetBehavior<?> bottomSheet;
    public final int layoutRes = R.layout.history_food_detail_frag;
    /**
     * Toolbar titles for food and mart orders, filled in onViewCreated from the view model or
     * string resources; both stay empty until then.
     */
    public String foodTitle = "";
    public String martTitle = "";
    /**
     * Lookup cache for findCachedViewById, keyed by view id.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * No-argument injectable constructor; order is injected into its field after construction.
     */
    @Inject
    public FoodMartFragment() {
    }

    @Override
    public int getLayoutId() {
        return layoutRes;
    }

    /**
     * Builds the send-receipt dialog from send_mail_dialog. Without an activity the builder and
     * the dialog stay null, so nothing is shown, but the listeners are still attached to the
     * inflated view.
     */
    @SuppressLint("InflateParams")
    public final void showSendMailDialog() {
        AlertDialog.Builder dialogBuilder = null;
        if (getActivity() != null) dialogBuilder = UtilsKt.createDialogBuilder(getActivity());
        View v = getLayoutInflater().inflate(R.layout.send_mail_dialog, null, false);
        EditText emailText = v.findViewById(R.id.edtMail);
        Button btnDirect = v.findViewById(R.id.btnSend);
        Button btnCancel = v.findViewById(R.id.btnCancel);
        ImageView imvClean = v.findViewById(R.id.imvClean);
        if (dialogBuilder != null) dialogBuilder.setView(v);
        AlertDialog alertDialog = null;
        if (dialogBuilder != null) alertDialog = dialogBuilder.create();
        if (alertDialog != null) alertDialog.setCanceledOnTouchOutside(false);

        AlertDialog mailDialog = alertDialog;
        // Send closes the dialog first, then asks the view model to mail the receipt for this
        // order's book id; the outcome comes back through emailSent or errorEvent.
        UtilsKt.setUserClickLogger(btnDirect, v1 -> {
            if (mailDialog != null) mailDialog.cancel();
            getViewModel().sendMailReceipt(String.valueOf(emailText.getText()), order == null ? null : order.getBookId());
            return Unit.INSTANCE;
        });
        UtilsKt.setUserClickLogger(btnCancel, new CancelDialogClick(alertDialog));
        // setText("") also fires the text listener, which disables Send as well.
        UtilsKt.setUserClickLogger(imvClean, v1 -> {
            emailText.setText("");
            btnDirect.setEnabled(false);
            return Unit.INSTANCE;
        });
        // Send is enabled only while the address field holds at least one character.
        ExtensionsKt.addTextChangeListener(emailText, text -> {
            btnDirect.setEnabled(text.length() != 0);
            return Unit.INSTANCE;
        });

        if (alertDialog != null) alertDialog.show();
    }

    /**
     * Back is consumed only to collapse an expanded order-info sheet; false leaves back handling
     * to the host.
     */
    @Override
    public boolean onBackPressed() {
        boolean isSheetExpanded = bottomSheet != null && bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED;

        if (isSheetExpanded) {
            if (bottomSheet != null) bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return true;
        }

        return false;
    }

    // A passenger can be rated only once, within two days after the order was completed.
    public final boolean canRatePassenger() {
        if (order == null) return false;

        // A stored rating that is neither null nor 0.0 counts as already rated; a null or 0.0
        // value still allows rating.
        if (order.getPassengerRatingValue() != null && order.getPassengerRatingValue() != 0.0) {
            return false;
        }

        // The window is 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms, so an order completed 47 hours
        // ago can still be rated and one completed 49 hours ago cannot.
        long completedTime = DateUtils.INSTANCE.parseCompletedTimeStrict(order.getCompletedTime()).getTime();
        return System.currentTimeMillis() - completedTime < (2 * 24 * 60 * 60 * 1000L);
    }

    /**
     * Shows the panel only when the view model allows passenger rating, the order's bookFrom is
     * not "Car-hailing" in any letter case, and the passenger has a name.
     */
    public final void bindRatingView() {
        View ratingView = findCachedViewById(ViewIds.ratingView);
        if (getViewModel().isPassengerRatingAllowed()
                && !StringsKt.equals("Car-hailing", order == null ? null : order.getBookFrom(), true)
                && !TextUtils.isEmpty(order == null ? null : order.getPsgName())) {
            UtilsKt.showView(ratingView);
            // Editable mode starts at zero stars, and submitting goes through RatingSubmitClick.
            if (canRatePassenger()) {
                ((RatingBar) ratingView.findViewById(ViewIds.rtbDriver)).setIsIndicator(false);
                ((RatingBar) ratingView.findViewById(ViewIds.rtbDriver)).setRating(0.0F);
                UtilsKt.setUserClickLogger((Button) ratingView.findViewById(ViewIds.btnSubmit), new RatingSubmitClick());
            } else {
                // In read-only mode, without a stored comment the comment field and its divider
                // are hidden. The stored rating shows, with 0 for null, and the submit button is
                // hidden.
                if (TextUtils.isEmpty(order == null ? null : order.getPassengerRatingComment())) {
                    UtilsKt.hideView((com.mivitra.lib.ui.EditText) ratingView.findViewById(ViewIds.edtComment));
                    UtilsKt.hideView(ratingView.findViewById(ViewIds.viewLine));
                }

                UtilsKt.hideView((Button) ratingView.findViewById(ViewIds.btnSubmit));
                ((RatingBar) ratingView.findViewById(ViewIds.rtbDriver)).setIsIndicator(true);
                ((com.mivitra.lib.ui.EditText) ratingView.findViewById(ViewIds.edtComment)).setEnabled(false);
                ((RatingBar) ratingView.findViewById(ViewIds.rtbDriver)).setRating((float) (order == null ? 0 : (order.getPassengerRatingValue() == null ? 0 : order.getPassengerRatingValue())));
                ((com.mivitra.lib.ui.EditText) ratingView.findViewById(ViewIds.edtComment)).setText(order == null ? null : order.getPassengerRatingComment());
            }
        } else {
            UtilsKt.hideView(ratingView);
        }

        // Canceled, no-show and incident orders hide the panel whatever was decided above. The
        // status is lower-cased, so "NoShow" matches, and a null order or status becomes an empty
        // string that matches none of them.
        String bookStatus;
        if (order == null) bookStatus = null;
        else bookStatus = order.getTransactionStatus() == null ? null : order.getTransactionStatus().toLowerCase(Locale.ROOT);
        bookStatus = bookStatus == null ? "" : bookStatus;
        boolean shouldHide = bookStatus.equals("canceled") || bookStatus.equals("noshow") || bookStatus.equals("incident");
        if (shouldHide) UtilsKt.hideView(findCachedViewById(ViewIds.ratingView));
    }

    /**
     * Fee breakdown dialog. It returns early without an order and shows nothing when no activity
     * is attached.
     */
    @SuppressLint("InflateParams")
    public final void showApplicableFeesDialog() {
        if (order == null) return;

        FragmentActivity activity = getActivity();
        AlertDialog.Builder dialogBuilder = null;
        if (activity != null) {
            dialogBuilder = UtilsKt.createDialogBuilder(activity);
        }

        View dialogView = getLayoutInflater().inflate(R.layout.applicable_fees_dialog, null, false);
        Button btnClose = dialogView.findViewById(R.id.btnClose);

        TextView tvDeliveryFee = dialogView.findViewById(R.id.tvDeliveryFee);
        TextView tvTechFee = dialogView.findViewById(R.id.tvTechFee);
        TextView tvTitlePromo = dialogView.findViewById(R.id.tvTitlePromo);
        TextView tvTax = dialogView.findViewById(R.id.tvTax);
        TextView tvPromo = dialogView.findViewById(R.id.tvPromo);
        TextView tvApplicableFee = dialogView.findViewById(R.id.tvApplicableFee);

        // The promo line shows a negative amount only for a positive promo whose customer type is
        // not "referral"; otherwise both promo views are hidden.
        if (!(order.getPromoAmount() <= 0.0) && !"referral".equals(order.getPromoCustomerType())) {
            tvPromo.setText(String.format("-%s", CurrencyFormatter.INSTANCE.formatCurrency(order.getCurrencyISO(), order.getPromoAmount())));
        } else {
            UtilsKt.hideView(tvTitlePromo);
            UtilsKt.hideView(tvPromo);
        }

        // subTotal is shown as the delivery fee. For founder-fund orders the promo is taken off
        // it, so a subTotal of 10.00 with a promo of 2.50 shows 7.50.
        double deliveryFee = order.getSubTotal();
        double promoAmount = order.getPromoAmount();

        double displayDeliveryFee = order.isFounderFund() ? deliveryFee - promoAmount : deliveryFee;

        tvDeliveryFee.setText(CurrencyFormatter.INSTANCE.formatCurrency(order.getCurrencyISO(), displayDeliveryFee));
        tvTechFee.setText(CurrencyFormatter.INSTANCE.formatCurrency(order.getCurrencyISO(), order.getTechFee()));
        tvTax.setText(CurrencyFormatter.INSTANCE.formatCurrency(order.getCurrencyISO(), order.getTax()));
        tvApplicableFee.setText(CurrencyFormatter.INSTANCE.formatCurrency(order.getCurrencyISO(), order.getTotal()));

        if (dialogBuilder != null) dialogBuilder.setView(dialogView);

        AlertDialog alertDialog = null;
        if (dialogBuilder != null) alertDialog = dialogBuilder.create();
        if (alertDialog != null) alertDialog.setCanceledOnTouchOutside(false);

        UtilsKt.setUserClickLogger(btnClose, new CancelDialogClick(alertDialog));

        if (alertDialog != null) alertDialog.show();
    }

    /**
     * Fills the receipt from order and then binds payment, delivery points and rating.
     * submitRating calls it again after a successful rating, so each step overwrites or rebuilds
     * its views instead of appending.
     */
    public final void bindOrder() {
        if (order == null) return;

        // Any service other than exactly "food", null included, gets the mart title.
        if ("food".equals(order == null ? null : order.getCarTypeService())) {
            setToolbarTitle(foodTitle);
        } else {
            setToolbarTitle(martTitle);
        }

        // By default the rows show itemValue as the subtotal, total as the applicable fee and
        // totalOrder as the grand total.
        Receipt detail = order;

        ((TextView) findCachedViewById(ViewIds.tvSubTotalValue)).setText(CurrencyFormatter.INSTANCE.formatCurrency(detail.getCurrencyISO(), detail.getItemValue()));
        ((TextView) findCachedViewById(ViewIds.tvApplicableFeeValue)).setText(CurrencyFormatter.INSTANCE.formatCurrency(detail.getCurrencyISO(), detail.getTotal()));
        ((TextView) findCachedViewById(ViewIds.tvTotalValue)).setText(CurrencyFormatter.INSTANCE.formatCurrency(detail.getCurrencyISO(), detail.getTotalOrder()));

        // With gross earning shown, the subtotal and total rows are hidden. The applicable-fee row
        // is overwritten with grossEarning, which stays empty when it is null, and the icon that
        // opens the fee dialog is hidden.
        if (getViewModel().isGrossEarningShown()) {
            UtilsKt.hideView((TextView) findCachedViewById(ViewIds.tvSubTotal));
            UtilsKt.hideView((TextView) findCachedViewById(ViewIds.tvSubTotalValue));
            UtilsKt.hideView(findCachedViewById(ViewIds.view1));

            Number grossEarning = detail.getGrossEarning();
            String formattedValue = null;
            if (grossEarning != null) {
                formattedValue = CurrencyFormatter.INSTANCE.formatCurrency(detail.getCurrencyISO(), grossEarning.doubleValue());
            }
            ((TextView) findCachedViewById(ViewIds.tvApplicableFeeValue)).setText(formattedValue);

            UtilsKt.hideView((TextView) findCachedViewById(ViewIds.tv_fare));
            UtilsKt.hideView((TextView) findCachedViewById(ViewIds.tvTotalValue));
            UtilsKt.hideView((ImageView) findCachedViewById(ViewIds.imvMore));
        }

        ((TextView) findCachedViewById(ViewIds.tv_order_id)).setText(String.format("#%s", detail.getBookId()));

        // A non-empty note is shown, and the callback passed to addLayoutListener opens it in a
        // dialog; otherwise the note row and its container are hidden.
        if (!TextUtils.isEmpty(detail.getBookingNotes())) {
            ((TextView) findCachedViewById(ViewIds.tvNote)).setText(detail.getBookingNotes());
            TextView tvNote = (TextView) findCachedViewById(ViewIds.tvNote);
            UiHelperKt.addLayoutListener(tvNote, R.drawable.ic_note, () -> {
                onBookingNotesClick(detail);
                return Unit.INSTANCE;
            });
        } else {
            UtilsKt.hideView(findCachedViewById(ViewIds.viewNote));
            UtilsKt.hideView((TextView) findCachedViewById(ViewIds.tvNote));
        }

        // cal is moved one day forward, so tomorrow holds the next day's day of month. Calendar is
        // lenient by default, so on 31 January setting day 32 rolls to 1 February. A null
        // completion time is parsed from an empty string.
        Calendar cal = Calendar.getInstance();
        Calendar completedCal = Calendar.getInstance();

        completedCal.setTimeInMillis(DateUtils.INSTANCE.parseCompletedTime(detail.getCompletedTime() == null ? "" : detail.getCompletedTime()).getTime());
        int today = cal.get(Calendar.DAY_OF_MONTH);
        cal.set(Calendar.DAY_OF_MONTH, today + 1);
        int tomorrow = cal.get(Calendar.DAY_OF_MONTH);

        TextView tvTime = (TextView) findCachedViewById(ViewIds.tv_time);
        // The tomorrow tag needs both the day of month and the month of the shifted cal to match
        // the completion date; the year is not compared.
        if (android.text.format.DateUtils.isToday(completedCal.getTimeInMillis())) {
            tvTime.setText(String.format("%s (%s)", DateUtils.INSTANCE.formatDateTime(detail.getCompletedTime() == null ? "" : detail.getCompletedTime(), null, getViewModel().is24HourFormat()), getString(R.string.today)));
        } else if (tomorrow == completedCal.get(Calendar.DAY_OF_MONTH) && cal.get(Calendar.MONTH) == completedCal.get(Calendar.MONTH)) {
            tvTime.setText(String.format("%s (%s)", DateUtils.INSTANCE.formatDateTime(detail.getCompletedTime() == null ? "" : detail.getCompletedTime(), null, getViewModel().is24HourFormat()), getString(R.string.tomorrow)));
        } else {
            tvTime.setText(DateUtils.INSTANCE.formatDateTime(detail.getCompletedTime() == null ? "" : detail.getCompletedTime(), null, getViewModel().is24HourFormat()));
        }

        // The default avatar path counts as no avatar; any other relative path is appended to the
        // view model's image base URL.
        if (!TextUtils.isEmpty(detail.getPassengerAvatar()) && !"images/avatar/avatarDefault.png".equals(detail.getPassengerAvatar())) {
            String url = getViewModel().getImageBaseUrl() + detail.getPassengerAvatar();

            BitmapRequestBuilder<String, Bitmap> requestBuilder = Glide.with(getActivity())
                    .load(url)
                    .asBitmap();

            // Both outcomes hide the spinner. Returning false lets Glide go on with its own
            // handling of the result or the failure.
            requestBuilder.listener(new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                    UtilsKt.hideView((ProgressBar) findCachedViewById(ViewIds.pgPaxAvatar));
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    UtilsKt.hideView((ProgressBar) findCachedViewById(ViewIds.pgPaxAvatar));
                    return false;
                }
            });

            requestBuilder.into((CircleImageView) findCachedViewById(ViewIds.imvPaxAvatar));
        } else {
            UtilsKt.hideView((ProgressBar) findCachedViewById(ViewIds.pgPaxAvatar));
        }

        TextView tvName = (com.mivitra.lib.ui.TextView) findCachedViewById(ViewIds.tvName);
        // A VIP passenger gets ic_my_trips_vip at the end of the name; an empty name shows no_name
        // and never the VIP icon.
        if (!TextUtils.isEmpty(detail.getPsgName())) {
            tvName.setText(detail.getPsgName());
            if (detail.isVipPassenger()) {
                UiHelperKt.setCompoundDrawables((com.mivitra.lib.ui.TextView) findCachedViewById(ViewIds.tvName), 0, 0, R.drawable.ic_my_trips_vip, 0);
            }
        } else {
            tvName.setText(getString(R.string.no_name));
        }

        DeliveryOrder deliveryInfo = detail.getDeliveryInfo();
        ((TextView) findCachedViewById(ViewIds.tvOrderItem)).setText(getString(R.string.order_items,
                String.valueOf(deliveryInfo != null ? Integer.valueOf(deliveryInfo.getItemsCount()) : null)));

        bindPaymentMethod(order);

        bindDeliveryInfo(detail);

        bindRatingView();
    }

    /**
     * Rebuilds the route in llPersonalInfo. The pickup gets index 0, each merchant index 1, and
     * recipients count up from 2, so the second recipient gets 3. Nothing changes when the order
     * has no delivery info.
     */
    public final void bindDeliveryInfo(Receipt detail) {
        DeliveryOrder deliveryInfo = detail.getDeliveryInfo();
        if (deliveryInfo == null) return;

        ArrayList<DeliveryOrder.DeliveryParty> recipients = deliveryInfo.getRecipients();
        int recipientsSize = recipients == null ? 0 : recipients.size();
        int totalSessions = getViewModel().getAddressMode();
        DeliveryOrder.DeliveryParty shopInfo = deliveryInfo.isShopForYou() && deliveryInfo.getMerchants() != null ? deliveryInfo.getMerchants().get(0) : null;
        // Points are built with !isFoodOrder; a null order counts as not food.
        boolean isFoodOrder = order != null && order.isFood();

        LinearLayout llPersonalInfo = (LinearLayout) findCachedViewById(ViewIds.llPersonalInfo);
        // Old DeliveryPointViews are removed from the last child down, so the indices still to
        // visit stay valid. Other children stay, and repeated binds do not stack points.
        for (int c = llPersonalInfo.getChildCount() - 1; c >= 0; c--) {
            if (llPersonalInfo.getChildAt(c) instanceof DeliveryPointView) llPersonalInfo.removeViewAt(c);
        }

        if (deliveryInfo.getPickup() != null && deliveryInfo.getPickup().getAddress() != null) {
            // The pickup is shown only when it has an address, and its tap callback does nothing;
            // merchant and recipient taps open the order-info sheet.
            DeliveryPointView pickupView = new DeliveryPointView(requireContext(), deliveryInfo.getPickup(), 0, totalSessions, recipientsSize, false, !isFoodOrder, false, () -> Unit.INSTANCE, null, null, 0x600, null);
            llPersonalInfo.addView(pickupView);
        }

        if (deliveryInfo.getMerchants() != null) {
            for (DeliveryOrder.DeliveryParty m : deliveryInfo.getMerchants()) {
                DeliveryPointView merchantView = new DeliveryPointView(requireContext(), m, 1, totalSessions, recipientsSize, false, !isFoodOrder, false, () -> {
                    showOrderInfoSheet();
                    return Unit.INSTANCE;
                }, null, null, 0x600, null);
                llPersonalInfo.addView(merchantView);
            }
        }

        if (deliveryInfo.getRecipients() != null) {
            int i = 0;
            for (DeliveryOrder.DeliveryParty r : deliveryInfo.getRecipients()) {
                DeliveryPointView recipientView = new DeliveryPointView(requireContext(), r, i + 2, totalSessions, recipientsSize, false, !isFoodOrder, false, () -> {
                    showOrderInfoSheet();
                    return Unit.INSTANCE;
                }, null, null, 0x600, null);
                llPersonalInfo.addView(recipientView);
                i++;
            }
        }
    }

    /**
     * Sets the payment method text and, for pending or canceled-type orders, the tv_canceled
     * banner.
     */
    public final void bindPaymentMethod(Receipt detail) {
        String paymentDisplayName = Book.Companion.getPaymentLabel(requireContext(), detail.getFirstRqPaymentType(), detail.getWalletName(), false);
        TextView tvPaymentMethodValue = (TextView) findCachedViewById(ViewIds.tvPaymentMethodValue);

        // A pending order shows the pending_payment banner with the plain payment label and never
        // reaches the status label.
        if (detail.isPending()) {
            UtilsKt.showView((TextView) findCachedViewById(ViewIds.tv_canceled));
            ((TextView) findCachedViewById(ViewIds.tv_canceled)).setText(R.string.pending_payment);
            tvPaymentMethodValue.setText(paymentDisplayName);
            return;
        }

        // The status label is built from the transaction status, canceller, wallet name and
        // getHydraPaymentMethod.
        String paymentText = Receipt.Companion.getStatusLabel(
                requireContext(),
                detail.getTransactionStatus(),
                detail.getCanceller(),
                detail.getWalletName(),
                detail.getHydraPaymentMethod()
        );

        // Lower-cased with Locale.US, so "Cash" matches "cash".
        String statusKey = detail.getTransactionStatus() == null ? null : detail.getTransactionStatus().toLowerCase(Locale.US);

        if (statusKey != null) {
            // All eleven cases show the status label as the payment method and stop.
            switch (statusKey) {
                case "fleetcard":
                    tvPaymentMethodValue.setText(paymentText);
                    return;
                case "prepaid":
                    tvPaymentMethodValue.setText(paymentText);
                    return;
                case "tngewallet":
                    tvPaymentMethodValue.setText(paymentText);
                    return;
                case "vippsewallet":
                    tvPaymentMethodValue.setText(paymentText);
                    return;
                case "paxwallet":
                    tvPaymentMethodValue.setText(paymentText);
                    return;
                case "directbilling":
                    tvPaymentMethodValue.setText(paymentText);
                    return;
                case "applepay":
                    tvPaymentMethodValue.setText(paymentText);
                    return;
                case "qrcode":
                    tvPaymentMethodValue.setText(paymentText);
                    return;
                case "cashbyrecipient":
                    tvPaymentMethodValue.setText(paymentText);
                    return;
                case "cash":
                    tvPaymentMethodValue.setText(paymentText);
                    return;
                case "cashbysender":
                    tvPaymentMethodValue.setText(paymentText);
                    return;
                default:
                    break;
            }

            // Canceled, no-show and incident show the status label as a banner and the plain
            // payment label as the method.
            if (statusKey.equals("canceled") || statusKey.equals("noshow") || statusKey.equals("incident")) {
                UtilsKt.showView((TextView) findCachedViewById(ViewIds.tv_canceled));
                ((TextView) findCachedViewById(ViewIds.tv_canceled)).setText(paymentText);
                tvPaymentMethodValue.setText(paymentDisplayName);
                return;
            }
        }

        // Any other status, null included, falls back to personal_card.
        tvPaymentMethodValue.setText(getString(R.string.personal_card));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The mail action exists only while gross earning is hidden, so mailMenuItem stays null
        // otherwise.
        if (!getViewModel().isGrossEarningShown()) {
            inflater.inflate(R.menu.action_mail, menu);
            mailMenuItem = menu.findItem(R.id.actionMail);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item, such as home, finishes the activity; every item counts as handled.
        if (item.getItemId() == R.id.actionMail) {
            showSendMailDialog();
        } else if (getActivity() != null) {
            getActivity().finish();
        }

        return true;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without this the fragment's onCreateOptionsMenu is not called.
        setHasOptionsMenu(true);

        // Service names come from the view model by key, with book_food and book_mart as
        // fallbacks.
        foodTitle = getViewModel().getNameForKey("food") != null ? getViewModel().getNameForKey("food") : getString(R.string.book_food);
        martTitle = getViewModel().getNameForKey("mart") != null ? getViewModel().getNameForKey("mart") : getString(R.string.book_mart);

        // The titles are set even without an order; without one, no observers, sheet, bindings or
        // clicks are set up.
        if (order == null) return;

        // Each observer is tied to the view lifecycle, so it is dropped with the view and added
        // again when the view is recreated.
        ReceiptDetailViewModel emailViewModel = getViewModel();
        if (emailViewModel != null) {
            LiveData2<String> emailSent = emailViewModel.getEmailSent();
            if (emailSent != null) {
                emailSent.observe(getViewLifecycleOwner(), this::onSendReceiptSuccess);
            }
        }

        ReceiptDetailViewModel errorViewModel = getViewModel();
        if (errorViewModel != null) {
            LiveData2<?> errorEvent = errorViewModel.getErrorEvent();
            if (errorEvent != null) {
                errorEvent.observe(getViewLifecycleOwner(), this::onSendReceiptError);
            }
        }

        ReceiptDetailViewModel reportViewModel = getViewModel();
        if (reportViewModel != null) {
            // Every emission of ratingDone, whatever its value, opens the report-issues dialog.
            // The subject carries the username and the book id, and the dialog receives the user's
            // token, login state, social support, id, fleet and info.
            LiveData2<Boolean> ratingDone = reportViewModel.getRatingDone();
            if (ratingDone != null) {
                ratingDone.observe(getViewLifecycleOwner(), value -> {
                    String reportSubject = getString(R.string.report_issues_subject, getViewModel().getUsername(), order == null ? null : order.getBookId());
                    ReportIssuesDialog dialog = new ReportIssuesDialog();
                    dialog.setSubject(reportSubject);
                    dialog.setToken(getViewModel().getToken());
                    dialog.setLoggedIn(getViewModel().isLoggedIn());
                    dialog.setSupportSocial(getViewModel().getSupportSocial());
                    dialog.setUserId(getViewModel().getUserId());
                    dialog.setHostFragment(FoodMartFragment.this);
                    dialog.setFleetId(getViewModel().getFleetId());
                    dialog.setUserInfo(getViewModel().getUserInfo());
                    dialog.show(getChildFragmentManager(), "IssuesDialogFragment");
                });
            }
        }

        // setupBottomSheet runs before the click handlers are set, so bottomSheet is already
        // assigned when a tap opens the sheet.
        setupBottomSheet();
        bindOrder();
        UtilsKt.setUserClickLogger((TextView) findCachedViewById(ViewIds.tvViewOrder), new ViewOrderClick());
        UtilsKt.setUserClickLogger((ImageView) findCachedViewById(ViewIds.imvMore), new MoreClick());
    }

    public final void setupBottomSheet() {
        // The cast expects frOrderInfo to carry a QUpBottomSheetBehavior; any other behavior
        // throws ClassCastException.
        bottomSheet = (QUpBottomSheetBehavior<?>) BottomSheetBehavior.from((FrameLayout) findCachedViewById(ViewIds.frOrderInfo));
        if (bottomSheet != null) {
            // Dragging is off, so the sheet moves only through showOrderInfoSheet and
            // onBackPressed.
            bottomSheet.setDraggable(false);
        }
        if (bottomSheet != null) {
            ExtensionsKt.setBottomSheetCallbacks(bottomSheet, null, new ScrollStateListener());
        }
    }

    /**
     * Nothing changes on a null or unsuccessful response. On success the rating and comment are
     * copied into order, the screen is rebound and OrderUpdatedEvent is posted on the event bus.
     * With a non-zero rating canRatePassenger turns false, so the panel becomes read-only.
     */
    public final void submitRating(String bookId, float rating, String comment) {
        getViewModel().submitRating(bookId, rating, comment).observe(getViewLifecycleOwner(), response -> {
            if (response != null && Boolean.TRUE.equals(response.getSuccess())) {
                if (order != null) {
                    order.setPassengerRatingValue((double) rating);
                }
                if (order != null) {
                    order.setPassengerRatingComment(comment);
                }
                bindOrder();
                getEventBus().post(new OrderUpdatedEvent(order));
            }
        });
    }

    /**
     * Each call puts a fresh PackageInfoDetailsFragment for this order into frOrderInfo and
     * expands the sheet; the state listener then hides mail and shows the order_summary title.
     */
    public final void showOrderInfoSheet() {
        PackageInfoDetailsFragment fragment = new PackageInfoDetailsFragment();
        fragment.setDetails(order);

        FragmentUtils.INSTANCE.replaceFragment(getChildFragmentManager(), fragment, R.id.frOrderInfo);
        if (bottomSheet != null) {
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Receives the value posted on emailSent and shows it in the send_receipt_ok snackbar.
     */
    private void onSendReceiptSuccess(String email) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            UtilsKt.showSnackbar(activity, getString(R.string.send_receipt_ok, email), false);
        }
    }

    /**
     * Any errorEvent value, not only a mail failure, shows the send_receipt_error toast.
     */
    private void onSendReceiptError(Object o) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            UtilsKt.showToastFromResource(activity, R.string.send_receipt_error, false);
        }
    }

    private void onBookingNotesClick(Receipt clickedOrder) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            String bookingNotes = clickedOrder.getBookingNotes();
            // A null note shows as an empty dialog body.
            BookDetailViewsKt.showInformDialog(activity, R.string.note, bookingNotes == null ? "" : bookingNotes);
        }
    }

    /**
     * One-argument callback for View order that opens the order-info sheet; the Lambda constructor
     * takes the arity 1.
     */
    private class ViewOrderClick extends Lambda<Unit> implements Function1<View, Unit> {
        ViewOrderClick() {
            super(1);
        }

        @Override
        public Unit invoke(View view) {
            showOrderInfoSheet();
            return Unit.INSTANCE;
        }
    }

    /**
     * One-argument callback for the more icon that opens the fee dialog.
     */
    private class MoreClick extends Lambda<Unit> implements Function1<View, Unit> {
        MoreClick() {
            super(1);
        }

        @Override
        public Unit invoke(View view) {
            showApplicableFeesDialog();
            return Unit.INSTANCE;
        }
    }

    /**
     * State callback for the sheet. It reads the behavior's current state instead of newState and
     * ignores every state except expanded and collapsed.
     */
    private class ScrollStateListener extends Lambda<Unit> implements Function1<Integer, Unit> {
        ScrollStateListener() {
            super(1);
        }

        @Override
        public Unit invoke(Integer newState) {
            Integer state = bottomSheet == null ? null : bottomSheet.getState();

            // Expanded hides mail and shows order_summary; collapsed brings mail back and restores
            // the food or mart title by service.
            if (state != null && state == BottomSheetBehavior.STATE_EXPANDED) {
                if (mailMenuItem != null) mailMenuItem.setVisible(false);
                setToolbarTitle(getString(R.string.order_summary));
            } else if (state != null && state == BottomSheetBehavior.STATE_COLLAPSED) {
                if (mailMenuItem != null) mailMenuItem.setVisible(true);

                if ("food".equals(order == null ? null : order.getCarTypeService())) {
                    setToolbarTitle(foodTitle);
                } else {
                    setToolbarTitle(martTitle);
                }
            }

            return Unit.INSTANCE;
        }
    }

    /**
     * Checks the rating panel and submits it for this order's book id.
     */
    private class RatingSubmitClick extends Lambda<Unit> implements Function1<View, Unit> {
        RatingSubmitClick() {
            super(1);
        }

        @Override
        public Unit invoke(View view) {
            // A low rating needs a comment explaining the reason.
            if (isRatingBelowFour()) {
                // Only null or empty text is rejected, so a comment of spaces passes.
                CharSequence comment = ((com.mivitra.lib.ui.EditText) findCachedViewById(ViewIds.ratingView)
                        .findViewById(ViewIds.edtComment)).getText();
                if (TextUtils.isEmpty(comment)) {
                    UtilsKt.showToastFromResource(requireActivity(), R.string.input_reason_rating, false);
                    return Unit.INSTANCE;
                }
            }

            // The RatingBar value is sent as a float, for example 3.5, and the comment goes as
            // text even when it is empty for ratings of 4 or more.
            FoodMartFragment.this.submitRating(
                    order == null ? null : order.getBookId(),
                    ((RatingBar) findCachedViewById(ViewIds.ratingView).findViewById(ViewIds.rtbDriver)).getRating(),
                    String.valueOf(((com.mivitra.lib.ui.EditText) findCachedViewById(ViewIds.ratingView)
                            .findViewById(ViewIds.edtComment)).getText())
            );
            return Unit.INSTANCE;
        }
    }

    /**
     * Strictly below 4.0: a rating of 3.5 needs a comment, 4.0 does not.
     */
    public final boolean isRatingBelowFour() {
        return ((RatingBar) findCachedViewById(ViewIds.ratingView).findViewById(ViewIds.rtbDriver)).getRating() < 4.0f;
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    /**
     * Returns the cached view for id, or looks it up under the root view and caches it. It returns
     * null when there is no root view or no such view; a null result is not cached, so it is
     * looked up again next time.
     */
    public View findCachedViewById(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if (view == null) {
            View root = getView();
            if (root != null) {
                view = root.findViewById(id);
                if (view != null) {
                    cache.put(id, view);
                    return view;
                }
            }
            view = null;
        }
        return view;
    }

    /**
     * Clearing the cache here keeps views of a destroyed hierarchy from being returned after the
     * view is recreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
