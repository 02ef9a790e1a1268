/*
 * Passes every location update, null included, straight to QUpService.onLocationChanged.
 */
package com.ralvalix.driver.data.source

import android.location.Location

class LocationForwarder(private val service: QUpService) : (Location?) -> Unit{
    override operator fun invoke(location: Location?) { service.onLocationChanged(location) }
}
