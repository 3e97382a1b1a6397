/*
 * Wraps a single PopupWindow. setContentView builds the window and must run before setAnimation,
 * show or dismiss, which use it directly; calling it again replaces the window. The helper
 * registers itself as the window's dismiss listener and passes each dismissal on to the listener
 * given through setOnDismissListener, if any.
 */
package com.talsarel.school.modules.base;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupWindowHelper implements PopupWindow.OnDismissListener {
	/**
	 * 上下文
	 **/
	protected Context context;

	/**
	 * 视图容器
	 **/
	private WindowManager windowManager;

	/**
	 * 弹窗视图对象
	 **/
	private View contentView;
	private PopupWindow.OnDismissListener dismissListener;

	private PopupWindow popupWindow;

	public PopupWindowHelper(Context context) {
		this.context = context;
		this.windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
	}

	public void dismiss() {
		this.popupWindow.dismiss();
	}

	public PopupWindow getPopupWindow() {
		if (popupWindow != null) {
			return popupWindow;
		}
		return null;
	}

	@Override
	public void onDismiss() {
		if (this.dismissListener != null) {
			this.dismissListener.onDismiss();
		}
	}

	public void setAnimation(int style) {
		this.popupWindow.setAnimationStyle(style);
	}

	public void setContentView(View view, int witdh, int height) {
		this.contentView = view;

		// Focusable, outside-touchable and given a background drawable, so a touch outside the
		// popup or the back key dismisses it.
		this.popupWindow = new PopupWindow(contentView, witdh, height);
		this.popupWindow.setFocusable(true);
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		this.popupWindow.setOnDismissListener(this);
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		this.dismissListener = listener;
	}

	/**
	 * Anchored below parent and shifted by the offsets; the other overload places the popup by
	 * gravity within parent's window.
	 */
	public void show(View parent, int xOffset, int yOffset) {
		this.popupWindow.showAsDropDown(parent, xOffset, yOffset);
	}

	public void show(View parent, int gravity, int xOffset, int yOffset) {
		this.popupWindow.showAtLocation(parent, gravity, xOffset, yOffset);
	}
}
