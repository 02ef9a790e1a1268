/*
 * Screens fixes before the listener, which is called exactly once per update. A null passes as
 * null, a mock-provider fix becomes null followed by a ConnectionEvent("location", -1) on the
 * service bus, and real fixes pass unchanged.
 */
package com.ralvalix.driver.data.source

import android.location.Location
import unnamed.ConnectionEvent

class MockLocationFilter(
    private val listener: (Location?) -> Unit,
    private val service: QUpService
) : (Location?) -> Unit {
    override operator fun invoke(location: Location?) {
        var finalLocation: Location? = null
        if (location == null) {
            listener(finalLocation)
        } else {
            if (location.isFromMockProvider) {
                listener(null)
                service.bus.post(ConnectionEvent("location", -1))
            } else {
                finalLocation = location
                listener(finalLocation)
            }
        }
    }
}
