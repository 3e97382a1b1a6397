/*
 * Draws a pie chart of the values given to setDatas, with a leader line, a caption and a
 * percentage beside each non-zero slice. onMeasure records the view size, and onDraw uses it to
 * centre the chart and shrink the radius to fit. onDraw then draws the slices and the labels in
 * separate save/restore blocks. drawPie and drawLabels walk the slices in the same order with the
 * same angle arithmetic, so each label lines up with its slice. At most maxNum slices are drawn,
 * and the last one drawn closes the circle.
 */
package com.talsarel.school.teacher.course.bigdata;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ChartView extends View {

	private Paint paint;

	private Paint textPaint;
	private int textSize;
	/**
	 * Indexed by slice position, so it needs at least as many entries as slices drawn; the default
	 * array has six.
	 */
	private int[] colors = {Color.parseColor("#C75000"),Color.parseColor("#13B5B1"),Color.parseColor("#AE5DA1"),Color.parseColor("#C75000"),Color.parseColor("#1348B5"),Color.parseColor("#008256")};
	private double[] datas;
	/**
	 * The start value of 2000 is replaced in onDraw whenever it exceeds half the smaller view
	 * side.
	 */
	private int radius = 2000;
	private String[] texts;

	/**
	 * Sum of every value in datas, recomputed by setDatas; slice angles and percentages are
	 * divided by it.
	 */
	double total;

	private int maxNum = 4;

	private int viewHeight;

	private int viewWidth;

	private int centerX;

	private int centerY;

	public ChartView(Context context) {
		super(context);
		initPaint();
	}

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private void drawPie(Canvas canvas) {
		int startAngle = 0;
		// The number of slices is the smaller of maxNum and datas.length.
		for (int i = 0; i < (maxNum >= datas.length ? datas.length : maxNum); i++) {
			RectF rec = new RectF(centerX - radius * 1, centerY - radius * 1,
					centerX + radius * 1, centerY + radius * 1);
			float sweepAngle;

			// The last drawn slice takes whatever angle remains, so values past maxNum are merged
			// into it and no gap is left: with maxNum 2 and data {1,1,2}, the first slice sweeps
			// 90 degrees and the second 270.
			if (i == (maxNum >= datas.length ? datas.length : maxNum) - 1) {
				sweepAngle = 360 - startAngle;
				paint.setColor(colors[i]);
				canvas.drawArc(rec, startAngle, sweepAngle, true, paint);

			} else {
				sweepAngle = (float) (1.0 * datas[i] / total * 360);
				paint.setColor(colors[i]);
				canvas.drawArc(rec, startAngle, sweepAngle, true, paint);
			}

			// startAngle is an int, so this compound assignment truncates the running sum; adding
			// a sweep of 90.7 to 0 gives 90.
			startAngle += sweepAngle;
		}
	}

	private void drawLabel(Canvas canvas, int startAngle, float sweepAngle,
			String text,int color,int index) {
		paint.setColor(color);
		// The anchor sits 40 pixels outside the rim at the slice's middle angle, (2*start+sweep)/2
		// degrees converted to radians; start 0 with sweep 90 gives 45 degrees. Coordinates are
		// relative to the centre because drawLabels has already translated the canvas.
		Double x1 = (Double.valueOf((radius+40)*Math.cos(Math.PI * (startAngle * 2 + sweepAngle) / 2 / 180)));
		Double y1 = (Double.valueOf((radius+40)*Math.sin(Math.PI * (startAngle * 2 + sweepAngle) / 2 / 180)));



		// The inner end of the leader line lies at a fraction of the radius chosen by slice index:
		// 0.5, 0.8, 1.0, 0.9, then 1.0 for every later index.
		switch (index){
			case 0:
			canvas.drawLine((float) (radius*0.5*Math.cos(Math.PI * (startAngle * 2 + sweepAngle) / 2 / 180)), (float) (radius*0.5*Math.sin(Math.PI * (startAngle * 2 + sweepAngle) / 2 / 180)),x1.floatValue(), y1.floatValue(), paint);
				break;
			case 1:
				canvas.drawLine((float) (radius*0.8*Math.cos(Math.PI * (startAngle * 2 + sweepAngle) / 2 / 180)), (float) (radius*0.8*Math.sin(Math.PI * (startAngle * 2 + sweepAngle) / 2 / 180)),x1.floatValue(), y1.floatValue(), paint);
				break;
			case 2:
				canvas.drawLine((float) (radius*Math.cos(Math.PI * (startAngle * 2 + sweepAngle) / 2 / 180)), (float) (radius*Math.sin(Math.PI * (startAngle * 2 + sweepAngle) / 2 / 180)),x1.floatValue(), y1.floatValue(), paint);
				break;
			case 3:
				canvas.drawLine((float) (radius*0.9*Math.cos(Math.PI * (startAngle * 2 + sweepAngle) / 2 / 180)), (float) (radius*0.9*Math.sin(Math.PI * (startAngle * 2 + sweepAngle) / 2 / 180)),x1.floatValue(), y1.floatValue(), paint);
				break;
			default:
				canvas.drawLine((float) (radius*Math.cos(Math.PI * (startAngle * 2 + sweepAngle) / 2 / 180)), (float) (radius*Math.sin(Math.PI * (startAngle * 2 + sweepAngle) / 2 / 180)),x1.floatValue(), y1.floatValue(), paint);

		}
		int x2;

		// A 180-pixel horizontal tail runs away from the centre: to the right for anchors on the
		// right half, otherwise to the left.
		if (x1>0){
			x2 = (int) (x1 +180);
		}else{
			x2 = (int) (x1-180);
		}

		canvas.drawLine(x1.floatValue(), y1.floatValue(), x2, y1.floatValue(), paint);

		int dis = (int) (x2-x1);

		Rect bounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		int x = bounds.width();
		int y = bounds.height();

		textPaint.setColor(Color.BLACK);

		// The caption sits above the tail, 20 pixels outward from the anchor; on the left side its
		// measured width is subtracted so the caption ends 20 pixels from the anchor.
		canvas.drawText(text, 0, text.length(), dis>0?x1.floatValue()+20:x1.floatValue()-x-20, y1.floatValue()-5,textPaint);

		// The share is cut to at most five characters before the percent sign, so one third prints
		// as 33.33% and a quarter as 25.0%.
		String str = datas[index] / total * 100 + "";
		text = str.substring(0, str.length() <= 5? str.length():5) + "%";

		textPaint.getTextBounds(text, 0, text.length(), bounds);
		int x_ = bounds.width() - 10;

		textPaint.setColor(color);
		// The percentage is drawn one caption height lower, in the slice colour.
		canvas.drawText(text, 0, text.length(), dis>0?x1.floatValue()+20:x1.floatValue()-x_-20, y1.floatValue()+y,textPaint);
	}

	private void drawLabels(Canvas canvas) {
		// Moves the origin to the chart centre for drawLabel; the restore in onDraw undoes this.
		canvas.translate(centerX, centerY);
		paint.setStrokeWidth(4);
		int startAngle = 0;
		for (int i = 0; i < (maxNum >= datas.length ? datas.length : maxNum); i++) {
			float sweepAngle;
			if (i == (maxNum >= datas.length ? datas.length : maxNum) - 1) {
				sweepAngle = 360 - startAngle;
				// Zero-valued slices get no label.
				if (datas[i]!=0){
					drawLabel(canvas, startAngle, sweepAngle, texts[i],colors[i],i);
				}
			} else {
				sweepAngle = (float) (1.0 * datas[i] / total * 360);

				if (datas[i]!=0){
					drawLabel(canvas, startAngle, sweepAngle, texts[i],colors[i],i);
				}
				// Only non-final slices advance startAngle, matching drawPie.
				startAngle += sweepAngle;
			}


		}

	}

	private void initPaint() {
		textSize =36;
		paint = new Paint();
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setAntiAlias(true);
		textPaint = new Paint();
		textPaint.setTextSize(textSize);
		textPaint.setStrokeWidth(3);
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.BLACK);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (datas == null || datas.length == 0) {
			return;
		}
		centerX = (getRight() - getLeft()) / 2;// 刚好在中间位置
		centerY = (getBottom() - getTop()) / 2;

		int min = viewHeight > viewWidth ? viewWidth : viewHeight;

		// For a 600x400 view without padding, 2000 exceeds 200, so the radius becomes 400/2.5 =
		// 160. A radius from setRadius is kept if it fits within half the smaller side.
		if (radius > min / 2) {
			radius = (int) ((min - this.getPaddingTop() - this.getPaddingBottom()) / 2.5);
		}

		canvas.save();
		drawPie(canvas);
		canvas.restore();

		canvas.save();
		drawLabels(canvas);
		canvas.restore();
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		//具體的值
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);

	}

	public void setColors(int[] colors) {
		this.colors = colors;
		invalidate();
	}

	/**
	 * Does not call invalidate, so the caller must trigger a redraw; datas must be non-null
	 * because the loop reads its length.
	 */
	public void setDatas(double[] datas) {
		this.datas = datas;

		total = 0;
		for (int i = 0; i < datas.length; i++) {
			total += datas[i];
		}
	}

	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
		invalidate();
	}

	public void setRadius(int radius) {
		this.radius = radius;
		invalidate();
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
		textPaint.setTextSize(textSize);
		invalidate();
	}

	public void setTexts(String[] texts) {
		this.texts = texts;
	}
}
