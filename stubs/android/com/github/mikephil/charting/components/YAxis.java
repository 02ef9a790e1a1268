// Stand-in for MPAndroidChart's YAxis: a value axis (settings from AxisBase).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {}
