package unnamed

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.ydrive.driver.R
import javax.inject.Inject

// Tells the driver to take a selfie with the mask on; the button moves to the capture step
class FaceIntroFragment @Inject constructor() : BaseFragment<FaceMaskViewModel>() {
    /**
     * Shares the capture step's layout; only the message text differs.
     */
    override val layoutId: Int = R.layout.face_mask_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvMessage).setText(R.string.screens_face_intro)
        view.findViewById<Button>(R.id.btnAction).apply {
            setText(R.string.screens_take_photo)
            // Takes no photo here; it only calls setStepOne on the shared view model.
            setUserClickLogger { viewModel?.setStepOne() }
        }
    }
}
