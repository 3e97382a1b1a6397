/*
 * Shows up to three lines ending in an ellipsis, and each click toggles between that and unlimited
 * lines.
 */
package com.talsarel.school.modules.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 可展开的文字: 先显示前几行, 点一下展开全文, 再点收起
 */
public class ExpandableTextView extends TextView implements View.OnClickListener {

	private static final int COLLAPSED_LINES = 3;
	private boolean expanded = false;

	public ExpandableTextView(Context context) {
		super(context);
		init();
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setMaxLines(COLLAPSED_LINES);
		setEllipsize(android.text.TextUtils.TruncateAt.END);
		// The view is its own click listener, so a later setOnClickListener call replaces the
		// toggle.
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		expanded = !expanded;
		setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
	}
}
