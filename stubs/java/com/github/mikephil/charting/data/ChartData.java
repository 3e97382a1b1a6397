package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart 2.x's ChartData (not served by the registry): the x labels and the
 * data sets of a chart.
 */
public abstract class ChartData<T extends DataSet<? extends Entry>> {

	private final List<String> xVals;
	private final List<T> dataSets = new ArrayList<T>();

	public ChartData(List<String> xVals) {
		this.xVals = xVals;
	}

	public List<String> getXVals() {
		return xVals;
	}

	public List<T> getDataSets() {
		return dataSets;
	}

	public void addDataSet(T dataSet) {
		dataSets.add(dataSet);
	}

	/** Sets the formatter of every data set there is. */
	public void setValueFormatter(ValueFormatter formatter) {
		for (T dataSet : dataSets) {
			dataSet.setValueFormatter(formatter);
		}
	}
}
