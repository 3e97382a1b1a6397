/*
 * An icon view for a window added through WindowManager. Dragging moves the whole window so the
 * icon stays under the finger, and a press that ends within CLICK_SLOP pixels of where it started
 * is reported as a click. ACTION_DOWN records both the in-view and on-screen touch points;
 * ACTION_MOVE uses the in-view point and ACTION_UP uses the screen point.
 */
package com.talsarel.school.modules.base.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * 悬浮窗里的图标: 拖动时跟着手指移动窗口, 轻点时回调TouchClickListener
 */
public class FlotImageView extends ImageView {

	/** 移动不超过这个距离(px)算轻点 */
	private static final int CLICK_SLOP = 12;

	private TouchClickListener touchClickListener;
	private WindowManager windowManager;
	/** 按下时在控件内的坐标 */
	private float offsetX, offsetY;
	/** 按下时在屏幕上的坐标 */
	private float downRawX, downRawY;

	public interface TouchClickListener {
		public void OnTouchClick();
	}

	public FlotImageView(Context context) {
		super(context);
		// The application context's WindowManager is the one used for updateViewLayout during
		// moves.
		windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	}

	/** 设置点击监听 */
	public void setOnTouchClickListener(TouchClickListener listener) {
		this.touchClickListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			offsetX = event.getX();
			offsetY = event.getY();
			downRawX = event.getRawX();
			downRawY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			ViewGroup.LayoutParams lp = getLayoutParams();
			// 只有加在WindowManager里时才能移动窗口
			if (lp instanceof WindowManager.LayoutParams && getParent() != null) {
				WindowManager.LayoutParams params = (WindowManager.LayoutParams) lp;
				int[] location = new int[2];
				getLocationOnScreen(location);
				// 窗口左上角 = 手指位置 - 按下时在控件内的偏移, 换算到窗口坐标
				params.x += (int) (event.getRawX() - offsetX - location[0]);
				params.y += (int) (event.getRawY() - offsetY - location[1]);
				windowManager.updateViewLayout(this, params);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Only the down and up positions are compared, so a drag that comes back near its
			// start point still counts as a click.
			if (Math.abs(event.getRawX() - downRawX) < CLICK_SLOP && Math.abs(event.getRawY() - downRawY) < CLICK_SLOP
					&& touchClickListener != null) {
				touchClickListener.OnTouchClick();
			}
			break;
		}
		return true;
	}
}
