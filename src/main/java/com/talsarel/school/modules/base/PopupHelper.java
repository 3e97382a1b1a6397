/*
 * Wraps a single PopupWindow with set-up, showing, dismissing, animation and a forwarded dismiss
 * callback. setContentView must run first, because it creates the window that show, dismiss and
 * setAnimation call directly. The helper registers itself as the window's dismiss listener and
 * passes each dismissal on to an optional listener.
 */
package com.talsarel.school.modules.base;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

/**
 * 弹出层管理
 */
public class PopupHelper implements OnDismissListener {
	
	protected Context context;

	private WindowManager windowManager;

	private PopupWindow popupWindow;

	private View contentView;

	private OnDismissListener dismissListener;

	public PopupHelper(Context context) {
		this.context = context;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * 初始化PopupWindow
	 * @param popupView View
	 * @param width int
	 * @param height int
	 */
	public void setContentView(View popupView, int width, int height) {
		contentView = popupView;
		// Each call replaces the previous window, and only the new one stays linked to this
		// helper.
		popupWindow = new PopupWindow(contentView, width, height);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// With a non-null background and outside touches enabled, tapping outside the popup
		// dismisses it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		//PopupWindow设置
		popupWindow.setOnDismissListener(this);
	}
	
	public PopupWindow getPopupWindow() {
		// Returns null when setContentView has not been called.
		return popupWindow != null ? popupWindow : null;
	}
	
	/**
	 * 显示弹出层
	 * @param anchor View
	 * @param xoff int
	 * @param yoff int
	 */
	public void show(View anchor, int xoff, int yoff) {
		// xoff and yoff shift the popup from the anchor's bottom-left corner.
		popupWindow.showAsDropDown(anchor, xoff, yoff);
	}
	
	public void show(View parent, int gravity, int x, int y) {
		// x and y are offsets from the position that gravity picks within the parent's window.
		popupWindow.showAtLocation(parent, gravity, x, y);
	}
	
	/**
	 * 消除弹出层
	 */
	public void dismiss() {
		popupWindow.dismiss();
	}
	
	public void setOnDismissListener(OnDismissListener onDismissListener) {
		this.dismissListener = onDismissListener;
	}

	@Override
	public void onDismiss() {
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
	}
	
	/**
	 * 动画效果
	 * @param animationStyle
	 */
	public void setAnimation(int animationStyle) {
		popupWindow.setAnimationStyle(animationStyle);
	}
}
