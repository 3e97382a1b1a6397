package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart 2.x's BarData (not served by the registry).
 */
public class BarData extends BarLineScatterCandleBubbleData<DataSet<BarEntry>> {

	public BarData() {
		super(new ArrayList<String>());
	}

	public BarData(List<String> xVals, List<? extends DataSet<BarEntry>> dataSets) {
		super(xVals);
		for (DataSet<BarEntry> dataSet : dataSets) {
			addDataSet(dataSet);
		}
	}
}
