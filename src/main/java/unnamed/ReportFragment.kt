/*
 * Shows the driver's earnings report as a tab strip of date ranges above a bar chart, with links
 * to related report screens. Ranges are built into two parallel lists, rangeLabels and dateRanges,
 * ordered oldest to newest, and renderTabs turns the labels into tabs. A tab selection or dialog
 * choice sets selectedIndex and calls fetchReport, which asks the view model for that range and
 * passes the result to bindReport or showLoadError. bindReport rebuilds the chart as seven daily
 * bars for weekly ranges or one bar otherwise. After a successful load the reload button is
 * disabled and a 60-second ReportTimer is restarted.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.android.material.tabs.TabLayout
import com.ralvalix.driver.ui.history.HistoryActivity
import com.ralvalix.driver.ui.main.reports.home.earningdetail.EarningActivity
import com.ralvalix.driver.ui.main.reports.report_booking_detail.ReportBookingDetailActivity
import com.ralvalix.driver.ui.main.reports.settlement.ReportSettlementActivity
import com.ralvalix.driver.ui.referral.report.ReferralReportActivity
import com.ydrive.driver.R
import kotlinx.android.synthetic.main.report_frag.*
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Arrays
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

class ReportFragment @Inject constructor() : BaseFragment<DriverMainViewModel>(), OnChartValueSelectedListener {

    /**
     * Sent with each report request; true only while weekly ranges are shown.
     */
    private var isWeeklyRange = true
    /**
     * Cleared by the first handleNavigation call so the initial fetch of the newest range happens
     * once; also written to the saved instance state.
     */
    private var firstLoad = true
    /**
     * Lets the first user-driven tab selection through without disabling the reload button or
     * restarting the timer; later selections do both.
     */
    private var skipNextReload = true

    /**
     * True while tabs are rebuilt or selected in code, so onTabSelected ignores those selections
     * and callers fetch explicitly instead.
     */
    private var isUpdatingTabs = false

    private var sessionId: String = ""
    private var currencyCode: String = ""

    private var report: ReportResponse? = null
    private var currency: Currency2? = null
    private var currencies: List<Currency2>? = null
    /**
     * Parallel to dateRanges: index n in both lists describes the same range, and selectedIndex
     * indexes both.
     */
    var rangeLabels: MutableList<String> = mutableListOf()
    var dateRanges: MutableList<DateRange> = mutableListOf()

    /**
     * Picks the chart layout in bindReport: WEEKLY draws daily bars, MONTHLY and CUSTOM draw one
     * total bar.
     */
    var period: Period = Period.WEEKLY

    private var countDownTimer: CountDownTimer? = null

    private var barDataSet: BarDataSet? = null

    // bar colors and highlighted bar index for chart value selection
    private var barColors: List<Int>? = null
    /**
     * Index in barEntries of the bar picked by the user, or -1 before any pick.
     */
    private var highlightIndex = -1
    var selectedIndex = 0

    /**
     * Reused for every redraw; each show method clears it before adding entries.
     */
    private val barEntries = ArrayList<BarEntry>()

    enum class Period { CUSTOM, WEEKLY, MONTHLY }

    companion object {
        private const val KEY_FIRST_LOAD = "firstLoad"
    }

    override val layoutId = R.layout.report_frag

    /**
     * Cancels any running countdown first so at most one ReportTimer from this fragment is
     * running.
     */
    private fun restartTimer() {
        countDownTimer?.cancel()
        countDownTimer = ReportTimer(60000, this)
        countDownTimer?.start()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(KEY_FIRST_LOAD, firstLoad)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initCurrency returns true when there is no session or no usable currency; the rest of
        // the view setup is then skipped.
        if (initCurrency()) return

        bindActions()
        setupChart()
        buildWeeklyRanges()

        // Half the screen width in pixels is passed to setTabPadding.
        val metrics = resources.displayMetrics
        setTabPadding(tabLayout, metrics.widthPixels / 2)

        tabLayout.clearOnTabSelectedListeners()
        tabLayout
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Tab rebuilding in renderTabs and the currency dialog select tabs in code
                    // while this flag is set; returning here keeps those selections from fetching
                    // twice.
                    if (isUpdatingTabs) return

                    if (skipNextReload) {
                        skipNextReload = false
                    } else {
                        imgReload.apply {
                            isClickable = false
                            isEnabled = false
                        }
                        imgReload
                            .setImageResource(R.drawable.ic_reload_disable)
                        restartTimer()
                    }
                    // Tab positions match the rangeLabels and dateRanges order, so the position
                    // can be used directly as selectedIndex.
                    selectedIndex = tab.position
                    fetchReport()
                }

                override fun onTabReselected(tab: TabLayout.Tab) {}

                override fun onTabUnselected(tab: TabLayout.Tab) {}
            })

        imgReload.setUserClickLogger {
            fetchReport()
        }

        // On a recreated view, handleNavigation(null) performs the initial fetch only if firstLoad
        // is still true in this instance; no menu target is opened.
        savedInstanceState?.let {
            handleNavigation(null)
        }
    }

    override fun onDestroyView() {
        countDownTimer?.cancel()
        super.onDestroyView()
    }

    /**
     * On the first call, selects the newest range (the last index) and fetches it. Then opens the
     * screen named by menu, if any; the settlement and referral screens open only under the same
     * conditions that show their links in bindActions, and unknown names do nothing.
     */
    fun handleNavigation(menu: String?) {
        if (firstLoad) {
            firstLoad = false
            selectedIndex = rangeLabels.size - 1
            fetchReport()
        }
        menu?.let {
            when (it) {
                "settlement" -> {
                    if (viewModel!!.isDriverActive) {
                        activity?.startActivity(ReportSettlementActivity.createIntent(requireActivity(), tvCurrency.text.toString()))
                    }
                }
                "bookingDetail" -> {
                    activity?.startActivity(ReportBookingDetailActivity.createIntent(requireActivity(), tvCurrency.text.toString()))
                }
                "referral" -> {
                    if (viewModel!!.currentBooking?.isActive == true) {
                        activity?.startActivity(ReferralReportActivity.createIntent(requireActivity(), tvCurrency.text.toString()))
                    }
                }
                "receipt" -> {
                    activity?.startActivity(HistoryActivity.createIntent(requireActivity()))
                }
            }
            Unit
        }
    }

    /**
     * Shows the referral link only for an active current booking and the settlement link only for
     * an active driver, then wires every link. The earnings links need a loaded report and pass
     * the label of the selected range.
     */
    private fun bindActions() {
        if (viewModel!!.currentBooking?.isActive == true) {
            tvReferral.showView()
            viewReferral.showView()
        } else {
            tvReferral.hideView()
            viewReferral.hideView()
        }

        if (viewModel!!.isDriverActive) {
            tvSettlement.showView()
            viewSettlement.showView()
        } else {
            tvSettlement.hideView()
            viewSettlement.hideView()
        }

        tvSettlement.setUserClickLogger { activity?.startActivity(ReportSettlementActivity.createIntent(requireActivity(), tvCurrency.text.toString())) }
        tvReceipt.setUserClickLogger { activity?.startActivity(HistoryActivity.createIntent(requireActivity())) }
        tvReferral.setUserClickLogger { activity?.startActivity(ReferralReportActivity.createIntent(requireActivity(), tvCurrency.text.toString())) }
        imgCalendar.setUserClickLogger { showPeriodDialog() }
        tvCurrency.setUserClickLogger { showCurrencyDialog() }
        tvBookingDetail.setUserClickLogger { activity?.startActivity(ReportBookingDetailActivity.createIntent(requireActivity(), tvCurrency.text.toString())) }
        tvTotal.setUserClickLogger {
            if (report != null) {
                activity?.startActivity(EarningActivity.createIntent(requireActivity(), report!!, rangeLabels[selectedIndex], currencyCode))
            }
        }
        tvEarnings.setUserClickLogger {
            if (report != null) {
                activity?.startActivity(EarningActivity.createIntent(requireActivity(), report!!, rangeLabels[selectedIndex], currencyCode))
            }
        }
        imgNext.setUserClickLogger {
            if (report != null) {
                activity?.startActivity(EarningActivity.createIntent(requireActivity(), report!!, rangeLabels[selectedIndex], currencyCode))
            }
        }
    }

    /**
     * Returns true to abort setup: when the view model has no session id, or when neither a
     * default currency nor a first listed currency exists. A currency with a null iso falls back
     * to "USD". With only one currency the selector is hidden, since there is nothing to choose.
     */
    private fun initCurrency(): Boolean {
        sessionId = viewModel?.currentSessionId ?: return true

        currencies = viewModel?.currencies
        currency = viewModel?.defaultCurrency ?: currencies?.get(0) ?: return true
        currencyCode = currency?.iso ?: "USD"

        LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        tvCurrency.text = currencyCode
        if (currencies == null) return true
        if (currencies!!.size > 1) {
            tvCurrency.text = currencyCode
        } else {
            tvCurrency.hideView()
        }

        return false
    }

    /**
     * Offers weekly, monthly or custom periods. Weekly and monthly rebuild the range lists, select
     * the newest range and fetch it; custom closes this dialog and opens the date picker.
     */
    @SuppressLint("InflateParams")
    private fun showPeriodDialog() {
        val alertDialog: AlertDialog?
        val builder = activity?.let { createDialogBuilder(it) }
        val dialogView = layoutInflater.inflate(R.layout.report_calendar_dialog, null, false)
        val btnWeekly = dialogView.findViewById<Button>(R.id.btnWeekly)
        val btnMonthly = dialogView.findViewById<Button>(R.id.btnMonthly)
        val btnCustom = dialogView.findViewById<Button>(R.id.btnCustom)
        val btnCancel = dialogView.findViewById<Button>(R.id.btnCancel)

        builder?.setView(dialogView)
        alertDialog = builder?.create()
        alertDialog?.setCanceledOnTouchOutside(false)

        btnCustom.setUserClickLogger {
            isWeeklyRange = false
            period = Period.CUSTOM
            alertDialog?.cancel()
            showDatePickerDialog()
        }

        // buildMonthlyRanges already sets selectedIndex; it is set again here to the same value,
        // the last index.
        btnMonthly.setUserClickLogger {
            period = Period.MONTHLY
            isWeeklyRange = false
            alertDialog?.cancel()
            buildMonthlyRanges()
            selectedIndex = dateRanges.size - 1
            fetchReport()
        }

        btnWeekly.setUserClickLogger {
            period = Period.WEEKLY
            isWeeklyRange = true
            alertDialog?.cancel()
            buildWeeklyRanges()
            selectedIndex = dateRanges.size - 1
            fetchReport()
        }

        btnCancel.setUserClickLogger(CancelDialogClick(alertDialog))
        alertDialog?.show()
    }

    /**
     * Builds a from/to date picker dialog whose positive button runs ApplyCustomDateRange with
     * both pickers, this fragment and the dialog.
     */
    @SuppressLint("InflateParams")
    private fun showDatePickerDialog() {
        val alertDialog: AlertDialog?
        val builder = activity?.let { createDialogBuilder(it) }
        val dialogView = layoutInflater.inflate(R.layout.report_date_picker_dialog, null, false)
        val datePickerFrom = dialogView.findViewById<DatePicker>(R.id.fromDatePicker)
        val datePickerTo = dialogView.findViewById<DatePicker>(R.id.toDatePicker)

        // Both buttons get null listeners here and are wired in the show listener below, so their
        // own click handlers replace the default behaviour of dismissing on click.
        builder?.setView(dialogView)?.setPositiveButton(getString(R.string.set), null)
            ?.setNegativeButton(getString(R.string.cancel), null)

        alertDialog = builder?.create()

        // AlertDialog buttons only exist once the dialog is shown, so they are looked up in the
        // show listener.
        alertDialog?.setOnShowListener { dialog ->
            val positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
            val negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            positiveButton.setUserClickLogger(ApplyCustomDateRange(datePickerFrom, datePickerTo, this@ReportFragment, alertDialog))
            negativeButton.setUserClickLogger { alertDialog.cancel() }
        }

        alertDialog?.show()
    }

    /**
     * Lists the available currencies; picking one updates the label and currencyCode, jumps to the
     * newest range, fetches, stores the choice in the view model, posts a CurrencyChangedEvent and
     * closes the dialog.
     */
    @SuppressLint("InflateParams")
    private fun showCurrencyDialog() {
        val alertDialog: AlertDialog?
        val builder = activity?.let { createDialogBuilder(it) }
        val dialogView = layoutInflater.inflate(R.layout.report_currencies_dialog, null, false)
        val rvCurrencies = dialogView.findViewById<RecyclerView>(R.id.rvCurrency)
        val btnCancel = dialogView.findViewById<Button>(R.id.btnCancel)

        builder?.setView(dialogView)
        alertDialog = builder?.create()
        alertDialog?.setCanceledOnTouchOutside(false)

        currencies?.let { currencyList ->
            rvCurrencies.adapter = CurrencyAdapter(currencyList) { currency: Currency2 ->
                tvCurrency.text = currency.iso
                // A currency with a null iso keeps the previous code.
                currencyCode = currency.iso ?: currencyCode
                selectedIndex = dateRanges.size - 1
                // The tab is selected with the guard flag set so the listener does not fetch; the
                // explicit fetchReport below does.
                isUpdatingTabs = true
                tabLayout.getTabAt(selectedIndex)?.select()
                isUpdatingTabs = false
                // currencyCode is already updated here, so the request uses the new currency.
                fetchReport()
                this.currency = currency
                viewModel?.updateCurrency(this.currency!!)
                getEventBus().post(CurrencyChangedEvent())
                alertDialog?.cancel()
            }
            rvCurrencies.layoutManager = LinearLayoutManager(rvCurrencies.context)
        }

        btnCancel.setUserClickLogger(CancelDialogClick(alertDialog))
        alertDialog?.show()
    }

    /**
     * Configures a static bar chart: no zoom or scaling, no grid, no right axis, a hidden left
     * axis starting at 0, and one label per x unit. It is called again on every bindReport after
     * the chart is cleared.
     */
    private fun setupChart() {
        with(chart) {
            setNoDataText("")
            setOnChartValueSelectedListener(this@ReportFragment)
            setPinchZoom(false)
            setDrawBarShadow(false)
            setDrawValueAboveBar(true)
            setDrawGridBackground(false)
            setScaleEnabled(false)
            setAutoScaleMinMaxEnabled(false)
            description.setEnabled(false)
            setMaxVisibleValueCount(60)
            axisRight.setEnabled(false)
            minimumWidth = 25
            setFitBars(true)
            extraTopOffset = 40f
        }

        chart.xAxis.apply {
            setPosition(XAxis.XAxisPosition.BOTTOM)
            setDrawGridLines(false)
            setDrawAxisLine(false)
            setGranularity(1f)
            setTextSize(12f)
            setTextColor(requireContext().getColorRes(R.color.text_sank))
        }

        chart.axisLeft.apply {
            chart.axisLeft.setEnabled(false)
            setAxisMinimum(0f)
        }

        chart.legend.apply {
            setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM)
            setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT)
            setOrientation(Legend.LegendOrientation.HORIZONTAL)
            setDrawInside(false)
            this@apply.setEnabled(false)
            setFormSize(0f)
        }

        chart.setOnChartValueSelectedListener(this)

        setupMarker()
    }

    /**
     * Recreated on each redraw so the marker carries the current currencyCode.
     */
    private fun setupMarker() {
        val marker = CustomMarkerView(requireContext(), currencyCode)
        marker.chartView = chart
        chart.marker = marker
    }

    /**
     * Requests the range at selectedIndex; does nothing while no ranges exist. A null result or
     * null response shows the error dialog, otherwise the report is bound.
     */
    fun fetchReport() {
        if (dateRanges.isNotEmpty()) {
            viewModel!!.getReportSettlement(dateRanges[selectedIndex].start, dateRanges[selectedIndex].end, sessionId, currencyCode, isWeeklyRange)
                .observe(viewLifecycleOwner) { if (it?.response == null) showLoadError() else bindReport(it.response!!) }
        }
    }

    /**
     * Re-enables the reload button and offers a retry dialog whose positive button calls
     * fetchReport again.
     */
    private fun showLoadError() {
        imgReload.apply {
            isClickable = true
            isEnabled = true
        }
        imgReload.setImageResource(R.drawable.ic_reload)
        activity?.let { act ->
            act.showConfirmDialog(
                contentString = getString(R.string.error_server_unavailable) + "\n" + getString(R.string.try_again),
                negativeBtnCallback = {},
                positiveBtnCallback = ::fetchReport
            )
        }
    }

    /**
     * Disables reload, restarts the timer, stores the report and redraws. Requires the current
     * currency's iso and the report's totalEarning to be non-null, because both are read with
     * non-null assertions.
     */
    private fun bindReport(report: ReportResponse) {
        imgReload.apply {
            isClickable = false
            isEnabled = false
        }
        imgReload.setImageResource(R.drawable.ic_reload_disable)
        restartTimer()
        this.report = report

        chart.clear()
        setupChart()

        // CUSTOM always labels the bar with rangeLabels[0]; MONTHLY uses the selected range's
        // label; WEEKLY needs the report's daily statistics.
        when (period) {
            Period.CUSTOM -> showSingleBar(rangeLabels[0])
            Period.MONTHLY -> showSingleBar(rangeLabels[selectedIndex])
            Period.WEEKLY -> showDailyBars()
        }

        tvTotal.text = CurrencyFormatter.formatCurrency(currency?.iso!!, this.report?.totalEarning?.toDouble()!!)
    }

    /**
     * Builds twelve weekly ranges: the current week from Monday to today, then eleven earlier
     * Monday-to-Sunday weeks. Both lists are reversed at the end so index 0 is the oldest week and
     * index 11 is this week.
     */
    private fun buildWeeklyRanges() {
        dateRanges.clear()
        rangeLabels.clear()

        val calendar = Calendar.getInstance(Locale("vi", "VN"))
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val monthFormat = SimpleDateFormat("MMM dd", Locale.getDefault())
        val dayFormat = SimpleDateFormat("dd", Locale.getDefault())
        val dayEnding = "23:59:59"

        // The current week ends today at 23:59:59, so its range covers only the days so far.
        var dateFormatEnd = String.format("%s $dayEnding", dateFormat.format(calendar.time))
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        var dateFormatFrom = String.format("%s 00:00:00", dateFormat.format(calendar.time))
        dateRanges.add(DateRange(dateFormatFrom, dateFormatEnd))
        rangeLabels.add(getString(R.string.this_week))

        // Each pass steps back 7 days to the previous Monday, forward 6 to its Sunday for the end
        // date, then back 6 so the calendar sits on that Monday again. Example: from Monday the
        // 15th the pass covers the 8th to the 14th and leaves the calendar on the 8th.
        for (i in 1 until 12) {
            calendar.add(Calendar.DATE, -7)
            val monthStart = monthFormat.format(calendar.time)
            dateFormatFrom = String.format("%s 00:00:00", dateFormat.format(calendar.time))
            calendar.add(Calendar.DATE, 6)
            val monthEnd = dayFormat.format(calendar.time)
            dateFormatEnd = String.format("%s $dayEnding", dateFormat.format(calendar.time))
            dateRanges.add(DateRange(dateFormatFrom, dateFormatEnd))
            // Labels show the start as month and day and the end as day only, e.g. "Mar 08 - 14".
            rangeLabels.add("$monthStart - $monthEnd")
            calendar.add(Calendar.DAY_OF_YEAR, -6)
        }

        // Reassigning the fields replaces the list objects rather than reversing them in place.
        rangeLabels = rangeLabels.reversed().toMutableList()
        dateRanges = dateRanges.reversed().toMutableList()

        renderTabs(rangeLabels)
    }

    /**
     * Builds twelve monthly ranges: the current month from the 1st to today, then the eleven
     * previous full months. After the reversal index 11 is this month, which is selected.
     */
    private fun buildMonthlyRanges() {
        dateRanges.clear()
        rangeLabels.clear()

        val calendar = Calendar.getInstance(Locale("vi", "VN"))
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val monthFormat = SimpleDateFormat("MMMM", Locale.getDefault())

        val dateFormatEnd = String.format("%s 23:59:59", dateFormat.format(calendar.time))
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        val dateFormatFrom = String.format("%s 00:00:00", dateFormat.format(calendar.time))
        dateRanges.add(DateRange(dateFormatFrom, dateFormatEnd))
        rangeLabels.add(getString(R.string.this_month))

        // Each pass moves back i months from the current month, reads the 1st and the last day of
        // that month, then moves forward i months again. Example: in June, i = 2 reads April 1 to
        // April 30 and returns to June.
        for (i in 1 until 12) {
            calendar.add(Calendar.MONTH, -i)
            calendar.set(Calendar.DAY_OF_MONTH, 1)
            val monthLabel = monthFormat.format(calendar.time)
            val startDate = String.format("%s 00:00:00", dateFormat.format(calendar.time))
            // getActualMaximum gives the true month length, e.g. 28 or 29 for February.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
            val endDate = String.format("%s 23:59:59", dateFormat.format(calendar.time))
            dateRanges.add(DateRange(startDate, endDate))
            rangeLabels.add(monthLabel)
            calendar.add(Calendar.MONTH, i)
        }

        rangeLabels = rangeLabels.reversed().toMutableList()
        dateRanges = dateRanges.reversed().toMutableList()

        selectedIndex = rangeLabels.size - 1
        renderTabs(rangeLabels)
    }

    /**
     * Replaces all tabs with the given labels while the guard flag is set, scrolls the strip
     * toward its end, and selects the last tab after a 100 ms delay. The guard is cleared only
     * after that selection, so neither step triggers a fetch.
     */
    fun renderTabs(labels: List<String>) {
        isUpdatingTabs = true

        tabLayout.removeAllTabs()
        for (label in labels) {
            tabLayout.addTab(tabLayout.newTab().setText(label))
        }

        tabLayout.setScrollX(tabLayout.width)

        // select the latest range once the tabs are laid out
        tabLayout.postDelayed({
            selectLastTab(labels)
        }, 100)
    }

    /**
     * The safe call on tabLayout lets the delayed call do nothing if the view is no longer there;
     * the guard flag is cleared either way.
     */
    private fun selectLastTab(labels: List<String>) {
        tabLayout?.getTabAt(labels.size - 1)?.select()
        isUpdatingTabs = false
    }

    /**
     * Draws one narrow bar at x = 1 holding the report's total earning, labelled with the given
     * text, and highlights it straight away.
     */
    private fun showSingleBar(label: String) {
        chart.axisLeft.setEnabled(false)
        barEntries.clear()

        // Index 0 gets an empty label so the bar at x = 1 takes the given text.
        val xAxisLabels = arrayListOf("", label)
        chart.xAxis.setLabelCount(2)

        val valueFormatter = IndexAxisValueFormatter(xAxisLabels)
        chart.xAxis.setValueFormatter(valueFormatter)

        barEntries.add(BarEntry(1.0f, report?.totalEarning?.toFloat()!!))

        // An existing data set is reused and only its values replaced; otherwise a new data set is
        // created in the highlight colour.
        if (chart.data != null && chart.data.dataSetCount > 0) {
            val data: BarData? = chart.barData
            data!!.setBarWidth(0.15f)
            barDataSet = (chart.data.getDataSetByIndex(0) as BarDataSet)
            chart.data = data
            barDataSet!!.setValues(barEntries)
            chart.data.notifyDataChanged()
            chart.notifyDataSetChanged()
        } else {
            barDataSet = BarDataSet(barEntries, "")
            barDataSet?.setDrawValues(false)
            barDataSet?.setColor(requireContext().getColorRes(R.color.chart_highlight))

            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(barDataSet!!)
            val newData = BarData(dataSets)
            newData.setValueTextSize(12f)
            newData.setDrawValues(false)
            newData.setBarWidth(0.15f)
            chart.data = newData
        }

        setupMarker()

        // The highlight is found from the bar's position, x = 1 and its value as y.
        chart.highlightValue(
            chart.getHighlightByTouchPoint(
                1f,
                report?.totalEarning?.toFloat()!!,
            )
        )

        // A highlight alpha of 1 makes the highlight overlay almost transparent, so the bar keeps
        // its colour.
        for (set in chart.data.dataSets) {
            (set as BarDataSet).setHighLightAlpha(1)
        }
        chart.invalidate()
    }

    /**
     * Draws seven bars for Monday to Sunday from the first seven entries of the report's
     * statistics, all in the highlight colour.
     */
    private fun showDailyBars() {
        barEntries.clear()
        val colors = ArrayList<Int>()
        val dateSymbols = DateFormatSymbols.getInstance()
        // shortWeekdays has an empty entry at index 0, Sunday at 1 and Saturday at 7.
        val days = dateSymbols.shortWeekdays
        val dateFormat: MutableList<String> = ArrayList()
        dateFormat.add("")
        // Indices 2 to 7 are Monday to Saturday, then Sunday is added, giving labels "", Mon, ...,
        // Sun so x = 1 maps to Monday.
        dateFormat.addAll(listOf(*Arrays.copyOfRange(days, 2, 8)))
        dateFormat.add(days[1])

        val xAxis = chart.xAxis
        xAxis.setLabelCount(8)
        val labels = IndexAxisValueFormatter(dateFormat)
        xAxis.setValueFormatter(labels)

        // Bar i takes statistics[i - 1], so the statistics list must hold at least seven entries.
        for (i in 1 until 8) {
            barEntries.add(BarEntry(i.toFloat(), report?.statistics!![i - 1].totalEarning))
            colors.add(requireContext().getColorRes(R.color.chart_highlight))
        }

        if (chart.data != null && chart.data.dataSetCount > 0) {
            val data: BarData? = chart.barData
            barDataSet = (chart.data.getDataSetByIndex(0) as BarDataSet)
            data!!.setBarWidth(0.9f)
            chart.data = data
            barDataSet!!.setValues(barEntries)
            chart.data.notifyDataChanged()
            chart.notifyDataSetChanged()
        } else {
            barDataSet = BarDataSet(barEntries, "")
            barDataSet?.setDrawValues(false)
            barDataSet?.setColors(colors)

            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(barDataSet!!)
            val data = BarData(dataSets)
            data.setValueTextSize(12f)
            data.setDrawValues(false)
            data.setBarWidth(0.9f)
            chart.data = data
        }

        setupMarker()
        chart.invalidate()
    }

    /**
     * On multi-bar charts, paints the picked bar in the highlight colour and every other bar in
     * the dark colour. Single-bar charts are left alone.
     */
    override fun onValueSelected(e: Entry, h: Highlight) {
        if (chart.data.entryCount != 1) {
            highlightIndex = barEntries.indexOf(e)

            // The data set's colour list is written in place, so the redraw below uses the new
            // colours.
            barColors = chart.data.getDataSetForEntry(e).colors

            var i = 0
            // i is incremented before the check, so i.dec() equals idx; only the entry at
            // highlightIndex gets the highlight colour.
            for (idx in (barColors as MutableList<Int>?)!!.indices) {
                i++
                if (i.dec() != highlightIndex) {
                    (barColors as MutableList<Int>?)!![idx] = requireContext().getColorRes(R.color.chart_dart)
                } else {
                    (barColors as MutableList<Int>?)!![idx] = requireContext().getColorRes(R.color.chart_highlight)
                }
            }

            chart.invalidate()
            for (set in chart.data.dataSets) {
                (set as BarDataSet).setHighLightAlpha(1)
            }
        }
    }

    /**
     * Restores the highlight colour on every bar when the selection is cleared; returns early if
     * no colours were stored by a previous selection.
     */
    override fun onNothingSelected() {
        if (chart.data.entryCount != 1) {
            for (i in barColors?.indices ?: return) {
                (barColors as MutableList<Int>?)!![i] = requireContext().getColorRes(R.color.chart_highlight)
            }
            chart.invalidate()
        }
    }
}
