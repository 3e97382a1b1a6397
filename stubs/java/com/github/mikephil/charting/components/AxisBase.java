package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart 2.x's axis base (not served by the registry). The stand-in chart
 * draws no axes, so these settings are taken and not drawn.
 */
public abstract class AxisBase {

	public void setEnabled(boolean enabled) {
	}

	public void setDrawGridLines(boolean enabled) {
	}

	public void setDrawLabels(boolean enabled) {
	}

	public void setDrawAxisLine(boolean enabled) {
	}

	public void setGridColor(int color) {
	}
}
