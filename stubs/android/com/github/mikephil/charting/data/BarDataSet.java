// Stand-in for MPAndroidChart's BarDataSet: the bars' entries, label, colours and value settings.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import java.util.ArrayList;
import java.util.List;

public class BarDataSet implements IBarDataSet {
    private List<BarEntry> values;
    private final String label;
    private List<Integer> colors = new ArrayList<>(List.of(0xFF8CEAFF));
    private boolean drawValues = true;
    private float valueTextSize = 17f;
    private int highLightAlpha = 120;

    public BarDataSet(List<BarEntry> values, String label) { this.values = values == null ? new ArrayList<>() : values; this.label = label; }

    public String getLabel() { return label; }
    public void setValues(List<BarEntry> values) { this.values = values; }
    @Override public List<BarEntry> getValues() { return values; }
    @Override public int getEntryCount() { return values.size(); }
    @Override public boolean contains(Entry e) { return values.contains(e); }
    public void setColor(int color) { colors = new ArrayList<>(List.of(color)); }
    public void setColors(List<Integer> colors) { this.colors = colors; }
    @Override public List<Integer> getColors() { return colors; }
    @Override public void setDrawValues(boolean enabled) { drawValues = enabled; }
    public boolean isDrawValuesEnabled() { return drawValues; }
    /**
     * Kept as given; MPAndroidChart converts the value text size from dp to pixels.
     */
    @Override public void setValueTextSize(float size) { valueTextSize = size; }
    public float getValueTextSize() { return valueTextSize; }
    public void setHighLightAlpha(int alpha) { highLightAlpha = alpha; }
    public int getHighLightAlpha() { return highLightAlpha; }
}
