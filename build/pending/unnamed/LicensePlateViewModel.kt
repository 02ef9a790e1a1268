package unnamed

import androidx.lifecycle.viewModelScope
import org.json.JSONObject
import javax.inject.Inject

class LicensePlateViewModel @Inject constructor() : BaseViewModel() {
    val cars = LiveData2<List<Car>>()
    val vehicleSet = LiveData2<VehicleResponse>()

    fun loadCars() {
        showLoading()
        launchWithCallbacks(viewModelScope, { repository.getCars(JSONObject().put("fleetId", getFleetId())) },
            { hideLoading(); cars.value = it }, onError = { hideLoading(); postError(it) })
    }

    fun selectCar(car: Car) {
        showLoading()
        launchWithCallbacks(viewModelScope, { repository.setVehicle(car._id) },
            { hideLoading(); vehicleSet.value = it }, onError = { hideLoading(); postError(it) })
    }
}
