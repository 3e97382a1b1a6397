/*
 * A spacer view whose width follows the parent's spec and whose height is the system status bar
 * height, read from the platform's status_bar_height dimension resource.
 */
package com.talsarel.school.modules.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 占位视图, 高度等于状态栏高度(沉浸式状态栏时垫在内容上方)
 */
public class StatusBarHeightView extends View {

	public StatusBarHeightView(Context context) {
		super(context);
	}

	public StatusBarHeightView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the resource does not exist, and then the view stays 0px
		// tall.
		if (resourceId > 0) {
			height = getResources().getDimensionPixelSize(resourceId);
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}
}
