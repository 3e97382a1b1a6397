/*
 * Draws strings as a vertical wheel, with the selected item centred between two lines. Dragging
 * changes scrollOffset, and each half row crossed moves selected by one and takes a row off the
 * offset, so selected is always the item nearest the centre. Release resets the offset to zero,
 * which snaps the wheel to selected without animation.
 */
package com.talsarel.school.modules.base.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 滚轮选择器: 竖直排列的文字, 上下拖动后停在离中线最近的一项, 中间一项为选中项
 */
public class WheelView extends View {

	/** 可见的行数(奇数, 中间一行为选中) */
	private static final int VISIBLE_ITEMS = 5;

	private ArrayList<String> data = new ArrayList<String>();
	private int selected = 0;
	/** 拖动中的偏移(px), 向上拖为正 */
	private float scrollOffset = 0;
	private float lastY;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private float itemHeight;
	private float textSize;

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
		// For example, 16 sp at density 3 is 48 px of text and 105.6 px per row, so the measured
		// height is 528 px plus padding.
		itemHeight = textSize * 2.2f;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(textSize);
		linePaint.setColor(0xFFCCCCCC);
	}

	public void setData(ArrayList<String> data) {
		this.data = data == null ? new ArrayList<String>() : data;
		// An empty list clamps to 0, and getSelected then reports -1. The list passed in is kept,
		// not copied.
		selected = Math.max(0, Math.min(selected, this.data.size() - 1));
		scrollOffset = 0;
		invalidate();
	}

	/** 设置选中项 */
	public void setDefault(int index) {
		if (index >= 0 && index < data.size()) {
			selected = index;
			scrollOffset = 0;
			invalidate();
		}
	}

	/** 选中项的位置, 没有数据时为-1 */
	public int getSelected() {
		return data.isEmpty() ? -1 : selected;
	}

	/** 选中项的文字, 没有数据时为"" */
	public String getSelectedText() {
		return data.isEmpty() ? "" : data.get(selected);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (itemHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
		// half is 3, so one row beyond the five visible ones on each side is drawn as it slides
		// in.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = selected - half; i <= selected + half; i++) {
			if (i < 0 || i >= data.size()) {
				continue;
			}
			float y = centerY + (i - selected) * itemHeight - scrollOffset;
			// Distance is scaled by three rows. An item two rows away gives 0.667, which means
			// size × 0.933 and alpha 136. The centre item gets size × 1.2 and alpha 255.
			float distance = Math.abs(y - centerY) / (itemHeight * half);
			if (distance > 1) {
				continue;
			}
			// 离中线越远越小越淡
			paint.setTextSize(textSize * (1.2f - 0.4f * distance));
			// setColor also sets the alpha, so setAlpha has to follow it.
			paint.setColor(i == selected && Math.abs(scrollOffset) < itemHeight / 2 ? 0xFF333333 : 0xFF999999);
			paint.setAlpha((int) (255 * (1 - 0.7f * distance)));
			// Shifts the baseline by half of descent plus ascent so the text is vertically centred
			// on y.
			canvas.drawText(data.get(i), centerX, y - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps the parent from intercepting the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += lastY - event.getY();
			lastY = event.getY();
			// 偏移满一行就换选中项, 到两头为止
			while (scrollOffset >= itemHeight / 2 && selected < data.size() - 1) {
				selected++;
				scrollOffset -= itemHeight;
			}
			while (scrollOffset <= -itemHeight / 2 && selected > 0) {
				selected--;
				scrollOffset += itemHeight;
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollOffset = 0;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
