/*
 * Builds the same kind of column grid from an adapter inside a horizontal scroll view, but
 * fullLayout posts the rebuild through a Handler so it runs on a later turn of the message loop.
 * Rows are separated by divider views with no background colour. showSelectView scrolls so the
 * item at a given position is fully visible, and the first window-focus change scrolls to the
 * index stored by initSelectView. Clicks report the tagged adapter position to the listener.
 */
package com.talsarel.school.modules.base.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.talsarel.school.util.ToastUtils;

public class CustomHorizontalScrollViewInLesson extends HorizontalScrollView implements View.OnClickListener {
	private Context context;
	private LinearLayout container;
	private int columns = 1;
	private AdapterView.OnItemClickListener itemClickListener;
	private int spacerWidth;
	private int rowHeight;
	private ListAdapter adapter;
	/**
	 * Makes the scroll to selectedIndex happen only on the first focus change.
	 */
	private boolean firstLayout = true;
	
	public CustomHorizontalScrollViewInLesson(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initContainer(context);
	}

	public CustomHorizontalScrollViewInLesson(Context context, AttributeSet attrs) {
		super(context, attrs);
		initContainer(context);
	}

	public CustomHorizontalScrollViewInLesson(Context context) {
		super(context);
		initContainer(context);
	}

	private void initContainer(Context context) {
		this.context = context;
		spacerWidth = 20;
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER);
		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		container.setLayoutParams(lp);
		addView(container);
	}
	
	/**
	 * Posts message 0 to the handler; fullLayoutNow runs after the current call returns, so the
	 * adapter and sizes set before posting are the ones used.
	 */
	public void fullLayout(){
		handler.sendEmptyMessage(0);
	}

	/**
	 * Builds the grid at once on the calling thread; columns must be greater than zero, as it is
	 * used as a modulus.
	 */
	public void fullLayoutNow() {
		container.removeAllViews();
		LinearLayout line = null;

		for (int index = 0; index < adapter.getCount(); index++) {
			View view = adapter.getView(index, null, container);
			view.setTag(index);
			view.setOnClickListener(this);

			if (line == null) {
				line = new LinearLayout(context);
				line.setOrientation(LinearLayout.HORIZONTAL);
				line.setGravity(Gravity.CENTER_VERTICAL);
				LayoutParams lp = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				line.setLayoutParams(lp);
			}
			line.addView(view);
			
			// The item in the last column of each row skips its spacer.
			if (columns - 1 != index % columns) {
				ImageView mark = new ImageView(line.getContext());
				LayoutParams lp = new LayoutParams(spacerWidth,
						LayoutParams.MATCH_PARENT);
				mark.setLayoutParams(lp);
				line.addView(mark);
			}
			if ((index + 1) % columns == 0) {
				container.addView(line);
				line = null;
			} else if (adapter.getCount() - 1 == index) {
				container.addView(line);
				line = null;
			}

			// Dividers separate rows only and get no background colour here.
			if (((index + 1) % columns == 0 || adapter.getCount() - 1 == index)
					&& adapter.getCount() - 1 != index) {
				ImageView divider = new ImageView(container.getContext());
				LayoutParams lp = new LayoutParams(
						LayoutParams.MATCH_PARENT, rowHeight);
				divider.setLayoutParams(lp);
				container.addView(divider);
			}
		}
	}

	@Override
	public void onClick(View view) {
		int selectedIndex = (Integer) view.getTag();
		if (itemClickListener != null) {
			itemClickListener.onItemClick(null, container, selectedIndex,
					selectedIndex);
		}
	}

	/**
	 * unit 1 means pixels, any other value means dp to convert. Unlike a direct build, the views
	 * appear only once the posted message runs.
	 */
	public void setAdapter(ListAdapter adapter, int columns, int spacer,
			int dividerHeight, int unit) {
		this.adapter = adapter;
		this.columns = columns;
		if (unit == 1) {
			this.spacerWidth = spacer;
			this.rowHeight = dividerHeight;
		} else {
			this.spacerWidth = ToastUtils.dipToPx(context, spacer);
			this.rowHeight = ToastUtils.dipToPx(context, dividerHeight);
		}
		fullLayout();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	
	/**
	 * Assumes five items per screen width and uses the display width, not the view's own width.
	 * Example: a 1080 px screen gives 216 px items; for i = 6 the item spans 1296 to 1512, so at
	 * scrollX 0 it scrolls right by 432 to bring the right edge onto the screen. An item left of
	 * the scroll position is scrolled to the left edge instead.
	 */
	public void showSelectView(int i){
        DisplayMetrics dm=getResources().getDisplayMetrics();
        int count=5;
        int itemwidth=dm.widthPixels/count;
        //itemwidth为每一项的宽度，i 为该项的位置
        int x=itemwidth*(i);//计算滚动位置
        int y = itemwidth*(i+1);
        int scrollx = this.getScrollX();
        if (x-this.getScrollX()<0){  
            //返回左边
            this.smoothScrollBy(x-this.getScrollX(),0);
        }else if(y-this.getScrollX()>dm.widthPixels){
            this.smoothScrollBy((y-this.getScrollX())-dm.widthPixels,0);
        }//以屏幕宽度为可见宽度
    }
	
	/**
	 * Same test using the view's width split into count items; count must be nonzero. An item
	 * already fully visible causes no scroll.
	 */
	public void showSelectView(int i,int count){
        int width = getWidth();
        int itemwidth=width/count;
        //itemwidth为每一项的宽度，i 为该项的位置
        int x=itemwidth*(i);//计算滚动位置
        int y = itemwidth*(i+1);
        if (x-this.getScrollX()<0){  
            //返回左边
            this.smoothScrollBy(x-this.getScrollX(),0);
        }else if(y-this.getScrollX()>width){
            this.smoothScrollBy((y-this.getScrollX())-width,0);
        }
    }
	
	/**
	 * Position to reveal on the first focus change; defaults to 0.
	 */
	private int selectedIndex;
	
	/**
	 * Has an effect only if called before the window first changes focus.
	 */
	public void initSelectView(int selectedIndex){
		this.selectedIndex = selectedIndex;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if(firstLayout){
			firstLayout = false;
			showSelectView(selectedIndex);
		}
	}
	
	/**
	 * Created on the thread that constructs the view and bound to that thread's looper. Only
	 * message code 0 triggers a rebuild.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				fullLayoutNow();
			}
		}
	};
}
