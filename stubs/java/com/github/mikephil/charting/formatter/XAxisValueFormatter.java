package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for MPAndroidChart 2.x's x-axis label formatter (not served by the registry).
 */
public interface XAxisValueFormatter {

	String getXValue(String original, int index, ViewPortHandler viewPortHandler);
}
