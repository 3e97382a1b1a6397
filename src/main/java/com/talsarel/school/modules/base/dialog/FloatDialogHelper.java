/*
 * Shows a view in its own window that can be neither focused nor touched, then hides, shows or
 * removes it through WindowManager.
 */
package com.talsarel.school.modules.base.dialog;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

public class FloatDialogHelper {
	private Context context;
	private WindowManager windowManager;
	/**
	 * Created in a field initializer, so the helper must be built on a thread with a Looper.
	 */
	private Handler handler = new Handler();
	private View contentView;

	public FloatDialogHelper(Context context) {
		this.context = context;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * 调用该方法可以显示
	 */
	public void setContentView(final View contentView) {
		this.contentView = contentView;
		// addView is posted to the handler rather than run inline; calling hide, show or
		// isDialogShowing before setContentView throws NullPointerException because contentView is
		// still null.
		handler.post(new Runnable() {
			@Override
			public void run() {
				int type = WindowManager.LayoutParams.TYPE_APPLICATION;
				int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | 
						WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
				int format = PixelFormat.TRANSLUCENT;
				WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, 
						WindowManager.LayoutParams.WRAP_CONTENT, type, flags, format);
				windowManager.addView(FloatDialogHelper.this.contentView, layoutParams);
			}
		});
	}

	public void hideDialog() {
		contentView.setVisibility(View.INVISIBLE);
	}

	public void showDialog() {
		contentView.setVisibility(View.VISIBLE);
	}

	public boolean isDialogShowing() {
		return contentView.getVisibility() == View.VISIBLE;
	}

	/**
	 * Exceptions from removeView, such as a view that was never added, are caught and printed.
	 */
	public void onDestory() {
		try {
			windowManager.removeView(contentView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
