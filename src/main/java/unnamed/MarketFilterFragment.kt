/*
 * Lets a driver pick a marketplace filter made of a date range, operation zones and service types.
 * It returns the filter to the calling activity as a "newFilterModel" extra with RESULT_OK, or
 * cancels with RESULT_CANCELED. onViewCreated loads zones and dates from the injected
 * FilterModel's current setting, builds one checkbox chip per enabled service, sets up the range
 * calendar and draws the selected zones as chips. The zones and selectedDates lists are shared
 * state: the zone adapter, the chip click handlers and the calendar listener write into them, and
 * the apply paths copy them into FilterModel2. The store's mode decides the layout: mode 1 shows
 * the zone section with Reset, and any other mode shows the custom date section with Save.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralvalix.driver.util.range_calendar.CalendarPickerView
import com.ydrive.driver.R
import kotlinx.android.synthetic.main.market_filter_frag.*
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import java.util.Date
import javax.inject.Inject

class MarketFilterFragment @Inject constructor() : BaseFragment<DriverMainViewModel>() {
    /**
     * Injected store whose currentSetting and mode drive the screen; onBackPressed and
     * onCreateOptionsMenu force-unwrap it, so it must be injected before the menu is built.
     */
    @JvmField
    @Inject
    var filterStore: FilterModel? = null

    /**
     * Set once in onViewCreated from the view model. Parcel needs both enabled and available,
     * while food and mart need only enabled here; their availability is checked later, when the
     * chips are built.
     */
    private var hasParcel = false
    private var hasFood = false
    private var hasMart = false

    /**
     * Filled from the stored setting or defaulted by setupDatePicker, then changed in place by the
     * calendar listener.
     */
    private var selectedDates = arrayListOf<Date>()


    /**
     * The same list instance is handed to ZoneAdapter, so isCurrentZone flags written by the
     * adapter callback, the menu actions and the chip handlers are all seen by renderZoneChips and
     * the apply paths.
     */
    private var zones = arrayListOf<MarketplaceSetting.ZoneItem>()
    private var serviceTags = arrayListOf<Pair<String, String>>()
    /**
     * These stay null until onCreateOptionsMenu runs, hence the safe calls wherever their
     * visibility is toggled.
     */
    private var menuSave: MenuItem? = null
    private var menuReset: MenuItem? = null
    private var menuAll: MenuItem? = null
    private var menuClear: MenuItem? = null
    /**
     * Assigned only in setupZoneList, so it is uninitialised until the zone list has been opened
     * once.
     */
    private lateinit var adapterZones: ZoneAdapter


    override fun onDestroyView() {
        super.onDestroyView()
    }

    @SuppressLint("InflateParams")
    fun renderServiceTags() {
        // Inflates one tag_item per serviceTags entry, with the label as its text and the service
        // key as the view tag, so collectServices can later find each chip by key.
        chipTagServices.removeAllViews()
        serviceTags.forEach {
            val view = layoutInflater.inflate(R.layout.tag_item, null, false) as ConstraintLayout
            view.findViewById<TextView>(R.id.tvName).text = it.first
            view.tag = it.second
            chipTagServices.addView(view)
        }
        // Restores saved check states by matching the i-th saved service to the i-th chip, looked
        // up by the saved item's text as tag. Any exception thrown while matching is caught, and
        // the chips not yet reached keep their inflated state.
        try {
            val setting = filterStore?.currentSetting ?: return
            val array = setting?.arrayServices ?: return
            array.forEachIndexed { index, item ->
                val view = chipTagServices.getChildAt(index).findViewWithTag<ConstraintLayout>(item.text)
                view.findViewById<CheckBox>(R.id.tvName).isChecked = item.enable == true
            }
        }catch (e:Exception){

        }
    }


    // true when no zone is left unselected
    private fun isNoZoneSelected(): Boolean {
        // Returns false at the first zone whose flag is false, so the result is true only when
        // every zone is selected, and also for an empty list; for example, three zones with one
        // cleared give false.
        zones.forEach {
            if (it.isCurrentZone == false) {
                return false
            }
        }
        return true
    }

    private fun selectAllZones() {
        zones.forEach {
            it.isCurrentZone = true
        }
        // With every zone selected, only Clear is offered.
        adapterZones.notifyDataSetChanged()
        menuAll?.isVisible = false
        menuClear?.isVisible = true
    }

    private fun clearZoneSelection() {
        zones.forEach {
            it.isCurrentZone = false
        }
        // With nothing selected, only All is offered.
        adapterZones.notifyDataSetChanged()
        menuAll?.isVisible = true
        menuClear?.isVisible = false
    }

    private fun resetZones() {
        // Replaces zones and selectedDates with those from the store's current setting before
        // marking every zone selected; the Boolean result is not used here.
        loadFilterModel()
        zones.forEach {
            it.isCurrentZone = true
        }
        // Reset can run from the summary view before setupZoneList has ever created the adapter.
        if (::adapterZones.isInitialized) {
            adapterZones.notifyDataSetChanged()
        }
        renderZoneChips()
        checkServiceChips()
    }


    private fun applyFilter() {
        // Used by the Save menu item. Unlike btnApply, it does not save selections to the view
        // model or reject an empty service selection. It attaches services only when parcel, mart
        // or food is enabled, so with transport alone no service list is sent.
        val model = FilterModel2()
        model.arrayDate = selectedDates
        model.zones = zones
        if (hasParcel || hasMart || hasFood) {
            model.arrayServices = collectServices()
        }
        val intent = Intent()
        intent.putExtra("newFilterModel", model)
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }


    private fun loadFilterModel(): Boolean {
        // Returns true when the store has no current setting, which onViewCreated treats as a
        // reason to finish the activity. Otherwise it adopts the zones and dates of the value
        // returned by DeviceUtils.deepCopy.
        val setting = DeviceUtils.deepCopy(filterStore?.currentSetting)
        if (setting == null) {
            return true
        } else {
            zones = setting.zones
            selectedDates = setting.arrayDate
            return false
        }
    }

    private fun checkServiceChips() {
        // Walks the chips by position and checks each CheckBox, marking every service active.
        serviceTags.forEachIndexed { index, _ ->
            val view = chipTagServices.getChildAt(index)
            val checkbox = view.findViewById<CheckBox>(R.id.tvName)
            checkbox.isChecked = true
        }

    }

    fun setupZoneList() {
        // Each call builds a new layout manager and ZoneAdapter. The adapter callback writes the
        // tapped zone's flag into zones, then shows Clear when all zones are selected and All
        // otherwise.
        lvZones.show()
        lvZones?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = ZoneAdapter(zones) { pos, check ->
                zones.get(pos).isCurrentZone = check
                if (isNoZoneSelected()) {
                    menuAll?.isVisible = false
                    menuClear?.isVisible = true
                } else {
                    menuAll?.isVisible = true
                    menuClear?.isVisible = false
                }

            }
            adapterZones = it.adapter as ZoneAdapter
        }
    }

    private fun openZonePicker() {
        // Switches from the summary view to the zone list, hiding Save and Reset so that only
        // Clear is offered at first.
        setupZoneList()
        setToolbarTitle(getString(R.string.operation_zone))
        menuAll?.isVisible = false
        menuReset?.isVisible = false
        menuClear?.isVisible = true
        menuSave?.isVisible = false
        viewListZone.show()
        viewZone.hide()
    }

    override fun onBackPressed(): Boolean {
        // Outside mode 1, back always cancels. In mode 1, back from the zone list returns to the
        // summary with refreshed chips only when at least one zone is selected; otherwise it shows
        // a warning and stays. Back from the summary cancels. The method returns true in every
        // case.
        if (filterStore!!.mode == null || filterStore!!.mode != 1) {
            activity?.setResult(Activity.RESULT_CANCELED, Intent())
            activity?.finish()
        } else {
            if (viewListZone.isShown) {
                let {
                    if (getSelectedZones().size > 0) {
                        setToolbarTitle(getString(R.string.marketplace_filter_title))
                        menuAll?.isVisible = false
                        menuClear?.isVisible = false
                        menuReset?.isVisible = true
                        menuSave?.isVisible = false
                        renderZoneChips()
                        viewListZone.hide()
                        viewZone.show()
                    } else {
                        activity?.showToastFromResource(R.string.warning_select_zone, false)
                    }
                }
            } else {
                activity?.setResult(Activity.RESULT_CANCELED, Intent())
                activity?.finish()
            }

        }
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.action_save_filter_all, menu)
        menuSave = menu.findItem(R.id.actionSave)
        menuReset = menu.findItem(R.id.actionReset)
        menuAll = menu.findItem(R.id.actionAll)
        menuClear = menu.findItem(R.id.actionClear)
        // The mode decides which section is visible, so the views are toggled here, alongside the
        // menu items they pair with.
        if (filterStore!!.mode == null || filterStore!!.mode != 1) {
            menuSave?.isVisible = true
            viewZone.hide()
            viewCustomDate.show()
        } else {
            viewZone.show()
            viewCustomDate.hide()
            menuReset?.isVisible = true
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    @SuppressLint("MissingSuperCall")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Reset, Save, All and Clear are consumed here. Every other item, including the toolbar's
        // up action, goes to onBackPressed and is then still passed to super.
        when (item.itemId) {
            R.id.actionReset -> {
                resetZones()
                return true
            }

            R.id.actionSave -> {
                applyFilter()
                return true
            }
            R.id.actionAll -> {
                selectAllZones()
                return true
            }

            R.id.actionClear -> {
                clearZoneSelection()
                return true
            }


            else -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override val layoutId: Int get() {
        return R.layout.market_filter_frag
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        // Read first because collectServices, applyFilter and the chip building below all depend
        // on these flags.
        hasParcel = getViewModel()!!.isParcelEnabled() && getViewModel()!!.isParcelAvailable()
        hasFood = getViewModel()!!.isFoodEnabled()
        hasMart = getViewModel()!!.isMartEnabled()

        // Finishing here means none of the views below are set up.
        if (loadFilterModel()) {
            activity?.finish()
            return
        }



        // Each service gets a chip labelled with the view model's name for its key, falling back
        // to a string resource. The parcel chip is tagged "parcel" although its name is looked up
        // under "delivery". Food and mart chips also need their availability check to pass.
        if (getViewModel()!!.isTransportEnabled()) {
            val nameForKey = getViewModel()!!.getNameForKey("transport")
            if (nameForKey != null) {
                serviceTags.add(Pair(nameForKey, "transport"))
            } else {
                serviceTags.add(Pair(getString(R.string.book_city), "transport"))
            }

        }
        if (hasParcel) {
            val nameForKey = getViewModel()!!.getNameForKey("delivery")
            if (nameForKey != null) {
                serviceTags.add(Pair(nameForKey, "parcel"))
            } else {
                serviceTags.add(Pair(getString(R.string.book_parcel), "parcel"))
            }

        }

        if (hasFood) {
            if (getViewModel()!!.isFoodAvailable()) {
                val nameForKey = getViewModel()!!.getNameForKey("food")
                if (nameForKey != null) {
                    serviceTags.add(Pair(nameForKey, "food"))
                } else {
                    serviceTags.add(Pair(getString(R.string.book_food), "food"))
                }
            }
        }

        if (hasMart) {
            if (getViewModel()!!.isMartAvailable()) {
                val nameForKey = getViewModel()!!.getNameForKey("mart")
                if (nameForKey != null) {
                    serviceTags.add(Pair(nameForKey, "mart"))
                } else {
                    serviceTags.add(Pair(getString(R.string.book_mart), "mart"))
                }
            }
        }

        // The services section is shown only when at least one chip exists.
        if (serviceTags.isNotEmpty()) {
            viewServices.show()
            renderServiceTags()
        }

        setupDatePicker()
        renderZoneChips()
        // Persists the selected zone ids and the full services list to the view model, then
        // returns the filter. If no service is checked, for example with transport and parcel both
        // unchecked, the active list is empty, a toast is shown and the screen stays open.
        btnApply.setOnClick {
            val model = FilterModel2()
            model.zones = zones
            model.arrayDate = selectedDates
            getViewModel()!!.saveSelectedZoneIds(zones.filter { it.isCurrentZone == true }.map { it._id })
            val allServices = collectServices()
            val activeServices = allServices.filter { it.enable == true }
            if (activeServices.isNotEmpty()) {
                model.arrayServices = allServices
                getViewModel()!!.saveSelectedServices(allServices)
            } else {
                activity?.showToastFromResource(R.string.service_empty, true)
                return@setOnClick
            }
            val intent = Intent()
            intent.putExtra("newFilterModel", model)
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
        }
    }

    private fun collectServices(): ArrayList<ServiceItem> {
        // Builds one ServiceItem per enabled service in the fixed order transport, parcel, food,
        // mart. Each item's enable flag comes from the CheckBox in the chip found by tag key, and
        // unchecked services are kept with false rather than dropped.
        val services = arrayListOf<ServiceItem>()
        if (getViewModel()!!.isTransportEnabled()) {
            val taxi = chipTagServices.findViewWithTag<ConstraintLayout>("transport")
            val tvName = taxi.findViewById<CheckBox>(R.id.tvName)
            if (tvName.isChecked) {
                services.add(ServiceItem("transport", true))
            } else {
                services.add(ServiceItem("transport", false))
            }
        }
        if (hasParcel) {
            val parcel = chipTagServices.findViewWithTag<ConstraintLayout>("parcel")
            val tvName = parcel.findViewById<CheckBox>(R.id.tvName)
            if (tvName.isChecked) {
                services.add(ServiceItem("parcel", true))
            } else {
                services.add(ServiceItem("parcel", false))
            }
        }

        if (hasFood) {
            val food = chipTagServices.findViewWithTag<ConstraintLayout>("food")
            val tvName = food.findViewById<CheckBox>(R.id.tvName)
            if (tvName.isChecked) {
                services.add(ServiceItem("food", true))
            } else {
                services.add(ServiceItem("food", false))
            }
        }

        if (hasMart) {
            val mart = chipTagServices.findViewWithTag<ConstraintLayout>("mart")
            val tvName = mart.findViewById<CheckBox>(R.id.tvName)
            if (tvName.isChecked) {
                services.add(ServiceItem("mart", true))
            } else {
                services.add(ServiceItem("mart", false))
            }
        }
        return services
    }

    private fun getSelectedZones(): ArrayList<MarketplaceSetting.ZoneItem> {
        // Keeps zones whose flag is exactly true, so a null flag counts as unselected.
        val list = arrayListOf<MarketplaceSetting.ZoneItem>()
        zones.forEach {
            if (it.isCurrentZone == true) {
                list.add(it)
            }
        }
        return list
    }

    private fun setupDatePicker() {
        // The selectable window runs from now to six days ahead in UTC; nextYear and lastYear hold
        // those two ends.
        val nextYear = DateTime.now(DateTimeZone.UTC).toDate()
        val lastYear = DateTime.now(DateTimeZone.UTC).plusDays(6).toDate()
        val internal_calendar = pickerDate.init(nextYear, lastYear)
        internal_calendar.inMode(CalendarPickerView.SelectionMode.RANGE)
        // With no stored dates, the whole seven-day window is preselected and written into
        // selectedDates. A single stored date selects one day, and any other count is passed as a
        // list.
        if (selectedDates.isEmpty()) {
            val dates = arrayListOf<Date>()
            dates.add(DateTime.now(DateTimeZone.UTC).toDate())
            dates.add(DateTime.now(DateTimeZone.UTC).plusDays(6).toDate())
            internal_calendar.withSelectedDates(dates)
            selectedDates.addAll(dates)
        } else {
            when (selectedDates.size) {
                1 -> {
                    internal_calendar.withSelectedDate(selectedDates[0])
                }

                2 -> {
                    internal_calendar.withSelectedDates(selectedDates)
                }

                else -> {
                    internal_calendar.withSelectedDates(selectedDates)
                }
            }
        }
        // Each selection appends its date, while an unselect empties the list, so selectedDates
        // holds only the dates picked since the last unselect.
        pickerDate.setOnDateSelectedListener(object : CalendarPickerView.OnDateSelectedListener {
            override fun onDateSelected(date: Date) {
                selectedDates.add(date)
            }
            override fun onDateUnselected(date: Date) {
                selectedDates.clear()
            }
        })
    }

    @SuppressLint("InflateParams")
    private fun renderZoneChips() {
        // Child 0 is always the change button that opens the zone picker, and zone chips follow
        // from index 1.
        chipTag.removeAllViews()
        val selectedZones = zones.filter { it.isCurrentZone == true }
        val changeView = layoutInflater.inflate(R.layout.button_change, null, false) as LinearLayout
        val tvChange = changeView.findViewById<TextView>(R.id.tvChangeZone)
        tvChange.setOnClick {
            openZonePicker()
        }
        chipTag.addView(changeView)
        selectedZones.forEach {
            val view = layoutInflater.inflate(R.layout.zone_selected_item, null, false) as ConstraintLayout
            val tvZone = view.findViewById<TextView>(R.id.tvZone)
            val imvClose = view?.findViewById<ImageView>(R.id.imvClose)
            tvZone.text = it?.zoneName
            tvZone.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
            // A chip is removed only while more than one zone is selected, so at least one zone
            // remains. For example, with two selected, tapping one leaves one, and the close icon
            // of child 1 (the remaining chip) is hidden.
            view.setOnClick(fun(_: View) {
                if (getSelectedZones().size > 1) {
                    it.isCurrentZone = false
                    chipTag.removeView(view)
                    if (getSelectedZones().size == 1) {
                        chipTag.getChildAt(1).findViewById<ImageView>(R.id.imvClose).hide()
                    } else {
                        imvClose?.show()
                    }
                }
            })
            // A lone selected zone is drawn without its close icon, so it cannot be removed.
            if (getSelectedZones().size == 1) {
                imvClose?.hide()
            } else {
                imvClose?.show()
            }
            chipTag.addView(view)
        }
    }
}
