/*
 * Lists contacts from the view model's LiveData and opens EmergencyAddActivity, either with the
 * tapped contact to edit it or with a plain intent to add one. Because loading happens in
 * onResume, a contact saved in that activity is fetched again when the driver returns here.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvalix.driver.ui.emergency.add.EmergencyAddActivity
import com.ydrive.driver.R
import javax.inject.Inject

// The driver's emergency contacts (name and phone), reloaded each time the screen shows; a tap edits one, the button adds one
class EmergencyFragment @Inject constructor() : BaseFragment<EmergencyViewModel>() {
    override val layoutId: Int = R.layout.emergency_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.rvContacts)
        list.layoutManager = LinearLayoutManager(requireContext())
        // Each emitted list replaces the adapter with a new one; a null list shows as empty.
        viewModel?.contacts?.observe(viewLifecycleOwner) {
            list.adapter = EmergencyContactAdapter(it.orEmpty()) { c -> startActivity(EmergencyAddActivity.createIntent(requireContext(), c)) }
        }
        view.findViewById<View>(R.id.btnAddContact).setOnClickListener { startActivity(Intent(requireContext(), EmergencyAddActivity::class.java)) }
    }

    /**
     * Runs on first display and after every return from another screen.
     */
    override fun onResume() {
        super.onResume()
        viewModel?.loadContacts()
    }
}
