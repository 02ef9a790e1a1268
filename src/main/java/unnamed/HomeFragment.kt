/*
 * Wires the map tab's controls in onViewCreated and keeps them in step with the view model's saved
 * state. Every queue change ends in showQueue, which redraws the position text, the button label
 * and the panel colour from that state. The heat map is a toggle: whenever the camera stops or the
 * toggle flips, the map is cleared and, when the toggle is on, zones for the visible bounds are
 * loaded and drawn. Otto @Subscribe methods take bus events for queue pushes and profile changes.
 */
package unnamed

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.mivitra.mapprovider.map.QUpMap
import com.ralvalix.driver.ui.street_hailing.StreetHailingActivity
import com.squareup.otto.Subscribe
import com.ydrive.driver.R

// Map tab: the driver's status, the heat map of demand, the taxi queue (join, leave, forced join, kicked out) and street hailing
class HomeFragment : BaseFragment<DriverMainViewModel>() {
    /**
     * Null until onViewCreated finds the view, so the lifecycle callbacks do nothing before then.
     */
    private var map: QUpMap? = null
    /**
     * Held only in this field, so a new fragment instance starts with the heat map off.
     */
    private var heatMapOn = false

    override val layoutId: Int get() = R.layout.home_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a view model, nothing on the screen gets wired.
        val vm = viewModel ?: return
        map = view.findViewById(R.id.map)
        // Each time the camera stops, the heat map is redrawn, so it follows panning and zooming.
        map?.initMap(childFragmentManager, false, null, object : QUpMap.MapListener() {
            override fun onCameraIdle() = refreshVisibleRegion()
        }, false, vm.getMapType())
        view.findViewById<Button>(R.id.btn_heat_maps).setUserClickLogger {
            // Flipping to off still calls refresh, which clears the zones already drawn.
            heatMapOn = !heatMapOn
            refreshVisibleRegion()
        }
        view.findViewById<Button>(R.id.btn_queue).setUserClickLogger {
            // Whether saved queue info exists decides between leaving the queue and picking one to
            // join.
            if (vm.getQueueInfo() != null) leaveQueue() else chooseQueue()
        }
        // a walk-in passenger (street hailing or sharing), when the vehicle type allows street hailing or sharing
        val hailing = vm.repository.isStreetHailingEnabled()
        val sharing = vm.repository.isStreetSharingEnabled()
        // The container shows when either mode is allowed, and each button shows only for its own
        // mode.
        view.findViewById<View>(R.id.cst_street_hailing).visibility = if (hailing || sharing) View.VISIBLE else View.GONE
        view.findViewById<Button>(R.id.btn_street_hailing).apply {
            visibility = if (hailing) View.VISIBLE else View.GONE
            setUserClickLogger { startActivity(StreetHailingActivity.createIntent(requireContext())) }
        }
        view.findViewById<Button>(R.id.btn_street_sharing).apply {
            visibility = if (sharing) View.VISIBLE else View.GONE
            setUserClickLogger { startActivity(StreetHailingActivity.createIntent(requireContext())) }
        }
        // These calls sync the status, the banner and the queue panel with saved state on every
        // view creation.
        setDriverStatus(vm.getBookStatus())
        updateReviewBanner()
        showQueue()
    }

    override fun onResume() {
        super.onResume()
        // The map view follows the fragment's lifecycle: it resumes after super here, and pauses
        // before super in onPause.
        map?.resume()
    }

    override fun onPause() {
        map?.pause()
        super.onPause()
    }

    fun setDriverStatus(status: Int) {
        val tv = view?.findViewById<TextView>(R.id.tv_status_book) ?: return
        // Status 1 shows available; any other value shows offline.
        tv.setText(if (status == 1) R.string.status_available else R.string.status_offline)
    }

    // completedProfile / activated push (NotificationHandler): the review banner follows the saved status
    @Subscribe
    fun onLauncherEvent(event: LauncherEvent) = updateReviewBanner()

    fun updateReviewBanner() {
        val vm = viewModel ?: return
        val tv = view?.findViewById<TextView>(R.id.tvUnderReview) ?: return
        // With the marketplace enabled, the banner stays hidden whatever the profile status is.
        if (vm.isMarketplaceEnabled()) {
            tv.hideView()
            return
        }
        if (vm.getProfileStatus() == UserInfo.STATUS_COMPLETED) {
            tv.text = HtmlCompat.fromHtml(getString(R.string.account_in_review), 0)
        } else {
            tv.setText(R.string.tap_to_completed_profile)
            // Only an incomplete profile gets a tap action, which marks the profile as pending.
            tv.setUserClickLogger { vm.markPending() }
        }
        tv.showView()
    }

    // Redraws the heat map for what the map shows now
    fun refreshVisibleRegion() {
        val qupMap = map ?: return
        // The map is cleared before the toggle check, so switching off leaves no zones, and a new
        // region never draws on top of old zones.
        qupMap.clearMap()
        if (!heatMapOn) return
        val bounds = qupMap.getVisibleRegion() ?: return
        viewModel?.loadHeatMap(bounds)?.observe(viewLifecycleOwner) { zones ->
            zones?.forEach { (points, color) -> qupMap.drawPath(points.toMutableList(), color) }
        }
    }

    fun joinQueue(queueId: String?) {
        // A null queue id is ignored, so no request is sent.
        queueId ?: return
        viewModel?.joinQueue(queueId)?.observe(viewLifecycleOwner) { onQueueJoined(it) }
    }

    // The queue pushes (BookNotifier) reach the map tab on the bus while the app is on screen
    @Subscribe
    fun onQueueJoinRequest(model: QueueJoinModel) {
        // The driver confirms the push's queue by name before the join is sent.
        showConfirmation(requireActivity(), getString(R.string.confirm_join_queue, model.name)) { joinQueue(model.queueId) }
    }

    @Subscribe
    fun onForceJoinQueue(result: JoinQueueResult) {
        // A forced join is saved exactly like a join the driver asked for, and then the driver is
        // told about it.
        onQueueJoined(result)
        activity?.showMessageDialog(getString(R.string.force_join_queue, result.queueInfo?.name))
    }

    @Subscribe
    fun onKickedOutOfQueue(model: KickOutModel) {
        // The saved queue is cleared first, so showQueue draws the panel for not being in a queue.
        viewModel?.clearQueue()
        showQueue()
        activity?.showResourceMessageDialog(R.string.kick_out_queue)
    }

    private fun onQueueJoined(result: JoinQueueResult?) {
        // Only returnCode 1 stores the queue and position; any other result just redraws the
        // unchanged state.
        if (result?.returnCode == 1) viewModel?.saveQueue(result.queueInfo, result.position)
        showQueue()
    }

    private fun leaveQueue() {
        // The panel is redrawn from saved state whatever leaveQueue returns.
        viewModel?.leaveQueue()?.observe(viewLifecycleOwner) { showQueue() }
    }

    // Lets the driver pick one of the queues around, then joins it
    private fun chooseQueue() {
        viewModel?.loadQueues()?.observe(viewLifecycleOwner) { queues ->
            if (queues.isNullOrEmpty()) {
                // A null or empty list shows a message instead of an empty picker.
                activity?.showResourceMessageDialog(R.string.no_queue)
                return@observe
            }
            // The dialog lists queue names in list order, so the index that was tapped maps back
            // to the same queue's id.
            requireContext().createDialogBuilder().setTitle(R.string.join_queue)
                .setItems(queues.map { it.name }.toTypedArray()) { _, which -> joinQueue(queues[which].queueId) }
                .show()
        }
    }

    private fun showQueue() {
        val vm = viewModel ?: return
        val root = view ?: return
        val queue = vm.getQueueInfo()
        root.findViewById<TextView>(R.id.tv_position).text =
            if (queue == null) "" else getString(R.string.queue_position, queue.name, vm.getQueuePosition())
        root.findViewById<Button>(R.id.btn_queue).setText(if (queue == null) R.string.join_queue else R.string.leave_queue)
        // The panel is transparent when the driver is not queued and white when queued.
        root.findViewById<View>(R.id.cst_queue).setBackgroundColor(if (queue == null) Color.TRANSPARENT else Color.WHITE)
    }
}
