// Stand-in for the vendored single-row calendar widget (com.mivitra.lib.ui.single_row_calendar, served by no
// registry): a horizontal list of dates, items drawn by a CalendarItemFactory, tap to select, observer told of changes.
package com.mivitra.lib.ui.single_row_calendar.calendar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

interface CalendarItemFactory {
    fun getItemLayoutId(position: Int, date: Date, isSelected: Boolean): Int
    fun bindItem(calendarItemHolder: CalendarAdapter.CalendarItemHolder, date: Date, position: Int, isSelected: Boolean)
}

interface CalendarChangesListener {
    fun onDateSelected(isSelected: Boolean, position: Int, date: Date) {}
    fun onWeekChanged(weekNumber: String, monthNumber: String, monthName: String, year: String, date: Date) {}
    fun onRefresh() {}
    fun onPageChanged(PageSize: Int, TotalNoOfPage: Int) {}
}

interface CalendarSelectionManager {
    fun isDateSelectable(position: Int, date: Date): Boolean
}

class CalendarAdapter(private val calendar: SingleRowCalendar) : RecyclerView.Adapter<CalendarAdapter.CalendarItemHolder>() {
    class CalendarItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun getItemDetails() = object : ItemDetailsLookup.ItemDetails<Long>() {
            override fun getPosition() = bindingAdapterPosition
            override fun getSelectionKey() = bindingAdapterPosition.toLong()
        }
    }

    override fun getItemCount(): Int = calendar.dates.size

    override fun getItemViewType(position: Int): Int =
        calendar.itemFactory!!.getItemLayoutId(position, calendar.dates[position], position in calendar.selected)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarItemHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        if (calendar.viewSize > 0) view.layoutParams.width = calendar.viewSize / 7
        return CalendarItemHolder(view)
    }

    override fun onBindViewHolder(holder: CalendarItemHolder, position: Int) {
        calendar.itemFactory!!.bindItem(holder, calendar.dates[position], position, position in calendar.selected)
        holder.itemView.setOnClickListener { calendar.onItemTapped(holder.bindingAdapterPosition) }
    }
}

class SingleRowCalendar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    internal val dates = ArrayList<Date>()
    internal val selected = sortedSetOf<Int>()
    internal var viewSize = 0
    internal var itemFactory: CalendarItemFactory? = null
    private var observer: CalendarChangesListener? = null
    private var selectionManager: CalendarSelectionManager? = null
    private var shownWeek: String? = null

    val selectedDates: List<Date> get() = selected.map { dates[it] }

    fun setViewSize(size: Int) { viewSize = size }
    fun setCalendarViewManager(factory: CalendarItemFactory) { itemFactory = factory }
    fun setCalendarChangesObserver(listener: CalendarChangesListener) { observer = listener }
    fun setCalendarSelectionManager(manager: CalendarSelectionManager) { selectionManager = manager }
    fun setDates(list: List<Date>) { dates.clear(); dates.addAll(list); selected.clear() }

    fun init() {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = CalendarAdapter(this)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                reportWeek((layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
            }
        })
        reportWeek(0)
    }

    fun setItemsSelected(positions: List<Int>, isSelected: Boolean) = positions.forEach { setSelected(it, isSelected) }

    fun deselect(position: Int) = setSelected(position, false)

    internal fun onItemTapped(position: Int) {
        if (position == NO_POSITION) return
        if (position in selected) return deselect(position)
        selected.toList().forEach { deselect(it) }
        setSelected(position, true)
    }

    private fun setSelected(position: Int, isSelected: Boolean) {
        if (position !in dates.indices || (position in selected) == isSelected) return
        if (isSelected && selectionManager?.isDateSelectable(position, dates[position]) == false) return
        if (isSelected) selected.add(position) else selected.remove(position)
        adapter?.notifyItemChanged(position)
        observer?.onDateSelected(isSelected, position, dates[position])
    }

    private fun reportWeek(position: Int) {
        if (position !in dates.indices) return
        val date = dates[position]
        val c = Calendar.getInstance().apply { time = date }
        val week = "${c[Calendar.YEAR]}-${c[Calendar.WEEK_OF_YEAR]}"
        if (week == shownWeek) return
        shownWeek = week
        observer?.onWeekChanged(c[Calendar.WEEK_OF_YEAR].toString(), (c[Calendar.MONTH] + 1).toString(),
            SimpleDateFormat("MMMM", Locale.getDefault()).format(date), c[Calendar.YEAR].toString(), date)
    }
}
