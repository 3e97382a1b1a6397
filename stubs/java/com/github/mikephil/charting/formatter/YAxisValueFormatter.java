package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

/**
 * Stand-in for MPAndroidChart 2.x's y-axis label formatter (not served by the registry).
 */
public interface YAxisValueFormatter {

	String getFormattedValue(float value, YAxis yAxis);
}
