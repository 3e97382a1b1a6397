package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.XAxisValueFormatter;

/**
 * Stand-in for MPAndroidChart 2.x's XAxis (not served by the registry). Its label formatter is
 * used for the x labels the stand-in chart shows.
 */
public class XAxis extends AxisBase {

	public enum XAxisPosition {
		BOTTOM
	}

	private XAxisValueFormatter valueFormatter;

	public void setPosition(XAxisPosition position) {
	}

	public void setSpaceBetweenLabels(int characters) {
	}

	public void setValueFormatter(XAxisValueFormatter valueFormatter) {
		this.valueFormatter = valueFormatter;
	}

	public XAxisValueFormatter getValueFormatter() {
		return valueFormatter;
	}
}
