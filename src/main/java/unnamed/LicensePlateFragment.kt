package unnamed

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.ydrive.driver.R
import javax.inject.Inject

// The fleet's cars by plate; a tap makes that car the driver's vehicle and closes the screen
class LicensePlateFragment @Inject constructor() : BaseFragment<LicensePlateViewModel>() {
    override val layoutId: Int = R.layout.screens_list_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vm = viewModel ?: return
        vm.cars.observe(viewLifecycleOwner) { cars ->
            showListItems(view, cars?.map { it.plateNumber }) { vm.selectCar(cars!![it]) }
        }
        vm.vehicleSet.observe(viewLifecycleOwner) {
            if (it != null) activity?.run { setResult(Activity.RESULT_OK); finish() }
        }
        vm.loadCars()
    }
}
