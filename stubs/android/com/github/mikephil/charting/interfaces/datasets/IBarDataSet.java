// Stand-in for MPAndroidChart's IBarDataSet: what BarData and BarChart read from a bar data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import java.util.List;

public interface IBarDataSet {
    List<BarEntry> getValues();
    int getEntryCount();
    boolean contains(Entry e);
    List<Integer> getColors();
    void setDrawValues(boolean enabled);
    void setValueTextSize(float size);
}
