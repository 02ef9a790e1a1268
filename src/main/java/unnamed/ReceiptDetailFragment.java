/*
 * Shows a booking receipt: fare lines, optional fees, payment method, passenger name and avatar,
 * and a passenger rating panel, with a bottom sheet that holds the subtotal breakdown.
 * onViewCreated drives setup: it finishes the activity when no booking was injected, otherwise
 * binds the details and the breakdown, wires the bottom sheet, and observes three LiveData streams
 * from the view model. Every view lookup goes through getViewById, whose cache is emptied in
 * onDestroyView. The mail menu action opens a dialog that asks the view model to mail the receipt,
 * and the result comes back as a toast through the observers. A rating submission goes through the
 * view model, and on success it writes the rating into the shared booking, rebinds the screen and
 * posts OrderUpdatedEvent.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.mivitra.lib.ui.TextView;
import com.ydrive.driver.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Receipt screen built on BaseFragment, with ReceiptDetailViewModel as its presenter; the nested
 * listener classes call back into it through the static forwarding helpers near the end.
 */
public final class ReceiptDetailFragment
        extends BaseFragment<ReceiptDetailViewModel> {

    /**
     * Injected booking read by every bind method; a null here makes onViewCreated finish the
     * activity before any binding runs.
     */
    @Inject
    public Receipt booking;

    /**
     * Layout resource returned by getLayoutId, fixed once in the instance initializer.
     */
    public final int layoutId;
    /**
     * Bottom sheet wrapping cdlTotalFee; it is null until onViewCreated assigns it, so
     * onBackPressed and the subtotal click handler rely on the view having been created first.
     */
    public BottomSheetBehavior<?> behavior;
    /**
     * Id-to-view cache for getViewById; insertion order is kept by LinkedHashMap but lookups only
     * use the key.
     */
    public Map<Integer, View> viewCache;
    /**
     * Mail action item; it stays null when the gross-earning mode skips inflating the mail menu,
     * which is why every use checks for null.
     */
    public MenuItem mailMenuItem;

    {
        layoutId = R.layout.receipt_detail_frag;
        viewCache = new LinkedHashMap();
    }

    /**
     * Injectable constructor; the booking arrives through field injection, not through arguments.
     */
    @Inject
    public ReceiptDetailFragment() {
    }

    /**
     * Returns true, meaning the back press was consumed, only when the sheet was expanded; in that
     * case it collapses the sheet. The title reset and the mail item reshow run either way, so the
     * bottom sheet callback can reuse this method after a drag-collapse.
     */
    @Override
    public boolean onBackPressed() {
        // STATE_EXPANDED is read before any change, so the return value reflects the state at the
        // moment of the press.
        boolean bl = this.behavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
        if (bl) {
            this.behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        // Undoes the subtotal title and the hidden mail item that the subtotal click handler set.
        this.setScreenTitle(this.getString(R.string.details));
        MenuItem menuItem = this.mailMenuItem;
        if (menuItem != null) {
            menuItem.setVisible(true);
        }
        return bl;
    }

    @Override
    public int getLayoutId() {
        return this.layoutId;
    }

    /**
     * The mail action is offered only when gross earning is not shown, so in gross mode
     * mailMenuItem is never assigned.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        Intrinsics.checkNotNullParameter(menuInflater, "inflater");
        if (!((ReceiptDetailViewModel)this.getPresenter()).isGrossEarningShown()) {
            menuInflater.inflate(R.menu.action_mail, menu);
            this.mailMenuItem = menu.findItem(R.id.actionMail);
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Consumes every item: the mail item opens the send dialog, and any other item, such as the
     * home/up button, finishes the host activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");
        if (menuItem.getItemId() == R.id.actionMail) {
            this.showSendMailDialog();
        } else {
            Activity activity = this.getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
        return true;
    }

    /**
     * Order matters: binding needs a non-null booking, the sheet behavior must exist before its
     * click and state handlers fire, and the gross-mode hiding runs after bindBookingDetails so
     * that it overrides the visibility set there.
     */
    @SuppressLint(value={"SetJavaScriptEnabled"})
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        this.setHasOptionsMenu(true);
        // Without an injected booking there is nothing to show, and the later binds would fail on
        // the null check in bindBookingDetails.
        if (this.booking == null) {
            Activity activity = this.getActivity();
            if (activity != null) {
                activity.finish();
            }
            return;
        }
        this.bindBookingDetails();
        // The behavior is looked up from the already bound cdlTotalFee view; getViewById must
        // return a view here, or BottomSheetBehavior.from throws.
        BottomSheetBehavior<View> bottomSheetBehavior = BottomSheetBehavior.from(this.getViewById(ViewIds.cdlTotalFee));
        this.behavior = bottomSheetBehavior;
        // The subtotal icon toggles the sheet and switches the screen into the breakdown title
        // with the mail action hidden.
        UtilsKt.setUserClickLogger(this.getViewById(ViewIds.imvSubTotal), new Function1<View, Unit>() {

            @Override
            public Unit invoke(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                BottomSheetBehavior<?> bottomSheetBehavior = ReceiptDetailFragment.this.behavior;
                // 3 is BottomSheetBehavior.STATE_EXPANDED and 4 is STATE_COLLAPSED, so an expanded
                // sheet collapses and any other state, including dragging or settling, expands.
                int n = 3;
                BottomSheetBehavior<?> bottomSheetBehavior2 = ReceiptDetailFragment.this.behavior;
                if (bottomSheetBehavior2.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    n = 4;
                }
                bottomSheetBehavior.setState(n);
                ReceiptDetailFragment receiptDetailFragment = ReceiptDetailFragment.this;
                // The subtotal title is set even when collapsing; the collapse then fires the
                // state callback below, which restores the details title through onBackPressed.
                String title = receiptDetailFragment.getString(R.string.subtotal);
                receiptDetailFragment.setScreenTitle(title);
                ReceiptDetailFragment.applyRatingEditable(ReceiptDetailFragment.this, true);
                MenuItem menuItem = ReceiptDetailFragment.getMailMenuItemStatic(ReceiptDetailFragment.this);
                if (menuItem != null) {
                    menuItem.setVisible(false);
                }
                return Unit.INSTANCE;
            }
        });
        // Only the state-change callback is supplied; the null is passed in the other callback
        // slot of ExtensionsKt.setBottomSheetCallbacks.
        ExtensionsKt.setBottomSheetCallbacks(this.behavior, null, new Function1<Integer, Unit>() {

            @Override
            public Unit invoke(Integer state) {
                // State 4 is STATE_COLLAPSED, so a user drag that closes the sheet restores the
                // title and mail item just like a back press; because the sheet is already
                // collapsed, onBackPressed returns false here.
                if (state == 4) {
                    // Any exception from onBackPressed is swallowed so that it cannot escape the
                    // sheet's callback.
                    try {
                        ReceiptDetailFragment.this.onBackPressed();
                    }
                    catch (Throwable throwable) {}
                }
                return Unit.INSTANCE;
            }
        });
        // Fills the rows inside the bottom sheet; this is separate from bindBookingDetails, which
        // is the method rerun after a rating succeeds.
        this.bindFareBreakdown();
        // Gross-earning mode swaps the fare block for a gross block and hides the wallet, paid and
        // transfer values and the totals that bindBookingDetails filled in.
        if (((ReceiptDetailViewModel)this.getPresenter()).isGrossEarningShown()) {
            String currencyISO = null;
            Receipt receipt = this.booking;
            if (receipt != null) {
                currencyISO = receipt.getCurrencyISO();
            }
            ExtensionsKt.gone(this.getViewById(ViewIds.cst_fare));
            ViewExtensionsKt.makeVisible(this.getViewById(ViewIds.cst_gross));
            ExtensionsKt.gone(this.getViewById(ViewIds.tv_wallet_value));
            ExtensionsKt.gone(this.getViewById(ViewIds.tv_paid_py_value));
            ExtensionsKt.gone(this.getViewById(ViewIds.tv_transfer_to));
            // A missing booking or a missing gross value shows 0.0 formatted in the booking
            // currency, which may itself be null.
            double grossEarning = 0.0;
            Receipt current = this.booking;
            if (current != null && current.getGrossEarning() != null) {
                grossEarning = current.getGrossEarning();
            }
            ((AppCompatTextView)this.getViewById(ViewIds.tv_gross_value)).setText(CurrencyFormatter.INSTANCE.formatCurrency(currencyISO, grossEarning));
            ExtensionsKt.gone(this.getViewById(ViewIds.tvTotal));
            ExtensionsKt.gone(this.getViewById(ViewIds.tvMinimumFare));
        }
        // All three observers use the view lifecycle owner, so they stop when the view is
        // destroyed and are added again when the view is recreated.
        ReceiptDetailViewModel presenter = this.getPresenter();
        if (presenter != null) {
            LiveData2 emailSent = presenter.getEmailSent();
            if (emailSent != null) {
                LifecycleOwner viewLifecycleOwner = this.getViewLifecycleOwner();
                // Each emitted address produces a confirmation toast; the stream is fed by
                // sendMailReceipt, which is called from SendMailListener.
                emailSent.observe(viewLifecycleOwner, (Observer<String>) email -> onReceiptSent(this, email));
            }
        }
        ReceiptDetailViewModel presenter2 = this.getPresenter();
        if (presenter2 != null) {
            LiveData2 errorEvent = presenter2.getErrorEvent();
            if (errorEvent != null) {
                LifecycleOwner viewLifecycleOwner = this.getViewLifecycleOwner();
                // Any error event shows the generic send-receipt error toast; the event payload is
                // ignored.
                errorEvent.observe(viewLifecycleOwner, (Observer<Object>) event -> onReceiptFailed(this, event));
            }
        }
        ReceiptDetailViewModel presenter3 = this.getPresenter();
        if (presenter3 != null) {
            LiveData2 ratingDone = presenter3.getRatingDone();
            if (ratingDone != null) {
                LifecycleOwner viewLifecycleOwner = this.getViewLifecycleOwner();
                // Every emission opens the report-issues dialog; the Boolean value itself is not
                // checked, so false opens it as well.
                ratingDone.observe(viewLifecycleOwner, (Observer<Boolean>) value -> onReportIssueRequested(this, value));
            }
        }
    }

    /**
     * Emptied on view destruction so that cached views from an old view hierarchy are not returned
     * after the view is recreated.
     */
    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    // Looks a view up by id and caches it until the view is destroyed.
    public View getViewById(int n) {
        View view;
        Map<Integer, View> map = this.viewCache;
        Integer n2 = n;
        View view2 = map.get(n2);
        // Misses are not cached: if the view does not exist yet or the id is not found, null is
        // returned and the next call searches again.
        if (view2 == null && (view = this.getView()) != null && (view2 = view.findViewById(n)) != null) {
            map.put(n2, view2);
        }
        return view2;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    /**
     * Shown only while attached to an activity; after detachment the error is dropped silently.
     */
    public final void showReceiptError() {
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            UtilsKt.showToastFromResource(activity, R.string.send_receipt_error, false);
        }
    }

    /**
     * The address is inserted into the send_receipt_ok string as its format argument.
     */
    public final void showReceiptSent(String email) {
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            String message = this.getString(R.string.send_receipt_ok, email);
            UtilsKt.showToast(activity, message, false);
        }
    }

    // A rating can only be given while none exists and within 48 hours of completion.
    public final boolean canRateRecentTrip() {
        // Without a booking no rating can be made.
        Receipt receipt = this.booking;
        if (receipt == null) {
            return false;
        }
        Double passengerRatingValue = receipt.getPassengerRatingValue();
        // A stored rating of exactly 0.0 counts as no rating, so a 0.0 value leaves the trip
        // rateable.
        if (passengerRatingValue != null && !Intrinsics.areEqual(passengerRatingValue, 0.0)) {
            return false;
        }
        DateUtils dateUtils = DateUtils.INSTANCE;
        String completedTime = receipt.getCompletedTime();
        // A null completion time throws here rather than returning false, so callers must only
        // reach this method for completed bookings.
        Intrinsics.checkNotNull(completedTime);
        long l2 = dateUtils.parseDate(completedTime).getTime();
        long l3 = System.currentTimeMillis() - l2;
        // 48 h × 60 × 60 × 1000 = 172,800,000 ms; a trip completed 47 hours ago gives true, and
        // one completed 49 hours ago gives false. A completion time in the future gives a negative
        // age and so also counts as recent.
        long l4 = 48L * 60L * 60L * 1000L;
        return l3 < l4;
    }

    /**
     * Decides whether the rating panel is hidden, editable or read-only, and is called at the end
     * of every bindBookingDetails run so that the panel follows the booking's current rating.
     */
    public final void updateRatingSection() {
        boolean bl = ((ReceiptDetailViewModel)this.getPresenter()).isPassengerRatingAllowed();
        String status = null;
        // The panel needs all of these: the presenter allows passenger rating, the booking is
        // transport, its source is not "Car-hailing" compared ignoring case, and the passenger
        // name is not blank after trimming.
        if (bl && this.booking != null && this.booking.isTransport()
                && !StringsKt.equals("Car-hailing", this.booking == null ? null : this.booking.getBookFrom(), true)) {
            Receipt receipt = this.booking;
            CharSequence trimmedName = null;
            String psgName;
            if (receipt != null && (psgName = receipt.getPsgName()) != null) {
                trimmedName = StringsKt.trim((CharSequence) psgName).toString();
            }
            // A whitespace-only name such as "  " trims to empty and hides the panel.
            if (trimmedName != null && trimmedName.length() != 0) {
                ViewExtensionsKt.makeVisible(this.getViewById(ViewIds.ratingView));
                float rating = 0.0f;
                // Editable branch: the bar starts at zero and the submit button posts the rating;
                // otherwise the existing rating is shown read-only.
                if (this.canRateRecentTrip()) {
                    ((RatingBar)this.getViewById(ViewIds.ratingView).findViewById(ViewIds.rtbDriver)).setIsIndicator(false);
                    ((RatingBar)this.getViewById(ViewIds.ratingView).findViewById(ViewIds.rtbDriver)).setRating(0.0f);
                    Button btnSubmit = (Button)this.getViewById(ViewIds.ratingView).findViewById(ViewIds.btnSubmit);
                    UtilsKt.setUserClickLogger(btnSubmit, new Function1<View, Unit>() {

                        @Override
                        public Unit invoke(View it) {
                            Intrinsics.checkNotNullParameter(it, "it");
                            // Ratings below 4 stars require a comment: 3.5 stars with an empty
                            // comment shows a toast and submits nothing, while 4.0 stars submits
                            // even with an empty comment.
                            if (ReceiptDetailFragment.isLowRatingSelected(ReceiptDetailFragment.this)) {
                                CharSequence text = ((com.mivitra.lib.ui.EditText)ReceiptDetailFragment.this.getViewById(ViewIds.ratingView).findViewById(ViewIds.edtComment)).getText();
                                if (text == null || text.length() == 0) {
                                    FragmentActivity activity = ReceiptDetailFragment.this.requireActivity();
                                    UtilsKt.showToastFromResource(activity, R.string.input_reason_rating, false);
                                    return Unit.INSTANCE;
                                }
                            }
                            ReceiptDetailFragment fragment = ReceiptDetailFragment.this;
                            Receipt receipt = fragment.booking;
                            // The book id may be null if the booking was cleared; the comment is
                            // sent as a String even when it is empty.
                            ReceiptDetailFragment.submitRatingStatic(fragment, receipt == null ? null : receipt.getBookId(),
                                    ((RatingBar)ReceiptDetailFragment.this.getViewById(ViewIds.ratingView).findViewById(ViewIds.rtbDriver)).getRating(),
                                    String.valueOf(((com.mivitra.lib.ui.EditText)ReceiptDetailFragment.this.getViewById(ViewIds.ratingView).findViewById(ViewIds.edtComment)).getText()));
                            return Unit.INSTANCE;
                        }
                    });
                } else {
                    // Read-only branch: the comment field and its divider are hidden when no
                    // comment was stored, and the submit button is always hidden.
                    Receipt current = this.booking;
                    CharSequence ratingComment = current == null ? null : current.getPassengerRatingComment();
                    if (ratingComment == null || ratingComment.length() == 0) {
                        ExtensionsKt.gone(this.getViewById(ViewIds.ratingView).findViewById(ViewIds.edtComment));
                        ExtensionsKt.gone(this.getViewById(ViewIds.ratingView).findViewById(ViewIds.viewLine));
                    }
                    ((TextView)this.getViewById(ViewIds.ratingView).findViewById(ViewIds.textView4)).setText(R.string.your_rating_to_customer);
                    ExtensionsKt.gone(this.getViewById(ViewIds.ratingView).findViewById(ViewIds.btnSubmit));
                    ((RatingBar)this.getViewById(ViewIds.ratingView).findViewById(ViewIds.rtbDriver)).setIsIndicator(true);
                    ((com.mivitra.lib.ui.EditText)this.getViewById(ViewIds.ratingView).findViewById(ViewIds.edtComment)).setEnabled(false);
                    // A null stored rating shows as 0 stars.
                    RatingBar ratingBar = (RatingBar)this.getViewById(ViewIds.ratingView).findViewById(ViewIds.rtbDriver);
                    Receipt rated = this.booking;
                    if (rated != null) {
                        Double passengerRatingValue = rated.getPassengerRatingValue();
                        if (passengerRatingValue != null) {
                            rating = (float) passengerRatingValue.doubleValue();
                        }
                    }
                    ratingBar.setRating(rating);
                    EditText editText = (com.mivitra.lib.ui.EditText)this.getViewById(ViewIds.ratingView).findViewById(ViewIds.edtComment);
                    Receipt commented = this.booking;
                    editText.setText(commented == null ? null : commented.getPassengerRatingComment());
                }
            } else {
                // Hidden when the passenger name is missing or blank.
                ExtensionsKt.gone(this.getViewById(ViewIds.ratingView));
            }
        } else {
            ExtensionsKt.gone(this.getViewById(ViewIds.ratingView));
        }
        // Runs after the branches above, so a noshow, canceled or incident booking hides the panel
        // even when every earlier check passed; the status is compared in lower case.
        Receipt receipt = this.booking;
        if (receipt != null) {
            String transactionStatus = receipt.getTransactionStatus();
            if (transactionStatus != null) {
                status = transactionStatus.toLowerCase(Locale.ROOT);
            }
        }
        if (status != null) {
            switch (status) {
                case "noshow":
                case "canceled":
                case "incident":
                    ExtensionsKt.gone(this.getViewById(ViewIds.ratingView));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hides only the promo value and title; the promo divider stays as it is.
     */
    public final void hidePromoViews() {
        ExtensionsKt.gone(this.getViewById(ViewIds.tvPromoValue));
        ExtensionsKt.gone(this.getViewById(ViewIds.tvTitlePromo));
    }

    /**
     * Fills the main receipt from the booking; a null booking throws at the first check. It is run
     * from onViewCreated and again after a successful rating, so every row sets or hides its views
     * explicitly.
     */
    public final void bindBookingDetails() {
        Receipt receipt = this.booking;
        Intrinsics.checkNotNull(receipt);
        String currencyISO = receipt.getCurrencyISO();
        List<BookingLocation> extraDestination = receipt.getExtraDestination();
        // Minimum-fare flag compared as an int, where 1 shows the label and any other value hides
        // it.
        if (receipt.isMinimum() == 1) {
            ViewExtensionsKt.makeVisible(this.getViewById(ViewIds.tvMinimum));
        } else {
            ExtensionsKt.gone(this.getViewById(ViewIds.tvMinimum));
        }
        // Destination and extra destination are only made visible here, never hidden; their
        // default visibility comes from the layout. The extra destination shows just the first
        // entry of the list.
        CharSequence destination = receipt.getDestination();
        if (destination != null && destination.length() != 0) {
            ViewExtensionsKt.makeVisible(this.getViewById(ViewIds.tvDestination));
            ((TextView)this.getViewById(ViewIds.tvDestination)).setText(receipt.getDestination());
        }
        if (extraDestination != null && !extraDestination.isEmpty()) {
            ViewExtensionsKt.makeVisible(this.getViewById(ViewIds.tvExtraDestination));
            ((TextView)this.getViewById(ViewIds.tvExtraDestination)).setText(extraDestination.get(0).getAddress());
        }
        // Each optional fee follows the same rule: shown only when its flag is active and its
        // amount is above 0, otherwise its value, title and divider are hidden. For example, an
        // active airport flag with a 0.0 surcharge hides the row.
        if (receipt.getAirportActive() && receipt.getAirportSurcharge() > 0.0) {
            ((TextView)this.getViewById(ViewIds.tvAirportValue)).setText(CurrencyFormatter.INSTANCE.formatCurrency(currencyISO, receipt.getAirportSurcharge()));
        } else {
            ExtensionsKt.gone(this.getViewById(ViewIds.tvAirportValue));
            ExtensionsKt.gone(this.getViewById(ViewIds.tvTitleAirport));
            ExtensionsKt.gone(this.getViewById(ViewIds.viewAirport));
        }
        if (receipt.getMeetDriverActive() && receipt.getMeetDriverFee() > 0.0) {
            ((TextView)this.getViewById(ViewIds.tvMeetDriverValue)).setText(CurrencyFormatter.INSTANCE.formatCurrency(currencyISO, receipt.getMeetDriverFee()));
        } else {
            ExtensionsKt.gone(this.getViewById(ViewIds.tvMeetDriverValue));
            ExtensionsKt.gone(this.getViewById(ViewIds.tvTitleMeetDriver));
            ExtensionsKt.gone(this.getViewById(ViewIds.viewMeetDriver));
        }
        if (receipt.getTollFeeActive() && receipt.getTollFee() > 0.0) {
            ((TextView)this.getViewById(ViewIds.tvTollFeeValue)).setText(CurrencyFormatter.INSTANCE.formatCurrency(currencyISO, receipt.getTollFee()));
            // The exact string "superHelper" (ignoreCase is false) relabels the toll row as a
            // shopping bill.
            if (StringsKt.equals(receipt.getCarTypeService(), "superHelper", false)) {
                ((TextView)this.getViewById(ViewIds.tvTitleTollFee)).setText(this.getString(R.string.shopping_bill));
            }
        } else {
            ExtensionsKt.gone(this.getViewById(ViewIds.tvTollFeeValue));
            ExtensionsKt.gone(this.getViewById(ViewIds.tvTitleTollFee));
            ExtensionsKt.gone(this.getViewById(ViewIds.viewTollFee));
        }
        if (receipt.getTechFeeActive() && receipt.getTechFee() > 0.0) {
            ((TextView)this.getViewById(ViewIds.tvTechFeeValue)).setText(CurrencyFormatter.INSTANCE.formatCurrency(currencyISO, receipt.getTechFee()));
        } else {
            ExtensionsKt.gone(this.getViewById(ViewIds.tvTechFeeValue));
            ExtensionsKt.gone(this.getViewById(ViewIds.tvTitleTechFee));
            ExtensionsKt.gone(this.getViewById(ViewIds.viewTechFee));
        }
        // By operator precedence the row is hidden when the commission is not above 0, or when the
        // booking fee is inactive and the source is neither Partner nor mDispatcher. So a
        // commission of 5.0 on a Partner booking shows even with the fee inactive, while a
        // commission of 0.0 always hides the row.
        if (!receipt.isBookingFeeActive() && !StringsKt.equals("Partner", receipt.getBookFrom(), true)
                && !StringsKt.equals("mDispatcher", receipt.getBookFrom(), true) || !(receipt.getPartnerCommission() > 0.0)) {
            ExtensionsKt.gone(this.getViewById(ViewIds.tvBookingFeeValue));
            ExtensionsKt.gone(this.getViewById(ViewIds.tvTitleBookingFee));
            ExtensionsKt.gone(this.getViewById(ViewIds.viewBookingFee));
        } else {
            ((TextView)this.getViewById(ViewIds.tvBookingFeeValue)).setText(CurrencyFormatter.INSTANCE.formatCurrency(currencyISO, receipt.getPartnerCommission()));
        }
        if (receipt.getTaxActive() && receipt.getTax() > 0.0) {
            ((TextView)this.getViewById(ViewIds.tvTaxValue)).setText(CurrencyFormatter.INSTANCE.formatCurrency(currencyISO, receipt.getTax()));
        } else {
            ExtensionsKt.gone(this.getViewById(ViewIds.tvTaxValue));
            ExtensionsKt.gone(this.getViewById(ViewIds.tvTitleTax));
            ExtensionsKt.gone(this.getViewById(ViewIds.viewTax));
        }
        if (receipt.getTipActive() && receipt.getTip() > 0.0) {
            ((TextView)this.getViewById(ViewIds.tvTipValue)).setText(CurrencyFormatter.INSTANCE.formatCurrency(currencyISO, receipt.getTip()));
        } else {
            ExtensionsKt.gone(this.getViewById(ViewIds.tvTipValue));
            ExtensionsKt.gone(this.getViewById(ViewIds.tvTitleTip));
            ExtensionsKt.gone(this.getViewById(ViewIds.viewTip));
        }
        // Ride sharing takes precedence over pricing type 1; when neither applies, the icon's
        // visibility is left as the layout sets it.
        if (Intrinsics.areEqual(receipt.getDispatchRideSharing(), Boolean.TRUE)) {
            ViewExtensionsKt.makeVisible(this.getViewById(ViewIds.imvBookMode));
            Context context = this.getContext();
            ((ImageView)this.getViewById(ViewIds.imvBookMode)).setImageDrawable(context == null ? null : UtilsKt.getDrawableRes(context, R.drawable.vt_ride_sharing));
        } else if (receipt.getPricingType() == 1) {
            ViewExtensionsKt.makeVisible(this.getViewById(ViewIds.imvBookMode));
            Context context = this.getContext();
            ((ImageView)this.getViewById(ViewIds.imvBookMode)).setImageDrawable(context == null ? null : UtilsKt.getDrawableRes(context, R.drawable.ic_affiliate));
        }
        // Referral promos are folded into the subtotal instead of shown as a separate line: a
        // subtotal of 50 with a promo of 10 shows 40 and hides the promo row.
        if (Intrinsics.areEqual("referral", receipt.getPromoCustomerType())) {
            this.hidePromoViews();
            double subTotal = receipt.getSubTotal() - receipt.getPromoAmount();
            ((TextView)this.getViewById(ViewIds.tvSubTotalValue)).setText(CurrencyFormatter.INSTANCE.formatCurrency(currencyISO, subTotal));
        } else {
            ((TextView)this.getViewById(ViewIds.tvSubTotalValue)).setText(CurrencyFormatter.INSTANCE.formatCurrency(currencyISO, receipt.getSubTotal()));
            if (receipt.getPromoAmount() > 0.0) {
                // Other promos keep the full subtotal and show the promo as a negative amount, for
                // example -10 formatted in the booking currency.
                String promo = String.format("-%s", Arrays.copyOf(new Object[]{CurrencyFormatter.INSTANCE.formatCurrency(currencyISO, receipt.getPromoAmount())}, 1));
                ((TextView)this.getViewById(ViewIds.tvPromoValue)).setText(promo);
            } else {
                ExtensionsKt.gone(this.getViewById(ViewIds.viewPromo));
                ExtensionsKt.gone(this.getViewById(ViewIds.tvTitlePromo));
                ExtensionsKt.gone(this.getViewById(ViewIds.tvPromoValue));
            }
        }
        // The completion time and presenter are required here; either being null throws. The time
        // is shown in the destination time zone using the presenter's 12/24-hour setting.
        DateUtils dateUtils = DateUtils.INSTANCE;
        String completedTime = receipt.getCompletedTime();
        Intrinsics.checkNotNull(completedTime);
        String timeZoneDestination = receipt.getTimeZoneDestination();
        ReceiptDetailViewModel presenter = this.getPresenter();
        Intrinsics.checkNotNull(presenter);
        ((TextView)this.getViewById(ViewIds.tvBookTime)).setText(dateUtils.formatDateTime(completedTime, timeZoneDestination, presenter.is24HourFormat()));
        Receipt.Companion companion = Receipt.Companion;
        Context context = this.requireContext();
        ((TextView)this.getViewById(ViewIds.tvStatus)).setText(Receipt.Companion.getStatusLabel(context, receipt.getTransactionStatus(), receipt.getCanceller(), receipt.getWalletName(), null));
        // tvStatus receives a label and is then hidden; the visible status appears in tv_paid_py
        // and tv_status_book further down.
        ExtensionsKt.gone(this.getViewById(ViewIds.tvStatus));
        // Prefixes the book id with "#"; no format arguments are supplied.
        String bookId = String.format(Intrinsics.stringPlus("#", receipt.getBookId()), Arrays.copyOf(new Object[0], 0));
        ((TextView)this.getViewById(ViewIds.tvBookID)).setText(bookId);
        ((TextView)this.getViewById(ViewIds.tvTotal)).setText(CurrencyFormatter.INSTANCE.formatCurrency(currencyISO, receipt.getTotal()));
        ((TextView)this.getViewById(ViewIds.tvTotalValue)).setText(CurrencyFormatter.INSTANCE.formatCurrency(currencyISO, receipt.getTotal()));
        // Without a minimum total, both the total-level and the breakdown minimum-fare labels are
        // hidden.
        if (receipt.isMinimumTotal()) {
            ViewExtensionsKt.makeVisible(this.getViewById(ViewIds.tvMinimumFareTotal));
        } else {
            ExtensionsKt.gone(this.getViewById(ViewIds.tvMinimumFareTotal));
            ExtensionsKt.gone(this.getViewById(ViewIds.tvMinimumFare));
        }
        ((TextView)this.getViewById(ViewIds.tvPickup)).setText(receipt.getPickup());
        String psgName = receipt.getPsgName();
        CharSequence trimmedName;
        // As in updateRatingSection, a blank name falls back to the no_name string, and the VIP
        // icon is added only for a real name.
        if (psgName == null) {
            trimmedName = null;
        } else {
            trimmedName = StringsKt.trim((CharSequence) psgName).toString();
        }
        if (trimmedName != null && trimmedName.length() != 0) {
            ((TextView)this.getViewById(ViewIds.tvName)).setText(receipt.getPsgName());
            if (receipt.isVipPassenger()) {
                ViewExtensionsKt.setCompoundDrawables((TextView)this.getViewById(ViewIds.tvName), 0, 0, R.drawable.ic_my_trips_vip, 0);
            }
        } else {
            ((TextView)this.getViewById(ViewIds.tvName)).setText(this.getString(R.string.no_name));
        }
        // The avatar is loaded only for a non-empty path that is not the default avatar; otherwise
        // the loading spinner is hidden at once.
        String passengerAvatar = receipt.getPassengerAvatar();
        if (passengerAvatar != null && passengerAvatar.length() != 0
                && !Intrinsics.areEqual("images/avatar/avatarDefault.png", passengerAvatar)) {
            ReceiptDetailViewModel avatarPresenter = this.getPresenter();
            Intrinsics.checkNotNull(avatarPresenter);
            // The stored path is appended to the presenter's image base URL with no separator
            // added.
            String avatarUrl = Intrinsics.stringPlus(avatarPresenter.getImageBaseUrl(), passengerAvatar);
            BitmapTypeRequest<String> request = Glide.with(this.getContext()).load(avatarUrl).asBitmap();
            request.listener(new RequestListener<String, Bitmap>() {

                // Both callbacks only hide the spinner and return false, so Glide still applies
                // its own handling to the target on failure and on success.
                @Override
                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                    ExtensionsKt.gone((ProgressBar)ReceiptDetailFragment.this.getViewById(ViewIds.pgAvatarDriver));
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    ExtensionsKt.gone((ProgressBar)ReceiptDetailFragment.this.getViewById(ViewIds.pgAvatarDriver));
                    return false;
                }
            });
            request.into((CircleImageView)this.getViewById(ViewIds.imvDriverAvatar));
        } else {
            ExtensionsKt.gone(this.getViewById(ViewIds.pgAvatarDriver));
        }
        // Fleet service fee shown when the flag is active, even for a zero amount; otherwise the
        // row and its info icon are hidden.
        if (receipt.getFleetServiceActive()) {
            ((TextView)this.getViewById(ViewIds.tv_AdditionalServicesValue)).setText(CurrencyFormatter.INSTANCE.formatCurrency(currencyISO, receipt.getFleetServiceFee()));
        } else {
            ExtensionsKt.gone(this.getViewById(ViewIds.tv_AdditionalServicesValue));
            ExtensionsKt.gone(this.getViewById(ViewIds.tv_TitleAdditionalServices));
            ExtensionsKt.gone(this.getViewById(ViewIds.view_Additional));
            ExtensionsKt.gone(this.getViewById(ViewIds.imv_AdditionalServices));
        }
        // The info icon opens the additional-services dialog, but only when the booking has a
        // non-empty list of services.
        UtilsKt.setUserClickLogger(this.getViewById(ViewIds.imv_AdditionalServices), new AdditionalServicesClickListener(receipt, this));
        // The wallet row appears only when the amount paid by wallet is present and not exactly
        // 0.0.
        if (receipt.getPaidByWallet() != null && !Intrinsics.areEqual(receipt.getPaidByWallet(), 0.0)) {
            ViewExtensionsKt.makeVisible(this.getViewById(ViewIds.tv_wallet_name));
            ViewExtensionsKt.makeVisible(this.getViewById(ViewIds.viewWallet));
            CurrencyFormatter formatter = CurrencyFormatter.INSTANCE;
            String walletCurrency = receipt.getCurrencyISO();
            Double paidByWallet = receipt.getPaidByWallet();
            Intrinsics.checkNotNull(paidByWallet);
            String walletAmount = formatter.formatCurrency(walletCurrency, paidByWallet);
            ((AppCompatTextView)this.getViewById(ViewIds.tv_wallet_value)).setText(walletAmount);
        } else {
            ExtensionsKt.gone(this.getViewById(ViewIds.tv_wallet_name));
            ExtensionsKt.gone(this.getViewById(ViewIds.viewWallet));
        }
        String paidAmount;
        // Paid amount is the other-method amount when present and not 0.0, otherwise the full
        // total; with paidByOtherMethod null and a total of 30, 30 is shown.
        if (receipt.getPaidByOtherMethod() != null && !Intrinsics.areEqual(receipt.getPaidByOtherMethod(), 0.0)) {
            CurrencyFormatter formatter = CurrencyFormatter.INSTANCE;
            String otherCurrency = receipt.getCurrencyISO();
            Double paidByOtherMethod = receipt.getPaidByOtherMethod();
            Intrinsics.checkNotNull(paidByOtherMethod);
            paidAmount = formatter.formatCurrency(otherCurrency, paidByOtherMethod);
        } else {
            paidAmount = CurrencyFormatter.INSTANCE.formatCurrency(receipt.getCurrencyISO(), receipt.getTotal());
        }
        ((AppCompatTextView)this.getViewById(ViewIds.tv_paid_py_value)).setText(paidAmount);
        Receipt.Companion receiptCompanion = Receipt.Companion;
        Context context1 = this.requireContext();
        // This label also takes the payment method, unlike the one built for tvStatus above. If it
        // equals the cash string and change was transferred to the wallet, it is wrapped in the
        // x_paid string.
        String statusLabel = receiptCompanion.getStatusLabel(context1, receipt.getTransactionStatus(), receipt.getCanceller(), receipt.getWalletName(),
                receipt.getHydraPaymentMethod());
        ((AppCompatTextView)this.getViewById(ViewIds.tv_paid_py))
                .setText(Intrinsics.areEqual(statusLabel, this.getString(R.string.cash))
                && receipt.getTransferredChangeByWallet() != null && !Intrinsics.areEqual(receipt.getTransferredChangeByWallet(), 0.0)
                ? this.getString(R.string.x_paid, statusLabel) : statusLabel);
        // The icon depends on the transaction status through the Receipt companion; the
        // closed-status branch below may replace it.
        ViewExtensionsKt.setCompoundDrawables((AppCompatTextView)this.getViewById(ViewIds.tv_paid_py), Receipt.Companion.getTransactionStatusIcon(receipt), 0, 0, 0);
        // For closed bookings (noshow, incident, canceled) the payment label and icon are rebuilt
        // from the payment type, and the status label moves to tv_status_book.
        ArrayList<String> closedStatuses = CollectionsKt.arrayListOf("noshow", "incident", "canceled");
        String transactionStatus = receipt.getTransactionStatus();
        String lowerStatus;
        if (transactionStatus == null) {
            lowerStatus = null;
        } else {
            lowerStatus = transactionStatus.toLowerCase(Locale.ROOT);
        }
        if (CollectionsKt.contains(closedStatuses, lowerStatus)) {
            Integer paymentType;
            // The booking's payment type is used only when something was actually paid by another
            // method; a null or non-positive amount falls back to the first requested payment
            // type.
            if (receipt.getPaidByOtherMethod() != null) {
                Double paidByOtherMethod = receipt.getPaidByOtherMethod();
                Intrinsics.checkNotNull(paidByOtherMethod);
                if (paidByOtherMethod > 0.0) {
                    paymentType = receipt.getPaymentType();
                } else {
                    paymentType = receipt.getFirstRqPaymentType();
                }
            } else {
                paymentType = receipt.getFirstRqPaymentType();
            }
            Book.Companion bookCompanion = Book.Companion;
            Context context2 = this.requireContext();
            String paymentLabel = bookCompanion.getPaymentLabel(context2, paymentType, receipt.getWalletName(), receipt.isFarmOut());
            // A null label keeps the text set above.
            if (paymentLabel != null) {
                ((AppCompatTextView)this.getViewById(ViewIds.tv_paid_py)).setText(paymentLabel);
            }
            int paymentIcon = Receipt.Companion.getPaymentTypeIcon(receipt);
            ViewExtensionsKt.setCompoundDrawables((AppCompatTextView)this.getViewById(ViewIds.tv_paid_py), paymentIcon, 0, 0, 0);
            ViewExtensionsKt.makeVisible(this.getViewById(ViewIds.tv_status_book));
            ((android.widget.TextView)this.getViewById(ViewIds.tv_status_book)).setText(statusLabel);
        } else {
            ExtensionsKt.gone(this.getViewById(ViewIds.tv_status_book));
        }
        // When change was transferred to the customer's wallet, the transfer line is shown and the
        // paid value is replaced by the cash received, overriding the amount set above.
        if (receipt.getTransferredChangeByWallet() != null && !Intrinsics.areEqual(receipt.getTransferredChangeByWallet(), 0.0)) {
            ViewExtensionsKt.makeVisible(this.getViewById(ViewIds.tv_transfer_to));
            ViewExtensionsKt.makeVisible(this.getViewById(ViewIds.viewOtherMethod));
            CurrencyFormatter formatter = CurrencyFormatter.INSTANCE;
            String transferCurrency = receipt.getCurrencyISO();
            Double transferredChangeByWallet = receipt.getTransferredChangeByWallet();
            Intrinsics.checkNotNull(transferredChangeByWallet);
            String amount = formatter.formatCurrency(transferCurrency, transferredChangeByWallet);
            ((AppCompatTextView)this.getViewById(ViewIds.tv_transfer_to))
                    .setText(this.getString(R.string.transferred_to_customer_wallet, amount));
            ((AppCompatTextView)this.getViewById(ViewIds.tv_paid_py_value)).setText(CurrencyFormatter.INSTANCE.formatCurrency(receipt.getCurrencyISO(), receipt.getCashReceived()));
        } else {
            ExtensionsKt.gone(this.getViewById(ViewIds.tv_transfer_to));
            ExtensionsKt.gone(this.getViewById(ViewIds.viewOtherMethod));
        }
        // Pending or partial payment takes over tv_transfer_to in red, replacing any transfer text
        // set just above; other statuses leave it unchanged.
        String paymentStatus = receipt.getPaymentStatus();
        if (Intrinsics.areEqual(paymentStatus, "pending")) {
            ViewExtensionsKt.makeVisible(this.getViewById(ViewIds.tv_transfer_to));
            ViewExtensionsKt.makeVisible(this.getViewById(ViewIds.viewOtherMethod));
            ((AppCompatTextView)this.getViewById(ViewIds.tv_transfer_to))
                    .setTextColor(this.requireContext().getColor(R.color.red_3));
            ((AppCompatTextView)this.getViewById(ViewIds.tv_transfer_to)).setText(R.string.pending_payment);
        } else if (Intrinsics.areEqual(paymentStatus, "partial")) {
            ViewExtensionsKt.makeVisible(this.getViewById(ViewIds.tv_transfer_to));
            ViewExtensionsKt.makeVisible(this.getViewById(ViewIds.viewOtherMethod));
            ((AppCompatTextView)this.getViewById(ViewIds.tv_transfer_to))
                    .setTextColor(this.requireContext().getColor(R.color.red_3));
            ((AppCompatTextView)this.getViewById(ViewIds.tv_transfer_to)).setText(R.string.partial_payment);
        }
        // An exact zero total hides the whole fare block.
        if (receipt.getTotal() == 0.0) {
            ExtensionsKt.gone(this.getViewById(ViewIds.cst_fare));
        }
        // Kept last so that the rating panel reflects the booking as it is after this bind,
        // including a rating just saved by onRatingSubmitted.
        this.updateRatingSection();
    }

    /**
     * Fills the bottom sheet breakdown; it returns quietly without a booking. Unlike
     * bindBookingDetails, the flags here show a row even when its amount is zero.
     */
    public final void bindFareBreakdown() {
        Receipt receipt = this.booking;
        if (receipt == null) {
            return;
        }
        String currencyISO = receipt.getCurrencyISO();
        ((TextView)this.getViewById(ViewIds.tvBasicFareValue)).setText(CurrencyFormatter.INSTANCE.formatCurrency(currencyISO, receipt.getFare()));
        ((TextView)this.getViewById(ViewIds.tvSubTotalValueSub)).setText(CurrencyFormatter.INSTANCE.formatCurrency(currencyISO, receipt.getSubTotal()));
        // The service fee row and its info icon appear only when the service flag is active.
        if (receipt.isServiceActive()) {
            ((TextView)this.getViewById(ViewIds.tvAdditionalServicesValue)).setText(CurrencyFormatter.INSTANCE.formatCurrency(currencyISO, receipt.getServiceFee()));
        } else {
            ExtensionsKt.gone(this.getViewById(ViewIds.tvAdditionalServicesValue));
            ExtensionsKt.gone(this.getViewById(ViewIds.tvTitleAdditionalServices));
            ExtensionsKt.gone(this.getViewById(ViewIds.viewAdditional));
            ExtensionsKt.gone(this.getViewById(ViewIds.imvAdditionalServices));
        }
        if (receipt.getHeavyTrafficActive()) {
            ((TextView)this.getViewById(ViewIds.tvHeavyTrafficValue)).setText(CurrencyFormatter.INSTANCE.formatCurrency(currencyISO, receipt.getHeavyTraffic()));
        } else {
            ExtensionsKt.gone(this.getViewById(ViewIds.tvHeavyTrafficValue));
            ExtensionsKt.gone(this.getViewById(ViewIds.tvTitleHeavyTraffic));
            ExtensionsKt.gone(this.getViewById(ViewIds.viewHeavyTraffic));
        }
        if (receipt.getOtherFeeActive()) {
            ((TextView)this.getViewById(ViewIds.tvOtherFeeValue)).setText(CurrencyFormatter.INSTANCE.formatCurrency(currencyISO, receipt.getOtherFees()));
        } else {
            ExtensionsKt.gone(this.getViewById(ViewIds.tvOtherFeeValue));
            ExtensionsKt.gone(this.getViewById(ViewIds.tvTitleOtherFee));
            ExtensionsKt.gone(this.getViewById(ViewIds.viewOther));
        }
        // Other-fee details are shown when the string is non-empty; a null details value would
        // throw on length().
        if (receipt.getOtherFeesDetails().length() > 0) {
            ViewExtensionsKt.makeVisible(this.getViewById(ViewIds.tvOtherFeesDetail));
            ViewExtensionsKt.makeVisible(this.getViewById(ViewIds.viewOtherDetail));
            ((TextView)this.getViewById(ViewIds.tvOtherFeesDetail)).setText(receipt.getOtherFeesDetails());
        } else {
            ExtensionsKt.gone(this.getViewById(ViewIds.tvOtherFeesDetail));
            ExtensionsKt.gone(this.getViewById(ViewIds.viewOtherDetail));
        }
        // Surcharge uses OR: an active rush hour, or a surcharge parameter above 0, shows the
        // rush-hour amount.
        if (receipt.getRushHourActive() || receipt.getSurchargeParameter() > 0.0) {
            ((TextView)this.getViewById(ViewIds.tvSurchargeValue)).setText(CurrencyFormatter.INSTANCE.formatCurrency(currencyISO, receipt.getRushHour()));
        } else {
            ExtensionsKt.gone(this.getViewById(ViewIds.tvSurchargeValue));
            ExtensionsKt.gone(this.getViewById(ViewIds.tvTitleSurcharge));
            ExtensionsKt.gone(this.getViewById(ViewIds.viewSurcharge));
        }
        // No flag here; the transaction fee row shows only for an amount above 0.
        if (receipt.getCreditTransactionFee() > 0.0) {
            ((TextView)this.getViewById(ViewIds.tvTransactionFee)).setText(CurrencyFormatter.INSTANCE.formatCurrency(currencyISO, receipt.getCreditTransactionFee()));
        } else {
            ExtensionsKt.gone(this.getViewById(ViewIds.tvTitleTransactionFee));
            ExtensionsKt.gone(this.getViewById(ViewIds.tvTransactionFee));
            ExtensionsKt.gone(this.getViewById(ViewIds.viewTotal));
        }
        // Visibility 0 is View.VISIBLE.
        if (receipt.isMinimum() == 1) {
            ((TextView)this.getViewById(ViewIds.tvMinimumSub)).setVisibility(0);
        } else {
            ExtensionsKt.gone(this.getViewById(ViewIds.tvMinimumSub));
        }
        // Tapping the breakdown's service icon opens the same additional-fees dialog as the main
        // receipt's icon.
        UtilsKt.setUserClickLogger(this.getViewById(ViewIds.imvAdditionalServices), new ServiceFeeClickListener(receipt, this));
    }

    /**
     * Builds and shows the email dialog; sending only starts the request, and the outcome arrives
     * through the emailSent and errorEvent observers.
     */
    @SuppressLint("InflateParams")
    public final void showSendMailDialog() {
        FragmentActivity activity = this.getActivity();
        AlertDialog dialog = null;
        AlertDialog.Builder builder;
        // When detached from an activity there is no builder, so no dialog is created or shown;
        // the listeners are still attached to the inflated view.
        if (activity == null) {
            builder = null;
        } else {
            builder = UtilsKt.createDialogBuilder(activity);
        }
        // Inflated without a parent because the dialog becomes the view's container.
        View view = this.getLayoutInflater().inflate(R.layout.send_mail_dialog, null, false);
        EditText edtMail = (EditText)view.findViewById(R.id.edtMail);
        Button btnSend = (Button)view.findViewById(R.id.btnSend);
        Button btnCancel = (Button)view.findViewById(R.id.btnCancel);
        ImageView imvClean = (ImageView)view.findViewById(R.id.imvClean);
        if (builder != null) {
            builder.setView(view);
        }
        if (builder != null) {
            dialog = builder.create();
        }
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }
        // Send closes the dialog and starts the request; Cancel only closes it; Clean empties the
        // field and disables Send.
        UtilsKt.setUserClickLogger(btnSend, new SendMailListener(edtMail, this, dialog));
        UtilsKt.setUserClickLogger(btnCancel, new CancelMailListener(dialog));
        UtilsKt.setUserClickLogger(imvClean, new ClearEmailListener(edtMail, btnSend));
        // Send is enabled only while the field holds any text; no address format check is made
        // here.
        ExtensionsKt.afterTextChanged(edtMail, new EmailWatcherListener(btnSend));
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Lists the additional service fees in a modal dialog; it does nothing without a booking or a
     * host activity.
     */
    @SuppressLint("InflateParams")
    public final void showAdditionalFeesDialog(ArrayList<AdditionalFeeItem> fees) {
        Receipt receipt = this.booking;
        if (receipt == null) {
            return;
        }
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            return;
        }
        AlertDialog.Builder builder = UtilsKt.createDialogBuilder(activity);
        View view = this.getLayoutInflater().inflate(R.layout.add_services_fee_dialog, null);
        ListView lvAddiFees = (ListView)view.findViewById(R.id.lvAddiFees);
        Button btnBack = (Button)view.findViewById(R.id.btnBack);
        Context context = this.requireContext();
        String currencyISO = receipt.getCurrencyISO();
        // The adapter needs a currency code, so a null currency throws here.
        Intrinsics.checkNotNull(currencyISO);
        ArrayAdapter<AdditionalFeeItem> adapter = new AddServiceFeeAdapter(context, currencyISO);
        adapter.addAll(fees);
        lvAddiFees.setAdapter(adapter);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        UtilsKt.setUserClickLogger(btnBack, new AddServicesCloseListener(dialog));
        dialog.show();
    }

    /**
     * Sends the rating through the presenter and reacts to its LiveData on the view lifecycle; the
     * presenter must exist, or the check throws.
     */
    public final void submitRating(String bookId, float f, String comment) {
        ReceiptDetailViewModel presenter = this.getPresenter();
        Intrinsics.checkNotNull(presenter);
        // The rating and comment are captured so that, on success, they can be written into the
        // booking without reading the views again.
        presenter.submitRating(bookId, f, comment).observe(this.getViewLifecycleOwner(), (Observer<RatingResponse>) response -> onRatingSubmitted(this, f, comment, response));
    }

    /**
     * A rating below 4.0 stars counts as low, so 3.5 is low and 4.0 is not.
     */
    public final boolean hasLowRating() {
        return ((RatingBar)this.getViewById(ViewIds.ratingView).findViewById(ViewIds.rtbDriver)).getRating() < 4.0f;
    }

    /**
     * Forwards an emitted email address to showReceiptSent.
     */
    public static final void onReceiptSent(ReceiptDetailFragment receiptDetailFragment, String email) {
        Intrinsics.checkNotNullParameter(receiptDetailFragment, "this$0");
        receiptDetailFragment.showReceiptSent(email);
    }

    /**
     * Forwards an error event to showReceiptError; the event object is not used.
     */
    public static final void onReceiptFailed(ReceiptDetailFragment receiptDetailFragment, Object object) {
        Intrinsics.checkNotNullParameter(receiptDetailFragment, "this$0");
        receiptDetailFragment.showReceiptError();
    }

    /**
     * Opens the report-issues dialog as a child fragment, filled from the presenter's account
     * data.
     */
    public static final void onReportIssueRequested(ReceiptDetailFragment receiptDetailFragment, Boolean value) {
        Intrinsics.checkNotNullParameter(receiptDetailFragment, "this$0");
        Object[] objectArray = new Object[2];
        objectArray[0] = receiptDetailFragment.getPresenter().getUsername();
        Receipt receipt = receiptDetailFragment.booking;
        objectArray[1] = receipt == null ? null : receipt.getBookId();
        // The subject is formatted with the username and the book id, which is null without a
        // booking.
        String subject = receiptDetailFragment.getString(R.string.report_issues_subject, objectArray);
        ReportIssuesDialog dialog = new ReportIssuesDialog();
        dialog.setSubject(subject);
        dialog.setToken(receiptDetailFragment.getPresenter().getToken());
        dialog.setLoggedIn(receiptDetailFragment.getPresenter().isLoggedIn());
        dialog.setSupportSocial(receiptDetailFragment.getPresenter().getSupportSocial());
        dialog.setUserId(receiptDetailFragment.getPresenter().getUserId());
        // The dialog receives this fragment as its host.
        dialog.setHostFragment(receiptDetailFragment);
        dialog.setFleetId(receiptDetailFragment.getPresenter().getFleetId());
        dialog.setUserInfo(receiptDetailFragment.getPresenter().getUserInfo());
        // The tag is used for the dialog in the child fragment manager.
        dialog.show(receiptDetailFragment.getChildFragmentManager(), "IssuesDialogFragment");
    }

    /**
     * Entry point for the rating submit listener.
     */
    public static final void submitRatingStatic(ReceiptDetailFragment receiptDetailFragment, String bookId, float f, String comment) {
        receiptDetailFragment.submitRating(bookId, f, comment);
    }

    /**
     * Returns the bottom sheet behavior, which is null before onViewCreated.
     */
    public static final BottomSheetBehavior getBehaviorStatic(ReceiptDetailFragment receiptDetailFragment) {
        return receiptDetailFragment.behavior;
    }

    /**
     * Read by the subtotal click handler to hide the mail item; it may return null.
     */
    public static final MenuItem getMailMenuItemStatic(ReceiptDetailFragment receiptDetailFragment) {
        return receiptDetailFragment.mailMenuItem;
    }

    /**
     * Used by the submit listener to decide whether a comment is required.
     */
    public static final boolean isLowRatingSelected(ReceiptDetailFragment receiptDetailFragment) {
        return receiptDetailFragment.hasLowRating();
    }

    /**
     * Shared by both additional-services click listeners.
     */
    public static final void openAdditionalFees(ReceiptDetailFragment receiptDetailFragment, ArrayList<AdditionalFeeItem> arrayList) {
        receiptDetailFragment.showAdditionalFeesDialog(arrayList);
    }

    /**
     * Flag set to true by the subtotal click handler through applyRatingEditable.
     */
    private boolean editable;

    public final void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Forwards to setEditable.
     */
    public static final void applyRatingEditable(ReceiptDetailFragment receiptDetailFragment, boolean bl) {
        receiptDetailFragment.setEditable(bl);
    }

    /**
     * Runs when the rating request answers; a null response or a success flag that is not TRUE
     * leaves everything unchanged.
     */
    public static final void onRatingSubmitted(ReceiptDetailFragment receiptDetailFragment, float f, String comment, RatingResponse ratingResponse) {
        Intrinsics.checkNotNullParameter(receiptDetailFragment, "this$0");
        Intrinsics.checkNotNullParameter(comment, "$comment");
        // A success value of null counts as failure.
        boolean bl = ratingResponse == null ? false : Intrinsics.areEqual(ratingResponse.getSuccess(), Boolean.TRUE);
        if (bl) {
            Receipt receipt = receiptDetailFragment.booking;
            if (receipt != null) {
                // Storing the new value makes canRateRecentTrip return false on the rebind, as
                // long as the value is not 0.0, so the panel switches to read-only.
                receipt.setPassengerRatingValue((double)f);
            }
            Receipt receipt2 = receiptDetailFragment.booking;
            if (receipt2 != null) {
                receipt2.setPassengerRatingComment(comment);
            }
            // The full rebind refreshes every row, and updateRatingSection runs at its end.
            receiptDetailFragment.bindBookingDetails();
            // The event carries the same booking object that was just updated, so subscribers see
            // the new rating and comment.
            receiptDetailFragment.getEventBus().post(new OrderUpdatedEvent(receiptDetailFragment.booking));
        }
    }

    /**
     * Closes the additional-fees dialog; the dialog passed in is not null there.
     */
    private static final class AddServicesCloseListener
    implements Function1<View, Unit> {
        private final AlertDialog dialog;

        public AddServicesCloseListener(AlertDialog alertDialog) {
            this.dialog = alertDialog;
        }

        @Override
        public Unit invoke(View view) {
            this.dialog.dismiss();
            return Unit.INSTANCE;
        }
    }

    /**
     * Opens the additional-fees dialog from the main receipt's info icon using the receipt
     * captured at bind time; an empty or null list does nothing.
     */
    private static final class AdditionalServicesClickListener
    implements Function1<View, Unit> {
        private final ReceiptDetailFragment fragment;
        private final Receipt receipt;

        public AdditionalServicesClickListener(Receipt receipt, ReceiptDetailFragment receiptDetailFragment) {
            this.receipt = receipt;
            this.fragment = receiptDetailFragment;
        }

        @Override
        public Unit invoke(View view) {
            // Read at click time, so the list reflects the captured receipt, not a booking
            // injected later.
            ArrayList<AdditionalFeeItem> fees = this.receipt.getAdditionalServices();
            if (fees != null && !fees.isEmpty()) {
                ReceiptDetailFragment.openAdditionalFees(this.fragment, fees);
            }
            return Unit.INSTANCE;
        }
    }

    /**
     * Cancels the mail dialog; it does nothing when no dialog could be built.
     */
    private static final class CancelMailListener
    implements Function1<View, Unit> {
        private final AlertDialog dialog;

        public CancelMailListener(AlertDialog alertDialog) {
            this.dialog = alertDialog;
        }

        @Override
        public Unit invoke(View view) {
            AlertDialog alertDialog = this.dialog;
            // A null dialog happens when showSendMailDialog ran without a host activity.
            if (alertDialog != null) {
                alertDialog.cancel();
            }
            return Unit.INSTANCE;
        }
    }

    /**
     * Empties the address field and disables Send, the same state EmailWatcherListener sets for
     * empty text.
     */
    private static final class ClearEmailListener
    implements Function1<View, Unit> {
        private final Button btnSend;
        private final EditText editText;

        public ClearEmailListener(EditText editText, Button button) {
            this.editText = editText;
            this.btnSend = button;
        }

        @Override
        public Unit invoke(View view) {
            this.editText.setText("");
            this.btnSend.setEnabled(false);
            return Unit.INSTANCE;
        }
    }

    /**
     * Keeps the Send button enabled only while the address field is non-empty.
     */
    private static final class EmailWatcherListener
    implements Function1<String, Unit> {
        private final Button btnSend;

        public EmailWatcherListener(Button button) {
            this.btnSend = button;
        }

        @Override
        public Unit invoke(String text) {
            // Empty or null text disables Send.
            this.btnSend.setEnabled(text != null && text.length() != 0);
            return Unit.INSTANCE;
        }
    }

    /**
     * Closes the dialog first, then asks the presenter to mail the receipt to the typed address
     * for this booking.
     */
    private static final class SendMailListener
    implements Function1<View, Unit> {
        private final EditText edtMail;
        private final ReceiptDetailFragment fragment;
        private final AlertDialog mDialog;

        public SendMailListener(EditText editText, ReceiptDetailFragment receiptDetailFragment, AlertDialog alertDialog) {
            this.edtMail = editText;
            this.fragment = receiptDetailFragment;
            this.mDialog = alertDialog;
        }

        @Override
        public Unit invoke(View view) {
            // Cancelling before the request means the dialog is gone whether or not sending
            // succeeds; the result is reported by toast.
            AlertDialog alertDialog = this.mDialog;
            if (alertDialog != null) {
                alertDialog.cancel();
            }
            ReceiptDetailViewModel presenter = this.fragment.getPresenter();
            if (presenter != null) {
                // The address is sent as typed, and the book id is null when the booking is
                // missing.
                presenter.sendMailReceipt(String.valueOf(this.edtMail.getText()), this.fragment.booking == null ? null : this.fragment.booking.getBookId());
            }
            return Unit.INSTANCE;
        }
    }

    /**
     * Same behavior as AdditionalServicesClickListener, wired to the breakdown's service icon by
     * bindFareBreakdown.
     */
    private static final class ServiceFeeClickListener
    implements Function1<View, Unit> {
        private final ReceiptDetailFragment fragment;
        private final Receipt receipt;

        public ServiceFeeClickListener(Receipt receipt, ReceiptDetailFragment receiptDetailFragment) {
            this.receipt = receipt;
            this.fragment = receiptDetailFragment;
        }

        @Override
        public Unit invoke(View view) {
            ArrayList<AdditionalFeeItem> fees = this.receipt.getAdditionalServices();
            if (fees != null && !fees.isEmpty()) {
                ReceiptDetailFragment.openAdditionalFees(this.fragment, fees);
            }
            return Unit.INSTANCE;
        }
    }
}
