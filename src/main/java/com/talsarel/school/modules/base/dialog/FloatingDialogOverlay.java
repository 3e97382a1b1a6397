/*
 * Shows a content view in its own application-level window through WindowManager, with flags so
 * that window takes neither focus nor touches. A separate mask view is only shown and hidden
 * alongside it. setContentView must run before showDialog or hideDialog, because both use the
 * views it stores.
 */
package com.talsarel.school.modules.base.dialog;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

/**
 * 定义对话框的悬浮窗口
 */
public class FloatingDialogOverlay {
	private Context context;
	private WindowManager windowManager;
	private View contentView;
	private View maskView;
	private Handler handler = new Handler();

	public FloatingDialogOverlay(Context ctx) {
		context = ctx;

		windowManager = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
	}

	public void hideDialog() {
		maskView.setVisibility(View.INVISIBLE);
		contentView.setVisibility(View.INVISIBLE);
	}

	public void removeDialogText() {
		windowManager.removeViewImmediate(contentView);
	}

	public void setContentView(View contentView, View maskView) {
		this.maskView = maskView;
		this.contentView = contentView;

		maskView.setVisibility(View.INVISIBLE);

		// Adding the window is posted to a handler created on the constructing thread, so it
		// happens on a later pass of that looper. The mask view is never added as a window here;
		// it is only hidden.
		handler.post(new Runnable() {
			@Override
			public void run() {
				WindowManager.LayoutParams params = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
								| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
						PixelFormat.TRANSLUCENT);

				windowManager.addView(FloatingDialogOverlay.this.contentView,
						params);
			}
		});

	}

	public void showDialog() {
		maskView.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.VISIBLE);
	}
}
