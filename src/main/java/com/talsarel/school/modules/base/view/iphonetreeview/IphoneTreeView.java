/*
 * An ExpandableListView that keeps the current group's header pinned over the top of the list,
 * slides it up as the next group's row arrives, and toggles that group when the pinned header is
 * tapped. The adapter must also implement PinnedHeaderAdapter, whose per-position state drives
 * updateHeader. onMeasure sizes the header, onLayout and onScroll pick its state, and dispatchDraw
 * draws it over the rows. The view registers itself as the real scroll listener and forwards
 * events to any listener the caller sets. Optional helpers show a floating index letter in a
 * separate window while an IndexIndicatorView is touched.
 */
package com.talsarel.school.modules.base.view.iphonetreeview;

import android.app.Activity;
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

public class IphoneTreeView extends ExpandableListView implements AbsListView.OnScrollListener {

	private ExpandableListAdapter adapter;
	
	private PinnedHeaderAdapter pinnedAdapter;

	private View headerView;
	/**
	 * Set only by updateHeader. It gates both the header tap handling in onTouchEvent and the
	 * drawing in dispatchDraw.
	 */
	private boolean headerVisible;

	/**
	 * headerWidth and headerHeight come from onMeasure and define the tap box measured from the
	 * top-left corner.
	 */
	private int headerWidth;

	private int headerHeight;

	private static final int ALPHA_OPAQUE = 255;
	private float downX;
	private float downY;
	/**
	 * Height of the group row last seen at the very top of the list. While it is 0, dispatchDraw
	 * returns before drawing the header.
	 */
	private int childHeight;
	/**
	 * Caller's listener. The superclass listener slot is taken by this view itself.
	 */
	private OnScrollListener scrollListener;
	
	private IndexIndicatorView indexIndicator;
	private TextView dialogText;
	private WindowManager windowManager;
	private Handler handler = new Handler();
	private Context context;
	
	
	public IphoneTreeView(Context context) {
		super(context);
		setContext(context);
	
	}

	public IphoneTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setContext(context);
	
	}

	public IphoneTreeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setContext(context);
	
	}

	/**
	 * The given height becomes the header's fixed layout height. requestLayout makes onMeasure
	 * measure the header and record its size.
	 */
	public void setHeaderView(View view, float height) {
		headerView = view;
		headerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) height));
		if (headerView != null)
			setFadingEdgeLength(0);
		requestLayout();
	}

	public void setAdapter(ExpandableListAdapter adapter, IndexIndicatorView indexIndicator) {
		setAdapter(adapter);
	}

	/**
	 * Does nothing unless addDialogText has obtained the window manager.
	 */
	public void removeDialogText()
	{
		if (windowManager != null)
			windowManager.removeView(dialogText);
	}
	
	/**
	 * On finger lift it hides the index letter and clears the indicator's text colours. This
	 * expects indexIndicator and dialogText to be set already. It returns false, so the scroll
	 * view still handles every touch.
	 */
	public void setIndexScrollView(ScrollView scrollView)
	{
		scrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						indexIndicator.clearChildViewTextColor();
						dialogText.setVisibility(View.INVISIBLE);
						break;
					default:
						break;
					}
				return false;
			}
		});
	}
	
	private void setContext(Context context){
		this.context = context;
	}
	
	/**
	 * setOnScrollListener is overridden to only store a listener, so the superclass setter is
	 * called directly to hook this view in.
	 */
	private void registerScrollListener() {
		super.setOnScrollListener(this);
	}

	

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		this.scrollListener = l;
	}
	


	/**
	 * While the header shows, a down inside the header box is consumed. An up inside the box whose
	 * travel is no larger than the box toggles the group. Example: with a 480x60 header, a down at
	 * (100,20) and an up at (110,30) move 10,10 and toggle. A down at y=100 falls through to the
	 * list.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (headerVisible) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				if (downX <= headerWidth && downY <= headerHeight) {
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				float curX = ev.getX();
				float curY = ev.getY();
				float offsetX = Math.abs(curX - downX);
				float offsetY = Math.abs(curY - downY);
				if (curX <= headerWidth && curY <= headerHeight && offsetX <= headerWidth && offsetY <= headerHeight) {
					if (headerView != null)
						toggleFirstGroup();
					return true;
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * The cast throws if the adapter does not implement PinnedHeaderAdapter. When state (0,0) is
	 * STATE_PUSHED_UP, every group is expanded, and performItemClick and toggleFirstGroup then
	 * block collapsing. The scroll listener is registered only after both adapter fields are set.
	 */
	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		pinnedAdapter = (PinnedHeaderAdapter) adapter;
		this.adapter = adapter;

		if (2 == pinnedAdapter.getPinnedHeaderState(0, 0)) {
			for (int i = 0; i < this.adapter.getGroupCount(); i++) {
				expandGroup(i);
			}
		}
		registerScrollListener();
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		long elPosition = getExpandableListPosition(position);
		int groupPosition = ExpandableListView.getPackedPositionGroup(elPosition);
		// Holds the packed position type, group or child, not a child index.
		int childPosition = ExpandableListView.getPackedPositionType(elPosition);

		if (2 == pinnedAdapter.getPinnedHeaderState(0, 0)) {
			if (childPosition == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
				return true;
			}
		}
		
		// After a click on a group row, that group is scrolled to the top.
		boolean retValue = super.performItemClick(view, position, id);
		
		if (childPosition == ExpandableListView.PACKED_POSITION_TYPE_GROUP)
			setSelectedGroup(groupPosition);
		
		return retValue;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	/**
	 * headerState starts at -1, so the first layout always places the header at (0,0). Later
	 * layouts place it again only when the first visible row's state changes.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (pinnedAdapter == null || adapter == null)
			return;

		long flatPos = getExpandableListPosition(getFirstVisiblePosition());
		int groupPosition = ExpandableListView.getPackedPositionGroup(flatPos);
		int childPosition = ExpandableListView.getPackedPositionChild(flatPos);
		int state = pinnedAdapter.getPinnedHeaderState(groupPosition, childPosition);

		if (headerView != null && pinnedAdapter != null && state != headerState) {
			headerState = state;
			headerView.layout(0, 0, headerWidth, headerHeight);
		}
		updateHeader(groupPosition, childPosition);
	}

	private int headerState = -1;
	private int lastGroup = -1;
	/**
	 * Rows are drawn first, so the header drawn afterwards covers them. pointToPosition returns -1
	 * when no row is at (0,0); the header is then drawn with the previous offsets.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		int pos = pointToPosition(0, 0);
		if (pos != -1) {
			long flatPos = getExpandableListPosition(pos);
			int groupPosition = ExpandableListView.getPackedPositionGroup(flatPos);
			int childPosition = ExpandableListView.getPackedPositionChild(flatPos);
			updateHeader(groupPosition, childPosition);
			// A child index of -1 means a group row is at the top; its height becomes the full
			// push distance.
			if (childPosition == -1)
				childHeight = getChildAt(pos - getFirstVisiblePosition()).getHeight();

			if (childHeight == 0)
				return;

			if (groupPosition != lastGroup) {
				adapter.getGroupView(groupPosition, isGroupExpanded(groupPosition), null, null);
				lastGroup = groupPosition;
			}

			if (lastGroup == -1)
				return;

			// The next group's row pushes the pinned header up
			headerOffset = childHeight;
			// Example: childHeight 60, and the row at y=60 belongs to the next group with its top
			// at 35. headerOffset becomes 35, and the canvas shifts by -(60-35) = -25, so the
			// header slides 25px up. If that row is in the same group, the offset stays 60 and the
			// shift is 0.
			int nextPos = pointToPosition(0, headerOffset);
			if (nextPos != -1) {
				long flatNextPos = getExpandableListPosition(nextPos);
				int nextGroupPos = ExpandableListView.getPackedPositionGroup(flatNextPos);
				if (nextGroupPos != lastGroup) {
					headerOffset = getChildAt(nextPos - getFirstVisiblePosition()).getTop();
				}
			}

		}
		if (headerVisible) {
			canvas.translate(0, -(childHeight - headerOffset));
			drawChild(canvas, headerView, getDrawingTime());
		}

	}

	/**
	 * The header follows the first visible row before the event is forwarded to the caller's
	 * listener.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		long flatPos = getExpandableListPosition(firstVisibleItem);
		int groupPosition = ExpandableListView.getPackedPositionGroup(flatPos);
		int childPosition = ExpandableListView.getPackedPositionChild(flatPos);
		updateHeader(groupPosition, childPosition);
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * expandGroup returns false for an already expanded group, which is then collapsed.
	 * setSelectedGroup scrolls the group to the top.
	 */
	private void toggleFirstGroup() {
		if (2 == pinnedAdapter.getPinnedHeaderState(0, 0)) {
			return;
		}
		long flatPos = getExpandableListPosition(getFirstVisiblePosition());
		int groupPosition = ExpandableListView.getPackedPositionGroup(flatPos);
		if (!expandGroup(groupPosition)) {
			collapseGroup(groupPosition);
		}
		setSelectedGroup(groupPosition);
	}

	
	// Configures the pinned header for the given position and decides whether it is drawn
	private void updateHeader(int groupPosition, int childPosition) {
		// With no header, no adapter or zero groups, and for any state other than the three
		// constants, headerVisible keeps its previous value. STATE_VISIBLE shows the header only
		// while the group is expanded; STATE_PUSHED_UP always shows it. Either way the header is
		// laid out again if it has moved from the top.
		if (headerView != null && pinnedAdapter != null && ((ExpandableListAdapter) pinnedAdapter).getGroupCount() != 0) {
			int state = pinnedAdapter.getPinnedHeaderState(groupPosition, childPosition);
			switch (state) {
			case PinnedHeaderAdapter.STATE_HIDDEN:
				headerVisible = false;
				break;
			case PinnedHeaderAdapter.STATE_VISIBLE:
				pinnedAdapter.configurePinnedHeader(headerView, groupPosition, childPosition, ALPHA_OPAQUE);
				if (headerView.getTop() != 0) {
					headerView.layout(0, 0, headerWidth, headerHeight);
				}
				if (true == isGroupExpanded(groupPosition)) {
					headerVisible = true;
				} else {
					headerVisible = false;
				}
				break;
			case PinnedHeaderAdapter.STATE_PUSHED_UP:
				pinnedAdapter.configurePinnedHeader(headerView, groupPosition, childPosition, ALPHA_OPAQUE);
				if (headerView.getTop() != 0) {
					headerView.layout(0, 0, headerWidth, headerHeight);
				}
				headerVisible = true;
				break;
			}
		}
	}
	
	/**
	 * The y of the next group's row top, or childHeight when no group boundary is near.
	 * dispatchDraw turns it into the header's upward shift.
	 */
	private int	headerOffset=0;
	// Adds the floating index letter as a window of the activity
	private void addDialogText()
	{
		// Any exception here, such as a context that is not an Activity, is swallowed and leaves
		// windowManager null. The window is not focusable or touchable, so touches reach the list
		// beneath. Adding it is posted to the handler rather than done at once.
		try {
			windowManager=(WindowManager)((Activity)context).getSystemService(Context.WINDOW_SERVICE);
			LayoutInflater inflater=(LayoutInflater)((Activity) context).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialogText = (TextView)inflater.inflate(R.layout.indexlistview_dialog, null);
			dialogText.setVisibility(View.INVISIBLE);
			handler.post(new Runnable() {
				@Override
				public void run() {
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
							WindowManager.LayoutParams.WRAP_CONTENT,
							WindowManager.LayoutParams.WRAP_CONTENT,
							WindowManager.LayoutParams.TYPE_APPLICATION,
							WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|
							WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
							PixelFormat.TRANSLUCENT);
					// If the view is already attached, re-add it
					try {
						windowManager.addView(dialogText,lp);
					} catch (Exception e) {
						windowManager.removeView(dialogText);
						windowManager.addView(dialogText,lp);
					}
					
				}
			});
		} catch (Exception e) {
		}
	}
	
	/**
	 * The touched index row is used both as a group position and as a position in getIndexList, so
	 * entry i of that list must match group i.
	 */
	private void updateIndexSelection(View v,MotionEvent event)
	{
    int alphaIndex = indexIndicator.getViewIndex((int)event.getY());
    setSelectedGroup(alphaIndex);
    dialogText.setText(pinnedAdapter.getIndexList().get(alphaIndex));
    dialogText.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Down and move highlight the indicator's background and update the selection. Up restores a
	 * transparent background and hides the letter. Returning false lets the indicator process the
	 * touch as well.
	 */
	private void setupIndexTouch()
	{
		indexIndicator.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					indexIndicator.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.filleted_corner_color_cccccc_xml));
					updateIndexSelection(v, event);
					break;
				case MotionEvent.ACTION_MOVE:
					indexIndicator.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.filleted_corner_color_cccccc_xml));
					updateIndexSelection(v, event);
					break;
				case MotionEvent.ACTION_UP:
					indexIndicator.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					indexIndicator.clearChildViewTextColor();
					dialogText.setVisibility(View.INVISIBLE);
					break;
				}
				return false;
			}
		});
	}
	
	/**
	 * The three STATE constants are the only values updateHeader acts on.
	 */
	public interface PinnedHeaderAdapter {

		static final int STATE_HIDDEN = 0;
		static final int STATE_VISIBLE = 1;
		static final int STATE_PUSHED_UP = 2;

		/**
		 * Called with child -1 for group rows. It is also called with (0,0) to check whether the
		 * list runs in the always-expanded mode.
		 */
		int getPinnedHeaderState(int groupPosition, int childPosition);

		/**
		 * Always called with alpha ALPHA_OPAQUE (255).
		 */
		void configurePinnedHeader(View v, int groupPosition, int childPosition, int alpha);
		
		void notifyDataSetChanged(IphoneTreeView iphoneTreeView);
		
		List<String> getIndexList();
		
		boolean getChildLastView(int groupp);
	}

}
