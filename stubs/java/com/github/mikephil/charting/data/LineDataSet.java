package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Stand-in for MPAndroidChart 2.x's LineDataSet (not served by the registry). Line styling is
 * not drawn by the stand-in chart.
 */
public class LineDataSet extends DataSet<Entry> {

	public LineDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

	public void setCircleColor(int color) {
	}

	public void setDrawFilled(boolean filled) {
	}

	public void setFillColor(int color) {
	}

	public void setLineWidth(float width) {
	}
}
