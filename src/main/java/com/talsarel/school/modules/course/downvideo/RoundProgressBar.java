/*
 * Draws a full grey ring and, on top of it, a coloured arc whose sweep follows progress. Every
 * setter stores its value and calls invalidate, so onDraw always redraws from the current fields.
 */
package com.talsarel.school.modules.course.downvideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下载进度圆环：底色圆环上画出 0~100 的进度弧，从顶部顺时针
 */
public class RoundProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private int progress;
	private int progColor = 0xFF15A160;
	private int backColor = 0xFFCDCDCD;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	/** 进度，0~100 */
	public void setProgress(int progress) {
		// Out-of-range values are clamped, so 150 becomes 100 and -5 becomes 0.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	/** 进度弧颜色（颜色资源id） */
	public void setProgColor(int colorRes) {
		progColor = getResources().getColor(colorRes);
		invalidate();
	}

	/** 底色圆环颜色（颜色资源id） */
	public void setBackColor(int colorRes) {
		backColor = getResources().getColor(colorRes);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is a tenth of the shorter side but never below 2. For a 200x100 view that
		// gives a stroke of 10 and a circle size of 90, placed at left 55 and top 5, so the whole
		// stroke stays inside the view.
		float stroke = Math.max(2, Math.min(getWidth(), getHeight()) / 10f);
		paint.setStrokeWidth(stroke);
		float size = Math.min(getWidth(), getHeight()) - stroke;
		float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
		bounds.set(left, top, left + size, top + size);
		paint.setColor(backColor);
		canvas.drawArc(bounds, 0, 360, false, paint);
		paint.setColor(progColor);
		// Angle 0 is three o'clock and positive sweeps go clockwise, so -90 starts at the top. For
		// example, progress 25 sweeps 90 degrees, ending at the right.
		canvas.drawArc(bounds, -90, 360f * progress / 100, false, paint);
	}
}
