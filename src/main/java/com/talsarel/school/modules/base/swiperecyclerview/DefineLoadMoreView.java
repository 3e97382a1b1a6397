/*
 * A footer row with a small spinner and a text, hidden until SwipeRecyclerView calls one of the
 * LoadMoreView callbacks. Each callback sets what is shown and mClickToLoad; only the waiting and
 * error states arm clicks, and a click then calls the listener set through setmLoadMoreListener,
 * so that setter must be called for click-to-load to do anything.
 */
package com.talsarel.school.modules.base.swiperecyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * SwipeRecyclerView的加载更多底部view: 加载中显示转圈, 加载完显示结果, 等待加载时点一下即加载
 */
public class DefineLoadMoreView extends LinearLayout implements SwipeRecyclerView.LoadMoreView, View.OnClickListener {

	private final ProgressBar progressBar;
	private final TextView messageText;
	private SwipeRecyclerView.LoadMoreListener mLoadMoreListener;
	private boolean mClickToLoad;

	public DefineLoadMoreView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		// 12 dp converted with the display density, used as vertical padding and as the gap before
		// the text.
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		setPadding(0, padding, 0, padding);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		addView(progressBar);
		messageText = new TextView(context);
		messageText.setPadding(padding, 0, 0, 0);
		addView(messageText);
		setVisibility(GONE);
		setOnClickListener(this);
	}

	/** 点击底部view时调用的加载监听 */
	public void setmLoadMoreListener(SwipeRecyclerView.LoadMoreListener loadMoreListener) {
		this.mLoadMoreListener = loadMoreListener;
	}

	@Override
	public void onLoading() {
		mClickToLoad = false;
		setVisibility(VISIBLE);
		progressBar.setVisibility(VISIBLE);
		messageText.setText("正在加载...");
	}

	@Override
	public void onLoadFinish(boolean dataEmpty, boolean hasMore) {
		mClickToLoad = false;
		if (!hasMore) {
			setVisibility(VISIBLE);
			progressBar.setVisibility(GONE);
			// dataEmpty chooses between the empty-list and end-of-list messages.
			messageText.setText(dataEmpty ? "暂时没有数据" : "没有更多数据啦");
		} else {
			// INVISIBLE rather than GONE keeps the footer's height while more pages remain.
			setVisibility(INVISIBLE);
		}
	}

	@Override
	public void onWaitToLoadMore(SwipeRecyclerView.LoadMoreListener loadMoreListener) {
		mClickToLoad = true;
		setVisibility(VISIBLE);
		progressBar.setVisibility(GONE);
		messageText.setText("点我加载更多");
	}

	@Override
	public void onLoadError(int errorCode, String errorMessage) {
		mClickToLoad = true;
		setVisibility(VISIBLE);
		progressBar.setVisibility(GONE);
		// Shows the library's error message as is; the next click retries.
		messageText.setText(errorMessage);
	}

	@Override
	public void onClick(View v) {
		// Clicks in the loading or finished states do nothing.
		if (mClickToLoad && mLoadMoreListener != null) {
			mLoadMoreListener.onLoadMore();
		}
	}
}
