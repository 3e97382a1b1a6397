package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart 2.x's LineData (not served by the registry).
 */
public class LineData extends BarLineScatterCandleBubbleData<LineDataSet> {

	public LineData() {
		super(new ArrayList<String>());
	}

	public LineData(List<String> xVals, LineDataSet dataSet) {
		super(xVals);
		addDataSet(dataSet);
	}
}
