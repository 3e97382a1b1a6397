package com.artifex.mupdfdemo;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Stand-in for the page reader of the MuPDF viewer (not served by any registry). It shows the
 * adapter's view of one page at a time; a horizontal fling turns to the next or previous page.
 * Zoom and scrolling within a page are not rebuilt.
 */
public class ReaderView extends FrameLayout {

	private final GestureDetector gestureDetector;
	private Adapter adapter;
	private int current;

	public ReaderView(Context context) {
		super(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				onTap();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityX) > Math.abs(velocityY)) {
					setDisplayedViewIndex(velocityX < 0 ? current + 1 : current - 1);
				}
				return true;
			}
		});
	}

	public static abstract class ViewMapper {
		abstract void applyToView(View view);
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		current = -1;
		setDisplayedViewIndex(0);
	}

	public View getDisplayedView() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	/** Shows the page at a zero-based index; an index out of the document is ignored. */
	public void setDisplayedViewIndex(int index) {
		if (adapter == null || index < 0 || index >= adapter.getCount() || index == current) {
			return;
		}
		current = index;
		removeAllViews();
		addView(adapter.getView(index, null, this), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		onMoveToChild(index);
	}

	public void applyToChildren(ViewMapper mapper) {
		for (int i = 0; i < getChildCount(); i++) {
			mapper.applyToView(getChildAt(i));
		}
	}

	protected void onMoveToChild(int index) {
	}

	void onTap() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
