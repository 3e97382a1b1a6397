/*
 * Lays out every item of an Adapter as a child of a LinearLayout, vertical unless the XML sets an
 * orientation. All children are rebuilt whenever the adapter or the click listener is set. Each
 * rebuild asks the adapter for fresh views, passing no recycled view. Changes in the adapter's
 * data show only after one of the setters runs again.
 */
package com.talsarel.school.modules.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * 用LinearLayout排出适配器的所有项(放进列表项里时代替ListView, 不滚动)。
 * 设置了点击监听后, 每一项的id就是它的位置。
 */
public class LinearLayoutForListView extends LinearLayout {

	private Adapter adapter;
	private OnClickListener onClickListener;

	public LinearLayoutForListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 像ListView一样默认竖排, 布局里写了方向时按布局
		if (attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation") == null) {
			setOrientation(VERTICAL);
		}
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		bindLinearLayout();
	}

	public Adapter getAdapter() {
		return adapter;
	}

	public void setOnClickLinstener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
		bindLinearLayout();
	}

	private void bindLinearLayout() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, this);
			if (onClickListener != null) {
				v.setId(i);
				v.setOnClickListener(onClickListener);
			}
			addView(v);
		}
	}
}
