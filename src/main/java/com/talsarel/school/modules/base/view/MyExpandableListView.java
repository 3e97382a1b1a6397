/*
 * An ExpandableListView that measures itself to the full height of all its visible rows, both
 * groups and expanded children. This lets a scrolling parent scroll it as a whole.
 */
package com.talsarel.school.modules.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 不滚动的ExpandableListView: 放在ScrollView里时按展开后全部行的高度显示
 */
public class MyExpandableListView extends ExpandableListView {

	public MyExpandableListView(Context context) {
		super(context);
	}

	public MyExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Under AT_MOST, the list takes the summed height of its rows instead of being capped at
		// the parent's height; the width spec is passed through as given.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
