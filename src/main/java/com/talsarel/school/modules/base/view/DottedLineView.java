/*
 * Draws one horizontal dashed line across the full width of the view at its top edge. Colour, dash
 * length and gap come from styled attributes, and the stroke thickness is parsed from the raw
 * layout_height attribute string. Each draw creates a new paint, path and dash effect from those
 * fields.
 */
package com.talsarel.school.modules.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.talsarel.school.R;

public class DottedLineView extends View {


	private int dashLength;
	private int dashGap;
	private int color;
	private int lineHeight;//高度
	private Context context;

	public DottedLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Only this constructor reads attributes. The other constructors use the default colour,
		// dash length, gap and line height.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.dottedLine);
		color = mTypedArray.getColor(0, Color.BLACK);
		// Index 2 is the dash length (8 px default), index 1 the gap (5 px default) and index 0
		// the colour.
		dashLength = mTypedArray.getDimensionPixelSize(2, 8);
		dashGap = mTypedArray.getDimensionPixelSize(1, 5);
		// Reads the raw android:layout_height string from the XML attributes; parseHeight turns it
		// into the stroke thickness.
		lineHeight = parseHeight(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height"));
		Log.e("lineview", "lineHeight: " + lineHeight);
		Log.e("lineview", "dashWidth: " + dashLength);
		Log.e("lineview", "dashGap: " + dashGap);
		mTypedArray.recycle();
	}

	public DottedLineView(Context context) {
		super(context);
		this.context = context;
		applyDefaults();
	}

	public DottedLineView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		applyDefaults();
	}

	private void applyDefaults() {
		color = Color.BLACK;
		dashLength = 8;
		dashGap = 5;
		lineHeight = 1;
	}

	/**
	 * Keeps the digits before the first '.' and converts them from dp to pixels when the string
	 * contains "dip" or "dp"; for example, "3.0dip" at density 3 gives 9. Any failure, such as a
	 * null value or one with no '.', leaves the result at 1.
	 */
	private int parseHeight(String height) {
		int resultHeight = 1;
		try {
			resultHeight = Integer.parseInt(height.substring(0, height.indexOf(".")));
			if(height.contains("dip") || height.contains("dp")){
				resultHeight = dipToPx(context, resultHeight);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultHeight;
	}

	/**
	 * 根据手机的分辨率从 dip 的单位 转成为 px
	 */
	public static int dipToPx(Context context, int dip) {
		// The new DisplayMetrics is replaced at once by the application resources' metrics; the
		// cast to int truncates, so 1 dp at density 1.5 gives 1.
		DisplayMetrics dm = new DisplayMetrics();
		Context mContext = context.getApplicationContext();
		dm = mContext.getResources().getDisplayMetrics();
		float density = dm.density;
		int pix = (int) (dip * density);
		return pix;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 高度
		int height = canvas.getHeight();
		int width = getWidth();

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);// 空心
		paint.setStrokeWidth(lineHeight);// 画笔宽度
		paint.setColor(color);// 画笔颜色

		Path path = new Path();
		// The line runs along half the line height, so the whole stroke falls inside the
		// view.
		path.moveTo(0, lineHeight / 2f);
		path.lineTo(width, lineHeight / 2f);

		// The pattern is dash, gap, dash, gap, and a phase of 1 starts it 1 px into the first
		// dash.
		PathEffect effects = new DashPathEffect(new float[] { dashLength, dashGap, dashLength, dashGap }, 1);
		paint.setPathEffect(effects);
		canvas.drawPath(path, paint);

	}
}
