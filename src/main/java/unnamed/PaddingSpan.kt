/*
 * getSize reserves both paddings, and draw offsets the text by the leading one.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

/** Draws its text with extra room, in widths of a space, before and after it. */
class PaddingSpan @JvmOverloads constructor(private val before: Int, private val after: Int = before) : ReplacementSpan() {

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        if (fm != null) paint.getFontMetricsInt(fm)
        // Width adds before+after space widths, then truncates: before 1, after 2, a 10.5px space
        // and 50px text give 81.
        return (paint.measureText(text, start, end) + (before + after) * paint.measureText(" ")).toInt()
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        // Only the leading padding shifts the text; the trailing room stays blank.
        canvas.drawText(text, start, end, x + before * paint.measureText(" "), y.toFloat(), paint)
    }
}
