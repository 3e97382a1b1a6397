/*
 * An ExpandableListView that measures itself to the full height of its content, so it can sit
 * inside a ScrollView without scrolling on its own.
 */
package com.talsarel.school.modules.classroom.lessonView;

import android.widget.ExpandableListView;

//在外层为ScrollView时的ExpandableListView
public class CustomExpandableListView extends ExpandableListView{
	public CustomExpandableListView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
	super (context, attrs, defStyle);
	}
	public CustomExpandableListView(android.content.Context context, android.util.AttributeSet attrs) {
	super (context, attrs);
	}
	public CustomExpandableListView(android.content.Context context) {
	super (context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	// AT_MOST with a huge bound lets the list grow to all its rows; the shift keeps the size
	// inside the bits a MeasureSpec leaves for size.
	int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
	super .onMeasure(widthMeasureSpec, expandSpec);
	}

}
