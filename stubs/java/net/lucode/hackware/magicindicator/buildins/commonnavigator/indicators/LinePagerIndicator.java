/*
 * Draws one rounded bar at the bottom of the selected title, using the bounds that CommonNavigator
 * supplies. A new bounds list or a new selection redraws it, and a selection outside the list
 * draws nothing.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MagicIndicator's line indicator (on JitPack only): a rounded line of lineWidth by
 * lineHeight (MODE_EXACTLY) centred at the bottom of the selected title, in the first colour.
 * It is not animated, so the interpolators are only kept.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

	public static final int MODE_EXACTLY = 2;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<Rect> titleBounds = new ArrayList<Rect>();
	private int selected;
	private int mode;
	private float lineHeight;
	private float lineWidth;
	private float roundRadius;
	private Interpolator startInterpolator;
	private Interpolator endInterpolator;
	private int color = Color.BLACK;

	public LinePagerIndicator(Context context) {
		super(context);
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public float getLineHeight() {
		return lineHeight;
	}

	public void setLineHeight(float lineHeight) {
		this.lineHeight = lineHeight;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public float getRoundRadius() {
		return roundRadius;
	}

	public void setRoundRadius(float roundRadius) {
		this.roundRadius = roundRadius;
	}

	public Interpolator getStartInterpolator() {
		return startInterpolator;
	}

	public void setStartInterpolator(Interpolator startInterpolator) {
		this.startInterpolator = startInterpolator;
	}

	public Interpolator getEndInterpolator() {
		return endInterpolator;
	}

	public void setEndInterpolator(Interpolator endInterpolator) {
		this.endInterpolator = endInterpolator;
	}

	public void setColors(Integer... colors) {
		color = colors[0];
	}

	@Override
	public void onPositionDataProvide(List<Rect> titleBounds) {
		this.titleBounds = titleBounds;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		selected = position;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (selected < 0 || selected >= titleBounds.size()) {
			return;
		}
		Rect title = titleBounds.get(selected);
		// Any mode other than MODE_EXACTLY spans the title's full bounds here, unlike
		// MagicIndicator's MODE_WRAP_CONTENT, which uses the text width. With MODE_EXACTLY, a
		// title from 100 to 200 and lineWidth 20, the bar runs from 140 to 160.
		float width = mode == MODE_EXACTLY ? lineWidth : title.width();
		float left = title.exactCenterX() - width / 2;
		paint.setColor(color);
		canvas.drawRoundRect(new RectF(left, getHeight() - lineHeight, left + width, getHeight()), roundRadius, roundRadius, paint);
	}
}
