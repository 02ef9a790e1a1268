/*
 * Loads the fleet's cars and sets the driver's vehicle through the repository. Each call shows a
 * loader that is hidden on both success and error, and results are published to cars and
 * vehicleSet for the fragment.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import org.json.JSONObject
import javax.inject.Inject

class LicensePlateViewModel @Inject constructor() : BaseViewModel() {
    val cars = LiveData2<List<Vehicle>>()
    val vehicleSet = LiveData2<VehicleResponse>()

    fun loadCars() {
        showLoading()
        launchWithCallbacks(viewModelScope, { repository.getCars(JSONObject().put("fleetId", getFleetId())) },
            { hideLoading(); cars.value = it }, onError = { hideLoading(); postError(it) })
    }

    fun selectCar(car: Vehicle) {
        showLoading()
        // A car with a null vehicleId is sent as an empty string.
        launchWithCallbacks(viewModelScope, { repository.setVehicle(car.vehicleId ?: "") },
            { hideLoading(); vehicleSet.value = it }, onError = { hideLoading(); postError(it) })
    }
}
