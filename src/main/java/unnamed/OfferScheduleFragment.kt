/*
 * Lets the user pick a departure day on a single-row date strip and a time and price from a grid
 * of hours, then submits an offer for the injected route. Once the view model publishes the loaded
 * route, bindRoute fills the labels and setupCalendar builds the strip. Selecting a date runs
 * showTimesForDay, updateTimes and setupHours, which builds a HoursAdapter whose price callback
 * re-evaluates the offer button. submitOffer sends the selected date and price, and results and
 * error codes return through the view model's live data. The fields selectedDate, dayOfWeek,
 * offerPrice, selectedPosition and the shared calendar carry state between these steps.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvalix.driver.ui.schedule.calendar.CalendarActivity
import com.mivitra.lib.ui.single_row_calendar.calendar.CalendarAdapter
import com.mivitra.lib.ui.single_row_calendar.calendar.CalendarChangesListener
import com.mivitra.lib.ui.single_row_calendar.calendar.CalendarItemFactory
import com.mivitra.lib.ui.single_row_calendar.calendar.CalendarSelectionManager
import com.mivitra.lib.ui.single_row_calendar.calendar.SingleRowCalendar
import com.ydrive.driver.R
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import javax.inject.Inject

/**
 * The route is field-injected and must be set before onViewCreated; otherwise the view model is
 * never wired and the offer button stays disabled with no click listener.
 */
class OfferScheduleFragment @Inject constructor() : BaseFragment<OfferViewModel>() {

    /**
     * submitOffer force-unwraps this, which only works because the button listener is attached
     * after the null check in onViewCreated.
     */
    @JvmField
    @Inject
    var route: RouteModel? = null

    override val layoutId: Int get() = R.layout.schedule_frag

    /**
     * Holds the currently selected strip date, or null after a deselection; it is passed to
     * CalendarActivity as the current pick and to HoursAdapter.
     */
    private var selectedDate: Date? = null
    /**
     * Holds a java.util.Calendar DAY_OF_WEEK value (1 to 7); showTimesForDay subtracts 1 before
     * comparing it with schedule days.
     */
    private var dayOfWeek: Int = 0
    /**
     * Set by the HoursAdapter callback and reset to "" on every date change, so the button turns
     * off until a time is picked again.
     */
    private var offerPrice: String? = null
    /**
     * A new adapter replaces this on every setupHours call.
     */
    private var hoursAdapter: HoursAdapter? = null
    private var times: List<ScheduleTime>? = null
    private var timezone: String? = null
    /**
     * Index in the date strip of the current selection; onActivityResult deselects it before
     * applying the date returned by CalendarActivity.
     */
    private var selectedPosition = 0
    /**
     * Shared by setupCalendar and fillDates: it is reset to now and then advanced one day per
     * strip entry, so after setup it points at the last date in the strip, not today.
     */
    private val calendar = Calendar.getInstance()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setHasOptionsMenu(true)
        // Without a route nothing is observed or loaded, and the button gets no listener.
        val currentRoute = route ?: return
        val vm = viewModel!!
        vm.routeLiveData.observe(viewLifecycleOwner) { onRouteLoaded(it) }
        vm.offerLiveData.observe(viewLifecycleOwner) { onOfferResultReceived(it) }
        vm.errorLiveData.observe(viewLifecycleOwner) { onErrorCode(it) }
        // The loaded route comes back through routeLiveData, which leads to onRouteLoaded and
        // bindRoute.
        vm.loadRoute(currentRoute)
        requireView().findViewById<Button>(R.id.btnOffer).setSafeOnClickListener {
            submitOffer()
        }
    }

    private fun initViews() {
        // Stays disabled until updateOfferButton sees both a selected date and a non-empty price.
        requireView().findViewById<Button>(R.id.btnOffer).isEnabled = false
    }

    private fun bindRoute(route: RouteDetails) {
        // A routeNumber of exactly 1 runs first to second location; any other value, including
        // null, reverses the direction. For example, routeNumber 2 starts at secondLocation.
        val startPlace = if (route.routeNumber != 1) route.secondLocation else route.firstLocation
        val endPlace = if (route.routeNumber != 1) route.firstLocation else route.secondLocation
        // The start place's timezone is kept for HoursAdapter.
        timezone = startPlace?.timezone
        requireView().findViewById<TextView>(R.id.tvMonth).setSafeOnClickListener {
            // Request code 1 is the only code onActivityResult accepts.
            startActivityForResult(
                CalendarActivity.createIntent(
                    requireActivity(),
                    route.departure,
                    selectedDate
                ), 1
            )
        }
        // The year label opens the same picker as the month label.
        requireView().findViewById<TextView>(R.id.tvYear).setSafeOnClickListener {
            startActivityForResult(
                CalendarActivity.createIntent(
                    requireActivity(),
                    route.departure,
                    selectedDate
                ), 1
            )
        }
        requireView().findViewById<TextView>(R.id.tvZoneName1).text = startPlace?.name
        requireView().findViewById<TextView>(R.id.tvZoneName2).text = endPlace?.name
        // The same routeNumber rule picks which setting supplies distance, price and schedules.
        val setting = if (route.routeNumber != 1) route.routeTwoSetting else route.routeOneSetting
        bindRouteInfo(setting)
        // The strip is built only after a route arrives, because item binding and hour lookup read
        // route.departure.
        setupCalendar(route)
    }

    private fun bindRouteInfo(setting: RouteSetting?) {
        // A null setting leaves the distance and price labels as they were; otherwise distance and
        // pricePerSeat must be non-null.
        if (setting == null) return
        val distanceUnit = viewModel!!.getDistanceUnit()
        // The comparison is case-sensitive, so only an exact "mi" uses miles; "MI" or anything
        // else shows kilometres.
        if ("mi".equals(distanceUnit, false)) {
            requireView().findViewById<TextView>(R.id.tvDistance).text =
                String.format("%s %s", CurrencyFormatter.formatDecimal(setting.distance!!), getString(R.string.mi))
        } else {
            requireView().findViewById<TextView>(R.id.tvDistance).text =
                String.format("%s %s", CurrencyFormatter.formatDecimal(setting.distance!!), getString(R.string.km))
        }
        // Only the first entry of pricePerSeat is shown.
        requireView().findViewById<TextView>(R.id.tvPrice).text =
            CurrencyFormatter.formatCurrency(setting.pricePerSeat!![0].currencyISO, setting.pricePerSeat!![0].value)
    }

    private fun handleOfferResult(response: OfferResponse) {
        val code = response.code
        // For this code the second lambda shows success and finishes the activity, while the first
        // does nothing.
        if (code == "NotEnoughBalanceForAll") {
            requireActivity().showConfirmDialog(
                getString(R.string.not_enough_balance_for_all), {}
            ) {
                showSnackbar(
                    requireActivity(),
                    getString(R.string.offer_success),
                    false
                )
                requireActivity().finish()
            }
        } else if (code == "Success") {
            // Any code other than these two produces no message here.
            showSnackbar(requireActivity(), getString(R.string.offer_success), false)
            requireActivity().finish()
        }
        // Whatever the code, a non-null trip is posted on the bus followed by a RefreshEvent, even
        // after finish() has been requested.
        if (response.trip == null) return
        bus.post(response.trip!!)
        bus.post(RefreshEvent())
    }

    private fun showErrorByCode(code: String?) {
        // Null or empty codes, and codes not listed below, show nothing.
        if (code.isNullOrEmpty()) return
        when (code) {
            "RouteNotFound" -> showToast(
                requireActivity(),
                getString(R.string.route_not_found),
                false
            )

            "DepartureDateInvalid" -> showToast(
                requireActivity(),
                getString(R.string.departure_date_time_invalid),
                false
            )

            "DepartureTimeInvalid" -> showToast(
                requireActivity(),
                getString(R.string.departure_date_time_invalid),
                false
            )

            "LimitWholeTime" -> showToast(
                requireActivity(),
                getString(R.string.limit_whole_time),
                false
            )

            "OverLapTrip" -> showToast(
                requireActivity(),
                getString(R.string.over_lap_trip),
                false
            )

            "LimitPerDay" -> showToast(
                requireActivity(),
                getString(R.string.limit_per_day),
                false
            )

            "CarTypeInvalid" -> showToast(
                requireActivity(),
                getString(R.string.car_type_invalid),
                false
            )

            "NotEnoughBalanceForRequiredSeats" -> showToast(
                requireActivity(),
                getString(R.string.not_enough_balance_for_required_seats),
                false
            )
        }
    }

    private fun submitOffer() {
        val request = route!!
        // A missing routeId is sent as "" and a missing routeNumber as 0.
        val routeId = request.routeId ?: ""
        val routeNumber = request.routeNumber ?: 0
        val calendarView = requireView().findViewById<SingleRowCalendar>(R.id.calendar_date)
        // Takes the first selected date; the button is only enabled while selectedDates is
        // non-empty.
        val dateCondition = DateUtils.formatKey(calendarView.selectedDates[0])
        // The price is trimmed just before sending.
        val offer = offerPrice ?: ""
        viewModel!!.submitOfferRequest(
            routeId,
            routeNumber,
            dateCondition,
            offer.trim()
        )
    }

    private fun onErrorCode(code: String?) {
        showErrorByCode(code)
    }

    private fun onOfferResultReceived(response: OfferResponse) {
        handleOfferResult(response)
    }

    private fun onRouteLoaded(route: RouteDetails?) {
        // A null route is ignored, so the screen keeps its previous state.
        if (route == null) return
        bindRoute(route)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 1 with an Intent is applied.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (data != null) {
                // Expects a Date under "selectedDate"; the cast fails otherwise.
                val date = data.getSerializableExtra("selectedDate") as Date
                val c = Calendar.getInstance()
                c.time = date
                val now = Calendar.getInstance()
                // Converts the picked date to a strip index, which starts today. Example: today is
                // day 360 of a 365-day year and the pick is day 5 of next year, so 5 - 360 + 365 =
                // 10. Only the length of one year is added, however far ahead the pick lies.
                val toMove = c[Calendar.DAY_OF_YEAR] - now[Calendar.DAY_OF_YEAR] +
                    (if (c[Calendar.YEAR] > now[Calendar.YEAR]) now.getActualMaximum(Calendar.DAY_OF_YEAR) else 0)
                val calendarView = requireView().findViewById<SingleRowCalendar>(R.id.calendar_date)
                // The old item is deselected first so that only the returned date stays selected.
                calendarView.deselect(selectedPosition)
                calendarView.setItemsSelected(
                    listOf(toMove),
                    true
                )
                calendarView.scrollToPosition(toMove)
                selectedPosition = toMove
            }
        }
    }

    private fun setupCalendar(route: RouteDetails) {
        // Resets the shared calendar to now, because createDateList builds the strip from its
        // current time.
        calendar.time = Date()
        val N = calendar[Calendar.MONTH]
        val D = calendar[Calendar.DAY_OF_MONTH]
        // dayOfWeek starts as today's value before any selection.
        dayOfWeek = calendar[Calendar.DAY_OF_WEEK]
        val calendarItemManager: CalendarItemFactory = CalendarItemBinder(route)
        val calendarChangesObserver: CalendarChangesListener = object : CalendarChangesListener {
            override fun onDateSelected(isSelected: Boolean, position: Int, date: Date) {
                // The price is cleared and the button re-evaluated first, so a deselection also
                // disables the button.
                offerPrice = ""
                updateOfferButton()
                if (!isSelected) {
                    selectedDate = null
                    return
                }
                selectedDate = date
                requireView().findViewById<TextView>(R.id.tvMonth).text =
                    CalendarDateFormat.formatMonth(date)
                requireView().findViewById<TextView>(R.id.tvYear).text =
                    CalendarDateFormat.formatYear(date)
                // The formatted key must match the keys of route.departure for the day's data to
                // be found.
                val day = DateUtils.formatKey(date)
                val daySchedule = route.departure?.get(day)
                val c1 = Calendar.getInstance()
                c1.time = date
                // dayOfWeek must be updated before showTimesForDay, which reads it to pick a
                // schedule.
                dayOfWeek = c1[Calendar.DAY_OF_WEEK]
                showTimesForDay(route, daySchedule)
                selectedPosition = position
                super.onDateSelected(isSelected, position, date)
            }

            override fun onWeekChanged(
                weekNumber: String,
                monthNumber: String,
                monthName: String,
                year: String,
                date: Date
            ) {
                // Month and year labels follow the date of the week now shown.
                super.onWeekChanged(weekNumber, monthNumber, monthName, year, date)
                requireView().findViewById<TextView>(R.id.tvMonth).text =
                    CalendarDateFormat.formatMonth(date)
                requireView().findViewById<TextView>(R.id.tvYear).text =
                    CalendarDateFormat.formatYear(date)
            }

            override fun onRefresh() {
                super.onRefresh()
            }

            override fun onPageChanged(PageSize: Int, TotalNoOfPage: Int) {
                super.onPageChanged(PageSize, TotalNoOfPage)
            }
        }
        // Every date in the strip can be selected.
        val calendarSelectionManager: CalendarSelectionManager = AllDatesSelectionManager()
        val calendarView = requireView().findViewById<SingleRowCalendar>(R.id.calendar_date)
        val size = calendarView.width
        calendarView.setViewSize(size)
        calendarView.setCalendarViewManager(calendarItemManager)
        calendarView.setCalendarChangesObserver(calendarChangesObserver)
        calendarView.setCalendarSelectionManager(calendarSelectionManager)
        // Dates and managers are set before init.
        calendarView.setDates(createDateList())
        calendarView.init()
        // The first strip entry, today, starts selected, matching selectedPosition 0.
        calendarView.setItemsSelected(listOf(0), true)
        selectedPosition = 0
    }

    /**
     * Adds the pivot date and then getDaysCount further days, so a count of 30 gives 31 dates
     * starting today. Each step advances the shared calendar field in place.
     */
    private fun fillDates(calendarItem: MutableList<Date>): List<Date> {
        val pivotCalendar = calendar.time
        calendarItem.add(pivotCalendar)
        for (index in 0 until viewModel!!.getDaysCount()) {
            calendar.add(Calendar.DATE, 1)
            val date = calendar.time
            calendarItem.add(date)
        }
        return calendarItem
    }

    private fun createDateList(): MutableList<Date> {
        val currentMonth = calendar[Calendar.MONTH]
        val currentDate = calendar[Calendar.DATE]
        val calendarItem: MutableList<Date> = ArrayList()
        // The list is filled in place, so the returned list is the one fillDates populated.
        fillDates(calendarItem)
        return calendarItem
    }

    private fun showTimesForDay(route: RouteDetails, daySchedule: HashMap<Any, Any>?) {
        // Uses the same routeNumber rule as bindRoute; a null setting or null schedules leaves the
        // hours grid unchanged.
        val setting = if (route.routeNumber != 1) route.routeTwoSetting else route.routeOneSetting
        if (setting == null) return
        val list = setting.schedules ?: return
        for (schedule in list) {
            // Calendar.DAY_OF_WEEK starts at 1, schedule days at 0
            val day = dayOfWeek - 1
            // For example, a Tuesday has DAY_OF_WEEK 3, so it matches a schedule with dayOfWeek 2.
            if (day == schedule.dayOfWeek) {
                updateTimes(schedule.times, daySchedule)
                break
            }
            // Each schedule checked before the match rebuilds the grid with an empty list; if none
            // match, the grid ends empty and tvNoTrip shows. An empty schedule list updates
            // nothing.
            updateTimes(emptyList(), daySchedule)
        }
    }

    private fun updateTimes(times: List<ScheduleTime>?, daySchedule: HashMap<Any, Any>?) {
        // times must be non-null here, since setupHours receives it force-unwrapped.
        this.times = times
        // This notifies the previous adapter, which setupHours then replaces.
        hoursAdapter?.notifyDataSetChanged()
        setupHours(this.times!!, daySchedule)
    }

    private fun setupHours(times: List<ScheduleTime>, daySchedule: HashMap<Any, Any>?) {
        // Three columns; a new layout manager and adapter are built on every call.
        val layoutManager = GridLayoutManager(context, 3)
        val itemDecoration = DividerDecoration2(activity, 0)
        itemDecoration.setDrawable(
            getDrawableRes(
                requireActivity(),
                R.drawable.line_divider_12
            )!!
        )
        val minimumPrice: Double = viewModel!!.getMinimumPrice()
        val isUseLimits: Boolean = viewModel!!.isLimitsEnabled()
        // The trailing lambda stores the chosen price and re-evaluates the offer button.
        hoursAdapter = HoursAdapter(
            minimumPrice,
            daySchedule,
            times,
            isUseLimits,
            timezone,
            selectedDate
        ) { price: String ->
            offerPrice = price
            updateOfferButton()
        }
        requireView().findViewById<RecyclerView>(R.id.rvHours).adapter = hoursAdapter
        requireView().findViewById<RecyclerView>(R.id.rvHours).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rvHours).addItemDecoration(itemDecoration)
        // On every layout pass of the hours list, onGlobalLayout calls clearDialogs.
        requireView().findViewById<RecyclerView>(R.id.rvHours).viewTreeObserver
            .addOnGlobalLayoutListener { onGlobalLayout() }
        // An empty time list shows the no-trip label; otherwise it is hidden.
        if (times.isEmpty()) {
            showView(requireView().findViewById<TextView>(R.id.tvNoTrip))
        } else {
            hideView(requireView().findViewById<TextView>(R.id.tvNoTrip))
        }
    }

    private fun onGlobalLayout() {
        clearDialogs()
    }

    private fun updateOfferButton() {
        val calendarView = requireView().findViewById<SingleRowCalendar>(R.id.calendar_date)
        var enable = false
        val selectedDates = calendarView.selectedDates
        // Both a selected date and a non-empty price are needed to enable the button.
        if (selectedDates.isNotEmpty() && !offerPrice.isNullOrEmpty()) {
            enable = true
        }
        requireView().findViewById<Button>(R.id.btnOffer).isEnabled = enable
    }

    /**
     * Picks a selected or plain item layout and binds day number and name. It also shows a dot
     * when the day's departure map has a positive total of Double values.
     */
    class CalendarItemBinder(private val route: RouteDetails) : CalendarItemFactory {
        override fun getItemLayoutId(position: Int, date: Date, isSelected: Boolean): Int =
            if (isSelected) R.layout.selected_calendar_item else R.layout.calendar_item

        override fun bindItem(
            calendarItemHolder: CalendarAdapter.CalendarItemHolder,
            date: Date,
            position: Int,
            isSelected: Boolean
        ) {
            calendarItemHolder.itemView.findViewById<TextView>(R.id.tv_date_calendar_item).text =
                CalendarDateFormat.formatDayNumber(date)
            calendarItemHolder.itemView.findViewById<TextView>(R.id.tv_day_calendar_item).text =
                CalendarDateFormat.formatDayName(date)
            val day = DateUtils.formatKey(date)
            // The dot is hidden first because item holders are reused and may still show it from
            // an earlier date.
            hideView(calendarItemHolder.itemView.findViewById<ImageView>(R.id.dot))
            if (route.departure?.keys?.isNotEmpty() == true && route.departure!![day]?.isNotEmpty() == true) {
                // Values that are not Double count as 0, so {a=2.0, b="x"} sums to 2.0 and shows
                // the dot.
                val totalSeats = route.departure!![day]!!.values.sumOf {
                    if (it is Double) it else 0.0
                }
                if (totalSeats > 0) {
                    showView(calendarItemHolder.itemView.findViewById<ImageView>(R.id.dot))
                }
            }
        }
    }

    /**
     * Allows every strip position to be selected, whatever its date.
     */
    class AllDatesSelectionManager : CalendarSelectionManager {
        override fun isDateSelectable(position: Int, date: Date): Boolean {
            return true
        }
    }
}
