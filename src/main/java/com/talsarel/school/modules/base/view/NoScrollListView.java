/*
 * A ListView that measures itself to the summed height of all its rows, whatever height its parent
 * offers, so the parent does the scrolling. Only the height spec is replaced; the parent's width
 * spec passes through unchanged.
 */
package com.talsarel.school.modules.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的ListView: 放在ScrollView或列表项里时按全部行的高度显示
 */
public class NoScrollListView extends ListView {

	public NoScrollListView(Context context) {
		super(context);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST加上MeasureSpec能表示的最大高度, 列表就量出所有行的高度
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
