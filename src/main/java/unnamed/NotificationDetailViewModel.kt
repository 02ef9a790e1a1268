package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import org.json.JSONArray
import org.json.JSONObject
import javax.inject.Inject

class NotificationDetailViewModel @Inject constructor() : BaseViewModel() {
    private val deleteRequested = LiveData2<Any>()
    private val deleted = LiveData2<Notification2?>()
    private val content = LiveData2<InboxContent?>()
    private val serverError = LiveData2<Boolean>()

    fun deleteRequested(): LiveData<Any> = deleteRequested
    fun deletedNotification(): LiveData<Notification2?> = deleted
    fun inboxContent(): LiveData<InboxContent?> = content
    fun serverError(): LiveData<Boolean> = serverError
    fun badgeCount(): Int = repository.getUnreadCount()
    fun use24HourFormat(): Boolean = repository.is24HourFormat()

    fun loadContent(contentId: String?) {
        // Without a content id nothing loads and no spinner shows.
        contentId ?: return
        showLoading()
        // On error the content is set to null as well, so no earlier detail stays on screen.
        launchWithCallbacks(viewModelScope, { repository.getInboxDetail(contentId) },
            { hideLoading(); content.value = it }, onError = { hideLoading(); serverError.value = true; content.value = null })
    }

    fun markAsRead(notification: Notification2) {
        // Marked read on the object before the request, and left so if the request fails.
        notification.isRead = true
        launchWithCallbacks(viewModelScope, { repository.readInbox(JSONObject().put("listInbox", JSONArray(listOf(notification.id)))) },
            { deleteRequested.value = it })
    }

    fun deleteNotification(notification: Notification2?, notificationId: String?) {
        // Uses the object's id first, then the given id; with neither, nothing is sent.
        val id = notification?.id ?: notificationId ?: return
        showLoading()
        // On success, deleted gets the object, which is null when only an id was given.
        launchWithCallbacks(viewModelScope, { repository.deleteInbox(JSONObject().put("listInbox", JSONArray(listOf(id)))) },
            { hideLoading(); deleted.value = notification }, onError = { hideLoading(); serverError.value = true })
    }
}
