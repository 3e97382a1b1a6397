package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Stand-in for MPAndroidChart 2.x's base of bar and line data (not served by the registry).
 */
public abstract class BarLineScatterCandleBubbleData<T extends DataSet<? extends Entry>> extends ChartData<T> {

	public BarLineScatterCandleBubbleData(List<String> xVals) {
		super(xVals);
	}
}
