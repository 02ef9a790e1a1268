/*
 * Lets the user pick a date-time range and a payment category, then opens the fare detail screen
 * with those choices. On view creation it settles the currency, builds the payment labels, seeds
 * the range to today from 00:00:00 to 23:59:59 and wires the click handlers. Each date field opens
 * a picker seeded by parsing that field's text; Set or Now writes fromDate or toDate and the
 * label, re-enables both fields and recomputes whether the View button is enabled. startFareDetail
 * reads the shared fromDate, toDate, paymentType and currency. View lookups go through a cache
 * that onDestroyView empties.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.TimePicker
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvalix.driver.ui.main.reports.report_booking_detail.report_fare_detail.ReportFareDetailActivity
import com.mivitra.lib.ui.TextView
import com.ydrive.driver.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject

class ReportFilterFragment @Inject constructor(): BaseFragment<ReportBookingDetailViewModel>() {

    override val layoutId: Int = R.layout.report_booking_detail_frag

    /**
     * Maps a view ID to its looked-up view; emptied in onDestroyView so views from a destroyed
     * hierarchy are not returned after the view is recreated.
     */
    private val viewCache: MutableMap<Int, View?> = mutableMapOf()

    /**
     * Display order matters: a label's index is sent as the report type, so reordering entries
     * changes the type requested.
     */
    private lateinit var paymentTypes: Array<String>

    /**
     * Kept when injected non-empty; otherwise replaced in onViewCreated by the first currency ISO
     * from the view model, or by an empty string.
     */
    @Inject
    lateinit var currency: String

    /**
     * Null only until setDate(0) runs in onViewCreated; afterwards changed only by setDate and
     * DatePickerSetListener.
     */
    private var fromDate : Date? = null
    private var toDate : Date? = null
    /**
     * Index into paymentTypes; 0 selects the first label (R.string.all) until the user picks
     * another.
     */
    private var paymentType: Int = 0

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setHasOptionsMenu(true)

        // takeIf keeps get(0) from running on an empty list, so no currencies yields "" rather
        // than an exception.
        val iso = getViewModel()!!.getCurrencies()?.takeIf(List<Currency2>::isNotEmpty)?.get(0)?.iso?:""
        // An injected currency takes precedence over the first available one
        if (!::currency.isInitialized || currency.isEmpty()) {
            currency = iso
        }

        paymentTypes = arrayOf(
            getString(R.string.all),
            getString(R.string.personal_card),
            getString(R.string.cash),
            getString(R.string.canceled),
            getString(R.string.noshow),
            getString(R.string.incident),
            getString(R.string.fleet_card),
            getString(R.string.mDispatcher_card),
            getString(R.string.corporate_card),
            getString(R.string.direct_billing),
            getString(R.string.corporate_prepaid),
            getString(R.string.qr_payment),
            getString(R.string.apple_pay),
            getString(R.string.credit_external),
            getString(R.string.wallet),
            getString(R.string.tng_ewallet)
        )

        // Must run before the date fields are clicked, because the picker dialog seeds itself by
        // parsing the text written here.
        setDate(mode = 0)

        findCachedView<TextView>(ViewIds.tvPaymentType)!!.setText(paymentTypes[0])
        findCachedView<Button>(ViewIds.btnView)!!.setUserClickLogger { startFareDetail() }
        findCachedView<TextView>(ViewIds.tvPaymentType)!!.setUserClickLogger { showPaymentTypeDialog() }
        findCachedView<TextView>(ViewIds.tvFromDate)!!.setUserClickLogger {
            // Disabling the field stops repeated taps from stacking dialogs; every way of closing
            // the dialog turns both fields back on.
            findCachedView<TextView>(ViewIds.tvFromDate)!!.setClickable(false)
            showDatePickerDialog(true)
        }
        findCachedView<TextView>(ViewIds.tvToDate)!!.setUserClickLogger {
            findCachedView<TextView>(ViewIds.tvToDate)!!.setClickable(false)
            showDatePickerDialog(false)
        }

        getViewModel()?.getNoDataEvent()?.observe(this, ::onNoDataEvent)
        getViewModel()?.getErrorEvent()?.observe(this, ::onErrorEvent)
    }

    private fun updateViewButtonState() {
        // Equal instants count as valid: from 10:00 and to 10:00 enables the button, to 09:59
        // disables it.
        val isEnabled : Boolean = if (fromDate!= null && toDate != null) {
            fromDate!!.before(toDate) || fromDate == toDate
        } else {
            false
        }
        findCachedView<Button>(ViewIds.btnView)!!.isEnabled = isEnabled
    }

    /**
     * Mode 0 sets both ends to today's full day, 1 sets fromDate to the current minute, 2 sets
     * toDate to it; any other mode changes nothing. At 14:37:22, mode 1 stores 14:37:00 and shows
     * "14:37" or "02:37 PM" depending on is24HourFormat.
     */
    private fun setDate(mode: Int)  {
        val defaultCalendar = Calendar.getInstance()
        val year = defaultCalendar.get(Calendar.YEAR)
        val month = defaultCalendar.get(Calendar.MONTH)
        val day = defaultCalendar.get(Calendar.DAY_OF_MONTH)
        val hour = defaultCalendar.get(Calendar.HOUR_OF_DAY)
        val minute = defaultCalendar.get(Calendar.MINUTE)
        val sdf = if (getViewModel()!!.is24HourFormat())
            SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
        else
            SimpleDateFormat("yyyy/MM/dd hh:mm aa", Locale.getDefault())
        when (mode) {
            0 -> {
                // Calendar.set leaves the millisecond field as read from getInstance, so stored
                // dates carry the current millisecond.
                defaultCalendar.set(year, month, day, 0, 0, 0)
                fromDate = defaultCalendar.time
                defaultCalendar.set(year, month, day, 23, 59, 59)
                toDate = defaultCalendar.time

                try {
                    findCachedView<TextView>(ViewIds.tvFromDate)!!.setText(sdf.format(fromDate!!))
                    findCachedView<TextView>(ViewIds.tvToDate)!!.setText(sdf.format(toDate!!))
                } catch (ex: ParseException) {
                    ex.printStackTrace()
                }
            }
            1 -> {
                defaultCalendar.set(year, month, day, hour, minute, 0)
                fromDate = defaultCalendar.time
                try {
                    findCachedView<TextView>(ViewIds.tvFromDate)!!.setText(sdf.format(fromDate!!))
                } catch (ex: ParseException) {
                    ex.printStackTrace()
                }
            }
            2 -> {
                defaultCalendar.set(year, month, day, hour, minute, 0)
                toDate = defaultCalendar.time
                try {
                    findCachedView<TextView>(ViewIds.tvToDate)!!.setText(sdf.format(toDate!!))
                } catch (ex: ParseException) {
                    ex.printStackTrace()
                }
            }
        }
    }

    @SuppressLint("InflateParams")
    private fun showPaymentTypeDialog() {
        // builder is null when the fragment has no activity; the safe calls below then skip
        // building and showing the dialog.
        val builder = activity?.run {
            createDialogBuilder(this)
        }
        val view: View = layoutInflater.inflate(R.layout.report_currencies_dialog, null, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rvCurrency)
        val btnCancel = view.findViewById<Button>(R.id.btnCancel)
        builder?.setView(view)

        val dialog = builder?.create()

        dialog?.setCanceledOnTouchOutside(false)

        // The callback's position both selects the shown label and becomes paymentType, keeping
        // the two in step.
        recyclerView.adapter = PaymentTypeAdapter(paymentTypes){ position ->
            findCachedView<TextView>(ViewIds.tvPaymentType)!!.text = this.paymentTypes[position]
            this.paymentType = position
            dialog?.cancel()
        }

        with(recyclerView) {
            layoutManager = LinearLayoutManager(recyclerView.context)
        }

        btnCancel.setUserClickLogger(action = { dialog?.cancel() })

        dialog?.show()
    }

    private fun startFareDetail() {
        if (fromDate == null || toDate ==null) return
        // The request format is fixed to US locale and 24-hour time whatever the display uses, so
        // 2:05 PM is sent as 14:05:00.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        val fromDateString = sdf.format(fromDate!!)
        val toDateString = sdf.format(toDate!!)

        val param = ReportFareParams()
        param.currency = this.currency
        param.startDate = fromDateString
        param.endDate = toDateString
        param.type = paymentType

        // Skipped when the fragment is detached, so no screen opens.
        activity?.apply {
            startActivity(ReportFareDetailActivity.newIntent(requireActivity(), param))
        }
    }

    /**
     * The event payload is ignored; only its arrival matters.
     */
    private fun onNoDataEvent(event: Any?) {
        showNoDataMessage()
    }

    private fun onErrorEvent(event: Any?) {
        showErrorMessage()
    }

    private fun showErrorMessage() {
        activity?.apply {
            showToastFromResource(this, R.string.error_connection, false)
        }
    }

    private fun showNoDataMessage() {
        activity?.apply {
            showSnackbarFromResource(this, R.string.no_found, false)
        }
    }

    /**
     * Pickers start from the tapped field's current value, parsed with the display pattern under
     * Locale.US; if parsing throws, they keep the current date and time.
     */
    @SuppressLint("InflateParams")
    private fun showDatePickerDialog(isFromDate: Boolean) {

        val builder = activity?.run {
            createDialogBuilder(this)
        }
        val view = layoutInflater.inflate(R.layout.dialog_date_picker, null, false)

        // Unlike showPaymentTypeDialog, this throws if the fragment has no activity.
        builder!!.setView(view)

        val datePicker = view.findViewById<View>(R.id.dialog_datepicker) as DatePicker
        val timePicker = view.findViewById<View>(R.id.dialog_timepicker) as TimePicker
        timePicker.setIs24HourView(getViewModel()!!.is24HourFormat())

        val calendar = Calendar.getInstance()

        var year = calendar.get(Calendar.YEAR)
        var month = calendar.get(Calendar.MONTH)
        var day = calendar.get(Calendar.DAY_OF_MONTH)
        var hour = calendar.get(Calendar.HOUR_OF_DAY)
        var minutes = calendar.get(Calendar.MINUTE)

        try {
            val sdf = if (getViewModel()!!.is24HourFormat())
                SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US)
            else
                SimpleDateFormat("yyyy/MM/dd hh:mm aa", Locale.US)
            val date = if (isFromDate)
                sdf.parse(findCachedView<TextView>(ViewIds.tvFromDate)!!.text.toString())!!
            else
                sdf.parse(findCachedView<TextView>(ViewIds.tvToDate)!!.text.toString())!!

            // This calendar is handed to DatePickerSetListener, which overwrites only date, hour
            // and minute; after a successful parse seconds and milliseconds are 0, otherwise they
            // hold the current values.
            calendar.time = date

            year = calendar[Calendar.YEAR]
            month = calendar[Calendar.MONTH]
            day = calendar[Calendar.DAY_OF_MONTH]
            hour = calendar[Calendar.HOUR_OF_DAY]
            minutes = calendar[Calendar.MINUTE]
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Cancel turns both fields back on, since the caller disabled one of them.
        builder.setNegativeButton(
            getString(R.string.cancel)
        ) {d, _ ->
            d.cancel()
            findCachedView<TextView>(ViewIds.tvToDate)!!.setClickable(true)
            findCachedView<TextView>(ViewIds.tvFromDate)!!.setClickable(true)
        }
            .setPositiveButton(getString(R.string.set), DatePickerSetListener(calendar, datePicker, timePicker, isFromDate))
            .setNeutralButton(
                getString(R.string.now)
            ) { d, _ ->
                if (isFromDate) {
                    setDate(1)
                } else {
                    setDate(2)
                }
                d.cancel()
                findCachedView<TextView>(ViewIds.tvToDate)!!.setClickable(true)
                findCachedView<TextView>(ViewIds.tvFromDate)!!.setClickable(true)
                updateViewButtonState()
            }
        val dialog = builder.create()

        timePicker.currentHour = hour
        timePicker.currentMinute = minutes

        // Changing the date re-enables the positive Set button on the dialog.
        datePicker.init(year, month, day){ _, y, m, d ->
            Calendar.getInstance().set(y, m, d)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = true
        }

        // With outside touches disabled, cancel runs only from Back or the buttons' cancel calls;
        // the safe calls here avoid a crash if the view is already gone.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnCancelListener {
            findCachedView<TextView>(ViewIds.tvToDate)?.setClickable(true)
            findCachedView<TextView>(ViewIds.tvFromDate)?.setClickable(true)
        }

        dialog.show()
    }

    /**
     * Reads the pickers only when Set is pressed, so scrolling them without pressing Set changes
     * nothing.
     */
    private inner class DatePickerSetListener(private val c: Calendar, private val dp: DatePicker, private val tp: TimePicker, private val isFromDate: Boolean) : DialogInterface.OnClickListener{
        override fun onClick(dialog: DialogInterface, which: Int) {
            val year = dp.year
            val month = dp.month
            val day = dp.dayOfMonth
            val hours = tp.currentHour
            val minutes = tp.currentMinute

            // The five-argument set keeps the calendar's seconds and milliseconds, so a picked
            // toDate has second 0 when seeded from parsed text.
            c.set(year, month, day, hours, minutes)
            val sdf = if (getViewModel()!!.is24HourFormat()) SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
            else SimpleDateFormat("yyyy/MM/dd hh:mm aa", Locale.getDefault())
            if (isFromDate) {
                // A new Date is stored so later changes to the shared calendar do not alter
                // fromDate.
                this@ReportFilterFragment.fromDate = Date(c.timeInMillis)
                findCachedView<TextView>(ViewIds.tvFromDate)!!.setText(sdf.format(c.time))
            } else {
                this@ReportFilterFragment.toDate = Date(c.timeInMillis)
                findCachedView<TextView>(ViewIds.tvToDate)!!.setText(sdf.format(c.time))
            }
            dialog.cancel()
            findCachedView<TextView>(ViewIds.tvToDate)!!.setClickable(true)
            findCachedView<TextView>(ViewIds.tvFromDate)!!.setClickable(true)

            // Runs after the new value is stored, so the button reflects the range just chosen.
            updateViewButtonState()
        }
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the parent teardown, so lookups made after it go back to the new view
        // hierarchy.
        clearViewCache()
    }

    /**
     * A missing entry or a null result triggers a fresh findViewById, so a view absent earlier is
     * looked up again on the next call; returns null when the fragment has no view.
     */
    private fun <T: View> findCachedView(viewId: Int): T? {
        if (viewCache[viewId] == null)
            viewCache[viewId] = view?.findViewById(viewId)
        return viewCache[viewId] as? T
    }
}
