/*
 * Plugs a plain ListView into the pull-to-refresh container, forwards the adapter, item click
 * listener and scroll listener to it, and supplies the edge checks. Both static checks treat a
 * list with no adapter, no items or no laid-out children as being at both edges, so an empty list
 * can be pulled either way.
 */
package com.talsarel.school.modules.base.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新/上拉加载的ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return isFirstItemVisible(getRefreshableView());
	}

	@Override
	protected boolean isReadyForPullUp() {
		return isLastItemVisible(getRefreshableView());
	}

	/** 列表为空, 或第一项完整显示在顶端 */
	static boolean isFirstItemVisible(AbsListView list) {
		Adapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
			return true;
		}
		View first = list.getChildAt(0);
		// A first row that is partly scrolled off, for example top -5 with padding 0, does not
		// count as being at the top.
		return list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop();
	}

	/** 列表为空, 或最后一项完整显示在底端 */
	static boolean isLastItemVisible(AbsListView list) {
		Adapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
			return true;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		// Both checks must hold: the last adapter item is on screen, and its bottom sits inside
		// the bottom padding.
		return list.getLastVisiblePosition() == list.getCount() - 1
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}
}
