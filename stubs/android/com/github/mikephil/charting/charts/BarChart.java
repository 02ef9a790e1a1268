// Stand-in for MPAndroidChart's BarChart: a View that keeps the data, axes, legend and settings it is given and turns taps into highlights; it draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private BarData data;
    private Highlight highlighted;
    private MarkerView marker;
    private OnChartValueSelectedListener listener;
    private String noDataText = "No chart data available.";
    private boolean pinchZoom, drawBarShadow, drawValueAboveBar = true, drawGridBackground, scaleEnabled = true, autoScaleMinMax, fitBars;
    private int maxVisibleValueCount = 100;
    private float extraTopOffset;

    public BarChart(Context context) { super(context); }
    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setData(BarData data) { this.data = data; highlighted = null; invalidate(); }
    public BarData getData() { return data; }
    public BarData getBarData() { return data; }
    public void clear() { data = null; highlighted = null; invalidate(); }
    public void notifyDataSetChanged() { if (data != null) data.notifyDataChanged(); invalidate(); }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public Legend getLegend() { return legend; }
    public Description getDescription() { return description; }
    public void setMarker(MarkerView marker) { this.marker = marker; }
    public MarkerView getMarker() { return marker; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { listener = l; }
    public void setNoDataText(String text) { noDataText = text; }
    public String getNoDataText() { return noDataText; }
    /**
     * These setters only record the values; nothing here reads them. In MPAndroidChart they change
     * zooming, scaling and drawing.
     */
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
    public void setDrawBarShadow(boolean enabled) { drawBarShadow = enabled; }
    public void setDrawValueAboveBar(boolean enabled) { drawValueAboveBar = enabled; }
    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }
    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }
    public void setAutoScaleMinMaxEnabled(boolean enabled) { autoScaleMinMax = enabled; }
    public void setFitBars(boolean enabled) { fitBars = enabled; }
    public void setMaxVisibleValueCount(int count) { maxVisibleValueCount = count; }
    public int getMaxVisibleCount() { return maxVisibleValueCount; }
    public void setExtraTopOffset(float offset) { extraTopOffset = offset; }
    public float getExtraTopOffset() { return extraTopOffset; }
    public Highlight[] getHighlighted() { return highlighted == null ? null : new Highlight[] {highlighted}; }

    /** Bars stand evenly across the width, one slot per x step from the data's lowest to highest x. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (data == null || getWidth() == 0 || data.getEntryCount() == 0) return null;
        // The touch x is mapped across the full view width, with no content offsets.
        // MPAndroidChart converts the point through the chart's transformer inside its content
        // area, which leaves room for axis labels and extra offsets.
        float from = data.getXMin() - 0.5f, value = from + x / getWidth() * (data.getXMax() + 0.5f - from);
        for (int i = 0; i < data.getDataSetCount(); i++)
            for (Entry e : data.getDataSetByIndex(i).getValues())
                if (Math.abs(e.getX() - value) <= 0.5f) return new Highlight(e.getX(), e.getY(), i);
        return null;
    }

    public void highlightValue(Highlight h) {
        Entry e = entryFor(h);
        highlighted = e == null ? null : h;
        if (e != null && marker != null) marker.refreshContent(e, h);
        invalidate();
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) return event.getAction() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
        // A second tap on the bar that is already highlighted highlights it again and calls
        // onValueSelected again. In MPAndroidChart, tapping the highlighted value clears the
        // highlight and calls onNothingSelected.
        highlightValue(getHighlightByTouchPoint(event.getX(), event.getY()));
        if (listener != null) {
            if (highlighted == null) listener.onNothingSelected(); else listener.onValueSelected(entryFor(highlighted), highlighted);
        }
        performClick();
        return true;
    }

    private Entry entryFor(Highlight h) {
        IBarDataSet set = h == null || data == null ? null : data.getDataSetByIndex(h.getDataSetIndex());
        if (set != null) for (Entry e : set.getValues()) if (e.getX() == h.getX()) return e;
        return null;
    }
}
