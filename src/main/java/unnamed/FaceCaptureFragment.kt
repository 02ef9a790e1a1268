/*
 * Second step of the face-mask flow. It reuses the face_mask_frag layout and sets its own button
 * text. The button launches a TakePicturePreview contract registered while the fragment is
 * constructed, as the Activity Result API needs. The returned bitmap is written as a PNG to the
 * cache directory and the file goes to verifyFaceMask. The verify-state LiveData maps 0 and -1 to
 * finishing the activity and -2 to a not-verified message; any other value changes nothing.
 */
package unnamed

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import com.ydrive.driver.R
import java.io.File
import javax.inject.Inject

// Takes the selfie and sends it for mask verification; verified or out of attempts closes the screen, otherwise retry
class FaceCaptureFragment @Inject constructor() : BaseFragment<FaceMaskViewModel>() {
    override val layoutId: Int = R.layout.face_mask_frag

    /**
     * A cancelled capture yields a null bitmap, so verifyFaceMask receives null instead of a file.
     */
    private val takePhoto = registerForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        viewModel?.verifyFaceMask(bitmap?.let { save(it) })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val message = view.findViewById<TextView>(R.id.tvMessage)
        view.findViewById<Button>(R.id.btnAction).apply {
            setText(R.string.screens_take_photo)
            setUserClickLogger { takePhoto.launch(null) }
        }
        viewModel?.getVerifyStateLiveData()?.observe(viewLifecycleOwner) {
            when (it) {
                0, -1 -> activity?.finish()
                -2 -> message.setText(R.string.screens_face_not_verified)
            }
        }
    }

    /**
     * Every capture overwrites the same cache file at full PNG quality.
     */
    private fun save(bitmap: Bitmap): File = File(requireContext().cacheDir, "face_mask.png").apply {
        outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
