/*
 * Chart marker that shows the highlighted entry's y value as money, in the currency code given
 * when the marker was created.
 */
package unnamed

import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.ydrive.driver.R

// The earning of the highlighted bar, in the report's currency
class CustomMarkerView(context: Context, private val currencyCode: String) : MarkerView(context, R.layout.report_marker_view) {
    override fun refreshContent(e: Entry, highlight: Highlight) {
        // The text is set before the base refresh, which measures and lays out the marker, so the
        // size fits the new value.
        findViewById<TextView>(R.id.tvMarker).text = CurrencyFormatter.formatCurrency(currencyCode, e.y.toDouble())
        super.refreshContent(e, highlight)
    }
}
