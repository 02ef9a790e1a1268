package unnamed

import javax.inject.Inject

// Events web page host: the fleet's driver events site (FleetInfo.Event.urlOfDrv) and the sign-in check
class FeedDetailViewModel @Inject constructor() : BaseViewModel() {
    fun isAuthenticated(): Boolean = repository.isLoggedIn()

    /**
     * Null when no event setting is stored or it holds no driver URL.
     */
    fun getWebBaseUrl(): String? = repository.localDataSource.getEventSetting()?.urlOfDrv
}
