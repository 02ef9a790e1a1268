package unnamed

import android.location.Location

// The driver's last known position with its address (DataRepository.saveLastLocation)
data class CurrentLocation(val location: Location? = null, val address: String? = null)
