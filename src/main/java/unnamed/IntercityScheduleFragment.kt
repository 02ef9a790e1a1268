/*
 * Shows a paged list of intercity routes and marks the routes that appear, flagged as checked, in
 * a separately loaded intercity list. One `routes` list is shared by the adapter, the scroll
 * listener and both load callbacks, and is always changed in place. Page loads from `getList`
 * either replace the list or append to it, depending on `loadMore`. Each full replace triggers
 * `loadIntercityList`, whose result comes back through `handleIntercityList` and sets `check` on
 * matching routes. A five-minute timer repeats that reload between `onResume` and `onPause`, and
 * the Request and Schedule tabs decide which screen a tapped route opens.
 */
package unnamed

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralvalix.driver.ui.schedule.ScheduleActivity
import com.ralvalix.driver.ui.preferred.PreferredActivity
import com.ralvalix.driver.ui.request_trip.ListRequestsTripActivity
import android.content.Intent
import android.widget.RadioGroup
import android.widget.ImageView
import android.widget.TextView
import com.ydrive.driver.R
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class IntercityScheduleFragment @Inject constructor() :
    BaseFragment<DriverMainViewModel>() {
    /**
     * Assigned in `setupRecycler`; the LiveData callbacks that use it are only delivered once the
     * fragment is started, which is after `onViewCreated` has built it.
     */
    private lateinit var adapter: ScheduleAdapter
    private var refresh = false
    /**
     * Read and set by `RouteScrollListener`; while true, `getList` appends results instead of
     * replacing the list, and further scroll-triggered loads are blocked.
     */
    internal var loadMore = false
    private var timeCheck: Disposable? = null
    /**
     * The last page requested: the scroll listener increments it, and swipe-to-refresh resets it
     * to 1.
     */
    internal var pageInit = 1
    /**
     * Guards `init`, so a recreated view reuses the routes already held in this instance instead
     * of fetching them again.
     */
    private var isInitial = true
    /**
     * The same instance is handed to the adapter and the scroll listener, so it is cleared and
     * refilled rather than reassigned.
     */
    private var routes = ArrayList<RouteModel>()


    override val layoutId: Int get() {
        return R.layout.intercity_schedule_frag
    }

    /**
     * A null response or null notifications list changes nothing; otherwise the has-checked flag
     * tracks whether any notification has `check == true`.
     */
    private fun handleIntercityList(resp: ScheduleResponse?) {
        resp?.run {
            val listRoutes = notifications?.filter {
                it.check == true
            }
            listRoutes?.run {
                if(isNotEmpty()){
                    presenter!!.setHasCheckedNotifications(true)
                }else{
                    presenter!!.setHasCheckedNotifications(false)
                }
                forEach {
                    // Matching relies on `RouteModel` equality. Routes are only ever set to
                    // checked here, so a route stays marked even if it drops out of later
                    // responses.
                    val index = routes.indexOf(it)
                    if(index != -1){
                        routes[index].check = true
                    }
                }
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
        // Observed with the fragment itself as the owner, unlike `getList`, which uses
        // `viewLifecycleOwner`.
        presenter!!.intercityList.observe(this) {
            handleIntercityList(it)
        }
        setupRecycler(routes)
        setupTabs(view)
    }

    // The fleet's Request and Preferred tabs: Request lists a route's passenger requests, Preferred opens the preferred trip screen
    private fun setupTabs(view: View) {
        view.findViewById<View>(R.id.rdbRequest).visibility = if (presenter!!.isRequestTabShown()) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.rdbPreferred).visibility = if (presenter!!.isPreferredTabShown()) View.VISIBLE else View.GONE
        // Remembers the last tab other than Preferred, so selecting Preferred can open its screen
        // and then restore the previous tab.
        var routesTab = R.id.rdbSchedule
        view.findViewById<RadioGroup>(R.id.rdgIntercity).setOnCheckedChangeListener { group, id ->
            if (id != R.id.rdbPreferred) routesTab = id
            else { startActivity(Intent(requireActivity(), PreferredActivity::class.java)); group.check(routesTab) }
        }
    }

    /**
     * Stopping first means a second resume cannot leave two timers running. The interval's first
     * tick comes after the full 300000 ms, not immediately.
     */
    private fun startTimer() {
        Log.d("getDataCheckIntercity2", "Resume")
        stopTimer()
        // Reload the intercity list every five minutes while the screen is resumed
        timeCheck = Observable
            .interval(5 * 60 * 1000L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { timerReceive ->
                    onReceiveTimeCheck(timerReceive)
                }
            ) {
            }
    }

    /**
     * Safe to call when no timer exists or it is already disposed; both `onPause` and `startTimer`
     * rely on that.
     */
    private fun stopTimer(){
        timeCheck?.run {
            if (!isDisposed) {
                dispose()
                Log.d("getDataCheckIntercity2", "Stopped")
            }
        }
    }

    /**
     * The tick count is ignored; each tick only triggers a reload.
     */
    private fun onReceiveTimeCheck(timeCheck: Long?) {
        presenter!!.loadIntercityList()
    }

    /**
     * Runs only on the first view creation. Page 1 and the intercity list load in parallel, and
     * `getList` requests the intercity list again once routes arrive.
     */
    private fun init() {
        if (isInitial) {
            isInitial = false
            getList(pageInit)
            presenter!!.loadIntercityList()
        }
    }

    override fun onPause() {
        super.onPause()
        stopTimer()
    }

    override fun onResume() {
        // The timer is started before the base `onResume` runs.
        startTimer()
        super.onResume()
    }

    private fun setupRecycler(routes: ArrayList<RouteModel>) {
        // The tab checked at tap time decides the target: Request opens the request list, any
        // other tab opens the schedule screen.
        adapter = ScheduleAdapter(presenter!!, routes) {
            startActivity(if (requireView().findViewById<RadioGroup>(R.id.rdgIntercity).checkedRadioButtonId == R.id.rdbRequest)
                ListRequestsTripActivity.createIntent(requireActivity(), it) else ScheduleActivity.createIntent(requireActivity(), it))
        }
        requireView().findViewById<RecyclerView>(R.id.rvRoute).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rvRoute).layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        val dividerItemDecoration = DividerDecoration2(activity, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(requireActivity().getDrawableRes(R.drawable.line_divider_8)!!);
        requireView().findViewById<RecyclerView>(R.id.rvRoute).addItemDecoration(dividerItemDecoration)
        // Shares the same `routes` list, so the listener sees exactly what the adapter shows.
        requireView().findViewById<RecyclerView>(R.id.rvRoute).addOnScrollListener(
            RouteScrollListener(
                routes,
                this
            )
        )
        // Resetting `loadMore` and the page makes the result replace the list instead of appending
        // to it.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            refresh = true
            loadMore = false
            pageInit = 1
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setColorSchemeResources(
                com.ydrive.driver.R.color.colorPrimary,
                com.ydrive.driver.R.color.colorPrimary,
                com.ydrive.driver.R.color.colorPrimary
            )
            getList(1)
        }
    }

    /**
     * Hides the progress view and the refresh spinner on every result, including an empty one.
     */
    internal fun getList(page: Int) {
        presenter!!.getListRoute(page, null).observe(viewLifecycleOwner) {
            requireView().findViewById<View>(R.id.progress).hideView()
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing =
                false
            // An empty page while loading more leaves the list and its empty-state views
            // untouched.
            if (loadMore) {
                if (!it.isNullOrEmpty()) {
                    routes.addAll(it)
                    adapter.notifyDataSetChanged()
                }
            } else {
                if (!it.isNullOrEmpty()) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).showView()
                    requireView().findViewById<TextView>(R.id.tvNoRoute).hideView()
                    requireView().findViewById<ImageView>(R.id.imvNoRoute).hideView()
                    // Clearing first means a refresh drops routes from pages loaded earlier.
                    routes.clear()
                    routes.addAll(it)
                    adapter.notifyDataSetChanged()
                    // The new route objects carry no `check` marks yet, so the intercity list is
                    // fetched again to reapply them.
                    presenter!!.loadIntercityList()
                } else {
                    // An empty first page switches to the no-route view; `routes` keeps any
                    // earlier items.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).hideView()
                    requireView().findViewById<TextView>(R.id.tvNoRoute).showView()
                    requireView().findViewById<ImageView>(R.id.imvNoRoute).showView()
                }
            }
        }
    }
}
