/*
 * A LinearLayout, vertical unless the XML sets an orientation, that reports every size change with
 * the new and old width and height to one optional listener. It forwards onSizeChanged after the
 * superclass runs, so the listener sees the size already applied. On the first layout the old
 * sizes are 0.
 */
package com.talsarel.school.modules.base.view.resize;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 大小变化时通知监听者的布局(用来知道软键盘弹出/收起)
 */
public class ResizeLayout extends LinearLayout {

	private OnResizeListener mListener;

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	public ResizeLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 默认竖排(页面的根布局), 布局里写了方向时按布局
		if (attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation") == null) {
			setOrientation(VERTICAL);
		}
	}

	public void setOnResizeListener(OnResizeListener l) {
		mListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener != null) {
			mListener.OnResize(w, h, oldw, oldh);
		}
	}
}
