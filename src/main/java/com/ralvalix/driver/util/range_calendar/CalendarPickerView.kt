/*
 * init lists one midnight per day from min to max and returns a FluentInitializer for the mode and
 * preset dates. Every change redraws all rows. selected holds the dates as given, and
 * getSelectedDates maps them onto the day list.
 */
package com.ralvalix.driver.util.range_calendar

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckedTextView
import android.widget.LinearLayout
import java.text.DateFormat
import java.util.Calendar
import java.util.Date

// The filter's pickup-date picker: one row per day from the first to the last day; a single day or a range of days is selected
class CalendarPickerView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    enum class SelectionMode { SINGLE, RANGE }

    interface OnDateSelectedListener {
        fun onDateSelected(date: Date)
        fun onDateUnselected(date: Date)
    }

    private var mode = SelectionMode.SINGLE
    private val days = ArrayList<Date>()
    private val selected = ArrayList<Date>()
    private var listener: OnDateSelectedListener? = null

    init { orientation = VERTICAL }

    fun setOnDateSelectedListener(listener: OnDateSelectedListener) { this.listener = listener }

    /**
     * In RANGE with two picks, every day between them counts, in either order: picks of Mar 5 and
     * Mar 2 give Mar 2 to Mar 5. Otherwise only the days matching a pick count.
     */
    fun getSelectedDates(): List<Date> = days.filter { d -> selected.size == 2 && d >= dayOf(selected.min()) && d <= dayOf(selected.max()) || selected.any { dayOf(it) == d } }

    fun init(min: Date, max: Date): FluentInitializer {
        days.clear(); selected.clear()
        val c = Calendar.getInstance().apply { time = dayOf(min) }
        // With min at 10:00 on Mar 1 and max at 09:00 on Mar 3, the loop adds midnight of Mar 1, 2
        // and 3. A max before min's midnight gives no rows.
        while (!c.time.after(max)) { days.add(c.time); c.add(Calendar.DAY_OF_MONTH, 1) }
        render()
        return FluentInitializer()
    }

    inner class FluentInitializer {
        /**
         * Call this before withSelectedDates, which uses the mode to keep one or two dates.
         */
        fun inMode(mode: SelectionMode) = apply { this@CalendarPickerView.mode = mode }
        fun withSelectedDate(date: Date) = withSelectedDates(listOf(date))
        fun withSelectedDates(dates: Collection<Date>) = apply { selected.clear(); selected.addAll(dates.take(if (mode == SelectionMode.RANGE) 2 else 1)); render() }
    }

    fun selectDate(date: Date) {
        // A pick starts a new selection in SINGLE mode or when zero or two dates are held, and the
        // listener hears about each dropped date. In RANGE with one date held, the pick becomes
        // the range's other end. For example, tapping Mar 5 then Mar 2 selects Mar 2 to Mar 5, and
        // a third tap starts again from that day.
        if (mode == SelectionMode.SINGLE || selected.size != 1) {
            selected.toList().forEach { listener?.onDateUnselected(it) }
            selected.clear()
        }
        selected.add(date)
        render()
        listener?.onDateSelected(date)
    }

    private fun dayOf(date: Date): Date = Calendar.getInstance().apply {
        time = date; set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.time

    private fun render() {
        removeAllViews()
        val chosen = getSelectedDates()
        days.forEach { day ->
            addView(CheckedTextView(context).apply {
                text = DateFormat.getDateInstance(DateFormat.MEDIUM).format(day)
                isChecked = day in chosen
                setOnClickListener { selectDate(day) }
            })
        }
    }
}
