/*
 * Keeps the group at the top of the list pinned as a header drawn over the rows, shifted up when
 * the next group reaches it, and can drive a side index bar with a floating label window. The
 * adapter must also implement the nested PinnedHeaderAdapter, whose state for the top position
 * sets headerVisible through updatePinnedHeader. That state is recomputed in onScroll, onLayout
 * and dispatchDraw, and dispatchDraw then paints headerView using groupHeight and headerOffset.
 * setHeaderView must run before any header appears, and setAdapter with an IndexIndicatorView must
 * run before the index and overlay methods are used.
 */
package com.talsarel.school.modules.base.view.iphonetreeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talsarel.school.R;

import java.util.List;

/**
 * The view registers itself as the list's real scroll listener, so a listener given by callers is
 * only stored in scrollListener and receives each callback after the header has been updated.
 */
public class FocusIphoneTreeView extends ExpandableListView implements AbsListView.OnScrollListener {

	/**
	 * This is the same object as adapter, cast in setAdapter, and it is null until then, which
	 * updatePinnedHeader and onLayout check.
	 */
	private PinnedHeaderAdapter pinnedAdapter;
	private ExpandableListAdapter adapter;
	private View headerView;
	/**
	 * Only updatePinnedHeader sets this flag, and it gates both the header drawing in dispatchDraw
	 * and the header hit test in onTouchEvent.
	 */
	private boolean headerVisible;
	/**
	 * The Handler is created at construction and bound to that thread's Looper; it is used only to
	 * defer adding the overlay window.
	 */
	private Handler handler = new Handler();
	private Context context;

	private IndexIndicatorView indexView;
	private WindowManager windowManager;
	private TextView dialogText;

	/**
	 * These hold the measured header size from onMeasure, used both as its layout rectangle and as
	 * the touch area at the list's top-left corner.
	 */
	private int headerWidth;
	private int headerHeight;
	private OnScrollListener scrollListener;
	/**
	 * Starts at -1, which matches no state, so the first onLayout always places the header.
	 */
	private int lastHeaderState = -1;
	private static final int OPAQUE_ALPHA = 255;

	/**
	 * Coordinates of the last ACTION_DOWN seen while the header was visible, compared on ACTION_UP
	 * to tell a tap from a drag.
	 */
	private float downX;
	private float downY;

	/**
	 * The group last recorded by dispatchDraw; it stays -1 until a valid position has been at the
	 * top.
	 */
	private int lastGroup = -1;
	/**
	 * Height of the last group row seen as the very top item; while it is 0, dispatchDraw draws no
	 * header.
	 */
	private int groupHeight;
	/**
	 * Equals groupHeight when the row just below the header belongs to the same group, otherwise
	 * the top of the next group's row.
	 */
	private int headerOffset = 0;

	/**
	 * Contract the adapter must also meet; setAdapter casts to it, so a plain
	 * ExpandableListAdapter throws ClassCastException there.
	 */
	public interface PinnedHeaderAdapter {

		static final int STATE_GONE = 0;

		static final int STATE_VISIBLE = 1;

		static final int STATE_PUSHED = 2;

		/**
		 * The state at (0, 0) also acts as a list-wide mode: PUSHED there expands every group and
		 * blocks collapsing them.
		 */
		int getPinnedHeaderState(int groupPosition, int childPosition);

		/**
		 * This view always passes an alpha of 255.
		 */
		void configurePinnedHeader(View header, int groupPosition, int childPosition, int alpha);

		/**
		 * Position i in this list is taken as group i when an index entry is touched.
		 */
		List<String> getIndexList();

		boolean getChildLastView(int groupPosition);
	}

	public FocusIphoneTreeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setContext(context);
	}

	public FocusIphoneTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContext(context);
	}

	public FocusIphoneTreeView(Context context) {
		super(context);
		setContext(context);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		pinnedAdapter = (PinnedHeaderAdapter) adapter;
		this.adapter = adapter;
		// With PUSHED reported at (0, 0), every group is expanded up front, and toggleHeaderGroup
		// and performItemClick then refuse to collapse them.
		if (PinnedHeaderAdapter.STATE_PUSHED == pinnedAdapter.getPinnedHeaderState(0, 0)) {
			for (int i = 0; i < this.adapter.getGroupCount(); i++) {
				this.expandGroup(i);
			}
		}

		// This goes through super because the public setOnScrollListener is overridden to store
		// only a delegate.
		registerScrollListener();
	}

	private void setContext(Context context) {
		this.context = context;
	}

	private void registerScrollListener() {
		super.setOnScrollListener(this);
	}

	/**
	 * The adapter is set first so pinnedAdapter is ready for getIndexList below; then the overlay
	 * text is created, the index touch handler hooked up and the bar filled.
	 */
	public void setAdapter(ExpandableListAdapter adapter, IndexIndicatorView indexView) {
		this.setAdapter(adapter);
		if (indexView == null) {
			throw new NullPointerException();
		}
		this.indexView = indexView;
		if (indexView != null) {
			addDialogView();
			setupIndexTouch();
			this.indexView.setAdapter(pinnedAdapter.getIndexList());
		}
	}

	/**
	 * Meant for a scroll view holding the index bar. Lifting a finger there clears the highlight
	 * and hides the overlay, and returning false lets the scroll view still scroll. indexView and
	 * dialogText must already be set by the two-argument setAdapter.
	 */
	public void setIndexScrollView(ScrollView scrollView) {
		scrollView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						indexView.clearChildViewTextColor();
						dialogText.setVisibility(View.INVISIBLE);
						break;
				}
				return false;
			}
		});
	}

	/**
	 * windowManager is set only once setAdapter with an index view has run.
	 */
	public void removeDialogText() {
		windowManager.removeView(dialogText);
	}

	/**
	 * Builds the floating label shown while dragging on the index bar as its own application
	 * window. That window takes neither focus nor touches, so input still reaches the list.
	 */
	private void addDialogView() {
		try {
			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialogText = (TextView) inflate.inflate(R.layout.indexlistview_dialog, null);
			dialogText.setVisibility(View.INVISIBLE);
			// addView is posted so it runs on a later turn of the constructing thread's message
			// loop rather than during this call.
			handler.post(new Runnable() {

				public void run() {
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
							WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
							WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
							PixelFormat.TRANSLUCENT);
					windowManager.addView(dialogText, lp);
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Sizes the header to full width and to childViewHeight truncated to int, and requestLayout
	 * lets onMeasure and onLayout size and place it. Until this runs, updatePinnedHeader returns
	 * early and no header shows.
	 */
	public void setHeaderView(View view, float childViewHeight) {
		headerView = view;
		headerView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int) childViewHeight));
		if (headerView != null) {
			// A fade length of 0 draws no fading edge at the top, where the header sits over the
			// rows.
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The rows are drawn first so the header painted afterwards covers them.
		super.dispatchDraw(canvas);

		final float delta;
		// The item under the top-left pixel decides which group the header shows.
		int firstPosition = pointToPosition(0, 0);
		if (firstPosition != INVALID_POSITION) {
			// Update the pinned header based on the item at the top of the list
			long pos = getExpandableListPosition(firstPosition);
			int groupPosition = ExpandableListView.getPackedPositionGroup(pos);
			int childPosition = ExpandableListView.getPackedPositionChild(pos);
			updatePinnedHeader(groupPosition, childPosition);

			// getPackedPositionChild gives -1 for a group row, so groupHeight is refreshed only
			// while a group row is the top item.
			if (childPosition == INVALID_POSITION) {
				groupHeight = getChildAt(firstPosition - getFirstVisiblePosition()).getHeight();
			}

			if (groupHeight == 0) {
				return;
			}

			// The returned view is discarded; this branch only records the new group in lastGroup.
			if (groupPosition != lastGroup) {
				// just create a dummy view for calculating offset to
				// push previous group up
				adapter.getGroupView(groupPosition, isGroupExpanded(groupPosition), null, null);
				lastGroup = groupPosition;
			}

			if (lastGroup == -1) {
				return;
			}

			headerOffset = groupHeight;

			// This looks at the row just below where the header would end.
			int nextPosition = pointToPosition(0, headerOffset);
			if (nextPosition != INVALID_POSITION) {
				long nextPos = getExpandableListPosition(nextPosition);
				int nextGroupPos = ExpandableListView.getPackedPositionGroup(nextPos);
				if (nextGroupPos != lastGroup) {
					headerOffset = getChildAt(nextPosition - getFirstVisiblePosition()).getTop();
				}
			}
		}

		// When the top position was invalid, the values from the previous draw are used.
		if (headerVisible) {
			// Example: with groupHeight 60 and the row at y = 60 in the same group, headerOffset
			// is 60 and delta is 0. If a new group's row starts at y = 40, delta is -20 and the
			// header is drawn 20 px higher, as if pushed.
			delta = -(groupHeight - headerOffset);
			canvas.translate(0, delta);
			drawChild(canvas, headerView, getDrawingTime());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no header shown, every event goes to the list unchanged.
		if (!headerVisible)
			return super.onTouchEvent(ev);

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				// The hit test is relative to the list's top-left corner. Consuming DOWN here
				// keeps the list from handling a touch that starts on the header.
				if (downX <= headerWidth && downY <= headerHeight) {
					// always eat my own event
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				float x = ev.getX();
				float y = ev.getY();
				float dx = Math.abs(x - downX);
				float dy = Math.abs(y - downY);
				// A tap counts when UP is inside the header and within the header's own size of
				// DOWN. For a 480 x 60 header with DOWN at (100, 30), UP at (300, 50) toggles,
				// while UP at (100, 80) does not.
				if (x <= headerWidth && y <= headerHeight && dx <= headerWidth && dy <= headerHeight) {
					if (headerView != null) {
						toggleHeaderGroup();
					}
					return true;
				}
				break;
		}

		return super.onTouchEvent(ev);
	}

	/**
	 * Expands or collapses the group owning the first visible row, then scrolls that group's row
	 * to the top.
	 */
	private void toggleHeaderGroup() {
		if (PinnedHeaderAdapter.STATE_PUSHED == pinnedAdapter.getPinnedHeaderState(0, 0)) {
			return;
		}

		int firstPosition = getFirstVisiblePosition();
		int groupPosition = ExpandableListView.getPackedPositionGroup(this.getExpandableListPosition(firstPosition));

		// expandGroup returns false when the group was already expanded, which is taken to mean
		// collapse it.
		boolean isexpand = this.expandGroup(groupPosition);
		if (!isexpand) {
			collapseGroup(groupPosition);
		}
		this.setSelectedGroup(groupPosition);
	}

	/**
	 * The list keeps this view as its real listener, so passing null only stops forwarding.
	 */
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	/**
	 * Binds headerView and sets headerVisible for the given top position; it is called from
	 * onScroll, onLayout and dispatchDraw.
	 */
	private void updatePinnedHeader(int groupPosition, int childPosition) {
		if (headerView == null || pinnedAdapter == null) {
			return;
		}

		// With no groups there is nothing to bind, so headerVisible keeps its last value.
		if (((ExpandableListAdapter) pinnedAdapter).getGroupCount() == 0) {
			return;
		}

		int state = pinnedAdapter.getPinnedHeaderState(groupPosition, childPosition);
		switch (state) {
			case PinnedHeaderAdapter.STATE_GONE:
				// Header gets hidden
				headerVisible = false;
				break;

			case PinnedHeaderAdapter.STATE_VISIBLE:
				// Header gets shown
				pinnedAdapter.configurePinnedHeader(headerView, groupPosition, childPosition, OPAQUE_ALPHA);
				// The header is placed back at the origin only if something moved it, which avoids
				// a layout on every scroll.
				if (headerView.getTop() != 0) {
					headerView.layout(0, 0, headerWidth, headerHeight);
				}

				// In the visible state the header stays hidden over a collapsed group.
				if (true == this.isGroupExpanded(groupPosition)) {
					headerVisible = true;
				} else {
					headerVisible = false;
				}

				break;

			case PinnedHeaderAdapter.STATE_PUSHED:
				// Header gets pushed by the next one
				pinnedAdapter.configurePinnedHeader(headerView, groupPosition, childPosition, OPAQUE_ALPHA);
				if (headerView.getTop() != 0)
					headerView.layout(0, 0, headerWidth, headerHeight);

				// The pushed state shows the header whether or not the group is expanded.
				headerVisible = true;
				break;
		}
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		long pos = getExpandableListPosition(position);
		int groupPosition = ExpandableListView.getPackedPositionGroup(pos);
		// Despite its name, childPosition holds the packed type (group or child), not a child
		// index.
		int childPosition = ExpandableListView.getPackedPositionType(pos);

		// when the header is pushed, always eat clicks on groups
		if (PinnedHeaderAdapter.STATE_PUSHED == pinnedAdapter.getPinnedHeaderState(0, 0)
				&& childPosition == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
			return true;
		};

		boolean ok = super.performItemClick(view, position, id);
		// After the default expand or collapse, a group row is scrolled to the top.
		if (childPosition == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
			this.setSelectedGroup(groupPosition);
		}

		return ok;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (pinnedAdapter != null && adapter != null) {
			// Computes the state for the first visible item. Only when it differs from the last
			// one seen is the header laid out again at the top-left with its measured size.
			final long flatPosition = getExpandableListPosition(getFirstVisiblePosition());
			final int groupPosition = ExpandableListView.getPackedPositionGroup(flatPosition);
			final int childPosition = ExpandableListView.getPackedPositionChild(flatPosition);

			int state = pinnedAdapter.getPinnedHeaderState(groupPosition, childPosition);
			if (null != headerView && null != pinnedAdapter && state != lastHeaderState) {
				lastHeaderState = state;

				headerView.layout(0, 0, headerWidth, headerHeight);
			}

			updatePinnedHeader(groupPosition, childPosition);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			// The header is not a real child, so it is measured here with the list's own specs.
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		final long flatPosition = getExpandableListPosition(firstVisibleItem);
		final int groupPosition = ExpandableListView.getPackedPositionGroup(flatPosition);
		final int childPosition = ExpandableListView.getPackedPositionChild(flatPosition);

		// The header is updated before the caller's listener sees the scroll.
		updatePinnedHeader(groupPosition, childPosition);
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * While a finger is down or moving on the index bar, the bar gets a highlight background, the
	 * group for the touched entry is selected and its label is shown in the overlay. On UP all of
	 * this is cleared.
	 */
	private void setupIndexTouch() {
		indexView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						indexView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.filleted_corner_color_cccccc_xml));
						updateIndexSelection(v, event);
						break;
					case MotionEvent.ACTION_MOVE:
						indexView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.filleted_corner_color_cccccc_xml));
						updateIndexSelection(v, event);
						break;
					case MotionEvent.ACTION_UP:
						indexView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
						indexView.clearChildViewTextColor();
						dialogText.setVisibility(View.INVISIBLE);
						break;
				}
				// Returning false lets the bar's own onTouchEvent run; because the bar is
				// clickable it takes the DOWN, so MOVE and UP keep arriving here.
				return false;
			}

			private void updateIndexSelection(View v, MotionEvent event) {
				// Entry i is used directly as group position i, so the index list must line up
				// with the groups. A y over no entry yields 0, which selects the first group.
				int index = indexView.getViewIndex((int) event.getY());
				setSelectedGroup(index);
				dialogText.setText(pinnedAdapter.getIndexList().get(index));
				dialogText.setVisibility(View.VISIBLE);
			}
		});
	}
}
