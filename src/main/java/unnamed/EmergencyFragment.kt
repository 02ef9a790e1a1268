package unnamed

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ydrive.driver.R
import javax.inject.Inject

// The driver's emergency contacts (name and phone), reloaded each time the screen shows
class EmergencyFragment @Inject constructor() : BaseFragment<EmergencyViewModel>() {
    override val layoutId: Int = R.layout.emergency_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.rvContacts)
        list.layoutManager = LinearLayoutManager(requireContext())
        viewModel?.contacts?.observe(viewLifecycleOwner) { list.adapter = EmergencyContactAdapter(it.orEmpty()) {} }
    }

    override fun onResume() {
        super.onResume()
        viewModel?.loadContacts()
    }
}
