/*
 * Publishes each location through QUpService. When no fix arrives while the location mode reports
 * 3 and the repository is online, it resets the notification badge count to zero.
 */
package com.ralvalix.driver.data.source

import android.location.Location
import com.mivitra.mapprovider.utils.LocationUtils
import unnamed.NotificationHandler

class LocationStatusHandler(private val service: QUpService) : (Location?) -> Unit {
    override operator fun invoke(location: Location?) {
        service.publishLocation(location)
        if (location == null && LocationUtils.getLocationMode(service) == 3) {
            if (service.repository.isOnline()) {
                NotificationHandler.notifyBadgeCount(0, service.notification)
            }
        }
    }
}
