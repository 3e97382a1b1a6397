/*
 * Builds a view that draws a line chart: a labelled grid line for each vertical and each
 * horizontal tick, then one polyline of the series. x and y scale a value by the tick count minus
 * one, not by the largest tick value, so ticks and data should run from 0 to that count minus one;
 * every position comes from the view's current size.
 */
package com.talsarel.school.modules.base.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.View;

import java.util.List;

/**
 * 红绿图: 横轴是时间点, 纵轴是人数, 画出各时间点的人数折线
 */
public class RedGreenChartBuilder {

	/**
	 * @param hTexts 横轴刻度(0..hCount-1)
	 * @param hTitles 横轴刻度的文字
	 * @param vTexts 纵轴刻度(0..vCount-1)
	 * @param seriesData 每个横轴刻度上的值
	 * @param lineColorId 折线颜色资源
	 * @param gridColorId 网格颜色资源
	 */
	public View executeRedGreen(Context context, double[] hTexts, List<String> hTitles, double[] vTexts,
			int hCount, int vCount, double[] seriesData, int lineColorId, int gridColorId) {
		return new ChartView(context, hTexts, hTitles, vTexts, seriesData,
				context.getResources().getColor(lineColorId), context.getResources().getColor(gridColorId));
	}

	private static class ChartView extends View {
		private final double[] hTexts, vTexts, seriesData;
		private final List<String> hTitles;
		private final int lineColor, gridColor;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final float margin;

		ChartView(Context context, double[] hTexts, List<String> hTitles, double[] vTexts, double[] seriesData,
				int lineColor, int gridColor) {
			super(context);
			this.hTexts = hTexts;
			this.hTitles = hTitles;
			this.vTexts = vTexts;
			this.seriesData = seriesData;
			this.lineColor = lineColor;
			this.gridColor = gridColor;
			margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
			paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
		}

		/**
		 * Example: width 400, margin 32, five ticks: value 2 maps to 32 + 336 * 2 / 4 = 200. The
		 * max with 1 stops a single tick from dividing by zero.
		 */
		private float x(double value) {
			double max = Math.max(1, hTexts.length - 1);
			return (float) (margin + (getWidth() - 2 * margin) * value / max);
		}

		/**
		 * Measured up from the bottom margin because canvas y grows downward; a value above the
		 * top tick lands in or beyond the top margin.
		 */
		private float y(double value) {
			double max = Math.max(1, vTexts.length - 1);
			return (float) (getHeight() - margin - (getHeight() - 2 * margin) * value / max);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			paint.setStrokeWidth(1);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(gridColor);
			paint.setTextAlign(Paint.Align.RIGHT);
			for (double v : vTexts) {
				canvas.drawLine(margin, y(v), getWidth() - margin, y(v), paint);
				canvas.drawText(String.valueOf((int) v), margin - 6, y(v) + paint.getTextSize() / 3, paint);
			}
			paint.setTextAlign(Paint.Align.CENTER);
			// 刻度文字太密时隔几个写一个
			int step = Math.max(1, (int) Math.ceil(hTexts.length * paint.getTextSize() * 4 / Math.max(1, getWidth())));
			// step gives each label about four text heights of width: 20 ticks, 30 px text and a
			// 600 px view give 20 * 30 * 4 / 600 = 4, so every fourth tick is labelled.
			for (int i = 0; i < hTexts.length; i++) {
				canvas.drawLine(x(hTexts[i]), margin, x(hTexts[i]), getHeight() - margin, paint);
				// The size check lets hTitles be shorter than hTexts without throwing.
				if (i % step == 0 && i < hTitles.size()) {
					canvas.drawText(hTitles.get(i), x(hTexts[i]), getHeight() - margin / 3, paint);
				}
			}

			paint.setColor(lineColor);
			paint.setStrokeWidth(3);
			paint.setStyle(Paint.Style.STROKE);
			Path path = new Path();
			// Stops at the shorter of seriesData and hTexts; the first point only moves the pen.
			for (int i = 0; i < seriesData.length && i < hTexts.length; i++) {
				if (i == 0) {
					path.moveTo(x(hTexts[i]), y(seriesData[i]));
				} else {
					path.lineTo(x(hTexts[i]), y(seriesData[i]));
				}
			}
			canvas.drawPath(path, paint);
		}
	}
}
