/*
 * Draws a round progress indicator from three layers: a stroked outer ring, a filled inner disc,
 * and a filled pie wedge over the disc whose angle shows progress. initAttributes reads colours,
 * stroke width, padding and the start and sweep angles from styled attributes, then derives the
 * insets and paints. setMax must receive a non-zero value before setProgress, which converts a
 * value to degrees and redraws.
 */
package com.talsarel.school.modules.classroom.live.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.talsarel.school.R;

public class RoundProgressView extends View {

    float strokeWidth = 4;
    int ringColor;
    int centerColor;
    int progressColor;

    /**
     * Defaults to 0, so setProgress divides by zero unless setMax ran first.
     */
    private float max;
    private Paint ringPaint;
    private Paint centerPaint;
    private Paint progressPaint;
    private float ringPadding = 10.0f;

    private float startAngle = 270.0f;
    private float sweepAngle = 0.0f;

    private RectF innerBounds = new RectF();
    /**
     * These initial values are recomputed in initAttributes once the real stroke width and padding
     * are read.
     */
    private float innerOffset=strokeWidth + ringPadding;
    private float innerOffsetY=innerOffset;

    private RectF outerBounds = new RectF();
    private float outerOffset = strokeWidth / 2;
    private float outerOffsetY = outerOffset;

    public RoundProgressView(Context context) {
        super(context);
        initAttributes(context, null, -1);
    }

    public RoundProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, -1);

    }

    public RoundProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private float progressToAngle(float progress) {
        // With max 100, a progress of 25 gives 25 / 100 × 360 = 90 degrees.
        return (progress / max) * 360.0f;
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {

        // The attributes are read by their position in the styleable array, so the indices follow
        // the declared attribute order.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressView);
        ringColor = ta.getColor(3, getResources().getColor(android.R.color.white));
        strokeWidth = ta.getDimension(4, 1f);
        centerColor = ta.getColor(0, Color.TRANSPARENT);
        progressColor = ta.getColor(2, Color.TRANSPARENT);
        ringPadding = ta.getDimension(1, 0f);
        // Canvas angles run clockwise from the positive x axis, so the default 0 starts the wedge
        // at the right-hand side.
        startAngle = ta.getInteger(5, 0);
        sweepAngle = ta.getInteger(6, 0);
        ta.recycle();

        // The stroke is centred on its path, so insetting the outer rectangle by half the stroke
        // keeps the ring inside the view. With a stroke of 4 and padding 10, the inner disc is
        // inset 14 px on each side.
        innerOffset = strokeWidth + ringPadding;
        innerOffsetY=innerOffset;
        outerOffset = strokeWidth / 2;
        outerOffsetY=outerOffset;

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(centerColor);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        outerBounds.set(outerOffset, outerOffsetY, getWidth() - outerOffset, getHeight() - outerOffset);
        float topAngle=270f;
        // A full 360° arc with useCenter false draws just the ring outline.
        canvas.drawArc(outerBounds, topAngle, 360f, false, ringPaint);

        innerBounds.set(innerOffset, innerOffsetY, getWidth() - innerOffset, getHeight() - innerOffset);
        // useCenter true fills the disc, and the wedge drawn next sits on top of it.
        canvas.drawArc(innerBounds, topAngle, 360f, true, centerPaint);
        canvas.drawArc(innerBounds, startAngle, sweepAngle, true, progressPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        getMeasuredWidth();
        getMeasuredHeight();
    }


    public void setMax(float max) {
        this.max = max;
    }

    /**
     * The argument is a progress value, not an angle; progressToAngle turns it into the sweep.
     */
    public void setProgress(float sweepAngle) {
        this.sweepAngle = progressToAngle(sweepAngle);
        invalidate();
    }
}
