package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart 2.x's Legend (not served by the registry); the stand-in chart
 * draws no legend.
 */
public class Legend {

	public void setEnabled(boolean enabled) {
	}
}
