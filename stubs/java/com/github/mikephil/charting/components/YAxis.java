package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

/**
 * Stand-in for MPAndroidChart 2.x's YAxis (not served by the registry). The stand-in chart draws
 * no y axis, so these settings are taken and not drawn.
 */
public class YAxis extends AxisBase {

	public enum AxisDependency {
		LEFT, RIGHT
	}

	public void setAxisMaxValue(float max) {
	}

	public void setAxisMinValue(float min) {
	}

	public void setLabelCount(int count, boolean force) {
	}

	public void setSpaceTop(float percent) {
	}

	public void setValueFormatter(YAxisValueFormatter formatter) {
	}
}
