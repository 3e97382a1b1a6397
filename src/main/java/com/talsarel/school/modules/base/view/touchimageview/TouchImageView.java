/*
 * Shows an image through a Matrix that starts fitted and centered and is then changed by pinch,
 * double-tap and drag gestures. Each touch goes to both a ScaleGestureDetector and a
 * GestureDetector. Pinches and double taps go through zoom, drags move the matrix only while
 * zoomed, and both end in fixTranslation, which keeps the image centered or edge to edge. scale
 * tracks the zoom relative to the fitted size and resets whenever the drawable or the view size
 * changes. isZoomed and canScrollHorizontally let a parent pager decide whether to take a drag.
 */
package com.talsarel.school.modules.base.view.touchimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片: 双指缩放(1~4倍), 放大后可拖动, 双击在原大和2倍之间切换, 单击仍触发点击监听
 */
public class TouchImageView extends ImageView {

	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 4f;

	private final Matrix matrix = new Matrix();
	/** 相对"适应屏幕"大小的缩放倍数 */
	private float scale = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Being clickable lets performClick on a single tap reach the click listener.
		super.setClickable(true);
		// The MATRIX scale type makes the view draw with the image matrix instead of fitting the
		// image by itself.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (isZoomed()) {
					matrix.postTranslate(-distanceX, -distanceY);
					fixTranslation();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// The factor is the target scale divided by the current one: at scale 3 a double
				// tap gives 1/3 and returns to the fitted size, and at scale 1 it gives 2.
				zoom((isZoomed() ? MIN_SCALE : 2f) / scale, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}
		});
	}

	/** 是否放大了(放大时图片自己处理拖动, 翻页器不翻页) */
	public boolean isZoomed() {
		// The 0.01 margin keeps float rounding left after zooming back out from counting as
		// zoomed.
		return scale > MIN_SCALE + 0.01f;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/** 图片居中并完整显示 */
	private void fitImage() {
		Drawable d = getDrawable();
		// Fitting waits until both the drawable's intrinsic size and the view size are known;
		// drawables without an intrinsic size are left as they are.
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		scale = 1f;
		setImageMatrix(matrix);
	}

	private void zoom(float factor, float focusX, float focusY) {
		// Example: at scale 3 a pinch factor of 2 asks for 6, which clamps to 4, so the factor
		// applied becomes 4/3.
		float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
		factor = newScale / scale;
		scale = newScale;
		matrix.postScale(factor, factor, focusX, focusY);
		fixTranslation();
	}

	/** 图片比控件小时居中, 比控件大时边缘不留空 */
	private void fixTranslation() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		// Mapping the drawable's bounds through the matrix gives where it is drawn now; the
		// offsets then shift it back into place.
		float dx = offset(rect.left, rect.right, getWidth());
		float dy = offset(rect.top, rect.bottom, getHeight());
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	private static float offset(float start, float end, float size) {
		if (end - start <= size) {
			// When the image is no larger than the view, it is centered. For example, an 800px
			// view and a 600px image at left 50 give (800-600)/2 - 50 = 50.
			return (size - (end - start)) / 2 - start;
		}
		// When the image is larger than the view, a gap at the start edge is closed first,
		// otherwise a gap at the end edge.
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		Drawable d = getDrawable();
		if (d == null || !isZoomed()) {
			return false;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		// With the 1px tolerance, an image edge within a pixel of the view edge counts as unable
		// to scroll that way.
		return direction < 0 ? rect.left < -1 : rect.right > getWidth() + 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Returning true keeps both detectors receiving the whole gesture.
		return true;
	}
}
