/*
 * Chained setters each return the builder; build inflates the layout, sets its text, gives it a
 * rounded background and wraps it in a popup that a tap closes. Tooltip is inner, so show reads
 * the builder's anchor and gravity when called.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

// A one-shot tip in a popup next to an anchor view (above it for Gravity.TOP, below otherwise)
class TooltipBuilder(private val context: Context) {
    private var anchor: View? = null
    private var text: CharSequence = ""
    private var layout = 0
    private var gravity = Gravity.BOTTOM
    private var backgroundColor = 0
    private var arrow = false
    private var radius = 0f
    private var elevation = 0f
    private var dismissOnTouch = true

    fun anchor(view: View?) = apply { anchor = view }
    fun text(text: CharSequence) = apply { this.text = text }
    fun layout(layout: Int) = apply { this.layout = layout }
    fun gravity(gravity: Int) = apply { this.gravity = gravity }
    fun backgroundColor(color: Int) = apply { backgroundColor = color }
    fun arrow(enabled: Boolean) = apply { arrow = enabled }
    fun radius(radius: Float) = apply { this.radius = radius }
    fun elevation(elevation: Float) = apply { this.elevation = elevation }
    fun dismissOnTouch(dismiss: Boolean) = apply { dismissOnTouch = dismiss }

    fun build(): Tooltip {
        val view = LayoutInflater.from(context).inflate(layout, null)
        (view as? TextView ?: view.findViewById(android.R.id.text1))?.text = if (arrow) withArrow() else text
        view.background = GradientDrawable().apply { setColor(backgroundColor); cornerRadius = radius }
        // False makes the popup non-focusable, so the screen behind keeps input focus.
        val popup = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        popup.elevation = elevation
        // Outside touches dismiss it only with dismissOnTouch; a tap on the tip itself always
        // does.
        popup.isOutsideTouchable = dismissOnTouch
        view.setOnClickListener { popup.dismiss() }
        return Tooltip(popup, view)
    }

    private fun withArrow() = if (gravity == Gravity.TOP) "$text\n\u25BC" else "\u25B2\n$text"

    inner class Tooltip(val popup: PopupWindow, private val content: View) {
        fun show() {
            val target = anchor ?: return
            // An anchor not yet attached has no window token, and showing then would fail.
            if (target.windowToken == null) return
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val yOff = if (gravity == Gravity.TOP) -(target.height + content.measuredHeight) else 0
            // Anchor 100 by 40, content 60 by 30: x offset (100 − 60) / 2 = 20 centres it; for
            // TOP, y −(40 + 30) = −70 lifts it above.
            popup.showAsDropDown(target, (target.width - content.measuredWidth) / 2, yOff)
        }
    }
}
