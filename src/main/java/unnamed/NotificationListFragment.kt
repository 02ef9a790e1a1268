/*
 * Shows a paged list of notifications with pull-to-refresh, load-on-scroll and multi-select
 * delete. Pages are requested from the view model by offset and pageSize, and its notifications
 * LiveData delivers each result to onNotificationsLoaded, which passes it to showNotifications.
 * The scrolling flag decides whether a result is appended as the next page or replaces the list.
 * Long-press enters selection mode, toggleSelection keeps the selection and the delete menu item
 * in step, and deleteSelected removes items locally before asking the view model to delete them.
 * Bus events insert new notifications, remove the last opened one and update the badge count.
 */
package unnamed

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralvalix.driver.Header
import com.ralvalix.driver.ui.notification.detail.NotificationDetailActivity
import com.mivitra.lib.ui.TextView
import com.squareup.otto.Subscribe
import com.ydrive.driver.R
import javax.inject.Inject

class NotificationListFragment @Inject constructor(): BaseFragment<NotificationViewModel>(), RecyclerItemTouchListener.ItemClickListener {

    companion object;

    override val layoutId: Int get() {
        return com.ydrive.driver.R.layout.notification_frag
    }

    var adapter: NotificationAdapter? = null

    /**
     * Set when the user drags the list; a page that arrives while it is true is appended rather
     * than replacing the list.
     */
    var scrolling: Boolean = false
    /**
     * Start index of the last requested page, used to detect when the list has been filled to its
     * end.
     */
    var offset = 0

    var selectionMode: Boolean = false
    var refreshing: Boolean = false
    /**
     * The notification last opened by a tap, removed again when a DeleteEvent arrives.
     */
    var selectedNotification: Notification2? = null
    /**
     * JSON of the most recent response, read back from the "data" key when state is restored.
     */
    var notificationsJson: String? = null
    var deleteItem: MenuItem? = null
    /**
     * Number removed by the last deleteSelected, subtracted from the unread count in updateCount.
     */
    var deletedCount: Int = 0
    var pageSize: Int = 20

    val notifications = arrayListOf<Notification2>()
    val selectedNotifications = arrayListOf<Notification2>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Needed so onCreateOptionsMenu runs, which is the only place deleteItem is set.
        setHasOptionsMenu(true)

        requireView().findViewById<Header>(ViewIds.header).also { header ->
            setHeader(header)
        }

        setupRecyclerView()

        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).also {
            it.setOnRefreshListener {
                reloadFirstPage()
            }
        }

        // Tied to the view lifecycle so results stop arriving once the view is destroyed.
        viewModel!!.notifications.observe(viewLifecycleOwner) {
            onNotificationsLoaded(it)
        }

        // Restores the list and offset from saved state; scrolling is reset so the next result
        // replaces the list.
        savedInstanceState?.let { savedState ->
            scrolling = false
            notificationsJson = savedState.getString("data")
            offset = savedState.getInt("start")

            if (!notificationsJson.isNullOrEmpty()) {
                val result: List<Notification2> = Gson().fromJson(notificationsJson, NotificationTypeToken().type)

                notifications.clear()
                notifications.addAll(result)

                val adapter = requireView().findViewById<RecyclerView>(ViewIds.rvNotification).adapter as NotificationAdapter

                adapter.setItems(notifications)
                adapter.notifyDataSetChanged()
            }
        }
    }



    /**
     * Subclass that keeps the generic List<Notification2> type, so Gson can build typed elements
     * from the JSON.
     */
    class NotificationTypeToken: TypeToken<List<Notification2>>()

    fun setupRecyclerView() {
        val context = context
        val layoutManager = LinearLayoutManager(context)
        adapter = NotificationAdapter()

        requireView().findViewById<RecyclerView>(ViewIds.rvNotification).also {
            it.adapter = adapter
            it.layoutManager = layoutManager
            it.addOnItemTouchListener(RecyclerItemTouchListener(it.context, this, it))
            it.addOnScrollListener(
                    object : RecyclerView.OnScrollListener() {
                        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                            super.onScrollStateChanged(recyclerView, newState)
                            // The flag is cleared only when a page arrives or the list is
                            // refreshed.
                            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                                scrolling = true
                            }
                        }

                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            super.onScrolled(recyclerView, dx, dy)
                            val visibleItemCount = layoutManager.childCount
                            val totalItemCount = layoutManager.itemCount
                            val pastVisibleItems = layoutManager.findFirstVisibleItemPosition()

                            // True when the last item is visible: for example, 15 as the first
                            // visible position plus 5 children equals 20 total.
                            if (scrolling && totalItemCount == pastVisibleItems + visibleItemCount) {
                                // A new page is requested only when the previous one came back
                                // full. With offset 0 and pageSize 20, a 20-item list moves offset
                                // to 20 and loads more, while a 13-item list stops here.
                                if (adapter?.getItemCount() ?: 0 == offset + pageSize) {
                                    offset += pageSize
                                    loadPage()
                                }
                            }
                        }
                    }
            )
        }


    }

    /**
     * Hides the empty message and shows the pbNotificationLM progress view while the next page at
     * offset is fetched.
     */
    fun loadPage() {
        requireView().findViewById<TextView>(ViewIds.tvNoNotification).also {
            hideView(it)
        }
        requireView().findViewById<View>(ViewIds.pbNotificationLM).also {
            showView(it)
        }

        viewModel?.getListNotification(offset, pageSize)

    }

    /**
     * Resets paging and selection state so the coming result replaces the whole list.
     */
    fun reloadFirstPage() {
        requireView().findViewById<View>(ViewIds.pbNotification).also {
            hideView(it)
        }
        requireView().findViewById<View>(ViewIds.pbNotificationLM).also {
            hideView(it)
        }
        refreshing = false
        offset = 0
        scrolling = false
        selectionMode = false
        // Needs the options menu to have been created first, since deleteItem is assigned only
        // there.
        deleteItem!!.isVisible = false
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).also {
            it.setColorSchemeResources(com.ydrive.driver.R.color.colorPrimary)
        }

        // Always asks for the first 20 items.
        viewModel?.getListNotification(0, 20)
    }

    fun onNotificationsLoaded(notifications: List<Notification2>?) {
        // A null list is shown as a failed load, using the no-connection message.
        if (notifications == null) {
            requireView().findViewById<View>(ViewIds.pbNotification).also {
                hideView(it)
            }
            requireView().findViewById<View>(ViewIds.pbNotificationLM).also {
                hideView(it)
            }
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).isRefreshing = false
            requireView().findViewById<TextView>(ViewIds.tvNoNotification).also {
                it.text = getString(R.string.no_connection_try_again)
                showView(it)
            }

        } else {
            showNotifications(notifications)
        }
    }

    fun showNotifications(response: List<Notification2>?) {
        requireView().findViewById<View>(ViewIds.pbNotification).also {
            hideView(it)
        }
        requireView().findViewById<View>(ViewIds.pbNotificationLM).also {
            hideView(it)
        }
        // Stored before the null check, so a null response is stored as JSON null.
        notificationsJson = Gson().toJson(response)
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).isRefreshing = false

        response ?: return


        if (response.isNotEmpty()) {
            val items = response.size
            val remaining = pageSize - items

            // Refresh or first load: replaces the list and clears the selection. A scroll load
            // appends the new page instead.
            if (!scrolling) {
                selectedNotifications.clear()
                notifications.clear()
                notifications.addAll(response)
            } else {
                notifications.addAll(response)
                scrolling = false
            }

            val adapter = requireView().findViewById<RecyclerView>(ViewIds.rvNotification).adapter as NotificationAdapter

            adapter.setItems(notifications)
            adapter.setSelectedItems(selectedNotifications)
            adapter.notifyDataSetChanged()

            requireView().findViewById<TextView>(ViewIds.tvNoNotification).also {
                hideView(it)
            }

        } else if (scrolling && response.isEmpty()) {
            scrolling = false

            requireView().findViewById<TextView>(ViewIds.tvNoNotification).also {
                hideView(it)
            }
        } else if (!scrolling && response.isEmpty()) {
            requireView().findViewById<TextView>(ViewIds.tvNoNotification).also {
                showView(it)
            }

        }
    }

    override fun onItemClick(view: View, position: Int) {
        // A position of -1 is ignored.
        if (position != -1) {
            if (selectionMode) {
                toggleSelection(position)
            } else {
                // Opens the detail, marks the item read locally, redraws that row and then reports
                // it to the view model.
                selectedNotification = notifications[position]
                openDetail(selectedNotification!!)
                notifications[position].isRead = true
                requireView().findViewById<RecyclerView>(ViewIds.rvNotification).also {
                    val a = it.adapter
                    a?.notifyItemChanged(position)
                }
                viewModel?.markAsRead(selectedNotification!!.id)
            }
        }
    }

    override fun onItemLongClick(view: View, position: Int) {
        if (position != -1) {

            deleteItem?.isVisible = true

            // The first long-press clears any earlier selection before the pressed item is
            // toggled.
            if (!selectionMode){
                selectedNotifications.clear()
                selectionMode = true
            }

            toggleSelection(position)
        }
    }

    fun toggleSelection(position: Int) {
        val selectedNotification = notifications[position]
        // Membership uses Notification2 equality, so an equal object counts as already selected.
        if(selectedNotifications.contains(selectedNotification)) {
            selectedNotifications.remove(selectedNotification)
        }
        else{
            selectedNotifications.add(selectedNotification)
        }
        val adapter = requireView().findViewById<RecyclerView>(ViewIds.rvNotification).adapter as? NotificationAdapter
        adapter?.setSelectedItems(selectedNotifications)

        deleteItem?.isVisible = selectedNotifications.size > 0
        // Deselecting the last item leaves selection mode and hides the delete action.
        selectionMode = selectedNotifications.size > 0
    }

    fun deleteSelected() {
        selectionMode = false
        deletedCount = 0
        val selectedNotificationIds = arrayListOf<String>()
        // Each selected item is removed from the adapter and the list, and its _id, which must be
        // non-null, is collected for one delete request.
        selectedNotifications.forEach {
            adapter?.removeItem(it)
            notifications.remove(it)
            selectedNotificationIds.add(it._id!!)
            deletedCount++
        }
        adapter?.notifyDataSetChanged()
        selectedNotifications.clear()
        viewModel?.deleteNotification(selectedNotificationIds)
        // The badge is the view model's unread count minus deletedCount: 7 unread and 2 deleted
        // posts 5.
        updateCount(viewModel!!.getUnreadCount())
        deleteItem?.isVisible = false
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.action_delete, menu)
        deleteItem = menu.findItem(R.id.actionDelete)
        deleteItem?.isVisible = false

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            com.ydrive.driver.R.id.actionDelete -> {
                deleteSelected()
                true
            }
            else -> false
        }
    }

    fun openDetail(notification: Notification2) {
        activity?.also {
            it.startActivity(NotificationDetailActivity.createIntent(requireContext(),notification))
        }
    }

    /**
     * Receives bus events carrying a new notification.
     */
    @Subscribe
    fun onNewInbox(newInboxEvent: NewInboxEvent) {
        val newNotification = newInboxEvent.notification
        // Inserts only notifications not already listed. The offset is raised so the full-page
        // check still matches: 20 items plus 1 inserted gives 21, which equals offset 1 plus 20.
        if (notifications.indexOf(newNotification) == -1) {
            notifications.add(0, newNotification)
            offset++
        }
        //show new inbox
        adapter?.setItems(notifications)

        requireView().findViewById<TextView>(ViewIds.tvNoNotification).also {
            hideView(it)
        }
    }

    @Subscribe
    fun onDeleteEvent(deleteEvent: DeleteEvent) {
        // Removes the notification last opened by a tap, if any.
        if (selectedNotification != null) {
            notifications.remove(selectedNotification!!)
            adapter?.removeItem(selectedNotification!!)
            adapter?.notifyDataSetChanged()
        }
        if (notifications.size == 0){
            requireView().findViewById<TextView>(ViewIds.tvNoNotification).also {
                showView(it)
            }
        }
    }



    fun updateCount(count: Int) {
        // Posts the adjusted badge count and shows the empty message once no notifications remain.
        bus.post(BadgeCountEvent(count - deletedCount))
        if (notifications.size == 0) {
            requireView().findViewById<TextView>(ViewIds.tvNoNotification).also { it ->
                showView(it)
            }
        }
    }
}
