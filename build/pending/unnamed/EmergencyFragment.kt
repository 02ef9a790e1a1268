package unnamed

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvalix.driver.ui.emergency.add.EmergencyAddActivity
import com.ydrive.driver.R
import javax.inject.Inject

// Emergency contacts: tap one to edit it, the button adds one; the list reloads when the add/edit screen closes
class EmergencyFragment @Inject constructor() : BaseFragment<EmergencyViewModel>() {
    override val layoutId: Int = R.layout.emergency_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.rvContacts)
        list.layoutManager = LinearLayoutManager(requireContext())
        viewModel?.contacts?.observe(viewLifecycleOwner) { contacts ->
            list.adapter = EmergencyContactAdapter(contacts.orEmpty()) { startActivity(EmergencyAddActivity.createIntent(requireContext(), it)) }
        }
        view.findViewById<Button>(R.id.btnAddContact).setUserClickLogger {
            startActivity(Intent(requireContext(), EmergencyAddActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel?.loadContacts()
    }
}
