/*
 * Reports soft-keyboard show and hide for an Activity by comparing the height of the window's
 * visible display frame on each global layout pass. A drop of more than 200 px from the last
 * recorded height counts as showing, and a rise of more than 200 px counts as hiding; each passes
 * the difference. Smaller changes are ignored and do not move the baseline.
 */
package com.talsarel.school.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyboardWatcher {

	private View decorView;
	int lastVisibleHeight;
	
	private OnKeyboardListener keyboardListener;

	public interface OnKeyboardListener {
		/**
		 * height: 可见区域高度的变化量
		 */
		public void keyBoardShow(int height);

		public void keyBoardHide(int height);
	}
	
	public SoftKeyboardWatcher(Activity activity){
		decorView = activity.getWindow().getDecorView();
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {

						Rect r = new Rect();
						// r will be populated with the coordinates of your
						// view that area still visible.
						decorView.getWindowVisibleDisplayFrame(r);

						int visibleHeight = r.height();

						// 0 means there is no baseline yet, so the first layout pass only records
						// it.
						if (lastVisibleHeight == 0) {
							lastVisibleHeight = visibleHeight;
							return;
						}

						if (lastVisibleHeight == visibleHeight) {
							return;
						}

						// For example, 1800 to 1000 calls keyBoardShow(800) and makes 1000 the new
						// baseline.
						if (lastVisibleHeight - visibleHeight > 200) {
							if (keyboardListener != null) {
								keyboardListener.keyBoardShow(lastVisibleHeight - visibleHeight);
							}
							lastVisibleHeight = visibleHeight;
							return;
						}

						if (visibleHeight - lastVisibleHeight > 200) {
							if (keyboardListener != null) {
								keyboardListener.keyBoardHide(visibleHeight - lastVisibleHeight);
							}
							lastVisibleHeight = visibleHeight;
							return;
						}
					}
				});
	}

	private void setKeyboardListener(OnKeyboardListener listener) {
		this.keyboardListener = listener;
	}
	
	public static void setListener(Activity activity, OnKeyboardListener listener) {
		new SoftKeyboardWatcher(activity).setKeyboardListener(listener);
	}
}
