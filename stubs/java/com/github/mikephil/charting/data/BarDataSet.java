package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Stand-in for MPAndroidChart 2.x's BarDataSet (not served by the registry).
 */
public class BarDataSet extends DataSet<BarEntry> {

	public BarDataSet(List<BarEntry> yVals, String label) {
		super(yVals, label);
	}

	public void setBarSpacePercent(float percent) {
	}
}
