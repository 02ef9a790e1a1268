/*
 * Connects a plate list to LicensePlateViewModel. Loaded cars fill the adapter, and the search box
 * filters it on each text change. The save button looks up the adapter's selected id among the
 * loaded cars and asks the view model to set that vehicle. A non-null vehicleSet result sets
 * RESULT_OK and closes the activity.
 */
package unnamed

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ydrive.driver.R
import javax.inject.Inject

// The fleet's cars by plate, searchable; the picked car becomes the driver's vehicle and the screen closes
class LicensePlateFragment @Inject constructor() : BaseFragment<LicensePlateViewModel>() {
    override val layoutId: Int = R.layout.license_plate_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vm = viewModel ?: return
        val adapter = LicensePlateAdapter()
        view.findViewById<RecyclerView>(R.id.rvPlates).apply { layoutManager = LinearLayoutManager(requireContext()); this.adapter = adapter }
        view.findViewById<EditText>(R.id.edtSearchPlate).addTextChangeListener { adapter.filter.filter(it) }
        vm.cars.observe(viewLifecycleOwner) { adapter.appendPlates(it.orEmpty()) }
        view.findViewById<View>(R.id.btnSavePlate).setOnClickListener {
            // If nothing is selected or the cars have not loaded, no car matches and the click
            // does nothing.
            vm.cars.value?.firstOrNull { it.vehicleId == adapter.getSelectedId() }?.let { vm.selectCar(it) }
        }
        vm.vehicleSet.observe(viewLifecycleOwner) {
            if (it != null) activity?.run { setResult(Activity.RESULT_OK); finish() }
        }
        vm.loadCars()
    }
}
