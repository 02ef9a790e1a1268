// Stand-in for MPAndroidChart's BarData: the chart's data sets, bar width and x range.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import java.util.List;

public class BarData {
    private final List<IBarDataSet> dataSets;
    private float barWidth = 0.85f, xMin, xMax;

    public BarData(List<IBarDataSet> dataSets) { this.dataSets = dataSets; notifyDataChanged(); }

    public List<IBarDataSet> getDataSets() { return dataSets; }
    public int getDataSetCount() { return dataSets.size(); }
    public IBarDataSet getDataSetByIndex(int index) { return index < 0 || index >= dataSets.size() ? null : dataSets.get(index); }
    public int getEntryCount() { int n = 0; for (IBarDataSet set : dataSets) n += set.getEntryCount(); return n; }
    /**
     * Matches only this very entry object, as Entry has no equals; MPAndroidChart instead finds a
     * set holding an entry with the same x and y.
     */
    public IBarDataSet getDataSetForEntry(Entry e) { for (IBarDataSet set : dataSets) if (set.contains(e)) return set; return null; }
    public void setBarWidth(float width) { barWidth = width; }
    public float getBarWidth() { return barWidth; }
    public void setValueTextSize(float size) { for (IBarDataSet set : dataSets) set.setValueTextSize(size); }
    public void setDrawValues(boolean enabled) { for (IBarDataSet set : dataSets) set.setDrawValues(enabled); }
    public float getXMin() { return xMin; }
    public float getXMax() { return xMax; }

    public void notifyDataChanged() {
        xMin = Float.MAX_VALUE; xMax = -Float.MAX_VALUE;
        for (IBarDataSet set : dataSets) for (Entry e : set.getValues()) { xMin = Math.min(xMin, e.getX()); xMax = Math.max(xMax, e.getX()); }
    }
}
