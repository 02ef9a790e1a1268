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

// The booking's instructions: the text, then its photos, which a pinch on the screen zooms
class NoteFragment @Inject constructor() : BaseFragment<NoteViewModel>() {
    /**
     * When null, no text and no photos show.
     */
    @Inject
    @JvmField
    var instructions: Instructions? = null

    /**
     * The current zoom, kept between gestures and held from 1 (no zoom) to 4.
     */
    private var scale = 1f
    private var scaleDetector: ScaleGestureDetector? = null

    override val layoutId: Int = R.layout.note_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvContent).text = instructions?.content
        val note = view.findViewById<LinearLayout>(R.id.llNote)
        instructions?.images.orEmpty().forEach { url ->
            val image = ImageView(requireContext()).apply { adjustViewBounds = true }
            note.addView(image, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            Glide.with(requireContext()).load(url).into(image)
        }
        scaleDetector = ScaleGestureDetector(requireContext(), object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                // Multiplies, so zooming builds on earlier gestures: 2 followed by a 1.5 pinch
                // gives 3, and results are clamped to 1..4.
                scale = (scale * detector.scaleFactor).coerceIn(1f, 4f)
                // Scales the whole block, text and photos together, around its centre.
                note.scaleX = scale
                note.scaleY = scale
                return true
            }
        })
    }

    /**
     * The detector sees only the events passed here; returns false before onViewCreated.
     */
    fun handleTouchEvent(event: MotionEvent): Boolean = scaleDetector?.onTouchEvent(event) ?: false
}
