package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/**
 * Stand-in for MPAndroidChart 2.x's DataSet (not served by the registry): the entries, label,
 * colours and value formatter the stand-in chart shows.
 */
public abstract class DataSet<T extends Entry> {

	private final List<T> yVals;
	private final String label;
	private int[] colors = { Color.BLACK };
	private ValueFormatter valueFormatter;
	private boolean drawValues = true;

	public DataSet(List<T> yVals, String label) {
		this.yVals = yVals;
		this.label = label;
	}

	public List<T> getYVals() {
		return yVals;
	}

	public String getLabel() {
		return label;
	}

	public void setColor(int color) {
		colors = new int[] { color };
	}

	public void setColors(int[] colors) {
		this.colors = colors;
	}

	public int getColor() {
		return colors[0];
	}

	public void setValueFormatter(ValueFormatter valueFormatter) {
		this.valueFormatter = valueFormatter;
	}

	public ValueFormatter getValueFormatter() {
		return valueFormatter;
	}

	public void setDrawValues(boolean drawValues) {
		this.drawValues = drawValues;
	}

	public boolean isDrawValuesEnabled() {
		return drawValues;
	}

	/**
	 * This is ignored, like the two setters below, which in MPAndroidChart set highlighting and
	 * the y axis; here value text takes the set's first colour.
	 */
	public void setValueTextColor(int color) {
	}

	public void setHighlightEnabled(boolean enabled) {
	}

	public void setAxisDependency(YAxis.AxisDependency dependency) {
	}
}
