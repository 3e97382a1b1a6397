/*
 * Wraps a subclass-built view between a header and a footer and turns vertical drags at its top or
 * bottom into pull-to-refresh. Negative padding pushes the header and footer outside the visible
 * area, and the container reveals them by scrolling itself to negative or positive y.
 * onInterceptTouchEvent decides when a drag starts, onTouchEvent follows the finger through
 * pullEvent, and setState updates the loading layouts and calls the listener on entering
 * REFRESHING. Touches are ignored while refreshing, so the caller must call onRefreshComplete to
 * scroll back and allow new pulls.
 */
package com.talsarel.school.modules.base.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 下拉刷新/上拉加载的容器: 头部(下拉)、可刷新的视图T、尾部(上拉)竖排。
 * 头尾平时藏在可见区外, 在列表顶端下拉(或底端上拉)时露出;
 * 拉过头部高度再松手进入刷新状态并回调监听, 刷新完成后调onRefreshComplete收回。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 拉动距离与手指移动距离之比的倒数 */
	private static final float FRICTION = 2.0f;
	/**
	 * Height of the header and footer in dp, and also the pull distance needed for
	 * RELEASE_TO_REFRESH; 60dp is 120px at density 2.
	 */
	private static final int HEADER_HEIGHT_DP = 60;

	/**
	 * Which pull directions are allowed; updateLoadingLayouts hides the header or footer for a
	 * direction that is not allowed.
	 */
	public enum Mode {
		/** 不能拉动 */
		DISABLED,
		/** 只能下拉刷新 */
		PULL_DOWN_TO_REFRESH,
		/** 下拉刷新和上拉加载 */
		BOTH;

		boolean canPullDown() {
			return this == PULL_DOWN_TO_REFRESH || this == BOTH;
		}

		boolean canPullUp() {
			return this == BOTH;
		}
	}

	/** 刷新回调(上下都走这一个) */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 分别回调下拉和上拉 */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * RESET is idle. PULL_TO_REFRESH and RELEASE_TO_REFRESH are set while dragging below or past
	 * loadingHeight. REFRESHING lasts until onRefreshComplete.
	 */
	enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
	private State state = State.RESET;
	/** 当前(或最近一次)拉动的方向: true 下拉 */
	private boolean pullingDown = true;

	private T refreshableView;
	private LoadingLayout headerLayout;
	private LoadingLayout footerLayout;
	/**
	 * Header and footer height in pixels, used both for the negative padding and as the refresh
	 * threshold.
	 */
	private int loadingHeight;

	/**
	 * At most one of these two listeners is non-null, since each setter clears the other.
	 */
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;

	private final int touchSlop;
	private final Scroller scroller;
	/**
	 * initialY is the y where the pull started and lastY is the latest tracked y; pullEvent
	 * measures the pull as their difference.
	 */
	private float initialY, lastY, lastX;
	/**
	 * True from when a drag passes touch slop until the finger lifts or the gesture is cancelled.
	 */
	private boolean isBeingDragged = false;

	public PullToRefreshBase(Context context) {
		super(context);
		// touchSlop and scroller are final, so both constructors set them before init runs.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scroller = new Scroller(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scroller = new Scroller(context);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		loadingHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HEADER_HEIGHT_DP,
				getResources().getDisplayMetrics());
		headerLayout = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在刷新…");
		footerLayout = new LoadingLayout(context, "上拉加载更多", "松开加载更多", "正在加载…");
		// createRefreshableView runs from within this constructor, before a subclass's own field
		// initializers have run.
		refreshableView = createRefreshableView(context, attrs);
		addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, loadingHeight));
		// Zero height with weight 1 lets the content fill whatever space the header and footer
		// leave.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, loadingHeight));
		updateLoadingLayouts();
	}

	/** 建出可刷新的视图 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新的视图是否已经在顶端 */
	protected abstract boolean isReadyForPullDown();

	/** 可刷新的视图是否已经在底端 */
	protected abstract boolean isReadyForPullUp();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
		updateLoadingLayouts();
	}

	public final boolean isRefreshing() {
		return state == State.REFRESHING;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
		onRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
	}

	/** 刷新完成: 收起头部/尾部, 可以再次拉动 */
	public final void onRefreshComplete() {
		// A completion that arrives mid-drag is ignored and leaves the current state as it is.
		if (isBeingDragged) {
			return;
		}
		setState(State.RESET);
		smoothScrollTo(0);
	}

	/** 按模式显示头尾; 用负的内边距把它们放到可见区外 */
	private void updateLoadingLayouts() {
		headerLayout.setVisibility(mode.canPullDown() ? VISIBLE : GONE);
		footerLayout.setVisibility(mode.canPullUp() ? VISIBLE : GONE);
		// Example: with both directions allowed and loadingHeight 120, the padding is -120 at top
		// and at bottom, so at scrollY 0 only the content shows.
		setPadding(0, mode.canPullDown() ? -loadingHeight : 0, 0, mode.canPullUp() ? -loadingHeight : 0);
		if (state != State.REFRESHING) {
			// During a refresh, a mode change leaves the revealed header or footer in place.
			scrollTo(0, 0);
		}
	}

	private void setState(State newState) {
		state = newState;
		// pullingDown decides whether the header or the footer shows the new state.
		LoadingLayout layout = pullingDown ? headerLayout : footerLayout;
		if (newState == State.RESET) {
			headerLayout.show(State.RESET);
			footerLayout.show(State.RESET);
		} else {
			layout.show(newState);
		}
		if (newState == State.REFRESHING) {
			// Scrolling to -loadingHeight or +loadingHeight leaves exactly the header or the
			// footer visible while refreshing.
			smoothScrollTo(pullingDown ? -loadingHeight : loadingHeight);
			// The single-callback listener is used when set; otherwise the two-callback listener
			// gets the call for the pull's direction.
			if (onRefreshListener != null) {
				onRefreshListener.onRefresh(this);
			} else if (onRefreshListener2 != null) {
				if (pullingDown) {
					onRefreshListener2.onPullDownToRefresh(this);
				} else {
					onRefreshListener2.onPullUpToRefresh(this);
				}
			}
		}
	}

	private boolean isReadyForPull() {
		return (mode.canPullDown() && isReadyForPullDown()) || (mode.canPullUp() && isReadyForPullUp());
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// While disabled or refreshing, touches go straight to the child, so the content scrolls
		// normally.
		if (mode == Mode.DISABLED || isRefreshing()) {
			return false;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			isBeingDragged = false;
			return false;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (isReadyForPull()) {
				// Start points are recorded only when the content is already at an edge that can
				// be pulled.
				lastY = initialY = event.getY();
				lastX = event.getX();
				isBeingDragged = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfPulled(event);
			break;
		}
		// Returning true once dragging starts sends the child ACTION_CANCEL and routes the rest of
		// the gesture to onTouchEvent.
		return isBeingDragged;
	}

	/** 在顶端向下(或底端向上)竖直拉过touchSlop时开始拉动 */
	private void startDragIfPulled(MotionEvent event) {
		if (!isReadyForPull()) {
			return;
		}
		float dy = event.getY() - lastY;
		float dx = event.getX() - lastX;
		// Movement must exceed touch slop and be more vertical than horizontal. Example: with slop
		// 16, dy 20 and dx 5 starts a drag, while dy 20 and dx 25 does not.
		if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
			if (mode.canPullDown() && dy >= 1f && isReadyForPullDown()) {
				// lastY moves to the current y but initialY stays at the down point, so pullEvent
				// measures from where the finger first touched.
				lastY = event.getY();
				isBeingDragged = true;
				pullingDown = true;
			} else if (mode.canPullUp() && dy <= -1f && isReadyForPullUp()) {
				lastY = event.getY();
				isBeingDragged = true;
				pullingDown = false;
			}
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (mode == Mode.DISABLED || isRefreshing()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning true on a down at an edge makes this view receive the following moves even
			// when no child took the touch.
			if (isReadyForPull()) {
				lastY = initialY = event.getY();
				lastX = event.getX();
				return true;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!isBeingDragged) {
				startDragIfPulled(event);
			}
			if (isBeingDragged) {
				lastY = event.getY();
				pullEvent();
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (isBeingDragged) {
				isBeingDragged = false;
				// Releasing past the threshold starts a refresh; otherwise the header or footer
				// scrolls back out of view.
				if (state == State.RELEASE_TO_REFRESH) {
					setState(State.REFRESHING);
				} else {
					setState(State.RESET);
					smoothScrollTo(0);
				}
				return true;
			}
			break;
		}
		return false;
	}

	/** 跟着手指移动头部/尾部, 拉过其高度时提示松开刷新 */
	private void pullEvent() {
		int value;
		if (pullingDown) {
			// Example for a pull down: initialY 100 and lastY 340 give min(-240, 0)/2 = -120,
			// which with loadingHeight 120 reaches RELEASE_TO_REFRESH. Moving back above the start
			// clamps the value to 0, which leaves the state unchanged.
			value = Math.round(Math.min(initialY - lastY, 0) / FRICTION);
		} else {
			// Pulling up uses positive values only, which reveal the footer below the content.
			value = Math.round(Math.max(initialY - lastY, 0) / FRICTION);
		}
		scrollTo(0, value);
		if (value != 0) {
			setState(Math.abs(value) >= loadingHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
		}
	}

	private void smoothScrollTo(int y) {
		// Stops any running animation first, so the new one starts from the current scroll
		// position.
		scroller.forceFinished(true);
		if (getScrollY() != y) {
			// Animates over 250 ms; computeScroll then steps scrollY each frame until the Scroller
			// finishes.
			scroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 250);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		// Called while drawing; postInvalidate asks for the next frame as long as the Scroller is
		// still running.
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * 头部/尾部: 转圈和提示文字
	 */
	static class LoadingLayout extends LinearLayout {
		private final ProgressBar progressBar;
		private final TextView textView;
		private final String pullText, releaseText, refreshingText;

		/**
		 * Lays out a small spinner and a text side by side, centered, with the three prompt texts
		 * fixed at construction.
		 */
		LoadingLayout(Context context, String pullText, String releaseText, String refreshingText) {
			super(context);
			this.pullText = pullText;
			this.releaseText = releaseText;
			this.refreshingText = refreshingText;
			setGravity(Gravity.CENTER);
			progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			addView(progressBar);
			textView = new TextView(context);
			textView.setPadding(20, 0, 0, 0);
			addView(textView);
			show(State.RESET);
		}

		void show(State state) {
			// The spinner shows only in REFRESHING; RESET and PULL_TO_REFRESH both show the pull
			// text.
			progressBar.setVisibility(state == State.REFRESHING ? VISIBLE : GONE);
			switch (state) {
			case RELEASE_TO_REFRESH:
				textView.setText(releaseText);
				break;
			case REFRESHING:
				textView.setText(refreshingText);
				break;
			default:
				textView.setText(pullText);
				break;
			}
		}
	}
}
