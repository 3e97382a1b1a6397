/*
 * Draws a string broken character by character to fit the view width minus 20 dp, with text size
 * and colour read from styled attributes. setText stores the text and asks for a redraw and a
 * layout. wrapText runs inside onDraw and sets lineCount, which measureHeight uses, so the height
 * reflects the wrapping only after a draw. The needsLayout flag makes the first draw after setText
 * request one more layout, so the measured height catches up with the new line count.
 */
package com.talsarel.school.modules.base.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.talsarel.school.R;
import com.talsarel.school.debug.ConsoleOut;
import com.talsarel.school.util.ToastUtils;

import java.util.Arrays;

public class CustomWrapView extends View {

	private Paint textPaint = new Paint();
	private String text;
	// 折行后的行数
	private int lineCount = 0;
	// 每行的除padding外的高
	private int fontHeight = 0;
	private float ascent;
	private Context context;
	/**
	 * setText sets this false; the next onDraw sets it back and requests a layout once, which
	 * keeps draw and layout from asking for each other forever.
	 */
	private boolean needsLayout = true;

	public CustomWrapView(Context context) {
		this(context, null);
		this.context = context;
	}

	public CustomWrapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		initAttrs(context, attrs);
	}

	public CustomWrapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(context, attrs);
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		this.context = context;
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CustomWrapTextView);
		// Index 2 is the text size (24 px default) and index 1 the colour (semi-transparent black,
		// alpha 0xAA, by default).
		float textSize = typedArray.getDimension(2, 24);
		int textColor = typedArray.getColor(1, 0xAA000000);
		typedArray.recycle();
		textPaint.setAntiAlias(true);
		textPaint.setColor(textColor);
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setTextSize(textSize);
		// Computed once from the styled size, so a later change to the paint's text size does not
		// update the line height.
		fontHeight = getFontHeight(textSize);
	}

	private int measureHeight(int measureSpec) {
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);

		ascent = (int) textPaint.ascent();

		if (mode == MeasureSpec.EXACTLY) {
			// fill parent或一个具体的值
		} else {
			ConsoleOut.println("line : " + lineCount);
			// A lineCount of 0 (no wrap yet) counts as one line. Example: fontHeight 30, 3 lines
			// and 10 px padding top and bottom give 110.
			int desired = fontHeight * (lineCount == 0 ? 1 : lineCount)
					+ getPaddingTop() + getPaddingBottom();

			if (mode == MeasureSpec.AT_MOST) {
				// wrap_content
				size = Math.min(desired, size);
			} else {
				size = desired;
			}
		}
		return size;
	}

	private int measureWidth(int measureSpec) {
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		if (mode == MeasureSpec.EXACTLY) {
			// fill parent或一个具体的值
		} else {
			// text must be non-null whenever the width is not EXACTLY. The desired width is the
			// unwrapped width of the whole text plus the 20 dp that onDraw keeps free.
			float textWidth = textPaint.measureText(text);
			int desired = (int) Math.ceil(getPaddingLeft() + textWidth
					+ getPaddingRight() + ToastUtils.dipToPx(context, 20));
			if (mode == MeasureSpec.AT_MOST) {
				// wrap_content
				size = Math.min(desired, size);
			} else {
				size = desired;
			}
		}
		return size;
	}

	/**
	 * One line's height is the ceiling of descent minus ascent plus 2 px; for example, 28.1 gives
	 * 29 + 2 = 31.
	 */
	public int getFontHeight(float fontSize) {
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.ascent) + 2;
	}

	/**
	 * Converts size in the given TypedValue unit to pixels, using system resources when the view
	 * has no context.
	 */
	public float getRawSize(int unit, float size) {
		Context c = getContext();
		Resources r;

		if (c == null)
			r = Resources.getSystem();
		else
			r = c.getResources();

		return TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Lines start at x 0, so left padding is not applied; the first baseline sits one full
		// font height down.
		float x = 0;
		float fontTotalHeight = fm.descent - fm.ascent;
		float y = fontTotalHeight;
		if (text == null) {
			return;
		}
		// The wrap width is the view width minus the same 20 dp that measureWidth adds to the
		// desired width.
		String[] textLines = wrapText(text, textPaint,getWidth()-ToastUtils.dipToPx(context, 20));
		ConsoleOut.println(Arrays.toString(textLines));
		for (String line : textLines) {
			// The wrap array can end with unfilled null slots when its size estimate exceeds the
			// lines produced.
			if (line == null) {
				continue;
			}
			canvas.drawText(line, x, y, textPaint);
			y += fontTotalHeight + fm.leading;
		}

		if (!needsLayout) {
			needsLayout = true;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both measurements read lineCount and text from the state left by the last draw.
		int height = measureHeight(heightMeasureSpec);
		int width = measureWidth(widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	public void setText(String s) {
		text = s;
		needsLayout = false;
		invalidate();
		requestLayout();
	}

	/**
	 * Greedy per-character wrapping: end grows one character at a time, and once [start, end) is
	 * wider than boxWidth that range becomes a line, so the character that crossed the limit ends
	 * that line. The array size is estimated from the total width.
	 */
	private String[] wrapText(String text, Paint paint, float boxWidth) {
		int nSize = text.length();
		float textWidth = paint.measureText(text);

		if (textWidth <= boxWidth) {
			lineCount = 1;
			return new String[] { text };
		}
		// 这里对boxWidth的值进行预期，并建立一个数组用来暂时保存截取的每行文字
		int nArrayLength = (int) Math.ceil(textWidth / boxWidth);
		String[] strArray = new String[nArrayLength];
		int nOffset = 0; // 当前行号
		int start = 0, end = start + 1;
		while (start < nSize) {
			if (paint.measureText(text, start, end) > boxWidth) {
				strArray[nOffset] = (String) text.subSequence(start, end);
				nOffset++;
				start = end;
			}

			// When the text runs out, whatever lies in [start, end) fills the current slot; if a
			// break fell exactly at the end, start equals end and an empty string is stored.
			if (end == nSize) {
				strArray[nOffset] = (String) text.subSequence(start, end);
				break;
			}

			end += 1;
		}
		// A null or empty last slot means the estimate had one slot too many, so lineCount is one
		// less than the array length.
		if (strArray[nArrayLength - 1] == null
				|| strArray[nArrayLength - 1].equals("")) {
			lineCount = nArrayLength - 1;
		} else {
			lineCount = nArrayLength;
		}
		return strArray;
	}
}
