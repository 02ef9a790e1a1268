/*
 * Shows one notification's content in a WebView and lets the user delete it. The notification is
 * taken from the injected field or, when that is null, from the hosting
 * NotificationDetailActivity. The fromActivity flag records which source was used, and it later
 * decides both what deletion passes to the view model and whether a DeleteEvent is posted.
 * onViewCreated marks an unread notification as read, asks the view model for content and then
 * observes its live data. Loaded content fills the title, date and WebView, a deletion result
 * closes the activity, and a server error shows a toast.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ralvalix.driver.Header
import com.ralvalix.driver.ui.notification.detail.NotificationDetailActivity
import com.mivitra.lib.ui.TextView
import com.ydrive.driver.R
import javax.inject.Inject

class NotificationDetailFragment @Inject constructor() :
  BaseFragment<NotificationDetailViewModel>() {

  @JvmField
  @Inject
  var notification: Notification2? = null
    
  @JvmField
  @Inject
  var notificationId: String? = null
    
  private var fromActivity = false
  private var displayedNotification: Notification2? = null

  override val layoutId = R.layout.notification_detail_frag

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    inflater.inflate(R.menu.action_delete, menu)
    menu.findItem(R.id.actionDelete)
    super.onCreateOptionsMenu(menu, inflater)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      R.id.actionDelete -> {
        // The view model is asked to delete only after the user confirms the dialog, and it
        // receives the same notification that onViewCreated chose to display.
        requireActivity().showConfirmResDialog(
          R.string.message_confirm_delete_notification_detail,
        ) {
            if (fromActivity) {
                viewModel?.deleteNotification((activity as NotificationDetailActivity).notification, notificationId)
            } else {
                viewModel?.deleteNotification(notification, notificationId)
            }
        }
        return true
      }
    }

    return false
  }

  @SuppressLint("SetJavaScriptEnabled")
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    setHasOptionsMenu(true)

    setHeader(findView<Header>(R.id.header))

    // This load by id is independent of the notification branches below, so when both an id and a
    // notification exist, loadContent is called twice.
    if (!notificationId.isNullOrEmpty()) {
        viewModel!!.loadContent(notificationId)
    }

    notification?.let {
        if (!it.isRead) {
            viewModel?.markAsRead(it)
        }
        viewModel?.loadContent(it.contentId)
        displayedNotification = it
    } ?: run {
        // No injected notification: use the one handed to the hosting activity
        if ((activity as NotificationDetailActivity).notification != null) {
            // Setting this flag makes deletion use the activity's notification, and it stops
            // notifyAndFinish from posting a DeleteEvent.
            fromActivity = true
            val activityNotification = (activity as NotificationDetailActivity).notification!!
            if (!activityNotification.isRead) {
                viewModel?.markAsRead(activityNotification)
                getEventBus().post(NotificationReadEvent(activityNotification))
            }
            // This throws if the activity's notification has a null contentId.
            viewModel!!.loadContent(activityNotification.contentId!!)
            displayedNotification = activityNotification
        }
    }

    // A delete request only posts a BadgeCountEvent; the screen stays open until
    // deletedNotification emits.
    viewModel?.deleteRequested()?.observe(viewLifecycleOwner) { onDeleteRequested(it) }
    viewModel?.deletedNotification()?.observe(viewLifecycleOwner) { onNotificationLoaded(it) }
    viewModel?.inboxContent()?.observe(viewLifecycleOwner) { onInboxContentLoaded(it) }
    viewModel!!.serverError().observe(viewLifecycleOwner) { onServerErrorChanged(it) }
  }

  /**
   * A null result still closes the activity, but no DeleteEvent is posted.
   */
  private fun onNotificationLoaded(it: Notification2?) {
    if (it != null) notifyAndFinish(it)
      else activity?.finish()
  }

  private fun notifyAndFinish(it: Notification2) {
    if (!fromActivity) {
        getEventBus().post(DeleteEvent(it))
    }
    activity?.finish()
  }

  private fun onInboxContentLoaded(it: InboxContent?) {
    // A null content value closes the screen instead of binding anything.
    it?.let(::bindContent) ?: activity?.finish()
  }

  private fun onDeleteRequested(it: Any?) {
    dispatchDelete()
  }

  private fun onServerErrorChanged(it: Boolean) {
    if (it) {
      activity?.showToastFromResource(R.string.error_server_unavailable, false)
    }
  }

  private fun dispatchDelete() {
    // The !! throws if there is no view model or badgeCount() returns null.
    getEventBus().post(BadgeCountEvent(viewModel?.badgeCount()!!))
  }

  private fun bindContent(content: InboxContent?) {
    // Title and date come from the notification when known, otherwise from the loaded content
    displayedNotification?.let {
      findView<TextView>(R.id.tvTitle).text = it.subject
      findView<TextView>(R.id.tvDate).text = DateUtils.formatDateTime(
        it.createdDate!!, null,
        viewModel?.use24HourFormat()!!
      )
    } ?: content?.let {
      findView<TextView>(R.id.tvTitle).text = it.subject
      findView<TextView>(R.id.tvDate).text = DateUtils.formatDateTime(
        it.createdDate!!, null,
        viewModel?.use24HourFormat()!!
      )
    }

    // The header may already be filled from the notification, but the WebView needs content.
    if (content == null) return

    // A content type such as "link…" loads the remote url; any other type passes inboxContent as
    // HTML, with "base64" given as the encoding argument.
    if (content.contentType.startsWith("link")) {
      findView<WebView>(R.id.wvContent).loadUrl(content.url!!)
    } else {
      findView<WebView>(R.id.wvContent).loadDataWithBaseURL(null,
      content.inboxContent!!, "text/html", "base64", null)
    }
    findView<WebView>(R.id.wvContent).settings.defaultTextEncodingName = "utf-8"
    findView<WebView>(R.id.wvContent).settings.javaScriptEnabled = true
    // When a tapped URL parses into a deep-link intent, that intent is started and the WebView
    // does not load the URL; an ACTION_VIEW intent also closes this activity. If the URL does not
    // parse, returning false lets the WebView load it itself.
    findView<WebView>(R.id.wvContent).webViewClient = object : WebViewClient() {
      override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        val pUrl = url?.trim()
        pUrl.parseDeepLinkIntent(requireActivity())?.let {
          startActivity(it)
          if (it.action == Intent.ACTION_VIEW) { activity?.finish() }
          return true
        }
        return false
      }
    }
  }

  private val viewCache = mutableMapOf<Int, View>()
  override fun clearViewCache() {
    viewCache.clear()
  }

  // Looks a view up once and keeps it until the view hierarchy is destroyed
  open fun <T : View> findView(id: Int): T {
    var found = viewCache[id]
    if (found == null) {
      // Ids that resolve to no view are not cached, so they are looked up again on the next call.
      found = view?.findViewById(id)
      if (found != null) {
        viewCache[id] = found
      }
    }
    return found as T
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Clearing the cache stops views from the destroyed hierarchy being returned after the view is
    // recreated.
    clearViewCache()
  }
}
