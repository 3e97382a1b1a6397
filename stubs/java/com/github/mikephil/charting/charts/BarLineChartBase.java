package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Stand-in for MPAndroidChart 2.x's bar/line chart base (not served by the registry). Charts are
 * not drawn: the view writes its description, and for each data set one line of x labels with
 * their values, through the x-axis and value formatters the app sets; with no data, the no-data
 * text. Zoom, scaling, borders and axes are taken and not drawn.
 */
public abstract class BarLineChartBase extends View {

	private final XAxis xAxis = new XAxis();
	private final YAxis axisLeft = new YAxis();
	private final YAxis axisRight = new YAxis();
	private final Legend legend = new Legend();
	private final ViewPortHandler viewPortHandler = new ViewPortHandler();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ChartData<?> data;
	/**
	 * This starts empty, so a chart with no data shows nothing until setNoDataText is called;
	 * MPAndroidChart starts from its own no-data message.
	 */
	private String noDataText = "";
	private String description = "";
	private int gridBackgroundColor = Color.TRANSPARENT;

	public BarLineChartBase(Context context) {
		super(context);
	}

	public BarLineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setData(ChartData<?> data) {
		this.data = data;
		invalidate();
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	public Legend getLegend() {
		return legend;
	}

	public void setNoDataText(String text) {
		noDataText = text;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The size is ignored: text is always drawn at 12dp here, while MPAndroidChart applies this
	 * size to the description.
	 */
	public void setDescriptionTextSize(float size) {
	}

	public void setGridBackgroundColor(int color) {
		gridBackgroundColor = color;
	}

	/**
	 * The count is ignored: values are written for every entry, while MPAndroidChart stops drawing
	 * values once more than this many are visible.
	 */
	public void setMaxVisibleValueCount(int count) {
	}

	public void zoom(float scaleX, float scaleY, float x, float y) {
	}

	public void setScaleEnabled(boolean enabled) {
	}

	public void setBorderWidth(float width) {
	}

	public void setBorderColor(int color) {
	}

	public void setAutoScaleMinMaxEnabled(boolean enabled) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(gridBackgroundColor);
		float textSize = 12 * getResources().getDisplayMetrics().density;
		paint.setTextSize(textSize);
		paint.setColor(Color.DKGRAY);
		float y = textSize;
		if (data == null) {
			canvas.drawText(noDataText, 0, y, paint);
			return;
		}
		if (description.length() > 0) {
			canvas.drawText(description, 0, y, paint);
			y += textSize * 1.5f;
		}
		List<? extends DataSet<? extends Entry>> dataSets = data.getDataSets();
		for (int i = 0; i < dataSets.size(); i++) {
			DataSet<? extends Entry> dataSet = dataSets.get(i);
			StringBuilder line = new StringBuilder(dataSet.getLabel());
			for (Entry entry : dataSet.getYVals()) {
				line.append("  ").append(xLabel(entry.getXIndex()));
				if (dataSet.isDrawValuesEnabled()) {
					line.append(' ').append(dataSet.getValueFormatter() == null ? String.valueOf(entry.getVal())
							: dataSet.getValueFormatter().getFormattedValue(entry.getVal(), entry, i, viewPortHandler));
				}
			}
			paint.setColor(dataSet.getColor());
			canvas.drawText(line.toString(), 0, y, paint);
			y += textSize * 1.5f;
		}
	}

	private String xLabel(int index) {
		List<String> xVals = data.getXVals();
		String original = index >= 0 && index < xVals.size() ? xVals.get(index) : String.valueOf(index);
		return xAxis.getValueFormatter() == null ? original : xAxis.getValueFormatter().getXValue(original, index, viewPortHandler);
	}
}
