/*
 * An ImageView that paints a coloured rectangle filling it from the bottom, in proportion to a
 * progress fraction, and draws the image on top. updateLoading stores the fraction and triggers a
 * redraw.
 */
package com.talsarel.school.modules.base.recorder.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LoadingImageView extends ImageView {

	private Paint paint;
	private int progressColor = 0xFFF1DACE;
	private float progress = 0.0f;

	public LoadingImageView(Context context) {
		super(context);
		initPaint(context);
	}

	public LoadingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context);
	}

	public LoadingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint(context);
	}

	private void initPaint(Context context) {
		paint = new Paint();
		progressColor = 0xFFF1DACE;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(progressColor);
		// The top edge is height times (1 - progress). With height 200 and progress 0.25 the bar
		// covers y 150 to 200, so progress is meant to run from 0 to 1.
		canvas.drawRect(0, this.getHeight() * (1-progress), this.getWidth(),
				this.getHeight(), paint);
		super.onDraw(canvas);
	}

	/**
	 * Does not invalidate; the new colour appears on the next draw.
	 */
	public void setProgressColor(int color) {
		this.progressColor = color;
	}

	public void updateLoading(float progress) {
		this.progress = progress;
		invalidate();
	}
}
