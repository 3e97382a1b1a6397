package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Stand-in for MPAndroidChart 2.x's CombinedData (not served by the registry): bar and line data
 * over the same x labels.
 */
public class CombinedData extends BarLineScatterCandleBubbleData<DataSet<? extends Entry>> {

	public CombinedData(List<String> xVals) {
		super(xVals);
	}

	public void setData(BarData data) {
		getDataSets().addAll(data.getDataSets());
	}

	public void setData(LineData data) {
		getDataSets().addAll(data.getDataSets());
	}
}
