/*
 * Sends order acceptance and job start requests through the repository, then sets the local Book's
 * status and start flag and persists it; it also fetches routes through a session tracker client
 * and loads booking and menu data. Each request runs through launchWithCallbacks on
 * viewModelScope, and its outcome is published to a LiveData2 field that the screen observes. The
 * cached sessionTracker is shared by the three route methods: a route error with code 1 clears it
 * and calls getMapToken, so the next getSessionTracker call can build a fresh client. The property
 * getters forward to repository values.
 */
package unnamed

import android.content.Context
import android.location.Location
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import org.json.JSONArray
import org.json.JSONObject

class DeliveryViewModel @Inject constructor() : BaseViewModel() {

    /**
     * Each getter below calls the repository on every read with no caching, so two reads can
     * return different values if the stored setting changes in between.
     */
    val reminderIntervalMinutes: Int get() = repository.getIntervalMinutes()
    val isTripActive: Boolean get() = repository.isMapEnabled()
    val timeoutSeconds: Int get() = repository.getCancelTimeout()
    /**
     * This is true exactly when shouldShowDialog(true) returns false.
     */
    val isPaymentRequired: Boolean get() = !repository.shouldShowDialog(true)
    val queueCount: Int get() = repository.getMapType()
    val distance: Double? get() = repository.getDistance()
    val currentCity: String? get() = repository.getProvinceCode()
    val userId4: String? get() = getUserId()
    val isOnlineMode: Boolean get() = repository.is24HourFormat()
    val isNotificationsEnabled: Boolean get() = repository.isNotificationOn()
    val isCashAllowed: Boolean get() = repository.isSplitEnabled()
    val isReservationEnabled: Boolean get() = repository.isSwitchMapEnabled()

    /**
     * book.bookId must be non-null, because the !! throws before any request is sent. The location
     * is sent as a two-element list, longitude first and then latitude.
     */
    fun acceptOrder(book: Book, location: Location) {
        showLoading()
        val map = hashMapOf<String, Any>()
        map["bookId"] = book.bookId!!
        map["geo"] = listOf(location.longitude, location.latitude)
        launchWithCallbacks(
            viewModelScope,
            { repository.acceptBooking(map) },
            onSuccess = {
                hideLoading()
                if (it.returnCode == 200) {
                    // The book changes only when returnCode is 200. A reservation is left
                    // unstarted with status 2, and any other order is marked started.
                    if (book.isReservation) {
                        book.isStartTrip = false
                        book.status = 2
                    } else {
                        repository.setVehicleCategory(1)
                        book.isStartTrip = true
                        // This uses the same status choice as startJob: 18 for food or mart
                        // orders, 15 only for shop-for-you orders whose cashOnPickUp is explicitly
                        // false, and 3 otherwise. For example, a shop-for-you order with
                        // cashOnPickUp null gives null == false, which is false, so the status is
                        // 3.
                        if (book.isFoodOrMart) {
                            book.status = 18
                        } else {
                            val deliveryInfo = book.deliveryInfo
                            if (deliveryInfo == null || !deliveryInfo.isShopForYou()) {
                                book.status = 3
                            } else {
                                book.status = if (deliveryInfo.cashOnPickUp == false) 15 else 3
                            }
                        }
                    }
                    // The book is saved before acceptOrderResult is set, so the stored copy
                    // already carries the new status.
                    book.canceled = 0
                    repository.saveBook(book)
                }
                acceptOrderResult.setValue(it)
            },
            onError = { this@DeliveryViewModel.clearError() }
        )
    }

    /**
     * This receives every acceptBooking response, including ones whose returnCode is not 200. The
     * error path only calls clearError and publishes nothing here.
     */
    val acceptOrderResult = LiveData2<AcceptBookResponse>()
    /**
     * No loading indicator is shown here. Only ApiSuccess is published, and any response of
     * another type is ignored.
     */
    fun checkDistanceToPickUp(context: Context, start: String, end: Array<String>) {
        launchWithCallbacks(
            viewModelScope,
            {
                val client = getSessionTracker(context)
                val routeOption = repository.getRoutingInfo()
                client.directionsWithWaypoints(start, end, true, routeOption)
            },
            onSuccess = { response ->
                if (response is ApiSuccess) {
                    checkDistanceResult.setValue(response)
                } else if (response is ApiError2) {
                    if (response.code == 1) {
                        // Dropping the cached client forces getSessionTracker to rebuild it after
                        // getMapToken runs.
                        sessionTracker = null
                        getMapToken()
                    } else {
                        clearError()
                    }
                }
            }
        )
    }

    /**
     * This requests a single start-to-end route without waypoints. A response that is not
     * ApiSuccess is dropped without publishing anything.
     */
    fun direction(context: Context, startPoint: String, endPoint: String) {
        launchWithCallbacks(
            viewModelScope,
            {
                val client = getSessionTracker(context)
                val routeOption = repository.getRoutingInfo()
                client.directions(startPoint, endPoint, true, routeOption)
            },
            onSuccess = {
                hideLoading()
                if (it is ApiSuccess) {
                    directionResult.setValue(it)
                }
            },
            onError = {
                clearError()
            }
        )
    }

    /**
     * The request is the same as in checkDistanceToPickUp, but the result goes to
     * displayRouteResult, so observers can tell route drawing apart from the pickup distance
     * check.
     */
    fun displayRoute(context: Context, start: String, end: Array<String>) {
        launchWithCallbacks(
            viewModelScope,
            {
                val client = getSessionTracker(context)
                val routeOption = repository.getRoutingInfo()
                client.directionsWithWaypoints(start, end, true, routeOption)
            },
            onSuccess = { response ->
                if (response is ApiSuccess) {
                    displayRouteResult.setValue(response)
                } else if (response is ApiError2) {
                    if (response.code == 1) {
                        sessionTracker = null
                        getMapToken()
                    } else {
                        clearError()
                    }
                }
            }
        )
    }

    val displayRouteResult = LiveData2<ApiSuccess>()
    val checkDistanceResult = LiveData2<ApiSuccess>()
    val menuDetailResult = LiveData2<MenuDetailResponse>()
    val menuItemsResult = LiveData2<String>()
    val bookInfoResult = LiveData2<Book>()
    val directionResult = LiveData2<ApiSuccess>()
    val startJobResult = LiveData2<StartJobResponse>()

    /**
     * A null bookId returns before any loading indicator or request. Unlike most methods here,
     * failures go to postError instead of clearError.
     */
    fun getBookInfo(bookId: String?) {
        if (bookId == null) return
        val map = hashMapOf<String, Any>()
        map["bookId"] = bookId
        showLoading()
        launchWithCallbacks(
            viewModelScope,
            { repository.getBook(map) },
            onSuccess = {
                hideLoading()
                bookInfoResult.setValue(it.response)
            },
            onError = { postError(it) }
        )
    }

    fun getMenuDetail(menuData: DeliveryOrder.MenuData, currencyISO: String) {
        val map = hashMapOf<String, Any>()
        map["currency"] = currencyISO
        // If selectedItems is null, an empty list is sent, so the request always includes the
        // items key.
        map["items"] = menuData.selectedItems ?: ArrayList<HashMap<String, Any>>()
        launchWithCallbacks(
            viewModelScope,
            { repository.getMenuDetail(map) },
            onSuccess = {
                menuDetailResult.setValue(it)
            },
            onError = {
                menuDetailResult.call()
                clearError()
            }
        )
    }

    /**
     * A null menuId skips the request. On success, the published value is findUrlHint of the
     * response data, which may be null.
     */
    fun getMenuItems(menuId: String?, currencyISO: String) {
        if (menuId == null) return
        launchWithCallbacks(
            viewModelScope,
            { repository.getMenuItems(menuId, currencyISO) },
            onSuccess = {
                menuItemsResult.setValue(findUrlHint(it.data))
            },
            onError = {
                menuItemsResult.call()
            }
        )
    }

    /**
     * The method returns silently when the book or its bookId is null. When location is null, the
     * geo key is left out of the JSON body.
     */
    fun startJob(currentBook: Book?, location: Location?) {
        val book = currentBook ?: return
        val bookId: String = book.bookId ?: return
        val obj = JSONObject()
        obj.put("bookId", bookId)
        if (location != null) {
            val array = JSONArray()
            array.put(location.longitude)
            array.put(location.latitude)
            obj.put("geo", array)
        }
        showLoading()
        launchWithCallbacks(
            viewModelScope,
            { repository.startBooking(obj) },
            onSuccess = {
                hideLoading()
                if (it.returnCode == 1) {
                    val status: Int = if (book.isFoodOrMart) {
                        18
                    } else {
                        val deliveryInfo = book.deliveryInfo
                        if (deliveryInfo == null || !deliveryInfo.isShopForYou()) {
                            3
                        } else {
                            if (deliveryInfo.cashOnPickUp == false) 15 else 3
                        }
                    }
                    book.status = status
                    repository.setVehicleCategory(1)
                    book.isStartTrip = true
                    // This uses updateBook, whereas acceptOrder uses saveBook.
                    repository.updateBook(book)
                }
                startJobResult.setValue(it)
            },
            onError = {
                clearError()
            }
        )
    }

    // URL hint of the first item whose rules target the cash-on-pickup or cash-on-delivery field
    fun findUrlHint(container: CategoryContainer?): String? {
        // Categories are checked in order and the first matching item ends the search. A category
        // whose items are null is skipped. For example, with categories [A with items null, B with
        // item x whose fieldKey is cashOnDelivery], A is skipped and x.rules.urlHint is returned.
        // The result is null when nothing matches or when the matched item has no urlHint.
        if (container == null) return null
        val categories = container.categories ?: return null
        var match: CategoryItem? = null
        for (category in categories) {
            val items = category.items ?: continue
            match = items.firstOrNull {
                it.rules?.fieldKey == "cashOnPickup" || it.rules?.fieldKey == "cashOnDelivery"
            }
            if (match != null) {
                break
            }
        }
        return match?.rules?.urlHint
    }
}
