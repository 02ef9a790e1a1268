/*
 * Shows one document's detail. The DocumentItem from the activity intent sets the title and seeds
 * the text. The view model's loaded detail then fills in status, expiry and note, and adds page
 * images that Glide loads into a LinearLayout. A pinch scales that whole layout, but only for
 * touches the host passes through handleTouchEvent.
 */
package unnamed

import android.os.Bundle
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.ydrive.driver.R
import javax.inject.Inject

// One document: its review state and expiry, then the driver's uploaded pages, which a pinch zooms
class DocumentDetailFragment @Inject constructor() : BaseFragment<DocumentDetailViewModel>() {
    /**
     * Running zoom factor, kept between 1 and 4 across gestures.
     */
    private var scale = 1f
    private var scaleDetector: ScaleGestureDetector? = null

    override val layoutId: Int = R.layout.note_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a Document extra, nothing is set up: no title, observer, load or zoom.
        val document = requireActivity().intent.getSerializableExtra("Document") as DocumentItem? ?: return
        requireActivity().title = document.documentName
        val pages = view.findViewById<LinearLayout>(R.id.llNote)
        // Status, expiry and note are each taken from the detail first and the intent item second,
        // and only non-null parts join the text, one per line.
        viewModel?.detail?.observe(viewLifecycleOwner) { detail ->
            view.findViewById<TextView>(R.id.tvContent).text = listOfNotNull(detail?.status ?: document.status,
                (detail?.expiredDate ?: document.expiredDate)?.let { getString(R.string.exp_date) + ": " + it }, detail?.note).joinToString("\n")
            (pages.childCount - 1 downTo 0).filter { pages.getChildAt(it).tag == "page" }.forEach { pages.removeViewAt(it) }
            // The loop above removed earlier pages by their "page" tag, walking backwards so
            // indexes stay valid, so a repeated detail does not stack duplicates.
            detail?.files.orEmpty().forEach { url ->
                val image = ImageView(requireContext()).apply { adjustViewBounds = true; tag = "page" }
                pages.addView(image, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
                Glide.with(requireContext()).load(url).into(image)
            }
        }
        viewModel?.loadDetail(document)
        scaleDetector = ScaleGestureDetector(requireContext(), object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                // The new factor multiplies the running scale: 3.5 × 1.5 = 5.25, which is clamped
                // to 4.
                scale = (scale * detector.scaleFactor).coerceIn(1f, 4f)
                pages.scaleX = scale
                pages.scaleY = scale
                return true
            }
        })
    }

    /**
     * Returns false for a null event or before onViewCreated creates the detector.
     */
    fun handleTouchEvent(event: MotionEvent?): Boolean = event != null && scaleDetector?.onTouchEvent(event) == true
}
