/*
 * Draws a horizontal progress bar as three pieces: a reached line, the percent text, and an
 * unreached line, with the text riding at the end of the reached part. onMeasure makes the view as
 * tall as the larger of the bar and the text, plus padding. onDraw lays the three pieces out left
 * to right inside the padded width and pulls the text back so it never runs past the right edge.
 */
package com.talsarel.school.modules.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * 横向进度条, 进度条末端显示百分比数字
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int reachedColor = 0xFF45B035;
	private int unreachedColor = 0xFFD3D6DA;
	private int barHeight;
	/**
	 * Gap in pixels around the text, half on each side.
	 */
	private int textOffset;

	public HorizontalProgressBarWithNumber(Context context) {
		this(context, null);
	}

	public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		barHeight = dp(2);
		textOffset = dp(6);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int textHeight = (int) (paint.descent() - paint.ascent());
		int height = Math.max(barHeight, textHeight) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		float centerY = getHeight() / 2f;
		// Integer percent, rounded down: progress 33 of max 200 gives 3300/200 = 16%. A max of 0
		// shows 0%.
		String text = (getMax() > 0 ? getProgress() * 100 / getMax() : 0) + "%";
		float textWidth = paint.measureText(text);

		float reached = getMax() > 0 ? width * getProgress() / (float) getMax() : 0;
		// Example: with width 300, progress 50 of 100 and textOffset 12, reached is 150 and the
		// text starts at 156. Near the end, the text start is capped at width minus the text
		// width.
		float textStart = Math.min(reached + textOffset / 2f, width - textWidth);
		float left = getPaddingLeft();

		paint.setColor(reachedColor);
		paint.setStrokeWidth(barHeight);
		if (textStart - textOffset / 2f > 0) {
			canvas.drawLine(left, centerY, left + textStart - textOffset / 2f, centerY, paint);
		}
		// Subtracting half of descent plus ascent centers the text's glyph box vertically on
		// centerY.
		canvas.drawText(text, left + textStart, centerY - (paint.descent() + paint.ascent()) / 2, paint);
		float unreachedStart = textStart + textWidth + textOffset / 2f;
		if (unreachedStart < width) {
			paint.setColor(unreachedColor);
			canvas.drawLine(left + unreachedStart, centerY, left + width, centerY, paint);
		}
	}
}
