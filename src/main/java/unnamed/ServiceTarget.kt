package unnamed

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.ydrive.driver.R
import javax.inject.Inject

// UpdateActivity's content: what is new in the required version and the button to the store; a forced update (FROM 0) can't be left
class ServiceTarget @Inject constructor() : BaseFragment<UpdateViewModel>() {
    override val layoutId: Int = R.layout.update_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val intent = activity?.intent ?: return
        val packageId = intent.getStringExtra("packageId")
        @Suppress("UNCHECKED_CAST")
        val whatIsNew = intent.getSerializableExtra("whatIsNew") as? ArrayList<String>
        // Example: ["A", "B"] shows as "• A\n• B". A missing list shows nothing.
        view.findViewById<TextView>(R.id.tvWhatIsNew).text = whatIsNew.orEmpty().joinToString("\n") { "• $it" }
        view.findViewById<Button>(R.id.btnUpdate).setOnClickListener {
            // A failure to start the store screen is swallowed, so the button does nothing.
            runCatching { startActivity(presenter!!.storeIntent(packageId, requireContext().packageName)) }
        }
    }

    /**
     * True, so back is taken, when FROM is 0 or missing; false when there is no activity.
     */
    override fun onBackPressed(): Boolean = activity?.intent?.getIntExtra("FROM", 0) == 0
}
