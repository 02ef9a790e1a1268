/*
 * Shows a paged list of fare report tickets for one payment type and date range, with a block of
 * currency-formatted totals and an option to mail the report. Requests go out through loadReports,
 * which uses the injected arguments plus the shared offset and pageSize. Results come back through
 * view-model LiveEvent observers registered in onViewCreated, which route to handleResponse,
 * showNoData, showError and the mail feedback methods. The first non-empty response builds the
 * adapter and binds the totals, later responses append rows, and onScroll advances offset by one
 * page when the last row is visible and every page so far came back full. Pull-to-refresh clears
 * the adapter and restarts from offset 0, and every view is looked up through a per-view cache
 * that is emptied when the view is destroyed.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivitra.lib.ui.TextView;
import com.ydrive.driver.R;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Extends BaseFragment typed to the report view model, which getViewModel returns, and listens to
 * the report list's scrolling itself to drive paging and to decide when pull-to-refresh may start.
 */
public final class ReportFareDetailFragment extends BaseFragment<ReportFareDetailViewModel> implements AbsListView.OnScrollListener {
    /**
     * Injected request arguments. Start date, end date, currency and type are each unwrapped with
     * checkNotNull where they are read, so a null in any of them throws NullPointerException in
     * loadReports, onViewCreated, bindLabels or handleResponse.
     */
    @Inject
    public ReportArgs reportArgs;
    /**
     * Null until the first non-empty response that carries totals; onScroll and handleResponse
     * branch on this null to tell the first page from later ones.
     */
    public ReportAdapter adapter;
    /**
     * Row index where the most recently requested page starts; it moves up by pageSize in onScroll
     * and goes back to 0 only in refreshList.
     */
    public int offset;
    /**
     * Set when onScroll asks for a further page and cleared when a non-empty page or an error
     * arrives; while set, onScroll requests nothing more and showNoData keeps the list visible.
     */
    public boolean loading;
    /**
     * Kept from onCreateOptionsMenu so handleResponse and showNoData can toggle it; it stays null
     * if the menu has not been created or lacks the item, and both callers check for that.
     */
    public MenuItem mailMenuItem;
    /**
     * Rows per request; with 20, the second page is asked for at offset 20 and the third at 40.
     */
    public int pageSize = 20;
    /**
     * Fixed in the constructor and reported through getLayoutId.
     */
    public final int layoutId;
    /**
     * Maps view ids to views already found in the current view hierarchy; filled by findViewCached
     * and emptied when the view is destroyed.
     */
    public Map<Integer, View> viewCache;

    /**
     * Injectable no-argument constructor; it only sets the layout id and creates an empty view
     * cache, so all view-dependent work waits for onViewCreated.
     */
    @Inject
    public ReportFareDetailFragment() {
        this.layoutId = R.layout.report_fare_detail_frag_2;
        this.viewCache = new LinkedHashMap<>();
    }

    /**
     * Static bridge used by the email-sent observer; the observed value is the address passed on
     * to the success message. checkNotNullParameter throws if the fragment is null.
     */
    public static final void handleMailSent(ReportFareDetailFragment fragment, String email) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.showMailSuccess(email);
    }

    /**
     * Bridge for the email-error observer; the observed value is ignored and only the generic
     * send-error toast is shown.
     */
    public static final void handleMailError(ReportFareDetailFragment fragment, Object any) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.showMailError();
    }

    /**
     * Called from the retry click on the no-result text. It repeats the request with the current
     * offset, so after a failed second page with pageSize 20 it asks for offset 20 again.
     */
    public static final void retryLoad(ReportFareDetailFragment fragment) {
        fragment.loadReports();
    }

    /**
     * Pull-to-refresh handler.
     */
    public static final void refreshList(ReportFareDetailFragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Clearing keeps the same adapter object, so the refresh response goes through the append
        // branch of handleResponse and the totals are not bound again.
        ArrayAdapter currentAdapter = fragment.adapter;
        if (currentAdapter != null) {
            currentAdapter.clear();
        }
        // Resets paging so the refresh asks for the first page again; the loading flag is left as
        // it was.
        fragment.offset = 0;
        ((SwipeRefreshLayout) fragment.findViewCached(ViewIds.swipe_refresh_list))
                .setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        fragment.loadReports();
    }

    /**
     * Bridge for the report observer; it forwards the response unchanged, including a null one,
     * which handleResponse then rejects with checkNotNull.
     */
    public static final void handleReportResponse(ReportFareDetailFragment fragment, Report response) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.handleResponse(response);
    }

    /**
     * Bridge for the forbidden observer; the value is ignored and the no-data state is shown
     * instead.
     */
    public static final void handleNoData(ReportFareDetailFragment fragment, Object any) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.showNoData();
    }

    /**
     * Bridge for the error observer; the value is ignored and only the error state is shown.
     */
    public static final void handleConnectionError(ReportFareDetailFragment fragment, Object any) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.showError();
    }

    /**
     * Does nothing once the fragment is detached, since getActivity then returns null.
     */
    public final void showMailError() {
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            ViewExtensionsKt.showToastFromResource(activity, R.string.send_report_error, false);
        }
    }

    /**
     * Shows the confirmation as a snackbar with the address filled into the success string; does
     * nothing when detached.
     */
    public final void showMailSuccess(String email) {
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            String message = this.getString(R.string.send_report_ok, email);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.send_report_ok, mail)");
            ViewExtensions.showSnackbar(activity, message, false);
        }
    }

    /**
     * Maps the type code from the arguments to a title resource; codes 0 through 15 each have one.
     */
    public final void showTypeTitle(int type) {
        String title;
        switch (type) {
            case 0:
                title = this.getString(R.string.all);
                Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.all)");
                this.setTitle(title);
                break;
            case 1:
                title = this.getString(R.string.personal_card);
                Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.personal_card)");
                this.setTitle(title);
                break;
            case 2:
                title = this.getString(R.string.cash);
                Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.cash)");
                this.setTitle(title);
                break;
            case 3:
                title = this.getString(R.string.canceled);
                Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.canceled)");
                this.setTitle(title);
                break;
            case 4:
                title = this.getString(R.string.noshow);
                Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.noshow)");
                this.setTitle(title);
                break;
            case 5:
                title = this.getString(R.string.incident);
                Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.incident)");
                this.setTitle(title);
                break;
            case 6:
                title = this.getString(R.string.fleet_card);
                Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.fleet_card)");
                this.setTitle(title);
                break;
            case 7:
                title = this.getString(R.string.mDispatcher_card);
                Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.mDispatcher_card)");
                this.setTitle(title);
                break;
            case 8:
                title = this.getString(R.string.corporate_card);
                Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.corporate_card)");
                this.setTitle(title);
                break;
            case 9:
                title = this.getString(R.string.direct_billing);
                Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.direct_billing)");
                this.setTitle(title);
                break;
            case 10:
                title = this.getString(R.string.corporate_prepaid);
                Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.corporate_prepaid)");
                this.setTitle(title);
                break;
            case 11:
                title = this.getString(R.string.qr_payment);
                Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.qr_payment)");
                this.setTitle(title);
                break;
            case 12:
                title = this.getString(R.string.apple_pay);
                Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.apple_pay)");
                this.setTitle(title);
                break;
            case 13:
                title = this.getString(R.string.credit_external);
                Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.credit_external)");
                this.setTitle(title);
                break;
            case 14:
                title = this.getString(R.string.wallet);
                Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.wallet)");
                this.setTitle(title);
                break;
            case 15:
                title = this.getString(R.string.tng_ewallet);
                Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.tng_ewallet)");
                this.setTitle(title);
                break;
            // Any other code falls through without calling setTitle, so the title stays as it was.
            default:
                break;
        }
    }

    /**
     * Fills the totals header on the first page. Each amount and flag is unwrapped with
     * checkNotNull, so a null one throws NullPointerException. Each optional row is either filled
     * or has both its value and label hidden, and only the additional-fee pair is shown again
     * here.
     */
    public final void bindTotals(String currency, ReportTotals totals) {
        ((TextView) this.findViewCached(ViewIds.tvTotalNumber)).setText(String.valueOf(totals.getTotalReceipts()));
        TextView tipAfterRideView = (TextView) this.findViewCached(ViewIds.tvTotalTipAfterRide);
        CurrencyFormatter formatter = CurrencyFormatter.INSTANCE;
        Double tipAfterCompleted = totals.getTipAfterCompleted();
        Intrinsics.checkNotNull(tipAfterCompleted);
        tipAfterRideView.setText(formatter.formatAmount(currency, tipAfterCompleted.doubleValue()));
        TextView grossEarningView = (TextView) this.findViewCached(ViewIds.tvTotalGrossEarning);
        CurrencyFormatter grossFormatter = CurrencyFormatter.INSTANCE;
        Double grossEarning = totals.getGrossEarning();
        Intrinsics.checkNotNull(grossEarning);
        grossEarningView.setText(grossFormatter.formatAmount(currency, grossEarning.doubleValue()));
        TextView ridePayView = (TextView) this.findViewCached(ViewIds.tvTotalRidePay);
        CurrencyFormatter ridePayFormatter = CurrencyFormatter.INSTANCE;
        Double ridePayment = totals.getRidePayment();
        Intrinsics.checkNotNull(ridePayment);
        ridePayView.setText(ridePayFormatter.formatAmount(currency, ridePayment.doubleValue()));
        Boolean airportActive = totals.getAirportActive();
        Intrinsics.checkNotNull(airportActive);
        // The labeled block lets the filled case break out past the two hide calls, so the hides
        // run whenever the flag is off or the view model's airport pay-to value is not 0.
        airport:
        {
            if (airportActive) {
                ReportFareDetailViewModel viewModel = this.getViewModel();
                Intrinsics.checkNotNull(viewModel);
                // For example, airportActive true with getAirportPayTo returning 1 falls through
                // and hides both the airport amount and its label.
                if (viewModel.getAirportPayTo() == 0) {
                    TextView airportView = (TextView) this.findViewCached(ViewIds.tvTotalAirport);
                    CurrencyFormatter airportFormatter = CurrencyFormatter.INSTANCE;
                    Double airportSurcharge = totals.getAirportSurcharge();
                    Intrinsics.checkNotNull(airportSurcharge);
                    airportView.setText(airportFormatter.formatAmount(currency, airportSurcharge.doubleValue()));
                    break airport;
                }
            }

            // Hides both the amount and its label so no row is left with only a caption.
            ViewExtensionsKt.hideView((TextView) this.findViewCached(ViewIds.tvTotalAirport));
            ViewExtensionsKt.hideView((TextView) this.findViewCached(ViewIds.ttAFee));
        }

        // Same pattern as the airport block, using the meet-driver flag and the view model's
        // meet-driver pay-to value.
        Boolean meetDriverActive = totals.getMeetDriverActive();
        Intrinsics.checkNotNull(meetDriverActive);
        meetDriver:
        {
            if (meetDriverActive) {
                ReportFareDetailViewModel viewModel = this.getViewModel();
                Intrinsics.checkNotNull(viewModel);
                if (viewModel.getMeetDriverPayTo() == 0) {
                    TextView meetDriverView = (TextView) this.findViewCached(ViewIds.tvTotalMeetDriver);
                    CurrencyFormatter meetDriverFormatter = CurrencyFormatter.INSTANCE;
                    Double meetDriverFee = totals.getMeetDriverFee();
                    Intrinsics.checkNotNull(meetDriverFee);
                    meetDriverView.setText(meetDriverFormatter.formatAmount(currency, meetDriverFee.doubleValue()));
                    break meetDriver;
                }
            }

            ViewExtensionsKt.hideView((TextView) this.findViewCached(ViewIds.tvTotalMeetDriver));
            ViewExtensionsKt.hideView((TextView) this.findViewCached(ViewIds.ttMeetDriver));
        }

        // Tips depend only on the totals flag, with no view-model check.
        Boolean tipActive = totals.getTipActive();
        Intrinsics.checkNotNull(tipActive);
        if (tipActive) {
            TextView tipsView = (TextView) this.findViewCached(ViewIds.tvTotalTips);
            CurrencyFormatter tipFormatter = CurrencyFormatter.INSTANCE;
            Double tip = totals.getTip();
            Intrinsics.checkNotNull(tip);
            tipsView.setText(tipFormatter.formatAmount(currency, tip.doubleValue()));
        } else {
            ViewExtensionsKt.hideView((TextView) this.findViewCached(ViewIds.tvTotalTips));
            ViewExtensionsKt.hideView((TextView) this.findViewCached(ViewIds.tvTip));
        }

        // Same pattern again: the amount is shown only when the flag is on and the view model's
        // toll count equals 0, otherwise both views are hidden.
        Boolean tollFeeActive = totals.getTollFeeActive();
        Intrinsics.checkNotNull(tollFeeActive);
        tollFee:
        {
            if (tollFeeActive) {
                ReportFareDetailViewModel viewModel = this.getViewModel();
                Intrinsics.checkNotNull(viewModel);
                if (viewModel.getTollCount() == 0) {
                    TextView tollFeeView = (TextView) this.findViewCached(ViewIds.tvTotalTollFee);
                    CurrencyFormatter tollFormatter = CurrencyFormatter.INSTANCE;
                    Double tollFeeAmount = totals.getTollFee();
                    Intrinsics.checkNotNull(tollFeeAmount);
                    tollFeeView.setText(tollFormatter.formatAmount(currency, tollFeeAmount.doubleValue()));
                    break tollFee;
                }
            }

            ViewExtensionsKt.hideView((TextView) this.findViewCached(ViewIds.tvTotalTollFee));
            ViewExtensionsKt.hideView((TextView) this.findViewCached(ViewIds.ttTollFee));
        }

        // The total earning row has no flag and must always be non-null.
        TextView totalEarningView = (TextView) this.findViewCached(ViewIds.tvTotalTotalEarning);
        CurrencyFormatter totalFormatter = CurrencyFormatter.INSTANCE;
        Double totalEarning = totals.getTotalEarning();
        Intrinsics.checkNotNull(totalEarning);
        totalEarningView.setText(totalFormatter.formatAmount(currency, totalEarning.doubleValue()));
        // Both the totals flag and the view model's additional-fees switch must be true. Then the
        // value and label are shown explicitly, and the method returns before the hide calls
        // below.
        Boolean serviceActive = totals.getServiceActive();
        Intrinsics.checkNotNull(serviceActive);
        if (serviceActive) {
            ReportFareDetailViewModel viewModel = this.getViewModel();
            Intrinsics.checkNotNull(viewModel);
            if (viewModel.isAdditionalFeesEnabled()) {
                TextView totalAddlView = (TextView) this.findViewCached(ViewIds.tvTotalAddl);
                Intrinsics.checkNotNullExpressionValue(totalAddlView, "tvTotalAddl");
                ViewExtensionsKt.showView(totalAddlView);
                TextView addlFeeLabel = (TextView) this.findViewCached(ViewIds.ttAddlFee);
                Intrinsics.checkNotNullExpressionValue(addlFeeLabel, "ttAddlFee");
                ViewExtensionsKt.showView(addlFeeLabel);
                // Same cached view as above, fetched again to set the amount.
                TextView addlAmountView = (TextView) this.findViewCached(ViewIds.tvTotalAddl);
                CurrencyFormatter addlFormatter = CurrencyFormatter.INSTANCE;
                Double driverCommission = totals.getDriverCommissionFromServiceFee();
                Intrinsics.checkNotNull(driverCommission);
                addlAmountView.setText(addlFormatter.formatAmount(currency, driverCommission.doubleValue()));
                return;
            }
        }

        // Reached when either condition fails.
        ViewExtensionsKt.hideView((TextView) this.findViewCached(ViewIds.tvTotalAddl));
        ViewExtensionsKt.hideView((TextView) this.findViewCached(ViewIds.ttAddlFee));
    }

    @Override
    public int getLayoutId() {
        return this.layoutId;
    }

    /**
     * Hides the mail action when the menu is created. It becomes visible only after a non-empty
     * response, and only while the view model's isAvailable is false.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        inflater.inflate(R.menu.action_mail, menu);
        MenuItem item = menu.findItem(R.id.actionMail);
        this.mailMenuItem = item;
        if (item != null) {
            item.setVisible(false);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // The mail action opens the address dialog.
        if (item.getItemId() == R.id.actionMail) {
            this.showMailDialog();
        } else {
            // Any other item finishes the host activity.
            Activity activity = this.getActivity();
            if (activity != null) {
                activity.finish();
            }
        }

        // Every item is reported as handled.
        return true;
    }

    /**
     * Runs on list scroll callbacks and decides both paging and whether pull-to-refresh may start.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ArrayAdapter currentAdapter = this.adapter;
        boolean enabled = true;
        // Load the next page once the last item is visible and the current page is full
        if (currentAdapter != null && visibleItemCount + firstVisibleItem == totalItemCount) {
            Intrinsics.checkNotNull(currentAdapter);
            int count = currentAdapter.getCount();
            int currentOffset = this.offset;
            int currentPageSize = this.pageSize;
            // A page is requested only if the list holds exactly offset + pageSize rows, which
            // means every page so far came back full. Example with pageSize 20: after the first 20
            // rows the check passes and offset becomes 20; if that page brings 15 rows the count
            // is 35, not 40, so no third request is made.
            if (count == currentOffset + currentPageSize && !this.loading) {
                this.offset = currentOffset + currentPageSize;
                // Set before the request so repeated scroll callbacks while it is pending do not
                // ask for the same page again.
                this.loading = true;
                this.loadReports();
            }
        }

        // Refresh is allowed only when the first adapter position is visible and its top edge sits
        // at the list's top, so a pull gesture inside a scrolled list scrolls it instead of
        // refreshing.
        boolean refreshEnabled = firstVisibleItem != 0 || !this.isListAtTop() ? false : enabled;
        ((SwipeRefreshLayout) this.findViewCached(ViewIds.swipe_refresh_list)).setEnabled(refreshEnabled);
    }

    /**
     * Wires the screen once its view exists, since every lookup here goes through findViewCached,
     * which needs getView.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Needed for onCreateOptionsMenu to run, which is what creates the mail action.
        this.setHasOptionsMenu(true);
        ((ListView) this.findViewCached(ViewIds.lvAllReport)).setOnScrollListener(this);
        // Asks for the first page, with offset still 0.
        this.loadReports();
        ReportArgs args = this.reportArgs;
        Intrinsics.checkNotNull(args);
        Integer type = args.getType();
        Intrinsics.checkNotNull(type);
        // type must be non-null or this throws NullPointerException.
        this.showTypeTitle(type);
        // Labels are set before any totals arrive, so the currency suffix is in place before the
        // rows are filled.
        this.bindLabels();
        ((SwipeRefreshLayout) this.findViewCached(ViewIds.swipe_refresh_list)).setOnRefreshListener(() -> refreshList(this));
        TextView noResultView = (TextView) this.findViewCached(ViewIds.tvNoResultLM);
        Intrinsics.checkNotNullExpressionValue(noResultView, "tvNoResultLM");
        // Tapping the no-result text, which showError reveals, repeats the last request.
        ViewExtensionsKt.setUserClickLogger(noResultView, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                ReportFareDetailFragment.retryLoad(ReportFareDetailFragment.this);
                return Unit.INSTANCE;
            }
        });
        // Each observer is registered against the view lifecycle owner, and a null view model or a
        // null event source skips that registration.
        ReportFareDetailViewModel viewModel = this.getViewModel();
        if (viewModel != null) {
            LiveEvent reportLiveData = viewModel.getReportLiveData();
            if (reportLiveData != null) {
                LifecycleOwner owner = this.getViewLifecycleOwner();
                Intrinsics.checkNotNullExpressionValue(owner, "viewLifecycleOwner");
                // Report pages go to handleResponse.
                reportLiveData.observe(owner, (Observer<Report>) value -> handleReportResponse(this, value));
            }
        }

        viewModel = this.getViewModel();
        if (viewModel != null) {
            LiveEvent forbiddenLiveData = viewModel.getForbiddenLiveData();
            if (forbiddenLiveData != null) {
                LifecycleOwner owner = this.getViewLifecycleOwner();
                Intrinsics.checkNotNullExpressionValue(owner, "viewLifecycleOwner");
                // The forbidden event is treated like an empty result.
                forbiddenLiveData.observe(owner, (Observer) value -> handleNoData(this, value));
            }
        }

        viewModel = this.getViewModel();
        if (viewModel != null) {
            LiveEvent errorLiveData = viewModel.getErrorLiveData();
            if (errorLiveData != null) {
                LifecycleOwner owner = this.getViewLifecycleOwner();
                Intrinsics.checkNotNullExpressionValue(owner, "viewLifecycleOwner");
                // Errors show the retry text and a toast.
                errorLiveData.observe(owner, (Observer) value -> handleConnectionError(this, value));
            }
        }

        viewModel = this.getViewModel();
        if (viewModel != null) {
            LiveEvent emailSentLiveData = viewModel.getEmailSentLiveData();
            if (emailSentLiveData != null) {
                LifecycleOwner owner = this.getViewLifecycleOwner();
                Intrinsics.checkNotNullExpressionValue(owner, "viewLifecycleOwner");
                // A successful send delivers the address used in the confirmation.
                emailSentLiveData.observe(owner, (Observer<String>) value -> handleMailSent(this, value));
            }
        }

        viewModel = this.getViewModel();
        if (viewModel != null) {
            LiveEvent emailErrorLiveData = viewModel.getEmailErrorLiveData();
            if (emailErrorLiveData != null) {
                LifecycleOwner owner = this.getViewLifecycleOwner();
                Intrinsics.checkNotNullExpressionValue(owner, "viewLifecycleOwner");
                emailErrorLiveData.observe(owner, (Observer) value -> handleMailError(this, value));
            }
        }
    }

    /**
     * Handles connection errors. Clearing loading lets a later scroll to the bottom request again,
     * and the no-result text it reveals doubles as a retry button.
     */
    public final void showError() {
        this.loading = false;
        View progress = this.findViewCached(ViewIds.pbReport);
        Intrinsics.checkNotNullExpressionValue(progress, "pbReport");
        ViewExtensionsKt.hideView(progress);
        TextView noResultView = (TextView) this.findViewCached(ViewIds.tvNoResultLM);
        Intrinsics.checkNotNullExpressionValue(noResultView, "tvNoResultLM");
        ViewExtensionsKt.showView(noResultView);
        // The toast is shown only while attached.
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            ViewExtensionsKt.showToastFromResource(activity, R.string.error_connection, false);
        }
    }

    /**
     * Stops the refresh spinner first so it ends on every outcome; a null report or a null
     * response inside it throws NullPointerException.
     */
    public final void handleResponse(Report report) {
        ((SwipeRefreshLayout) this.findViewCached(ViewIds.swipe_refresh_list)).setRefreshing(false);
        Intrinsics.checkNotNull(report);
        Report.ReportResponseData response = report.getResponse();
        Intrinsics.checkNotNull(response);
        Collection tickets = response.getTicket();
        // A null or empty ticket list counts as no data; see showNoData for how the loading flag
        // changes what that shows.
        if (tickets != null && !tickets.isEmpty()) {
            // Clearing this lets onScroll request the next page.
            this.loading = false;
            View progress = this.findViewCached(ViewIds.pbReport);
            Intrinsics.checkNotNullExpressionValue(progress, "pbReport");
            ViewExtensionsKt.hideView(progress);
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) this.findViewCached(ViewIds.swipe_refresh_list);
            Intrinsics.checkNotNullExpressionValue(refreshLayout, "swipe_refresh_list");
            ViewExtensionsKt.showView(refreshLayout);
            TextView noDataView = (TextView) this.findViewCached(ViewIds.tvNoData);
            Intrinsics.checkNotNullExpressionValue(noDataView, "tvNoData");
            ViewExtensionsKt.hideView(noDataView);
            MenuItem mailItem = this.mailMenuItem;
            if (mailItem != null) {
                ReportFareDetailViewModel viewModel = this.getViewModel();
                Intrinsics.checkNotNull(viewModel);
                // The mail action is shown only while the view model's isAvailable returns false.
                mailItem.setVisible(!viewModel.isAvailable());
            }

            // An existing adapter means a later page or a refresh, so the rows are appended and
            // the list is redrawn.
            ArrayAdapter currentAdapter = this.adapter;
            if (currentAdapter != null) {
                Intrinsics.checkNotNull(currentAdapter);
                currentAdapter.addAll(tickets);
                ArrayAdapter updatedAdapter = this.adapter;
                Intrinsics.checkNotNull(updatedAdapter);
                updatedAdapter.notifyDataSetChanged();
            } else {
                Report.ReportResponseData responseData = report.getResponse();
                Intrinsics.checkNotNull(responseData);
                ReportTotals totals = responseData.getTotal();
                // Without totals no adapter is built and these tickets are dropped, so adapter
                // stays null and the next response takes this branch again.
                if (totals == null) {
                    return;
                }

                Context context = this.requireContext();
                Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                ReportFareDetailViewModel viewModel = this.getViewModel();
                Intrinsics.checkNotNull(viewModel);
                // The adapter receives the totals as well as the context and view model.
                ReportAdapter newAdapter = new ReportAdapter(context, viewModel, totals);
                this.adapter = newAdapter;
                Intrinsics.checkNotNull(newAdapter);
                newAdapter.addAll(tickets);
                ((ListView) this.findViewCached(ViewIds.lvAllReport)).setAdapter(this.adapter);
                ReportArgs args = this.reportArgs;
                Intrinsics.checkNotNull(args);
                String currency = args.getCurrency();
                Intrinsics.checkNotNull(currency);
                // currency must be non-null here too; totals are bound only on this first-page
                // path.
                this.bindTotals(currency, totals);
            }
        } else {
            this.showNoData();
        }
    }

    /**
     * Shows the progress bar, hides the retry text and sends one page request with the shared
     * offset and pageSize; the response arrives later through the report observer.
     */
    public final void loadReports() {
        View progress = this.findViewCached(ViewIds.pbReport);
        Intrinsics.checkNotNullExpressionValue(progress, "pbReport");
        ViewExtensionsKt.showView(progress);
        TextView noResultView = (TextView) this.findViewCached(ViewIds.tvNoResultLM);
        Intrinsics.checkNotNullExpressionValue(noResultView, "tvNoResultLM");
        ViewExtensionsKt.hideView(noResultView);
        ReportArgs args = this.reportArgs;
        Intrinsics.checkNotNull(args);
        String startDate = args.getStartDate();
        Intrinsics.checkNotNull(startDate);
        ReportArgs endArgs = this.reportArgs;
        Intrinsics.checkNotNull(endArgs);
        String endDate = endArgs.getEndDate();
        Intrinsics.checkNotNull(endDate);
        ReportArgs currencyArgs = this.reportArgs;
        Intrinsics.checkNotNull(currencyArgs);
        String currency = currencyArgs.getCurrency();
        Intrinsics.checkNotNull(currency);
        ReportArgs typeArgs = this.reportArgs;
        Intrinsics.checkNotNull(typeArgs);
        Integer type = typeArgs.getType();
        Intrinsics.checkNotNull(type);
        int typeValue = type;
        ReportFareDetailViewModel viewModel = this.getViewModel();
        Intrinsics.checkNotNull(viewModel);
        // For example, the second page with pageSize 20 is requested with offset 20 and size 20.
        viewModel.loadReportDetail(startDate, endDate, typeValue, this.offset, this.pageSize, currency);
    }

    /**
     * Appends the currency symbol in parentheses to each amount label.
     */
    @SuppressLint("SetTextI18n")
    public final void bindLabels() {
        CurrencyFormatter formatter = CurrencyFormatter.INSTANCE;
        ReportArgs args = this.reportArgs;
        Intrinsics.checkNotNull(args);
        String currency = args.getCurrency();
        Intrinsics.checkNotNull(currency);
        String symbol = formatter.getCurrency(currency).getSymbol();
        // Builds the suffix from the symbol; with the symbol "€" every label gets " (€)" appended.
        // Arrays.copyOf here only supplies the format argument array.
        String suffix = String.format(" (%s)", Arrays.copyOf(new Object[]{symbol}, 1));
        Intrinsics.checkNotNullExpressionValue(suffix, "format(format, *args)");
        ReportFareDetailViewModel viewModel = this.getViewModel();
        Intrinsics.checkNotNull(viewModel);
        // Only the additional-fee label depends on the view-model switch; the others are always
        // set, even for rows that bindTotals may later hide.
        if (viewModel.isAdditionalFeesEnabled()) {
            ((TextView) this.findViewCached(ViewIds.ttAddlFee)).setText(Intrinsics.stringPlus(this.getString(R.string.addl_services), suffix));
            TextView addlFeeLabel = (TextView) this.findViewCached(ViewIds.ttAddlFee);
            Intrinsics.checkNotNullExpressionValue(addlFeeLabel, "ttAddlFee");
            ViewExtensionsKt.showView(addlFeeLabel);
        }
        ((TextView) this.findViewCached(ViewIds.ttAFee)).setText(Intrinsics.stringPlus(this.getString(R.string.airport_fee), suffix));
        ((TextView) this.findViewCached(ViewIds.ttMeetDriver)).setText(Intrinsics.stringPlus(this.getString(R.string.meet_driver), suffix));
        ((TextView) this.findViewCached(ViewIds.ttTollFee)).setText(Intrinsics.stringPlus(this.getString(R.string.toll_fee), suffix));
        ((TextView) this.findViewCached(ViewIds.ttTotalEarning)).setText(Intrinsics.stringPlus(this.getString(R.string.total_earnings), suffix));
        ((TextView) this.findViewCached(ViewIds.tvTip)).setText(Intrinsics.stringPlus(this.getString(R.string.tips_amt), suffix));
        ((TextView) this.findViewCached(ViewIds.ttTotalTipAfterRide)).setText(Intrinsics.stringPlus(this.getString(R.string.tip_after_ride), suffix));
        ((TextView) this.findViewCached(ViewIds.ttRidePay)).setText(Intrinsics.stringPlus(this.getString(R.string.ride_pay), suffix));
        ((TextView) this.findViewCached(ViewIds.ttGrossEarning)).setText(Intrinsics.stringPlus(this.getString(R.string.gross), suffix));
    }

    /**
     * Tells whether the list is scrolled fully to the top.
     */
    public final boolean isListAtTop() {
        // An empty list, with no child views, counts as at the top, so refresh stays possible on
        // an empty screen.
        if (((ListView) this.findViewCached(ViewIds.lvAllReport)).getChildCount() == 0) {
            return true;
        } else {
            boolean atTop;
            // Child 0 is the first visible row; a top of 0 means it is not partly scrolled off.
            if (((ListView) this.findViewCached(ViewIds.lvAllReport)).getChildAt(0).getTop() == 0) {
                atTop = true;
            } else {
                atTop = false;
            }

            return atTop;
        }
    }

    /**
     * Always hides the progress bar, but swaps the list for the no-data text only when no paged
     * request is pending. With loading false, as on the first load, an empty result replaces the
     * list. With loading true, after a scroll-triggered page comes back empty, the loaded rows
     * stay, loading remains set and onScroll asks for nothing more.
     */
    public final void showNoData() {
        View progress = this.findViewCached(ViewIds.pbReport);
        Intrinsics.checkNotNullExpressionValue(progress, "pbReport");
        ViewExtensionsKt.hideView(progress);
        if (!this.loading) {
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) this.findViewCached(ViewIds.swipe_refresh_list);
            Intrinsics.checkNotNullExpressionValue(refreshLayout, "swipe_refresh_list");
            ViewExtensionsKt.hideView(refreshLayout);
            TextView noDataView = (TextView) this.findViewCached(ViewIds.tvNoData);
            Intrinsics.checkNotNullExpressionValue(noDataView, "tvNoData");
            ViewExtensionsKt.showView(noDataView);
            MenuItem mailItem = this.mailMenuItem;
            if (mailItem != null) {
                mailItem.setVisible(false);
            }
        }
    }

    /**
     * Builds the address dialog from the send_mail_dialog layout and wires its buttons; each
     * listener class receives the views and dialog it works with.
     */
    @SuppressLint("InflateParams")
    public final void showMailDialog() {
        FragmentActivity activity = this.getActivity();
        // dialog stays null when the fragment is detached, because there is then no activity to
        // build the dialog from.
        AlertDialog dialog = null;
        AlertDialog.Builder builder;
        if (activity == null) {
            builder = null;
        } else {
            builder = ViewExtensionsKt.createDialogBuilder(activity);
        }

        // Inflated with a null parent because the dialog will host the view.
        View dialogView = this.getLayoutInflater().inflate(R.layout.send_mail_dialog, null, false);
        EditText mailInput = (EditText) dialogView.findViewById(R.id.edtMail);
        Button sendButton = (Button) dialogView.findViewById(R.id.btnSend);
        Button cancelButton = (Button) dialogView.findViewById(R.id.btnCancel);
        ImageView cleanButton = (ImageView) dialogView.findViewById(R.id.imvClean);
        if (builder != null) {
            builder.setView(dialogView);
        }

        if (builder != null) {
            dialog = builder.create();
        }

        if (dialog != null) {
            // A touch outside the dialog does not close it.
            dialog.setCanceledOnTouchOutside(false);
        }

        Intrinsics.checkNotNullExpressionValue(sendButton, "btnSend");
        // Send gets the input field, this fragment and the dialog.
        ViewExtensionsKt.setUserClickLogger(sendButton, new ReportFareDetailFragment$SendMailClick(mailInput, this, dialog));
        Intrinsics.checkNotNullExpressionValue(cancelButton, "btnCancel");
        // Cancel gets only the dialog.
        ViewExtensionsKt.setUserClickLogger(cancelButton, new ReportFareDetailFragment$CancelClick(dialog));
        Intrinsics.checkNotNullExpressionValue(cleanButton, "imvClean");
        // The clear icon gets the input field and the send button.
        ViewExtensionsKt.setUserClickLogger(cleanButton, new ReportFareDetailFragment$ClearMailClick(mailInput, sendButton));
        Intrinsics.checkNotNullExpressionValue(mailInput, "edtEmail");
        // The text listener gets the send button, so typing can change its state.
        ViewExtensions.addTextChangeListener(mailInput, new ReportFareDetailFragment$MailTextChanged(sendButton));
        // Nothing is shown when detached, even though the views and listeners were set up.
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Drops every cached view.
     */
    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    // Looks up a view of the fragment by id and caches it
    public View findViewCached(int id) {
        // A hit returns the stored view without searching the hierarchy.
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        // On a miss the view is searched in the current root; a null root or an unknown id is not
        // cached, so the next call searches again.
        if (view == null) {
            View root = this.getView();
            if (root != null) {
                view = root.findViewById(id);
                if (view != null) {
                    cache.put(id, view);
                    return view;
                }
            }
            view = null;
        }

        // Returns null for ids that were not found.
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super so cached views from the destroyed hierarchy are not reused when the
        // view is created again.
        this.clearViewCache();
    }

    /**
     * Required by the scroll listener interface; scroll state changes need no handling here.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
