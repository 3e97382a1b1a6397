/*
 * A ListView that reports the height of all its rows when measured, so a surrounding ScrollView
 * does the scrolling instead.
 */
package com.talsarel.school.modules.classroom.lessonView;

import android.widget.ListView;

//在外层为ScrollView时的ListView
public class ListViewInScrollView extends ListView{
	public ListViewInScrollView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
	super (context, attrs, defStyle);
	}
	public ListViewInScrollView(android.content.Context context, android.util.AttributeSet attrs) {
	super (context, attrs);
	}
	public ListViewInScrollView(android.content.Context context) {
	super (context);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	// The top two bits of a MeasureSpec hold the mode, so MAX_VALUE is shifted right by two to fit
	// the size field.
	int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
	super .onMeasure(widthMeasureSpec, expandSpec);
	}

}
