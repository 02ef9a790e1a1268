/*
 * Adds a drawing view to the pad frame; Clear empties its path, and Done renders the view onto a
 * white bitmap of its own size and base64-encodes the PNG bytes without line breaks. Pad keeps the
 * single Path that touches extend and drawing paints.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.os.Bundle
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.ydrive.driver.R
import java.io.ByteArrayOutputStream
import javax.inject.Inject

// The customer signs with a finger; Done returns the signature as a base64 PNG in the "base64" extra
class SignatureFragment @Inject constructor() : BaseFragment<SignatureViewModel>() {
    override val layoutId: Int = R.layout.signature_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pad = Pad(requireContext())
        view.findViewById<FrameLayout>(R.id.flPad).addView(pad)
        view.findViewById<View>(R.id.btnClear).setUserClickLogger { pad.path.reset(); pad.invalidate() }
        view.findViewById<View>(R.id.btnDone).setUserClickLogger {
            // An empty path means nothing was drawn, so Done does nothing and the screen stays
            // open.
            if (pad.path.isEmpty) return@setUserClickLogger
            val bitmap = Bitmap.createBitmap(pad.width, pad.height, Bitmap.Config.ARGB_8888)
            // Filling white first gives the PNG an opaque background, since Pad paints only the
            // stroke.
            pad.draw(Canvas(bitmap).apply { drawColor(Color.WHITE) })
            val out = ByteArrayOutputStream()
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            activity?.run {
                setResult(Activity.RESULT_OK, Intent().putExtra("base64", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)))
                finish()
            }
        }
    }

    private class Pad(context: Context) : View(context) {
        val path = Path()
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK; style = Paint.Style.STROKE; strokeWidth = 6f }

        override fun onDraw(canvas: Canvas) = canvas.drawPath(path, paint)

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            when (event.action) {
                // Each touch-down starts a new stroke with moveTo, so lifting the finger leaves a
                // gap.
                MotionEvent.ACTION_DOWN -> path.moveTo(event.x, event.y)
                MotionEvent.ACTION_MOVE -> path.lineTo(event.x, event.y)
            }
            invalidate()
            // Returning true keeps the gesture's later MOVE events coming to this view.
            return true
        }
    }
}
