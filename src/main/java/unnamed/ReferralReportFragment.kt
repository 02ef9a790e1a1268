/*
 * Lets the user choose a from and to date-time for a referral report and opens a detail screen for
 * that range. When the view is created, the range defaults to the whole current day. Tapping
 * either label opens a date and time dialog, which is seeded by parsing that label's text. The
 * dialog's Set and Now buttons write back both the Date field and the label, so labels and parser
 * must share the same 12/24-hour pattern. Each label stays unclickable while its dialog is open
 * and is made clickable again when the dialog closes.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import com.ralvalix.driver.ui.referral.report_detail.ReferralReportDetailActivity
import com.ydrive.driver.R
import kotlinx.android.synthetic.main.referral_report_frag.*
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject

class ReferralReportFragment @Inject constructor() : BaseFragment<ReferralReportViewModel>() {
    /**
     * Start of the range, first filled by setDefaultDate(0) and later by the dialog; the View
     * button does nothing while it is null.
     */
    @JvmField
    var startDate: Date? = null

    /**
     * End of the range, set the same way as startDate; updateViewButtonState compares the two.
     */
    @JvmField
    var endDate: Date? = null

    /**
     * Injected driver id, passed as the last ReferralReportParams argument.
     */
    @Inject
    @JvmField
    var driverId: String = ""

    override val layoutId: Int
        get() = R.layout.referral_report_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        // Must run after the view exists, because it writes tvFromDate and tvToDate.
        setDefaultDate(0)

        tvFromDate.setUserClickLogger {
            // Blocks a second dialog from repeated taps; onCancelClicked, onNowClicked,
            // DateTimeSetListener and the cancel listener make it clickable again.
            tvFromDate.isClickable = false
            showDateTimeDialog(true)
        }

        tvToDate.setUserClickLogger {
            tvToDate.isClickable = false
            showDateTimeDialog(false)
        }

        btnView.setUserClickLogger {
            // Returns without opening anything if either end of the range is unset.
            val start = getStartDate() ?: return@setUserClickLogger
            val end = getEndDate() ?: return@setUserClickLogger

            // A fixed pattern with Locale.US keeps request times in 24-hour form with ASCII
            // digits, whatever the label format; a pick of 2:05 PM is sent as HH 14, mm 05, ss 00.
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            val pickUpTime = simpleDateFormat.format(start)
            val clearTime = simpleDateFormat.format(end)

            val params = ReferralReportParams(
                viewModel!!.getFleetId(),
                viewModel!!.getReferralCode(),
                pickUpTime,
                clearTime,
                0,
                20,
                driverId
            )

            // The detail screen is started only while the fragment is still attached to an
            // activity.
            this@ReferralReportFragment.activity?.let {
                it.startActivity(ReferralReportDetailActivity.createIntent(requireActivity(), params))
            }
        }

        val booking = viewModel!!.getBooking()
        // The distribution line is shown only when the booking exists and its flag is true; null
        // and false both hide it.
        if (booking?.isDistributeIncentiveToDriver == true) {
            tvDistributionDate.showView()
            val endDate = DateUtils.toDisplayDate(booking.distributeIncentiveToDriver?.endDate ?: "")
            val parse = DateUtils.parseDate(booking.distributeIncentiveToDriver?.endDate!!)
            val calendar = Calendar.getInstance()
            calendar.time = parse
            // The shown window runs from the incentive end date to seven days later; Calendar
            // rolls the month over, so the 28th of a 30-day month becomes the 5th of the next.
            calendar.add(Calendar.DAY_OF_MONTH, 7)
            val nextDate = DateUtils.toDisplayDate(DateUtils.formatDate(calendar.time))
            val time = String.format("%s - %s", endDate, nextDate)
            tvDistributionDate.text = this.getString(R.string.next_distribution, time)
        } else {
            tvDistributionDate.hideView()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // date_Mode: 0 = whole current day, 1 = "from" set to now, 2 = "to" set to now
    fun setDefaultDate(date_Mode: Int) {
        // Today's fields are read once and reapplied below, so every mode stays on the current
        // day.
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val min = calendar.get(Calendar.MINUTE)

        // This must match the parser in showDateTimeDialog and the formatter in
        // DateTimeSetListener, or reopening a dialog falls back to the current time.
        var formatter = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
        if (!viewModel!!.isTwentyFourHour()) {
            formatter = SimpleDateFormat("yyyy/MM/dd hh:mm aa", Locale.getDefault())
        }
        when (date_Mode) {
            // Mode 0 spans midnight to 23:59:59; at 15:42 the labels read 00:00 and 23:59, while
            // endDate keeps the 59 seconds.
            0 -> {
                calendar.set(Calendar.DAY_OF_MONTH, day)
                calendar.set(Calendar.MONTH, month)
                calendar.set(Calendar.YEAR, year)
                calendar.set(Calendar.HOUR_OF_DAY, 0)
                calendar.set(Calendar.MINUTE, 0)
                calendar.set(Calendar.SECOND, 0)
                startDate = calendar.time
                calendar.set(Calendar.DAY_OF_MONTH, day)
                calendar.set(Calendar.MONTH, month)
                calendar.set(Calendar.YEAR, year)
                calendar.set(Calendar.HOUR_OF_DAY, 23)
                calendar.set(Calendar.MINUTE, 59)
                calendar.set(Calendar.SECOND, 59)
                endDate = calendar.time
                try {
                    tvFromDate.text = formatter.format(startDate)
                    tvToDate.text = formatter.format(endDate)
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            // Mode 1 moves only the start, to the current minute with seconds zeroed, and leaves
            // endDate alone, so the range can become inverted.
            1 -> {
                calendar.set(Calendar.DAY_OF_MONTH, day)
                calendar.set(Calendar.MONTH, month)
                calendar.set(Calendar.YEAR, year)
                calendar.set(Calendar.HOUR_OF_DAY, hour)
                calendar.set(Calendar.MINUTE, min)
                calendar.set(Calendar.SECOND, 0)
                startDate = calendar.time
                try {
                    tvFromDate.text = formatter.format(startDate)
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            // Mode 2 is the mirror of mode 1 and moves only the end.
            2 -> {
                calendar.set(Calendar.DAY_OF_MONTH, day)
                calendar.set(Calendar.MONTH, month)
                calendar.set(Calendar.YEAR, year)
                calendar.set(Calendar.HOUR_OF_DAY, hour)
                calendar.set(Calendar.MINUTE, min)
                calendar.set(Calendar.SECOND, 0)
                endDate = calendar.time
                try {
                    tvToDate.text = formatter.format(endDate)
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun updateViewButtonState() {
        // Enabled only when both ends are set and start is before or equal to end; a start of
        // 10:00 with an end of 09:59 disables it.
        btnView.isEnabled = startDate != null && endDate != null && (startDate!!.before(endDate) || startDate == endDate)
    }

    fun getEndDate(): Date? {
        return endDate
    }

    fun getStartDate(): Date? {
        return startDate
    }

    @SuppressLint("InflateParams")
    fun showDateTimeDialog(fromDate: Boolean) {
        val dialogBuilder = activity?.createDialogBuilder()
        val dialogView = layoutInflater.inflate(R.layout.dialog_date_picker, null, false)
        dialogBuilder!!.setView(dialogView)
        val datePicker = dialogView.findViewById<View>(R.id.dialog_datepicker) as DatePicker
        val timePicker = dialogView.findViewById<View>(R.id.dialog_timepicker) as TimePicker
        timePicker.setIs24HourView(viewModel!!.isTwentyFourHour())
        val calendar = Calendar.getInstance()
        var year = calendar.get(Calendar.YEAR)
        var month = calendar.get(Calendar.MONTH)
        var day = calendar.get(Calendar.DAY_OF_MONTH)
        var hour = calendar.get(Calendar.HOUR_OF_DAY)
        var minute = calendar.get(Calendar.MINUTE)

        // Update current time or last set time if user opened before
        try {
            // Parses the label back with the display pattern, so a 12-hour label of 03:15 PM gives
            // hour 15; a failed parse keeps the current time already read above.
            var sdf = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
            if (!viewModel!!.isTwentyFourHour()) {
                sdf = SimpleDateFormat("yyyy/MM/dd hh:mm aa", Locale.getDefault())
            }
            val dateTime = if (fromDate) {
                sdf.parse(tvFromDate.text.toString())
            } else {
                sdf.parse(tvToDate.text.toString())
            }
            calendar.time = dateTime
            year = calendar.get(Calendar.YEAR)
            month = calendar.get(Calendar.MONTH)
            day = calendar.get(Calendar.DAY_OF_MONTH)
            hour = calendar.get(Calendar.HOUR_OF_DAY)
            minute = calendar.get(Calendar.MINUTE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Cancel, Set and Now each close the dialog and restore label clicks. Set and Now also
        // call updateViewButtonState.
        dialogBuilder.setNegativeButton(getString(R.string.cancel), DialogInterface.OnClickListener { di, i -> onCancelClicked(di, i) })
        // The listener gets the same calendar, so any seconds it holds carry into the chosen
        // value.
        dialogBuilder.setPositiveButton(getString(R.string.set),
            DateTimeSetListener(calendar, datePicker, timePicker, this, fromDate)
        )
            .setNeutralButton(getString(R.string.now)) { di, i -> onNowClicked(di, i, fromDate) }
        val dialog = dialogBuilder.create()
        // currentHour always takes 0–23, even when the picker shows 12-hour mode.
        timePicker.currentHour = hour
        timePicker.currentMinute = minute
        // The date picker starts at the parsed or current date, and every date change goes to
        // onDatePickerInit.
        datePicker.init(year, month, day) { _, selectedYear, selectedMonth, selectedDay ->
            onDatePickerInit(dialog, selectedYear, selectedMonth, selectedDay)
        }
        // Outside touches cannot dismiss the dialog. Back still cancels it, which runs the
        // listener below.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnCancelListener {
            tvToDate.isClickable = true
            tvFromDate.isClickable = true
        }
        dialog.show()
    }

    private class DateTimeSetListener(val calendar: Calendar, val datePicker: DatePicker, val timePicker: TimePicker, val fragment: ReferralReportFragment, val fromDate: Boolean) : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            val year = datePicker.year
            val month = datePicker.month
            val day = datePicker.dayOfMonth
            val hour = timePicker.currentHour
            val min = timePicker.currentMinute
            // Sets only year to minute, so seconds and milliseconds stay as the calendar held
            // them: zero after a successful parse, or the current values if the parse failed.
            calendar.set(year, month, day, hour, min)
            var formatter = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
            if (!fragment.viewModel!!.isTwentyFourHour()) {
                formatter = SimpleDateFormat("yyyy/MM/dd hh:mm aa", Locale.getDefault())
            }
            if (fromDate) {
                fragment.startDate = calendar.time
                fragment.tvFromDate.text = formatter.format(calendar.time)
            } else {
                fragment.endDate = calendar.time
                fragment.tvToDate.text = formatter.format(calendar.time)
            }
            // cancel() also fires the dialog's cancel listener, which sets the same clickable
            // flags again.
            di.cancel()
            fragment.tvToDate.isClickable = true
            fragment.tvFromDate.isClickable = true
            // A new pick can invert the range, so the button state is rechecked after every Set.
            fragment.updateViewButtonState()
        }
    }

    private fun onDatePickerInit(dialog: AlertDialog, year: Int, month: Int, dayOfMonth: Int) {
        val now = Calendar.getInstance()
        now[year, month] = dayOfMonth
        // Turns the Set button back on whenever the picked date changes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = true
    }

    fun onCancelClicked(di: DialogInterface, i: Int) {
        // Cancelling also fires the dialog's cancel listener.
        di.cancel()
        tvToDate.isClickable = true
        tvFromDate.isClickable = true
    }

    fun onNowClicked(di: DialogInterface, i: Int, fromDate: Boolean) {
        if (fromDate) {
            // Now updates only the end being edited: mode 1 for from, mode 2 for to.
            setDefaultDate(1)
        } else {
            setDefaultDate(2)
        }
        di.cancel()
        tvToDate.isClickable = true
        tvFromDate.isClickable = true
        updateViewButtonState()
    }
}
