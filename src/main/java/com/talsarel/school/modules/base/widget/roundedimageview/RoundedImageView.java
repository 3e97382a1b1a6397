/*
 * Clips the image drawing to a rounded rectangle inside the padding. The shape is rebuilt on every
 * draw, so size changes apply straight away.
 */
package com.talsarel.school.modules.base.widget.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * 圆角图片: 按圆角矩形裁剪后绘制图片(头像、聊天图片等)
 */
public class RoundedImageView extends ImageView {

	private final Path clipPath = new Path();
	private final RectF rect = new RectF();
	private float cornerRadius;

	public RoundedImageView(Context context) {
		super(context);
		init();
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 6 dp converted to pixels, for example 18 px at density 3.
		cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		clipPath.reset();
		clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
		// Saving and restoring limits the clip to the image drawn by super.onDraw. The background
		// is drawn before onDraw, so it is not clipped.
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
