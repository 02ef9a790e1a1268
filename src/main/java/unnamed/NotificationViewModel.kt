/*
 * Loads, deletes and marks read the driver app's inbox notifications through the repository.
 * Loaded pages are published into notifications, and the first page is requested once when the
 * context becomes ready.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import org.json.JSONArray
import org.json.JSONObject

class NotificationViewModel @Inject constructor() : BaseViewModel() {

    val notifications = LiveData2<List<Notification2>>()

    fun deleteNotification(id : ArrayList<String>) {
        val obj = JSONObject()
        // The ids go out as a JSON array under listInbox. The loading indicator is hidden on both
        // success and error.
        obj.put("listInbox", JSONArray(id))
        showLoading()
        launchWithCallbacks(
            scope = viewModelScope,
            block = {
                repository.deleteInbox(obj)
            },
            onSuccess = {
                hideLoading()
            },
            onError = {
                hideLoading()
            }
        )
    }

    fun getUnreadCount() = repository.getUnreadCount()

    fun getListNotification(index: Int, size: Int) {
        // Missing user or fleet ids become empty strings, so the request is still sent.
        val sp = repository.localDataSource.getUserAndFleetIds() ?: hashMapOf()
        val queries = hashMapOf<String, Any>(
            "fleetId" to (sp["fleetId"] ?: ""),
            "from" to index,
            "size" to size,
            "criteria" to hashMapOf("userId" to (sp["userId"] ?: ""), "appDelete" to false, "appType" to arrayOf("driver"))
        )

        // A null list publishes an empty list; an error signals failure on the LiveData instead.
        launchWithCallbacks(
            scope = viewModelScope,
            block = {
                repository.getListInbox(queries)
            },
            onSuccess = {
                notifications.value = it.list ?: arrayListOf()
            },
            onError = {
                notifications.notifyFailure()
            }
        )
    }

    fun markAsRead(id: String?) {
        launchRequest(viewModelScope, { repository.readInbox(JSONObject().put("id", id)) })
    }

    override fun onContextReady(context: Context) {
        super.onContextReady(context)
        // active works as a one-shot flag: the first page of 20 loads only on the first
        // context-ready call after it was set.
        if (active) {
            active = false
            getListNotification(0, 20)
        }
    }

}
