/*
 * Shows one route's details and lets the user pick a day, a time slot and a seat count, then
 * submits a preferred trip through the view model. onViewCreated asks for the route detail. When
 * it arrives, bindRouteInfo sets up the seat counter, price, distance and calendar strip, and may
 * move the selection to tomorrow. A date choice in the strip sets selectedDayOffset, which
 * buildTimeRanges uses to fill the parallel lists of slot labels and arrDates, and the picked pair
 * becomes selectedRange. The create button turns on only with seats, a date and a slot, and the
 * server's reply goes to handleOfferResult or showRouteError.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.NumberPicker
import com.mivitra.lib.ui.single_row_calendar.calendar.CalendarChangesListener
import com.ralvalix.driver.ui.schedule.calendar.CalendarActivity
import com.ydrive.driver.R
import kotlinx.android.synthetic.main.preferred_create_route_frag.*
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject

class PreferredCreateRouteFragment @Inject constructor() : BaseFragment<PreferredViewModel>() {
    /**
     * Set by the calendar strip's selection callback and cleared on deselection; the time field
     * and the create button stay inactive while it is null.
     */
    internal var selectedDate: Date? = null
    /**
     * Index of the chosen day in the strip counted from today, so 0 means today; only at 0 are
     * slots that already ended filtered out.
     */
    internal var selectedDayOffset = 0
    /**
     * Picker position restored when the time dialog reopens; reset to 0 on every new date
     * selection.
     */
    internal var mSelectedPositionPicker = 0
    /**
     * Becomes true once preselectNextDay moves off today; selecting today afterwards hides the
     * time field and shows the other-date prompt instead.
     */
    internal var isPreselectedToday = false
    /**
     * Label of the confirmed slot; one of the three conditions updateCreateButton checks.
     */
    internal var selectedTime: String? = null
    /**
     * Shared and mutated: setupCalendar resets it to now, then addDatesToList advances it one day
     * per entry, so afterwards it points at the last listed day.
     */
    private val calendar = Calendar.getInstance()
    /**
     * Start and end pairs kept in the same order as the labels buildTimeRanges returns, so one
     * picker index addresses both.
     */
    internal val arrDates: ArrayList<Pair<Date, Date>> = arrayListOf()
    /**
     * Set when a slot is confirmed; only its end is sent on create.
     */
    private var selectedRange: Pair<Date, Date>? = null


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.setHasOptionsMenu(true)
        setLoading(true)
        setToolbarTitle(getString(R.string.create_route))

        // Without a selected route the method returns before any observer or click handler is
        // attached.
        val routeModel = viewModel!!.selectedRoute ?: return
        // The request can go out before observing because LiveData hands its latest value to an
        // observer when it starts observing.
        viewModel!!.loadRouteDetail(routeModel)

        with(viewModel!!) {
            getRouteDetailLiveData().observe(viewLifecycleOwner) {
                it ?: return@observe
                bindRouteInfo(it)
            }

            getCreateTripLiveData().observe(viewLifecycleOwner) {
                handleOfferResult(it)
            }

            getErrorMessageLiveData().observe(viewLifecycleOwner) {
                showRouteError(it)
            }
        }

        // Slots depend on the chosen day, so the picker only opens after a date is selected.
        tvSelectTime.setUserClickLogger {
            if(selectedDate != null) showTimePickerDialog()
        }

        btnCreate.setUserClickLogger {
            // Create does nothing until a slot is confirmed; null route id and number are replaced
            // by defaults, and a missing date falls back to now.
            val time = formatSelectedTimeRange() ?: return@setUserClickLogger
            val seatCount = this.getSeatCount()
            val date = selectedDate ?: Date()
            val dateString = DateUtils.formatKey(date)
            viewModel!!.createPreferredTrip(time, seatCount, routeModel.routeId ?: "", routeModel.routeNumber ?: 0, dateString)
        }
    }

    override val layoutId: Int get() = R.layout.preferred_create_route_frag


    /**
     * Only acts while today is selected. It parses today's working end time, defaulting to
     * "00:00", and compares it with the current time after the same DateUtils handling. Example:
     * with end "18:00" at 19:30, index 0 is deselected and index 1 selected.
     */
    private fun preselectNextDay() {
        if (selectedDayOffset == 0) {
            val nowDate = DateUtils.toStart(DateUtils.convert(Date()))
            val endTime = viewModel!!.getWorkingTime().second ?: "00:00"
            val endDate = parseTimeToDate(endTime)

            // Today's working hours are over, so move the selection to the next day
            if (nowDate > endDate) {
                calendar_date_2.deselect(0)
                calendar_date_2.setItemsSelected(listOf(1), true)
                isPreselectedToday = true
            }
        }
    }

    /**
     * "NotEnoughBalanceForAll" asks for confirmation and finishes only from the dialog's second
     * callback, "Success" finishes at once, and other codes are ignored here. Whatever the code, a
     * returned trip is still posted to the bus, followed by a RefreshEvent.
     */
    private fun handleOfferResult(data: OfferResponse) {
        val message = data.code
        when (message) {
            "NotEnoughBalanceForAll" -> {
                requireActivity().showConfirmDialog(getString(R.string.not_enough_balance_for_all), {}) {
                    showSnackbar(requireActivity(), getString(R.string.offer_success), false)
                    requireActivity().finish()
                }
            }
            "Success" -> {
                showSnackbar(requireActivity(), getString(R.string.offer_success), false)
                requireActivity().finish()
            }
        }

        val trip = data.trip ?: return

        bus.post(trip)
        bus.post(RefreshEvent())
    }

    /**
     * Recomputed after seat changes, slot confirmation and date deselection; the enabled state and
     * the tint colour always change together here.
     */
    internal fun updateCreateButton() {
        val button = btnCreate
        val canBeEnabled = (getSeatCount() > 0) && (selectedDate != null) && (selectedTime != null)

        if (canBeEnabled) {
            button.isEnabled = true
            button.setBackgroundTintFromColor(R.color.colorPrimary)
        }
        else {
            button.isEnabled = false
            button.setBackgroundTintFromColor(R.color.bgButtonMore)
        }
    }
    
    /**
     * Adds the calendar's current time and then maxDays more days, giving maxDays + 1 entries:
     * maxDays 6 yields today plus six days. Each entry keeps the time of day at which
     * setupCalendar ran.
     */
    private fun addDatesToList(dateList: MutableList<Date>) = dateList.apply {
        var date: Date = calendar.time
        add(date)
        val maxDays = viewModel!!.getMaxDays()

        for (i in 0 until maxDays) {
            with(calendar) {
                add(Calendar.DAY_OF_MONTH, 1)
                date = time
                add(date)
            }
        }
    }

    /**
     * Builds from wherever the shared calendar currently stands, so it must follow the reset to
     * now in setupCalendar.
     */
    private fun buildDateList(): MutableList<Date> {
        val currentMonth: Int = calendar.get(Calendar.MONTH)
        val currentDay: Int = calendar.get(Calendar.DAY_OF_MONTH)

        val dateList: MutableList<Date> = ArrayList()
        addDatesToList(dateList)
        return dateList
    }

    /**
     * Expects "HH:mm"; a value without a colon or with non-numeric parts throws. "18:30" becomes
     * today at 18:30 before DateUtils normalises it.
     */
    private fun parseTimeToDate(value: String): Date {
        val split = value.split(":")
        val time = Calendar.getInstance().apply { 
            set(Calendar.HOUR_OF_DAY, split[0].toInt())
            set(Calendar.MINUTE, split[1].toInt())
        }.time

        return DateUtils.toStart(DateUtils.convert(time))
    }

    /**
     * Null until a slot is confirmed; only the slot's end time is formatted.
     */
    internal fun formatSelectedTimeRange(): String? {
        val end = (selectedRange ?: return null).second
        return DateUtils.formatTimeOfDay(DateUtils.convert(end), true)
    }

    /**
     * Both dates are truncated to midnight, and the millisecond difference is divided by one day
     * and rounded, so a 23- or 25-hour day still counts as one. Example: a date two days ahead at
     * 15:00 gives 2, and past dates give negative values.
     */
    private fun dayOffsetFromToday(date: Date): Int {
        val today = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val target = Calendar.getInstance().apply {
            time = date
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        return Math.round((target.timeInMillis - today.timeInMillis) / 86_400_000.0).toInt()
    }

    /**
     * Works on a fresh Calendar, so the receiver is unchanged; Calendar.add carries minutes over
     * into hours and days.
     */
    private fun Date.addMinutes(minutes: Int): Date {
        return Calendar.getInstance().let {
            it.time = this
            it.add(Calendar.MINUTE, minutes)
            it.time
        }
    }

    /**
     * Returns null when there is no service time. Otherwise it steps from the working start in
     * service-time blocks, each slot's end becoming the next slot's start. It stops when the next
     * end would pass the working end. Example: hours 08:00 to 10:00 with 45 minutes give
     * 08:00–08:45 and 08:45–09:30, and the loop stops because 10:15 is past 10:00.
     */
    private fun buildTimeRanges(): ArrayList<String>? {
        // The 24-hour formatting flag is taken from isPreferredEnabled as it stands.
        val is24Hour = viewModel!!.isPreferredEnabled()
        val items = ArrayList<String>()
        // Cleared first so indices stay aligned with the freshly built labels.
        arrDates.clear()
        val serviceTime = viewModel!!.getServiceTime() ?: return null
        val nowDate = DateUtils.toStart(DateUtils.convert(Date()))
        val startTime = viewModel!!.getWorkingTime().first ?: "00:00"
        var startDate = parseTimeToDate(startTime)
        val endTime = viewModel!!.getWorkingTime().second ?: "00:00"
        val endDate = parseTimeToDate(endTime)
        val minutesPer = serviceTime.toInt()
        var endMinutesPer = startDate.addMinutes(minutesPer)

        while (true) {
            val startStr = DateUtils.formatTime(startDate, is24Hour, null)
            val endStr = DateUtils.formatTime(endMinutesPer, is24Hour, null)
            val range = "%s - %s".format(startStr, endStr)

            // for today, keep only the ranges that end after now
            if (selectedDayOffset == 0) {
                if (endMinutesPer > nowDate) {
                    items.add(range)
                    arrDates.add(Pair(startDate, endMinutesPer))
                }
            }
            else {
                items.add(range)
                arrDates.add(Pair(startDate, endMinutesPer))
            }
            val nextEnd = endMinutesPer.addMinutes(minutesPer)

            if (nextEnd > endDate) return items
            startDate = endMinutesPer
            endMinutesPer = nextEnd
        }
    }

    /**
     * Maps each known error code to a toast and ignores null, empty or unknown codes; the two
     * departure codes share one message.
     */
    private fun showRouteError(errorMessage: String?) {
        if (errorMessage.isNullOrEmpty()) return

        when (errorMessage) {
            "RouteNotFound" -> {
                requireActivity().showToast(
                    getString(R.string.route_not_found),
                    false
                )
            }
            "CarTypeInvalid" -> {
                requireActivity().showToast(
                    getString(R.string.car_type_invalid),
                    false
                )
            }
            "DepartureTimeInvalid" -> {
                requireActivity().showToast(
                    getString(R.string.departure_date_time_invalid),
                    false
                )
            }
            "DepartureDateInvalid" -> {
                requireActivity().showToast(
                    getString(R.string.departure_date_time_invalid),
                    false
                )
            }
            "NotEnoughBalanceForRequiredSeats" -> {
                requireActivity().showToast(
                    getString(R.string.not_enough_balance_for_required_seats),
                    false
                )
            }
            "OverLapTrip" -> {
                requireActivity().showToast(
                    getString(R.string.over_lap_trip),
                    false
                )
            }
            "LimitPerDay" -> {
                requireActivity().showToast(
                    getString(R.string.limit_per_day),
                    false
                )
            }
            "LimitWholeTime" -> {
                requireActivity().showToast(
                    getString(R.string.limit_whole_time),
                    false
                )
            }
        }
    }

    /**
     * Resets the shared calendar to now before building dates, wires the item binder, change
     * listener and selection filter into the strip, and then selects index 0. That initial
     * selection runs the listener, so the offset is set to 0 again afterwards.
     */
    private fun setupCalendar() {
        val currentDate = Date()
        calendar.time = currentDate
        val currentMonth: Int = calendar.get(Calendar.MONTH)
        val currentDay: Int = calendar.get(Calendar.DAY_OF_MONTH)
        val myCalendarViewManager = CalendarItemBinder()

        val myCalendarChangesObserver = object : CalendarChangesListener {
            // Selecting a day disables create directly and restores the time field's prompt style;
            // deselecting clears the date, the slots and selectedTime, then recomputes the button
            // state.
            override fun onDateSelected(isSelected: Boolean, offset: Int, date: Date) {
                if (isSelected) {
                    selectedDate = date
                    btnCreate.isEnabled = false
                    tvMonth.text = CalendarDateFormat.formatMonth(date)
                    tvYear.text = CalendarDateFormat.formatYear(date)
                    selectedDayOffset = offset
                    mSelectedPositionPicker = 0

                    //if selected first date = today
                    if (isPreselectedToday && selectedDayOffset == 0) {
                        val tvTime = tvSelectTime
                        tvTime.setViewInvisible()
                        val tvAnother = tvSelectAnotherDate
                        tvAnother.showView()
                    }
                    else {
                        val tvAnother = tvSelectAnotherDate
                        tvAnother.hideView()
                        val tvTime = tvSelectTime
                        tvTime.showView()
                        tvTime.isEnabled = true
                        tvTime.text = getString(R.string.select_time)
                        tvTime.setTextColor(requireActivity().getColorRes(R.color.text_blue))
                        tvTime.setTypeface(null, Typeface.NORMAL)
                        tvTime.background = getDrawableRes(tvTime.context, R.drawable.border_grey)
                    }
                    // Also forwards to the interface's default handling.
                    super.onDateSelected(isSelected, offset, date)
                }
                else {
                    selectedDate = null
                    arrDates.clear()
                    selectedTime = null
                    updateCreateButton()
                    val tvTime = tvSelectTime
                    tvTime.isEnabled = true
                    tvTime.text = getString(R.string.select_time)
                    tvTime.setTextColor(requireActivity().getColorRes(R.color.text_blue))
                    tvTime.setTypeface(null, Typeface.NORMAL)
                    tvTime.background = getDrawableRes(tvTime.context, R.drawable.border_grey)
                }
            }

            // Keeps the month and year labels in step with the week scrolled into view.
            override fun onWeekChanged(weekNumber: String, monthNumber: String, monthName: String, year: String, date: Date) {
                super.onWeekChanged(weekNumber, monthNumber, monthName, year, date)
                tvMonth.text = CalendarDateFormat.formatMonth(date)
                tvYear.text = CalendarDateFormat.formatYear(date)
            }
        }
        val myCalendarSelectionManager = AllDatesSelectableFilter()
        val singleRowCalendar = calendar_date_2
        singleRowCalendar.setViewSize(singleRowCalendar.width)
        singleRowCalendar.setCalendarViewManager(myCalendarViewManager)
        singleRowCalendar.setCalendarChangesObserver(myCalendarChangesObserver)
        singleRowCalendar.setCalendarSelectionManager(myCalendarSelectionManager)
        singleRowCalendar.setDates(buildDateList())
        singleRowCalendar.init()
        singleRowCalendar.setItemsSelected(listOf(0), true)
        selectedDayOffset = 0
        clearDialogs()
    }

    /**
     * One AtomicReference starting at the view model's max seats is shared by both listeners, so
     * plus and minus change the same count; the label shows it truncated to a whole number.
     */
    private fun setupSeatCounter() {
        val seatCount = AtomicReference<Double?>(viewModel!!.getMaxSeats())
        tvMinus.setUserClickLogger(DecrementNumberClickListener(seatCount, this))

        tvAdd.setUserClickLogger(IncrementNumberClickListener(seatCount, this))

        tvSeatNumber.text = seatCount.get()!!.toInt().toString()
    }

    /**
     * Route number 1 shows the first location as the destination and the second as the origin; any
     * other number swaps them. setupCalendar must run before preselectNextDay, which changes the
     * strip's selection.
     */
    private fun bindRouteInfo(value: RouteDetails) {
        setupSeatCounter()
        val toLocation = if (value.routeNumber == 1) value.firstLocation else value.secondLocation
        val fromLocation = if (value.routeNumber == 1) value.secondLocation else value.firstLocation

        // Month and year labels both open the full calendar with request code 1, which
        // onActivityResult handles.
        tvMonth.setUserClickLogger {
            val intent = CalendarActivity.createIntent(requireActivity(), null, selectedDate)
            startActivityForResult(intent, 1)
        }

        tvYear.setUserClickLogger {
            val intent = CalendarActivity.createIntent(requireActivity(), null, selectedDate)
            startActivityForResult(intent, 1)
        }

        tvZoneName1.text = toLocation?.name
        tvZoneName2.text = fromLocation?.name

        val routeSetting = if (value.routeNumber == 1) value.routeOneSetting else value.routeTwoSetting
        bindPriceInfo(routeSetting)
        setupCalendar()
        preselectNextDay()
    }

    /**
     * The unit comparison is case-sensitive, and any value other than "mi" shows kilometres.
     * Distance and a non-empty pricePerSeat are required; the first price sets both the currency
     * and the amount.
     */
    private fun bindPriceInfo(value: RouteSetting?) {
        value ?: return
        if("mi".equals(viewModel!!.getDistanceUnit(), false)){
            val distanceString = "%s %s".format(
                CurrencyFormatter.formatDecimal(value.distance!!),
                getString(R.string.mi)
            )
            tvDistance.text = distanceString
        }
        else{
            val distanceString = "%s %s".format(
                CurrencyFormatter.formatDecimal(value.distance!!),
                getString(R.string.km)
            )
            tvDistance.text = distanceString
        }

        val realPrice = value.pricePerSeat!!
        val currency = realPrice[0].currencyISO
        val priceString = CurrencyFormatter.formatCurrency(currency, value.pricePerSeat!![0].value)
        tvPrice.text = priceString
    }

    /**
     * Parses the seat label, which setupSeatCounter and applySeatCount only ever set to integer
     * text.
     */
    internal fun getSeatCount(): Int {
        return tvSeatNumber.text.toString().toInt()
    }

    @SuppressLint("InflateParams")
    internal fun showTimePickerDialog() {
        val values = buildTimeRanges()?.takeIf { it.isNotEmpty() }?.toTypedArray() ?: return
        val dialogView: View = layoutInflater.inflate(R.layout.picker_time_range_dialog, null)
        val dialog = requireContext().createBottomSheetDialog().apply {
            setCancelable(false)
        }

        dialogView.apply {
            val pkTime = findViewById<NumberPicker>(R.id.pkTimeRange)

            findViewById<View>(R.id.imv_close).setUserClickLogger(SheetCancelClickListener(dialog))

            pkTime.apply {
                maxValue = values.size - 1
                minValue =  0
                displayedValues = values
                wrapSelectorWheel = false
                value = mSelectedPositionPicker
            }

            findViewById<Button>(R.id.btnSetTime).setUserClickLogger {
                selectedTime = values[pkTime.value]
                val timeRangeStr = selectedTime
                val tvTime = tvSelectTime
                tvTime.apply {
                    text = timeRangeStr
                    setTextColor(requireActivity().getColorRes(R.color.white))
                    setTypeface(null, Typeface.BOLD)
                    background = getDrawableRes(tvTime.context, R.drawable.bg_blue_5)
                }
                selectedRange = arrDates[pkTime.value]
                mSelectedPositionPicker = pkTime.value
                updateCreateButton()
                dialog.cancel()
            }

            findViewById<Button>(R.id.btnCancel).setUserClickLogger(SheetCancelAltClickListener(dialog))
        }

        dialog.setContentView(dialogView)
        dialog.show()
    }

    /**
     * At or above the maximum only minus stays enabled, and at or below zero only plus does.
     * Example with max 4: value 4 disables plus, 0 disables minus, and 2 enables both.
     */
    internal fun applySeatCount(value: Double) {
        tvSeatNumber.text = value.toInt().toString()

        if (value >= viewModel!!.getMaxSeats()) {
            tvMinus.isEnabled = true
            tvAdd.isEnabled = false
        }
        else if (value <= 0) {
            tvMinus.isEnabled = false
            tvAdd.isEnabled = true
        }
        else {
            tvAdd.isEnabled = true
            tvMinus.isEnabled = true
        }
        updateCreateButton()
    }

    /**
     * Request code 1 matches the calendar launches from bindRouteInfo. The returned date becomes a
     * strip index through dayOffsetFromToday, so a date three days ahead selects index 3. The old
     * index is deselected before selectedDayOffset is updated.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 1 && data != null) {
            val selected = data.getSerializableExtra("selectedDate") as Date
            val reFormat = Calendar.getInstance()
            reFormat.time = selected
            val dayDiff = dayOffsetFromToday(reFormat.time)

            calendar_date_2.apply {
                deselect(selectedDayOffset)
                setItemsSelected(listOf(dayDiff), true)
                scrollToPosition(dayDiff)
            }
            selectedDayOffset = dayDiff
        }
    }
}
