/*
 * Shows a paged list of fare-report rows for the dates, type and currency held in the injected
 * filter, along with a totals section and a dialog for mailing the report. loadReport asks the
 * view model for one page at the current offset. The result comes back through view-model live
 * data to showReport, which builds the adapter and totals on the first non-empty page and appends
 * any later page. Scrolling to the end of a full page advances offset and requests the next page,
 * while pull-to-refresh resets offset and reloads. The offset, the loading flag and the adapter
 * are shared by these paths and are reset when the view is destroyed, and every view lookup goes
 * through findViewCached.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivitra.lib.ui.TextView;
import com.ydrive.driver.R;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

import kotlin.Unit;

public final class ReportDetailFragment extends BaseFragment<ReportFareDetailViewModel>
        implements AbsListView.OnScrollListener {

    /**
     * Layout resource that getLayoutId returns.
     */
    public final int layoutId = R.layout.report_fare_detail_frag;

    /**
     * Injected report criteria. loadReport, bindReportType, bindLabels and showReport read its
     * start date, end date, type and currency, and expect each of them to be non-null.
     */
    @Inject
    public ReportFareParams filter;

    /**
     * Stays null until the first page that has tickets and a non-null total arrives. This null
     * check is what makes showReport build the adapter and bind the totals only once per view.
     */
    public ReportDetailAdapter adapter;

    /**
     * Row index where the next requested page starts. It grows by pageSize for each page and
     * returns to 0 on refresh and when the view is destroyed.
     */
    public int offset;

    /**
     * Set while a next-page request is pending, so repeated scroll callbacks at the list end send
     * only one request. It is cleared when a non-empty page or a connection error arrives.
     */
    public boolean loading;

    /**
     * Rows per request; also used to tell whether the last loaded page was full.
     */
    public int pageSize = 20;

    /**
     * Mail action from the options menu, shown only while the list has rows. It is null until
     * onCreateOptionsMenu runs, so every later visibility update checks it first.
     */
    public MenuItem mailMenuItem;

    @Override
    public int getLayoutId() {
        return layoutId;
    }
    @Inject public ReportDetailFragment() { }

    /**
     * The menu may be built before or after the first page arrives. So the mail item's visibility
     * is taken from the adapter's current contents here, and showReport and showNoData keep it in
     * step later.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.action_mail, menu);
        mailMenuItem = menu.findItem(R.id.actionMail);
        if(mailMenuItem != null) {
            mailMenuItem.setVisible(adapter != null && !adapter.isEmpty());
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Opens the mail dialog for the mail action; any other item, such as home, finishes the host
     * activity. It returns true for every item, so no other handler sees the selection.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if(item.getItemId() == R.id.actionMail) {
            showMailDialog();
        } else {
            Activity activity = getActivity();
            if(activity != null) {
                activity.finish();
            }
        }
        return true;
    }

    /**
     * True when the list has no child views, or when its first child sits flush with the top,
     * meaning no part of the first visible row is scrolled away.
     */
    public boolean isListAtTop() {
        return ((ListView) findViewCached(ViewIds.lvAllReport)).getChildCount() == 0 || ((ListView) findViewCached(ViewIds.lvAllReport)).getChildAt(0).getTop() == 0;
    }

    /**
     * Paging rule: when the last visible item is the last loaded one and the adapter holds exactly
     * offset + pageSize rows, the last page was full, so another page is requested. With pageSize
     * 20, a first page of 20 rows gives 20 == 0 + 20, so offset becomes 20 and a second page is
     * requested. If that page returns 15 rows, the count of 35 is not 40 and paging stops.
     * Pull-to-refresh is enabled only at the very top, so a downward drag in mid-list scrolls
     * instead.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Load the next page once the end of a full page is reached
        if (adapter != null &&  (firstVisibleItem + visibleItemCount == totalItemCount)) {
            // The loading check stops the repeated onScroll calls at the list end from requesting
            // the same page twice.
            if (adapter.getCount() == (offset + pageSize) && !loading) {
                offset += pageSize;
                loading = true;
                loadReport();
            }
        }
        ((SwipeRefreshLayout) findViewCached(ViewIds.swipe_refresh_list)).setEnabled(firstVisibleItem == 0 && isListAtTop());
    }

    /**
     * Scroll state is not needed, because only the positions passed to onScroll drive paging.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lets the fragment contribute the mail action to the options menu.
        setHasOptionsMenu(true);
        ((ListView) findViewCached(ViewIds.lvAllReport)).setOnScrollListener(this);
        // The first page is requested right after the scroll listener is set. It uses the current
        // offset, which is 0 for a new view because onDestroyView resets it.
        loadReport();
        assert filter != null;
        // The filter's type code selects the toolbar title.
        int type = filter.getType();
        bindReportType(type);
        bindLabels();
        ((SwipeRefreshLayout) findViewCached(ViewIds.swipe_refresh_list)).setOnRefreshListener(() -> {
            // Refresh drops the loaded rows and restarts from offset 0. The adapter object is
            // kept, so showReport appends to it and does not bind the totals again.
            if(adapter != null) {
                adapter.clear();
            }
            offset = 0;
            ((SwipeRefreshLayout) findViewCached(ViewIds.swipe_refresh_list)).setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
            loadReport();
        });
        // Tapping the no-result text, which appears after a connection error, retries the request
        // at the same offset.
        UtilsKt.setUserClickLogger(((TextView) findViewCached(ViewIds.tvNoResultLM)), view1 -> {
            loadReport();
            return Unit.INSTANCE;
        });
        // Each view-model stream is observed with the view's lifecycle owner, so the observers
        // detach with the view and are added again on the next onViewCreated. Reports go to
        // showReport, forbidden results to showNoData, errors to showConnectionError, and mail
        // outcomes to showMailSuccess or showSendError.
        ReportFareDetailViewModel reportModel = getViewModel();
        if(reportModel != null) {
            LiveData2<Report> liveData = reportModel.getReportLiveData();
            if(liveData != null) {
                liveData.observe(getViewLifecycleOwner(), this::showReport);
            }
        }
        ReportFareDetailViewModel reportModel1 = getViewModel();
        if(reportModel1 != null) {
            LiveData2<Object> liveData = reportModel1.getForbiddenLiveData();
            if(liveData != null) {
                liveData.observe(getViewLifecycleOwner(), (Observer<Object>) object -> showNoData());
            }
        }
        ReportFareDetailViewModel reportModel2 = getViewModel();
        if(reportModel2 != null) {
            LiveData2<Object> liveData = reportModel2.getErrorLiveData();
            if(liveData != null) {
                liveData.observe(getViewLifecycleOwner(), (Observer<Object>) o -> showConnectionError());
            }
        }
        ReportFareDetailViewModel reportModel3 = getViewModel();
        if(reportModel3 != null) {
            LiveData2<String> liveData = reportModel3.getEmailSentLiveData();
            if(liveData != null) {
                liveData.observe(getViewLifecycleOwner(), this::showMailSuccess);
            }
        }
        ReportFareDetailViewModel reportModel4 = getViewModel();
        if(reportModel4 != null) {
            LiveData2<Object> liveData = reportModel4.getEmailErrorLiveData();
            if(liveData != null) {
                liveData.observe(getViewLifecycleOwner(), (Observer<Object>) o -> showSendError());
            }
        }
    }

    public void showConnectionError() {
        // Clearing loading lets a later scroll to the list end, or a retry tap, request a page
        // again.
        loading = false;
        UtilsKt.hideView(findViewCached(ViewIds.pbReport));
        UtilsKt.showView(((TextView) findViewCached(ViewIds.tvNoResultLM)));
        FragmentActivity activity = getActivity();
        if(activity != null) {
            UtilsKt.showToastFromResource(activity, R.string.error_connection, false);
        }
    }

    public void showSendError() {
        FragmentActivity activity = getActivity();
        if(activity != null) {
            UtilsKt.showToastFromResource(activity, R.string.send_report_error, false);
        }
    }

    /**
     * The address received from the view model is inserted into the success message as its format
     * argument.
     */
    public void showMailSuccess(@NonNull String email) {
        FragmentActivity activity = getActivity();
        if(activity != null) {
            String message = getString(R.string.send_report_ok , email);
            UtilsKt.showSnackbar(activity, message, false);
        }
    }

    /**
     * Handles one page of results. A page with tickets hides the progress bar and the empty view
     * and shows the mail action. The first such page builds the adapter with the totals and binds
     * the totals rows, and each later page is appended. A page with no tickets goes to showNoData
     * with loading still set. So during paging, an empty next page keeps the existing rows on
     * screen and no further page is requested.
     */
    public void showReport(Report response) {
        ((SwipeRefreshLayout) findViewCached(ViewIds.swipe_refresh_list)).setRefreshing(false);
        assert response != null;
        assert response.getResponse() != null;
        Collection data = response.getResponse().getTicket();
        if(data != null && !data.isEmpty()) {
            loading = false;
            UtilsKt.hideView(findViewCached(ViewIds.pbReport));
            UtilsKt.showView(((SwipeRefreshLayout) findViewCached(ViewIds.swipe_refresh_list)));
            UtilsKt.hideView(((TextView) findViewCached(ViewIds.tvNoData)));
            if(mailMenuItem != null) {
                mailMenuItem.setVisible(true);
            }
            if(adapter != null) {
                adapter.addAll(data);
                adapter.notifyDataSetChanged();
            } else {
                // Without a total, no adapter is created, so this page's rows are not shown and
                // the next page with tickets reaches this branch again.
                ReportTotal dataTotal = response.getResponse().getTotal();
                if(dataTotal == null) return;
                Context ctx = requireContext();
                ReportFareDetailViewModel reportViewModel = getViewModel();
                assert reportViewModel != null;
                // The adapter is built from the view model and the totals, then filled with this
                // first page.
                adapter = new ReportDetailAdapter(ctx, reportViewModel, dataTotal);
                assert adapter != null;
                adapter.addAll(data);
                ((ListView) findViewCached(ViewIds.lvAllReport)).setAdapter(adapter);
                assert filter != null;
                assert filter.getCurrency() != null;
                bindTotals(filter.getCurrency(), dataTotal);
            }
        } else {
            showNoData();
        }
    }

    /**
     * Shows the progress bar, hides the retry text and requests one page of pageSize rows starting
     * at offset, for the filter's dates, type and currency. The result arrives later through the
     * view model's live data, not as a return value.
     */
    public void loadReport() {
        UtilsKt.showView(findViewCached(ViewIds.pbReport));
        UtilsKt.hideView(((TextView) findViewCached(ViewIds.tvNoResultLM)));
        assert filter != null;
        assert filter.getStartDate() != null;
        assert filter.getEndDate() != null;
        assert filter.getCurrency() != null;
        ReportFareDetailViewModel reportViewModel = getViewModel();
        assert reportViewModel != null;
        reportViewModel.loadReportDetail(filter.getStartDate(), filter.getEndDate(), filter.getType(), offset, pageSize, filter.getCurrency());
    }

    /**
     * Type codes 0 to 15 each map to a fixed title string; any other value leaves the toolbar
     * title unchanged.
     */
    public void bindReportType(int type) {
        switch (type) {
            case 0:
                String all = getString(R.string.all);
                setToolbarTitle(all);
                break;
            case 1:
                String personalCard = getString(R.string.personal_card);
                setToolbarTitle(personalCard);
                break;
            case 2:
                String cash = getString(R.string.cash);
                setToolbarTitle(cash);
                break;
            case 3:
                String canceled = getString(R.string.canceled);
                setToolbarTitle(canceled);
                break;
            case 4:
                String noShow = getString(R.string.noshow);
                setToolbarTitle(noShow);
                break;
            case 5:
                String incident = getString(R.string.incident);
                setToolbarTitle(incident);
                break;
            case 6:
                String fleetCard = getString(R.string.fleet_card);
                setToolbarTitle(fleetCard);
                break;
            case 7:
                String mDispatcherCard = getString(R.string.mDispatcher_card);
                setToolbarTitle(mDispatcherCard);
                break;
            case 8:
                String corpCard = getString(R.string.corporate_card);
                setToolbarTitle(corpCard);
                break;
            case 9:
                String directBilling = getString(R.string.direct_billing);
                setToolbarTitle(directBilling);
                break;
            case 10:
                String corporatePrePaid = getString(R.string.corporate_prepaid);
                setToolbarTitle(corporatePrePaid);
                break;
            case 11:
                String QRPayment = getString(R.string.qr_payment);
                setToolbarTitle(QRPayment);
                break;
            case 12:
                String applePay = getString(R.string.apple_pay);
                setToolbarTitle(applePay);
                break;
            case 13:
                String creditExternat = getString(R.string.credit_external);
                setToolbarTitle(creditExternat);
                break;
            case 14:
                String wallet = getString(R.string.wallet);
                setToolbarTitle(wallet);
                break;
            case 15:
                String tngEWallet = getString(R.string.tng_ewallet);
                setToolbarTitle(tngEWallet);
                break;
        }
    }

    /**
     * Always hides the progress bar. It replaces the list with the no-data text and hides the mail
     * action only when no page request is pending. On the first load, loading is false, so an
     * empty result shows the no-data text.
     */
    public void showNoData() {
        UtilsKt.hideView(findViewCached(ViewIds.pbReport));
        if(!loading) {
            UtilsKt.hideView(((SwipeRefreshLayout) findViewCached(ViewIds.swipe_refresh_list)));
            UtilsKt.showView(((TextView) findViewCached(ViewIds.tvNoData)));
            if(mailMenuItem != null) {
                mailMenuItem.setVisible(false);
            }
        }
    }

    /**
     * Fills the totals section, formatting each amount with the report currency. Each row that can
     * be turned off is controlled either by a view-model setting or by a flag in the total. When a
     * row is off, both its amount view and its label view are hidden, so no bare label remains.
     */
    public void bindTotals(String cur, ReportTotal total) {
        ((TextView)findViewCached(ViewIds.tvTotalNumber)).setText(String.valueOf(total.getTotalReceipts()));
        ((TextView)findViewCached(ViewIds.tvTotalFare)).setText(CurrencyFormatter.INSTANCE.format(cur, total.getFare()));
        ((TextView)findViewCached(ViewIds.tvTotalBookingFee)).setText(CurrencyFormatter.INSTANCE.format(cur, total.getPartnerCommission()));
        ((TextView)findViewCached(ViewIds.tvTotalPromo)).setText(CurrencyFormatter.INSTANCE.format(cur, total.getPromoAmount()));
        ((TextView)findViewCached(ViewIds.tvTotalAmout)).setText(CurrencyFormatter.INSTANCE.format(cur, total.getTotal()));
        ((TextView)findViewCached(ViewIds.tvTotalTipAfterRide)).setText(CurrencyFormatter.INSTANCE.format(cur, total.getTipAfterCompleted()));
        ((TextView)findViewCached(ViewIds.tvTotalSubtotal)).setText(CurrencyFormatter.INSTANCE.format(cur, total.getSubTotal()));
        ((TextView)findViewCached(ViewIds.tvTotalNetEarning)).setText(CurrencyFormatter.INSTANCE.format(cur, total.getNetEarning()));
        ((TextView)findViewCached(ViewIds.tvTotalGrossEarning)).setText(CurrencyFormatter.INSTANCE.format(cur, total.getGrossEarning()));
        ((TextView)findViewCached(ViewIds.tvTotalRidePay)).setText(CurrencyFormatter.INSTANCE.format(cur, total.getRidePayment()));

        // The transaction-fee and driver-deduction rows follow view-model settings rather than the
        // total's flags.
        ReportFareDetailViewModel reportViewModel1 = getViewModel();
        assert reportViewModel1 != null;
        if(reportViewModel1.isTransactionFeeEnabled()) {
            ((TextView)findViewCached(ViewIds.tvTotalTransactionFee)).setText(CurrencyFormatter.INSTANCE.format(cur, total.getTransactionFee()));
        } else {
            UtilsKt.hideView(findViewCached(ViewIds.tvTotalTransactionFee));
            UtilsKt.hideView(findViewCached(ViewIds.ttTransactionFee));
        }

        ReportFareDetailViewModel reportViewModel = getViewModel();
        assert reportViewModel != null;
        if(reportViewModel.isDriverDeductionEnabled()) {
            ((TextView)findViewCached(ViewIds.tvTotalDeduc)).setText(CurrencyFormatter.INSTANCE.format(cur, total.getDriverDeduction()));
        } else {
            UtilsKt.hideView(findViewCached(ViewIds.tvTotalDeduc));
            UtilsKt.hideView(findViewCached(ViewIds.ttDeduc));
        }

        // The tech fee, tax, airport, meet-driver, tip and toll rows follow the total's own active
        // flags.
        assert total.getTechFeeActive() != null;
        if(total.getTechFeeActive()) {
            ((TextView)findViewCached(ViewIds.tvTotalTechFee)).setText(CurrencyFormatter.INSTANCE.format(cur, total.getTechFee()));
        } else {
            UtilsKt.hideView(findViewCached(ViewIds.tvTotalTechFee));
            UtilsKt.hideView(findViewCached(ViewIds.ttTechFee));
        }

        assert total.getTaxActive() != null;
        if(total.getTaxActive()) {
            ((TextView)findViewCached(ViewIds.tvTotalTax)).setText(CurrencyFormatter.INSTANCE.format(cur, total.getTax()));
        } else {
            UtilsKt.hideView(findViewCached(ViewIds.tvTotalTax));
            UtilsKt.hideView(findViewCached(ViewIds.tvSTax));
        }

        assert total.getAirportActive() != null;
        if(total.getAirportActive()) {
            ((TextView)findViewCached(ViewIds.tvTotalAirport)).setText(CurrencyFormatter.INSTANCE.format(cur, total.getAirportSurcharge()));
        } else {
            UtilsKt.hideView(findViewCached(ViewIds.tvTotalAirport));
            UtilsKt.hideView(findViewCached(ViewIds.ttAFee));
        }

        assert total.getMeetDriverActive() != null;
        if(total.getMeetDriverActive()) {
            ((TextView)findViewCached(ViewIds.tvTotalMeetDriver)).setText(CurrencyFormatter.INSTANCE.format(cur, total.getMeetDriverFee()));
        } else {
            UtilsKt.hideView(findViewCached(ViewIds.tvTotalMeetDriver));
            UtilsKt.hideView(findViewCached(ViewIds.ttMeetDriver));
        }

        assert total.getTipActive() != null;
        if(total.getTipActive()) {
            ((TextView) findViewCached(ViewIds.tvTotalTips)).setText(CurrencyFormatter.INSTANCE.format(cur, total.getTip()));
        } else {
            UtilsKt.hideView(findViewCached(ViewIds.tvTotalTips));
            UtilsKt.hideView(findViewCached(ViewIds.tvTip));
        }

        assert total.getTollFeeActive() != null;
        if(total.getTollFeeActive()) {
            ((TextView) findViewCached(ViewIds.tvTotalTollFee)).setText(CurrencyFormatter.INSTANCE.format(cur, total.getTollFee()));
        } else {
            UtilsKt.hideView(findViewCached(ViewIds.tvTotalTollFee));
            UtilsKt.hideView(findViewCached(ViewIds.ttTollFee));
        }

        assert total.getServiceActive() != null;
        ReportFareDetailViewModel reportViewModel2 = getViewModel();
        assert reportViewModel2 != null;
        // The additional-services row needs both the total's service flag and the view-model
        // setting. This is the only branch that calls showView; the other branches only hide
        // views.
        if(total.getServiceActive() && reportViewModel2.isAdditionalFeesEnabled()) {
            UtilsKt.showView(findViewCached(ViewIds.tvTotalAddl));
            UtilsKt.showView(findViewCached(ViewIds.ttAddlFee));
            ((TextView) findViewCached(ViewIds.tvTotalAddl)).setText(CurrencyFormatter.INSTANCE.format(cur, total.getFleetServiceFee()));
        } else {
            UtilsKt.hideView(findViewCached(ViewIds.tvTotalAddl));
            UtilsKt.hideView(findViewCached(ViewIds.ttAddlFee));
        }

        ReportFareDetailViewModel reportViewModel3 = getViewModel();
        assert reportViewModel3 != null;
        // Payment-split section. Each of these amounts may be null, and a null amount sets the
        // text to null instead of a formatted value.
        if(reportViewModel3.isEnabled()) {
            ((TextView) findViewCached(ViewIds.tvTotalWalletPaid)).setText(total.getPaidByWallet() == null ? null: CurrencyFormatter.INSTANCE.format(cur, total.getPaidByWallet().doubleValue()));
            ((TextView) findViewCached(ViewIds.tvTotalOtherPaid)).setText(total.getPaidByOtherMethod() == null ? null: CurrencyFormatter.INSTANCE.format(cur, total.getPaidByOtherMethod().doubleValue()));
            ((TextView) findViewCached(ViewIds.tvTotalCashCollect)).setText(total.getCashReceived() == null ? null: CurrencyFormatter.INSTANCE.format(cur, total.getCashReceived().doubleValue()));
            ((TextView) findViewCached(ViewIds.tvTotalReturnChangeWallet)).setText(total.getTransferredChangeByWallet() == null ? null: CurrencyFormatter.INSTANCE.format(cur, total.getTransferredChangeByWallet().doubleValue()));
            ((TextView) findViewCached(ViewIds.tvTotalReturnChangeCash)).setText(total.getReturnedChangeByCash() == null ? null: CurrencyFormatter.INSTANCE.format(cur, total.getReturnedChangeByCash().doubleValue()));
        } else {
            UtilsKt.hideView(findViewCached(ViewIds.tvTotalWalletPaid));
            UtilsKt.hideView(findViewCached(ViewIds.tvTotalOtherPaid));
            UtilsKt.hideView(findViewCached(ViewIds.tvTotalCashCollect));
            UtilsKt.hideView(findViewCached(ViewIds.tvTotalReturnChangeWallet));
            UtilsKt.hideView(findViewCached(ViewIds.tvTotalReturnChangeCash));

            UtilsKt.hideView(findViewCached(ViewIds.ttWalletPaid));
            UtilsKt.hideView(findViewCached(ViewIds.ttOtherPaid));
            UtilsKt.hideView(findViewCached(ViewIds.ttCashCollected));
            UtilsKt.hideView(findViewCached(ViewIds.ttTransferToWallet));
            UtilsKt.hideView(findViewCached(ViewIds.ttReturnChangeCash));
        }
    }

    /**
     * Appends the currency symbol in parentheses to each amount label, so with the symbol "$"
     * every label ends in " ($)". The labels are set once per view and do not change as further
     * pages load.
     */
    @SuppressLint("SetTextI18n")
    public void bindLabels() {
        assert filter != null;
        assert filter.getCurrency() != null;
        String currencySymbol = CurrencyFormatter.INSTANCE.resolveCurrency(filter.getCurrency()).getSymbol();
        String currency = String.format(" (%s)", currencySymbol);

        ((TextView) findViewCached(ViewIds.tvBBFF)).setText(getString(R.string.basic_fare) + currency);
        ((TextView) findViewCached(ViewIds.ttRushHour)).setText(getString(R.string.surcharge) + currency);
        ((TextView) findViewCached(ViewIds.ttTrafic)).setText(getString(R.string.heavy_traffic) + currency);
        ((TextView) findViewCached(ViewIds.ttAddlFee)).setText(getString(R.string.addl_services) + currency);
        ((TextView) findViewCached(ViewIds.ttOtherFee)).setText(getString(R.string.other_fees) + currency);
        ((TextView) findViewCached(ViewIds.ttSubtotal)).setText(getString(R.string.subtotal) + currency);
        ((TextView) findViewCached(ViewIds.ttAFee)).setText(getString(R.string.airport_fee) + currency);
        ((TextView) findViewCached(ViewIds.ttMeetDriver)).setText(getString(R.string.meet_driver) + currency);
        ((TextView) findViewCached(ViewIds.ttTollFee)).setText(getString(R.string.toll_fee) + currency);
        ((TextView) findViewCached(ViewIds.ttTechFee)).setText(getString(R.string.tech_fee) + currency);
        ((TextView) findViewCached(ViewIds.tvBC)).setText(getString(R.string.booking_fee) + currency);
        ((TextView) findViewCached(ViewIds.tvSTax)).setText(getString(R.string.sale_tax) + currency);
        ((TextView) findViewCached(ViewIds.tvTip)).setText(getString(R.string.tips_amt) + currency);
        ((TextView) findViewCached(ViewIds.ttPromo)).setText(getString(R.string.pro_amount) + currency);
        ((TextView) findViewCached(ViewIds.ttTotalAmount)).setText(getString(R.string.total_amt) + currency);
        ((TextView) findViewCached(ViewIds.ttTotalTipAfterRide)).setText(getString(R.string.tip_after_ride) + currency);
        ((TextView) findViewCached(ViewIds.ttRidePay)).setText(getString(R.string.ride_pay) + currency);
        ((TextView) findViewCached(ViewIds.ttGrossEarning)).setText(getString(R.string.gross) + currency);
        ((TextView) findViewCached(ViewIds.ttTransactionFee)).setText(getString(R.string.transaction_fee) + currency);
        ((TextView) findViewCached(ViewIds.ttDeduc)).setText(getString(R.string.driver_deduc) + currency);
        ((TextView) findViewCached(ViewIds.ttNet)).setText(getString(R.string.net_earning) + currency);

        ((TextView) findViewCached(ViewIds.ttWalletPaid)).setText(getString(R.string.customer_paid_by_wallet) + currency);
        ((TextView) findViewCached(ViewIds.ttOtherPaid)).setText(getString(R.string.customer_paid_by_other_method) + currency);
        ((TextView) findViewCached(ViewIds.ttCashCollected)).setText(getString(R.string.cash_received) + currency);
        ((TextView) findViewCached(ViewIds.ttTransferToWallet)).setText(getString(R.string.transfer_change_to_wallet) + currency);
        ((TextView) findViewCached(ViewIds.ttReturnChangeCash)).setText(getString(R.string.return_change_in_cash) + currency);
    }



    /**
     * Builds the mail dialog; outside taps do not dismiss it. Without an attached activity, no
     * builder or dialog is made, yet the dialog view is still inflated and its listeners attached,
     * with the dialog passed as null. SendClick receives the email field, this fragment and the
     * dialog, while CleanClick and EmailTextWatcher both receive the send button.
     */
    @SuppressLint("InflateParams")
    public void showMailDialog() {
        FragmentActivity activity = getActivity();
        final AlertDialog.Builder adb = (activity == null) ? null : UtilsKt.createDialogBuilder(activity);
        View dialogView = getLayoutInflater().inflate(R.layout.send_mail_dialog, null, false);
        EditText edtEmail = dialogView.findViewById(R.id.edtMail);
        Button btnSend = dialogView.findViewById(R.id.btnSend);
        Button btnCancel = dialogView.findViewById(R.id.btnCancel);
        ImageView imvClean = dialogView.findViewById(R.id.imvClean);
        if(adb != null) {
            adb.setView(dialogView);
        }
        final AlertDialog ad = (adb == null) ? null : adb.create();
        if(ad != null) {
            ad.setCanceledOnTouchOutside(false);
        }
        UtilsKt.setUserClickLogger(btnSend, new SendClick(edtEmail, this, ad));
        UtilsKt.setUserClickLogger(btnCancel, new CancelClick(ad));
        UtilsKt.setUserClickLogger(imvClean, new CleanClick(edtEmail, btnSend));
        ExtensionsKt.addTextChangeListener(edtEmail, new EmailTextWatcher(btnSend));
        if(ad != null) {
            ad.show();
        }
    }

    /**
     * Views found by findViewCached, keyed by resource id. The entries are valid only for the
     * current view hierarchy.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    // Finds a view in the fragment's layout, caching it by id
    @Nullable
    public View findViewCached(int resId) {
        // Lookups check the cache first, and on a miss the id is searched under the root view. A
        // null result, because the view is not yet created or the id is absent, is not cached, so
        // a later call tries again.
        Map viewMap = viewCache;
        View view = (View) viewMap.get(resId);

        if (view == null) {
            View rootView = getView();
            if (rootView != null) {
                View viewFound = rootView.findViewById(resId);
                if (viewFound != null) {
                    viewMap.put(Integer.valueOf(resId), viewFound);
                    return viewFound;
                }
            }
            return null;
        }

        return view;
    }

    /**
     * Clears the cached views because they belong to the destroyed hierarchy; without this, a
     * recreated view would be handed stale views. The adapter, offset and loading are reset so the
     * next view builds a new adapter for its new list and starts from the first page.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
        adapter = null;
        offset = 0;
        loading = false;
    }
}
