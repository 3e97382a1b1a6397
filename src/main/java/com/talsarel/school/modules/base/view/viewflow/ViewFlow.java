/*
 * Pages through adapter items horizontally by scrolling this group. Each page is one view width
 * wide at x = position × width. A drag moves scrollX directly; on release, a fling or the nearest
 * page sets nextIndex. snapToScreen animates toward that page with the Scroller, computeScroll
 * steps the animation on each frame, and finishSwitch commits currentIndex, trims and refills the
 * buffer, and notifies the listener. Only pages within sideBuffer of currentIndex are kept as
 * children, and any adapter change rebuilds all of them.
 */
package com.talsarel.school.modules.base.view.viewflow;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

/**
 * 横向翻页控件: 适配器的每一项是一页, 左右滑动或moveSmoothScroll翻页, 翻页完成回调OnViewSwitchListener。
 * 只保留当前页两侧sideBuffer页的视图。
 * fixFlag为true时不响应滑动(如软键盘弹出时);
 * forceDecent: 0 正常, 1 只接手向右滑(回到上一页, 向左的滑动留给页内的子翻页控件), 2 滑动全留给页内。
 */
public class ViewFlow extends ViewGroup {

	/**
	 * Measured in pixels per second, because the velocity is computed with units of 1000 ms. A
	 * fling faster than this moves exactly one page, however short the drag.
	 */
	private static final int SNAP_VELOCITY = 1000;
	/**
	 * In nextIndex this means no switch is pending. As a listener argument it means there was no
	 * previous page.
	 */
	private static final int INVALID_SCREEN = -1;

	private Adapter adapter;
	/**
	 * Keys are adapter positions, not child indices, and onLayout uses these keys to place each
	 * child.
	 */
	private final SparseArray<View> loadedViews = new SparseArray<View>();
	private int currentIndex = 0;
	/**
	 * Set by snapToScreen and setSelection and cleared by finishSwitch. computeScroll commits a
	 * switch only while this holds a real page.
	 */
	private int nextIndex = INVALID_SCREEN;
	private int sideBuffer = 2;
	private int touchSlop;
	private int forceDecent = 0;
	private boolean fixFlag = false;

	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private float downX, downY, lastMotionX;
	private boolean dragging = false;
	/**
	 * Starts at 0, so the first layout with a real width aligns the scroll to currentIndex. This
	 * covers reloadViews, which scrolled against a zero width before layout.
	 */
	private int lastWidth = 0;

	private OnViewSwitchListener viewSwitchListener;

	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reloadViews();
		}

		@Override
		public void onInvalidated() {
			reloadViews();
		}
	};

	/**
	 * 翻页完成的回调
	 */
	public interface OnViewSwitchListener {
		/**
		 * @param view 新的当前页
		 * @param position 新的当前页位置
		 * @param previousPosition 翻页前的位置
		 */
		void onSwitched(View view, int position, int previousPosition);
	}

	public ViewFlow(Context context) {
		super(context);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(Adapter adapter) {
		setAdapter(adapter, 0);
	}

	/**
	 * The listener sees previous position -1 here only if it was set before this call.
	 */
	public void setAdapter(Adapter adapter, int initialPosition) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataSetObserver);
		}
		currentIndex = initialPosition;
		reloadViews();
		// 首页也报一次翻页, 调用方靠它加载第一页
		if (viewSwitchListener != null && getViewsCount() > 0) {
			viewSwitchListener.onSwitched(loadedViews.get(currentIndex), currentIndex, INVALID_SCREEN);
		}
	}

	public Adapter getAdapter() {
		return adapter;
	}

	public int getViewsCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	public void setOnViewSwitchListener(OnViewSwitchListener listener) {
		this.viewSwitchListener = listener;
	}

	/** 当前页两侧各保留几页视图 */
	public void setSideBuffer(int buffer) {
		this.sideBuffer = buffer;
		fillBuffer();
	}

	public void setTouchSlop(int touchSlop) {
		this.touchSlop = touchSlop;
	}

	public void setForceDecent(int forceDecent) {
		this.forceDecent = forceDecent;
	}

	public boolean getFixFlag() {
		return fixFlag;
	}

	public void setFixFlag(boolean fixFlag) {
		this.fixFlag = fixFlag;
	}

	/** 直接跳到指定页(不滑动) */
	public void setSelection(int position) {
		int count = getViewsCount();
		if (count == 0) {
			return;
		}
		scroller.forceFinished(true);
		// Clamps the target, so 7 with 5 pages becomes 4. The forced finish stops any running
		// animation from moving the scroll after the jump.
		nextIndex = Math.max(0, Math.min(position, count - 1));
		finishSwitch();
	}

	/** 平滑翻到指定页 */
	public void moveSmoothScroll(int index) {
		snapToScreen(index);
	}

	private void reloadViews() {
		removeAllViews();
		loadedViews.clear();
		int count = getViewsCount();
		// Keeps the page in range after the data shrinks, so page 6 with 4 items becomes 3. An
		// empty adapter gives 0. No listener call is made here.
		currentIndex = count == 0 ? 0 : Math.max(0, Math.min(currentIndex, count - 1));
		fillBuffer();
		scrollTo(currentIndex * getWidth(), 0);
	}

	/** 建好当前页两侧sideBuffer内的页面, 移除范围外的 */
	private void fillBuffer() {
		int count = getViewsCount();
		// For example, currentIndex 5, sideBuffer 2 and 6 pages give the window 3..5.
		int from = Math.max(0, currentIndex - sideBuffer);
		int to = Math.min(count - 1, currentIndex + sideBuffer);
		// Runs backwards so that removeAt does not shift entries that have not been visited yet.
		for (int i = loadedViews.size() - 1; i >= 0; i--) {
			int position = loadedViews.keyAt(i);
			if (position < from || position > to) {
				removeView(loadedViews.valueAt(i));
				loadedViews.removeAt(i);
			}
		}
		for (int position = from; position <= to; position++) {
			if (loadedViews.get(position) == null) {
				// convertView is always null, so the adapter must return a view for every call. A
				// view that still has a parent is detached first, because addView rejects a child
				// that already has one.
				View child = adapter.getView(position, null, this);
				if (child.getParent() instanceof ViewGroup) {
					((ViewGroup) child.getParent()).removeView(child);
				}
				loadedViews.put(position, child);
				addView(child);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Every child is forced to exactly this view's width. Its height follows its layout
		// params, or MATCH_PARENT when it has none.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0,
					lp == null ? LayoutParams.MATCH_PARENT : lp.height);
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// An exact height spec is honoured. Otherwise the height is that of the tallest loaded
		// page.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec) : maxHeight;
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < loadedViews.size(); i++) {
			int position = loadedViews.keyAt(i);
			View child = loadedViews.valueAt(i);
			// With width 1080, page 3 spans 3240..4320, and scrollX 3240 shows it.
			child.layout(position * width, 0, position * width + width, child.getMeasuredHeight());
		}
		// Only on a width change: the animation stops and the scroll jumps to keep the current
		// page in view.
		if (width != lastWidth) {
			lastWidth = width;
			scroller.forceFinished(true);
			scrollTo(currentIndex * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getViewsCount() == 0 || fixFlag) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastMotionX = ev.getX();
			downY = ev.getY();
			// A touch that lands during an animation starts a drag at once, so the moving page is
			// caught instead of going to a child.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				startDragIfHorizontal(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	/** 横向滑过touchSlop且方向允许时开始拖动 */
	private void startDragIfHorizontal(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		// The drag starts only when the horizontal move passes the slop and is larger than the
		// vertical one. With forceDecent 1 only a rightward finger move qualifies, and with 2 none
		// does.
		if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
				&& (forceDecent == 0 || (forceDecent == 1 && dx > 0))) {
			dragging = true;
			lastMotionX = ev.getX();
			if (getParent() != null) {
				// Stops an enclosing scrolling parent from taking the rest of the gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getViewsCount() == 0 || fixFlag) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			downX = lastMotionX = ev.getX();
			downY = ev.getY();
			// Claims the gesture so the following moves arrive here when no child took the down
			// event.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				startDragIfHorizontal(ev);
			}
			if (dragging) {
				// A leftward finger move gives a positive delta and increases scrollX. The result
				// is clamped to the last page, so 4 pages of width 1000 give a maximum of 3000.
				float delta = lastMotionX - ev.getX();
				lastMotionX = ev.getX();
				int maxScroll = (getViewsCount() - 1) * getWidth();
				scrollTo((int) Math.max(0, Math.min(maxScroll, getScrollX() + delta)), 0);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000);
				float velocityX = velocityTracker.getXVelocity();
				// Positive velocity means the finger moved right, toward the previous page. The
				// target is relative to currentIndex, not to how far the drag went.
				if (velocityX > SNAP_VELOCITY && currentIndex > 0) {
					snapToScreen(currentIndex - 1);
				} else if (velocityX < -SNAP_VELOCITY && currentIndex < getViewsCount() - 1) {
					snapToScreen(currentIndex + 1);
				} else {
					snapToDestination();
				}
			}
			endDrag();
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled drag ignores velocity and settles on the nearest page.
			if (dragging) {
				snapToDestination();
			}
			endDrag();
			return true;
		}
		return true;
	}

	private void endDrag() {
		dragging = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private void snapToDestination() {
		int width = getWidth();
		// Rounds to the nearest page: scrollX 1600 and width 1000 give (1600 + 500) / 1000 = 2. A
		// zero width keeps the current page.
		snapToScreen(width == 0 ? currentIndex : (getScrollX() + width / 2) / width);
	}

	private void snapToScreen(int which) {
		int count = getViewsCount();
		if (count == 0) {
			return;
		}
		which = Math.max(0, Math.min(which, count - 1));
		nextIndex = which;
		int dx = which * getWidth() - getScrollX();
		// With no distance or no width, the switch completes at once without animating.
		if (dx == 0 || getWidth() == 0) {
			scroller.forceFinished(true);
			finishSwitch();
			return;
		}
		// The duration is twice the distance in ms, capped at 600: 250 px takes 500 ms and 1000 px
		// takes 600 ms.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx) * 2, 600));
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Called during drawing. While the scroller runs, it moves and asks for another frame.
		// After it ends, a pending target is committed.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (nextIndex != INVALID_SCREEN) {
			finishSwitch();
		}
	}

	private void finishSwitch() {
		int previous = currentIndex;
		currentIndex = nextIndex;
		nextIndex = INVALID_SCREEN;
		// The scroll is aligned exactly even when the page does not change, for example when
		// snapping back.
		if (getWidth() != 0) {
			scrollTo(currentIndex * getWidth(), 0);
		}
		// Buffer refill and the listener call happen only for a real page change.
		if (previous == currentIndex) {
			return;
		}
		fillBuffer();
		if (viewSwitchListener != null) {
			viewSwitchListener.onSwitched(loadedViews.get(currentIndex), currentIndex, previous);
		}
	}
}
